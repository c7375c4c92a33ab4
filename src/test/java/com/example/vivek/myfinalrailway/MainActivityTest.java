/*
 * Runs the main screen under Robolectric. One test clicks each menu button in turn and checks that
 * the intent starts the matching screen and that it resumes with its ad view. The others check
 * Book Ticket: online it loads the login page and needs two back presses to close, and offline it
 * shows the shared no-internet dialog.
 */
package com.example.vivek.myfinalrailway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.arch.lifecycle.Lifecycle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonStartsItsScreen() {
        // Each pair is a button label and the activity class its click is expected to start.
        Object[][] buttons = {
                {"Train Running Status", TrainRunningStatus.class}, {"PNR Enquiry", PnrDetail.class},
                {"Trains Between Stations", TrainBtwStn.class}, {"Fare Enquiry", FareEnquiry.class},
                {"Train Route", TrainNoDetails.class}, {"Cancelled Trains", CancelledTrain.class},
                {"Rescheduled Trains", RescheduledTrain.class}, {"Seat Availability", SeatAvailability.class},
                {"Live Station", LiveStationTrain.class}};
        MainActivity main = Screens.start(MainActivity.class);
        for (Object[] button : buttons) {
            // Buttons are found by their label anywhere in the window's view tree, so a renamed
            // label makes find return null here.
            Screens.find(main.getWindow().getDecorView(), (String) button[0]).performClick();
            @SuppressWarnings("unchecked")
            AppCompatActivity screen = Screens.next(main, (Class<AppCompatActivity>) button[1]);
            assertEquals(Lifecycle.State.RESUMED, screen.getLifecycle().getCurrentState());
            assertNotNull(screen.findViewById(R.id.adView1));
        }
    }

    @Test
    public void bookTicketShowsTheLoginPageAndBackTwiceCloses() {
        MainActivity main = Screens.start(MainActivity.class);
        Screens.click(main, "Book Ticket");
        // After Book Ticket, the first child of the content frame is taken to be the WebView
        // holding the page.
        WebView page = (WebView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.irctc.co.in/eticketing/loginHome.jsf", shadowOf(page).getLastLoadedUrl());

        // The first back press shows a toast, brings the menu buttons back and leaves the activity
        // running. Only the second press finishes it.
        main.onBackPressed();
        assertEquals("Press again to close Pocket Railway", getTextOfLatestToast());
        assertNotNull(Screens.find(main.getWindow().getDecorView(), "Book Ticket"));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bookTicketWithoutNetworkSaysSo() {
        MainActivity main = Screens.start(MainActivity.class);
        // Connectivity is cut after the screen has started, so only the Book Ticket click sees no
        // network.
        Screens.offline();
        Screens.click(main, "Book Ticket");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(CommonGeneric.noInternetMessage, message.getText().toString());
    }
}

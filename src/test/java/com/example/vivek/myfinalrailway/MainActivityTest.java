package com.example.vivek.myfinalrailway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonStartsItsScreen() {
        Object[][] buttons = {
                {"Train Running Status", TrainRunningStatus.class}, {"PNR Enquiry", PnrDetail.class},
                {"Trains Between Stations", TrainBtwStn.class}, {"Fare Enquiry", FareEnquiry.class},
                {"Train Route", TrainNoDetails.class}, {"Cancelled Trains", CancelledTrain.class},
                {"Rescheduled Trains", RescheduledTrain.class}, {"Seat Availability", SeatAvailability.class},
                {"Live Station", LiveStationTrain.class}};
        MainActivity main = Screens.start(MainActivity.class);
        for (Object[] button : buttons) {
            Screens.find(main.getWindow().getDecorView(), (String) button[0]).performClick();
            @SuppressWarnings("unchecked")
            AppCompatActivity screen = Screens.next(main, (Class<AppCompatActivity>) button[1]);
            assertEquals(Lifecycle.State.RESUMED, screen.getLifecycle().getCurrentState());
            assertNotNull(screen.findViewById(R.id.adView1));
        }
    }
}

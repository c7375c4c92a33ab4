/*
 * Runs the trains between stations screen under Robolectric. findFromDelhiToBhopal opens the
 * screen from the main menu and queries New Delhi to Bhopal. The tests check the listed trains,
 * the order of the input checks, and Swap. option then opens a listed train's popup menu, and the
 * last test follows its fare, seat and route items into their screens.
 */
package com.example.vivek.myfinalrailway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class TrainBtwStnTest {

    /**
     * The running days come as one text ending in a space, not as separate views, so they are not
     * split by "|".
     */
    static final String DAILY = "MON TUE WED THU FRI SAT SUN ";

    static TrainBtwStn findFromDelhiToBhopal() {
        TrainBtwStn screen = Screens.open("Trains Between Stations", TrainBtwStn.class);
        Screens.type(screen, R.id.fromStn, "NEW DELHI - NDLS");
        Screens.type(screen, R.id.toStn, "BHOPAL JN - BPL");
        // No date is typed here, so the query uses whatever the date field holds when the screen
        // starts.
        Screens.click(screen, "Find");
        return screen;
    }

    @Test
    public void findListsTheTrainsThatRunBetweenTheStations() {
        TrainBtwStn screen = findFromDelhiToBhopal();
        // Rows are in departure order. Duration is arrival minus departure, across midnight where
        // needed: 16:10 to 02:25 gives 10:15, and 22:30 to 07:25 gives 08:55.
        assertEquals(Arrays.asList(
                "12002 BHOPAL SHATABDI|Options|NEW DELHI (NDLS)|06:00|BHOPAL JN (BPL)|14:25|08:25 Hrs|" + DAILY,
                "12616 GRAND TRUNK EXP|Options|NEW DELHI (NDLS)|16:10|BHOPAL JN (BPL)|02:25|10:15 Hrs|" + DAILY,
                "12622 TAMIL NADU EXP|Options|NEW DELHI (NDLS)|22:30|BHOPAL JN (BPL)|07:25|08:55 Hrs|" + DAILY),
                Screens.rows((ListView) screen.findViewById(R.id.trainSchDetail)));
    }

    @Test
    public void findChecksItsInputsAndSwapSwapsTheStations() {
        TrainBtwStn screen = Screens.start(TrainBtwStn.class);
        // Each press stops at the first failing check: source, destination, same station, then
        // date.
        Screens.click(screen, "Find");
        assertEquals("Source Stn. can't be left blank", getTextOfLatestToast());
        Screens.type(screen, R.id.fromStn, "NEW DELHI - NDLS");
        Screens.click(screen, "Find");
        assertEquals("Dest. Stn. can't be left blank", getTextOfLatestToast());
        Screens.type(screen, R.id.toStn, "NEW DELHI - NDLS");
        Screens.click(screen, "Find");
        assertEquals("Source and Dest stn. can't be same", getTextOfLatestToast());
        Screens.type(screen, R.id.toStn, "GWALIOR - GWL");
        // The date is emptied so that, with two different stations set, the date check is the one
        // reached.
        Screens.type(screen, R.id.journeyDate, "");
        Screens.click(screen, "Find");
        assertEquals("Journey date can't be left blank", getTextOfLatestToast());
        // Swap exchanges the two station fields even though the last Find failed.
        Screens.click(screen, "Swap");
        assertEquals("GWALIOR - GWL", Screens.text(screen, R.id.fromStn));
        assertEquals("NEW DELHI - NDLS", Screens.text(screen, R.id.toStn));
    }

    // Picks an item of the option menu of the listed Grand Trunk Express
    static void option(TrainBtwStn screen, int item) {
        ListView list = screen.findViewById(R.id.trainSchDetail);
        // getView with a null convertView builds a fresh view for row 1, the Grand Trunk Express,
        // so its button can be clicked without the list being laid out.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.btnOption).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is called with the chosen item directly, as a tap would do.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    @Test
    public void optionMenuOpensTheTrainsFareSeatsAndRoute() {
        TrainBtwStn screen = findFromDelhiToBhopal();
        option(screen, R.id.menu_item_fare_enquiry);
        FareEnquiry fare = Screens.next(screen, FareEnquiry.class);
        // Each screen opened from the menu runs its own query as it starts, so the loading dialog
        // is awaited before reading it.
        Screens.awaitLoading();
        assertEquals("12616 GRAND TRUNK EXP", Screens.text(fare, R.id.txtTrainNo));
        // Only the train and stations come from this list; class and quota stay as the fare screen
        // sets them, giving 386.
        assertEquals("Fare: 386", Screens.text(fare, R.id.trainSchDetail));

        option(screen, R.id.menu_item_seat_avail);
        SeatAvailability seats = Screens.next(screen, SeatAvailability.class);
        Screens.awaitLoading();
        assertEquals("GRAND TRUNK EXP(12616)", Screens.text(seats, R.id.trainName));
        List<String> rows = Screens.rows((ListView) seats.findViewById(R.id.seatAvailDetail));
        // Opened from the list, the seat screen's first row is for today's date, not a date typed
        // by the test.
        assertEquals(Screens.date(0) + "|AVAILABLE 2", rows.get(0));

        option(screen, R.id.menu_item_train_route);
        TrainNoDetails route = Screens.next(screen, TrainNoDetails.class);
        Screens.awaitLoading();
        assertEquals("GRAND TRUNK EXP(12616)", Screens.text(route, R.id.valueTrainName));
        // The same screen is reused for each item. Every call to option builds a new row and
        // popup, so earlier picks do not affect later ones.
        assertEquals(8, Screens.rows((ListView) route.findViewById(R.id.trainSchDetail)).size());
    }
}

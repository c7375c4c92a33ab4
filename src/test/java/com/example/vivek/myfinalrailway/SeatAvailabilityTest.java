/*
 * Runs the seat availability screen under Robolectric. The first test queries the Grand Trunk
 * Express three days ahead and checks the train, the class label, and one status row for each of
 * six days starting at the queried date. The second picks the coming Sunday for a train that skips
 * Sundays and expects a toast.
 */
package com.example.vivek.myfinalrailway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.widget.ListView;
import android.widget.Spinner;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeatAvailabilityTest {

    @Test
    public void findSeatShowsEachDatesStatus() {
        // two sleeper passengers are booked on the train in three days: past its two berths
        SeatAvailability screen = Screens.open("Seat Availability", SeatAvailability.class);
        Screens.type(screen, R.id.txtTrainNo, "12616 GRAND TRUNK EXP");
        Screens.type(screen, R.id.fromStn, "NEW DELHI - NDLS");
        Screens.type(screen, R.id.toStn, "CHENNAI CENTRAL - MAS");
        Screens.type(screen, R.id.journeyDate, Screens.date(3));
        Screens.click(screen, "Find");
        assertEquals("GRAND TRUNK EXP(12616)", Screens.text(screen, R.id.trainName));
        // The class spinner is left as the screen sets it, and the label shows that class's name
        // with its code in brackets.
        assertEquals("SLEEPER CLASS(SL)", Screens.text(screen, R.id.status));
        // Six rows from date(3) to date(8). Only the queried day, with both berths booked, shows
        // RAC 1. The other days keep AVAILABLE 2.
        assertEquals(Arrays.asList(Screens.date(3) + "|RAC 1", Screens.date(4) + "|AVAILABLE 2",
                        Screens.date(5) + "|AVAILABLE 2", Screens.date(6) + "|AVAILABLE 2",
                        Screens.date(7) + "|AVAILABLE 2", Screens.date(8) + "|AVAILABLE 2"),
                Screens.rows((ListView) screen.findViewById(R.id.seatAvailDetail)));
    }

    @Test
    public void findSeatOnADayTheTrainDoesNotRunSaysSo() {
        // the Howrah Rajdhani doesn't run on Sundays
        SeatAvailability screen = Screens.start(SeatAvailability.class);
        Screens.type(screen, R.id.txtTrainNo, "12302 HOWRAH RAJDHANI");
        Screens.type(screen, R.id.fromStn, "NEW DELHI - NDLS");
        Screens.type(screen, R.id.toStn, "HOWRAH JN - HWH");
        // 7 minus today's ISO day number gives the days until Sunday. On a Monday (1) that is 6,
        // and on a Sunday (7) it is 0, meaning today.
        Screens.type(screen, R.id.journeyDate, Screens.date(7 - LocalDate.now().getDayOfWeek().getValue()));
        ((Spinner) screen.findViewById(R.id.txtClassCode)).setSelection(1); // AC 3 Tier -3A
        Screens.click(screen, "Find");
        assertEquals("Train doesn’t run on the date queried", getTextOfLatestToast());
    }
}

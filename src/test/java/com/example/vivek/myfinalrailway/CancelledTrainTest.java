/*
 * Runs the cancelled trains screen under Robolectric through the Screens helpers. One test opens
 * the screen from the main screen's button, presses Find without typing a date, and checks the
 * count label and each list row. The other queries a date with no cancellations, then a blank
 * date.
 */
package com.example.vivek.myfinalrailway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CancelledTrainTest {

    @Test
    public void findListsTodaysCancelledTrains() {
        CancelledTrain screen = Screens.open("Cancelled Trains", CancelledTrain.class);
        Screens.click(screen, "Find");
        assertEquals("No of Cancelled Train: 2", Screens.text(screen, R.id.noOfCancelTrain));
        // Each expected row is the texts of one row's views joined by "|". No date was typed, and
        // both rows carry today's date from Screens.date(0).
        assertEquals(Arrays.asList(
                "GRAND TRUNK EXP(12616)|NEW DELHI (NDLS)|CHENNAI CENTRAL (MAS)|Date: 16:10 " + Screens.date(0) + "|FULLY CANCELLED",
                "TAMIL NADU EXP(12622)|NEW DELHI (NDLS)|CHENNAI CENTRAL (MAS)|Date: 22:30 " + Screens.date(0) + "|PARTIALLY CANCELLED"),
                Screens.rows((ListView) screen.findViewById(R.id.cancelledTrainDetail)));
    }

    @Test
    public void findOnADateWithoutCancellationsOrNoDate() {
        CancelledTrain screen = Screens.start(CancelledTrain.class);
        // Thirty days ahead is expected to have no cancellations, so the count reads 0 and no rows
        // are checked.
        Screens.type(screen, R.id.journeyDate, Screens.date(30));
        Screens.click(screen, "Find");
        assertEquals("No of Cancelled Train: 0", Screens.text(screen, R.id.noOfCancelTrain));
        // With the date field emptied, Find only shows a toast, so the latest toast is read
        // instead of the count.
        Screens.type(screen, R.id.journeyDate, "");
        Screens.click(screen, "Find");
        assertEquals("Date is mandatory", getTextOfLatestToast());
    }
}

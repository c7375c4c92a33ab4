/*
 * Runs the rescheduled trains screen under Robolectric, mirroring the cancelled trains tests. It
 * checks today's count and rows when no date is typed, a date with no changes, and the message for
 * a blank date.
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
public class RescheduledTrainTest {

    @Test
    public void findListsTodaysRescheduledTrains() {
        RescheduledTrain screen = Screens.open("Rescheduled Trains", RescheduledTrain.class);
        Screens.click(screen, "Find");
        assertEquals("No of Rescheduled Train: 2", Screens.text(screen, R.id.noOfRescheduledTrain));
        // A single view holds each heading and its value on two lines, which is why "\n" sits
        // inside a row part instead of a "|". The Time Diff values are 01:30 and 01:15.
        assertEquals(Arrays.asList(
                "BHOPAL SHATABDI(12002)|NEW DELHI (NDLS)|BHOPAL JN (BPL)|Rsch Time\n" + Screens.date(0) + " 07:30|Time Diff\n01:30",
                "MUMBAI RAJDHANI(12952)|NEW DELHI (NDLS)|MUMBAI CENTRAL (MMCT)|Rsch Time\n" + Screens.date(0) + " 18:10|Time Diff\n01:15"),
                Screens.rows((ListView) screen.findViewById(R.id.rescTrainDetail)));
    }

    @Test
    public void findOnADateWithoutChangesOrNoDate() {
        RescheduledTrain screen = Screens.start(RescheduledTrain.class);
        // Thirty days ahead is expected to have no rescheduled trains, so the count reads 0.
        Screens.type(screen, R.id.journeyDate, Screens.date(30));
        Screens.click(screen, "Find");
        assertEquals("No of Rescheduled Train: 0", Screens.text(screen, R.id.noOfRescheduledTrain));
        // Emptying the date makes Find stop at the mandatory-date toast.
        Screens.type(screen, R.id.journeyDate, "");
        Screens.click(screen, "Find");
        assertEquals("Date is mandatory", getTextOfLatestToast());
    }
}

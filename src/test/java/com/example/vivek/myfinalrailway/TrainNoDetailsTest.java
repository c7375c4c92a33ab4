/*
 * Exercises the train-route screen under Robolectric, driving it through the Screens helper:
 * typing a train number, pressing buttons by label, and reading back text, toasts and list rows.
 * One test checks the name, running days and stop list for a known train. Another checks the
 * toasts for an empty and an unknown number. The last walks a route through Save, a later Offline
 * pick from a dialog, and Clear.
 */
package com.example.vivek.myfinalrailway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrainNoDetailsTest {

    @Test
    public void findListsTheTrainsRoute() {
        TrainNoDetails screen = Screens.open("Train Route", TrainNoDetails.class);
        // The input carries both number and name, while the expected heading puts the number in
        // brackets after the name.
        Screens.type(screen, R.id.txtTrainNo, "12002 BHOPAL SHATABDI");
        Screens.click(screen, "Find");
        assertEquals("BHOPAL SHATABDI(12002)", Screens.text(screen, R.id.valueTrainName));
        // The expected days text ends with a space after SUN, and assertEquals checks it exactly.
        assertEquals("RUN: MON TUE WED THU FRI SAT SUN ", Screens.text(screen, R.id.viewTrainRunningDays));
        // Five rows in route order: the first has Source where an arrival time would be, the last
        // has Destination where a departure would be, and the final field rises from 0 to 702.
        assertEquals(Arrays.asList("1|NEW DELHI|Source|06:00|0", "1|AGRA CANTT|07:50|07:55|188",
                        "1|GWALIOR|09:23|09:28|306", "1|JHANSI JN|10:45|10:53|403", "1|BHOPAL JN|14:25|Destination|702"),
                Screens.rows((ListView) screen.findViewById(R.id.trainSchDetail)));
    }

    @Test
    public void findNeedsAKnownTrain() {
        TrainNoDetails screen = Screens.start(TrainNoDetails.class);
        Screens.click(screen, "Find");
        assertEquals("Train No.is mandatory", getTextOfLatestToast());
        Screens.type(screen, R.id.txtTrainNo, "99999");
        Screens.click(screen, "Find");
        assertEquals("Invaid Input", getTextOfLatestToast());
    }

    @Test
    public void savedRouteShowsOfflineUntilCleared() {
        TrainNoDetails.saveJsonStr = TrainNoDetails.saveTrainNoName = ""; // as the app starts
        TrainNoDetails screen = Screens.start(TrainNoDetails.class);
        // Before anything is saved, both Offline and Save refuse with a toast.
        Screens.click(screen, "Offline");
        assertEquals("You have not saved any information for offline usage", getTextOfLatestToast());
        Screens.click(screen, "Save");
        assertEquals("No data to save", getTextOfLatestToast());
        Screens.type(screen, R.id.txtTrainNo, "12616 GRAND TRUNK EXP");
        Screens.click(screen, "Find");
        // Save only succeeds once a Find has loaded a route to store.
        Screens.click(screen, "Save");
        assertEquals("Data saved for offline use", getTextOfLatestToast());

        // The later screen is a new instance, so the number, heading and eight rows it shows must
        // come from what was saved.
        Screens.offline();
        TrainNoDetails later = Screens.start(TrainNoDetails.class);
        Screens.click(later, "Offline");
        // Offline lists saved entries in an AlertDialog, and clicking item 0 picks the single
        // saved route.
        ListView saved = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(saved).performItemClick(0);
        assertEquals("12616 GRAND TRUNK EXP", Screens.text(later, R.id.txtTrainNo));
        assertEquals("GRAND TRUNK EXP(12616)", Screens.text(later, R.id.valueTrainName));
        assertEquals(8, Screens.rows((ListView) later.findViewById(R.id.trainSchDetail)).size());

        // Clear asks for confirmation, which Screens.yes answers; afterwards Offline again reports
        // nothing saved.
        Screens.click(later, "Clear");
        Screens.yes();
        assertEquals("History cleared for entered train", getTextOfLatestToast());
        Screens.click(later, "Offline");
        assertEquals("You have not saved any information for offline usage", getTextOfLatestToast());
    }
}

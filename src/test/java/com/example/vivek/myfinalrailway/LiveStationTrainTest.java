/*
 * Runs the live station screen under Robolectric. Which stations have trains due depends on the
 * clock, so the first test tries station after station until one lists trains, then checks every
 * row's shape. The second checks the message for a blank station.
 */
package com.example.vivek.myfinalrailway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveStationTrainTest {

    @Test
    public void findListsTheTrainsDueAtTheStation() {
        LiveStationTrain screen = Screens.open("Live Station", LiveStationTrain.class);
        ((Spinner) screen.findViewById(R.id.txtTimeSpan)).setSelection(1); // Next 4 hours
        // which stations have trains due depends on the time of day: some station always has
        List<String> trains = null;
        // The stations come from the app's own trainCodeName array. The loop stops at the first
        // non-empty list, and trains keeps the last list fetched.
        for (String station : screen.getResources().getStringArray(R.array.trainCodeName)) {
            Screens.type(screen, R.id.station, station);
            Screens.click(screen, "Find");
            trains = Screens.rows((ListView) screen.findViewById(R.id.trainDetail));
            if (!trains.isEmpty())
                break;
        }
        // Fails only if no station in the array has a train due in the selected span.
        assertFalse(trains.isEmpty());
        // Each row is a name with a five-digit number in brackets, two fixed headers, then arrival
        // and departure. Each of these is either "Source" or "Destination", or scheduled/actual
        // times such as 06:00/06:05, followed by the two delays as hh:mm.
        for (String train : trains)
            assertTrue(train, train.matches("[A-Z ]+\\(\\d{5}\\)\\|Sch/Act Arrival\\|Sch/Act Departure\\|"
                    + "(Source|\\d\\d:\\d\\d/\\d\\d:\\d\\d)\\|(Destination|\\d\\d:\\d\\d/\\d\\d:\\d\\d)\\|"
                    + "Delay Arr: \\d\\d:\\d\\d\\|Delay Dep: \\d\\d:\\d\\d"));
    }

    @Test
    public void findNeedsAStation() {
        LiveStationTrain screen = Screens.start(LiveStationTrain.class);
        Screens.click(screen, "Find");
        assertEquals("Station can't be left blank", getTextOfLatestToast());
    }
}

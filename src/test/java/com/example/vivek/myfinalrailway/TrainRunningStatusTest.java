/*
 * Exercises the running-status screen under Robolectric, with find entering a train and journey
 * date and pressing Find. One test checks a past run, which must report arrival at the destination
 * along with scheduled and actual times per stop. It also checks a future run, which reports not
 * started and shows expected times. The other test checks the toasts for a date the train skips
 * and for an empty train number.
 */
package com.example.vivek.myfinalrailway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.widget.ListView;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainRunningStatusTest {

    /**
     * Returns the screen so callers can read its views; toasts are read separately through
     * getTextOfLatestToast.
     */
    static TrainRunningStatus find(String train, String date) {
        TrainRunningStatus screen = Screens.open("Train Running Status", TrainRunningStatus.class);
        Screens.type(screen, R.id.txtTrainNo, train);
        Screens.type(screen, R.id.journeyDate, date);
        Screens.click(screen, "Find");
        return screen;
    }

    @Test
    public void findShowsWhereARunIsAndEachStop() {
        // Journey date is seven days back and the arrival date five days back, two days later,
        // matching Days: 3 at the last stop.
        TrainRunningStatus screen = find("12616 GRAND TRUNK EXP", Screens.date(-7)); // a run long over
        assertEquals("GRAND TRUNK EXP(12616)", Screens.text(screen, R.id.valueTrainName));
        assertEquals("Train has reached its destination CHENNAI CENTRAL (MAS) at 05:25 " + Screens.date(-5)
                + ", 25 mins late", Screens.text(screen, R.id.viewCurrentPosition));
        List<String> stops = Screens.rows((ListView) screen.findViewById(R.id.stationDetail));
        assertEquals(8, stops.size());
        // Worked delay: scheduled 16:10 plus 25 minutes gives the actual 16:35.
        assertEquals("|NEW DELHI(NDLS)|Days: 1|Distance: 0|25 mins late|Sch/Act Arrival|Sch/Act Departure|Source|16:10/16:35",
                stops.get(0));
        assertEquals("|BHOPAL JN(BPL)|Days: 2|Distance: 702|25 mins late|Sch/Act Arrival|Sch/Act Departure|02:25/02:50|02:35/03:00",
                stops.get(4));
        assertEquals("|CHENNAI CENTRAL(MAS)|Days: 3|Distance: 2194|25 mins late|Sch/Act Arrival|Sch/Act Departure|05:00/05:25|Destination",
                stops.get(7));

        screen = find("12616 GRAND TRUNK EXP", Screens.date(1)); // a run yet to start
        assertEquals("Train has not started from NEW DELHI yet", Screens.text(screen, R.id.viewCurrentPosition));
        // A future run labels times Sch/Exp instead of Sch/Act, still offset by 25 minutes: 22:05
        // becomes 22:30.
        assertEquals("|JHANSI JN(JHS)|Days: 1|Distance: 403|25 mins late|Sch/Exp Arrival|Sch/Exp Departure|22:05/22:30|22:15/22:40",
                Screens.rows((ListView) screen.findViewById(R.id.stationDetail)).get(3));
    }

    /**
     * getValue runs from 1 for Monday to 7 for Sunday, so 7 minus it is the days to the next
     * Sunday, e.g. Wednesday 3 gives 4, and Sunday gives 0.
     */
    @Test
    public void findNeedsATrainThatRunsOnTheDate() {
        // the Howrah Rajdhani doesn't run on Sundays
        find("12302 HOWRAH RAJDHANI", Screens.date(7 - LocalDate.now().getDayOfWeek().getValue()));
        assertEquals("Train doesn’t run on the date queried", getTextOfLatestToast());
        find("", Screens.date(0));
        assertEquals("Train No.is mandatory", getTextOfLatestToast());
    }
}

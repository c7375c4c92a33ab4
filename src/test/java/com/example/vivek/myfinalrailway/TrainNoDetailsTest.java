package com.example.vivek.myfinalrailway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainNoDetailsTest {

    @Test
    public void findListsTheTrainsRoute() {
        TrainNoDetails screen = Screens.open("Train Route", TrainNoDetails.class);
        Screens.type(screen, R.id.txtTrainNo, "12002 BHOPAL SHATABDI");
        Screens.click(screen, "Find");
        assertEquals("BHOPAL SHATABDI(12002)", Screens.text(screen, R.id.valueTrainName));
        assertEquals("RUN: MON TUE WED THU FRI SAT SUN ", Screens.text(screen, R.id.viewTrainRunningDays));
        assertEquals(Arrays.asList("1|NEW DELHI|Source|06:00|0", "1|AGRA CANTT|07:50|07:55|188",
                        "1|GWALIOR|09:23|09:28|306", "1|JHANSI JN|10:45|10:53|403", "1|BHOPAL JN|14:25|Destination|702"),
                Screens.rows((ListView) screen.findViewById(R.id.trainSchDetail)));
    }
}

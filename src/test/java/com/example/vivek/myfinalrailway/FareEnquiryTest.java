/*
 * Runs the fare enquiry screen under Robolectric. One test fills the train, both stations and the
 * two spinners, then checks the fare label. The other presses Get Fare after each field is filled
 * in turn, so each press reaches the next validation message, and ends on a train that lacks the
 * selected class.
 */
package com.example.vivek.myfinalrailway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FareEnquiryTest {

    @Test
    public void getFareShowsTheFareForTheDistanceClassAndQuota() {
        FareEnquiry screen = Screens.open("Fare Enquiry", FareEnquiry.class);
        Screens.type(screen, R.id.txtTrainNo, "12622 TAMIL NADU EXP");
        Screens.type(screen, R.id.fromStn, "NEW DELHI - NDLS");
        Screens.type(screen, R.id.toStn, "NAGPUR - NGP");
        ((Spinner) screen.findViewById(R.id.txtClassCode)).setSelection(1); // AC 3 Tier -3A
        ((Spinner) screen.findViewById(R.id.textQuota)).setSelection(1); // Tatkal Quota -TQ
        // Worked through: 1097 × 1.45 = 1590.65, and adding 200 gives 1790.65, which the label
        // shows as 1791.
        Screens.click(screen, "Get Fare");
        assertEquals("Fare: 1791", Screens.text(screen, R.id.trainSchDetail)); // 1097 km at 1.45, and 200
    }

    @Test
    public void getFareChecksItsInputsAndTheTrainsClasses() {
        // Starts the screen directly, so every field begins as the screen itself sets it up.
        FareEnquiry screen = Screens.start(FareEnquiry.class);
        Screens.click(screen, "Get Fare");
        assertEquals("Error! Train Number should not be blank.", getTextOfLatestToast());
        Screens.type(screen, R.id.txtTrainNo, "12002 BHOPAL SHATABDI");
        Screens.click(screen, "Get Fare");
        assertEquals("Error! Source Stn. should not be blank.", getTextOfLatestToast());
        Screens.type(screen, R.id.fromStn, "NEW DELHI - NDLS");
        Screens.click(screen, "Get Fare");
        assertEquals("Error! Dest. Stn. should not be blank.", getTextOfLatestToast());
        Screens.type(screen, R.id.toStn, "BHOPAL JN - BPL");
        // The date is emptied here so that the date check is the one this press reaches.
        Screens.type(screen, R.id.journeyDate, "");
        Screens.click(screen, "Get Fare");
        assertEquals("Error! Journey Dt. should not be blank.", getTextOfLatestToast());
        // A date one day ahead passes every field check, so the result depends on the train and
        // the class spinner still at its first entry.
        Screens.type(screen, R.id.journeyDate, Screens.date(1));
        Screens.click(screen, "Get Fare"); // Sleeper Class, which the Shatabdi hasn't
        assertEquals("Train doesn’t have journey class queried", getTextOfLatestToast());
    }
}

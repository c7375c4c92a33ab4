/*
 * Runs the PNR enquiry screen and the daily PNR alarm under Robolectric. find types a PNR and
 * waits for the query. history reads the screen's pnr_details table through its db field. ring
 * fires the alarm's PendingIntent and blocks until the receiver's background work ends. The tests
 * cover showing and saving a booking, the order of input and network errors, the history dialog,
 * clearing, the train route menu item, and which saved PNRs the alarm notifies.
 */
package com.example.vivek.myfinalrailway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class PnrDetailTest {

    /**
     * Screens.click waits for the loading dialog to close, so the screen already shows the result
     * or error when this returns.
     */
    static void find(PnrDetail screen, String pnr) {
        Screens.type(screen, R.id.txtPnrNo, pnr);
        Screens.click(screen, "Find");
    }

    /**
     * Each row is "pnr status isconfirmed" joined by single spaces, for example "2345678901
     * WL/2/GNWL N", in the order the query returns them.
     */
    static List<String> history(PnrDetail screen) {
        Cursor c = screen.db.rawQuery("select pnr, status, isconfirmed from pnr_details", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext())
            rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        return rows;
    }

    // Rings the daily alarm: its receiver returns at once, leaving the network to a background thread, which is awaited
    static void ring(PendingIntent alarm) throws Exception {
        // Sending the intent only queues the broadcast. Idling the main looper delivers it to the
        // receiver.
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBroadcastReceiver shadow = null;
        // The AlarmService receiver is looked up among those registered on the application,
        // because its shadow holds the pending result.
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (registered.getBroadcastReceiver() instanceof AlarmService)
                shadow = shadowOf(registered.getBroadcastReceiver());
        // wentAsync is true only if the receiver called goAsync. Without that there would be no
        // future to wait on.
        assertTrue(shadow.wentAsync());
        // The future completes when the background work finishes its pending result. Waiting up to
        // 20 seconds lets the notifications be read right after ring returns.
        shadowOf(shadow.getOriginalPendingResult()).getFuture().get(20, TimeUnit.SECONDS);
    }

    @Test
    public void findPnrShowsTheBookingAndSavesIt() {
        PnrDetail screen = Screens.open("PNR Enquiry", PnrDetail.class);
        find(screen, "2345678901");
        assertEquals("GRAND TRUNK EXP (12616)", Screens.text(screen, R.id.trainNo));
        assertEquals("PNR: 2345678901", Screens.text(screen, R.id.viewPnrNo));
        assertEquals("NEW DELHI", Screens.text(screen, R.id.fromStation));
        assertEquals("CHENNAI CENTRAL", Screens.text(screen, R.id.toStation));
        // The booked journey is three days from today, in the dd-MM-yyyy form that Screens.date
        // gives.
        assertEquals("DOJ: " + Screens.date(3), Screens.text(screen, R.id.dateOfJoining));
        assertEquals("Chart Prepared: No", Screens.text(screen, R.id.chartingStatus));
        assertEquals("No.of Passenger: 2", Screens.text(screen, R.id.noOfPassenger));
        // Each passenger row is its number and two status texts joined by "|".
        assertEquals(Arrays.asList("1|RAC/4/GN|WL/12/GNWL", "2|WL/2/GNWL|WL/13/GNWL"),
                Screens.rows((ListView) screen.findViewById(R.id.passengerDetails)));
        // One saved row: the status matches the last passenger's middle text, and isconfirmed is N
        // because no passenger is confirmed.
        assertEquals(Arrays.asList("2345678901 WL/2/GNWL N"), history(screen));
    }

    @Test
    public void findPnrRejectsBadPnrsAndNoNetwork() {
        // The checks run in this order: blank, then not ten digits (12345 has five), then a PNR
        // the service rejects, then a journey long past, then no network.
        PnrDetail screen = Screens.start(PnrDetail.class);
        find(screen, "");
        assertEquals("Error! PNR Number should not be blank.", getTextOfLatestToast());
        find(screen, "12345");
        assertEquals("Error! PNR Number should be 10 digit numeric number.", getTextOfLatestToast());
        find(screen, "1111111111");
        assertEquals("Invalid PNR", getTextOfLatestToast());
        find(screen, "7890123456"); // a journey long past
        assertEquals("Flushed PNR", getTextOfLatestToast());
        Screens.offline();
        find(screen, "2345678901");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(CommonGeneric.noInternetMessage, message.getText().toString());
        // None of the five attempts, the offline one included, leaves a row in pnr_details.
        assertEquals(0, history(screen).size());
    }

    @Test
    public void historyListsTheQueriedPnrsAndQueriesThePickedOne() {
        PnrDetail screen = Screens.open("PNR Enquiry", PnrDetail.class);
        Screens.click(screen, "History");
        // With an empty table, History shows a toast instead of a dialog.
        assertEquals("No PNR history found", getTextOfLatestToast());
        find(screen, "2345678901");
        find(screen, "4512367890");
        // History is pressed with the PNR field empty.
        Screens.type(screen, R.id.txtPnrNo, "");
        Screens.click(screen, "History");
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Each history item is the PNR, three spaces and its saved status, listed in the order the
        // two PNRs were queried.
        assertEquals("2345678901   WL/2/GNWL", items.getAdapter().getItem(0));
        assertEquals("4512367890   CNF/C3/46", items.getAdapter().getItem(1));
        // Picking an item starts a new query for that PNR, so the loading dialog is awaited before
        // the fields are read.
        shadowOf(items).performItemClick(0);
        Screens.awaitLoading();
        assertEquals("PNR: 2345678901", Screens.text(screen, R.id.viewPnrNo));
        assertEquals("GRAND TRUNK EXP (12616)", Screens.text(screen, R.id.trainNo));
    }

    @Test
    public void clearRemovesTheEnteredPnrFromTheHistory() {
        PnrDetail screen = Screens.open("PNR Enquiry", PnrDetail.class);
        find(screen, "4512367890");
        Screens.click(screen, "Clear");
        // Clear asks for confirmation first. Only after Yes is the toast shown, the field emptied
        // and the PNR's row deleted.
        Screens.yes();
        assertEquals("History cleared for given PNR", getTextOfLatestToast());
        assertEquals("", Screens.text(screen, R.id.txtPnrNo));
        // Only 4512367890 had been queried, so its removal leaves the table empty.
        assertEquals(0, history(screen).size());
    }

    @Test
    public void trainRouteOpensThePnrsTrain() {
        PnrDetail screen = Screens.open("PNR Enquiry", PnrDetail.class);
        find(screen, "4512367890");
        // Options opens a popup menu. Its listener is called directly with the route item, the
        // same as a tap.
        Screens.click(screen, "Options");
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_item_train_route));
        TrainNoDetails route = Screens.next(screen, TrainNoDetails.class);
        Screens.awaitLoading();
        assertEquals("BHOPAL SHATABDI(12002)", Screens.text(route, R.id.valueTrainName));
        // The Bhopal Shatabdi's route has five stops in this data, against eight for the Grand
        // Trunk Express.
        assertEquals(5, Screens.rows((ListView) route.findViewById(R.id.trainSchDetail)).size());
        // A route opened from a PNR hides the train number input and the Find button, since the
        // train comes with the intent.
        assertEquals(View.GONE, route.findViewById(R.id.txtTrainNo).getVisibility());
        assertEquals(View.GONE, route.findViewById(R.id.btnFindTrain).getVisibility());
    }

    @Test
    public void dailyAlarmNotifiesTheStatusOfUnconfirmedPnrs() throws Exception {
        MainActivity main = Screens.start(MainActivity.class);
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarms).getNextScheduledAlarm(); // taken off the list
        // The alarm repeats once a day, every INTERVAL_DAY milliseconds.
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.getIntervalMs());
        PendingIntent alarm = scheduled.operation;
        Screens.start(MainActivity.class);
        // Since the first alarm was taken off the list, null here shows that the second start
        // scheduled nothing.
        assertNull(shadowOf(alarms).getNextScheduledAlarm()); // only the first start schedules it

        PnrDetail screen = Screens.start(PnrDetail.class);
        find(screen, "2345678901"); // still waitlisted
        find(screen, "3456789012"); // confirmed since it was booked waitlisted
        find(screen, "4512367890"); // confirmed when booked: left out
        // Only the saved status changes, to a waitlist value, so the alarm picks this PNR again
        // and fetches its current confirmed status.
        screen.db.execSQL("update pnr_details set status = 'WL/5/GNWL' where pnr = '3456789012'");

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        ring(alarm);
        List<String> posted = new ArrayList<>();
        for (Notification n : shadowOf(notifications).getAllNotifications())
            posted.add(shadowOf(n).getContentTitle() + " " + shadowOf(n).getBigText());
        // Sorting makes the comparison independent of the order in which the notifications were
        // posted.
        Collections.sort(posted);
        // Two notifications and none for 4512367890. The first PNR's text joins both passengers'
        // current statuses with " - ".
        assertEquals(Arrays.asList("PNR: 2345678901 Current Status: RAC/4/GN - WL/2/GNWL",
                "PNR: 3456789012 Current Status: CNF/B2/34"), posted);

        // Clearing the posted notifications lets the next ring's count include only its own.
        notifications.cancelAll();
        ring(alarm); // the next day: the confirmed PNR is left out
        // Only 2345678901 is notified again, so the first ring must have stored 3456789012 as
        // confirmed.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("PNR: 2345678901", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }
}

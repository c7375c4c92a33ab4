package com.example.vivek.myfinalrailway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

// Test helpers: start screens as the app does, wait for a query's AsyncTask, read what a screen shows
class Screens {

    /**
     * Runs the screen through create, start and resume, as a launch would.
     */
    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    // Starts the app, then the screen that the main screen's button opens
    static <T extends Activity> T open(String button, Class<T> screen) {
        // Going through the main screen also checks that its button sends the intent for this
        // screen.
        MainActivity main = start(MainActivity.class);
        find(main.getWindow().getDecorView(), button).performClick();
        return next(main, screen);
    }

    // The screen that the last click started, started from the intent the app sent
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // This takes the intent off the started list. If nothing was started, it is null and the
        // next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built with that intent, so its extras reach the new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // Clicks a screen's button (found by its label) and waits until the query it starts has been shown
    static void click(Activity screen, String label) {
        find(screen.getWindow().getDecorView(), label).performClick();
        awaitLoading();
    }

    // Waits while the query's "Loading..." dialog shows, then runs what the query posted to the main thread
    static void awaitLoading() {
        Dialog loading = ShadowDialog.getLatestDialog();
        // Gives up after 20 seconds; the checks that follow then fail on what the screen shows.
        long end = System.currentTimeMillis() + 20000;
        // Only a showing ProgressDialog counts as a running query. With any other latest dialog,
        // this just idles once and returns.
        while (loading instanceof ProgressDialog && loading.isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeps so the query's background thread can post its result.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs whatever was posted as the dialog closed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Answers "Yes" to the question the screen asks
    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app's connectivity check finds none.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals the label.
     * Returns null if none matches.
     */
    static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null)
                    return found;
            }
        return null;
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    // A date as the app writes it, so many days from today
    static String date(int days) {
        // Day and month are padded to two digits, then a four-digit year, with dashes between.
        // Today comes from the machine's clock and zone.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // Each row of a list, as the texts of its views joined by "|"
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A list with no adapter yields no rows.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    /**
     * A view that is neither text nor group adds an empty part, so it still holds its place in the
     * joined row.
     */
    static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.add(texts(((ViewGroup) view).getChildAt(i)));
        return String.join("|", texts);
    }
}

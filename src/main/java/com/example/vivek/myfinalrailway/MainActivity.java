/*
 * Serves as the app's home screen. Each feature handler resets the back-press counter, starts an
 * interstitial ad load and opens the matching activity. bookTicket instead replaces the whole
 * screen with an in-app web page. The interstitial object is created once in onCreate, and its
 * listener shows an ad whenever a load finishes, so the handlers only start loads. exitCount is
 * shared between the handlers and onBackPressed so that leaving takes two consecutive back
 * presses. On first launch, isFirstTime flips a stored flag and showNotification registers a daily
 * repeating alarm.
 */
package com.example.vivek.myfinalrailway;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    ImageView logoImage;
    Button btnPnrEnquiry;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * Counts consecutive back presses since a feature was last opened. At 0 the next press only
     * warns; at 1 the next press closes the activity.
     */
    private int exitCount = 0;
    /**
     * Null until isFirstTime first runs, then caches its answer for the life of this activity
     * instance.
     */
    private Boolean firstTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnPnrEnquiry = (Button) findViewById(R.id.btnPnrEnquiry);

        //Schedule the daily notification on first launch
        if (isFirstTime())
            showNotification();


        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        // Created once and reused by every feature handler, which each call loadAd on this same
        // object.
        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Loads are asynchronous, so the ad is shown from this callback when a load started by a
        // feature handler completes. That may happen after the target activity is already on
        // screen.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.i("onCreate", "The interstitial wasn't loaded yet.");
                }
            }
        });
    }

    /**
     * Every feature handler below follows the same steps. It resets exitCount so the next back
     * press only warns again, then starts an ad load. It shows the interstitial only if one is
     * already loaded, and starts the target activity in both branches.
     */
    public void trainRunningStatus(View v) {
        exitCount = 0;
        Toast.makeText(getBaseContext(), "Opening...", Toast.LENGTH_SHORT).show();
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The load started just above runs asynchronously, so this check only sees an ad that
        // finished loading earlier.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            Intent myIntent = new Intent(MainActivity.this, TrainRunningStatus.class);
            startActivity(myIntent);
        } else {
            Log.i("trainRunningStatus", "The interstitial wasn't loaded yet.");
            Intent myIntent1 = new Intent(MainActivity.this, TrainRunningStatus.class);
            startActivity(myIntent1);
        }

    }

    /**
     * Same flow as trainRunningStatus, opening PnrDetail.
     */
    public void pnrEnquiry(View v) {
        exitCount = 0;
        Toast.makeText(getBaseContext(), "Opening...", Toast.LENGTH_SHORT).show();
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            Intent myIntent = new Intent(MainActivity.this, PnrDetail.class);
            startActivity(myIntent);
        } else {
            Log.i("pnrEnquiry", "The interstitial wasn't loaded yet.");
            Intent myIntent1 = new Intent(MainActivity.this, PnrDetail.class);
            startActivity(myIntent1);
        }

    }

    public void trainBetweenStn(View v) {
        exitCount = 0;
        Toast.makeText(getBaseContext(), "Opening...", Toast.LENGTH_SHORT).show();
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            Intent myIntent = new Intent(MainActivity.this, TrainBtwStn.class);
            startActivity(myIntent);
        } else {
            Log.i("trainBetweenStn", "The interstitial wasn't loaded yet.");
            Intent myIntent1 = new Intent(MainActivity.this, TrainBtwStn.class);
            startActivity(myIntent1);
        }

    }

    public void fareEnquiry(View v) {
        exitCount = 0;
        Toast.makeText(getBaseContext(), "Opening...", Toast.LENGTH_SHORT).show();
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            Intent myIntent = new Intent(MainActivity.this, FareEnquiry.class);
            startActivity(myIntent);
        } else {
            Log.i("fareEnquiry", "The interstitial wasn't loaded yet.");
            Intent myIntent1 = new Intent(MainActivity.this, FareEnquiry.class);
            startActivity(myIntent1);
        }

    }


    public void trainDetails(View v) {
        exitCount = 0;
        Toast.makeText(getBaseContext(), "Opening...", Toast.LENGTH_SHORT).show();
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            Intent myIntent = new Intent(MainActivity.this, TrainNoDetails.class);
            startActivity(myIntent);
        } else {
            Log.i("trainDetails", "The interstitial wasn't loaded yet.");

            Intent myIntent1 = new Intent(MainActivity.this, TrainNoDetails.class);
            startActivity(myIntent1);
        }


    }


    public void cancelledTrn(View v) {
        exitCount = 0;
        Toast.makeText(getBaseContext(), "Opening...", Toast.LENGTH_SHORT).show();
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            Intent myIntent = new Intent(MainActivity.this, CancelledTrain.class);
            startActivity(myIntent);
        } else {
            Log.i("cancelledTrn", "The interstitial wasn't loaded yet.");
            Intent myIntent1 = new Intent(MainActivity.this, CancelledTrain.class);
            startActivity(myIntent1);
        }


    }


    public void resheduledTrn(View v) {
        exitCount = 0;
        Toast.makeText(getBaseContext(), "Opening...", Toast.LENGTH_SHORT).show();
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            Intent myIntent = new Intent(MainActivity.this, RescheduledTrain.class);
            startActivity(myIntent);
        } else {
            Log.i("resheduledTrn", "The interstitial wasn't loaded yet.");
            Intent myIntent1 = new Intent(MainActivity.this, RescheduledTrain.class);
            startActivity(myIntent1);
        }


    }

    public void seatAvailability(View v) {
        exitCount = 0;
        Toast.makeText(getBaseContext(), "Opening...", Toast.LENGTH_SHORT).show();
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            Intent myIntent = new Intent(MainActivity.this, SeatAvailability.class);
            startActivity(myIntent);
        } else {
            Log.i("seatAvailability", "The interstitial wasn't loaded yet.");
            Intent myIntent1 = new Intent(MainActivity.this, SeatAvailability.class);
            startActivity(myIntent1);
        }

    }


    public void liveStation(View v) {
        exitCount = 0;
        Toast.makeText(getBaseContext(), "Opening...", Toast.LENGTH_SHORT).show();
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

            Intent myIntent = new Intent(MainActivity.this, LiveStationTrain.class);
            startActivity(myIntent);
        } else {
            Log.i("liveStation", "The interstitial wasn't loaded yet.");
            Intent myIntent1 = new Intent(MainActivity.this, LiveStationTrain.class);
            startActivity(myIntent1);
        }

    }

    /**
     * Unlike the other handlers, this one first needs a live connection and shows no ad. It
     * replaces the activity's content view with a new WebView instead of starting another
     * activity.
     */
    public void bookTicket(View v) {
        if (isNetworkAvailable()) {
            exitCount = 0;
            Toast.makeText(getBaseContext(), "Opening...", Toast.LENGTH_SHORT).show();

            WebView webView = new WebView(this);
            setContentView(webView);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("https://www.irctc.co.in/eticketing/loginHome.jsf");
        } else {
            // Without a connection, the home layout stays as it is and only the shared no-internet
            // dialog appears.
            new CommonGeneric().showDialog(this, CommonGeneric.noInternetMessage);
        }

    }


    /**
     * Two-step exit, e.g. with exitCount 0 the first press shows the toast, re-inflates the home
     * layout and sets the count to 1. A second press with no feature opened in between finishes
     * the activity. Re-setting the layout also brings the user back from the WebView shown by
     * bookTicket.
     */
    @Override
    public void onBackPressed() {
        if (exitCount == 1) {

            this.finish();
        } else

        {

            Toast.makeText(getBaseContext(), "Press again to close Pocket Railway", Toast.LENGTH_SHORT).show();
            setContentView(R.layout.activity_main);
            exitCount++;
        }
    }


    /**
     * True only when the system reports an active network that is connected. A null active network
     * counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //Method to check if app is opened for the first time
    private boolean isFirstTime() {
        // Reads the stored flag once per instance; the default true applies only when the key was
        // never written. Trace: on a fresh install the key is missing, so true is read and false
        // is committed. This launch therefore gets true, and every later launch reads false.
        if (firstTime == null) {
            SharedPreferences mPreferences = this.getSharedPreferences("first_time", MODE_PRIVATE);
            firstTime = mPreferences.getBoolean("firstTime", true);
            if (firstTime) {
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("firstTime", false);
                // commit writes synchronously, so the flag is on disk before the alarm is
                // scheduled.
                editor.commit();
            }
        }
        return firstTime;
    }

    //Method to schedule a daily repeating alarm for notifications
    public void showNotification() {
        // The first trigger is 07:00:00 of the current day in local time. The date and
        // milliseconds come unchanged from Calendar.getInstance. INTERVAL_DAY repeats the alarm
        // about once a day, and RTC_WAKEUP wakes the device to deliver it.
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        Intent intent = new Intent(getApplicationContext(), AlarmService.class);

        // Uses request code 0 and no flags. Each time the alarm fires, this PendingIntent sends a
        // broadcast to AlarmService, and setInexactRepeating lets the system shift delivery to
        // batch alarms.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

}

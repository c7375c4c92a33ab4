/*
 * Collects a train number, two stations, a date, a class and a quota, then asks a remote fare
 * service for the price and shows it in the result panel. getFare checks and trims the form,
 * reduces entries to codes and writes them into static fields. It then starts MyAsyncTask, which
 * shows a progress dialog, builds the request path from those fields on a background thread and
 * passes the reply to fetchApiData on the UI thread. When the static calledValue fields are filled
 * before the screen is created, onCreate prefills and locks the form and runs the lookup at once.
 * The autocomplete and spinner choices come from string-array resources.
 */
package com.example.vivek.myfinalrailway;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FareEnquiry extends AppCompatActivity {

    AutoCompleteTextView txtTrainNo, fromStn, toStn;
    EditText journeyDate;
    Calendar myCalendar;
    Spinner txtClassCode, txtQuota;
    TextView trainSchDetail;
    /**
     * These hold the cleaned query values. getFare writes them and MyAsyncTask reads them on its
     * background thread, so they must be set before the task runs. Being static, they keep their
     * last values across instances of this screen until the next getFare call.
     */
    static String trainNo = "", sourceStn = "", destStn = "", journeyDt = "";
    static String classCode = "", quota = "";
    /**
     * onCreate checks these when the screen is created. A non-blank train number triggers the
     * prefill, and all four are reset to empty right after use, so a later creation of the screen
     * does not prefill again.
     */
    static String calledValueTrainNo = "", calledValueFromStn = "", calledValueToStn = "", calledJournetDt = "";
    LinearLayout linearTrainInfo;
    private AdView mAdView1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_enquiry);

        journeyDate = (EditText)findViewById(R.id.journeyDate);
        trainSchDetail = (TextView)findViewById(R.id.trainSchDetail);
        txtTrainNo = (AutoCompleteTextView)findViewById(R.id.txtTrainNo);
        fromStn = (AutoCompleteTextView)findViewById(R.id.fromStn);
        toStn = (AutoCompleteTextView)findViewById(R.id.toStn);
        txtClassCode = (Spinner)findViewById(R.id.txtClassCode);
        txtQuota = (Spinner)findViewById(R.id.textQuota);
        linearTrainInfo = (LinearLayout)findViewById(R.id.linearTrainInfo);


        ArrayAdapter<CharSequence> trainList = ArrayAdapter.createFromResource(this,
                R.array.allTrainNameList, android.R.layout.simple_list_item_1);
        ArrayAdapter<CharSequence> stnList = ArrayAdapter.createFromResource(this,
                R.array.trainCodeName, android.R.layout.simple_list_item_1);

        ArrayAdapter<CharSequence> classCodeList = ArrayAdapter.createFromResource(this,
                R.array.classCode, android.R.layout.simple_list_item_1);
        ArrayAdapter<CharSequence> quotaList = ArrayAdapter.createFromResource(this,
                R.array.quota, android.R.layout.simple_list_item_1);

        txtTrainNo.setAdapter(trainList);
        // Both station fields share one adapter, so they offer the same station suggestions.
        fromStn.setAdapter(stnList);
        toStn.setAdapter(stnList);


        txtClassCode.setAdapter(classCodeList);
        txtQuota.setAdapter(quotaList);

        // The Mobile Ads SDK is initialized before the adView1 banner loads its request.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        mAdView1 = (AdView) findViewById(R.id.adView1);

        AdRequest adRequest = new AdRequest.Builder()
                .build();


        mAdView1.loadAd(adRequest);

        // Today's date is written first, and the prefill block below may then overwrite it with
        // the passed journey date.
        setCurrentDate();
        if(!calledValueTrainNo.trim().equals("")){
            txtTrainNo.setText(calledValueTrainNo);
            fromStn.setText(calledValueFromStn);
            toStn.setText(calledValueToStn);
            journeyDate.setText(calledJournetDt);

            // Turning focus off keeps the prefilled values from being edited. clear undoes this
            // with setFocusableInTouchMode(true), which also makes a view focusable again.
            txtTrainNo.setFocusable(false);
            fromStn.setFocusable(false);
            toStn.setFocusable(false);
            journeyDate.setFocusable(false);

            // Resetting here keeps the same prefill from running again on a later onCreate.
            calledValueTrainNo = "";
            calledValueFromStn = "";
            calledValueToStn = "";
            calledJournetDt = "";

            try {
                // A new detached View is passed because getFare only forwards it to MyAsyncTask.
                // The IOException in getFare's signature is only logged.
                getFare(new View(FareEnquiry.this));
            } catch (IOException e) {
                Log.i("onCreate()", "IOException:" + e);
            }
        }

    }

    /**
     * Exchanges the two station texts through a copy of the source text, then moves focus to the
     * date field.
     */
    public void swapStation(View v){
        String val = fromStn.getText().toString();

        fromStn.setText(toStn.getText().toString());
        toStn.setText(val);
        journeyDate.requestFocus();
    }
    /**
     * Restores editing that the prefill path locked, empties the text fields and selects the first
     * spinner entries. The date field is emptied and then refilled with today's date by
     * setCurrentDate.
     */
    public void clear(View v){
        txtTrainNo.setFocusableInTouchMode(true);
        fromStn.setFocusableInTouchMode(true);
        toStn.setFocusableInTouchMode(true);
        journeyDate.setFocusableInTouchMode(true);
        txtTrainNo.setText("");
        fromStn.setText("");
        toStn.setText("");
            journeyDate.setText("");

        txtClassCode.setSelection(0);
        txtQuota.setSelection(0);

        setCurrentDate();

        txtTrainNo.requestFocus();
    }

    /**
     * Replaces myCalendar with the current time and writes it as dd-MM-yyyy. Locale.US keeps the
     * digits and layout independent of the device locale, and this same text later goes into the
     * request path.
     */
    public void setCurrentDate(){
        myCalendar = Calendar.getInstance();
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        journeyDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Because myCalendar is reset to now first, the picker opens at today, not at the date already
     * in the field.
     */
    public void setDate(View view) {
        myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored
                // without adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                journeyDate.setText(sdf.format(myCalendar.getTime()));
            }

        };


        DatePickerDialog dialog = new DatePickerDialog(
                FareEnquiry.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }


    /**
     * Reads the form into the static query fields and checks them in order: train, source,
     * destination, date, class, quota. The first blank one shows a toast, takes focus and ends the
     * call with no request. Values that pass are reduced to codes before MyAsyncTask starts.
     */
    public void getFare(View view) throws IOException {


        trainNo = txtTrainNo.getText().toString();
        sourceStn = fromStn.getText().toString();
        destStn = toStn.getText().toString();
        journeyDt = journeyDate.getText().toString();

        // Spinner items come from string arrays, so the selected item is cast to String.
        classCode = (String) txtClassCode.getSelectedItem();
        quota = (String) txtQuota.getSelectedItem();

        Log.i("findApi() Input Value ", "trainNo:"+trainNo + ":sourceStn:"+sourceStn + ":destStn:"+destStn + ":journeyDt:"+journeyDt +
        ":classCode:"+classCode+":quota:"+quota+":");

        if(trainNo.trim().equals("")){
            Toast.makeText(getBaseContext(), "Error! Train Number should not be blank.", Toast.LENGTH_SHORT).show();
            txtTrainNo.requestFocus();
            return;
        }else{
            // Only the first space-separated token is kept, so a suggestion like "12345 Some
            // Express" becomes "12345". A value with no space is used as typed.
            String[] val = trainNo.split(" ");
            if(val.length >1){
                trainNo = val[0];
            }
        }
        if(sourceStn.trim().equals("")){
            Toast.makeText(getBaseContext(), "Error! Source Stn. should not be blank.", Toast.LENGTH_SHORT).show();
            fromStn.requestFocus();
            return;
        }else{
            sourceStn = sourceStn.trim();
        }
        if(destStn.trim().equals("")){
            Toast.makeText(getBaseContext(), "Error! Dest. Stn. should not be blank.", Toast.LENGTH_SHORT).show();
            toStn.requestFocus();
            return;
        }else{
            destStn = destStn.trim();
        }
        if(journeyDt.trim().equals("")){
            Toast.makeText(getBaseContext(), "Error! Journey Dt. should not be blank.", Toast.LENGTH_SHORT).show();
            journeyDate.requestFocus();
            return;
        }else{
            journeyDt = journeyDt.trim();
        }
        if(classCode.trim().equals("")){
            Toast.makeText(getBaseContext(), "Error! Class should not be blank.", Toast.LENGTH_SHORT).show();
            txtClassCode.requestFocus();
            return;
        }else{
            classCode = classCode.trim();
        }

        if(quota.trim().equals("")){
            Toast.makeText(getBaseContext(), "Error! Quota should not be blank.", Toast.LENGTH_SHORT).show();
            txtQuota.requestFocus();
            return;
        }else{
            quota = quota.trim();
        }

        // Stations are split on '-' and the second part is kept and trimmed, so "Some City - ABC"
        // becomes "ABC". With several '-' only the text between the first two is used, and text
        // without '-' is sent whole.
        String[] valSourceStn = sourceStn.split("-");
        if(valSourceStn.length >1){
            sourceStn = valSourceStn[1].trim();
        }

        String[] valDestStn = destStn.split("-");
        if(valDestStn.length > 1){
            destStn = valDestStn[1].trim();
        }

        // Class and quota follow the same '-' rule, but the kept part is not trimmed, so "Name-XY"
        // gives "XY".
        String[] valClassCode = classCode.split("-");
        if(valClassCode.length > 1){
            classCode = valClassCode[1];
        }

        String[] valQuota = quota.split("-");
        if(valQuota.length > 1){
            quota = valQuota[1];
        }

            Log.i("getFare() Build Value ", "trainNo:" + trainNo + ":sourceStn:" + sourceStn + ":destStn:" + destStn + ":journeyDt:" + journeyDt +
                    ":classCode:" + classCode + ":quota:" + quota + ":");

        // The view only travels on to fetchApiData. The task reads the static fields written
        // above.
        MyAsyncTask lcObject= new MyAsyncTask(view);
        lcObject.execute();
    }



    /**
     * Parses the reply on the UI thread, and a null string leaves the screen unchanged. The panel
     * is hidden and the fare text cleared before any check, so a failed or refused lookup never
     * shows an older fare.
     */
    void fetchApiData(View view, String jsonStr){
        JSONObject jsonRootObject = null;
        if (jsonStr != null) {
            try {
                Log.i("fetchApiData()","jsonStr:"+jsonStr);
                jsonRootObject = new JSONObject(jsonStr);

                linearTrainInfo.setVisibility(View.INVISIBLE);
                trainSchDetail.setText("");
                // Any code other than "200" is turned into text by ApiData.getResponseMessage and
                // shown as a toast, and the panel stays hidden.
                String response_code = jsonRootObject.getString("response_code");
                if(!response_code.equals("200")){
                    Toast.makeText(getBaseContext(), ApiData.getResponseMessage(response_code), Toast.LENGTH_SHORT).show();
                    return;
                }
                // debit and the four nested objects are read only for the log. Each must still be
                // present, because a missing key throws JSONException, which skips the display and
                // shows the retry toast.
                String debit  = jsonRootObject.getString("debit");
                JSONObject fromStationObj = jsonRootObject.getJSONObject("from_station");
                String from_station = fromStationObj.getString("name") + "(" +
                        fromStationObj.getString("code") + ")";
                JSONObject toStationObj = jsonRootObject.getJSONObject("to_station");
                String to_station = toStationObj.getString("name") + "(" +
                        toStationObj.getString("code") + ")";
                JSONObject fareQuotaObj = jsonRootObject.getJSONObject("quota");
                String fare_quota = fareQuotaObj.getString("name") + "(" +
                        fareQuotaObj.getString("code") + ")";
                JSONObject journeyClassObj = jsonRootObject.getJSONObject("journey_class");
                String journey_class = journeyClassObj.getString("name") + "(" +
                        journeyClassObj.getString("code") + ")";
                String fare = jsonRootObject.getString("fare");

                Log.i("fetchApiData()", "response_code:"+ response_code + ":debit:"+debit + ":fromStn:"+from_station + ":toStn:"+to_station +
                ":fareQuota:"+fare_quota+":journeyClass:"+journey_class+":fare:"+fare);

                // The panel reappears only after every key parsed, and only the fare reaches the
                // screen.
                linearTrainInfo.setVisibility(View.VISIBLE);
                trainSchDetail.setText("Fare: " + fare);

            } catch (JSONException e) {
                Log.i("fetchApiData()","JSONException"+e);
                Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Returns true only when an active network exists and is connected, and false when there is no
     * active network. It is called from doInBackground, off the UI thread.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }



    /**
     * Runs one fare request. The dialog is created with the task, shown before the background work
     * and dismissed at the end of onPostExecute.
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Starts empty, so when there is no network the reply stays empty. onPostExecute checks
         * isInternet before looking at it.
         */
        String jsonStr = "";
        boolean isInternet;
        View view;
        ProgressDialog dialog = new ProgressDialog(FareEnquiry.this);

        MyAsyncTask(View parentView){
            view = parentView;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            isInternet = isNetworkAvailable();
            // The path embeds the cleaned static values in a fixed order, with the age fixed at 18
            // and the date as dd-MM-yyyy.
            String host = "api.railwayapi.com/v2/fare/train/"+trainNo+"/source/"+sourceStn+
                    "/dest/"+destStn+"/age/18/pref/"+classCode+"/quota/"+quota+"/date/"+journeyDt+"/apikey/YOUR_API_KEY/";
            Log.i("MyAsyncTask()", "host:" + host);

            if(isInternet){
                // The fetch runs only when connected. A null result is treated by onPostExecute
                // like an empty reply.
                jsonStr = ApiData.getApidata(host);
            }

            Log.i("MyAsyncTask()", "jsonStr:" + jsonStr);
            return (null);
        }

        @Override
        protected void onPostExecute(Void unused) {
            // With no network the shared no-internet dialog appears. A null or blank reply shows
            // the retry toast, and any other reply goes to fetchApiData.
            if(!isInternet){
                CommonGeneric objCom = new CommonGeneric();
                objCom.showDialog(FareEnquiry.this,
                        CommonGeneric.noInternetMessage);
            } else{
                if (jsonStr == null || jsonStr.trim().equals("")) {
                    Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();
                }else{
                    fetchApiData(view, jsonStr);
                }
            }
            // This runs after whichever branch was taken, so the progress dialog closes once the
            // outcome is handled.
            if( (dialog != null) && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}

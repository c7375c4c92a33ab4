/*
 * Shows the trains due at a chosen station within a chosen number of hours. findTrain checks the
 * station and time span, reduces them to request values and stores them in fields, then starts
 * MyAsyncTask to fetch the reply in the background. fetchApiData turns the trains array into
 * LiveStation rows shown through LiveStationAdapter. Both banners load from one shared ad request,
 * and the inputs draw their choices from string-array resources.
 */
package com.example.vivek.myfinalrailway;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveStationTrain extends AppCompatActivity {
    AutoCompleteTextView station;
    Spinner timeSpan;
    ListView trainDetail;
    LinearLayout linearTrainInfo;
    /**
     * findTrain writes these and MyAsyncTask reads them on its background thread, so they must be
     * set before the task runs.
     */
    String stnVal, timeSpanVal;
    /**
     * Rebuilt on each fetchApiData call, and the adapter holds this list by reference.
     */
    private List<LiveStation> mLiveStn;
    private LiveStationAdapter liveStnAdapter;
    private AdView mAdView1, mAdView2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_station_train);
        linearTrainInfo = (LinearLayout)findViewById(R.id.linearTrainInfo);
        trainDetail = (ListView)findViewById(R.id.trainDetail);

        station = (AutoCompleteTextView)findViewById(R.id.station);
        timeSpan = (Spinner)findViewById(R.id.txtTimeSpan);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        mAdView1 = (AdView) findViewById(R.id.adView1);
        mAdView2 = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder()
                .build();


        mAdView1.loadAd(adRequest);
        mAdView2.loadAd(adRequest);

        //get value timeSpan from resources file
        ArrayAdapter<CharSequence> timeSpanList = ArrayAdapter.createFromResource(this,
                R.array.timeSpan, android.R.layout.simple_list_item_1);

        //get value stnCode from resources file
        ArrayAdapter<CharSequence> stationList = ArrayAdapter.createFromResource(this,
                R.array.trainCodeName, android.R.layout.simple_list_item_1);

        //assign timeSpanList and stationList
        timeSpan.setAdapter(timeSpanList);
        station.setAdapter(stationList);
    }

    //on click clear button
    public void clear(View v){
        // Only the inputs are reset; the results panel and list keep their last content.
        station.setText("");
        timeSpan.setSelection(0);
        station.requestFocus();
    }

    //click find button, after getting input values
    public void findTrain(View v){
        // A blank station or time span shows a toast and stops with no request, and focus is not
        // moved.
        stnVal = station.getText().toString();
        if(stnVal.trim().equals("")){
            Toast.makeText(getBaseContext(), "Station can't be left blank", Toast.LENGTH_SHORT).show();
            return;
        }else{
            //keep only the part after '-' as the station code
            String[] val = stnVal.split("-");
            // For example "Some City - ABC" becomes "ABC", while text without '-' is sent as
            // typed.
            if(val.length > 1){
                stnVal = val[1].trim();
            }
        }

        timeSpanVal = (String) timeSpan.getSelectedItem();
        if(timeSpanVal.trim().equals("")){
            Toast.makeText(getBaseContext(), "Next time span can't be left blank", Toast.LENGTH_SHORT).show();
            return;
        }else{
            // The second space-separated word is kept, so an entry like "Next 4" becomes "4". A
            // one-word entry is sent whole.
            String[] val = timeSpanVal.split(" ");
            if(val.length >1){
                timeSpanVal = val[1].trim();
            }
        }

        Log.i("findTrain()", "stnVal:"+stnVal +":timeSpanVal:"+timeSpanVal);

        // The view is only forwarded to fetchApiData.
        MyAsyncTask lcObject = new MyAsyncTask(v);
        lcObject.execute();
    }

    /**
     * Hides the panel, makes a new empty list and removes the old adapter before parsing, so a
     * failed lookup leaves no stale rows. A code other than "200" shows the message from
     * ApiData.getResponseMessage and stops.
     */
    public void fetchApiData(View view, String jsonStr) throws IOException {
        linearTrainInfo.setVisibility(View.INVISIBLE);
        mLiveStn = new ArrayList<LiveStation>();
        trainDetail.setAdapter(null);

        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(jsonStr);
            String response_code = jsonData.getString("response_code");
            if(!response_code.equals("200")){
                Toast.makeText(getBaseContext(), ApiData.getResponseMessage(response_code), Toast.LENGTH_SHORT).show();
                return;
            }

            // debit and total are read only for the log. A missing key still throws JSONException,
            // which ends parsing with the retry toast.
            String debit = jsonData.getString("debit");
            String total = jsonData.getString("total");

            Log.i("fetchApiData()", "response_code:"+response_code
                    +":debit:"+debit
                    +":total:"+total);

            // The panel is shown before the trains are parsed, so a JSONException inside the loop
            // leaves it visible with no adapter attached.
            linearTrainInfo.setVisibility(View.VISIBLE);

            //get trains information
            JSONArray trains = new JSONArray(jsonData.getString("trains"));
            for(int i=0; i < trains.length(); i++){
                // This local JSONObject hides the trainDetail ListView field until the loop ends;
                // the adapter below is set on the field.
                JSONObject trainDetail = trains.getJSONObject(i);

                String number = trainDetail.getString("number");
                String name = trainDetail.getString("name") + "(" + number + ")";

                String scharr = trainDetail.getString("scharr");
                String actarr = trainDetail.getString("actarr");
                String schdep = trainDetail.getString("schdep");
                String actdep = trainDetail.getString("actdep");

                String delayarr = trainDetail.getString("delayarr");
                String delaydep = trainDetail.getString("delaydep");

                // Times are shown as scheduled/actual, so scharr "10:00" and actarr "10:15" give
                // "10:00/10:15". An arrival of "Source" or a departure of "Destination" keeps only
                // that word, with no actual time added.
                if(!scharr.trim().equals("Source")){
                    scharr = scharr + "/" + actarr;
                }
                if(!schdep.trim().equals("Destination")){
                    schdep = schdep + "/" + actdep;
                }
                // Every row gets id 1 and the same two captions. The delay values get their
                // display prefixes here.
                mLiveStn.add(new LiveStation(1, name, "Sch/Act Arrival", "Sch/Act Departure",
                        scharr,
                        schdep,
                        "Delay Arr: " + delayarr,
                        "Delay Dep: " + delaydep));
            }

                    // The adapter is attached only after the whole array parsed, so an error in
                    // any train shows no partial list.
                    liveStnAdapter = new LiveStationAdapter(getApplicationContext(), mLiveStn);
                    trainDetail.setAdapter(liveStnAdapter);

        } catch (JSONException e) {
            Log.i("fetchApiData","JSONException:"+e);
            Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();
        }

    }

    /*****************************/
    /*Check network availablity*/
    /*************************/
    public boolean isNetworkAvailable() {
        // Called from doInBackground. It returns false when there is no active network.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /*****************************/
    /*Fetch data on background*/
    /*************************/
    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Starts empty, so the no-network path leaves it empty. onPostExecute checks isInternet
         * before reading it.
         */
        String jsonStr = "";
        boolean isInternet;
        View view;

        /*****************************/
        /*New progress dialog box will be created here*/
        /**************************/
        ProgressDialog dialog = new ProgressDialog(LiveStationTrain.this);

        MyAsyncTask(View view){
            this.view = view;
        }

        /*****************************/
        /*start progress dialog box here*/
        /**************************/
        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading...");
            dialog.show();
            super.onPreExecute();
        }

        /*****************************/
        /*Call RESTFul API and fetch the JSON data from there*/
        /*************************/
        @Override
        protected Void doInBackground(Void... unused) {
            isInternet = isNetworkAvailable();
            // The path carries the station code and hour count that findTrain stored.
            String host = "api.railwayapi.com/v2/arrivals/station/"+stnVal+"/hours/"+timeSpanVal+"/apikey/YOUR_API_KEY/";

            Log.i("MyAsyncTask()", "host:" + host);

            if(isInternet){

                // The fetch runs only when connected. A null result is handled in onPostExecute
                // like an empty one.
                jsonStr = ApiData.getApidata(host);
            }

            Log.i("MyAsyncTask()", "jsonStr:" + jsonStr);
            return (null);
        }

        /*****************************/
        /*Stop progress dialog once we get output from REST API*/
        /**************************/
        @Override
        protected void onPostExecute(Void unused) {
            // With no network the shared no-internet dialog appears, and a null or blank reply
            // shows a retry toast. Any other reply goes to fetchApiData to fill the list, and an
            // IOException from its signature is logged.
            if(!isInternet){
                CommonGeneric objCom = new CommonGeneric();
                objCom.showDialog(LiveStationTrain.this,
                        CommonGeneric.noInternetMessage);
            } else{
                if (jsonStr == null || jsonStr.trim().equals("")) {
                    Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        fetchApiData(view, jsonStr);
                    } catch (IOException e) {
                        Log.e("MyAsyncTask", e.getMessage(), e);
                    }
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

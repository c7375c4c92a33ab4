/*
 * Lets the user pick a journey date, with today's date filled in at start, and lists the
 * rescheduled trains the API returns for that date. findTrain checks the date text and starts
 * MyAsyncTask. The task shows a progress dialog and checks the network, then requests the JSON off
 * the UI thread. Back on the UI thread it reports a problem or passes the text to fetchApiData,
 * which builds CanTrn rows and binds them through CanTrnAdapter. The date reaches the task through
 * the static field param, and onCreate must run first because it binds every view the other
 * methods use.
 */
package com.example.vivek.myfinalrailway;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RescheduledTrain extends AppCompatActivity {
    EditText journeyDate;
    /**
     * Because param is static, the task reads it when doInBackground runs, so a later findTrain
     * call can change what an earlier, still-pending task sends.
     */
    static String param="",res="";
    private CanTrnAdapter canTrnAdapter;
    private List<CanTrn> mCanTrnList;
    ListView rescTrainDetail;
    TextView noOfRescheduledTrain;
    LinearLayout linearResTrainInfo;
    Calendar myCalendar;
    private AdView mAdView1,mAdView2;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescheduled_train);

        journeyDate = (EditText) findViewById(R.id.journeyDate);
        rescTrainDetail      = (ListView) findViewById(R.id.rescTrainDetail);
        noOfRescheduledTrain = (TextView) findViewById(R.id.noOfRescheduledTrain);
        linearResTrainInfo   = (LinearLayout) findViewById(R.id.linearResTrainInfo);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdView1 = (AdView) findViewById(R.id.adView1);
        mAdView2 = (AdView) findViewById(R.id.adView2);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView1.loadAd(adRequest);
        mAdView2.loadAd(adRequest);

        // Filling in today's date means a search can run without opening the picker.
        setCurrentDate();
    }

    public void setDate(View view)
    {
        // A fresh instance makes the picker always open on today's date, not on the date last
        // chosen.
        myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Day 5 with monthOfYear 0 formats as 05-01 followed by the four-digit year.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                journeyDate.setText(sdf.format(myCalendar.getTime()));
            }

        };

        new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();


    }

    public void clear(View view)
    {
        journeyDate.setText("");
        // Refilling with today means clear never leaves the field empty, so the blank check in
        // findTrain only catches text erased by hand.
        setCurrentDate();
        journeyDate.requestFocus();
    }


    public void setCurrentDate(){

        myCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        journeyDate.setText(sdf.format(myCalendar.getTime()));
    }

    public void findTrain(View view)throws IOException {
        param = journeyDate.getText().toString();
        Log.i("findTrain()", "param:" + param + ":");

        // Input of only spaces trims to empty and is rejected before any task starts.
        if (param.trim().equals("")) {
            Toast.makeText(getBaseContext(), "Date is mandatory", Toast.LENGTH_SHORT).show();
            return;
        }
        else
        {
            param = param.trim();

            MyAsyncTask myAsyncTask = new MyAsyncTask(view);
            myAsyncTask.execute();
        }

    }

    private class MyAsyncTask extends AsyncTask<Void,Void,Void>
    {
        View view;
        ProgressDialog dialog = new ProgressDialog(RescheduledTrain.this);
        String jsonStr = "";
        /**
         * Set in doInBackground and read in onPostExecute, which runs after it, so both phases use
         * the same connectivity result.
         */
        boolean isInternet;
        MyAsyncTask(View view)
        {
            this.view = view;
        }

        @Override
        protected void onPreExecute()
        {
            dialog.setMessage("Loading...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            isInternet = isNetworkAvailable();
            String host = "api.railwayapi.com/v2/rescheduled/date/"+ param +"/apikey/YOUR_API_KEY/";
            // the request url carries the api key, so only the date is logged
            Log.i("MyAsyncTask()", "date:" + param);
            // With no network the request is skipped and jsonStr keeps its empty starting value.
            if (isInternet) jsonStr = ApiData.getApidata(host);
            Log.i("MyAsyncTask()", "jsonStr:" + jsonStr);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid)
        {
            // The network is checked first, then a null or blank body, so fetchApiData only gets
            // non-blank text.
            if(!isInternet)
            {
                new CommonGeneric().showDialog(RescheduledTrain.this,CommonGeneric.noInternetMessage);
            }
            else if ( jsonStr == null || jsonStr.trim().equals(""))
            {
                Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();

            }
            else
            {
                fetchApiData(view,jsonStr);
            }
            // The dialog is dismissed after all three branches, so it closes whatever the outcome.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    void fetchApiData(View view,String jsonStr)
    {
        if (jsonStr != null) {
            JSONObject jsonObj;
            try
            {

                jsonObj = new JSONObject(jsonStr);
                // Once the text parses, earlier results are hidden and unbound before the code is
                // read, so an error code leaves no trains from a previous search.
                linearResTrainInfo.setVisibility(View.INVISIBLE);
                rescTrainDetail.setAdapter(null);
                noOfRescheduledTrain.setText("");

                mCanTrnList = new ArrayList<>();

                String response_code = jsonObj.getString("response_code");
                // getString turns a numeric 200 into the string "200". Any other code is shown as
                // a message, and nothing is listed.
                if(!response_code.equals("200"))
                {
                    Toast.makeText(getBaseContext(), ApiData.getResponseMessage(response_code), Toast.LENGTH_SHORT).show();

                }
                else
                {
                    String debit = jsonObj.getString("debit");
                    Log.i("fetchApiData()", "response_code:" + response_code+":debit:"+debit);

                    JSONArray  trains =  new JSONArray(jsonObj.getString("trains"));

                    linearResTrainInfo.setVisibility(View.VISIBLE);
                    // An array of three trains shows "No of Rescheduled Train: 3", and an empty
                    // array shows 0 with an empty list.
                    noOfRescheduledTrain.setText("No of Rescheduled Train: "+Integer.toString(trains.length()));

                    for (int i=0;i< trains.length();i++)
                    {
                        JSONObject jsonObject = trains.getJSONObject(i);
                        String number = jsonObject.getString("number");
                        String train_name = jsonObject.getString("name");
                        // The train shows as name(number) with no space, while the stations below
                        // use name (code) with a space.
                        train_name  = train_name+"("+number+")";
                        String rescheduled_date = jsonObject.getString("rescheduled_date");
                        String rescheduled_time = jsonObject.getString("rescheduled_time");
                        String time_diff= jsonObject.getString("time_diff");
                        JSONObject jsonObjectfrom_station = jsonObject.getJSONObject("from_station");
                        String from_station_name    = jsonObjectfrom_station.getString("name");
                        String from_station_code    = jsonObjectfrom_station.getString("code");
                        from_station_name           = from_station_name+" ("+from_station_code+")";

                        JSONObject jsonObjectto_station = jsonObject.getJSONObject("to_station");
                        String to_station_name = jsonObjectto_station.getString("name");
                        String to_station_code = jsonObjectto_station.getString("code");
                        to_station_name           = to_station_name+" ("+to_station_code+")";

                        // Every row gets id 1, and each time field has a label and a line break so
                        // it shows on two lines.
                        mCanTrnList.add(new CanTrn(1, train_name, from_station_name, to_station_name, "Rsch Time\n"+rescheduled_date+" "+rescheduled_time, "Time Diff\n"+time_diff));

                    }
                    // The list is bound only after the loop, so a train with a missing key shows
                    // no partial list, though the count line above is already visible.
                    canTrnAdapter = new CanTrnAdapter(getApplicationContext(),mCanTrnList);
                    rescTrainDetail.setAdapter(canTrnAdapter);
                }

            } catch (JSONException e) {
                // Invalid JSON and missing or mistyped keys both land here and show the same
                // message as an empty body.
                Log.i("fetchApiData","JSONException:"+e);
                Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Runs inside doInBackground and returns true only when an active network exists and is
     * connected, which does not show whether the API host can be reached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}

/*
 * Lets the user enter a train number and journey date, fetches that train's live route in the
 * background and shows one list row per station. findStatus checks the inputs and stores them in
 * static fields, which MyAsyncTask reads on its worker thread to build the request. Back on the UI
 * thread, the task passes the JSON text to fetchApiData. fetchApiData turns each route entry into
 * a TrnRunSts and binds the list to the ListView through TrnRunStsAdapter. The date field is
 * filled in dd-MM-yyyy form, both by setCurrentDate and by the date picker, so the request carries
 * the date in that one shape.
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

public class TrainRunningStatus extends AppCompatActivity {

    AutoCompleteTextView txtTrainNo;
    EditText journeyDate;
    TextView valueTrainName;
    TextView viewCurrentPosition;
    LinearLayout linearTrainName;
    ListView stationDetail;

    private List<TrnRunSts> mTrnRunSts;
    private TrnRunStsAdapter trnRunStsAdapter;
    private AdView mAdView1;
    private AdView mAdView2;
    Calendar myCalendar;
    /**
     * Shared between findStatus, which writes them before starting the task, and doInBackground,
     * which reads them to build the request URL.
     */
    static String trainNoVal = "", journeyDateVal = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_running_status);

        txtTrainNo = (AutoCompleteTextView) findViewById(R.id.txtTrainNo);
        journeyDate = (EditText) findViewById(R.id.journeyDate);
        valueTrainName = (TextView) findViewById(R.id.valueTrainName);
        viewCurrentPosition = (TextView) findViewById(R.id.viewCurrentPosition);
        stationDetail = (ListView) findViewById(R.id.stationDetail);
        linearTrainName = (LinearLayout) findViewById(R.id.linearTrainName);

        // The ads SDK is initialised before either banner loads, and one AdRequest is reused for
        // both views.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView1 = (AdView) findViewById(R.id.adView1);
        mAdView2 = (AdView) findViewById(R.id.adView2);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
        mAdView2.loadAd(adRequest);

        // Suggestions come from a string-array resource; if a picked entry contains spaces,
        // findStatus keeps only the text before the first space.
        ArrayAdapter<CharSequence> arrayTrainAdapter = ArrayAdapter.createFromResource(this, R.array.allTrainNameList, android.R.layout.simple_list_item_1);
        txtTrainNo.setAdapter(arrayTrainAdapter);
        setCurrentDate();
    }
    public void setDate(View v)
    {
        // The calendar is reset to now on every call, so the picker opens on today's date rather
        // than the date picked last time; month values are zero-based in both Calendar and
        // DatePicker and pass through unchanged.
        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Day and month are zero-padded to two digits and the year has four, separated by
                // hyphens, matching setCurrentDate.
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                journeyDate.setText(sdf.format(myCalendar.getTime()));
            }

        };
        DatePickerDialog dpDialog=new DatePickerDialog(this,date,myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH));
        dpDialog.show();
    }
    public void clear(View v)
    {
        txtTrainNo.setText("");
        journeyDate.setText("");
        // After the date is blanked it is refilled with today, so clearing never leaves the date
        // field empty.
        setCurrentDate();
        txtTrainNo.requestFocus();
    }

    public void findStatus(View view) {

        trainNoVal = txtTrainNo.getText().toString();
        // Splitting on a single space turns an entry like "12345 Some Express" into ["12345",
        // "Some", "Express"], keeping "12345"; text without a space stays whole because the array
        // then has length 1.
        String[] arrOfStr = trainNoVal.split(" ");
        if(arrOfStr.length > 1) {
            trainNoVal = arrOfStr[0].trim();
        }
        journeyDateVal = journeyDate.getText().toString();

        Log.i("findApi()","trainNo:"+trainNoVal+":journeyDate:"+journeyDateVal+":");

        // The train number is checked before the date, so at most one message appears per tap and
        // no request starts unless both are non-blank.
        if (trainNoVal.trim().equals("")) {
            Toast.makeText(getBaseContext(), "Train No.is mandatory", Toast.LENGTH_SHORT).show();
        } else if (journeyDateVal.trim().equals("")) {
            Toast.makeText(getBaseContext(), "Journey date can't be left blank", Toast.LENGTH_SHORT).show();
        } else {
            // A new task is created on each tap because an AsyncTask instance can be executed only
            // once.
            new MyAsyncTask(view).execute();
        }
    }

    public void fetchApiData(View view, String jsonData) throws IOException {

        // Earlier results are cleared and hidden first, so an error response or a parse failure
        // leaves an empty screen rather than stale data.
        valueTrainName.setText("");
        viewCurrentPosition.setText("");
        linearTrainName.setVisibility(View.INVISIBLE);
        viewCurrentPosition.setVisibility(View.INVISIBLE);

        mTrnRunSts = new ArrayList<TrnRunSts>();
        stationDetail.setAdapter(null);

        try {
            JSONObject jsonRootObject = new JSONObject(jsonData);
            String response_code = jsonRootObject.getString("response_code");
            // The code is compared as text; any value other than "200" shows the message ApiData
            // maps it to, and nothing else is filled.
            if (!response_code.equals("200")) {
                Toast.makeText(getBaseContext(), ApiData.getResponseMessage(response_code), Toast.LENGTH_SHORT).show();
            } else {
                String debit = jsonRootObject.getString("debit");
                String currentPosition = jsonRootObject.getString("position");
                JSONObject jsonTrain = jsonRootObject.getJSONObject("train");
                String trainNo = jsonTrain.getString("number");
                String trainName = jsonTrain.getString("name");

                Log.i("fetchApiData()","response_code:"+response_code+":debit:"+debit+":trainNo:"+trainNo+":trainName:"+trainName+
                        ":currentPosition:"+currentPosition);

                linearTrainName.setVisibility(View.VISIBLE);
                viewCurrentPosition.setVisibility(View.VISIBLE);

                viewCurrentPosition.setText(currentPosition);
                valueTrainName.setText(trainName +"(" +trainNo +")");

                Log.i("fetchApiData()","Text control assigned");

                // The route is read back as JSON text and parsed again into an array; one row is
                // built for each entry, in server order.
                JSONArray jsonTrainStats = new JSONArray(jsonRootObject.getString("route"));
                for (int cnt = 0; cnt < jsonTrainStats.length(); cnt++) {
                    JSONObject jsonTrainStation = jsonTrainStats.getJSONObject(cnt);
                    String day = jsonTrainStation.getString("day");
                    JSONObject jsonStationDetail = jsonTrainStation.getJSONObject("station");

                    String stationName = jsonStationDetail.getString("name")+"(" +jsonStationDetail.getString("code") +")";
                    String scharr_date = jsonTrainStation.getString("scharr_date");
                    String scharr = jsonTrainStation.getString("scharr");
                    String has_arrived = jsonTrainStation.getString("has_arrived");
                    String actarr_date = jsonTrainStation.getString("actarr_date");
                    String actarr = jsonTrainStation.getString("actarr");
                    String schdep = jsonTrainStation.getString("schdep");
                    String has_departed = jsonTrainStation.getString("has_departed");
                    String actdep = jsonTrainStation.getString("actdep");
                    String distance = jsonTrainStation.getString("distance");
                    String status = jsonTrainStation.getString("status");
                    String latemin = jsonTrainStation.getString("latemin");

                    String viewSchActArrival="";
                    String viewSchActDeparture= "";

                    // A station counts as arrived and departed if any of the next four stations has been reached
                    if(cnt+1 < jsonTrainStats.length() && jsonTrainStats.getJSONObject(cnt + 1).getString("has_arrived").equals("true")) {
                        // Only these local copies are overwritten. For example, with six stations,
                        // if cnt is 2 and the station at index 5 has arrived, the cnt+3 check
                        // marks index 2 as arrived and departed. The bounds checks stop the
                        // look-ahead at the end, so the last station keeps the server's own flags.
                        has_departed = has_arrived = "true";
                    } else if(cnt+2 < jsonTrainStats.length() && jsonTrainStats.getJSONObject(cnt + 2).getString("has_arrived").equals("true")) {
                        has_departed = has_arrived = "true";
                    } else if(cnt+3 < jsonTrainStats.length() && jsonTrainStats.getJSONObject(cnt + 3).getString("has_arrived").equals("true")) {
                        has_departed = has_arrived = "true";
                    } else if(cnt+4 < jsonTrainStats.length() && jsonTrainStats.getJSONObject(cnt + 4).getString("has_arrived").equals("true")) {
                        has_departed = has_arrived = "true";
                    }

                    // The flags choose the label: "Act" when the station is reached, "Exp" when it
                    // is still expected.
                    viewSchActArrival= (has_arrived.equals("true") ?  "Sch/Act Arrival" : "Sch/Exp Arrival");
                    viewSchActDeparture= (has_departed.equals("true") ?  "Sch/Act Departure" : "Sch/Exp Departure");
                    // A first station whose scheduled arrival reads "Source" shows only that word;
                    // otherwise the scheduled and actual times are joined, e.g. "10:00" and
                    // "10:15" give "10:00/10:15". Departure treats "Destination" the same way.
                    String valueSchActArrival = scharr.trim().equals("Source") ? scharr :  scharr +"/" +actarr;
                    String valueSchActDeparture = schdep.trim().equals("Destination") ? schdep :  schdep +"/" +actdep;

                    // Every row gets id 1, and the day and distance values are prefixed with their
                    // labels here rather than in the adapter.
                    mTrnRunSts.add(new TrnRunSts(1,"Days: "+day,stationName,viewSchActArrival,viewSchActDeparture,has_arrived
                            ,valueSchActArrival,valueSchActDeparture,has_departed,"Distance: "+distance, status));
                }
                // Set adapter to ListView
                trnRunStsAdapter = new TrnRunStsAdapter(getApplicationContext(), mTrnRunSts);
                // The adapter is attached only after the loop finishes, so an exception partway
                // through attaches no list at all.
                stationDetail.setAdapter(trnRunStsAdapter);
            }
        } catch (JSONException e) {
            // A missing key or malformed JSON anywhere above ends up here, after the train name
            // may already have been shown.
            Log.i("fetchApiData","JSONException:"+e);
            Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();
        }

        Log.i("fetchApiData()","Control build successfully");
    }
    public void setCurrentDate()
    {
        // Also replaces myCalendar, so setDate and this method share one field but each sets it
        // afresh.
        myCalendar = Calendar.getInstance();
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        journeyDate.setText(sdf.format(myCalendar.getTime()));
    }

    // to check whether network is available or not
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Runs one lookup: onPreExecute shows a progress dialog on the UI thread, doInBackground
     * checks the network and fetches the text into jsonStr, and onPostExecute reads jsonStr and
     * isInternet back on the UI thread.
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        String jsonStr = "";
        ProgressDialog dialog;
        View view;
        boolean isInternet;

        MyAsyncTask(View view) {
            // The dialog is built in the constructor, which runs on the UI thread in findStatus,
            // so onPreExecute can show it directly.
            dialog = new ProgressDialog(TrainRunningStatus.this);
            this.view = view;
        }

        // can use UI thread here
        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading...");
            dialog.show();
            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {
            isInternet = isNetworkAvailable();
            // The URL uses the static fields set in findStatus just before execute; without a
            // connection no fetch is made and jsonStr stays empty.
            String url = "api.railwayapi.com/v2/live/train/" + trainNoVal + "/date/" + journeyDateVal + "/apikey/YOUR_API_KEY/";
            if (isInternet)
                jsonStr = ApiData.getApidata(url);

            Log.i("MyAsyncTask()","jsonStr:" + jsonStr);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Three outcomes: no connection shows a dialog, an empty or null body shows a
                // toast, and anything else is parsed.
                if (!isInternet) {
                    CommonGeneric commonGeneric = new CommonGeneric();
                    commonGeneric.showDialog(TrainRunningStatus.this, CommonGeneric.noInternetMessage);
                } else {
                    if (jsonStr == null || jsonStr.trim().equals("")) {
                        Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();
                    } else {
                        fetchApiData(view, jsonStr);
                    }
                }
                // The progress dialog is dismissed only after the result has been handled, so it
                // stays up while the list is built.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IOException e) {
                Log.e("MyAsyncTask", e.getMessage(), e);
            }
        }
    }
}

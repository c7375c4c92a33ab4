/*
 * Searches the trains running between two stations on a date and lists each with its times, travel
 * time and running days. findTrain checks the inputs, cuts station entries down to codes and
 * stores them in static fields. MyAsyncTask reads those fields to build its request off the UI
 * thread, then passes the JSON to fetchApiData, which turns the trains array into TrainDetailList
 * rows for the list view. The static fields must be set before the task starts, because the task
 * takes no parameters.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainBtwStn extends AppCompatActivity {
    AutoCompleteTextView fromStn;
    AutoCompleteTextView toStn;
    EditText journeyDate;
    Calendar myCalendar;
    Button btnClear;
    //Listview and TrainDetailListAdapter object declaration
    private TrainDetailListAdapter trainAdapter;
    private List<TrainDetailList> mTrainList;
    private ListView lvTrainDetail;
    static String res="";
    private AdView mAdView1;
    private AdView mAdView2;

    /**
     * Written by findTrain and read by doInBackground; journeyDateVal is also copied into each
     * result row by fetchApiData.
     */
    static String fromStnVal="";
    static String toStnVal="";
    static String journeyDateVal="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_btw_stn);

        // Create a custom adapter with the string array
        ArrayAdapter<CharSequence> adapterStation = ArrayAdapter.createFromResource(this, R.array.trainCodeName, android.R.layout.simple_list_item_1);

        //Associate the Input with Respective object
        fromStn=(AutoCompleteTextView) findViewById(R.id.fromStn);
        toStn=(AutoCompleteTextView) findViewById(R.id.toStn);
        btnClear=(Button) findViewById(R.id.btnClearTrain);
        journeyDate=(EditText) findViewById(R.id.journeyDate);
        lvTrainDetail=(ListView) findViewById(R.id.trainSchDetail);

        fromStn.setAdapter(adapterStation);
        toStn.setAdapter(adapterStation);


        //Ad implementation
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000"); //App_ID
        mAdView1 = (AdView)findViewById(R.id.adView1);
        mAdView2 = (AdView)findViewById(R.id.adView2);
        // Both banner views load from the same single request object.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
        mAdView2.loadAd(adRequest);

        // set Current date on Date Object
        setCurrentDate();



    }

    /**
     * Swaps the station texts and moves focus to the date, the next field to check.
     */
    public void swapStation(View view)
    {
        String temp=fromStn.getText().toString();
        fromStn.setText(toStn.getText().toString());
        toStn.setText(temp);
        //set focu on journeyDate
        journeyDate.requestFocus();
    }
    /**
     * The blank date set here is immediately replaced by today's date, and focus returns to the
     * source field.
     */
    public void clear(View view)
    {
        fromStn.setText("");
        toStn.setText("");
        journeyDate.setText("");

        // set Current date on Date Object
        setCurrentDate();

        //set Focus on first Edittext
        fromStn.requestFocus();


    }
    /**
     * The checks run in order: source blank, destination blank, same station, date blank. Each
     * failure shows a toast and stops without starting a request. Unlike the seat screen, no focus
     * is moved to the failing field.
     */
    public void findTrain(View view)
    {
        //Get value from UI
        fromStnVal=fromStn.getText().toString();
        if(fromStnVal.trim().equals("")) {
            Toast.makeText(getBaseContext(), "Source Stn. can't be left blank", Toast.LENGTH_SHORT).show();
            return;
        }
        //Get Source and Dest Value from CodeName
        String[] arrFromStn = fromStnVal.split("-");
        //Check array size>1
        if (arrFromStn.length > 1) {
            fromStnVal=arrFromStn[1].trim();
        }
        toStnVal=toStn.getText().toString();
        if(toStnVal.trim().equals("")) {
            Toast.makeText(getBaseContext(), "Dest. Stn. can't be left blank", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] arrToStn = toStnVal.split("-");
        //Check array size>1
        if (arrToStn.length > 1) {
            toStnVal=arrToStn[1].trim();
        }
        journeyDateVal=journeyDate.getText().toString();
        // The comparison uses the reduced codes, so 'X - ABC' and 'Y - ABC' are rejected as the
        // same station.
        if(fromStnVal.trim().equals(toStnVal)) {
            Toast.makeText(getBaseContext(), "Source and Dest stn. can't be same", Toast.LENGTH_SHORT).show();
            return;
        }
        if(journeyDateVal.trim().equals("")) {
            Toast.makeText(getBaseContext(), "Journey date can't be left blank", Toast.LENGTH_SHORT).show();
            return;
        }
       Log.i("findTrain()","fromStnVal:"+fromStnVal+":toStnVal:"+toStnVal+":journeyDateVal:"+journeyDateVal);
        MyAsyncTask myTask = new MyAsyncTask(view);
        myTask.execute();


    }
    /**
     * The list is reset and the adapter detached before the response code is checked, so a failed
     * search leaves an empty list. Parse errors are caught here and shown as a toast, although the
     * method still declares JSONException.
     */
    public void fetchApiData(View view,String jsonStr) throws JSONException
    {

        try
        {

            JSONObject jsonObject = new JSONObject(jsonStr);
            String response_code=jsonObject.getString("response_code");
            mTrainList=new ArrayList<>();
            lvTrainDetail.setAdapter(null);
            if(!response_code.equals("200")) {
                Toast.makeText(getBaseContext(), ApiData.getResponseMessage(response_code), Toast.LENGTH_SHORT).show();
                return;
            }
            // The trains array is parsed again from its string form; each element becomes one row.
            JSONArray jsonTrainsArray= new JSONArray(jsonObject.getString("trains"));
            for(int i=0;i<jsonTrainsArray.length();i++)
            {
                JSONObject jsonTrainsObj = jsonTrainsArray.getJSONObject(i);
                String trainNumber=jsonTrainsObj.getString("number");
                String trainNameVal=jsonTrainsObj.getString("name");
                String srcDepartureTime=jsonTrainsObj.getString("src_departure_time");
                String destArrivalTime=jsonTrainsObj.getString("dest_arrival_time");
                String travelTime=jsonTrainsObj.getString("travel_time");
                JSONObject jsonFromStnObject = jsonTrainsObj.getJSONObject("from_station");
                String fromStation=jsonFromStnObject.getString("name") +" ("+jsonFromStnObject.getString("code")+")";
                JSONObject jsonToStnObject = jsonTrainsObj.getJSONObject("to_station");
                String toStation=jsonToStnObject.getString("name") +" ("+jsonToStnObject.getString("code")+")";
                // Only days whose runs value is "Y" after trimming are added, each followed by a
                // space, so days A and C marked Y give "A C ".
                JSONArray jsonDaysArray= new JSONArray(jsonTrainsObj.getString("days"));
                String runningDays="";
                for(int j=0;j<jsonDaysArray.length();j++)
                {
                    JSONObject jsonDaysObj = jsonDaysArray.getJSONObject(j);
                    String day=jsonDaysObj.getString("code");
                    String runStatus=jsonDaysObj.getString("runs");
                    if(runStatus.trim().equals("Y"))
                        runningDays+=day+" ";
                }
                Log.i("fetchApiData()","trainNo:"+trainNumber+":trainName:"+trainNameVal+":fromStation:"+fromStation+":srcDepartureTime:"+srcDepartureTime+":toStation:"+toStation+":travelTime:"+travelTime+":runningDays:"+runningDays);

                // Travel time gets a " Hrs" suffix, and each row also carries the date of the
                // search.
                mTrainList.add(new TrainDetailList(1,trainNumber,trainNameVal,fromStation,srcDepartureTime,toStation,destArrivalTime,travelTime+" Hrs",runningDays,journeyDateVal));
            }
            trainAdapter = new TrainDetailListAdapter(this,mTrainList);
            lvTrainDetail.setAdapter(trainAdapter);
        }
        catch (JSONException ex)
        {
            Log.i("fetchApiData","JSONException:"+ex);
            Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The picker always opens on today's date because myCalendar is reset on each call; the chosen
     * date is written back as dd-MM-yyyy, so month index 0 shows as 01.
     */
    public void setDate(View view)
    {
        myCalendar = Calendar.getInstance();


        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                journeyDate.setText(sdf.format(myCalendar.getTime()));


            } };

        DatePickerDialog dt = new DatePickerDialog(TrainBtwStn.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        dt.show();


    }

    /**
     * Writes today's date with the same dd-MM-yyyy pattern that setDate uses, which is the form
     * sent in the request path.
     */
    public void setCurrentDate()
    {
        myCalendar = Calendar.getInstance();
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        journeyDate.setText(sdf.format(myCalendar.getTime()));

    }
    /**
     * Returns true only when an active network exists and reports connected; it is checked in
     * doInBackground before the request.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected())
        {
            return true;
        }
        return false;
    }
    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground checks the network
     * and fetches on a worker thread, and onPostExecute shows the outcome and then dismisses the
     * dialog.
     */
    private class MyAsyncTask  extends AsyncTask<Void, Void, Void> {
        String jsonStr = "";
        View view;
        boolean isInternet;
        ProgressDialog dialog = new ProgressDialog(TrainBtwStn.this);
        MyAsyncTask(View view) {
            this.view = view;
        }


        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Loading...");
            this.dialog.show();

            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {
            isInternet = isNetworkAvailable();
            // Source, destination and date fill fixed path segments, with the date in dd-MM-yyyy
            // form.
            String host="api.railwayapi.com/v2/between/source/"+fromStnVal+"/dest/"+toStnVal+"/date/"+journeyDateVal+"/apikey/YOUR_API_KEY/";
            if (isInternet) {
                jsonStr = ApiData.getApidata(host);
            }
            Log.i("MyAsyncTask()", "jsonStr:" + jsonStr);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // The try exists because fetchApiData declares JSONException; that method catches its
            // own parse errors, so this handler only logs.
            try {
                CommonGeneric objCommFn = new CommonGeneric();
                if (!isInternet) {
                    objCommFn.showDialog(TrainBtwStn.this, CommonGeneric.noInternetMessage);
                } else {
                    // A null or blank reply shows a toast instead of being parsed.
                    if (jsonStr == null || jsonStr.trim().equals("")) {
                        Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();

                    } else {
                        fetchApiData(view, jsonStr);

                    }

                }

                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
            }
            catch (JSONException e) {
                Log.e("MyAsyncTask", e.getMessage(), e);
            }
        }
    }
}

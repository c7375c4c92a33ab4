/*
 * Looks up seat availability for one train, station pair, date, class and quota, and lists the
 * status for each returned date. findSeat copies the view inputs into static fields, checks them
 * in order and cuts display text down to codes, then starts MyAsyncTask. The task builds its
 * request from those same static fields off the UI thread and passes the returned JSON to
 * fetchApiData, which fills the header views and the list. The static calledValue fields let
 * another screen preset train, stations and date before this activity is created; onCreate
 * consumes and clears them and searches at once. findSeat must set every static field before the
 * task runs, because the task takes no parameters and reads them directly.
 */
package com.example.vivek.myfinalrailway;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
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

public class SeatAvailability extends AppCompatActivity {
    AutoCompleteTextView txtTrainNo;
    TextView trainName;
    EditText journeyDate;
    AutoCompleteTextView fromStn;
    AutoCompleteTextView toStn;
    Spinner txtClassCode;
    Spinner txtQuota;
    LinearLayout linearListViewHeader;
    LinearLayout linearTrainInfo;
    Calendar myCalendar;

    //Listview and SeatAvailAdapter object declaration
    private SeatAvailAdapter seatAvailAdapter;
    private List<SeatAvail> mSeatAvailList;
    ListView seatAvailDetail;
    TextView viewStatus;

    //Ads declaration
    private AdView mAdView1;

    static String jsonStr = "";
    static String res = "";

    /**
     * Cleaned request values written by findSeat and read by MyAsyncTask.doInBackground; being
     * static, they outlive this activity instance until the next search overwrites them.
     */
    static String trainNo = "";
    static String sourceStn = "";
    static String destStn = "";
    static String journeyDt = "";
    static String classCode = "";
    static String quota = "";

    /**
     * Preset values read once in onCreate: a non-blank train number is the trigger, and all four
     * are reset to empty after use so a later launch does not repeat the preset search.
     */
    static String calledValueTrainNo = "";
    static String calledValueFromStn = "";
    static String calledValueToStn = "";
    static String calledJournetDt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_availability);

        //Associate the Input with Respective object
        txtTrainNo = (AutoCompleteTextView) findViewById(R.id.txtTrainNo);
        trainName = (TextView) findViewById(R.id.trainName);
        journeyDate = (EditText) findViewById(R.id.journeyDate);
        seatAvailDetail = (ListView) findViewById(R.id.seatAvailDetail);
        fromStn = (AutoCompleteTextView) findViewById(R.id.fromStn);
        toStn = (AutoCompleteTextView) findViewById(R.id.toStn);
        txtClassCode = (Spinner) findViewById(R.id.txtClassCode);
        txtQuota = (Spinner) findViewById(R.id.textQuota);
        viewStatus = (TextView) findViewById(R.id.status);
        linearListViewHeader = (LinearLayout) findViewById(R.id.linearListViewHeader);
        linearTrainInfo = (LinearLayout) findViewById(R.id.linearTrainInfo);


        // Create a custom adapter with the string array
        ArrayAdapter<CharSequence> adapterTrainNo = ArrayAdapter.createFromResource(this, R.array.allTrainNameList, android.R.layout.simple_list_item_1);
        ArrayAdapter<CharSequence> adapterStation = ArrayAdapter.createFromResource(this, R.array.trainCodeName, android.R.layout.simple_list_item_1);
        ArrayAdapter<CharSequence> adapterClass = ArrayAdapter.createFromResource(this, R.array.classCode, android.R.layout.simple_list_item_1);
        ArrayAdapter<CharSequence> adapterQuota = ArrayAdapter.createFromResource(this, R.array.quota, android.R.layout.simple_list_item_1);

         // setting the adapters on the inputs
        txtTrainNo.setAdapter(adapterTrainNo);
        fromStn.setAdapter(adapterStation);
        toStn.setAdapter(adapterStation);
        txtClassCode.setAdapter(adapterClass);
        txtQuota.setAdapter(adapterQuota);

        //Ad implementation
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000"); //App ID
        mAdView1 = (AdView)findViewById(R.id.adView1);

        //Ad Request
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);

        // set Current date on Date Object
        setCurrentDate();

        //For Passing value from Reservation to Seat Availability
        if(!calledValueTrainNo.trim().equals("")){
            txtTrainNo.setText(calledValueTrainNo);
            fromStn.setText(calledValueFromStn);
            toStn.setText(calledValueToStn);
            journeyDate.setText(calledJournetDt);

            //No one can change
            txtTrainNo.setFocusable(false);
            fromStn.setFocusable(false);
            toStn.setFocusable(false);
            journeyDate.setFocusable(false);

            //calledValue will blank
            calledValueTrainNo="";
            calledValueFromStn="";
            calledValueToStn="";
            calledJournetDt="";

            //Will Call Function
            try {
                // A new detached View is passed only because findSeat requires one; the task
                // stores it and forwards it to fetchApiData, which never reads it.
                findSeat(new View(SeatAvailability.this));
            } catch (IOException e) {
                Log.i("onCreate()","IOException:"+e);
            }
        }

    }

    /**
     * Swaps the two station texts in place; focus then moves on to the date because both stations
     * are already filled.
     */
    public void swapStation(View view){
        String temp=fromStn.getText().toString();
        fromStn.setText(toStn.getText().toString());
        toStn.setText(temp);
        //set focu on journeyDate

        journeyDate.requestFocus();
    }
    /**
     * Resets every input and re-enables editing after a preset search; the blank date set here is
     * immediately replaced by today's date from setCurrentDate, and both spinners return to their
     * first entry.
     */
    public void clear(View view){
        txtTrainNo.setText("");
        fromStn.setText("");
        toStn.setText("");
        journeyDate.setText("");
        txtClassCode.setSelection(0);
        txtQuota.setSelection(0);

        txtTrainNo.setFocusable(true);
        fromStn.setFocusable(true);
        toStn.setFocusable(true);
        journeyDate.setFocusable(true);

        // set Current date on Date Object
        setCurrentDate();
        //Set focu on Train no
        txtTrainNo.requestFocus();

    }
    /**
     * The dialog always opens on today's date, not on the date currently in the field, because
     * myCalendar is reset to now on each call; the listener writes the pick back as dd-MM-yyyy, so
     * day 5 of month index 0 becomes 05-01-yyyy.
     */
    public void setDate(View view) {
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
        DatePickerDialog dt = new DatePickerDialog(SeatAvailability.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dt.show();
    }
    /**
     * Validation stops at the first blank field in the order train, source, destination, date,
     * class, quota, showing a toast and moving focus there; only when all pass are the values
     * reduced to codes and the request started.
     */
    public void findSeat(View view) throws IOException
    {
        trainNo=txtTrainNo.getText().toString();
        sourceStn=fromStn.getText().toString();
        destStn=toStn.getText().toString();
        journeyDt=journeyDate.getText().toString();
        classCode=(String)txtClassCode.getSelectedItem();
        quota=(String)txtQuota.getSelectedItem();
       Log.i("findApi() Input Value ", "trainNo:" + trainNo + ":sourceStn:" + sourceStn + ":destStn:" + destStn + ":journeyDt:" + journeyDt + ":classCode:" + classCode + ":quota:" + quota + ":");

        //Check is any mendatory fields is empty or not
        if(trainNo.trim().equals("")){
            Toast.makeText(getBaseContext(), "Error! Train Number should not be blank.", Toast.LENGTH_SHORT).show();
            txtTrainNo.requestFocus();
            return;
        }
        //Split trainNo with space
        String[] arrDetails = trainNo.split(" ");
        //Check array size>1
        if (arrDetails.length > 1) {
            trainNo=arrDetails[0];
        }
        trainNo=trainNo.trim();

        if(sourceStn.trim().equals("")){
            Toast.makeText(getBaseContext(), "Error! Source Stn. should not be blank.", Toast.LENGTH_SHORT).show();
            fromStn.requestFocus();
            return;
        }
        sourceStn=sourceStn.trim();
        if(destStn.trim().equals("")){
            Toast.makeText(getBaseContext(), "Error! Dest. Stn. should not be blank.", Toast.LENGTH_SHORT).show();
            toStn.requestFocus();
            return;
        }
        destStn=destStn.trim();
        if(journeyDt.trim().equals("")){
            Toast.makeText(getBaseContext(), "Error! Journey Dt. should not be blank.", Toast.LENGTH_SHORT).show();
            journeyDate.requestFocus();
            return;
        }
        journeyDt=journeyDt.trim();
        if(classCode.trim().equals("")){
            Toast.makeText(getBaseContext(), "Error! Class should not be blank.", Toast.LENGTH_SHORT).show();
            txtClassCode.requestFocus();
            return;
        }
        classCode=classCode.trim();
        if(quota.trim().equals("")){
            Toast.makeText(getBaseContext(), "Error! Quota should not be blank.", Toast.LENGTH_SHORT).show();
            txtQuota.requestFocus();
            return;
        }
        quota=quota.trim();
        // Station entries are split on '-' and the second piece is used as the code, so 'X - ABC'
        // gives 'ABC'; any third piece is dropped, and text without '-' is sent as typed.
        String[] arrSource = sourceStn.split("-");
        //Check array size>1
        if (arrSource.length > 1) {
            sourceStn=arrSource[1].trim();
        }

        String[] arrDest = destStn.split("-");
        //Check array size>1
        if (arrDest.length > 1) {
            destStn=arrDest[1].trim();
        }

        // Class and quota follow the same rule as the stations, but the second piece is taken
        // without trimming.
        String[] arrClass = classCode.split("-");
        //Check array size>1
        if (arrClass.length > 1) {
            classCode=arrClass[1];
        }
        String[] arrQuota = quota.split("-");
        //Check array size>1
        if (arrQuota.length > 1) {
            quota=arrQuota[1];
        }
        Log.i("findApi() Build Value ", "trainNo:" + trainNo + ":sourceStn:" + sourceStn + ":destStn:" + destStn + ":journeyDt:" + journeyDt + ":classCode:" + classCode + ":quota:" + quota + ":");
        // The view goes to the task only to be forwarded; the request itself is built from the
        // static fields set above.
        MyAsyncTask myTask = new MyAsyncTask(view);
        myTask.execute();
    }
    /**
     * Results from any earlier search are cleared and the header views hidden before anything is
     * checked, so a non-200 code or a parse failure leaves an empty screen. The headers become
     * visible again only after response_code is 200 and the train object has been read. A missing
     * key throws JSONException, which is caught below and shown as a toast.
     */
    void fetchApiData(View view,String jsonStr)
    {
        try
        {

            JSONObject jsonObject = new JSONObject(jsonStr);
            seatAvailDetail.setAdapter(null);
            trainName.setText("");

            mSeatAvailList=new ArrayList<>();

            linearListViewHeader.setVisibility(View.INVISIBLE);
            linearTrainInfo.setVisibility(View.INVISIBLE);
            // The code is compared as a string; any value other than "200" shows the message
            // ApiData returns for it and leaves the list empty.
            String response_code=jsonObject.getString("response_code");
            if(!response_code.equals("200"))
            {
                Toast.makeText(getBaseContext(), ApiData.getResponseMessage(response_code), Toast.LENGTH_SHORT).show();
                return;
            }
            // debit is read only for the log line below.
            String debit=jsonObject.getString("debit");

            JSONObject jsonTrainObject = jsonObject.getJSONObject("train");
            String trainNumber=jsonTrainObject.getString("number");
            String trainNameValue=jsonTrainObject.getString("name");
            linearListViewHeader.setVisibility(View.VISIBLE);
            linearTrainInfo.setVisibility(View.VISIBLE);
            trainName.setText(trainNameValue+"("+trainNumber+")");
            JSONObject jsonSourceStnObject = jsonObject.getJSONObject("from_station");
            // These locals hide the input fields of the same name; the formatted strings are used
            // only in the log line below.
            String fromStn=jsonSourceStnObject.getString("name") +"("+jsonSourceStnObject.getString("code")+")";
            JSONObject jsonDestStnObject = jsonObject.getJSONObject("to_station");
            String toStn=jsonDestStnObject.getString("name") +"("+jsonDestStnObject.getString("code")+")";
            JSONObject jsonQuotaObject = jsonObject.getJSONObject("quota");
            String seatQuota=jsonQuotaObject.getString("name") +"("+jsonQuotaObject.getString("code")+")";
            JSONObject jsonClassObject = jsonObject.getJSONObject("journey_class");
            String journeyClass=jsonClassObject.getString("name") +"("+jsonClassObject.getString("code")+")";
            // The status view shows the class as name(code).
            viewStatus.setText(journeyClass);

                Log.i("fetchApiData()", "response_code:" + response_code + ":debit:" + debit + ":trainNumber:" + trainNumber + ":trainName:" + trainNameValue + ":fromStn:" + fromStn + ":toStn:" + toStn + ":seatQuota:" + seatQuota + ":journeyClass:" + journeyClass);



            // The availability array is parsed again from its string form; each entry supplies a
            // date and a status text.
            JSONArray jsonAvailArray= new JSONArray(jsonObject.getString("availability"));

            for(int k=0;k<jsonAvailArray.length();k++)
            {
                JSONObject jsonAvailObj = jsonAvailArray.getJSONObject(k);
                String status=jsonAvailObj.getString("status");
                String date=jsonAvailObj.getString("date");

                // Only the start of each status is coloured: RAC gives yellow over its first five
                // characters, AVAILABLE gives green over exactly its nine letters, anything else
                // gives red over up to five characters. For example, a two-character status is red
                // in full, and 'AVAILABLE-0034' is green only up to the dash.
                SpannableString statusText = new SpannableString(status);
                if(status.startsWith("RAC"))
                    statusText.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, Math.min(5, status.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                else if(status.startsWith("AVAILABLE"))
                    statusText.setSpan(new ForegroundColorSpan(Color.GREEN), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                else
                    statusText.setSpan(new ForegroundColorSpan(Color.RED), 0, Math.min(5, status.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSeatAvailList.add(new SeatAvail(1,date,statusText));

            }
            // A fresh adapter is built on each call over the list rebuilt above, so rows never mix
            // with an earlier search.
            seatAvailAdapter = new SeatAvailAdapter(getApplicationContext(),mSeatAvailList);
            seatAvailDetail.setAdapter(seatAvailAdapter);
        }
        catch (JSONException ex)
        {
            Log.i("fetchApiData()","JSONException:"+ex);
            Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes today's date into the field with the same dd-MM-yyyy pattern that setDate uses, so
     * the request path gets one date format whichever way the date was set.
     */
    public void setCurrentDate()
    {
        myCalendar = Calendar.getInstance();
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        journeyDate.setText(sdf.format(myCalendar.getTime()));

    }
    /**
     * Reports only whether an active network says it is connected; it is called from
     * doInBackground before any request is attempted.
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
     * Runs onPreExecute and onPostExecute on the UI thread and doInBackground on a worker thread.
     * The progress dialog is shown first, the network check and request happen in the background,
     * and the outcome is shown afterwards. Its jsonStr field hides the outer static one and starts
     * empty, so it stays empty when there is no network.
     */
    private class MyAsyncTask  extends AsyncTask<Void, Void, Void> {
        View view;
        String jsonStr = "";
        boolean isInternet;
        ProgressDialog dialog = new ProgressDialog(SeatAvailability.this);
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
            // Each value goes into the path in the fixed order train, source, dest, date, class,
            // quota, with the date still in dd-MM-yyyy form.
            String host="api.railwayapi.com/v2/check-seat/train/" +trainNo+"/source/"+sourceStn+"/dest/"+destStn+"/date/"+journeyDt+"/pref/"+classCode+"/quota/"+quota+"/apikey/YOUR_API_KEY/";
            if (isInternet) {
                jsonStr = ApiData.getApidata(host);
            }
            Log.i("MyAsyncTask()", "jsonStr:" + jsonStr);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            CommonGeneric objCommFn = new CommonGeneric();
            // There are three outcomes: no network shows a dialog, a null or blank reply shows a
            // toast, and anything else is parsed.
            if (!isInternet) {
                objCommFn.showDialog(SeatAvailability.this, CommonGeneric.noInternetMessage);
            } else {

                if (jsonStr == null || jsonStr.trim().equals("")) {
                    Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();

                } else {

                    fetchApiData(view, jsonStr);
                }

            }

            // Dismissal runs after each of the three outcomes above.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
    }

}

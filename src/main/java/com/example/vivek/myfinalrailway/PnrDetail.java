/*
 * Looks up a PNR's status from a remote JSON endpoint and shows the train, journey and
 * per-passenger details, keeping a local SQLite history of looked-up PNRs. findPnr validates the
 * typed number into the static pnrNo and starts MyAsyncTask, which checks the network and fetches
 * in the background, then hands the response to fetchApiData on the UI thread. fetchApiData fills
 * the views, builds the passenger list adapter and calls insertIntoPnrDetails to add or update the
 * history row. The history button refills the input from stored rows and reruns findPnr; clear
 * removes a stored row after confirmation. initializeDb must run before any of these touch db.
 */
package com.example.vivek.myfinalrailway;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PnrDetail extends AppCompatActivity {

    /**
     * Static, so the values outlive one instance. pnrNo is written by findPnr and read by the
     * background task and fetchApiData. dispTrainNo is written by fetchApiData and read by
     * trainClick. The class-level jsonStr is shadowed by the task's own field and by
     * fetchApiData's parameter.
     */
    static String jsonStr = "", pnrNo = "", dispTrainNo = "",res="";

    EditText txtPnrNo;
    TextView trainNo, viewPnrNo, fromStation, toStation, dateOfJoining, noOfPassenger, chartingStatus;

    LinearLayout listViewHeader, linearPnrDetail;
    Button btnCheckHistory;
    /**
     * Opened in initializeDb at the start of onCreate and shared by the history button,
     * insertIntoPnrDetails and clear.
     */
    SQLiteDatabase db;
    private ListView passengerDetails;
    /**
     * Rebuilt from scratch on each successful fetch, with one entry per passenger in response
     * order.
     */
    private List<PnrDetailPass> mPnrListList;
    private PnrDetailPassAdapter pnrAdapter;

    private AdView mAdView1, mAdView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr_detail);

        // Runs before any listener is registered, so db is ready for the first history click.
        initializeDb();
        txtPnrNo = (EditText) findViewById(R.id.txtPnrNo);
        trainNo = (TextView) findViewById(R.id.trainNo);
        viewPnrNo = (TextView) findViewById(R.id.viewPnrNo);
        fromStation = (TextView) findViewById(R.id.fromStation);
        toStation = (TextView) findViewById(R.id.toStation);
        dateOfJoining = (TextView) findViewById(R.id.dateOfJoining);
        noOfPassenger = (TextView) findViewById(R.id.noOfPassenger);
        chartingStatus = (TextView) findViewById(R.id.chartingStatus);
        passengerDetails = (ListView) findViewById(R.id.passengerDetails);
        listViewHeader = (LinearLayout) findViewById(R.id.linearListViewHeader);
        linearPnrDetail = (LinearLayout) findViewById(R.id.linearPnrDetail);

        //Initialize banner ad
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mAdView1 = (AdView) findViewById(R.id.adView1);
        mAdView2 = (AdView) findViewById(R.id.adView2);
        // One request object serves both banners.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
        mAdView2.loadAd(adRequest);

        btnCheckHistory = (Button) findViewById(R.id.btnCheckHistory);
        final Context context = this;
        btnCheckHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists every stored row as "pnr   status", joined with three spaces.
                Cursor c = db.rawQuery("select pnr,status from pnr_details", null);
                // The do-while reads a row before calling moveToNext, so it must only run when at
                // least one row exists. An empty history only shows a toast.
                if (c.getCount() != 0) {
                    final String[] items = new String[c.getCount()];
                    int k = 0;
                    c.moveToFirst();
                    do {
                        items[k] = c.getString(0) + "   " + c.getString(1);
                        k++;
                    } while (c.moveToNext());

                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle("Select PNR");
                    alert.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String selected = items[which];
                            // Splitting on a single space leaves empty strings between the three
                            // spaces. "1234567890   CNF/S1/23" gives ["1234567890", "", "",
                            // "CNF/S1/23"], so element 0 is the PNR. With an empty status, split
                            // drops the trailing empties and the length is 1, so the whole item is
                            // used and findPnr trims it.
                            String[] splitPnr = selected.split(" ");
                            String pnr = null;
                            if (splitPnr.length > 1) {
                                pnr = splitPnr[0].trim();
                            } else {
                                pnr = selected;
                            }
                            txtPnrNo.setText(pnr);
                            int pos = txtPnrNo.getText().length();       // move to end
                            txtPnrNo.setSelection(pos);
                            // A throwaway View is passed only because findPnr takes one. It ends
                            // up in MyAsyncTask and fetchApiData, which never read it.
                            findPnr(new View(getApplicationContext()));
                        }
                    });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                } else {
                    Toast.makeText(getBaseContext(), "No PNR history found", Toast.LENGTH_SHORT).show();
                }
                c.close();
            }
        });


        final Button btnOption = (Button) findViewById(R.id.btnOption);
        btnOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(getApplicationContext(), btnOption);

                //Inflating the Popup using xml file
                popup.inflate(R.menu.option_menu_train_detail);

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_item_train_route) {
                            try {
                                trainClick(v);
                            } catch (IOException e) {
                                Log.i("popupMenu()", "IOxception" + e);
                            }
                        }
                        // Returning false reports the click as not consumed; the route screen has
                        // already been started by then.
                        return false;
                    }
                });
                popup.show();
            }
        });

    }

    //Opens the route details of the PNR's train
    public void trainClick(View view) throws IOException {
        // Passes the train number through a static field rather than the intent. It is "" until a
        // fetch has succeeded in this process.
        TrainNoDetails.calledValueTrainNo = dispTrainNo;
        Intent myIntent = new Intent(PnrDetail.this, TrainNoDetails.class);
        startActivity(myIntent);
    }


    /**
     * Only blankness and length are checked here, so any trimmed 10-character entry starts a
     * lookup. " 1234567890 " is trimmed and accepted, while "12345" gets the length error.
     */
    public void findPnr(View v) {

        pnrNo = txtPnrNo.getText().toString().trim();
        if (pnrNo.trim().equals("")) {
            Toast.makeText(getBaseContext(), "Error! PNR Number should not be blank.", Toast.LENGTH_SHORT).show();
        } else if (pnrNo.trim().length() != 10) {
            Toast.makeText(getBaseContext(), "Error! PNR Number should be 10 digit numeric number.", Toast.LENGTH_SHORT).show();
        } else {
            // A new task is created per lookup, since an AsyncTask instance can only be executed
            // once.
            MyAsyncTask myAsyncTask = new MyAsyncTask(v);
            myAsyncTask.execute();
        }
    }


    /**
     * Async Task to make http call
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Per-task copy of the response. It stays "" when offline, and onPostExecute treats null
         * and blank alike.
         */
        String jsonStr = "";
        boolean isInternet;
        /**
         * Built with the activity as its context, shown in onPreExecute and dismissed in
         * onPostExecute.
         */
        private ProgressDialog dialog = new ProgressDialog(PnrDetail.this);
        private View view;

        MyAsyncTask(View view) {
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Checked on the background thread; the result also steers onPostExecute.
            isInternet = isNetworkAvailable();

            String apiKey = "YOUR_API_KEY";
            // Built from the static pnrNo and the key without a scheme, then passed to
            // ApiData.getApidata.
            String host = "api.railwayapi.com/v2/pnr-status/pnr" + "/" + pnrNo + "/apikey/" + apiKey + "/";
            // The key is masked so it never reaches the log
            Log.i("MyAsyncTask()", "host:" + host.replace(apiKey, "****"));


            // When offline, no request is made and jsonStr stays "".
            if (isInternet)
                jsonStr = ApiData.getApidata(host);

            Log.i("MyAsyncTask()", "jsonStr:" + jsonStr);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread, so it can touch views. Offline shows the shared dialog, a
            // blank reply shows a toast, and anything else goes to fetchApiData.
            try {
                if (!isInternet) {
                    CommonGeneric cmn = new CommonGeneric();
                    cmn.showDialog(PnrDetail.this, CommonGeneric.noInternetMessage);
                } else {
                    if (jsonStr == null || jsonStr.trim().equals(""))
                        Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();
                    else {
                        fetchApiData(view, jsonStr);
                    }
                }
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            } catch (IOException e) {
                Log.e("MyAsyncTask", e.getMessage(), e);
            }
        }
    }

    public void fetchApiData(View view, String jsonStr) throws IOException {
        try {

            // The results area is hidden and the list emptied first, so an error reply or parse
            // failure leaves no stale data from the previous PNR visible.
            listViewHeader.setVisibility(View.INVISIBLE);
            linearPnrDetail.setVisibility(View.INVISIBLE);
            passengerDetails.setAdapter(null);

            mPnrListList = new ArrayList<>();

            JSONObject jsonObj = new JSONObject(jsonStr);

            String resp = jsonObj.getString("response_code");
            // response_code is compared as text. Any value other than "200" only shows the message
            // ApiData maps it to and leaves the results hidden.
            if (!resp.equals("200")) {
                Toast.makeText(getBaseContext(), ApiData.getResponseMessage(resp), Toast.LENGTH_SHORT).show();

            } else {
                String dispPnrNo, trainName, fromCode, fromName, dispFromStn,
                        toCode, toName, dispToStn, boardCode, boardName, dispFromBoardStn,
                        reservUptoCode, reservUptoName, dispReservUptoStn, dateOfJonerey,
                        noOfPassnger, chartPrpd;


                dispPnrNo = pnrNo;
                viewPnrNo.setText("PNR: " + dispPnrNo);
                // debit is read only for the log line below.
                String debit = jsonObj.getString("debit");

                JSONObject train = jsonObj.getJSONObject("train");
                dispTrainNo = train.getString("number");
                trainName = train.getString("name");
                trainNo.setText(trainName + " (" + dispTrainNo + ")");

                dateOfJonerey = jsonObj.getString("doj");
                dateOfJoining.setText("DOJ: " + dateOfJonerey);

                // The value is compared as the text "true", so either a JSON boolean true or the
                // string "true" gives "Yes"; anything else gives "No".
                String charting = jsonObj.getString("chart_prepared").trim();
                if (charting.equals("true"))
                    chartPrpd = "Yes";
                else
                    chartPrpd = "No";
                chartingStatus.setText("Chart Prepared: " + chartPrpd);

                JSONObject frmStn = jsonObj.getJSONObject("from_station");
                fromName = frmStn.getString("name");
                fromCode = frmStn.getString("code");
                dispFromStn = fromName + " (" + fromCode + ")";

                JSONObject boardng = jsonObj.getJSONObject("boarding_point");
                boardName = boardng.getString("name");
                boardCode = boardng.getString("code");
                dispFromBoardStn = boardName + " (" + boardCode + ")";

                // The from view shows the boarding point rather than from_station, and the to view
                // below shows reservation_upto. The from_station and to_station names only reach
                // the log.
                fromStation.setText(boardName);

                JSONObject toStn = jsonObj.getJSONObject("to_station");
                toName = toStn.getString("name");
                toCode = toStn.getString("code");
                dispToStn = toName + " (" + toCode + ")";

                JSONObject reservUpto = jsonObj.getJSONObject("reservation_upto");
                reservUptoName = reservUpto.getString("name");
                reservUptoCode = reservUpto.getString("code");
                dispReservUptoStn = reservUptoName + " (" + reservUptoCode + ")";

                toStation.setText(reservUptoName);

                noOfPassnger = jsonObj.getString("total_passengers");
                noOfPassenger.setText("No.of Passenger: " + noOfPassnger);


                Log.i("fetchApiData()", "response_code:" + resp + ":debit:" + debit + ":dispTrainNo:" + dispTrainNo + ":trainName:" + trainName
                        + ":fromStn:" + dispFromStn + ":boardStn:" + dispFromBoardStn + ":toStn:" + dispToStn + ":rsvUpto:" + dispReservUptoStn
                        + ":chartPrepared:" + chartPrpd + ":doj:" + dateOfJonerey + ":totalPassengers:" + noOfPassnger);

                // passengers is read as a string and reparsed into a JSONArray.
                String passngrDet = jsonObj.getString("passengers");
                JSONArray jsonArray = new JSONArray(passngrDet);
                String currentStatus, dispCurrentStatus = "", no, bookingStatus, dispBookingStatus;

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jo = jsonArray.getJSONObject(i);
                    no = jo.getString("no");
                    currentStatus = jo.getString("current_status");
                    bookingStatus = jo.getString("booking_status");

                    // Each status is split on "/" into up to four positional parts: code, coach,
                    // berth and a fourth part. Missing parts stay "", so "CNF/B2/14" gives "CNF",
                    // "B2", "14", "".
                    String[] splitCurntStatus = currentStatus.split("/");
                    String currentBookingStatus = "", currentCoachPos = "", currentBerthNo = "", currentRacNo = "";
                    String[] splitBookingStatus = bookingStatus.split("/");
                    String bookingBookingStatus = "", bookingCoachPos = "", bookingBerthNo = "", bookingRacNo = "";

                    if (splitCurntStatus.length > 0)
                        currentBookingStatus = splitCurntStatus[0];
                    if (splitCurntStatus.length > 1)
                        currentCoachPos = splitCurntStatus[1];
                    if (splitCurntStatus.length > 2)
                        currentBerthNo = splitCurntStatus[2];
                    if (splitCurntStatus.length > 3)
                        currentRacNo = splitCurntStatus[3];

                    if (splitBookingStatus.length > 0)
                        bookingBookingStatus = splitBookingStatus[0];
                    if (splitBookingStatus.length > 1)
                        bookingCoachPos = splitBookingStatus[1];
                    if (splitBookingStatus.length > 2)
                        bookingBerthNo = splitBookingStatus[2];
                    if (splitBookingStatus.length > 3)
                        bookingRacNo = splitBookingStatus[3];


                    // Before charting, a passenger booked CNF who is not cancelled shows the
                    // booking coach and berth. With chart "No", booking "CNF/B2/14" and current
                    // "CNF/B3/20", the display is "CNF/B2/14". Otherwise CNF shows the current
                    // coach and berth, CAN shows "Cancelled", and RAC after charting shows coach
                    // and berth. Every other code shows itself with parts three and four.
                    if (chartPrpd.trim().equals("No") && !(currentBookingStatus.trim().equals("CAN")) && bookingBookingStatus.trim().equals("CNF"))
                        dispCurrentStatus = bookingBookingStatus + "/" + bookingCoachPos + "/" + bookingBerthNo;
                    else if (currentBookingStatus.trim().equals("CNF"))
                        dispCurrentStatus = currentBookingStatus + "/" + currentCoachPos + "/" + currentBerthNo;
                    else if (currentBookingStatus.trim().equals("CAN"))
                        dispCurrentStatus = "Cancelled";
                    else if (currentBookingStatus.trim().equals("RAC") && chartPrpd.trim().equals("Yes"))
                        dispCurrentStatus = currentBookingStatus + "/" + currentCoachPos + "/" + currentBerthNo;
                    else if (currentBookingStatus.trim().equals("RAC"))
                        dispCurrentStatus = currentBookingStatus + "/" + currentBerthNo + "/" + currentRacNo;
                    else
                        dispCurrentStatus = currentBookingStatus + "/" + currentBerthNo + "/" + currentRacNo;

                    // Booking status uses the same layout: CNF shows code/coach/berth, and
                    // anything else shows the code with parts three and four.
                    if (bookingBookingStatus.trim().equals("CNF"))
                        dispBookingStatus = bookingBookingStatus + "/" + bookingCoachPos + "/" + bookingBerthNo;
                    else if (bookingBookingStatus.trim().equals("RAC"))
                        dispBookingStatus = bookingBookingStatus + "/" + bookingBerthNo + "/" + bookingRacNo;
                    else
                        dispBookingStatus = bookingBookingStatus + "/" + bookingBerthNo + "/" + bookingRacNo;


                    // The first constructor argument is always 1 here.
                    mPnrListList.add(new PnrDetailPass(1, no, dispCurrentStatus, dispBookingStatus));
                }

                pnrAdapter = new PnrDetailPassAdapter(getApplicationContext(), mPnrListList);
                passengerDetails.setAdapter(pnrAdapter);
                listViewHeader.setVisibility(View.VISIBLE);
                linearPnrDetail.setVisibility(View.VISIBLE);
                //Insert PNR number into database
                try {
                    // dispCurrentStatus still holds the value from the last loop pass, so the
                    // history row gets the last passenger's status. With an empty passengers array
                    // it stays "".
                    insertIntoPnrDetails(pnrNo,dispCurrentStatus,dateOfJonerey);
                } catch (ParseException e) {
                    // A doj that does not match dd-MM-yyyy ends up here. The history row is
                    // skipped, but the screen keeps the fetched details.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            // Any missing key or malformed JSON lands here after the results were hidden, so the
            // user sees the same toast as for an empty reply.
            Log.i("fetchApiData()", "JSONException" + e);
            Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();
        }
    }
	
	/**
	 * Same check as the home screen: an active, connected network is required, and null counts as
	 * offline.
	 */
	public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //Method to insert PNR details into database
    public void insertIntoPnrDetails(String pnr,String status,String doj) throws ParseException {
        // The lookup chooses between inserting a new row and updating the existing one, since the
        // table has no key that would reject a repeated PNR.
        String selectQuery = "select pnr from pnr_details where pnr = ?";
        Cursor c = db.rawQuery(selectQuery, new String[]{pnr});
        //Insert into database only when given pnr data not present in the database
        if (c.getCount() == 0) {
            //Converting doj to milliseconds
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            // doj is stored as epoch milliseconds at local midnight of that day, written as a
            // string into the integer column.
            Date date = dateFormat.parse(doj);
            long dojMilliseconds = date.getTime();
            // New rows always get 'N' in isconfirmed; nothing in this class changes it.
            String insertQuery = "insert into pnr_details values(?,?,?,'N')";
            db.execSQL(insertQuery, new Object[]{pnr, status, String.valueOf(dojMilliseconds)});
        }else {
            //Update status only if given data is already present
            String updateQuery = "update pnr_details set status = ? where pnr = ?";
            // An existing row keeps its original doj and isconfirmed; only status is refreshed.
            db.execSQL(updateQuery, new Object[]{status, pnr});
        }
        c.close();

    }

    //Method to clear data associated with entered PNR number
    public void clear(View view){
        // The PNR is captured before the field is cleared below, so the Yes handler still deletes
        // the right row after the text is gone.
        final String pnr = txtPnrNo.getText().toString().trim();
        String selectQuery = "select pnr from pnr_details where pnr = ?";
        Cursor c = db.rawQuery(selectQuery, new String[]{pnr});
        //If present in the database, remove that entry
        if (c.getCount() != 0) {
            //Display dialog box for confirmation
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PnrDetail.this);
            builder.setMessage("Do you want to clear history of entered PNR no?");
            builder.setCancelable(true);
            builder.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The toast appears only when delete reports exactly one removed row.
                            if (db.delete("pnr_details","pnr=?",new String[]{pnr}) == 1) {
                                Toast.makeText(getBaseContext(), "History cleared for given PNR", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            builder.setNegativeButton(
                    "No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            android.app.AlertDialog alert11 = builder.create();
            alert11.show();
        }
        c.close();
        //Clear edittext
        txtPnrNo.setText("");
        txtPnrNo.requestFocus();
    }

    public void initializeDb() {
        // Opens or creates the private database "Mydb". The create statement only creates the
        // table when it is missing, so every onCreate can run it.
        db = openOrCreateDatabase("Mydb", PnrDetail.MODE_PRIVATE, null);
        // The columns are pnr and status text, doj as milliseconds, and an isconfirmed flag. There
        // is no primary key, so a single row per pnr depends on insertIntoPnrDetails checking
        // first.
        String dbTableCreate = "create table if not exists pnr_details("
                + "pnr varchar,"
                + "status varchar,"
                + "doj integer,"
                + "isconfirmed varchar"
                + ")";
        db.execSQL(dbTableCreate);
    }


}

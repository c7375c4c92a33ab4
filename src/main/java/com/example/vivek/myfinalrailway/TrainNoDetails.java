/*
 * Looks up a train's route and running days, shows them in a list, and lets the user keep
 * responses for offline use. A lookup goes findTrain → MyAsyncTask, which fetches JSON in the
 * background, → fetchApiData, which parses it into TrainDetailRoute rows for
 * TrainDetailRouteAdapter. Offline use goes through a local SQLite table keyed by "number name"
 * text. save stores the last successful response, the offline button replays a stored response
 * through fetchApiData, and clear deletes one entry. Static fields carry the last query, the last
 * good response and an incoming train from the train list screen. These fields outlive any single
 * instance of the activity.
 */
package com.example.vivek.myfinalrailway;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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

public class TrainNoDetails extends AppCompatActivity {

    /**
     * Set by TrainDetailListAdapter before this activity starts; onCreate consumes it and resets
     * it to an empty string.
     */
    static String calledValueTrainNo = "";
    LinearLayout linearTrainRunningDaysView,linearTrainRunningDaysValue;
    LinearLayout listViewHeader;
    EditText trainSchDetail;
    TextView tv;
    /**
     * param holds the train number for the current request and is read on the background thread in
     * MyAsyncTask.
     */
    static String res = "";
    static String param = "";
    AutoCompleteTextView txtTrainNo;
    TextView valueTrainName,viewRunningDays;

    private List<TrainDetailRoute> mTrainList;
    private ListView lvTrainDetail;
    private TrainDetailRouteAdapter trainAdapter;

    Button btnsubmit,btnSave,btnClear,btnOffline;
    /**
     * These hold the last response that had a 200 code and its "number name" key. findTrain blanks
     * the response first, so save has nothing to store after a failed lookup.
     */
    static String saveJsonStr = "";
    static String saveTrainNoName= "";

    private AdView mAdView1;
    private AdView mAdView2;

    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_no_details);

        // The database must be open before any button handler runs; it stays open until onDestroy
        // closes it.
        this.initializeDb();

        txtTrainNo = findViewById(R.id.txtTrainNo);
        valueTrainName = findViewById(R.id.valueTrainName);
        viewRunningDays = findViewById(R.id.viewTrainRunningDays);
        linearTrainRunningDaysView = findViewById(R.id.linearTrainRunningDaysView);

        lvTrainDetail = findViewById(R.id.trainSchDetail);
        btnsubmit = findViewById(R.id.btnFindTrain);
        btnSave = findViewById(R.id.btnSave);
        btnClear = findViewById(R.id.btnClearTrain);
        btnOffline = findViewById(R.id.btnOffline);
        listViewHeader = findViewById(R.id.linearListViewHeader);

        // Ads start
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView1 = findViewById(R.id.adView1);
        mAdView2 = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
        mAdView2.loadAd(adRequest);
        // Ads Ends here

        TrainNoDetails activity = this;
        // Load offline data saved for this app
        btnOffline.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Every saved key is listed. Keys are "number name" strings, so picking one fills
                // the text field with exactly the key that clear later matches.
                String query = "select trainno from train_details";
                Cursor cur = db.rawQuery(query, null);
                if (cur.getCount() != 0) {
                    // The array is sized from the cursor count and filled in cursor order, so
                    // dialog index "which" maps straight back to a row.
                    final String[] items = new String[cur.getCount()];
                    if (cur.moveToFirst()) {
                        int i = 0;
                        do {
                            items[i] = cur.getString(0); //retrive from db from 0 index
                            i++;
                        } while (cur.moveToNext());

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Saved Train");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String selecteditem = items[which];
                                txtTrainNo.setText(selecteditem);
                                int len = txtTrainNo.getText().length();
                                txtTrainNo.setSelection(len);
                                String query = "select apidata from train_details where trainno = ?";
                                Cursor cursor = db.rawQuery(query, new String[]{selecteditem});
                                if (cursor.getCount() != 0) {
                                    cursor.moveToFirst();
                                    String apiData = cursor.getString(0);
                                    // The stored JSON is replayed through the same parser as a
                                    // live response, with no network call. A stored 200 response
                                    // therefore also refills saveJsonStr and saveTrainNoName.
                                    TrainNoDetails.this.fetchApiData(new View(TrainNoDetails.this), apiData);
                                }
                                cursor.close();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } else Toast.makeText(getBaseContext(), "You have not saved any information for offline usage", Toast.LENGTH_SHORT).show();
                cur.close();
            }
        });

        valueTrainName.setVisibility(View.GONE);
        viewRunningDays.setVisibility(View.GONE);
        linearTrainRunningDaysView.setVisibility(View.GONE);

        /* *************** for autocomplete start **********************************/
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.allTrainNameList,
                android.R.layout.simple_list_item_1);
        txtTrainNo.setAdapter(adapter);
         /* *************** for autocomplete ends **********************************/

        if (!calledValueTrainNo.trim().equals("")) {
            txtTrainNo.setText(calledValueTrainNo);
            calledValueTrainNo = "";
            txtTrainNo.setVisibility(View.GONE);
            btnsubmit.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            btnClear.setVisibility(View.GONE);
            btnOffline.setVisibility(View.GONE);
            try {
                Log.i("onCreate()", "calledValueTrainNo" + calledValueTrainNo);
                findTrain(new View(TrainNoDetails.this));
            } catch (IOException e) {
                Log.i("onCreate", "JSONException:" + e);
            }
        }
    }

    public void findTrain(View v) throws IOException {
        saveJsonStr = "";
        // Only the leading token is sent as the train number. For example, "12345 Some Express"
        // splits on spaces to "12345"; a bare "12345" stays as it is.
        param = txtTrainNo.getText().toString();
        String[] strArr = param.split(" ");
        if (strArr.length > 1)
            param = strArr[0];

        Log.i("1. findTrain()","param"+param+":txtTrainNo.getText():"+txtTrainNo.getText());

        // A blank entry only shows a toast, and no request starts. saveJsonStr was still cleared
        // above, so save then reports no data.
        if (param.trim().equals(""))
            Toast.makeText(getBaseContext(), "Train No.is mandatory", Toast.LENGTH_SHORT).show();
        else {
            param = param.trim();
            new MyAsyncTask(v).execute();
        }
    }

    void fetchApiData(View v, String jsonStr) {
        // The previous result is cleared and hidden before parsing. Any failure path below
        // therefore leaves an empty screen instead of stale data; with a null jsonStr, nothing
        // more happens.
        valueTrainName.setText("");
        mTrainList = new ArrayList<TrainDetailRoute>();
        listViewHeader.setVisibility(View.INVISIBLE);
        lvTrainDetail.setAdapter(null);

        valueTrainName.setVisibility(View.GONE);
        viewRunningDays.setVisibility(View.GONE);
        linearTrainRunningDaysView.setVisibility(View.GONE);

        if (jsonStr!= null) {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                String response_code = obj.getString("response_code");
                Log.i("1. fetchApiData()---->","response_code:"+response_code);

                // Only the text "200" counts as success. Any other code is turned into a toast
                // message by ApiData.getResponseMessage, and nothing is shown or kept for saving.
                if (response_code.equals("200")) {
                    // The response is kept for save only after the code check. A later parse error
                    // can still leave it set even though the list stays empty.
                    saveJsonStr = jsonStr;
                    String debit = obj.getString("debit");

                    JSONObject objTrain = obj.getJSONObject("train");
                    String trainNo = objTrain.getString("number");
                    String trainName = objTrain.getString("name");
                    saveTrainNoName = trainNo+" "+trainName;

                    Log.i("fetchApiData()","response_code:"+response_code+":debit:"+debit+":trainNo:"+trainNo+":trainName:"+trainName);

                    valueTrainName.setText(trainName+"("+trainNo+")");
                    valueTrainName.setVisibility(View.VISIBLE);
                    viewRunningDays.setVisibility(View.VISIBLE);
                    listViewHeader.setVisibility(View.VISIBLE);
                    linearTrainRunningDaysView.setVisibility(View.VISIBLE);

                    // Each day whose runs value is "Y" adds its upper-cased code. For example,
                    // days {mon Y, tue N, wed Y} give "RUN: MON WED ".
                    JSONArray jsonDays = new JSONArray(objTrain.getString("days"));
                    String trainRunningDays="RUN: ";
                    for (int i = 0; i < jsonDays.length(); i++) {
                        JSONObject objDay = jsonDays.getJSONObject(i);
                        String code = objDay.getString("code");
                        String runs = objDay.getString("runs");
                        if(runs.equals("Y"))
                            trainRunningDays = trainRunningDays + code.toUpperCase()+" ";
                    }
                    viewRunningDays.setText(trainRunningDays);

                    Log.i("fetchApiData()","trainRunningDays"+trainRunningDays);

                    JSONArray jsonRoute = new JSONArray(obj.getString("route"));
                    // The stop loop ends just before the second stop whose distance is "0". For
                    // example, distances 0, 120, 300, 0, 50 give three rows: the first
                    // zero-distance stop is kept, and everything from the second one on is left
                    // out.
                    int zeroDistance = 0;
                    for (int i = 0; i < jsonRoute.length(); i++) {
                        JSONObject objRoute = jsonRoute.getJSONObject(i);
                        String scharr = objRoute.getString("scharr");
                        String schdep = objRoute.getString("schdep");
                        String distance = objRoute.getString("distance");
                        String day = objRoute.getString("day");

                        JSONObject objStation = objRoute.getJSONObject("station");
                        String code = objStation.getString("code");
                        String name = objStation.getString("name");

                        String stnName = name+" (" + code + ")";

                        if (distance.trim().equals("0"))
                            zeroDistance++;

                        if(zeroDistance == 2){
                            break;
                        }
                        // Rows get the station name without its code, with a fixed id of 1, and
                        // the day and times as the response's strings.
                        mTrainList.add(new TrainDetailRoute(1,day,name,scharr,schdep,distance));
                    }
                    // A new adapter wraps the freshly built list each time, replacing the one
                    // cleared at the start of this method.
                    trainAdapter = new TrainDetailRouteAdapter(getApplicationContext(), mTrainList);
                    lvTrainDetail.setAdapter(trainAdapter);

                } else
                    Toast.makeText(getBaseContext(), ApiData.getResponseMessage(response_code), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                Log.i("fetchApiData", "JSONException:" + e);
                Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * The progress dialog is built with the activity when the task object is created.
         * onPreExecute shows it and onPostExecute hides it, and both of those run on the UI
         * thread.
         */
        ProgressDialog dialog = new ProgressDialog(TrainNoDetails.this);
        boolean isInternet;
        String jsonStr = "";
        View v;

        MyAsyncTask(View v) {
            this.v = v;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Connectivity is checked first. With no active connected network, no request is made
            // and jsonStr stays "", and onPostExecute then shows the no-internet dialog.
            isInternet = isNetworkAvailable();
            // The request path embeds the train number from param, so findTrain must set param
            // before the task runs.
            String host = "api.railwayapi.com/v2/route/train/" + param + "/apikey/YOUR_API_KEY/";
            Log.i("MyAsyncTask()","host:"+host);
            if (isInternet) {
                jsonStr = ApiData.getApidata(host);
            }
            Log.i("MyAsyncTask()","jsonStr:"+jsonStr);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // One of three outcomes is chosen: no network shows a dialog, an empty or null body
            // shows a "server not responding" toast, and anything else is parsed. The progress
            // dialog is dismissed in every case.
            if (!isInternet) {
                new CommonGeneric().showDialog(TrainNoDetails.this, CommonGeneric.noInternetMessage);
            } else if (jsonStr == null || jsonStr.trim().equals("")) {
                Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();
            } else {
                fetchApiData(v, jsonStr);
            }
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network counts as offline, as does one that exists but is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // An option to save the data for offline usage. The train no and name are used as the key. If it exists the json string is replaced.
    public void save(View v) {
        String query="";
        // Saving needs both a key and a body from a 200 response. A failed or blank lookup leaves
        // nothing to store.
        if (saveTrainNoName.trim().equals("") || saveJsonStr.trim().equals(""))
            Toast.makeText(getBaseContext(),"No data to save", Toast.LENGTH_SHORT).show();
        else {
            query = "select trainno from train_details where trainno = ?";
            Cursor cur = db.rawQuery(query,new String[]{saveTrainNoName});
            // Checking for an existing key first keeps at most one row per "number name" key
            // written by this method: the first save inserts and later saves overwrite apidata.
            if (cur.getCount() == 0)
                db.execSQL("insert into train_details values(?,?)", new Object[]{saveTrainNoName, saveJsonStr});
            else db.execSQL("update train_details set apidata = ? where trainno = ?", new Object[]{saveJsonStr, saveTrainNoName});
            cur.close();
            Toast.makeText(getBaseContext(), "Data saved for offline use", Toast.LENGTH_SHORT).show();
        }
    }

    // Opens the database that holds the data saved for offline usage
    public void initializeDb(){
        // The database is private to the app. The table is created only if it is absent, so
        // opening the screen again keeps earlier saves.
        db = openOrCreateDatabase("Mydb", MODE_PRIVATE, null);
        // Columns are, in order, trainno then apidata, and the positional insert in save relies on
        // that order.
        db.execSQL("create table if not exists train_details(trainno varchar,apidata varchar)");
    }

    @Override
    protected void onDestroy() {
        // db is closed here, so dialog or button callbacks must not reach it after the activity is
        // destroyed.
        db.close();
        super.onDestroy();
    }

    //Option to clear the data saved for the entered train in edittext field
    public void clear(View v){
        // The field's trimmed text is used as the key. It must equal a saved "number name" key
        // exactly, so a bare train number finds nothing.
        final String trainNo = txtTrainNo.getText().toString().trim();
        String query = "select trainno from train_details where trainno = ?";
        Cursor c = db.rawQuery(query,new String[]{trainNo});
        if(c.getCount() != 0){
            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(TrainNoDetails.this);
            alertDialogBuilder.setMessage("Do you want to clear saved data of entered train no?");
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Rows are deleted only after the user confirms. The toast appears only when
                    // exactly one row was removed.
                    int delCount = db.delete("train_details", "trainno=?", new String[]{trainNo});
                    if(delCount == 1)
                        Toast.makeText(getBaseContext(), "History cleared for entered train", Toast.LENGTH_SHORT).show();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            android.app.AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        c.close();
        // The text field is emptied right away in every case, whether or not a saved entry was
        // found or the dialog is still open; the dialog keeps its own copy of the key in trainNo.
        txtTrainNo.setText("");
    }
}

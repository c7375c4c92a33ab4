/*
 * Lets the user pick a date and lists the trains cancelled on that date, fetched from the railway
 * API, between two banner ads. findTrain checks the date and stores it in the static param, then
 * starts MyAsyncTask. The task checks connectivity and fetches through ApiData in the background.
 * Back on the UI thread it shows a no-internet dialog, passes the JSON to fetchApiData or shows a
 * toast. fetchApiData resets the list and count, then either builds CanTrn items into a new
 * CanTrnAdapter or shows the message from ApiData.getResponseMessage for a code other than 200.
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

public class CancelledTrain extends AppCompatActivity  {
	/**
	 * Static, so MyAsyncTask reads the date that findTrain most recently stored; all instances of
	 * the activity share it.
	 */
	static String param="";
	static String res="";
	EditText journeyDate;
	ListView cancelledTrainDetail;
	Calendar myCalendar;
	TextView noOfCancelTrain;
	LinearLayout linearCanTrainInfo;
	private AdView mAdView1;
	private AdView mAdView2;
	private List<CanTrn> mCanTrnList;
	private CanTrnAdapter canTrnAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancelled_train);
		journeyDate = (EditText) findViewById(R.id.journeyDate);

		cancelledTrainDetail = (ListView) findViewById(R.id.cancelledTrainDetail);
		linearCanTrainInfo = (LinearLayout) findViewById(R.id.linearCanTrainInfo);
		noOfCancelTrain = (TextView) findViewById(R.id.noOfCancelTrain);

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

		mAdView1 = (AdView) findViewById(R.id.adView1);
		mAdView2 = (AdView) findViewById(R.id.adView2);

		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView1.loadAd(adRequest);
		mAdView2.loadAd(adRequest);

		setCurrentDate();
		
	}

	public void setDate(View v) 
    {
        // Reset on each call, so the picker always opens on today's date, not on the date shown in
        // the field.
        myCalendar = Calendar.getInstance();
		
        DatePickerDialog.OnDateSetListener datepickerdialog = new DatePickerDialog.OnDateSetListener() {

            @Override
			public void onDateSet(DatePicker view, int year,  int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so the value is set
                // unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                
                // Locale.US keeps the digits ASCII, because this text becomes the date segment of
                // the request path.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
                journeyDate.setText( sdf.format(myCalendar.getTime()));
                	                
            }

        };
        new DatePickerDialog(CancelledTrain.this, datepickerdialog, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
	public void clear(View v)
	{
		journeyDate.setText("");
		// The field is blanked and then refilled, so after clear it shows today's date, not an
		// empty field.
		setCurrentDate();
		journeyDate.requestFocus();
		
		
	}
	public void setCurrentDate()
	{
		myCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
		journeyDate.setText( sdf.format(myCalendar.getTime()));
		
	}
	
	public void findTrain(View v) throws IOException 
	{
		param=journeyDate.getText().toString();//date
		Log.i("findTrain()", "param:"+param+":");
		if(param.trim().equals(""))
		{
			Toast.makeText(getBaseContext(), "Date is mandatory",
                    Toast.LENGTH_SHORT).show();
			
			return;
		}
		// The trimmed value is what the request path uses.
		param=param.trim();	
		
        new MyAsyncTask(v).execute();
		
	}

	void fetchApiData(View view, String jsonStr) 
	{
			
			 if (jsonStr != null)
			 {
				 try 
				 {
					 JSONObject jsonObj = new JSONObject(jsonStr);
					 // Earlier results are cleared before the response code is checked, so a
					 // response other than 200 leaves an empty list.
					 cancelledTrainDetail.setAdapter(null);				
					 linearCanTrainInfo.setVisibility(View.INVISIBLE);
					 noOfCancelTrain.setText("");
					 
					 mCanTrnList=new ArrayList<CanTrn>();					

					String  response_code = jsonObj.getString("response_code");

					if (response_code.equals("200")) 
					{
						String debit = jsonObj.getString("debit");
						String total = jsonObj.getString("total");
						Log.i("fetchApiData()", "response_code:"+response_code+":debit:"+debit+":total:"+total);
						JSONArray  trains = new JSONArray(jsonObj.getString("trains"));
						linearCanTrainInfo.setVisibility(View.VISIBLE);
						// The count shown comes from the array length, not from the "total" field,
						// which is only logged.
						noOfCancelTrain.setText("No of Cancelled Train: "+Integer.toString(trains.length()));
						for (int i = 0; i < trains.length(); i++) 
						{
							JSONObject res = trains.getJSONObject(i);
							
							String  start_time = res.getString("start_time");
							String  number = res.getString("number");
							String  name = res.getString("name");
							
							
							String  ch_type = res.getString("type");
							
							JSONObject  source = res.getJSONObject("source");
							String  source_name = source.getString("name");
							String source_code=source.getString("code");
							// source_code is reused to hold the display form "Name (CODE)".
							source_code = source_name + " ("+source_code+")";
							
							JSONObject  dest = res.getJSONObject("dest");
							String dest_name = dest.getString("name");
							String dest_code=dest.getString("code");
							dest_code = dest_name + " ("+dest_code+")";
							name=name+"("+number+")";
							
							// Each entry gets id 1, which CanTrnAdapter stores as the row tag.
							mCanTrnList.add(new CanTrn(1, name, source_code, dest_code, "Date: "+start_time, ch_type));
							
					
							
						}
						canTrnAdapter = new CanTrnAdapter(getApplicationContext(), mCanTrnList);
						cancelledTrainDetail.setAdapter(canTrnAdapter);
						
					} 
					else
					{
						String disp_response_message = ApiData.getResponseMessage(response_code);
                        Toast.makeText(getBaseContext(), disp_response_message,
                                Toast.LENGTH_SHORT).show();
						
					}	

				 } 
				 catch (JSONException e) 
				 {
					Log.i("fetchApiData", "JSONException:"+e);
					Toast.makeText(getBaseContext(), "Server not responding..,Please try again", Toast.LENGTH_SHORT).show();
				 }

				
			}
			
	}	 


	public boolean isNetworkAvailable() 
	{
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}	

	 // class to call api and set adapter in background
	private class MyAsyncTask extends AsyncTask<Void, Void, Void> 
	{
        /**
         * Stays "" if there is no network, because the fetch is skipped.
         */
        String jsonStr="";
        ProgressDialog dialog = new ProgressDialog(CancelledTrain.this);
        boolean isInternet;
        View view;
        MyAsyncTask(View v)
        {
        	this.view=v;
        }
         
        @Override
        protected void onPreExecute() 
        {
            dialog.setMessage("Loading...");
            dialog.show();
            super.onPreExecute();
        }
 
        @Override
        protected Void doInBackground(Void... params) {
        	// Connectivity is checked on the background thread; onPostExecute reads the result.
        	isInternet=isNetworkAvailable();
        	String host = "api.railwayapi.com/v2/cancelled/date/"+param+"/apikey/YOUR_API_KEY/";
        	// Only the part of the host before /apikey/ is logged, so the key segment is left out
        	// of this log line.
        	Log.i("MyAsyncTask()", "host:"+host.substring(0, host.indexOf("/apikey/")));
        	if(isInternet)
        		jsonStr=ApiData.getApidata(host);
        	Log.i("MyAsyncTask()", "jsonStr:"+jsonStr);
        
            return null;
        }
 
        @Override
        protected void onPostExecute(Void result) {
        	
        	// The network check comes first, then an empty body; either case shows a message
        	// instead of parsing.
        	if(!isInternet)
        		new CommonGeneric().showDialog(CancelledTrain.this,CommonGeneric.noInternetMessage);
        	else if (jsonStr!=null && !(jsonStr.trim().equals("")))
        		fetchApiData(view, jsonStr);
        	else
        		Toast.makeText(getBaseContext(), "Server not responding..,Please try again",
                        Toast.LENGTH_SHORT).show();
        	
		    // The progress dialog is dismissed after any of the three outcomes.
		    if (dialog != null && dialog.isShowing()) 
		    {
		        dialog.dismiss();
		    }
           
        }
    }

}

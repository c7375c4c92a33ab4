/*
 * Rechecks each saved PNR that is still pending, fetches its current status from a railway web API
 * and posts a notification for each PNR that has a status and a journey date of today or later.
 * onReceive calls goAsync and does all work on a new thread, which opens the "Mydb" database into
 * the shared field db that getPnrDetails and updatePnrDetails use. getPnrStatus gets the JSON
 * through ApiData, and fetchApiData turns it into one status string per passenger. getTodaydate
 * supplies today's midnight to compare with the stored journey date. A PNR whose status holds
 * neither WL nor RAC is flagged confirmed so later runs skip it.
 */
package com.example.vivek.myfinalrailway;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AlarmService extends BroadcastReceiver {
	/**
	 * Opened at the start of the worker thread in onReceive and closed at its end; getPnrDetails
	 * and updatePnrDetails read this field, so they only work between those two points.
	 */
	SQLiteDatabase db;
	@Override
	public void onReceive(final Context context, Intent intent) {
		// The PNRs are checked over the network in the background; the broadcast ends when that is done
		final PendingResult pendingResult = goAsync();
		new Thread(new Runnable() {
			public void run() {
				// Creating the table if missing lets the query below run even before any PNR has
				// been stored.
				db = context.openOrCreateDatabase("Mydb", Context.MODE_PRIVATE, null);
				db.execSQL("create table if not exists pnr_details(pnr varchar,status varchar,doj integer,isconfirmed varchar)");
		
				// Cursor columns are 0 pnr, 1 status and 2 doj; doj is read as a long and compared
				// against millisecond timestamps.
				Cursor c = getPnrDetails();
				if(c.getCount()!= 0)
				{
					String pnr;
					// todaysdate starts at 0, so if getTodaydate fails on the first row, any
					// non-negative doj passes the date test below.
					long pnrdoj,todaysdate=0;
					c.moveToFirst();
					String pnrStatus="";
					do
					{
						pnr=c.getString(0);
						pnrdoj=c.getLong(2);
						// A network or JSON failure is only logged, and the row is still evaluated
						// below with the values the variables currently hold.
						try {
							pnrStatus = getPnrStatus(pnr);
							try {
								todaysdate = getTodaydate();
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}				
				
						// Nothing is shown for an empty status or a past journey; for example, a
						// doj of yesterday's midnight is less than today's midnight, so the row is
						// skipped.
						if(!pnrStatus.trim().equals("") && pnrdoj>=todaysdate)
						{
							// A status such as "CNF/B2/34" contains neither WL nor RAC, so the row
							// is flagged 'Y' and getPnrDetails drops it on later runs; a WL or RAC
							// status stays pending. The notification is posted in both cases.
							if(!pnrStatus.contains("WL") && !pnrStatus.contains("RAC"))
								updatePnrDetails(pnr);
							showNotification(context,pnr,pnrStatus,pnrdoj,todaysdate);					
						}
				
				
					}while(c.moveToNext());
				}
				c.close();
				db.close();
				// Called only after the cursor and database are closed, which ends the async
				// broadcast begun by goAsync.
				pendingResult.finish();
			}
		}).start();
	}

	public Cursor getPnrDetails()
	{
		// Excludes rows whose stored status contains CNF, rows stored as 'Cancelled' and rows
		// already flagged isconfirmed 'Y'.
		return db.rawQuery("select pnr,status,doj from pnr_details where status  not like '%CNF%' and " +
							" status <> 'Cancelled' and isconfirmed = 'N' ",null);
	}
	public void showNotification(Context context,String pnr,String status,long pnrdoj,long todaysdate) {
	
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationlargelogo);
		
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The current time cast to int is used both as the PendingIntent request code and as the
		// notification id, so calls made in different milliseconds get separate notifications
		// instead of replacing one another.
		int uniqueInt = (int) System.currentTimeMillis();
		PendingIntent pIntent=PendingIntent.getActivity(context, uniqueInt, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		int color = Color.parseColor("#FF1C00"); 

		
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

	
		
		
		Notification nNotification;
		// setColor is only available from Lollipop, so older versions build the same notification
		// without the accent colour.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		 nNotification=new Notification.Builder(context).
					setSmallIcon(R.drawable.appnotificationlogo).setLargeIcon(bm).
					setContentTitle("PNR: " + pnr).
					setStyle(new Notification.BigTextStyle().bigText("Current Status: " + status)).
					setAutoCancel(true).
					setColor(color).
					setContentIntent(pIntent).
					setSound(notification).build();
		}
		else
		{
			 nNotification=new Notification.Builder(context).
					setSmallIcon(R.drawable.appnotificationlogo).setLargeIcon(bm).
					setContentTitle("PNR: " + pnr).
					setStyle(new Notification.BigTextStyle().bigText("Current Status: " + status)).
					setAutoCancel(true).
					setContentIntent(pIntent).
					setSound(notification).build();
		}
		



 		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(uniqueInt, nNotification);

	}

	public String getPnrStatus(String pnr) throws IOException {
		String host = "api.railwayapi.com/v2/pnr-status/pnr/"+pnr+"/apikey/YOUR_API_KEY/";
		String jsonStr=ApiData.getApidata(host);
		return fetchApiData (jsonStr);  

	}

	// builds the display status of every passenger, joined by " - "
	public String fetchApiData(String jsonStr) throws IOException {
		// Stays "" when response_code is not "200" or when any required key is missing, and the
		// caller treats "" as having no status.
		String finalResult="";
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			

			String response_code = jsonObject.getString("response_code");

			if (response_code.equals("200")) {

				// These fields are read only for the log line below, but a missing key still
				// throws and discards the whole result.
				String debit = jsonObject.getString("debit");

				JSONObject train = jsonObject.getJSONObject("train");
				String number = train.getString("number");
				String name = train.getString("name");
				String doj = jsonObject.getString("doj");
				String chart_prepared;
				if (jsonObject.getString("chart_prepared").trim().equals("true"))
				{
					chart_prepared = "Yes";
				}
				else
				{
					chart_prepared = "No";
				}


				JSONObject from_station = jsonObject
						.getJSONObject("from_station");

				String fromStn = from_station.getString("name") + " ("
						+ from_station.getString("code")

				+ ")";

				JSONObject boarding_point = jsonObject
						.getJSONObject("boarding_point");

				String boardStn = boarding_point.getString("name") + " ("
						+ boarding_point.getString("code")

				+ ")";

				JSONObject to_station = jsonObject
						.getJSONObject("to_station");

				String toStn = to_station.getString("name") + " ("
						+ to_station.getString("code")

				+ ")";

				JSONObject reservation_upto = jsonObject
						.getJSONObject("reservation_upto");

				String rsvUpto = reservation_upto.getString("name") + " ("
						+ reservation_upto.getString("code")

				+ ")";

				String total_passengers = jsonObject
						.getString("total_passengers");

				Log.i("fetchApiData()",
				"response_code:"+response_code+
						":debit:"+debit+":dispTrainNo:"+number+":trainName:"+name+
						":fromStn:"+fromStn+":boardStn:"+boardStn+":toStn:"+toStn+
						":rsvUpto:"+rsvUpto+":chartPrepared:"+chart_prepared+
						":doj:"+doj +":totalPassengers:"+total_passengers);


				// passengers is read as a string and then parsed again into an array.
				JSONArray passengers = new JSONArray(
						jsonObject.getString("passengers"));


				for (int i = 0; i < passengers.length(); i++) {
					JSONObject res = passengers.getJSONObject(i);
					// The value is not used, but a missing "no" key still throws JSONException.
					res.getString("no");
					String current_status = res.getString("current_status");
					String booking_status = res.getString("booking_status");


					// A status such as "CNF/B2/34/GN" splits into CNF, B2, 34 and GN; parts that
					// are missing stay "".
					String[] current_status_array = current_status
							.split("\\/");
					String[] booking_status_array = booking_status.split("\\/");
					
					String ocs = "";
					String occoach = "";
					String ocberth = "";
					String ococcupation = "";

					String bcs = "";
					String bccoach = "";
					String bcberth = "";
					String bcoccupation = "";

					String disp_status = "";

					if (current_status_array.length > 0)
					{
						ocs = current_status_array[0];
					}
					if (current_status_array.length > 1)
					{
						occoach = current_status_array[1];
					}
					if (current_status_array.length > 2)
					{
						ocberth = current_status_array[2];
					}
					if (current_status_array.length > 3)
					{
						ococcupation = current_status_array[3];
					}

					if (booking_status_array.length > 0)
					{
						bcs = booking_status_array[0];
					}
					if (booking_status_array.length > 1)
					{
						bccoach = booking_status_array[1];
					}
					if (booking_status_array.length > 2)
					{
						bcberth = booking_status_array[2];
					}
					if (booking_status_array.length > 3)
					{
						bcoccupation = booking_status_array[3];
					}
					
					// Before the chart is prepared, a booking that was confirmed and is not
					// cancelled shows the booked coach and berth. For example, booking "CNF/B2/34"
					// gives "CNF/B2/34" whatever the current coach is.
					if (chart_prepared.trim().equals("No")
							&& !ocs.trim().equals("CAN")
							&& bcs.trim().equals("CNF"))
					{
						disp_status = bcs + "/" + bccoach + "/" + bcberth;
					}
					else if (ocs.trim().equals("CNF"))
					{
						// After the first rule, a current CNF status shows the current coach and
						// berth.
						disp_status = ocs + "/" + occoach + "/" + ocberth;
					}
					else if (ocs.trim().equals("CAN"))
					{
						disp_status = "Cancelled";
					}
					else if (ocs.trim().equals("RAC")
							&& chart_prepared.trim().equals("Yes"))
					{
						disp_status = ocs + "/" + occoach + "/" + ocberth;
					}
					else if (ocs.trim().equals("RAC"))
					{
						// Before the chart, RAC and all statuses that are not CNF or CAN use parts
						// 0, 2 and 3 and skip the coach part.
						disp_status = ocs + "/" + ocberth + "/" + ococcupation;
					}
					else
					{
						disp_status = ocs + "/" + ocberth + "/" + ococcupation;
					}
					
					
					String disp_booking_status;
					if(bcs.trim().equals("CNF"))
					{
						disp_booking_status = bcs + "/" + bccoach + "/" + bcberth;
					}
					else if(bcs.trim().equals("RAC"))
					{
						disp_booking_status = bcs + "/" + bcberth + "/" + bcoccupation;
					}
					else
					{
						disp_booking_status = bcs + "/" + bcberth + "/" + bcoccupation;
					}
					
					// Passengers are joined in array order; two confirmed passengers give, for
					// example, "CNF/B2/34 - CNF/B2/35".
					if(finalResult.trim().equals(""))
						finalResult=finalResult+disp_status;
					else
						finalResult=finalResult+" - "+disp_status;

				}

			}
			
		} catch (JSONException e) {
			Log.i("fetchApiData()","JSONException"+e);
		}
		return finalResult;
		
	}
	
	/**
	 * Formats the current time as dd-MM-yyyy and parses it back, which drops the time of day. For
	 * example, 14:30 becomes 00:00 of the same day in the default time zone, returned in
	 * milliseconds.
	 */
	public long getTodaydate() throws ParseException {
		Calendar myCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		String today = sdf.format(myCalendar.getTime());
		SimpleDateFormat ft = new SimpleDateFormat("dd-MM-yyyy");
		Date todayMidnight = ft.parse(today);
		return todayMidnight.getTime();
	}

	public void updatePnrDetails(String pnr)
	{
		// The PNR is bound as a parameter rather than concatenated into the SQL.
		db.execSQL("update pnr_details set isconfirmed = 'Y' where pnr = ?", new Object[] { pnr });
	}
}

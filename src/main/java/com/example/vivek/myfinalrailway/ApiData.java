/*
 * Performs a blocking HTTPS GET for a host path and returns the response body, and maps API
 * response codes to messages for the user. getApidata runs the request on a new thread and joins
 * it, so the calling thread waits until the request finishes or times out. Every failure path
 * leaves the result as "".
 */
package com.example.vivek.myfinalrailway;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiData  {
	public static String getApidata(final String host)
	{
		// each call has its own result, as calls from several threads may run at once
		final String[] result = {""};
		Runnable  runnable=new Runnable()
		{
	        public void run()
	        {		        	
				HttpURLConnection conn = null;
				try 
				{
					try
					{					
							
						conn = (HttpURLConnection) new URL("https://" + host).openConnection();
						conn.setRequestProperty("Connection", "close");
						// The connect timeout is 5 s, and each read waits at most 10 s.
						conn.setConnectTimeout(5 * 1000);
						conn.setReadTimeout(10 * 1000);
						conn.setRequestMethod("GET");
						conn.connect();
						
		                int rc = conn.getResponseCode();
		                // For a non-200 reply the method returns with result still "", and the
		                // finally block still disconnects.
		                if (rc != HttpURLConnection.HTTP_OK)
		                {
		                    return;
		                }

						try (BufferedReader reader = new BufferedReader(new InputStreamReader(
									conn.getInputStream()))) {

								StringBuilder output = new StringBuilder();
								String line;

								while ((line = reader.readLine()) != null) {
									// Every line, including the last, is followed by '\n', so the
									// body keeps a trailing newline.
									output.append(line).append('\n');

								}
								Log.i("getApidata()", "result:" + output.toString());

								result[0] = output.toString();

						} 	
						catch (Exception ex)
						{
							 Log.e("my Reader Exception", ex.getMessage(), ex);
						}	
		
					}
					catch(Exception ex)
					{
						 Log.e("my Url exception", ex.getMessage(), ex);
						  return;
					}
				
				}
				catch (Exception e) 
				{
						e.printStackTrace();
				}
				finally
				{
					if (conn != null)
						conn.disconnect();
				}
		     
	        }
	    };
  
	    Thread mythread=new Thread(runnable);
	    mythread.start();

	    try 
	   {
	       // If the wait is interrupted, the method returns whatever result[0] holds at that
	       // moment, which may still be "".
	       mythread.join();
	   }
	   catch (InterruptedException ex) 
	   {
		   Log.e("my Thread Exception",ex.getMessage(),ex); 
	   }	  
		
		return result[0];
	}
	
	public static String getResponseMessage(String strerrorCode)
	{
		String responseMessage;
		
		// Each code is trimmed before comparison, so " 221" also matches; any code not listed
		// falls through to the generic server message.
		if(strerrorCode.trim().equals("210"))
			responseMessage = "Train doesn’t run on the date queried";
        else if(strerrorCode.trim().equals("211"))
        	responseMessage = "Train doesn’t have journey class queried";
        else if(strerrorCode.trim().equals("220"))
        	responseMessage = "Flushed PNR";
        else if(strerrorCode.trim().equals("221"))
        	responseMessage = "Invalid PNR";       
        else if(strerrorCode.trim().equals("230"))
        	responseMessage = "Date chosen for the query is not valid for the given inputs";       
        else if(strerrorCode.trim().equals("404"))
        	responseMessage = "Invaid Input";
        else if(strerrorCode.trim().equals("405"))
        	responseMessage = "Data couldn’t be loaded on our servers. Request couldn’t go through";
        else if(strerrorCode.trim().equals("502"))
        	responseMessage = "Invalid arguments passed";        
        else
        	responseMessage = "Server not responding..,Please try again";
		return responseMessage;
	}

}

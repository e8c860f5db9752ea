/*
 * Searches for surveys near the map centre and radius held in static fields of
 * SearchLbsMapsActivity, using the session key from LoginScreen. Each public entry point stores a
 * callback and starts an AsyncTask. The task posts the form request on a worker thread and passes
 * the result to that callback on the UI thread. getSurveyLocationPos returns the raw "surveys"
 * JSON array. getSurveyListFromLocation returns a list of subject and incentive pairs with
 * case-insensitive duplicate subjects removed. Both tasks build their HTTP client through
 * getNewHttpClient.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ps.screenmanager.dto.LbsSearchDto;
import com.ps.screenmanager.util.BuildString;

import com.ps.screenmanager.view.LoginScreen;
import com.ps.screenmanager.view.SearchLbsMapsActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadSearchLBS {
	/**
	 * Set by getSurveyLocationPos just before its task starts, and called from that task's
	 * onPostExecute.
	 */
	private ResponseListener responseListener; 
	/**
	 * Set by getSurveyListFromLocation just before its task starts, and called by LongOperation1
	 * when it finishes.
	 */
	private ResponseListener1 responseListener1;
	/**
	 * Kept across searches: a successful LongOperation1 replaces it, and a failed one returns
	 * whatever it already holds, empty at first.
	 */
	ArrayList<LbsSearchDto> surveyList = new ArrayList<LbsSearchDto>();
	/**
	 * Builds a client with HTTP/1.1 and UTF-8 content, plain sockets on port 80 and the default
	 * SSL socket factory on 443, behind a thread-safe connection manager.
	 */
	public HttpClient getNewHttpClient()
	{
		try 
		{
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} 
		catch (Exception e)
		{
			// If any setup step throws, a default client with its own connection settings is
			// returned instead, so callers always get a client.
			return new DefaultHttpClient();
		}
	}
	/**
	 * Keeps the first record for each subject, compared ignoring case. For example, subjects
	 * "Cafe", "cafe" and "Shop" produce two entries, Cafe and Shop, with Cafe's incentives.
	 */
	private ArrayList<LbsSearchDto> GetParsedSurveyNames(JSONArray recordObject)throws JSONException 
	{
		ArrayList<LbsSearchDto> parsedSurveyList = new ArrayList<LbsSearchDto>();
		for(int i=0;i<recordObject.length();i++)
		{
			boolean surExists = false;
			JSONObject e = recordObject.getJSONObject(i);
			LbsSearchDto locatinBased = new LbsSearchDto();
			
			locatinBased.setSubject(e.getString("subject"));
			locatinBased.setIncentives(e.getString("incentives"));
			
			// skip subjects that are already in the list
			for(int j=0;j<parsedSurveyList.size();j++)
			{
				// Checks against entries already kept, so cost grows with the square of the record
				// count, and the scan continues even after a match is found.
				if(parsedSurveyList.get(j).getSubject().equalsIgnoreCase(e.getString("subject")))
				{
					surExists =true;
				}
			
			}

			if(surExists==false)
			{
				parsedSurveyList.add(locatinBased);
			}

		}

		return parsedSurveyList;
	}
	public interface ResponseListener{
		void onreceive(JSONArray result);
	}
	public interface ResponseListener1{
		void onreceive1(ArrayList<LbsSearchDto> result);
	}
	/**
	 * Returns the server's "surveys" array unchanged; an empty array stands for any failure.
	 */
	private class LongOperation extends AsyncTask<String, Void, JSONArray> 
	{
		@Override
		protected JSONArray doInBackground(String... params) 
		{
			InputStream inputStream = null;
			String responseString = "";
			JSONArray surveyRecord = new JSONArray();
			// Centre, radius and session key are read from static fields when the task runs, not
			// when it is requested.
			double longi=SearchLbsMapsActivity.LON_CENTERr;
			double lati=SearchLbsMapsActivity.LAT_CENTERr;
			String sec=LoginScreen.paneListid;
			String postURL = "https://mportal.example/api.php?method=searchSurveyByLatLng";
			HttpPost post = new HttpPost(postURL);
			HttpClient client = getNewHttpClient();
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			// All four values are sent as JSON strings; a centre of 12.5, 77.6 with radius 5 gives
			// "longitude":"77.6","radius":"5","latitude":"12.5".
			String strval = "\"seskey\":\""+sec+"\",\"longitude\":\""+longi+"\",\"radius\":\""+SearchLbsMapsActivity.radius+"\",\"latitude\":\""+lati+"\"";
			String dataValue = "{\"postvalues\":{"+strval+"}}";
			data.add(new BasicNameValuePair("data",dataValue));
			try 
			{
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(data,"UTF-8");
				post.setEntity(ent);
				HttpResponse responsePOST = client.execute(post);
				HttpEntity e = responsePOST.getEntity();
				inputStream = e.getContent();
				responseString = new BuildString().inputStreamToString(inputStream).toString();
				Log.d("The survey name response String-------", responseString);
				JSONObject jsonObject = new JSONObject(responseString);
				boolean success = jsonObject.getBoolean("success");
				// A false "success" or any caught exception leaves the empty array created above.
				if (success) 
				{
					surveyRecord = jsonObject.getJSONArray("surveys");
					
				}	
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			catch (ClientProtocolException e) 
			{
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			return surveyRecord;
		}
		@Override
		protected void onPostExecute(JSONArray result) 
		{
			// Runs on the UI thread; the listener must have been set by getSurveyLocationPos.
			responseListener.onreceive(result);
		}
		@Override
		protected void onPreExecute() 
		{

		}
		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}//end LongOperation

	/**
	 * Stores the callback and starts the request; the search area comes from the static map
	 * fields, not from the arguments.
	 */
	public void getSurveyLocationPos(Context context,ResponseListener responseListener)
	{
		this.responseListener = responseListener;
		new LongOperation().execute("");
	}


	/**
	 * Same request as LongOperation, but the reply is reduced to de-duplicated subject and
	 * incentive pairs before reaching the callback.
	 */
	private class LongOperation1 extends AsyncTask<String, Void, ArrayList<LbsSearchDto>> 
	{

		@Override
		protected ArrayList<LbsSearchDto> doInBackground(String... params) 
		{
			try 
			{
				InputStream inputStream = null;
				double longi=SearchLbsMapsActivity.LON_CENTERr;
				double lati=SearchLbsMapsActivity.LAT_CENTERr;
				String radius=SearchLbsMapsActivity.radius;
				String sec=LoginScreen.paneListid;
				String postURL = "https://mportal.example/api.php?method=searchSurveyByLatLng";
				HttpPost post = new HttpPost(postURL);
				HttpClient client = getNewHttpClient();
				List<NameValuePair> data = new ArrayList<NameValuePair>();
				// Builds the same body text as LongOperation, except that the radius is read into
				// a local variable first.
				String strval = "\"seskey\""+":"+"\""+sec+"\""+","+"\"longitude\""+":"+"\""+longi+"\""+","+"\"radius\""+":"+"\""+radius+"\""+","+"\"latitude\""+":"+"\""+lati+"\"";
				String dataValue = "{\"postvalues\":{"+strval+"}}";
				data.add(new BasicNameValuePair("data",dataValue));
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(data,"UTF-8");
				post.setEntity(ent);
				HttpResponse responsePOST = client.execute(post);

				HttpEntity e = responsePOST.getEntity();
				inputStream = e.getContent();
				String responseString = new BuildString().inputStreamToString(inputStream).toString();
				Log.d("responseString--------------------------------------", "responseString--------"+responseString);
				if(LoginScreen.LOG_MESSAGE==1)
				Log.d("LoadSearchLBS-getSurveyListFromLocation", "############### response from server : "+responseString+" ###############");

				JSONObject jsonObject = new JSONObject(responseString);
				boolean success = jsonObject.getBoolean("success");
				
				if (success) 
				{
					JSONArray recordObject = jsonObject.getJSONArray("surveys");
					// Only a successful reply replaces the shared list; otherwise the previous
					// search's list stays in place.
					surveyList = GetParsedSurveyNames(recordObject);
					
				}


			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			// Returns the shared field itself, so the callback receives the list object that later
			// searches may replace.
			return surveyList;
		}
		@Override
		protected void onPostExecute(ArrayList<LbsSearchDto> result) 
		{

			// Delivered on the UI thread to the callback stored by getSurveyListFromLocation.
			responseListener1.onreceive1(result);
		}
		@Override
		protected void onPreExecute() 
		{
			
		}
		@Override
		protected void onProgressUpdate(Void... values) 
		{
			

		}

	}

	/**
	 * Each call replaces the previous callback, so a result from an earlier task arriving later
	 * goes to the newest listener.
	 */
	public void getSurveyListFromLocation(ResponseListener1 responseListener1)
	{
		this.responseListener1 = responseListener1;
		new LongOperation1().execute("");
	}
	}

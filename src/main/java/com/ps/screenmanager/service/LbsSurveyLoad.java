/*
 * Asks the server which location-based surveys are available at a given position and parses them
 * into Surveydto records. The constructor fixes the session key and coordinates; loadLBSSurvey
 * builds a JSON request from them, posts it and passes the "surveys" array to getParsedFrom.
 * Parsing also writes each record's force_location value to shared preferences, so other screens
 * can read it later. Both methods work on the parsedSurveyList field, which is what the load
 * returns.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ps.screenmanager.dto.Surveydto;
import com.ps.screenmanager.network.ApiCalls;
import com.ps.screenmanager.view.LoginScreen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lbs Survey Load 
 */
public class LbsSurveyLoad 
{
		private ArrayList<Surveydto> parsedSurveyList;
		private Context context;
		/**
		 * Public and read on every load, so callers can change the position between loads; a value
		 * of exactly 0 is sent as an empty string rather than as a number.
		 */
		public double lat;
		public double lang;
		private String secskey;
		private ApiCalls apiCalls;
		
		public LbsSurveyLoad(Context con, String seckeyvalue,double lat,double lang)
		{
			apiCalls=new ApiCalls(con);
			this.context=con;
			this.secskey=seckeyvalue;
			this.lat = lat;
			this.lang = lang;
		}
		
		public ArrayList<Surveydto> loadLBSSurvey(Context con)
		{
			try
			{
				String strval;
				// Reset on each load so any failure yields an empty list, not null.
				parsedSurveyList = new ArrayList<Surveydto>();
				List<NameValuePair> data = new ArrayList<NameValuePair>();
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("seskey", secskey);
				// For example lat 0 and lang 12.5 produce "latitude":"" and "longitude":12.5 in
				// the request.
				if(lat == 0)
					jsonObj.put("latitude","");
				else
					jsonObj.put("latitude",lat);
				
				if(lang == 0)
				jsonObj.put("longitude","");
				else
					jsonObj.put("longitude",lang);
				
				jsonObj.put("device_type","2"); 
				strval= jsonObj.toString();
				// Unlike the history request, the values pass through JSONObject, which quotes and
				// escapes them, before being wrapped in the postvalues object.
				String dataValue = "{\"postvalues\":"+strval+"}";
				data.add(new BasicNameValuePair("data",dataValue));
				
				String responseString = apiCalls.Apicallmethod("lbsavailable","mportal_server",data);
				Log.d("responseString-- ======", responseString);
				if(LoginScreen.LOG_MESSAGE==1)
				{
					Log.d("LbsSurveyLoad-loadLBSSurvey-lbsavilable", "############### response from server : "+responseString+" ###############");
					Log.d("LbsSurveyLoad-MsgLoad", "############### mobile portal url : https://mportal.example/api.php?method= ###############");
				}
				
					// parsing jSon value
					JSONObject jsonObject = new JSONObject(responseString);
					// The reply is parsed without a null or empty check; anything that is not JSON
					// throws, the catch below handles it, and the list stays empty. A false
					// "success" also leaves it empty.
					boolean success = jsonObject.getBoolean("success");
					if(success)
					{
						JSONArray LbsRecords=jsonObject.getJSONArray("surveys");
						parsedSurveyList = getParsedFrom(LbsRecords);
					}
				
			}
			catch(Exception e)
			{
				// Logs only the exception message and falls through to return whatever the field
				// holds.
				Log.d("Exception===========",e.getMessage());
			}
			return parsedSurveyList;
					
		}
		/*
		* Method name		: getParsedFrom
		* Input parameters	: JSONArray lbsRecords	
		* Return type		: ArrayList
		* Throws			: JSONException
		* Description		: This function defines to parse the records and stored it into an arraylist and  return that arraylist.
		*/
		/*
		 * The Function to get the jSon value and separate it into proper,simple format  
		 */
		private ArrayList<Surveydto> getParsedFrom(
				JSONArray lbsRecords) throws JSONException {
			String name;
			for(int i=0;i<lbsRecords.length();i++)
			{
				Surveydto srvyData = new Surveydto();
				
				// Every available survey starts with the red-arrow flag set to true.
				srvyData.setRedarrowstatus(true);
				
				name = lbsRecords.getJSONObject(i).getString("subject");
				srvyData.setSubject(name);
				
				name = lbsRecords.getJSONObject(i).getString("description");
				srvyData.setDescription(name);
				
				name = lbsRecords.getJSONObject(i).getString("incentives");
				srvyData.setIncentives(name);
				
				name = lbsRecords.getJSONObject(i).getString("invited");
				srvyData.setInvitedTime(name);
				
				name = lbsRecords.getJSONObject(i).getString("geofenced");
				srvyData.setGeofenced(name);
			
				name = lbsRecords.getJSONObject(i).getString("force_location");
				srvyData.setForceLocation(name);
				
				//created sahredpreference to pass forcelocation value between activity
				Log.d("The Force location", srvyData.getForceLocation()+"00000");
				// One preference file and key are shared by all records, so after the loop it
				// holds the last record's force_location; with an empty array it keeps its
				// previous value.
				SharedPreferences sp = context.getSharedPreferences("forceLocation", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				
				editor.putString("force_location", lbsRecords.getJSONObject(i).getString("force_location"));
				// commit writes synchronously, so the stored value is in place before parsing
				// moves on to the next field.
				editor.commit();
				
				name = lbsRecords.getJSONObject(i).getString("ibsid");
				srvyData.setLbsId(name);
				
				name = lbsRecords.getJSONObject(i).getString("pcid");
				srvyData.setPcid(name);
				
				name = lbsRecords.getJSONObject(i).getString("url");
				srvyData.setSurveyUrl(name);
				
				name = lbsRecords.getJSONObject(i).getString("id");
				srvyData.setSurveyListId(name);
				
				name = lbsRecords.getJSONObject(i).getString("image_status");
				srvyData.setImageStatus(name);
				
				name = lbsRecords.getJSONObject(i).getString("image_desc");
				srvyData.setImageDesc(name);
				
				name = lbsRecords.getJSONObject(i).getString("image_req");
				srvyData.setImageReq(name);
				
				name = lbsRecords.getJSONObject(i).getString("barcode_req");
				srvyData.setBarcode_status(name);
				
				// Appends to the field directly, so a record missing a key throws here and the
				// records before it remain in the returned list.
				parsedSurveyList.add(srvyData);
			}
			return parsedSurveyList;
		}
}

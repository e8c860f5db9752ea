/*
 * Fetches the signed-in user's completed location-based survey history from the server and turns
 * it into a list of LbsHistorydto records. loadLBSHistory posts the session key, checks the
 * "success" flag and hands the "surveys" array to getParsedListFrom. On a session-expired error it
 * waits for renewal and calls itself once more with the stored key. Both methods fill the same
 * surveyHistorylist field, so whatever that field holds when the outer call ends is what the
 * caller gets.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.util.Log;

import com.ps.screenmanager.dto.LbsHistorydto;
import com.ps.screenmanager.network.ApiCalls;
import com.ps.screenmanager.util.HandleSessionExpird;
import com.ps.screenmanager.util.PreferencesUtil;
import com.ps.screenmanager.view.LoginScreen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lbs History 
 */
public class LbsHistoryLoad 
{
		/**
		 * Rebuilt empty at the start of every load and appended to by getParsedListFrom; a retry
		 * call replaces it, and the outer call then returns the retry's list.
		 */
		private ArrayList<LbsHistorydto> surveyHistorylist;
		private ApiCalls apiCalls;
		
		public LbsHistoryLoad(Context con)
		{
			// One ApiCalls per loader, built from the construction context and reused for every
			// load.
			apiCalls=new ApiCalls(con);
		}

		public ArrayList<LbsHistorydto> loadLBSHistory(Context con,String sec)
		{
			String strval = "";
			try
			{
				// Reset before any network work, so a null or empty response, a false "success" or
				// an exception returns an empty list rather than null.
				surveyHistorylist = new ArrayList<LbsHistorydto>();
				List<NameValuePair> data = new ArrayList<NameValuePair>();
				// The key is placed into the JSON text as-is; for key abc the posted "data" field
				// is {"postvalues":{"seskey":"abc"}}.
				strval = "\"seskey\":\""+sec+"\"";
				String dataValue = "{\"postvalues\":{"+strval+"}}";
				data.add(new BasicNameValuePair("data",dataValue));
				//Sending URl methodname and postvalues to get Json Value
				String responseString = apiCalls.Apicallmethod("lbscompleted","mportal_server",data);
				Log.d("dataValue", "############### input to   : mportal_server ###############");
			
				if(LoginScreen.LOG_MESSAGE==1)
				Log.d("LbsHistoryLoad-loadLBSHistory", "############### response from server : "+responseString+" ###############");
				
				// A null or empty reply skips parsing and leaves the list empty.
				if(responseString != null && !responseString.equals(""))
				{
					// parsing jSon value
					JSONObject jsonObject = new JSONObject(responseString);
					boolean success = jsonObject.getBoolean("success");
					if(success)
					{
						// Records are added to the field itself during parsing, so a JSONException
						// partway through still leaves the records parsed before it in the
						// returned list.
						surveyHistorylist = getParsedListFrom(jsonObject);
					}
					else
					{
						// checking whether the sessionexpired or not 
						HandleSessionExpird handle = new HandleSessionExpird(con);
						String Error=jsonObject.getString("error");
						// Only this exact error text, ignoring case, starts the renewal path; any
						// other error returns the empty list.
						if(Error.equalsIgnoreCase("Session expired or invalid"))
						{
							handle.handleErrorResponse(Error);
							// reload under the key the renewed session stored
							if(handle.awaitRenewal())
							{
								// The return value is discarded, but the recursive call reassigns
								// surveyHistorylist, so the retry's records flow out through the
								// return below.
								loadLBSHistory(con,new PreferencesUtil(con).retrieveDataFromPref("mPortalSessionKey"));
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Never null after a call, because the field is assigned at the top of the try block.
			return surveyHistorylist;
			
		}
	/*
	* Method name		: getParsedListFrom
	* Return type		: ArrayList
	* Throws			: JSONException
	* Description		: This function defines to parse the records and stored it into an arraylist and  return that arraylist.
	*/
		private ArrayList<LbsHistorydto> getParsedListFrom(JSONObject jsonObject)
				throws JSONException {
			String name;
			JSONArray subObject =jsonObject.getJSONArray("surveys");
			for(int i=0;i<subObject.length();i++)
			{
				JSONObject e = subObject.getJSONObject(i);
				LbsHistorydto srvyHistoryData = new LbsHistorydto();
				
				name=e.getString("description");
				srvyHistoryData.setDescription(name);
				
				// "coupon" is read twice: here into the incentive code and again below into the
				// coupon, so both setters get the same string.
				name=e.getString("coupon");
				srvyHistoryData.setIncentivecode(name);
				
				name=e.getString("incentives");
				srvyHistoryData.setIncentives(name);
				
				name=e.getString("survey_id");
				srvyHistoryData.setLbsHistoryId(name);
				
				name=e.getString("subject");
				srvyHistoryData.setSubject(name);
				
				name=e.getString("time");
				srvyHistoryData.setTime(name);
				
				name = e.getString("coupon");
				srvyHistoryData.setCoupon(name);
				
				name = e.getString("couponpin");
				srvyHistoryData.setCouponpin(name);
				
				name = e.getString("imageurl");
				srvyHistoryData.setImageurl(name);
				
				name = e.getString("barcodestatus");
				srvyHistoryData.setBarcodestatus(name);
				
				name = e.getString("redemptioninstruction");
				srvyHistoryData.setRedemptioninstruction(name);
				
				// Every key read above must be present, or getString throws and ends the loop for
				// all remaining records.
				surveyHistorylist.add(srvyHistoryData);
			}
			
			return surveyHistorylist;
		}
}

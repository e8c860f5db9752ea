/*
 * Requests the user's profile from the server, sending the session key given at construction.
 */
package com.ps.screenmanager.util;

import android.content.Context;
import android.util.Log;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.network.ApiCalls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoadMyProfile {
	private ApiCalls apiCalls;
	private String secskey;
	
	public LoadMyProfile(Context con,String seckeyvalue) {
		apiCalls = new ApiCalls(con);
		this.secskey =seckeyvalue;
	}

	
	public String getMyProfileUrl() {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// Builds the JSON by hand: key k1 gives {"mobile":true,"seskey":"k1"}, and a null key
		// gives the text null inside quotes.
		String strval = "\"mobile\":true,"+"\"seskey\":"+"\""+secskey+"\"";
		String dataValue = "{"+strval+"}";
		Log.d("Strvalue", "-------------> "+strval);
		// Sent as one form field named data.
		data.add(new BasicNameValuePair("data",dataValue));
		return apiCalls.Apicallmethod(
				AppConstants.myprofilerUrl, AppConstants.KINESIS_SERVER,data);
	}
}

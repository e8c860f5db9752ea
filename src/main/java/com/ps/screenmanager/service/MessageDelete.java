/*
 * Deletes one message on the server through the portal API and reports whether the server
 * confirmed it. The session key is read from LoginScreen.paneListid on each call, so it must be
 * set before this is used.
 */
package com.ps.screenmanager.service;

import android.content.Context;

import com.ps.screenmanager.network.ApiCalls;
import com.ps.screenmanager.view.LoginScreen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDelete  {
    
    private String sec;

    private ApiCalls apicalls;
 
    public MessageDelete(Context con) {
		apicalls = new ApiCalls(con);
	}


    
	/**
	 * Returns false when the response is null or empty; a body that is not JSON, or one missing
	 * "success", throws JSONException to the caller.
	 */
	public boolean DeltMessageAPI(String msgId) throws JSONException{
		boolean success = false;
		sec = LoginScreen.paneListid;
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		String strval = "\"seskey\":\""+sec+"\",\"messageId\":\""+msgId+"\"";
		String dataValue   = "{\"postvalues\":{"+strval+"}}";
		data.add(new BasicNameValuePair("data", dataValue));

		// Getting the response
		String responseString = apicalls.Apicallmethod("deletemessage", "mportal_server", data);
		if(responseString != null && !responseString.isEmpty()){
            JSONObject jsonObject = new JSONObject(responseString);
			success =jsonObject.getBoolean("success");
			
		  }
		return success;
	
	}
      
}

/*
 * Sends one camera image for a survey to the server. The constructor keeps an ApiCalls bound to
 * the Context and the value used as the session key. uploadImageToServer Base64-encodes the bytes,
 * wraps them in a "postvalues" JSON string and returns the raw response from ApiCalls unchanged.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.util.Log;

import com.ps.screenmanager.network.ApiCalls;
import net.iharder.Base64;
import com.ps.screenmanager.view.LoginScreen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class will handle camera image upload process
 */

public class ImageUpload {

	private ApiCalls apiCalls;
	String paneListid;
	public ImageUpload(Context con,String paneListid) {
		apiCalls= new ApiCalls(con);
		this.paneListid=paneListid;
	}

	public String uploadImageToServer(String survey_id,byte[] imageInByte) {

		/** * Image upload process... start * */
		String response = null;
		// Logs only whether the key is present, not its value.
		Log.d("paneListid", paneListid != null ? "set" : "null");
		String encodedImage = Base64.encodeBytes(imageInByte);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		String dataValue = null;
		// paneListid is sent as "seskey"; survey_id and the Base64 text are concatenated between
		// quotes.
		String strval = "\"seskey"+ "\":" + "\"" + paneListid + "\"," + "\"surveyId"+"\":"+ "\""+ survey_id+ "\","+ "\"encodedImage"+ "\":" + "\""
				+ encodedImage + "\"";
		if(LoginScreen.LOG_MESSAGE == 1)
		Log.d("##################","surveyId: "+survey_id);
		dataValue = "{\"postvalues\":{" + strval + "}}";
		data.add(new BasicNameValuePair("data", dataValue));
		// Whatever Apicallmethod returns, including null, is handed back to the caller as-is.
		response = apiCalls.Apicallmethod("storeImage&data","mportal_server",data);

		return response;
	}
}

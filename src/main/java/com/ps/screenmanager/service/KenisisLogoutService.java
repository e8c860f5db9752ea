/*
 * Sends a Kinesis logout to the panel server and reports the result to the caller's Observer as a
 * Response. ServerLogout creates a new Response, builds the request from the static
 * LoginScreen.kenesisSessKey, and sends it through WebClientImpl. The callback reports a transport
 * failure directly or parses the JSON "success" flag, and copies the server's error text when it
 * is false. The business object parameter is not read.
 */
package com.ps.screenmanager.service;

import android.content.Context;

import com.ps.screenmanager.dto.APIParamsDTO;
import com.ps.screenmanager.dto.Response;
import com.ps.screenmanager.network.ApiCalls;
import com.ps.screenmanager.network.WebClient;
import com.ps.screenmanager.network.WebClientImpl;
import com.ps.screenmanager.view.LoginScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will fetch the server response 
 * for the Kinesis logout.
 *
 * @param TBusinessObject - The Logout business model
 */
public class KenisisLogoutService<TBusinessObject> extends Observable implements LogoutService<TBusinessObject>{
	
	/**
	 * Replaced on each ServerLogout call and filled in place by the callbacks.
	 */
	private Response res;
	private WebClient webClient;
	private Context context;
	private boolean facebookflage = false;
	private ApiCalls myApicalls;

	@Override
	public void ServerLogout(Context context, TBusinessObject businessObject, final Observer observer) {
			this.context = context;
			res = new Response();

			APIParamsDTO apiParamsDTO = createDataForServer();
			requestKinesisLogout(apiParamsDTO,observer);
	}

	private APIParamsDTO createDataForServer() {
		APIParamsDTO apiParamsDTO = new APIParamsDTO();
		// The session key is read from a static field on LoginScreen, not from preferences as
		// HomeServiceImpl's logout does.
		String sec = LoginScreen.kenesisSessKey;
				// The method name is part of this URL, so no separate method name is set on the
				// DTO.
				String postURL = "https://panel.example/panel/api.pro?method=portal.auth.logout";
				List<NameValuePair> data = new ArrayList<NameValuePair>();
				String dataValue = null;
				String strval="\"seskey"+"\":"+"\""+sec+"\"";
				// Unlike HomeServiceImpl's Kinesis logout, the session key here is wrapped in
				// "postvalues".
				dataValue = "{\"postvalues\":{"+strval+"}}";
				data.add(new BasicNameValuePair("data", dataValue));
				apiParamsDTO.setServerUrl(postURL);
				apiParamsDTO.setRequestString(data);
				
				return apiParamsDTO;
	}
	
	private void requestKinesisLogout(APIParamsDTO apiParamsDTO, final Observer observer) {
		webClient = new WebClientImpl();
		webClient.excecuteGetMethod(apiParamsDTO, new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				APIParamsDTO apiParamsDTO = (APIParamsDTO) data;
				// A false status means the request itself failed and no JSON is read.
				if(apiParamsDTO.isResponseStatus()){
					parseResponseString(observable,observer,apiParamsDTO);
				}else{
					KenisisLogoutService.this.res.setSuccess(false);
					KenisisLogoutService.this.res.setErrorstring("Unknown Server Error");
					observer.update(observable, KenisisLogoutService.this.res);
				}
			}
		});
	}
	
		private void parseResponseString(Observable observable, Observer observer,APIParamsDTO apiParamsDTO) {
			// True on this path; it is overwritten only when the server reports failure or the
			// JSON cannot be read.
			res.setSuccess(apiParamsDTO.isResponseStatus());
			try {
				JSONObject jsonObject = new JSONObject(apiParamsDTO.getResponseString());
				boolean isSuccess = jsonObject.getBoolean("success");
				if(isSuccess){
					// The success case only records a fixed message; nothing from the response
					// body is kept.
					res.setParseResponseString("Token emptying done successfully.");
				}else{
					res.setSuccess(false);
					res.setErrorstring(jsonObject.getString("error"));
				}
				// The same Response object goes to the observer in every branch, with success and
				// either the message or the error text set.
				observer.update(observable, res);
			} catch (JSONException e) {
				e.printStackTrace();
				res.setSuccess(false);
				res.setErrorstring("Unknown Server Error");
				observer.update(observable, res);
			}
		}

}

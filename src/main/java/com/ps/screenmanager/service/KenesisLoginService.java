/*
 * Performs the Kinesis login on the panel server and reports the outcome to the caller's Observer
 * as the same KinesisUserDto it was given. serverLogin stores the DTO and Context, builds a
 * portal.auth.login request from the user's credentials, and sends it through WebClientImpl. The
 * callback either reports a transport failure or parses the JSON. On success it copies the session
 * fields into the DTO and saves them to preferences, where HomeServiceImpl later reads them. The
 * session-handling, user-data and Facebook callback methods have empty bodies.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ps.screenmanager.dto.APIParamsDTO;
import com.ps.screenmanager.dto.KinesisUserDto;
import com.ps.screenmanager.network.WebClient;
import com.ps.screenmanager.network.WebClientImpl;
import com.ps.screenmanager.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the server side leg for Kinesis Login - Abstraction
 * 
 *
 */
public class KenesisLoginService extends Observable implements LoginService<KinesisUserDto> {

	/**
	 * Set by serverLogin and then filled in place by the callbacks; the observer receives this
	 * same object.
	 */
	private KinesisUserDto kinesisUserDto;
	private WebClient webClient;
	private Context context;
	private PreferencesUtil preferencesUtil;

	public KenesisLoginService() {
	}


	@Override
	public void serverLogin(Context context, KinesisUserDto kinesisUserDto, final Observer observer) {

		// All three fields must be set before the request is built, because createDataForServer
		// and storeUserDetailsInSPreference read them.
		this.kinesisUserDto = kinesisUserDto;
		this.context = context;
		preferencesUtil =  new PreferencesUtil(context);

		APIParamsDTO apiParamsDTO = createDataForServer();
		requestKinesisLogin(apiParamsDTO,observer);

	}


	@Override
	public void handleSession() {
	}

	@Override
	public void getUserData() {
	}

	/**
	 * Set the username,password,panelid,portalid and 
	 * creates DTO for sending to server 
	 */
	private APIParamsDTO createDataForServer() {
		APIParamsDTO apiParamsDTO = new APIParamsDTO();
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		String dataValue = null;
		// JSONObject.quote escapes each value; a null getter result goes through String.valueOf
		// first and is sent as the text "null".
		dataValue = "{" + "\"username"+"\":"+JSONObject.quote(String.valueOf(kinesisUserDto.getUserName()))+"," +
				"\"password"+"\":"+JSONObject.quote(String.valueOf(kinesisUserDto.getPassword()))+"," +
				"\"panelid"+"\":"+JSONObject.quote(String.valueOf(kinesisUserDto.getPanelId()))+"," +
				"\"portalid"+"\":"+JSONObject.quote(String.valueOf(kinesisUserDto.getPortalId()))+"}";

		data.add(new BasicNameValuePair("data", dataValue));
		apiParamsDTO.setMethodName("portal.auth.login");
		apiParamsDTO.setServerUrl("https://panel.example/panel/api.pro?method=");
		apiParamsDTO.setRequestString(data);		

		return apiParamsDTO;
	}

	/**
	 * Execute server request and notify the observer.
	 * 
	 */
	private void requestKinesisLogin(APIParamsDTO apiParamsDTO, final Observer observer) {
		webClient = new WebClientImpl();
		// The web client's callback receives the filled APIParamsDTO and passes its own Observable
		// on to the caller's observer, not this service.
		webClient.excecuteGetMethod(apiParamsDTO, new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				APIParamsDTO apiParamsDTO = (APIParamsDTO) data;
				// A false status means the request itself failed, so no JSON is read and the
				// caller gets "Unknown Server Error".
				if(apiParamsDTO.isResponseStatus()){
					parseResponseString(observable,observer,apiParamsDTO);
				}else{
					KenesisLoginService.this.kinesisUserDto.setSuccess(false);
					KenesisLoginService.this.kinesisUserDto.setErrorString("Unknown Server Error");
					observer.update(observable, KenesisLoginService.this.kinesisUserDto);
				}
			}
		});
	}

	/**
	 * Parses the response string from server and fill the user data to DTO;
	 */
	private void parseResponseString(Observable observable, Observer observer,
			APIParamsDTO data) {
		kinesisUserDto.setSuccess(data.isResponseStatus());
		try {
			JSONObject jsonObject = new JSONObject(data.getResponseString());
			// A missing "success", or on success a missing seskey, email, panelistid or fullname,
			// throws JSONException, and the catch block reports a generic error.
			boolean isSuccess = jsonObject.getBoolean("success");
			if(isSuccess){
				kinesisUserDto.setSessionKey(jsonObject.getString("seskey"));
				kinesisUserDto.setEmail(jsonObject.getString("email"));
				kinesisUserDto.setPanelListId(jsonObject.getString("panelistid"));
				kinesisUserDto.setFullName(jsonObject.getString("fullname"));
				Log.d("The Kinesis Session key and panellist id", "received");
				// Preferences are written only after all four fields have been read, so a partial
				// response saves nothing.
				storeUserDetailsInSPreference(kinesisUserDto);
			}else{
				kinesisUserDto.setSuccess(false);
				// On a rejected login, the server's "error" text is passed to the caller.
				kinesisUserDto.setErrorString(jsonObject.getString("error"));
			}
			observer.update(observable, kinesisUserDto);
		} catch (JSONException e) {
			e.printStackTrace();
			kinesisUserDto.setSuccess(false);
			kinesisUserDto.setErrorString("Unknown Server Error");
			observer.update(observable, kinesisUserDto);
		}
	}

	/*
	 * Stores the user details in to shared preference
	 */
	private void storeUserDetailsInSPreference(KinesisUserDto kinesisUserDto) {
		preferencesUtil.saveDatatoPref("kinesisEmailUser", kinesisUserDto.getEmail());
		preferencesUtil.saveDatatoPref("kinesisUserFullName", kinesisUserDto.getFullName());
		preferencesUtil.saveDatatoPref("kinesisPassword", kinesisUserDto.getPassword());
		// The panelist id is stored under mPortalSessionKey, the key HomeServiceImpl sends as
		// "seskey" to the mobile server.
		preferencesUtil.saveDatatoPref("mPortalSessionKey", kinesisUserDto.getPanelListId());
		preferencesUtil.saveDatatoPref("kinesisSessionKey", kinesisUserDto.getSessionKey()); 
	}

	@Override
	public void facebookCallBack(int requestCode, int resultCode, Intent data) {
		
	}



}

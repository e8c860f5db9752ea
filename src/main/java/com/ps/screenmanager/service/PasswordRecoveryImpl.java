/*
 * Sends a user's email and panel id to the panel API and reports the result to the caller's
 * Observer by filling in the same KinesisUserDto. Both public methods store the DTO and context in
 * fields, build the request through createDataForServer and pass it to startServerRequest. That
 * method's callback routes a good transport status to parseResponseString and anything else to a
 * generic error.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.util.Log;

import com.ps.screenmanager.dto.APIParamsDTO;
import com.ps.screenmanager.dto.KinesisUserDto;
import com.ps.screenmanager.network.WebClientImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordRecoveryImpl extends Observable implements PasswordRecovery {

	private WebClientImpl webClient;
	/**
	 * The callbacks read this field when a reply arrives, so if a second request starts before the
	 * first answers, both results land on the newer DTO.
	 */
	private KinesisUserDto kinesisUserDto;
	private Context context;

	@Override
	public void forgetPasswordServerRequest(KinesisUserDto kinesisUserDto,Context context, Observer observer) {
		this.context = context;
		this.kinesisUserDto = kinesisUserDto;
		APIParamsDTO apiParamsDTO = this.createDataForServer(kinesisUserDto,true);
		startServerRequest(apiParamsDTO, observer);
	}

	@Override
	public void resendPasswordConfirmation(KinesisUserDto kinesisUserDto,Context context, Observer observer) {
		this.context = context;
		this.kinesisUserDto = kinesisUserDto;
		APIParamsDTO apiParamsDTO = createDataForServer(kinesisUserDto,false);
		startServerRequest(apiParamsDTO, observer);
	}

	private void startServerRequest(APIParamsDTO apiParamsDTO,final Observer observer){
		webClient = new WebClientImpl();
		// The Observable handed on to the caller is the one the web client reports with, not this
		// object.
		webClient.excecuteGetMethod(apiParamsDTO, new Observer() {
			@Override
			public void update(final Observable observable,final Object data) {
				final APIParamsDTO apiParamsDTO=(APIParamsDTO) data;
				if(apiParamsDTO.isResponseStatus()){
					Log.d("IS SUCCESS","Success State");
					parseResponseString(observable, observer, apiParamsDTO);
				}
				else{
					kinesisUserDto.setSuccess(false);
					kinesisUserDto.setErrorString("Unknown Server Error");
					observer.update(observable, kinesisUserDto);
				}
			}
		});
	}

	/**
	 * Example: with user name ann and panel id 7, the form field "data" holds
	 * {"email":"ann","panelid":"7"}. The flag picks the reset-password method name when true and
	 * the opt-in confirmation one when false.
	 */
	private APIParamsDTO createDataForServer(KinesisUserDto kinesisUserDto,boolean forgetPassword){
		APIParamsDTO apiParamsDTO=new APIParamsDTO();
		
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		String dataValue = "{"+"\"email\":\""+kinesisUserDto.getUserName()+"\",\"panelid\":\""+kinesisUserDto.getPanelId()+"\""+"}";
		data.add(new BasicNameValuePair("data", dataValue));
		if(forgetPassword){
			apiParamsDTO.setMethodName("portal.email.sendResetPassword");
		}
		else{
			apiParamsDTO.setMethodName("portal.email.sendOptInConfirmation");
		}
		apiParamsDTO.setServerUrl("https://survey-panel.example/panel/api.pro?method=");
		apiParamsDTO.setRequestString(data);
		return apiParamsDTO;
	}

	private void parseResponseString(Observable observable, Observer observer, APIParamsDTO data) {
		// Overwritten below from the reply's own "success" flag, which decides the outcome.
		kinesisUserDto.setSuccess(data.isResponseStatus());
		
		try {
			Log.d("data response string", data.getResponseString());
			JSONObject jsonObject = new JSONObject(data.getResponseString());
			boolean isSuccess = jsonObject.getBoolean("success");
			if(isSuccess){
				kinesisUserDto.setSuccess(true);
			}
			else{
				kinesisUserDto.setSuccess(false);
				kinesisUserDto.setErrorString(jsonObject.getString("error"));
			}
			observer.update(observable, kinesisUserDto);
		} 
		catch (JSONException jsonExceprion) {
			// Unparseable JSON, a missing "success" key, or a failure reply without "error" all
			// report the same generic error.
			kinesisUserDto.setSuccess(false);
			kinesisUserDto.setErrorString("Unknown Server Error");
			observer.update(observable, kinesisUserDto);
		}
			
	}
	
}

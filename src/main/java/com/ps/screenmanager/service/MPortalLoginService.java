/*
 * Logs a user in with Facebook, then trades the Facebook identity for mapped portal credentials,
 * and reports every outcome to one Observer. serverLogin stores the context, the DTO to fill and
 * the observer, then starts the Facebook login. The host Activity must pass its onActivityResult
 * data to facebookCallBack so the SDK callback fires. On success a Graph request fetches the id
 * and email into the shared FacebookUserDto, saves them to preferences and posts them to the
 * portal, and parseResponse adds the mapped username and password. Every failure sets success
 * false and a status string on the same DTO before the observer is notified.
 */
package com.ps.screenmanager.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ps.screenmanager.dto.APIParamsDTO;
import com.ps.screenmanager.dto.FacebookUserDto;
import com.ps.screenmanager.network.WebClient;
import com.ps.screenmanager.network.WebClientImpl;
import com.ps.screenmanager.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MPortalLoginService extends Observable implements LoginService<FacebookUserDto>{
	
	private Context context;
	private PreferencesUtil preferencesUtil;
	private FacebookUserDto facebookUserDto;
	/**
	 * Created anew in getFacebookAuthorize; facebookCallBack dereferences it, so it must only be
	 * called after serverLogin has run.
	 */
	private CallbackManager mCallbackManager;
	/**
	 * Receives every result, with this service as the Observable and the filled FacebookUserDto as
	 * the data.
	 */
	private Observer observer;
	/**
	 * Holds this instance so the anonymous callbacks, where this means the callback, can pass the
	 * service itself to the observer.
	 */
	private Observable observable;
	
	
	/**
	 * Only stores the context; preferencesUtil, observer and the callback manager stay null until
	 * serverLogin is called.
	 */
	public MPortalLoginService(Context context){
		this.context = context;
	}


	@Override
	public void handleSession() {
		
	}

	@Override
	public void getUserData() {
		
	}

	@Override
	public void facebookCallBack(int requestCode, int resultCode, Intent data) {
		
		// Hands the Activity result to the Facebook SDK so the callback registered in
		// getFacebookAuthorize fires; a NullPointerException results if serverLogin has not run
		// first.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 *  This method will start the service
	 * @param context
	 * @param facebookUserDto
	 * @param observer
	 */
	
	
	@Override
	public void serverLogin(Context context, FacebookUserDto facebookUserDto,Observer observer) {
		// Replaces the constructor's context; it must be an Activity because getFacebookAuthorize
		// casts it to one to launch the login.
		this.context=context;
		this.facebookUserDto = facebookUserDto;
		this.observer = observer;
		preferencesUtil = new PreferencesUtil(context);
		observable  = this;
		getFacebookAuthorize();
	}
	
	
	/**
	 * 
	 * @return:void
	 * description:This methods used facebook callback manager to login 
	 *             
	 *        
	 */
	
   private void getFacebookAuthorize(){
		Log.d("getFacebookAuthorize","Start the get facebook authorize");
		// A fresh callback manager on every login, so facebookCallBack always forwards to the
		// callback registered below.
		mCallbackManager = CallbackManager.Factory.create();
		// A non-Activity context raises ClassCastException here; only the public profile and email
		// read permissions are requested.
		LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
		// Registering after the login is launched works because the result only arrives later
		// through facebookCallBack.
		LoginManager.getInstance().registerCallback(mCallbackManager,
				new FacebookCallback<LoginResult>() {
					
					
					@Override
					public void onSuccess(final LoginResult loginResult) {
						Log.d("INside On Clonplete","Complete");
						// A Graph "me" request for the new access token; its callback runs once
						// the asynchronous request below completes.
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object, GraphResponse response) {
										try {
										// getFacebookData throws JSONException when the response
										// object is null or lacks "id"; email is optional, so a
										// missing email is stored in the DTO as null.
										Bundle bFacebookData = getFacebookData(object);
										facebookUserDto.setFacebookId(bFacebookData.getString("idFacebook"));
										facebookUserDto.setFacebookEmail(bFacebookData.getString("email"));
										Log.e("facbook--",bFacebookData.getString("idFacebook")+"------------"+bFacebookData.getString("email"));
										Log.d("INSIDE ON COMPLETE of MPORTAL Login","Start MPORTAL LOGIN");
										startmPortalLogin();
										}
										catch(Error e){
											Log.e("The Error",e.getMessage());
											facebookUserDto.setSuccess(false);
											facebookUserDto.setStatusString("Facebook Login Error");
											observer.update(observable, facebookUserDto);
										}
										catch (JSONException e) {
											Log.e("The Error",e.getMessage());
											facebookUserDto.setSuccess(false);
											facebookUserDto.setStatusString("Facebook Login Error");
											observer.update(observable, facebookUserDto);
										}
									}
								});
						Bundle parameters = new Bundle();
						// Limits the Graph response to the two fields getFacebookData reads.
						parameters.putString("fields", "id,email");
						request.setParameters(parameters);
						// Runs asynchronously, so serverLogin returns before any login result is
						// known.
						request.executeAsync();

					}

					@Override
					public void onCancel() {
						// Cancel and error report through the same DTO and observer, so the caller
						// tells them apart only by the status string.
						facebookUserDto.setSuccess(false);
						facebookUserDto.setStatusString("Facebook Login Cancelled");
						observer.update(observable, facebookUserDto);
					}

					@Override
					public void onError(FacebookException error) {
						Log.d("INside On FB error","FBError"+error.getMessage());
						facebookUserDto.setSuccess(false);
						facebookUserDto.setStatusString("Facebook Login Error");
						observer.update(observable, facebookUserDto);
					}
				});

	}
	
	/**
	 * 
	 * @param user:JSONObject
	 * if the Facebook login successfull then the call back return public profile and
	 * avialble email 
	 * @return:Bundle
	 */
	private Bundle getFacebookData(JSONObject user) throws JSONException {
		// A null object, which the Graph callback gets when the request failed, becomes a
		// JSONException so the caller reports a login error.
		if (user == null) throw new JSONException("No public profile");
		Bundle bundle = new Bundle();
		String id = user.getString("id");
		bundle.putString("idFacebook", id);
		// Email is absent when the account has none or the permission was declined; the bundle
		// then has no "email" key.
		if (user.has("email")) {
			bundle.putString("email", user.getString("email"));
		}
		return bundle;
	}
	
	
	
	/**
	 * 
	 * @param: APIParamsDTO
	 * @Return :void
	 * description:this method will parse the json response after api call
	 * of MPORTAL and Facebook Login and store data in facebookDto
	 * 
	 */
	private void parseResponse(APIParamsDTO apiParamsDTO){
		
		try {
			// A body that is not valid JSON or lacks "success" falls to the catch and is reported
			// as "Unknown Server Error".
			JSONObject jsonObject = new JSONObject(apiParamsDTO.getResponseString());
			boolean success = jsonObject.getBoolean("success");
			if(success){
				facebookUserDto.setSuccess(true);
				// A missing username or password key also lands in the catch, even though success
				// was already set true.
				facebookUserDto.setUserNameMapped(jsonObject.getString("username"));
				facebookUserDto.setPasswordMapped(jsonObject.getString("password"));
			}else{
				facebookUserDto.setSuccess(false);
				// On a false result the status string is the fixed value "1", not a server
				// message.
				facebookUserDto.setStatusString("1");
				Log.d("The error message",facebookUserDto.getStatusString());
			}
			
			// One notification covers both branches of the if.
			observer.update(observable, facebookUserDto);
		} catch (JSONException e) {
			facebookUserDto.setSuccess(false);
			facebookUserDto.setStatusString("Unknown Server Error");
			observer.update(observable, facebookUserDto);
		}
	}
	
	
	/**
	 * @Return :void
	 * description: this method will call the MPortal login api
	 */
	private void startmPortalLogin(){
		
		String dataValue   = "{\"postvalues\":{"+"\"facebookId\":\""+facebookUserDto.getFacebookId()+"\",\"facebookEmail\":\""+facebookUserDto.getFacebookEmail()+"\""+"}}";
		Log.d("Start MPORTAL LOGIN","The data sent--------"+dataValue);
		// Saved before the request, so the id and email are kept even when the portal call fails.
		storeFacebookDetailstoPref();
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("data", dataValue));
		APIParamsDTO apiParamsDTO = new APIParamsDTO();
		apiParamsDTO.setServerUrl("https://mportal.example/api.php?method=");
		apiParamsDTO.setMethodName("getLoginDetailsFromFacebookLogin");
		apiParamsDTO.setRequestString(data);
		
		
		WebClient webClient = new WebClientImpl();
		// The portal reply arrives through this Observer; a failed transport status passes the raw
		// response string to the caller as the status text.
		webClient.excecuteGetMethod(apiParamsDTO, new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				APIParamsDTO apiParamsDTO = (APIParamsDTO) data;
				if(apiParamsDTO.isResponseStatus()){
					parseResponse(apiParamsDTO);
				}else{
					facebookUserDto.setSuccess(false);
					facebookUserDto.setStatusString(apiParamsDTO.getResponseString());
					// Here observable is the update parameter, which shadows the field, so the
					// caller receives the web client's Observable rather than this service.
					observer.update(observable, facebookUserDto);
				}
			}
		});
		
	}
	
	
	/**
	 * This Method will store the Facebook Email and Facebook Id in Shared preferance
	 */
	private void storeFacebookDetailstoPref() {
		// Written under the keys facebookId and facebookEmail.
		preferencesUtil.saveDatatoPref("facebookId", facebookUserDto.getFacebookId());
		preferencesUtil.saveDatatoPref("facebookEmail", facebookUserDto.getFacebookEmail());
		
		
	}

}

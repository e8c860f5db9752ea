/*
 * Builds requests for the home screen's server calls (notification count, location update and two
 * kinds of logout) and reports each outcome to the caller's Observer as a DashboardData. Every
 * public entry point follows the same order: create the PreferencesUtil, replace dashboardData,
 * build an APIParamsDTO from stored session values, then pass it to startServerRequest.
 * WebClientImpl calls back with the filled APIParamsDTO. A transport failure is reported directly,
 * while a transport success goes through parseResponseString, which reads the JSON "success" flag
 * and, for notification requests only, the two counts.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.util.Log;

import com.ps.screenmanager.dto.APIParamsDTO;
import com.ps.screenmanager.dto.DashboardData;
import com.ps.screenmanager.network.WebClientImpl;
import com.ps.screenmanager.util.Location;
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
 * Handles IO for home screen Activity like 
 * server request for notifications and parse it to dto
 *
 */

public class HomeServiceImpl extends Observable implements
		HomeService{

	/**
	 * Replaced by every public entry point; the response callbacks read whichever instance this
	 * field holds when they run, not the one created for their own request.
	 */
	private DashboardData dashboardData;
	private WebClientImpl webClient;
	private PreferencesUtil preferencesUtil;
	private APIParamsDTO apiParamsDTO;
	/**
	 * Request kinds passed through startServerRequest to parseResponseString; only
	 * NOTIFICATION_REQUEST changes how a successful response is parsed.
	 */
	private final int NOTIFICATION_REQUEST = 0;
	private final int KINESIS_LOGOUT_REQUEST = 1;
	private final int MPORTAL_EMPTYTOKEN_REQUEST = 2;
	private final int LOCATION_UPDATION_REQUEST = 3;


	public HomeServiceImpl() {
		
	}
	
	@Override
	public void home(Location location, Context context, Observer observer) {
		// Must be set before the request builder runs, because the builders read the session key
		// and email from preferences through this field.
		preferencesUtil =  new PreferencesUtil(context);
		dashboardData = new DashboardData();
		apiParamsDTO = createNotificationDataForMPortal();
		startServerRequest(observer,apiParamsDTO,NOTIFICATION_REQUEST);
	}
	
	@Override
	public void updateLocation(Location location, Context context, Observer observer) {
		preferencesUtil =  new PreferencesUtil(context);
		dashboardData = new DashboardData();
		apiParamsDTO = createLocationUpdationData(location);
		startServerRequest(observer,apiParamsDTO,LOCATION_UPDATION_REQUEST);
	}

	@Override
	public void kinesisLogout(Context context, Observer observer) {
		preferencesUtil =  new PreferencesUtil(context);
		dashboardData = new DashboardData();
		// true selects the branch that sends kinesisSessionKey with portal.auth.logout to the
		// panel server.
		apiParamsDTO = createLogoutData(true);
		startServerRequest(observer, apiParamsDTO, KINESIS_LOGOUT_REQUEST);
	}

	@Override
	public void mportalLogout(Context context, Observer observer) {
		preferencesUtil =  new PreferencesUtil(context);
		dashboardData = new DashboardData();
		// false selects the branch that sends mPortalSessionKey with emptyDevToken to the mobile
		// server.
		apiParamsDTO = createLogoutData(false);
		startServerRequest(observer, apiParamsDTO, MPORTAL_EMPTYTOKEN_REQUEST);
	}

	/*
	 * Creates location dto with latitude and longitude 
	 * of the passed location object
	 */
	private APIParamsDTO createLocationUpdationData(Location location) {
		APIParamsDTO apiParamsDTO = new APIParamsDTO();
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		String dataValue = null;
		// The JSON is built by plain concatenation, so a coordinate of 12.5 becomes
		// "latitude":"12.5", a quoted string rather than a number; device_type is always "2".
		String strval="\"latitude"+"\":"+"\""+location.getLatitude()+"\","+"\"longitude"+"\":"+"\""+location.getLongitude()+
				"\",\"user_emailid"+"\":"+"\""+preferencesUtil.retrieveDataFromPref("kinesisEmailUser")+
				"\",\"device_type"+"\":"+"\"2\","+"\"seskey"+"\":"+"\""+preferencesUtil.retrieveDataFromPref("mPortalSessionKey")+"\"";
		// Wraps the fields in a "postvalues" object, the same envelope used by the notification
		// and emptyDevToken requests.
		dataValue = "{\"postvalues\":{"+strval+"}}";
		data.add(new BasicNameValuePair("data", dataValue));
		apiParamsDTO.setMethodName("locationUpdation");
		apiParamsDTO.setServerUrl("https://mobile.example/api.php?method=");
		apiParamsDTO.setRequestString(data);
		return apiParamsDTO;
	}

	/*
	 * Creates notification count request string
	 */
	private APIParamsDTO createNotificationDataForMPortal() {
		APIParamsDTO apiParamsDTO = new APIParamsDTO();
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// Sends the session key stored under mPortalSessionKey together with devicetype "2".
		String dataValue = "{\"postvalues\":{\"seskey"+"\":"+"\""+preferencesUtil.retrieveDataFromPref("mPortalSessionKey")+"\""+","+"\"devicetype\":\"2\"}}";
		data.add(new BasicNameValuePair("data", dataValue));
		apiParamsDTO.setMethodName("getnotificationcount");
		apiParamsDTO.setServerUrl("https://mobile.example/api.php?method=");
		apiParamsDTO.setRequestString(data);
		return apiParamsDTO;
	}

	private APIParamsDTO createLogoutData(boolean isKinesisLogoutRequest){

		APIParamsDTO apiParamsDTO = new APIParamsDTO();
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		String dataValue = null;
		if(isKinesisLogoutRequest){
			// This request has no "postvalues" wrapper; the session key is the only top-level
			// field.
			dataValue = "{\"seskey\":"+"\""+preferencesUtil.retrieveDataFromPref("kinesisSessionKey")+"\"}";
			apiParamsDTO.setMethodName("portal.auth.logout");
			apiParamsDTO.setServerUrl("https://panel.example/panel/api.pro?method=");
		}else{
			dataValue = "{\"postvalues\":{\"seskey"+"\":"+"\""+preferencesUtil.retrieveDataFromPref("mPortalSessionKey")+"\"}}";
			apiParamsDTO.setMethodName("emptyDevToken");
			apiParamsDTO.setServerUrl("https://mobile.example/api.php?method=");
		}

		data.add(new BasicNameValuePair("data", dataValue));
		apiParamsDTO.setRequestString(data);
		return apiParamsDTO;
	}

	/*
	 * Starts server request
	 * observer is notified with the responded dto
	 */
	private void startServerRequest(final Observer observer,APIParamsDTO apiParamsDTO, final int requestInticator) {
		webClient = new WebClientImpl();
		// The anonymous Observer receives the same APIParamsDTO with the response status and body
		// filled in; the caller's observer is notified from inside this callback, never directly
		// from startServerRequest.
		webClient.excecuteGetMethod(apiParamsDTO, new Observer() {
			
			@Override
			public void update(Observable observable, Object data) {
				APIParamsDTO apiParamsDTO = (APIParamsDTO) data;
				// A false status means the request itself failed, so the JSON is not parsed and
				// the caller gets a generic error.
				if(apiParamsDTO.isResponseStatus()){
					parseResponseString(observer,apiParamsDTO,requestInticator);
				}else{
					HomeServiceImpl.this.dashboardData.setResponseStatus(false);
					HomeServiceImpl.this.dashboardData.setResponseMessage("Unknown Server Error");
					observer.update(HomeServiceImpl.this, HomeServiceImpl.this.dashboardData);
				}
			}
		});
	}
	
	/*
	 * Parses response JSON string and sets into DTO
	 * observer is updated with the dto
	 */
	private void parseResponseString(Observer observer,APIParamsDTO apiParamsDTO, int requestInticator) {
		// Starts as the transport status (true on this path) and is overwritten below once the
		// JSON "success" flag is read.
		dashboardData.setResponseStatus(apiParamsDTO.isResponseStatus());
		Log.d("The reposne String ", apiParamsDTO.getResponseString());
		try {
			JSONObject jsonObject = new JSONObject(apiParamsDTO.getResponseString());
			// A missing or non-boolean "success" throws JSONException, which leads to the "Unknown
			// Server Error" branch.
			boolean isSuccess = jsonObject.getBoolean("success");
			if(isSuccess){
				// Location and logout responses need nothing beyond the success flag, so they fall
				// through to default.
				switch (requestInticator) {
				case NOTIFICATION_REQUEST:
					startNotificationParsing(jsonObject);
					break;
				default:
					break;
				}
				dashboardData.setResponseStatus(true);
			}else{
				dashboardData.setResponseStatus(false);
				// This message is set for every request kind whose JSON reports success false, not
				// only for notification requests.
				dashboardData.setResponseMessage("Notifications upto date");
			}
			// Passes this service as the Observable, the same as the transport-failure path.
			observer.update(this, dashboardData);
			
		} catch (JSONException e) {
			e.printStackTrace();
			dashboardData.setResponseStatus(false);
			dashboardData.setResponseMessage("Unknown Server Error");
			observer.update(this, dashboardData);
		}
	}
	
		private void startNotificationParsing(JSONObject jsonObject) {
			try {
				// Both counts arrive as strings and are parsed to int; if either is missing or not
				// numeric, the exception is only printed, so parsing stops and any remaining
				// counts keep the values DashboardData was created with.
				dashboardData.setLbsCount(Integer.parseInt(jsonObject.getString("lbscount")));
				dashboardData.setMessageCount(Integer.parseInt(jsonObject.getString("msgcount")));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
	
	
}

/*
 * Sends a survey's location to the mPortal server, either to check a geofence or to record the
 * user's location. Each public call stores the context and TakeSurveyData in fields, builds a
 * request that wraps the values under "postvalues", and sends it through a new WebClient. Both
 * request types share one response parser. That parser records success or the server's message on
 * the same TakeSurveyData and passes it to the caller's Observer.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.util.Log;

import com.ps.screenmanager.dto.APIParamsDTO;
import com.ps.screenmanager.dto.TakeSurveyData;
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

public class TakeSurveyImpl extends Observable implements TakeSurveyService {

	/**
	 * Set by each public call and read by the response callback, so overlapping calls on one
	 * instance share them.
	 */
	private Context context;
	private TakeSurveyData takeSurveyData;
	private WebClient webClient;
	/**
	 * Passed along with the request, but the shared parser handles both types the same way.
	 */
	private final int GEOLOCATION_REQUEST = 0;
	private final int LOCATION_UPDATE_REQUEST = 1;
	private APIParamsDTO apiParamsDTO;
	private PreferencesUtil preferencesUtil;

	@Override
	public void retrieveGeofencingStatus(TakeSurveyData takeSurveyData,
			Context context, final Observer observer) {

		this.context = context;
		this.takeSurveyData = takeSurveyData;
		preferencesUtil = new PreferencesUtil(context);
		apiParamsDTO = createServerRequestForGeofencing(takeSurveyData);
		startServerRequest(observer, apiParamsDTO, GEOLOCATION_REQUEST);
	}

	@Override
	public void updateSurveyLocationDetails(TakeSurveyData takeSurveyData,
			Context context, final Observer observer) {

		this.context = context;
		this.takeSurveyData = takeSurveyData;
		preferencesUtil = new PreferencesUtil(context);
		apiParamsDTO = createServerRequestUpdateLocation(takeSurveyData);
		startServerRequest(observer, apiParamsDTO, LOCATION_UPDATE_REQUEST);
	}

	private APIParamsDTO createServerRequestForGeofencing(
			TakeSurveyData takeSurveyData) {

		APIParamsDTO apiParamsDTO = new APIParamsDTO();
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// Hand-built JSON with every value quoted. Example: longitude 1.5, key k, latitude 2.5 and
		// surveyId 7 give
		// {"postvalues":{"longitude":"1.5","seskey":"k","latitude":"2.5","surveyId":"7"}}.
		String strval = "\"" + "longitude" + "\":" + "\""
				+ takeSurveyData.getLocation().getLongitude() + "\","
				+ "\"seskey\":\""
				+ preferencesUtil.retrieveDataFromPref("mPortalSessionKey")
				+ "\"," + "\"latitude\":" + "\""
				+ takeSurveyData.getLocation().getLatitude() + "\","
				+ "\"surveyId\":" + "\"" + takeSurveyData.getSurveyId() + "\"";
		String dataValue = "{\"postvalues\":{" + strval + "}}";
		data.add(new BasicNameValuePair("data", dataValue));
		apiParamsDTO.setRequestString(data);
		apiParamsDTO.setMethodName("checkGeofencedSurvey");
		apiParamsDTO
				.setServerUrl("https://mobile.panelhost.example/api.php?method=");
		return apiParamsDTO;
	}

	private APIParamsDTO createServerRequestUpdateLocation(
			TakeSurveyData takeSurveyData) {

		APIParamsDTO apiParamsDTO = new APIParamsDTO();
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// The base fields are always sent: survey id, user coordinates, survey type and session
		// key.
		String strval = "\"" + "surveyId" + "\":" + "\""
				+ takeSurveyData.getSurveyId() + "\"," + "\"userLat\":" + "\""
				+ takeSurveyData.getLocation().getLatitude() + "\","
				+ "\"userLong\":" + "\""
				+ takeSurveyData.getLocation().getLongitude() + "\","
				+ "\"surveyType\":" + "\"" + takeSurveyData.getSurveyType()
				+ "\"," + "\"seskey\":\""
				+ preferencesUtil.retrieveDataFromPref("mPortalSessionKey")
				+ "\"";
		
		// Location surveys add three more fields. The name and email go through JSONObject.quote,
		// so they are escaped, and a null becomes the text "null". The session key is sent again
		// as userIdentifier.
		if(takeSurveyData.isLocationSurvey()){
			strval=strval + "," + "\"surveyName\":" + JSONObject.quote(String.valueOf(takeSurveyData.getSurveyName()))
					+ "," + "\"userEmail\":"
					+ JSONObject.quote(String.valueOf(preferencesUtil.retrieveDataFromPref("kinesisEmailUser")))
					+ "," + "\"userIdentifier\":\""
					+ preferencesUtil.retrieveDataFromPref("mPortalSessionKey")
					+ "\"";
		}
		String dataValue = "{\"postvalues\":{" + strval + "}}";
		data.add(new BasicNameValuePair("data", dataValue));
		apiParamsDTO.setRequestString(data);
		apiParamsDTO.setMethodName("surveyLocationUpdation");
		apiParamsDTO
				.setServerUrl("https://mobile.panelhost.example/api.php?method=");
		return apiParamsDTO;

	}

	private void createServerRequestNormalLocation() {

	}

	private void startServerRequest(final Observer observer,
			final APIParamsDTO apiParamsDTO, final int requestType) {

		webClient = new WebClientImpl();
		webClient.excecuteGetMethod(apiParamsDTO, new Observer() {

			@Override
			public void update(Observable arg0, Object arg1) {
				APIParamsDTO apiParamsDTO = (APIParamsDTO) arg1;
				// A failed transport skips parsing and reports a fixed message.
				if (apiParamsDTO.isResponseStatus()) {
					parseReponse(apiParamsDTO, observer);
				}
				else{
					takeSurveyData.setResponseStatus(false);
					takeSurveyData.setResponseMessage("Unknown Server Error");
					observer.update(TakeSurveyImpl.this,takeSurveyData);
				}
			}
		});

	}

	private void parseReponse(final APIParamsDTO apiParamsDTO,
			Observer observer) {

		try {
			JSONObject jsonObject = new JSONObject(
					apiParamsDTO.getResponseString());
			Log.d("The response for geolocation",apiParamsDTO.getResponseString());
			// A missing "success" key or a body that is not JSON throws and is reported as a
			// response error.
			boolean isSuccess = jsonObject.getBoolean("success");
			if (isSuccess) {
				// record success status
				takeSurveyData.setResponseStatus(true);				
			} else {
				takeSurveyData.setResponseStatus(false);
				// Unlike the survey fetch, the failure text is read from the "message" key; if
				// that key is missing, the catch replaces it.
				takeSurveyData.setResponseMessage(jsonObject.getString("message"));
			}
			// One notification covers both outcomes; the observer checks the response status to
			// tell them apart.
			observer.update(TakeSurveyImpl.this,
					takeSurveyData);

		} catch (JSONException e) {
			takeSurveyData.setResponseStatus(false);
			takeSurveyData.setResponseMessage("Error in server reponse");
			observer.update(TakeSurveyImpl.this,takeSurveyData);
		}

	}
}

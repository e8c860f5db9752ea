/*
 * Implements the check-in flow on top of Observable. Each public method stores a CheckinData,
 * builds an APIParamsDTO for one endpoint, and passes it to a new WebClientImpl. The client's
 * callback routes the reply by request type to a parser, which fills checkinData and gives it to
 * the caller's Observer. The instance holds one current CheckinData, so a request started before
 * an earlier one answers replaces the object the earlier callback writes into.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.ps.screenmanager.dto.APIParamsDTO;
import com.ps.screenmanager.dto.CheckinData;
import com.ps.screenmanager.dto.LocationObject;
import com.ps.screenmanager.network.WebClient;
import com.ps.screenmanager.network.WebClientImpl;
import com.ps.screenmanager.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckinServiceImpl extends Observable implements CheckinService {
	
	private WebClient webClient;
	
	/**
	 * retrieveNearByLocation and retrieveCheckinSurveyDetails store the caller's object here.
	 * Place results and page tokens therefore build up on that same object across calls.
	 */
	private CheckinData checkinData;
	
	private APIParamsDTO apiParamsDTO;
	
	private boolean isCategoryRetrieval;
	
	private final String TAG_RESULTS = "results";
	
	private final String TAG_ID = "id";
	
	private final String TAG_NAME = "name";
	
	
	private final String TAG_GEOMETRY = "geometry";
	private final String TAG_LOCATION = "location";
	private final String TAG_LAT = "lat";
	private final String TAG_LNG = "lng";
	private final String TAG_NEXTPAGETOKEN = "next_page_token";
	private final String TAG_VICINITY = "vicinity";
	
	private PreferencesUtil preferencesUtil;
	
	/**
	 * Request-type codes that startServerRequest uses to choose a parser; they only need to differ
	 * from one another.
	 */
	private final int CATEGORY_REQUEST = 0;
	
	private final int LOCATION_REQUEST = 1;
	
	private final int CHECKIN_REQUEST = 2;
	
	
	@Override
	public void retrieveCategory(Context con,Observer observer){
		// A fresh object is needed because the callback's error path writes into checkinData and
		// would otherwise meet a null on a first request.
		checkinData = new CheckinData();
		apiParamsDTO = createDataForMPortal();
		isCategoryRetrieval = true;
		startServerRequest(observer, apiParamsDTO,CATEGORY_REQUEST);
	}
	
	@Override
	public void retrieveNearByLocation(CheckinData res, Observer observer) {
		this.checkinData = res;
		apiParamsDTO = createDataForGoogleApi(res);
		isCategoryRetrieval = false;
		startServerRequest(observer, apiParamsDTO,LOCATION_REQUEST);
	}
	

	@Override
	public void retrieveCheckinSurveyDetails(CheckinData res ,Context con,LocationObject locObj,Observer obverser) {
		this.checkinData = res ;
		// This must be assigned before createDataForCheckinDetails runs, since that method reads
		// the session key through it.
		preferencesUtil = new PreferencesUtil(con);
		apiParamsDTO = createDataForCheckinDetails(locObj);
		startServerRequest(obverser, apiParamsDTO,CHECKIN_REQUEST);
		
	}
	private APIParamsDTO createDataForMPortal() {
		APIParamsDTO apiParamsDTO = new APIParamsDTO();
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		String dataValue = "{}";
		data.add(new BasicNameValuePair("data", dataValue));
		apiParamsDTO.setMethodName("getAllCategories");
		apiParamsDTO.setServerUrl("http://mportal.example/api.php?method=");
		apiParamsDTO.setRequestString(data);
		return apiParamsDTO ;
	}
	private APIParamsDTO createDataForGoogleApi(CheckinData res) {
		APIParamsDTO apiParamsDTO = new APIParamsDTO();
		// The caller's post data travels as the method name, and no form fields are set, unlike
		// the two mportal builders.
		apiParamsDTO.setMethodName(res.getPostData());
		apiParamsDTO.setServerUrl("https://maps.googleapis.com/maps/api/place/search/json?radius=500&sensor=false&key=YOUR_API_KEY");
		return apiParamsDTO;
	}

	private APIParamsDTO createDataForCheckinDetails(LocationObject locObj) {
		APIParamsDTO apiParamsDTO = new APIParamsDTO();
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		String mPortalSesKey = preferencesUtil.retrieveDataFromPref("mPortalSessionKey");
		JSONObject jsonObj = new JSONObject();
		// A JSONException from put leaves the object partly filled, and the partial object is
		// still sent.
		try {
			jsonObj.put("longitude", locObj.getLongitude());
			jsonObj.put("seskey", mPortalSesKey);
			jsonObj.put("latitude", locObj.getLatitude());
			jsonObj.put("category", locObj.getTypes());
			jsonObj.put("store", locObj.getName());
			jsonObj.put("address", locObj.getVicinity());
			jsonObj.put("device_type", "2");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String dataValue = "{\"postvalues\":" + jsonObj.toString() + "}";

		data.add(new BasicNameValuePair("data", dataValue));
		apiParamsDTO.setMethodName("updateCheckinSurvey");
		apiParamsDTO.setServerUrl("https://mportal.example/api.php?method=");
		apiParamsDTO.setRequestString(data);
		return apiParamsDTO;
	}
	
	
	private void startServerRequest(final Observer observer,
			APIParamsDTO apiParamsDTO,final int requestType) {
		webClient = new WebClientImpl();
		webClient.excecuteGetMethod(apiParamsDTO, new Observer() {
			
			@Override
			public void update(Observable observable, Object data) {
				APIParamsDTO apiParamsDTO = (APIParamsDTO) data;
				if (apiParamsDTO.isResponseStatus()) {
					switch (requestType) {
					case CATEGORY_REQUEST:
						parseResponseString(observer, apiParamsDTO);
						break;
					case LOCATION_REQUEST :
						parseGoogleResponseString(observer,apiParamsDTO);
						break;
					case CHECKIN_REQUEST :
						parseCheckingDetailsResponse(apiParamsDTO,observer);
						break ;
					default:
						break;
					}
					
				} else {
					// A failed transport skips parsing and reports the same generic error for
					// every request type.
					checkinData.setSuccess(false);
					checkinData.setMessage("Unknown Server Error");
					observer.update(CheckinServiceImpl.this, checkinData);
				}
			}
		});
	}
	
	private void parseResponseString(Observer observer,
			APIParamsDTO apiParamsDTO) {
		// This parser is only reached when the status is true, so this first value is always true;
		// the JSON below decides the final result. A missing success or category key throws
		// JSONException and ends in the generic error.
		checkinData.setSuccess(apiParamsDTO.isResponseStatus());
		try {
			JSONObject jsonObject = new JSONObject(
					apiParamsDTO.getResponseString());
			boolean isSuccess = jsonObject.getBoolean("success");
			if (isSuccess) {
				JSONArray categoryArray = jsonObject.getJSONArray("category");
				Log.d("The length of the category array",""+categoryArray.length());
				StringBuilder categoryGroup = new StringBuilder();
				// Names are joined with the literal %7C between them and none after the last, e.g.
				// Food and Bank give Food%7CBank. An empty array gives an empty string with
				// success still true. A non-object element makes optJSONObject return null, and
				// the resulting NullPointerException falls to the generic catch.
				for (int i = 0; i < categoryArray.length(); i++) {
					String category = categoryArray.optJSONObject(i)
							.getString("survey_checkin_category_name");
					categoryGroup.append(category);
					if (i < (categoryArray.length() - 1)) {
						categoryGroup.append("%7C");
					}
					
				}
				checkinData.setSuccess(true);
				checkinData.setCategorys(categoryGroup.toString());
			} else {
				checkinData.setSuccess(false);
				checkinData.setMessage("No Categorys");
			}
			// The observer is called directly rather than through notifyObservers, so no
			// setChanged call is needed. clearChanged and deleteObservers then reset the
			// Observable state.
			observer.update(CheckinServiceImpl.this, checkinData);
			this.clearChanged();
			this.deleteObservers();

		} catch (JSONException e) {
			checkinData.setSuccess(false);
			checkinData.setMessage("Unknown Server Error");
			observer.update(CheckinServiceImpl.this, checkinData);
			this.clearChanged();
			this.deleteObservers();
			e.printStackTrace();
		}
		catch (Exception e) {
			checkinData.setSuccess(false);
			checkinData.setMessage("Unknown Server Error");
			observer.update(CheckinServiceImpl.this, checkinData);
			this.clearChanged();
			this.deleteObservers();
		}
		
	}


	

	private void parseGoogleResponseString(Observer observer,
			APIParamsDTO apiParamsDTO) {
		Log.d("------------------------------", apiParamsDTO.getResponseString());
		try {
			JSONObject jsonObject = new JSONObject(
					apiParamsDTO.getResponseString());
			try{
				// getString throws when next_page_token is absent, and the inner catch turns that
				// into a null next token.
				String token =  jsonObject.getString(TAG_NEXTPAGETOKEN);
				
				// With a stored token, the same token coming back clears it and a different one
				// replaces it; with no stored token, both next and previous are set. E.g. the
				// first reply brings T1, giving next=T1 and previous=T1. A later reply with T2
				// gives next=T2. A reply repeating T2 sets next to null.
				if((checkinData.getNextPageToken() != null) && (checkinData.getNextPageToken().toString().trim().length() >0))
				{
					if(checkinData.getNextPageToken().trim().equalsIgnoreCase(token)){
						checkinData.setNextPageToken(null);
					}else{
						checkinData.setNextPageToken(token);
					}
				}else {
					checkinData.setNextPageToken(token);
					checkinData.setPreviousPageToken(token);
				}
				
			}
			catch (Exception e) {
				checkinData.setNextPageToken(null);
			}
			// A missing results key is a JSONException and ends in the generic error; an empty
			// array reports No Locations.
			JSONArray locationDetails = jsonObject.getJSONArray(TAG_RESULTS);
			if((locationDetails !=  null)&&(locationDetails.length()>0)){
			 ArrayList<LocationObject> locationObjects = new ArrayList<LocationObject>();
			 // New places are added to the list already on checkinData, so each page adds to the
			 // earlier results rather than replacing them.
			 if(checkinData.getLocationObjects() != null){
				 locationObjects = checkinData.getLocationObjects();
			 }
			for (int i = 0; i < locationDetails.length(); i++) {
				LocationObject locationObject = new LocationObject();
				JSONObject locationJsonObject = locationDetails.getJSONObject(i);
				locationObject.setId(locationJsonObject.getString(TAG_ID));
				locationObject.setName(locationJsonObject.getString(TAG_NAME));
				JSONArray typesArray = locationJsonObject
						.getJSONArray("types");
				String types = "";
				for (int j = 0; j < typesArray.length(); j++) {
					types = types.concat(typesArray.getString(j));
					if (j < (typesArray.length() - 1)) {
						types = types.concat("%7C");
					}
				}
				locationObject.setTypes(types);
				// This is overwritten on each pass, so categorys ends up holding the last result's
				// types.
				checkinData.setCategorys(types);
				JSONObject locationJSON = locationJsonObject
						.getJSONObject(TAG_GEOMETRY).getJSONObject(TAG_LOCATION);
				locationObject.setLatitude(locationJSON.getString(TAG_LAT));
				locationObject
						.setlongitude(locationJSON.getString(TAG_LNG));
				// distanceBetween writes the distance in meters to results[0]. A latitude or
				// longitude string that is not a number throws NumberFormatException, which the
				// generic handler catches.
				float[] results = new float[5];
				Location.distanceBetween(checkinData.getLatitude(),
						checkinData.getLongitude(),
						Double.parseDouble(locationObject.getLatitude()),
						Double.parseDouble(locationObject.getLongitude()),
						results);
				locationObject.setDistance(results[0]);
				locationObject.setVicinity(locationJsonObject
						.getString(TAG_VICINITY));
				locationObjects.add(locationObject);
			}
			checkinData.setLocationObjects(locationObjects);
			checkinData.setSuccess(true);
			
		}
			else {
				checkinData.setSuccess(false);
				checkinData.setMessage("No Locations");
			}
				observer.update(CheckinServiceImpl.this, checkinData);
				this.clearChanged();
				this.deleteObservers();

		} catch (JSONException e) {
			checkinData.setSuccess(false);
			checkinData.setMessage("Unknown Server Error");
			observer.update(CheckinServiceImpl.this, checkinData);
			this.clearChanged();
			this.deleteObservers();
			e.printStackTrace();
		}
		catch (Exception e) {
			checkinData.setSuccess(false);
			checkinData.setMessage("Unknown Server Error");
			observer.update(CheckinServiceImpl.this, checkinData);
			this.clearChanged();
			this.deleteObservers();
		}
	}

	/**
	 * Turns the check-in reply into success plus the server's status text. A missing success or
	 * status key gives Unknown Server Error.
	 */
	private void parseCheckingDetailsResponse(APIParamsDTO apiParamsDTO,Observer observer) {
		Log.d("The response message","Message---"+apiParamsDTO.getResponseString());
		if (apiParamsDTO.isResponseStatus()) {
			try {
				JSONObject jsonObject = new JSONObject(
						apiParamsDTO.getResponseString());
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					checkinData.setSuccess(true);
					checkinData.setMessage(jsonObject.getString("status"));
				} else {
					checkinData.setSuccess(false);
					checkinData.setMessage(jsonObject.getString("status"));
				}

			} catch (JSONException e) {
				checkinData.setSuccess(false);
				checkinData.setMessage("Unknown Server Error");
			}
			catch (Exception e) {
				checkinData.setSuccess(false);
				checkinData.setMessage("Unknown Server Error");
			}
		} else {
			checkinData.setSuccess(false);
			checkinData.setMessage("No Checkin Details");
		}
		// Here the observer call comes after every branch, so it runs whether parsing succeeded or
		// failed.
		observer.update(CheckinServiceImpl.this, checkinData);
		this.clearChanged();
		this.deleteObservers();
	}
}

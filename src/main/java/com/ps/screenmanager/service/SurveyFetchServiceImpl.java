/*
 * Fetches the list of surveys a user can take from two survey servers and hands the result to the
 * caller's Observer. Each retrieve call builds a request, sends it through a new WebClient, and
 * uses a request-type code to choose the parser for the reply. Both parsers fill the caller's
 * MySurveyData, which is the only object sent back, whether the call succeeded or failed. The
 * mPortal parser appends to any survey list that object already holds, so running the Kinesis
 * fetch first and then the mPortal fetch with the same MySurveyData yields one merged list. An
 * expired Kinesis session is renewed and the request is sent again.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ps.screenmanager.dto.APIParamsDTO;
import com.ps.screenmanager.dto.KinesisUserDto;
import com.ps.screenmanager.dto.MySurveyData;
import com.ps.screenmanager.dto.SurveyBarcode;
import com.ps.screenmanager.dto.SurveyImage;
import com.ps.screenmanager.dto.Surveydto;
import com.ps.screenmanager.network.WebClient;
import com.ps.screenmanager.network.WebClientImpl;
import com.ps.screenmanager.util.HandleSessionExpird;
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

public class SurveyFetchServiceImpl extends Observable implements
		SurveyFetchService {
	/**
	 * Each retrieve call sets these, and the response callbacks read them later. A second call on
	 * the same instance before the first reply arrives therefore replaces the context and data
	 * object that the first reply's parser will use.
	 */
	private Context context;
	private PreferencesUtil preferencesUtil;
	private MySurveyData mySurveyData;
	private WebClient webClient;
	/**
	 * Request-type codes that startServerRequest passes to its callback to pick the matching
	 * parser.
	 */
	private final int KINESIS_SURVEY = 0;
	private final int MPORTAL_SURVEY = 1;
	private APIParamsDTO apiParamsDTO;

	@Override
	public void retrieveKinesisSurvey(MySurveyData mySurveyDataDTO,
			final Context context, final Observer observer) {
		// Here kinesis url to fetch a survey
		this.context = context;
		this.mySurveyData = mySurveyDataDTO;
		// Must be created before the request builder runs, because the builder reads the session
		// key from preferences.
		preferencesUtil = new PreferencesUtil(context);
		apiParamsDTO = createServerRequestData(mySurveyDataDTO);
		startServerRequest(observer, apiParamsDTO, KINESIS_SURVEY);

	}

	@Override
	public void retrieveMportalLBSSurvey(MySurveyData mySurveyDataDTO,
			Context context, final Observer observer) {
		// Here LBS servey is reterived from the server
		this.context = context;
		this.mySurveyData = mySurveyDataDTO;
		preferencesUtil = new PreferencesUtil(context);
		// Same flow as the Kinesis call, but with the LBS request and the mPortal parser.
		apiParamsDTO = createLBSServerRequestData(mySurveyDataDTO);
		startServerRequest(observer, apiParamsDTO, MPORTAL_SURVEY);

	}

	private APIParamsDTO createLBSServerRequestData(MySurveyData mySurveyDataDTO) {
		APIParamsDTO apiParamsDTO = new APIParamsDTO();

		List<NameValuePair> data = new ArrayList<NameValuePair>();
		JSONObject jsonObj = new JSONObject();
		try {
			// Builds the body with JSONObject, so values are escaped, and then wraps it under a
			// "postvalues" key.
			jsonObj.put("seskey",
					preferencesUtil.retrieveDataFromPref("mPortalSessionKey"));
			// A missing coordinate is sent as an empty string rather than left out, so the server
			// always receives both keys.
			if(mySurveyDataDTO.getLatitude()==null)
			jsonObj.put("latitude", "");
			else
				jsonObj.put("latitude", mySurveyDataDTO.getLatitude());
			if(mySurveyDataDTO.getLongitude()==null)
				jsonObj.put("longitude", "");
				else
					jsonObj.put("longitude", mySurveyDataDTO.getLongitude());
			jsonObj.put("device_type", "2");
		} catch (JSONException e) {
			// Any exception is only printed; the request is still sent with whatever keys were put
			// before it.
			e.printStackTrace();
		}
		String strval = jsonObj.toString();
		// The outer wrapper is joined as text around the serialized object, giving
		// data={"postvalues":{...}}.
		String dataValue = "{\"postvalues\":" + strval + "}";
		data.add(new BasicNameValuePair("data", dataValue));
		apiParamsDTO.setRequestString(data);
		apiParamsDTO.setMethodName("lbsavailable");
		apiParamsDTO
				.setServerUrl("https://mobile.panelhost.example/api.php?method=");
		return apiParamsDTO;
	}

	/**
	 * Builds the Kinesis request by string concatenation with only the session key; the key is
	 * read from preferences each time, so a rebuild after renewal picks up the new key.
	 */
	private APIParamsDTO createServerRequestData(MySurveyData mySurveyDataDTO) {

		APIParamsDTO apiParamsDTO = new APIParamsDTO();

		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// Example: a stored key of abc produces the parameter data={"seskey":"abc"}.
		String strval = "\"" + "seskey" + "\":\""
				+ preferencesUtil.retrieveDataFromPref("kinesisSessionKey")
				+ "\"";
		String dataValue = "{" + strval + "}";
		data.add(new BasicNameValuePair("data", dataValue));
		apiParamsDTO.setRequestString(data);
		apiParamsDTO.setMethodName("portal.survey.available");
		apiParamsDTO.setServerUrl("https://panelhost.example/panel/api.pro?method=");
		return apiParamsDTO;
	}

	/**
	 * Sends the request and routes the reply: on transport success the requestType chooses the
	 * parser, otherwise the caller gets a generic failure. A new WebClientImpl is created for
	 * every request.
	 */
	private void startServerRequest(final Observer observer,
			final APIParamsDTO apiParamsDTO, final int requestType) {
		webClient = new WebClientImpl();
		webClient.excecuteGetMethod(apiParamsDTO, new Observer() {
			@Override
			public void update(Observable arg0, Object arg1) {
				// The web client reports back with the same kind of APIParamsDTO, now carrying the
				// response status and the response string.
				APIParamsDTO apiParamsDTO = (APIParamsDTO) arg1;
				if (apiParamsDTO.isResponseStatus()) {

					// Here we need to handle a private functions which should
					// parse the response and gives the necessary entities which
					// needs to be used by the app
					switch (requestType) {
					case KINESIS_SURVEY:
						parseKinesisSurveyData(observer, apiParamsDTO);
						break;
					case MPORTAL_SURVEY:
						Log.d("INside mportal survey dat", "111111111111111111");
						parseMportalSurveyData(observer, apiParamsDTO);
						break;
					}
				} else {
					// A failed transport is reported with a fixed message, so the caller never
					// sees the raw error.
					mySurveyData.setResponseStatusSuccess(false);
					mySurveyData.setResponseStatusMessage("Unknown Server Error");
					observer.update(SurveyFetchServiceImpl.this,
							mySurveyData);

				}
			}
		});
	}

	private void parseKinesisSurveyData(final Observer observer,
			final APIParamsDTO apiParamsDTO) {
		Log.d("The response String 1--------",apiParamsDTO.getResponseString());
		try {
			// A missing "success" key or a body that is not JSON throws, and the catch below
			// reports it as a server-response error.
			JSONObject jsonObject = new JSONObject(
					apiParamsDTO.getResponseString());
			// Get the status of response
			Boolean success = jsonObject.getBoolean("success");
			if (success) {
				// GEt the Survey Array

				JSONArray surveyRecord = jsonObject.getJSONArray("surveys");

				// A fresh list that replaces any survey list already in mySurveyData. An empty
				// "surveys" array still reports success, with an empty list.
				ArrayList<Surveydto> parsedNormalSurveylist = new ArrayList<Surveydto>();

				// If a single entry lacks any of these fields, getString throws and the whole list
				// is dropped, because the list is attached only after the loop ends.
				for (int i = 0; i < surveyRecord.length(); i++) {
					Surveydto NormalSrvyData = new Surveydto();
					NormalSrvyData.setBody(surveyRecord.getJSONObject(i)
							.getString("body"));
					NormalSrvyData.setPoints(surveyRecord.getJSONObject(i)
							.getString("points"));
					NormalSrvyData.setProjectId(surveyRecord.getJSONObject(i)
							.getString("projectid"));
					NormalSrvyData.setStatus(surveyRecord.getJSONObject(i)
							.getString("status"));
					NormalSrvyData.setInvited(surveyRecord.getJSONObject(i)
							.getString("invited"));
					NormalSrvyData.setTime(surveyRecord.getJSONObject(i)
							.getString("time"));
					NormalSrvyData.setNsURL(surveyRecord.getJSONObject(i)
							.getString("url"));
					Log.d("The survey url----------", NormalSrvyData.getNsURL());
					NormalSrvyData.setSubject(surveyRecord.getJSONObject(i)
							.getString("subject"));
					parsedNormalSurveylist.add(NormalSrvyData);
				}
				// The flag and list are set before the one notification, so the observer reads a
				// complete result.
				mySurveyData.setResponseStatusSuccess(true);
				mySurveyData.setSurveydtos(parsedNormalSurveylist);
				observer.update(SurveyFetchServiceImpl.this,
						mySurveyData);
			} else {

				HandleSessionExpird handle = new HandleSessionExpird(context);
				final String Error = jsonObject.getString("error");
				Log.d("error", "******************" + Error);

				// Only this exact message, compared ignoring case, starts a renewal; any other
				// error goes straight to the caller.
				if (Error.equalsIgnoreCase("Session expired or invalid")) {
					// Sent again once the session is renewed, under the new key
					handle.renewal = new Observer() {
						@Override
						public void update(Observable observable, Object data) {
							// The renewal result arrives as a KinesisUserDto. On success the
							// request is rebuilt, not reused, so the new session key is read from
							// preferences.
							if (((KinesisUserDto) data).isSuccess()) {
								startServerRequest(observer, createServerRequestData(mySurveyData),
										KINESIS_SURVEY);
							} else {
								// If renewal fails, the original server error is passed on, not a
								// message about the renewal.
								mySurveyData.setResponseStatusSuccess(false);
								mySurveyData.setResponseStatusMessage(Error);
								observer.update(SurveyFetchServiceImpl.this, mySurveyData);
							}
						}
					};
					// The renewal observer is assigned before this call, so it is already in place
					// when the handler reports the outcome.
					handle.handleErrorResponse(Error);
				} else {
					mySurveyData.setResponseStatusSuccess(false);
					mySurveyData.setResponseStatusMessage(Error);
					observer.update(SurveyFetchServiceImpl.this, mySurveyData);
				}

			}
		} catch (JSONException e) {
			// A parse failure anywhere, including a missing "error" key, ends in this generic
			// message.
			mySurveyData.setResponseStatusSuccess(false);
			mySurveyData.setResponseStatusMessage("Error in Server Response");
			observer.update(SurveyFetchServiceImpl.this,
					mySurveyData);
		}
	}

	private void parseMportalSurveyData(Observer observer,
			final APIParamsDTO apiParamsDTO) {

		try {
			// Parse the response for normal and then for Lbs survey list
			// response will give a response String os survey
			Log.d("The response String 0--------",apiParamsDTO.getResponseString());
			JSONObject jsonObject = new JSONObject(
					apiParamsDTO.getResponseString());
			// Get the status of response
			Boolean success = jsonObject.getBoolean("success");
			if (success) {
				// GEt the Survey Array
				JSONArray surveyRecord = jsonObject.getJSONArray("surveys");
				ArrayList<Surveydto> parsedMportalSurveylist = new ArrayList<Surveydto>();
				// When the data object already holds a list, this is the same list object. Entries
				// are added to it in place, and entries added before a parse error stay in it.
				if (mySurveyData.getSurveydtos() != null) {
					// This means that KINESIS Server returned some data

					parsedMportalSurveylist = mySurveyData.getSurveydtos();

				}

				for (int i = 0; i < surveyRecord.length(); i++) {
					Surveydto srvyData = new Surveydto();
					// Marks every mPortal entry, which tells these entries apart from Kinesis
					// entries in the merged list.
					srvyData.setRedarrowstatus(true);
					srvyData.setSubject(surveyRecord.getJSONObject(i).getString("subject"));
					srvyData.setPoints(surveyRecord.getJSONObject(i).getString("surveyPoint"));
					srvyData.setDescription(surveyRecord.getJSONObject(i).getString("description"));
					srvyData.setIncentives(surveyRecord.getJSONObject(i).getString("incentives"));
					srvyData.setInvitedTime(surveyRecord.getJSONObject(i).getString("invited"));
					srvyData.setGeofenced(surveyRecord.getJSONObject(i).getString("geofenced"));
					srvyData.setForceLocation(surveyRecord.getJSONObject(i).getString("force_location"));
					Log.d("The Force location",srvyData.getForceLocation()+"00000");
					// Every survey overwrites the same preference key, so after the loop it holds
					// the last survey's force_location value. Each value is committed at once,
					// even if a later entry fails to parse.
					SharedPreferences sp = context.getSharedPreferences("forceLocation", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("force_location",surveyRecord.getJSONObject(i).getString("force_location"));
					editor.commit();
					srvyData.setLbsId(surveyRecord.getJSONObject(i).getString("ibsid"));
					srvyData.setPcid(surveyRecord.getJSONObject(i).getString("pcid"));
					srvyData.setSurveyUrl(surveyRecord.getJSONObject(i).getString("url"));
					srvyData.setSurveyListId(surveyRecord.getJSONObject(i).getString("id"));
					srvyData.setImageStatus(surveyRecord.getJSONObject(i).getString("image_status"));
					srvyData.setImageDesc(surveyRecord.getJSONObject(i).getString("image_desc"));
					srvyData.setImageReq(surveyRecord.getJSONObject(i).getString("image_req"));
					srvyData.setBarcode_status(surveyRecord.getJSONObject(i).getString("barcode_status"));										
					srvyData.setCompletion_status(surveyRecord.getJSONObject(i).getString("completion_status"));
					
					srvyData.setSurveyType(surveyRecord.getJSONObject(i).getString("survey_type"));
					srvyData.setSurveyAnswerRequird(surveyRecord.getJSONObject(i).getString("survey_answer_required"));
					srvyData.setSurveyCompletionMessage(surveyRecord.getJSONObject(i).getString("survey_completion_message"));
					srvyData.setSurveyQuestion(surveyRecord.getJSONObject(i).getString("survey_initial_question"));
										
					Log.d("BarcodeStatus",srvyData.getBarcode_status()+"bar");
					
					//Binding the surveyImage details to the lsit//
					if("1".equalsIgnoreCase(srvyData.getImageStatus())){
						// The nested image array is read only when image_status is exactly "1";
						// for any other value the array is ignored even if present.
						JSONArray imageArrayObject = surveyRecord.getJSONObject(i).getJSONArray("surveyImage");						
						// Each image carries the parent survey's LBS id, which ties it back to its
						// survey.
						for(int img = 0; img < imageArrayObject.length() ; img++){
							SurveyImage surveyImage = new SurveyImage();
							surveyImage.setLbsId(srvyData.getLbsId());
							surveyImage.setSurveyimageid(imageArrayObject.getJSONObject(img).getString("survey_image_id"));
							surveyImage.setDescription(imageArrayObject.getJSONObject(img).getString("survey_image_desc"));
							surveyImage.setRequired(imageArrayObject.getJSONObject(img).getString("survey_image_req"));
							surveyImage.setGeofenced(imageArrayObject.getJSONObject(img).getString("survey_image_geo"));							
							srvyData.getSurveyImageList().add(surveyImage);
						}
					}
					
					//Binding the surveyBarcode details to the lsit//
					
					if("1".equalsIgnoreCase(srvyData.getBarcode_status())){
						// Barcodes follow the same rule: they are read only when barcode_status is
						// "1".
						JSONArray barcodeArrayObject = surveyRecord.getJSONObject(i).getJSONArray("surveyBarcode");						
						for(int bar = 0; bar < barcodeArrayObject.length() ; bar++){
							SurveyBarcode surveyBarcode = new SurveyBarcode();
							surveyBarcode.setSurveybarcodeid(srvyData.getSurveyId());
							surveyBarcode.setDescription(barcodeArrayObject.getJSONObject(bar).getString("survey_barcode_desc"));
							surveyBarcode.setQuantity(barcodeArrayObject.getJSONObject(bar).getString("survey_barcode_qty"));							
							surveyBarcode.setRequired(barcodeArrayObject.getJSONObject(bar).getString("survey_barcode_req"));
							surveyBarcode.setSurveybarcodeid(barcodeArrayObject.getJSONObject(bar).getString("survey_barcode_id"));
							surveyBarcode.setDisplayBarcodeQtyfromServer(barcodeArrayObject.getJSONObject(bar).getString("display_qty_box"));							
							srvyData.getSurveyBarcodeList().add(surveyBarcode);
						}
					}
					parsedMportalSurveylist.add(srvyData);
				}
												
				mySurveyData.setResponseStatusSuccess(true);
				// Setting the list again is needed only when the list was newly created; otherwise
				// the same object is set again.
				mySurveyData.setSurveydtos(parsedMportalSurveylist);
				observer.update(
						SurveyFetchServiceImpl.this, mySurveyData);

			} else {
				mySurveyData.setResponseStatusSuccess(false);
				// On failure the message comes from the "error" key; if that key is missing, the
				// catch replaces it with the generic message.
				String error = jsonObject.getString("error");
				mySurveyData.setResponseStatusMessage(error);
				observer.update(
						SurveyFetchServiceImpl.this, mySurveyData);
			}

		} catch (JSONException e) {
			mySurveyData.setResponseStatusSuccess(false);
			mySurveyData.setResponseStatusMessage("Error in Server Response");
			observer.update(SurveyFetchServiceImpl.this,
					mySurveyData);

		}
	}
}

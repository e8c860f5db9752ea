/*
 * Shows the details of a survey passed in the launching intent and, when the user taps take, runs
 * a chain of checks before opening the survey in MySurveyDetailsWebview. Control moves through
 * asynchronous Observer callbacks: checkForImageUpload, then startLocationCheckAction, then either
 * a direct location update or getCurrentLocationandUpdateServer, optionally startGeoFenceStatus,
 * and finally startSurveyLocationUpdate, which launches the web view and finishes. The take button
 * and the shared progress dialog act as the busy state: the button is disabled on tap, and every
 * failure branch re-enables it and dismisses the dialog. A separate path,
 * getCurrentLocationAndUpdateToServer, stores coordinates in static fields that takeNormalSurvey
 * and getGeofencedSurveyDetailsview then post with Apache HttpClient. Dialogs and several intents
 * are built on getParent(), so the activity expects to run inside a hosting parent activity.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.dto.KinesisUserDto;
import com.ps.screenmanager.dto.Surveydto;
import com.ps.screenmanager.dto.TakeSurveyData;
import com.ps.screenmanager.service.TakeSurveyImpl;
import com.ps.screenmanager.service.TakeSurveyService;
import com.ps.screenmanager.util.BuildString;
import com.ps.screenmanager.util.GPSLocationService;
import com.ps.screenmanager.util.IdeashiftersManager;
import com.ps.screenmanager.util.Location;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses deprecation warnings for the Apache HTTP client and ProgressDialog APIs used below.
 */
@SuppressWarnings("deprecation")
public class MySurveyDetails extends Activity {
	private IdeashiftersManager ideashiftersManager;
	/**
	 * Static, so shared by every instance; written by getCurrentLocationAndUpdateToServer and read
	 * by the two POST builders, with zero standing for no usable fix.
	 */
	public static double LAT_CENTERr;
	public static double LON_CENTERr;
	private Surveydto lbsDetails;
	KinesisUserDto user;
	Button takebutton;
	/**
	 * Always this after onCreate; used as the Context inside anonymous callbacks, where a bare
	 * this would mean the callback object.
	 */
	private MySurveyDetails instance;
	WebView mWebView;
	String lbsUrl,surveyURL,lbsid,message,surveyId,details,sec,subject,ImageReq,forcelocation,geofenced;
	Surveydto selSurvey;
	String paneListid;
	/**
	 * Static copy of the selected survey's image status, forwarded to the web view as the
	 * imageStatus extra.
	 */
	private static String imageStatus;
	private CheckConnectivity checkConnectivity;
	private GPSLocationService gpsLocationService;
	/**
	 * Gate for takeNormalSurvey in getCurrentLocationAndUpdateToServer; set true once a location
	 * result arrives and cleared when a location requirement fails.
	 */
	private boolean navigation =false;
	int pageValue;
	/**
	 * One dialog shared by the whole take flow; each branch that stops the flow must dismiss it.
	 */
	private ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_detail);
		ideashiftersManager=IdeashiftersManager.getInstance();
		
		SharedPreferences userDataSP = PreferenceManager.getDefaultSharedPreferences(this);
		// Session key later sent as seskey in the geofence check; empty string when not stored.
		paneListid = userDataSP.getString("mPortalSessionKey", "");
		
		Log.d("...........", "Mysur");
		instance = this;
		Intent i = getIntent();
		// The fromLogin extra must be a numeric string: Integer.parseInt throws
		// NumberFormatException otherwise, and a missing extras bundle throws
		// NullPointerException.
		pageValue = Integer.parseInt(i.getExtras().getString("fromLogin"));
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
		TextView head = (TextView) findViewById(R.id.atitle);
		head.setTypeface(tf,Typeface.BOLD);
		head.setTextSize(AppConstants.HEADFONTSIZE);
		head.setText("Survey Details");
		// The selSurvey extra is required; every getter below dereferences it without a null
		// check.
		selSurvey=(Surveydto)getIntent().getSerializableExtra("selSurvey");
		imageStatus=selSurvey.getImageStatus();
		surveyURL=selSurvey.getNsURL();
		Log.i("surveyURL", "++"+surveyURL);
		lbsUrl=selSurvey.getSurveyUrl();
		ImageReq=selSurvey.getImageReq();
		details=selSurvey.getImageDesc();
		lbsid=selSurvey.getLbsId();
		Log.d("imageStatus====================", ""+imageStatus);
		subject=selSurvey.getSubject();
		forcelocation=selSurvey.getForceLocation();
		geofenced=selSurvey.getGeofenced();
		
		// The survey id prefers the lbs id when one exists, e.g. lbsId "12" with surveyId "5"
		// gives "12"; only a null lbs id falls back to getSurveyId.
		if(selSurvey.getLbsId() == null) surveyId=selSurvey.getSurveyId();
		else surveyId=selSurvey.getLbsId();
		
		Log.d("surveyId====================", ""+surveyId);
		
		user = (KinesisUserDto) getIntent().getSerializableExtra("User");
		TextView name = (TextView) findViewById(R.id.name);
		name.setTypeface(tf,Typeface.BOLD);
		name.setTextSize(AppConstants.TEXTFONTSIZE);

		TextView points = (TextView) findViewById(R.id.pointsvalues);
		TextView incentives = (TextView) findViewById(R.id.incentives);
		// Exactly one of the points and incentives labels is made visible, chosen by whether
		// points is null.
		if (selSurvey.getPoints() != null) {
			points.setVisibility(View.VISIBLE);
			points.setTypeface(tf,Typeface.BOLD);
			points.setTextSize(AppConstants.TEXTFONTSIZE);
		}else{
			incentives.setVisibility(View.VISIBLE);
			incentives.setTypeface(tf,Typeface.BOLD);
			incentives.setTextSize(AppConstants.TEXTFONTSIZE);
		}
		
		
		TextView description = (TextView) findViewById(R.id.description);
		description.setTypeface(tf,Typeface.BOLD);
		description.setTextSize(AppConstants.TEXTFONTSIZE);

		TextView title = (TextView) findViewById(R.id.item_title1);
		title.setTypeface(tf);
		title.setTextSize(AppConstants.TEXTFONTSIZE);
		title.setText(selSurvey.getSubject());

		TextView title1 = (TextView) findViewById(R.id.item_subtitle11);
		// The value text follows the same choice as the label above, showing incentives when
		// points is null.
		if (selSurvey.getPoints() == null) {
			title1.setTypeface(tf);
			title1.setTextSize(AppConstants.TEXTFONTSIZE);
			title1.setText(selSurvey.getIncentives());
		} else {
			title1.setTypeface(tf);
			title1.setTextSize(AppConstants.TEXTFONTSIZE);
		    title1.setText(selSurvey.getPoints());
		}

		TextView title2 = (TextView) findViewById(R.id.item_subtitle2);
		// Falls back to the body when the survey has no description.
		if (selSurvey.getDescription() == null) {
			title2.setTypeface(tf);
			title2.setTextSize(AppConstants.TEXTFONTSIZE);
			title2.setText(selSurvey.getBody());
		} else {
			title2.setTypeface(tf);
			title2.setTextSize(AppConstants.TEXTFONTSIZE);
			title2.setText(selSurvey.getDescription());
		}
		Log.d("getDescription====================", ""+selSurvey.getDescription());
		Log.d("getDescription====================", ""+selSurvey.getDescription());
		// Registers this intent and screen name with the tab group so it can track the current
		// screen.
		TabViewGroupActivitySurveys.setCurrentInstance(getIntent());
		TabViewGroupActivitySurveys.setCurrentString("Surveys Details");

		// Built on the parent activity because this one is hosted inside it; not cancellable, so
		// the user cannot dismiss it while callbacks are still pending.
		progressDialog = new ProgressDialog(getParent());

		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		takebutton=(Button) findViewById(R.id.take_button);
		backButtonaAction();
		takeButtonAction(instance);
	}
	
	/**
	 * First step after a tap. It needs connectivity, then either hands off to the image and
	 * barcode screen when image status is "1" or shows the progress dialog and starts the location
	 * checks.
	 */
	private void checkForImageUpload(final Surveydto surveydto,final Context context) {
		checkConnectivity= new CheckConnectivity();
		if (checkConnectivity.checkNow(instance)) {
		
			// The image path neither shows the dialog nor waits for a result, so the button is
			// re-enabled at once.
			if(surveydto.getImageStatus()!=null && surveydto.getImageStatus().equals("1") ){
				Intent intent=new Intent(this, MultipleImageAndBarcode.class);
				intent.putExtra("selSurvey",selSurvey);
				intent.putExtra("URL",selSurvey.getSurveyUrl());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
				takebutton.setEnabled(true);
			}
			else{
				Log.d("The instance and progress dialog", instance+"0-------"+progressDialog);
				// Any exception from showing the dialog is only printed, and the location flow
				// starts regardless.
				try {
					progressDialog.show();
				} catch (Exception ex) {
					
					ex.printStackTrace();
				}
				startLocationCheckAction();
			}
			
		} else {
			// Offline: clears the busy state and shows the connectivity message on the given
			// context.
			progressDialog.dismiss();
			takebutton.setEnabled(true);
			checkConnectivity.connectivityMessage(context);
		}
	}

	/**
	 * Chooses the flow by the survey's location flags. With neither geofenced nor force-location
	 * set, it treats this as a location survey and sends the fix directly; if either is set, it
	 * hands off to getCurrentLocationandUpdateServer.
	 */
	private void startLocationCheckAction() {
		if (selSurvey.getGeofenced() == null
				&& selSurvey.getForceLocation() == null) {
			gpsLocationService = new GPSLocationService();
			Location location = new Location();
			location.setContext(instance);
			gpsLocationService.getUserLocation(this, location, new Observer() {

				@Override
				public void update(Observable observable, Object data) {
					// Listeners are removed on the first result, whatever it holds, so this
					// callback handles a single reading.
					gpsLocationService.unRegisterListeners();
					Location location = (Location) data;

					if (location == null) {
						takebutton.setEnabled(true);
						progressDialog.dismiss();
						showAlertBox(getResources().getString(
								R.string.txt_location_could_not_updated));
					} else if (location.isProviderDisabled()) {
						takebutton.setEnabled(true);
						progressDialog.dismiss();
						showAlertBox(getResources().getString(
								R.string.txt_homescreen_gpsdisable));
					} else {
						// true marks a location survey, which startSurveyLocationUpdate sends as
						// survey type "1".
						startSurveyLocationUpdate(location, true);
					}

				}
			});

		} else {
			Log.d("Start the getCurrentLocationandUpdateServer",
					"getCurrentLocationandUpdateServer");
			getCurrentLocationandUpdateServer();
		}
	}

	/**
	 * Gets one location reading and, for a survey geofenced as "1", checks the fence first; any
	 * other geofenced value, including a non-null one, goes straight to the update as type "2".
	 */
	private void getCurrentLocationandUpdateServer() {

		gpsLocationService = new GPSLocationService();
		Location location = new Location();
		location.setContext(instance);

		gpsLocationService.getUserLocation(this, location, new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				gpsLocationService.unRegisterListeners();
				Location location = (Location) data;

				if (location == null) {
					takebutton.setEnabled(true);
					progressDialog.dismiss();
					showAlertBox(getResources().getString(
							R.string.txt_location_could_not_updated));
				} else if (location.isProviderDisabled()) {
					takebutton.setEnabled(true);
					progressDialog.dismiss();
					showAlertBox(getResources().getString(
							R.string.txt_homescreen_gpsdisable));
				} else {

					if (selSurvey.getGeofenced() != null
							&& selSurvey.getGeofenced().equals("1")) {
						Log.d("Start the startGeoFenceStatus",
								"startGeoFenceStatus");
						startGeoFenceStatus(location);
					} else {
						Log.d("Start the startSurveyLocationUpdate",
								"startSurveyLocationUpdate");
						startSurveyLocationUpdate(location, false);
					}

				}
			}
		});
	}

	/**
	 * Asks the server, through TakeSurveyService with type "2", whether the given location
	 * satisfies the survey's geofence. It continues to the location update only on a positive
	 * response status; otherwise it shows the server's message and clears the busy state.
	 */
	private void startGeoFenceStatus(final Location location) {
		TakeSurveyData takeSurveyData = new TakeSurveyData();

		takeSurveyData.setLocation(location);

		takeSurveyData.setSurveyId(surveyId);
		takeSurveyData.setSurveyType("2");
		Log.d("Yhe survey Id", surveyId);
		TakeSurveyService takeSurveyService = new TakeSurveyImpl();
		takeSurveyService.retrieveGeofencingStatus(takeSurveyData, instance,
				new Observer() {

					@Override
					public void update(Observable observable, Object data) {
						TakeSurveyData takeSurveyData = (TakeSurveyData) data;
						if (takeSurveyData.isResponseStatus()) {
							startSurveyLocationUpdate(location, false);
						} else {
							takebutton.setEnabled(true);
							progressDialog.dismiss();
							showAlertBox(takeSurveyData.getResponseMessage());
						}
					}
				});
	}

	/**
	 * Last step. It sends the location, id, name and type ("1" for a location survey, "2"
	 * otherwise) to the server, then opens the survey in the web view.
	 */
	private void startSurveyLocationUpdate(
			final Location location, boolean isLocationSurvey) {
		TakeSurveyData takeSurveyData = new TakeSurveyData();

		takeSurveyData.setLocation(location);
		takeSurveyData.setSurveyId(surveyId);
		takeSurveyData.setLocationSurvey(isLocationSurvey);
		if(isLocationSurvey)
			takeSurveyData.setSurveyType("1");
		else
			takeSurveyData.setSurveyType("2");
		
		Log.d("The survey type", takeSurveyData.getSurveyType());
		takeSurveyData.setSurveyName(selSurvey.getSubject());

		Log.d("The survey id", surveyId);

		TakeSurveyService takeSurveyService = new TakeSurveyImpl();
		takeSurveyService.updateSurveyLocationDetails(takeSurveyData, instance,
				new Observer() {

					@Override
					public void update(Observable observable, Object data) {

						// The callback ignores the data it receives, so navigation happens
						// whatever the update's outcome.
						progressDialog.dismiss();
						Log.d("The url--------------", selSurvey
								.getSurveyUrl()
								+ "-----------------"
								+ selSurvey.getNsURL());
						Intent intent = new Intent(getParent(),
								MySurveyDetailsWebview.class);
						intent.putExtra("URL", selSurvey.getNsURL());
						intent.putExtra("LBSURL", selSurvey.getSurveyUrl());
						intent.putExtra("SUBJ", selSurvey.getSubject());
						intent.putExtra("SurveyId", surveyId);
						intent.putExtra("lbsId", selSurvey.getLbsId());
						intent.putExtra("imageStatus", imageStatus);
						intent.putExtra("barCodeStatus", selSurvey.getBarcode_status());
						// SurveyIdForKinisis is added only when the id came from getSurveyId, that
						// is, when the survey has no lbs id.
						if (selSurvey.getLbsId() == null) {
							intent.putExtra("SurveyIdForKinisis", surveyId);
						}
						startActivity(intent);
						takebutton.setEnabled(true);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_up_out);
						// The details screen closes, so going back from the web view does not
						// return here.
						finish();
					}
				});

	}

	/**
	 * Disables the button before starting, so a second tap cannot run the chain twice while a
	 * request is pending; the context argument is not passed on, and getParent() is used instead.
	 */
	public void takeButtonAction(final Context context) {
		takebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				takebutton.setEnabled(false);
				checkForImageUpload( selSurvey, getParent());
			}
		});
	}

	/**
	 * Non-cancellable message dialog on the parent activity; OK just closes it.
	 */
	public void showAlertBox(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getParent());
		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}

	/**
	 * Posts the survey id, name, user email, user identifier and the static coordinates as survey
	 * type "1", then opens the web view. Needs a network thread, since it calls client.execute
	 * directly.
	 */
	public void takeNormalSurvey() {
		String postURL = "https://portal.example/api.php?method=surveyLocationUpdation";
		HttpPost post = new HttpPost(postURL);
		HttpClient client = getNewHttpClient();
		CheckConnectivity check = new CheckConnectivity();
		// Session key comes from a static field on LoginScreen, not from preferences.
		String sec = LoginScreen.kenesisSessKey;
		Boolean netStatus = check.checkNow(instance);
		if (netStatus) {

			SharedPreferences userDataSP = PreferenceManager
					.getDefaultSharedPreferences(instance);
			String users = userDataSP.getString("kinesisEmailUser", "");
			// This local paneListid reads a different preference key than the field of the same
			// name and is sent as userIdentifier.
			String paneListid = userDataSP.getString("panelListIdForPref", "");
			Log.d(".................", users);

			if (users != null) {
				// JSON is built by string concatenation: only the name and email pass through
				// JSONObject.quote, which adds quotes and escapes; the rest are inserted raw
				// between quotes. For example, id "7" with name Tea gives
				// "surveyId":"7","surveyName":"Tea",...
				String strval = "\"surveyId\":\"" + surveyId
						+ "\",\"surveyName\":" + JSONObject.quote(String.valueOf(selSurvey.getSubject()))
						+ ",\"userEmail\":" + JSONObject.quote(users)
						+ ",\"userIdentifier\":\"" + paneListid
						+ "\",\"userLat\":\"" + LAT_CENTERr
						+ "\",\"userLong\":\"" + LON_CENTERr
						+ "\",\"surveyType\":\"" + 1 + "\",\"seskey\":\"" + sec
						+ "\"";

				List<NameValuePair> data = new ArrayList<NameValuePair>();
				// The object is wrapped as {"postvalues":{...}} and sent URL-encoded in a single
				// form field named data.
				String dataValue = "{\"postvalues\":{" + strval + "}}";
				data.add(new BasicNameValuePair("data", dataValue));
				UrlEncodedFormEntity ent;
				try {

					ent = new UrlEncodedFormEntity(data, "UTF-8");
					post.setEntity(ent);
					HttpResponse responsePOST = client.execute(post);
					HttpEntity resEntity = responsePOST.getEntity();
					InputStream inputStream;
					inputStream = resEntity.getContent();
					// The response is only logged and never parsed, so a server-side failure is
					// not detected.
					String responseString = new BuildString()
							.inputStreamToString(inputStream).toString();
					Log.d("responseString----------", "responseString----------"
							+ responseString);

				} catch (ClientProtocolException cpe) {
					cpe.printStackTrace();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Navigation follows the POST even when it threw, and passes only URL, LBSURL and
			// SUBJ, not the id extras that startSurveyLocationUpdate sends.
			Intent intent = new Intent(getParent(),
					MySurveyDetailsWebview.class);
			intent.putExtra("URL", surveyURL);
			intent.putExtra("LBSURL", lbsUrl);
			intent.putExtra("SUBJ", subject);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			finish();
		} else {

			// Offline: the message is shown on the tab group's current context, and the screen
			// stays open.
			check
					.connectivityMessage(TabViewGroupActivitySurveys
							.getCurrentContext());
		}

	}

	/**
	 * Runs takeNormalSurvey off the main thread; it returns the sec field.
	 */
	private class LongOperation extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			takeNormalSurvey();
			return sec;
		}
	}

	/**
	 * Builds a client with HTTP 1.1, UTF-8 content, http on port 80 and https on port 443, using a
	 * thread-safe connection manager.
	 */
	public HttpClient getNewHttpClient() {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// Any failure while building the custom setup falls back to a default client.
			return new DefaultHttpClient();
		}
	}

	/**
	 * Reads one location into the static coordinates, then applies the survey's location rules. A
	 * geofenced survey without a fix is refused; with a fix, it runs the server geofence check. A
	 * force-location survey without a fix is refused; otherwise takeNormalSurvey runs. All of this
	 * happens inside the location callback.
	 */
	public void getCurrentLocationAndUpdateToServer() {
		// Both flags stay false and are only logged.
		boolean gps_enabled = false;
		boolean network_enabled = false;
		Log.d("GPS AND NETWORK ENABLED OR NOT", gps_enabled + "-----"
				+ network_enabled);

		try {
			Location lctn = new Location();
			lctn.setContext(instance);
			final GPSLocationService gpsLocationService = new GPSLocationService();
			gpsLocationService.getUserLocation(this,lctn,new Observer() {

				@Override
				public void update(Observable observable, Object loc) {
					try {
						Location location = (Location) loc;
						// A fix counts only if it is non-null, its provider is enabled and its
						// latitude string is present.
						if (location != null
								&& !location.isProviderDisabled()
								&& location.getLatitude() != null) {
							// Listeners are removed only on a valid fix; other results leave them
							// registered.
							gpsLocationService.unRegisterListeners();
							try {
								// The coordinates are strings; if parsing fails, the statics keep
								// their previous values.
								LAT_CENTERr = Double.parseDouble(location
										.getLatitude());
								LON_CENTERr = Double.parseDouble(location
										.getLongitude());
							} catch (Exception e) {
								Log.d("Exception======", e.getMessage());
							}

						} else {
							// Zero is the no-fix marker, so the checks below treat any zero
							// latitude as having no location.
							LAT_CENTERr = 0;
							LON_CENTERr = 0;
						}

						navigation = true;
						if (selSurvey.getGeofenced() != null
								&& selSurvey.getGeofenced().equals("1")) {

							if (LAT_CENTERr == 0) {
								String msg = "Since you are not in the specified location for this Survey, you cannot take it now.";
								showAlertBox(msg);
								navigation = false;
								return;
							} else {
								// Runs the network geofence check synchronously inside the
								// callback, and the flow still goes on to the force-location check
								// below.
								getGeofencedSurveyDetailsview();
							}
						}

						// A survey without force-location "1" still reaches takeNormalSurvey
						// whenever navigation is true, so a geofenced survey that passed the check
						// above is posted here too.
						if (selSurvey.getForceLocation() != null
								&& selSurvey.getForceLocation().equals("1")) {
							if (LAT_CENTERr == 0) {
								String msg = "Since you are not in the specified location for this Survey, you cannot take it now.";
								showAlertBox(msg);
								navigation = false;

							} else if (navigation) {
								takeNormalSurvey();
							}
						} else if (navigation) {
							takeNormalSurvey();
						}
					} catch (Exception e) {
						Log.d("Exception==getCurrentLocationAndUpdateToServer===",
								e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			Log.e("Exception  ", "getGpsLocation " + e);
		}

	}

	// set back button on this page
	private void backButtonaAction() {
		// Assumes the grandparent activity is a Tabview; any other host throws ClassCastException.
		// Tab 1 is selected before this screen closes.
		Button backbutton = (Button) findViewById(R.id.bk_button);
		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View viewParam) {
				((Tabview) getParent().getParent()).setTab(1);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);

			}
		});
	}

	/**
	 * Posts the static coordinates, the session key and the survey id to the geofence check. On a
	 * success value of "true" (any case) it opens MySurvey; otherwise it shows the server message.
	 * JSONException from parsing propagates to the caller.
	 */
	public void getGeofencedSurveyDetailsview() throws JSONException {

		try {
			HttpClient client = getNewHttpClient();

			 String geo_url = "https://portal.example/api.php?method=";
			String postURL = geo_url + "checkGeofencedSurvey";

			HttpPost post = new HttpPost(postURL);
		
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			// seskey here is the paneListid field from mPortalSessionKey, not the LoginScreen key
			// used by takeNormalSurvey.
			String strval = "\"longitude\":\"" + LON_CENTERr + "\",\"seskey\":\""
					+ paneListid + "\",\"latitude\":\"" + LAT_CENTERr
					+ "\",\"surveyId\":\"" + surveyId + "\"";

			String dataValue = "{\"postvalues\":{" + strval + "}}";
			data.add(new BasicNameValuePair("data", dataValue));

			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(data, "UTF-8");
			post.setEntity(ent);
			HttpResponse responsePOST = client.execute(post);

			
			BuildString build = new BuildString();
			String responseString = build.inputStreamToString(
					responsePOST.getEntity().getContent()).toString();
			Log.d("responseString--------------------", "" + responseString);

			// getString throws JSONException when success or message is absent, so a reply missing
			// either key ends the method before any navigation.
			JSONObject jsonObject = new JSONObject(responseString);
			
			String success = jsonObject.getString("success");
			// Stored in a field so getGeofencedSurveyDetails can show it in a toast afterwards.
			message = jsonObject.getString("message");
			if (success.equalsIgnoreCase("true")) {
				
				Intent intent = new Intent(this, MySurvey.class);
				startActivity(intent);
			} else {
				showAlertBox(message);
			}

		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

	}

	/**
	 * Runs the geofence check off the main thread and then shows the resulting message as a toast.
	 */
	private class getGeofencedSurveyDetails extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				getGeofencedSurveyDetailsview();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			// onPostExecute ignores this value and uses the message field instead.
			return lbsUrl;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Shows the message field as it stands; if the request failed before parsing, it still
			// holds the value from any earlier call.
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(getApplicationContext(), message,
					duration);
			toast.show();

		}

	}
}

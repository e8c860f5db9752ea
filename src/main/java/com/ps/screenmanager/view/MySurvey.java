/*
 * Shows the location-based surveys stored on the device and refreshes them from two remote
 * fetches. onCreate sets up the views and buttons. It then refreshes at once when
 * Notifications.lbscount is positive; otherwise checkForRefresh refreshes only if at least an hour
 * has passed since the saved refresh timestamp. A refresh is a chain of asynchronous callbacks:
 * the kinesis survey fetch, a location lookup, the mPortal LBS fetch, and then
 * completeRefreshAndShowList, which stores new surveys and redraws the list. The shared
 * mySurveyData object is read and written along this chain, and the progress bar stands in for the
 * refresh button while the chain runs.
 */
package com.ps.screenmanager.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.MySurveyData;
import com.ps.screenmanager.dto.Surveydto;
import com.ps.screenmanager.service.Notifications;
import com.ps.screenmanager.service.SurveyFetchService;
import com.ps.screenmanager.service.SurveyFetchServiceImpl;
import com.ps.screenmanager.util.GPSLocationService;
import com.ps.screenmanager.util.IdeashiftersManager;
import com.ps.screenmanager.util.Location;
import com.ps.screenmanager.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MySurvey extends ListActivity {

	private MySurveyData mySurveyData;
	private Surveydto surveydto;

	private PreferencesUtil preferencesUtil;
	/**
	 * Static, so every instance of this activity shares it. The screen itself is redrawn through
	 * displaySurveyList and the adapter, not by reassigning this field.
	 */
	private static ArrayList<Surveydto> datapointlist;
	private SurveyArrayadaptor msgAA;
	/**
	 * Public and static so other screens can set it; onResume resets it to false.
	 */
	public static boolean isTakeMySurvey = false;
	public static double lat = 0, lang = 0;
	/**
	 * Set to this activity in initialize and used as the context for preferences, the fetch
	 * services and connectivity checks, so it is null until initialize runs.
	 */
	private MySurvey instance;
	private IdeashiftersManager ideashiftersManager;
	private CheckConnectivity check;
	private StorageHelper surveyHelper;
	/**
	 * Holds the result of the latest connectivity check made by a button handler.
	 */
	boolean netStatus;

	private GPSLocationService gpsLocationService;
	private Location location;
	private ProgressBar progress;

	private ImageButton refresh;
	private Button searchlbs;
	/**
	 * Request code passed to requestPermissions for the location prompt.
	 */
	private static final int REQUEST_PERMISSION = 0;

	private RelativeLayout nosurveyLayout, surveylistLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_list);

		// Asks for location permission first, because the refresh started below looks up the
		// device location.
		showPermissionsAlert();

		// Must run before the PreferencesUtil constructor, which reads this.instance that
		// initialize sets. It also finds the refresh button, progress bar and layouts that later
		// steps use.
		initialize();

		Log.i("survey_list", "Survey list---P-----------");
		preferencesUtil = new PreferencesUtil(this.instance);
		check = new CheckConnectivity();
		datapointlist = new ArrayList<Surveydto>();
		surveyHelper = new StorageHelper(this);
		this.ideashiftersManager = IdeashiftersManager.getInstance();
		mySurveyData = new MySurveyData();
		msgAA = new SurveyArrayadaptor(this, R.layout.messagelist,
				datapointlist);
		setListAdapter(msgAA);

		TabViewGroupActivitySurveys.setCurrentInstance(getIntent());
		TabViewGroupActivitySurveys.setCurrentString("Surveys");

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");

		// Stays hidden until setSurveyToView finds the stored list empty.
		nosurveyLayout.setVisibility(View.GONE);

		TextView head = (TextView) findViewById(R.id.atitle);
		head.setTypeface(tf, Typeface.BOLD);
		head.setTextSize(AppConstants.HEADFONTSIZE);
		head.setText("Surveys");

		TextView subHead = (TextView) findViewById(R.id.name);
		subHead.setTypeface(tf, Typeface.NORMAL);
		subHead.setTextSize(AppConstants.MEDFONTSIZE);


		TabViewGroupActivitySurveys.setCurrentInstance(getIntent());
		TabViewGroupActivitySurveys.setCurrentString("Surveys");

		Calendar currentTime = GregorianCalendar.getInstance(Locale.US);
		// The refresh button is found in initialize, so this wiring must come after it.
		setRefreshButtonAction(currentTime.getTimeInMillis(), "MySurveys");

		// A pending LBS notification count forces an immediate refresh; otherwise the hourly rule
		// in checkForRefresh decides. The count is read before notificationUpdateLBS zeroes it, so
		// swapping the two calls would stop notifications from forcing a refresh.
		if (Notifications.lbscount > 0) {
			startRefreshAction();
		} else {
			checkForRefresh();
		}

		notificationUpdateLBS();

		setSearchLBSButtonAction();
	}

	/**
	 * Returns false when, on API 23 or later, either location permission is missing, after asking
	 * for it. Below API 23 it returns true, because permissions there are granted at install.
	 */
	private boolean showPermissionsAlert() {
		boolean isPermitSuccess = true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			//Check if the following permissions are supported, if not prompt user to grant them.
			if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				isPermitSuccess = false;
				showPermissionReqAlert();
			}
		}

			return isPermitSuccess;
	}

	/**
	 * On Marshmallow and above devices, prompts the user to grant the
	 * coarse location permission.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void showPermissionReqAlert() {
		requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},REQUEST_PERMISSION);
	}

	private void initialize() {
		this.instance = this;
		searchlbs = (Button) findViewById(R.id.searchbutton);
		Log.d("mysurvy", "..............................");
		nosurveyLayout = (RelativeLayout) findViewById(R.id.nosurveyLayout);
		surveylistLayout = (RelativeLayout) findViewById(R.id.surveylistLayout);

		progress = (ProgressBar) findViewById(R.id.progressBar1);
		refresh = (ImageButton) findViewById(R.id.refresh_button);
	}

	/**
	 * Refreshes when no timestamp is saved or when at least an hour has passed; otherwise it only
	 * shows the stored surveys. Example: saved 1,000,000 and now 4,600,000 give a gap of 3,600,000
	 * ms, exactly one hour, so it refreshes.
	 */
	private void checkForRefresh() {

		String timetamp = preferencesUtil
				.retrieveDataFromPref("mySurveyRefreshTimeStamp");
		if (null != timetamp && timetamp.length() > 0) {
			// completeRefreshAndShowList writes this value as currentTime + "", so it parses as
			// milliseconds; any other text would throw NumberFormatException.
			long pastTimeStamp = Long.parseLong(timetamp);
			Calendar currentCalendarTime = GregorianCalendar
					.getInstance(Locale.US);
			long currentTime = currentCalendarTime.getTimeInMillis();

			if (compareTime(currentTime, pastTimeStamp)) {
				Log.d("The update LOG--------", "startRefreshAction 3");
				startRefreshAction();
			} else {
				setSurveyToView();
			}
		} else {
			Log.d("The update LOG--------", "startRefreshAction 4");
			startRefreshAction();
		}

	}

	private boolean compareTime(long currentTime, long prevTime) {
		// True when the gap is at least 3,600,000 ms. A clock set backwards gives a negative gap
		// and no refresh.
		return (currentTime - prevTime) >= getMilliSecondOfHour(1) ? true
				: false;
	}

	private void startRefreshAction() {
		// Stored normal surveys (the LBSSurveys rows without a surveyType) are cleared before the
		// fetch. Failed fetches therefore leave none of them behind.
		surveyHelper.deletekinisisSurvey();
		Log.d("The update LOG--------", "startRefreshAction 0");

		msgAA.notifyDataSetChanged();

		// The two views are swapped back only in the LBS fetch callbacks or in the last else
		// branch of startMportalLBSDataFetch.
		progress.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);

		// Device type "2" and the saved session key travel with the request inside mySurveyData.
		mySurveyData.setDeviceType("2");
		mySurveyData.setKinesisSesKey(preferencesUtil
				.retrieveDataFromPref("kinesisSessionKey"));
		SurveyFetchService surveyFetchService = new SurveyFetchServiceImpl();

		surveyFetchService.retrieveKinesisSurvey(mySurveyData, instance,
				new Observer() {
					@Override
					public void update(Observable observable, Object data) {
						MySurveyData mySurveyDataReponse = (MySurveyData) data;
						// A failed first fetch nulls the surveys. Without a location, the next
						// stage then skips the blank-coordinate fetch.
						if (!mySurveyDataReponse.isResponseStatusSuccess()) {
							MySurvey.this.mySurveyData.setSurveydtos(null);
						}
						// The LBS stage runs whether or not the first fetch succeeded.
						startMportalLBSDataFetch();
					}
				});
	}

	private void startMportalLBSDataFetch() {

		gpsLocationService = new GPSLocationService();
		location = new Location();
		location.setContext(this);
		Log.d("The update LOG--------", "startMportalLBSDataFetch");
		// Fallback order: a fresh fix, then the last known location, then a fetch with blank
		// coordinates. The blank fetch happens only if the earlier stage left surveys. If it left
		// none, no LBS fetch is made and the stored surveys are shown.
		gpsLocationService.getUserLocation(this, location, new Observer() {
			@Override
			public void update(final Observable observable, Object data) {
				Log.d("The is the update from location listener",
						"111111111111111111111111111111111");
				gpsLocationService.unRegisterListeners();
				location = (Location) data;
				if (location != null) {
					mySurveyData.setLatitude(location.getLatitude());
					mySurveyData.setLongitude(location.getLongitude());
					Log.d("The update --------", "after the location 0");
					SurveyFetchService surveyFetchService = new SurveyFetchServiceImpl();
					surveyFetchService.retrieveMportalLBSSurvey(mySurveyData,
							instance, new Observer() {
								@Override
								public void update(Observable observable,
												   Object data) {
									Log.d("The update --------",
											"after the location1");
									MySurveyData mySurveyDataResponse = (MySurveyData) data;
									// On success the LBS response replaces the surveys in
									// mySurveyData. On failure, whatever the first stage left is
									// kept and is still stored by completeRefreshAndShowList.
									if (mySurveyDataResponse
											.isResponseStatusSuccess()) {
										mySurveyData
												.setSurveydtos(mySurveyDataResponse
														.getSurveydtos());
										Log.d("The update LOG--------",
												"completeRefreshAndShowList   1");
										completeRefreshAndShowList();
									} else {
										Log.d("The update --------",
												"completeRefreshAndShowList   2");
										completeRefreshAndShowList();
									}

									// Runs after the list is redrawn; setSurveyToView has already
									// re-enabled the refresh button.
									progress.setVisibility(View.GONE);
									refresh.setVisibility(View.VISIBLE);
								}
							});

				} else if (gpsLocationService.getLastKnownLocation() != null) {
					location = gpsLocationService.getLastKnownLocation();
					mySurveyData.setLatitude(location.getLatitude());
					mySurveyData.setLongitude(location.getLongitude());
					SurveyFetchService surveyFetchService = new SurveyFetchServiceImpl();
					surveyFetchService.retrieveMportalLBSSurvey(mySurveyData,
							instance, new Observer() {
								@Override
								public void update(Observable observable,
												   Object data) {

									Log.d("The update --------",
											"after the location");
									MySurveyData mySurveyDataResponse = (MySurveyData) data;
									if (mySurveyDataResponse
											.isResponseStatusSuccess()) {
										mySurveyData
												.setSurveydtos(mySurveyDataResponse
														.getSurveydtos());
										Log.d("The update --------",
												"completeRefreshAndShowList   3");
										completeRefreshAndShowList();
									} else {
										Log.d("The update --------",
												"completeRefreshAndShowList   4");
										completeRefreshAndShowList();
									}

									progress.setVisibility(View.GONE);
									refresh.setVisibility(View.VISIBLE);
								}
							});

				} else if (mySurveyData.getSurveydtos() != null
						&& location == null) {
					// Blank strings are sent as the coordinates when no fix is available.
					mySurveyData.setLatitude("");
					mySurveyData.setLongitude("");

					SurveyFetchService surveyFetchService = new SurveyFetchServiceImpl();
					surveyFetchService.retrieveMportalLBSSurvey(mySurveyData,
							instance, new Observer() {
								@Override
								public void update(Observable observable,
												   Object data) {

									Log.d("The update --------",
											"after the location");
									MySurveyData mySurveyDataResponse = (MySurveyData) data;
									if (mySurveyDataResponse
											.isResponseStatusSuccess()) {
										mySurveyData
												.setSurveydtos(mySurveyDataResponse
														.getSurveydtos());
										Log.d("The update --------",
												"completeRefreshAndShowList   3");
										completeRefreshAndShowList();
									} else {
										Log.d("The update --------",
												"completeRefreshAndShowList   4");
										completeRefreshAndShowList();
									}

									progress.setVisibility(View.GONE);
									refresh.setVisibility(View.VISIBLE);
								}
							});

				} else {
					// No location and no surveys left: only the stored list is shown, with no LBS
					// request.
					completeRefreshAndShowList();
					progress.setVisibility(View.GONE);
					refresh.setVisibility(View.VISIBLE);
				}
				gpsLocationService.unRegisterListeners();
			}
		});

	}

	private void completeRefreshAndShowList() {

		Log.d("MYSURVEY INSERT+++++++++++++++++++++++++", "MYSURVEY INSERT 1");
		Calendar currentCalendarTime = GregorianCalendar
				.getInstance(Locale.US);

		long currentTime = currentCalendarTime.getTimeInMillis();
		// The timestamp is saved before anything is stored, so checkForRefresh skips another fetch
		// for the next hour even if nothing is inserted.
		preferencesUtil.saveDatatoPref(
				"mySurveyRefreshTimeStamp", currentTime + "");
		surveyHelper.findAndDeleteAllMibuLbsSurveyNotYetAttend();
		if (mySurveyData.getSurveydtos() != null) {
			// The database is opened here for the inserts; setSurveyToView closes the helper after
			// reading.
			surveyHelper.openDB();
			surveyHelper.getAllKeyMap();
			surveyHelper.insertSurveyByList(deleteSyncedSurvey(mySurveyData
					.getSurveydtos()));
		}
		setSurveyToView();
	}

	// Returns only the surveys whose LBS id is not already stored locally.
	private ArrayList<Surveydto> deleteSyncedSurvey(List<Surveydto> list) {

		// Example: stored keys {A, B} and a list [A, C] give [C]. An empty input list gives an
		// empty result.
		Map<String, String> map = surveyHelper.getAllKeyMap();
		ArrayList<Surveydto> deletedList = new ArrayList<Surveydto>();
		for (int i = 0; i < list.size(); i++) {

			if (!map.containsKey(list.get(i).getLbsId())) {
				deletedList.add(list.get(i));
			}

		}
		return deletedList;
	}

	private void enableView(View view) {
		Log.d("enableView", " *************enableView");
		view.setEnabled(true);
	}

	private void disableView(View view) {
		Log.d("disableView", " *************disableView");
		view.setEnabled(false);
	}

	private void notificationUpdateLBS() {
		// The count is zeroed right after the task is queued, so later calls skip the update until
		// Notifications raises the count again.
		if (Notifications.lbscount >= 1) {
			Log.d("The update LOG--------", "startRefreshAction 1");
			new notificationUpdateTask().execute();

			Notifications.lbscount = 0;
		}
	}

	/**
	 * Runs callUpdatenotificationlbs off the UI thread. It returns null and defines no
	 * onPostExecute, so the screen does not change when it finishes.
	 */
	private class notificationUpdateTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			Notifications lbsNotification = new Notifications();
			lbsNotification.callUpdatenotificationlbs();
			return null;
		}
	}

	/**
	 * Applies the same one-hour test as compareTime.
	 */
	private boolean isTimeExpired(long currentTime, long prevTime) {
		return (currentTime - prevTime) >= getMilliSecondOfHour(1) ? true
				: false;
	}

	private long getMilliSecondOfHour(int hours) {
		// Example: 1 hour gives 1*60*60*1000 = 3,600,000. The product is computed in int, so more
		// than 596 hours overflows before it widens to long.
		return hours * 60 * 60 * 1000;
	}

	public void setRefreshButtonAction(final long time,
									   final String screenName) {

		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The button is disabled to block repeat taps. It is re-enabled at once when
				// offline, or by setSurveyToView when the refresh ends.
				disableView(v);
				netStatus = check.checkNow(getBaseContext());
				if (netStatus == true) {
					Log.d("The update LOG--------", "startRefreshAction 2");
					startRefreshAction();

				} else {
					check.connectivityMessage(TabViewGroupActivitySurveys
							.getCurrentContext());
					enableView(refresh);
				}

			}
		});
	}

	private void setSearchLBSButtonAction() {

		// Opens SearchLbsMapsActivity as a child of the parent TabGroupActivity, so this screen
		// must be hosted in one. When offline, the message is shown through the grandparent
		// activity.
		searchlbs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewParam) {

				netStatus = check.checkNow(instance);
				if (netStatus == true) {

					Intent actionIntent = new Intent(getParent(),
							SearchLbsMapsActivity.class);
					actionIntent.putExtra("fromLogin", "0");
					((TabGroupActivity) getParent()).startChildActivity(
							"My LBS_search", actionIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_up_out);

				} else {
					check.connectivityMessage(getParent().getParent());
				}

			}
		});

	}

	/**
	 * Reloads the stored LBS surveys, shares them through IdeashiftersManager, closes the helper
	 * and redraws. It runs on resume and restart as well as after a refresh, so the list follows
	 * the database rather than the last response.
	 */
	public void setSurveyToView() {

		datapointlist = new ArrayList<Surveydto>();
		datapointlist = surveyHelper.getLbsSurveyData();

		ideashiftersManager.setDatapointlist(datapointlist);

		surveyHelper.close();

		if (datapointlist.size() >= 0) {

			displaySurveyList(datapointlist);
		}
		// The empty-state layout shows only when no stored survey was found.
		nosurveyLayout.setVisibility(datapointlist.size() > 0 ? View.GONE : View.VISIBLE);
		enableView(refresh);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setSurveyToView();

		if (isTakeMySurvey) {
			isTakeMySurvey = false;
		}

	}

	@Override
	protected void onRestart() {
		// Another screen can set "refresh" to "true". Writing the string "null" afterwards, rather
		// than removing the key, makes the next equals("true") check fail.
		String needRefresh = preferencesUtil
				.retrieveDataFromPref("refresh");

		if (null != needRefresh && needRefresh.equals("true")) {
			surveyHelper.clearAllNormalSurveys();
			startRefreshAction();
			preferencesUtil.saveDatatoPref("refresh", "null");
		}
		super.onRestart();
		// Shows the stored surveys while the refresh runs; the refresh redraws when it completes.
		setSurveyToView();
	}

	private void displaySurveyList(ArrayList<Surveydto> surveyList) {

		RelativeLayout label = (RelativeLayout) findViewById(R.id.surveylabel_layout);

		label.setVisibility(View.VISIBLE);
		surveylistLayout.setVisibility(View.VISIBLE);
		// Clears the adapter and adds each survey, with a single notify at the end.
		msgAA.clear();
		for (int i = 0; i < surveyList.size(); i++) {
			msgAA.add(surveyList.get(i));
		}
		msgAA.notifyDataSetChanged();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Surveydto selSurvey = msgAA.getItem(position);

		Log.d("The Selected Survey Details", selSurvey.getBody() + "-------"
				+ selSurvey.getCoupon() + "--------"
				+ selSurvey.getDescription() + "----------"
				+ selSurvey.getForceLocation() + "------------------"
				+ selSurvey.getGeofenced() + "------------------"
				+ selSurvey.getImageDesc() + "-------------"
				+ selSurvey.getSurveyId());

		// The selected survey reaches the next screen both through IdeashiftersManager and as the
		// "selSurvey" extra. putExtra compiles only if Surveydto is Serializable or Parcelable.
		ideashiftersManager.setSurveydto(selSurvey);
		Intent actionIntent = new Intent(this,
				MultipleImageAndBarcode.class);
		actionIntent.putExtra("selSurvey", selSurvey);
		Log.d("selSurvey", "" + selSurvey);
		actionIntent.putExtra("fromLogin", "0");
		this.startActivity(actionIntent);

	}
}

/*
 * Runs the home screen: it wires each dashboard tile to a navigation call, gets the user's
 * location through GPSLocationService and sends it to the server with HomeService.updateLocation,
 * then fetches message and survey counts to show as badges. The GPS observer fills the location
 * field, which the notification fetch later reads; the home callback fills dashboardData, which
 * showNotificationCount reads. The isIntial flag lets only the first location response start a
 * fetch, while onResume starts one each time the screen returns. Logout goes through a confirm
 * dialog and then either a background server logout or, when offline, straight to LoginScreen. The
 * survey, referral and points tiles first check runtime permissions, and resume navigation in
 * onRequestPermissionsResult once they are granted.
 */
package com.ps.screenmanager.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.ScreenManager;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.DashboardData;
import com.ps.screenmanager.dto.KinesisUserDto;
import com.ps.screenmanager.service.HomeService;
import com.ps.screenmanager.service.HomeServiceImpl;
import com.ps.screenmanager.service.Notifications;
import com.ps.screenmanager.util.GPSLocationService;
import com.ps.screenmanager.util.IdeaShiftersApplication;
import com.ps.screenmanager.util.Location;
import com.ps.screenmanager.util.PreferencesUtil;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

/**
 * This class provides the view of home screen and it's basic
 * implementation.
 * 
 * */
public class Homepage extends Activity {
	
	private LocationManager locationManager;
	private LocationListener locationListener;
	private GPSLocationService gpsLocationService;
	/**
	 * Latest location result; startLocationUpdation first sets a fresh Location, then the GPS
	 * observer replaces it with the delivered data, which may be null.
	 */
	private Location location;
	private StorageHelper helper;
	private CheckConnectivity check;
	private TextView head;
	private LinearLayout contactus, myprofile, checkin, sync,
			statement, faq, history, like, mypoint, myreferal;
	private RelativeLayout message, survey;
	private Button logout;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * Same object as this; used as the Context for helpers and services.
	 */
	private Homepage instance;
	protected String newUser, msg;
	private TextView messageCount, surveyBadge, syncBadge;
	/**
	 * Result of the most recent connectivity check, refreshed on each check-in tap and at logout.
	 */
	private boolean netStatus;
	private PreferencesUtil preferencesUtil;
	private KinesisUserDto kinesisUserDto;
	/**
	 * Null until the first home response arrives; showNotificationCount depends on it being set.
	 */
	private DashboardData dashboardData;
	/**
	 * Only cancelled during logout; a cancelled Timer accepts no further tasks.
	 */
	private Timer refresTimer = new Timer();
	private int syncCount;
	/**
	 * Stays true until the first updateLocation response, so later location responses trigger no
	 * extra fetch.
	 */
	private boolean isIntial = true;
	/**
	 * Request codes that tell onRequestPermissionsResult which tile asked, so it knows which
	 * screen to open after a grant.
	 */
	private static final int REQUEST_PERMISSION = 0;
	private static final int REQUEST_PERMISSION_CONTACTS = 1;
	private static final int REQUEST_POINTS_PERMISSION = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newhome);
		Log.d("........................", "Homepage");
		// The view lookups must come after setContentView, or findViewById returns null.
		messageCount = (TextView) findViewById(R.id.message_badge);
		surveyBadge = (TextView) findViewById(R.id.survey_badge);
		syncBadge = (TextView) findViewById(R.id.sync_badge);
		survey = (RelativeLayout) findViewById(R.id.survey);
		myprofile = (LinearLayout) findViewById(R.id.myprofile);
		checkin = (LinearLayout) findViewById(R.id.checkin);
		sync = (LinearLayout) findViewById(R.id.sync_layout);
		logout = (Button) findViewById(R.id.logouttop);
		statement = (LinearLayout) findViewById(R.id.statement);
		faq = (LinearLayout) findViewById(R.id.faq);
		history = (LinearLayout) findViewById(R.id.history);
		contactus = (LinearLayout) findViewById(R.id.contactus);
		like = (LinearLayout) findViewById(R.id.like);
		mypoint = (LinearLayout) findViewById(R.id.mypoint);
		myreferal = (LinearLayout) findViewById(R.id.myreferal);
		message = (RelativeLayout) findViewById(R.id.message);
		TextView privacyText = (TextView) findViewById(R.id.privacytxt);

		privacyText.setText("Privacy \n Statement");

		// instance must be assigned before StorageHelper is built and before the click handlers
		// that pass it on run.
		instance = this;
		check = new CheckConnectivity();
		helper = new StorageHelper(instance);
		newUser = getIntent().getStringExtra("new");
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/DroidSans.ttf");

		head = (TextView) findViewById(R.id.atitle);
		head.setTypeface(tf, Typeface.BOLD);
		head.setTextSize(AppConstants.HEADFONTSIZE);
		// The GPS service must exist before startLocationUpdation uses it and before logout
		// unregisters its listeners.
		gpsLocationService = new GPSLocationService();
        startLocationUpdation();
		// Depends on helper and syncBadge, both assigned above.
		showSyncCount();

		setContactUsButtonAction();

		setMyprofileButtonAction();

		setFacebookbuttonButtonAction();

		setcheckinButton();

		setsyncButtonAction();

		setMyReferralsButtonAction();

		setmysurveyButtonAction();

		setLogoutButtonAction();

		setHistorybuttonAction();

		setfaqButtonAction();
		setstatementButtonAction();

		setMessageButtonAction();

		setMyPointsButtonAction();

		// More is the only way to About us.
		findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.toMore(Homepage.this);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			}
		});
	}

	/**
	 * Asks for the user's location, and the observer picks one of three outcomes. A null result
	 * shows the could-not-update alert. A disabled provider shows the GPS-disabled alert. Any
	 * other result is sent to the server. In the null case the field is left null for the next
	 * notification fetch.
	 */
	private void startLocationUpdation() {
		 location = new Location();
	     location.setContext(instance);
	  	 gpsLocationService.getUserLocation(this, location, new Observer() {
			
		    @Override
		    public void update(Observable observable, Object data) {
		       location = (Location)data;
		       if(location == null ){
		    	  showMessageAlert(getResources().getString(R.string.txt_location_could_not_updated));
		       }else if(location.isProviderDisabled()){
		    	  showMessageAlert(getResources().getString(R.string.txt_homescreen_gpsdisable));
		       } else{
		    	  startServerLocationUpdate(location);
		       }
			}
		});
	}

	/**
	 * The OK button has no listener, so it only dismisses the dialog.
	 */
	protected void showMessageAlert(String messageAlert) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(messageAlert);
        alert.setPositiveButton("OK", null);
        alert.show();
	}

	/**
	 * Reports the location to the server; the response only decides whether the first notification
	 * fetch runs.
	 */
	private void startServerLocationUpdate(Location location) {
		HomeService homeService = new HomeServiceImpl();
		homeService.updateLocation(location, instance, new Observer() {
			
			@Override
			public void update(Observable observable, Object data) {
				DashboardData dashboardData = (DashboardData)data;
				// Both branches do the same thing when isIntial is true, so the first response
				// starts one fetch whether it succeeded or not. Later responses do nothing.
				if(dashboardData.isResponseStatus() && isIntial){
					isIntial = false;
				    new NotificationFetchBackgroundTask().execute();
				}else if(isIntial){
					isIntial = false;
					 new NotificationFetchBackgroundTask().execute();
				}
			}
		});
	}

	/**
	 * This method capturing action after click on 
	 * checkin button.
	 * */
	private void setcheckinButton() {
		checkin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked at tap time; offline, a message is shown instead of
				// opening check-in.
				netStatus = check.checkNow(instance);

				if (netStatus) {

					ScreenManager.tocheckinview(Homepage.this);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_up_out);
				} else {

					check.connectivityMessage(instance);

				}
			}
		});
	}

	/**
	 * This method captures the action after
	 * click on Logout button.
	 * */
	private void setLogoutButtonAction() {
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLogoutDialog(Homepage.this);		
			}
		});
	}
	
	/**
	 * This method capturing action after click on 
	 * sync layout component.
	 * */
	private void setsyncButtonAction() {
		// Opens the sync screen directly, with no connectivity or permission check.
		sync.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Homepage.this,
						Syncpage.class);
				startActivity(intent);

			}
		});
	}
	
	/**
	 * Back never leaves the home screen directly; it asks for logout confirmation instead.
	 */
	@Override
	public void onBackPressed() {
		showLogoutDialog(this);
	};
	
	
	
	/**
	 * Yes runs the full logout sequence; Cancel has no listener and only closes the dialog.
	 */
	public void showLogoutDialog(final Context context) {
		AlertDialog.Builder builder =	new AlertDialog.Builder(context);
		builder.setMessage("Are you sure you want to logout?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startLogoutAction();
				
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}
	
	/**
	 * The order matters. Buttons are disabled first so no tile can be tapped mid-logout. Then GPS
	 * listeners, the timer and location updates are stopped. Online, LogoutBackgroundTask calls
	 * both server logouts and opens LoginScreen afterwards. Offline, LoginScreen opens at once and
	 * no server logout call is made.
	 */
	private void startLogoutAction() {
		setAllButtonClickFalse();
		gpsLocationService.unRegisterListeners();
		refresTimer.cancel();
		endGPS();
		netStatus = check.checkNow(instance);
		if(netStatus)
			new LogoutBackgroundTask().execute();
		else{
			overridePendingTransition(R.anim.left_to_right,
					R.anim.right_to_left);
			Intent intentLogout = new Intent(Homepage.this, LoginScreen.class);
			intentLogout.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intentLogout);
		}
	}

	/**
	 * This method used to show the message and 
	 * survey count.
	 * */
	public void showNotificationCount() {
		// Requires dashboardData to be non-null. A count above zero is copied into the static
		// Notifications fields and shown on its badge; a message count of 3 shows "3". A count of
		// zero or less hides the badge with INVISIBLE, keeping its space. The logout button is
		// always re-enabled at the end.
		Log.d("The survey count-----", dashboardData.getLbsCount()+"-------"+dashboardData.getMessageCount());
		if (dashboardData.getMessageCount() > 0) {

			Notifications.Messagecount = dashboardData.getMessageCount();
			messageCount.setText(dashboardData.getMessageCount() + "");
			messageCount.setVisibility(View.VISIBLE);
		} else {
			messageCount.setVisibility(View.INVISIBLE);
		}
		if (dashboardData.getLbsCount() > 0) {
			Notifications.lbscount = dashboardData.getLbsCount();
			surveyBadge.setText(dashboardData.getLbsCount() + "");
			surveyBadge.setVisibility(View.VISIBLE);
		} else {
			surveyBadge.setVisibility(View.INVISIBLE);
		}
		logout.setEnabled(true);

	}

	/**
	 * This method used to show sync count. 
	 * */
	public void showSyncCount() {
		// Reads the pending-sync count from local storage. A count of 0 hides the badge with GONE,
		// so it takes no space.
		syncCount = helper.getcountFromMibusurvey();
		if (syncCount > 0) {
			syncBadge.setText(String.valueOf(syncCount));
			syncBadge.setVisibility(View.VISIBLE);

		} 
		else{
			syncBadge.setVisibility(View.GONE);
		}
	}

	

	/**
	 * This method provides the notification and 
	 * survey count from the server.
	 * */
	private void NotificationUpdate() {

		// Runs on an AsyncTask worker thread. It passes the current location field, which may be
		// null or a Location that has not been filled yet. A successful response updates the
		// badges; a failed one only re-enables logout.
		HomeService homeService = new HomeServiceImpl();
		homeService.home(location, this, new Observer() {
			
			@Override
			public void update(Observable observable, Object data) {
				dashboardData = (DashboardData)data;
				Log.d("Inside the location notification ", "Notification"+dashboardData.isResponseStatus());
				if(dashboardData.isResponseStatus()){
					showNotificationCount();
				}else{
					logout.setEnabled(true);
				}
				
			}
		});
     
	
	}

	/**
	 * This method handles action after click on 
	 * facebook button.
	 * */
	private void setFacebookbuttonButtonAction() {
		// The like tile opens the share screen.
		like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScreenManager.toShareview(Homepage.this);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_up_out);
			}
		});
	}
	
	/**
	 * This method provides action after click 
	 * on mysurvey button.
	 * */
	private void setmysurveyButtonAction() {
		survey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the location permissions are missing, they are requested and the survey
				// screen is not opened here. It opens from onRequestPermissionsResult once they
				// are granted.
				boolean hasAlloworNot = showPermissionsAlert();
				if(hasAlloworNot){
				ScreenManager.toMySurveyTabview(Homepage.this);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_up_out);
				}else{
					showPermissionReqAlert();
				}
			}
		});
	}
	
	//Show permission alert
	private boolean showPermissionsAlert(){
		// Only checks, and shows nothing. Below API 23, permissions are granted at install, so it
		// returns true. From API 23 on, it returns false if either coarse or fine location is
		// missing.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED
							|| checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED){
									return false;
					}		
			return true;		
	}
	
	//Show permissions Request alert
	@TargetApi(Build.VERSION_CODES.M)
	private void showPermissionReqAlert() {
		// Asks for both location permissions under REQUEST_PERMISSION, so the result goes to the
		// survey branch.
		requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_PERMISSION);
	}
	
	//Show permission alert for myPoints
	private boolean showPointsPermissionsAlert(){
		// Same as the survey check, but READ_CONTACTS must also be granted.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED
							|| checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED
							|| checkSelfPermission(Manifest.permission.READ_CONTACTS)!=PackageManager.PERMISSION_GRANTED){
									return false;
					}		
			return true;		
	}
	
	//Show permissions Request alert for myPoints
	@TargetApi(Build.VERSION_CODES.M)
	private void showPointsPermissionReqAlert() {
		// The answer comes back under REQUEST_POINTS_PERMISSION, which leads to the points screen.
		requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS},REQUEST_POINTS_PERMISSION);
	}
		
	
	//Show permission alert of contacts
	private boolean showContactsPermissionsAlert(){
		// Returns false only on API 23 or above when READ_CONTACTS is not granted.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				if(checkSelfPermission(Manifest.permission.READ_CONTACTS)!=PackageManager.PERMISSION_GRANTED){
						return false;
				}		
		return true;		
	}
	
	//Show permissions Request alert
	@TargetApi(Build.VERSION_CODES.M)
	private void showContactPermissionReq() {
		requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},REQUEST_PERMISSION_CONTACTS);
	}
		
	
	  /**
	   * This method provides action after click 
	   * on contactus button.
	   * */
	private void setContactUsButtonAction() {
		contactus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.toContactUsOther(Homepage.this);
				Log.d("...................", "..............");
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_up_out);
			}
		});
	}
	
	/**
	 * Each branch looks only at the first grant result, then re-checks the permission itself with
	 * the application context before navigating. In the survey branch, if coarse location is
	 * granted and fine is denied, grantResults[0] is granted and the coarse re-check passes, so
	 * the survey screen opens. An empty result array, which happens when the request is cancelled,
	 * or a denial leaves the user on the home screen.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission,
			int[] grantResults) {
		switch(requestCode){
		case REQUEST_PERMISSION:
			if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				int result_access_location=ContextCompat.checkSelfPermission(IdeaShiftersApplication.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
				if(result_access_location==PackageManager.PERMISSION_GRANTED){
					ScreenManager.toMySurveyTabview(Homepage.this);
					overridePendingTransition(R.anim.push_left_in,
					R.anim.push_up_out);
				}
			}
			break;
		case REQUEST_PERMISSION_CONTACTS:
			if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				int result_access_contacts=ContextCompat.checkSelfPermission(IdeaShiftersApplication.getAppContext(), Manifest.permission.READ_CONTACTS);
				if(result_access_contacts==PackageManager.PERMISSION_GRANTED){
					ScreenManager.toMyReferralsTabview(Homepage.this);
					overridePendingTransition(R.anim.push_left_in,
					R.anim.push_up_out);
				}
			}
			break;
		case REQUEST_POINTS_PERMISSION:
			if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				int result_access_location=ContextCompat.checkSelfPermission(IdeaShiftersApplication.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
				int result_access_contacts=ContextCompat.checkSelfPermission(IdeaShiftersApplication.getAppContext(), Manifest.permission.READ_CONTACTS);
				// Navigation needs coarse location and contacts both granted; fine location is not
				// re-checked here.
				if(result_access_contacts==PackageManager.PERMISSION_GRANTED && result_access_location==PackageManager.PERMISSION_GRANTED){
					ScreenManager.toMyPointsTabview(Homepage.this);
					overridePendingTransition(R.anim.push_left_in,
					R.anim.push_up_out);
				}
			}
			break;
		}
	}

	/**
	 * This method handles action after click 
	 * on myprofile button.
	 * */
	private void setMyprofileButtonAction() {
		myprofile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.toMyprofile(Homepage.this);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_up_out);
			}
		});
	}

	/**
	 * This method handles the action on myReferrals button.
	 * */
	private void setMyReferralsButtonAction() {
		myreferal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without the contacts permission, the referrals screen opens only after the grant
				// arrives in onRequestPermissionsResult.
				boolean hasAlloworNot = showContactsPermissionsAlert();
				if(hasAlloworNot){
				ScreenManager.toMyReferralsTabview(Homepage.this);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_up_out);
				}else{
					showContactPermissionReq();
				}
			}
		});
	}

	/**
	 * This method handles action on history button.
	 * */
	private void setHistorybuttonAction() {
		history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.toHistory(Homepage.this);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_up_out);
			}
		});
	}

	/**
	 * This method handles action on FAQ button.
	 * */
	private void setfaqButtonAction() {
		faq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.toFAQ(Homepage.this);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_up_out);
			}
		});
	}
	
	/**
	 * This method handles action on Statement button.
	 * */
	private void setstatementButtonAction() {
		statement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.toStatements(Homepage.this);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_up_out);
			}
		});
	}
	

	/**
	 * This method handles action on Message button.
	 * */
	private void setMessageButtonAction() {
		message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.toMessages(Homepage.this);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_up_out);
			}
		});
	}
	
	
	/*
	 * If there is any processing then make all the button
	 * click disable.
	 * */
	protected void setAllButtonClickFalse() {
		// Called during logout; the "more" tile is not a field here and stays enabled.
		message.setEnabled(false);
		mypoint.setEnabled(false);
		myprofile.setEnabled(false);
		myreferal.setEnabled(false);
		contactus.setEnabled(false);
		checkin.setEnabled(false);
		survey.setEnabled(false);
		logout.setEnabled(false);
		statement.setEnabled(false);
		faq.setEnabled(false);
		history.setEnabled(false);
		like.setEnabled(false);
		sync.setEnabled(false);
	}

	/**
	 * This method handles action on My Points button.
	 * */
	private void setMyPointsButtonAction() {
		mypoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Points needs location and contacts together; if any is missing, all three are
				// requested.
				boolean hasAlloworNot = showPointsPermissionsAlert();
				if(hasAlloworNot){
				ScreenManager.toMyPointsTabview(Homepage.this);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_up_out);
				}else{
					showPointsPermissionReqAlert();
				}
			}
		});
	}

	/**
	 * This method used to disable all the available 
	 * location updates.
	 * */
	protected void endGPS() {
		// Does nothing when locationManager is null. Setting it to null makes a second call a
		// no-op. Any exception is printed and not rethrown.
		try {
			if (locationManager != null) {
				locationManager.removeUpdates(locationListener);
				locationManager = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method used to clear shared preferences.
	 * */
	private void clearPreferences() {
		// Writes null for each stored identity, session-key and refresh-timestamp preference key.
		PreferencesUtil preferencesUtil = new PreferencesUtil(instance);
		preferencesUtil.saveDatatoPref("facebookId", null);
		preferencesUtil.saveDatatoPref("facebookEmail", null);
		preferencesUtil.saveDatatoPref("mPortalSessionKey", null);
		preferencesUtil.saveDatatoPref("kinesisSessionKey", null);
		preferencesUtil.saveDatatoPref("mySurveyRefreshTimeStamp", null);
		preferencesUtil.saveDatatoPref("myPointsRefreshTimeStamp", null);
		preferencesUtil.saveDatatoPref("historyRefreshTimeStamp", null);
		preferencesUtil.saveDatatoPref("panelListIdForPref", null);

	}

	/**
	 * This method makes the call to server to logging out 
	 * the user from kinesis.
	 * */
	private void startKinesisLogOut() {
		HomeService homeService = new HomeServiceImpl();
		
		// The server response is ignored.
		homeService.kinesisLogout(instance, new Observer() {
			
			@Override
			public void update(Observable observable, Object data) {
				
				
			}
		});
		
		

	}

	/**
	 * This method  makes the call to server to logging out 
	 * the user from MPortal.
	 * */
	private void startMPortalLogout() {
		HomeService homeService = new HomeServiceImpl();
		// The response is only logged.
		homeService.mportalLogout(instance, new Observer() {
			
			@Override
			public void update(Observable observable, Object data) {
				Log.d("The response from the mportal request ", "Emplty device token");
			}
		});
	}

	
	/**
	 * Handling on resume life cycle event 
	 * based on the life cycle handling.
	 * */
	@Override
	protected void onResume() {
		// Hides both badges until fresh counts arrive, reloads the sync count and starts a new
		// fetch. On first launch this fetch runs alongside the one started by the first location
		// response.
		super.onResume();
		messageCount.setVisibility(View.GONE);
		surveyBadge.setVisibility(View.GONE);
		showSyncCount();
		new NotificationFetchBackgroundTask().execute();
	}

	/**
	 * Handling on restart life cycle event 
	 * based on the life cycle handling.
	 * */
	@Override
	protected void onRestart() {
		// onResume follows a restart, so the sync count is loaded twice on that path.
		super.onRestart();
		showSyncCount();
	}

	/**
	 * doInBackground makes both server logout calls on a worker thread. onPostExecute runs on the
	 * main thread and opens LoginScreen with SINGLE_TOP.
	 */
	class LogoutBackgroundTask extends AsyncTask<String, Void, Object>{

		/**
		 * This method logging out user from 
		 * all the server make a call to all exiting server.
		 * */
		@Override
		protected Object doInBackground(String... params) {
			Log.d("Start the Background action ", "Logout from the kinesis and mportal");
			startKinesisLogOut();
			startMPortalLogout();
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result){
			overridePendingTransition(R.anim.left_to_right,
					R.anim.right_to_left);
			Intent intentLogout = new Intent(Homepage.this, LoginScreen.class);
			intentLogout.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intentLogout);
		}
		
	}
	
	/**
	 * Moves NotificationUpdate off the main thread; it returns null and has no onPostExecute.
	 */
	private class NotificationFetchBackgroundTask extends AsyncTask<String, Void, Object>{

		@Override
		protected Object doInBackground(String... params) {
			NotificationUpdate();
			return null;
		}
		
	}

	
	
	
}

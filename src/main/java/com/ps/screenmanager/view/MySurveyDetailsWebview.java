/*
 * Shows a survey page in a portrait WebView and, when the user leaves by the back button or back
 * key, asks the server for the survey's status before closing. onCreate reads the page addresses
 * and survey ids from the intent, and setSurveyToView loads either URL or LBSURL. The WebView
 * client writes each finished page address back into url. surveyCompletedAndFinish uses that
 * address, the Kinisis id and the image and barcode status extras to decide whether to clear the
 * stored survey at once, then runs SurveyStatus. SurveyStatus sets the result, may clear the
 * survey and broadcast a terminate action, and finishes the activity.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.service.SurveyCompleted;
import com.ps.screenmanager.util.IdeaShiftersApplication;
import com.ps.screenmanager.util.PreferencesUtil;

import org.json.JSONException;

public class MySurveyDetailsWebview extends Activity {
	private static final String SURVEYCOMPLETED = "surveycompleted";
	private WebView mWebView;
	private Button backbutton;
	private MySurveyDetailsWebview instance;
	/**
	 * Starts as the URL intent extra and is overwritten by onPageFinished with each page that
	 * finishes loading. When leaving, it holds the last finished page, or stays null if the extra
	 * was missing and nothing has loaded yet.
	 */
	private String url;
	private String lbsurl;
	private String lbsId;
	private String surveyId;
	private String imageStatus;
	private String barCodeStatus;
	private String SurveyIdForKinisis;
	private String subjct;
	
	private StorageHelper storageHelper;
	/**
	 * Created only in surveyCompletedAndFinish, which is also the only place SurveyStatus is
	 * started, so the field is set before onPostExecute writes through it.
	 */
	private PreferencesUtil preferencesUtil;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.surveywebview);
		instance = this;
		storageHelper = new StorageHelper(instance);
		
		Log.i("................","myweb");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Every extra is read as Serializable and cast to String, so a missing extra gives null
		// and an extra of another type throws ClassCastException here.
		url = (String) this.getIntent().getSerializableExtra("URL");
		Log.d("url------------", "" + url);
				subjct= (String) this.getIntent().getSerializableExtra("SUBJ");
		lbsurl = (String) this.getIntent().getSerializableExtra("LBSURL");
		surveyId = (String) this.getIntent().getSerializableExtra("SurveyId");
		SurveyIdForKinisis = (String) this.getIntent().getSerializableExtra("SurveyIdForKinisis");
		lbsId = (String) this.getIntent().getSerializableExtra("lbsId");
		imageStatus= (String) this.getIntent().getSerializableExtra("imageStatus");
		barCodeStatus= (String) this.getIntent().getSerializableExtra("barCodeStatus");
		mWebView = (WebView) this.findViewById(R.id.webview);
		backbutton = (Button) findViewById(R.id.bk_button);
		
		setSurveyToView();
		setBackButtonAction();
		mWebView.requestFocus(View.FOCUS_DOWN);

	}

	private void setBackButtonAction() {
		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View viewParam) {
				// Applies the slide animation but does not close the activity here; it finishes
				// only when the SurveyStatus task started by surveyCompletedAndFinish completes.
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				surveyCompletedAndFinish();
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back is consumed by returning true, so the default handling does not close the activity
		// before the survey status check has run; every other key goes to the superclass.
		case KeyEvent.KEYCODE_BACK:
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
			surveyCompletedAndFinish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	private void surveyCompletedAndFinish(){
		// Must be set before SurveyStatus runs, because its onPostExecute may write the refresh
		// preference through this field.
		preferencesUtil = new PreferencesUtil(instance);
			 Log.d("surveycompletion", "000"+url);
	// url holds the last page that finished loading. This branch runs when there is no
	// SurveyIdForKinisis and either no page (or no surveycompletion page) has finished loading, or
	// the barcode or image status is not "0". Otherwise the stored survey is deleted and back
	// activities are terminated before the status check.
	if (TextUtils.isEmpty(SurveyIdForKinisis) && 
			(url == null || !url.contains("surveycompletion") || 
		!"0".equals(barCodeStatus) || !"0".equals(imageStatus))) {
			 // Stores the string "null" under refresh and leaves any clearing of the stored survey
			 // to the status task's result.
			 preferencesUtil.saveDatatoPref("refresh", "null");
			 SurveyStatus task = new SurveyStatus();
				task.execute();
			 return;
        }
        else {
        	 // In this branch the stored survey is removed, refresh is set to "true" and the
        	 // terminate broadcast is sent right after the task starts, without waiting for its
        	 // result; the task still finishes the activity.
        	 storageHelper.deletekinisisSurvey();
        	 Log.d("webview finish", "Web view finish......!!");
        	 SurveyStatus task = new SurveyStatus();
 			task.execute();
 			preferencesUtil.saveDatatoPref("refresh", "true");
 			terminateBackActivities();
         }
		
	}
	private void terminateBackActivities() {
		// Sends a broadcast with this action that receivers registered for it get; this activity
		// itself is finished by SurveyStatus.
		Intent i = new Intent("com.example.ACTION_TERMINATE");
		this.sendBroadcast(i);
	}


	private void setSurveyToView() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");

		CheckConnectivity check = new CheckConnectivity();
		// When offline, nothing is loaded and only the connectivity message is shown, so the page,
		// title and isTakeMySurvey flag are left unset.
		Boolean netStatus = check.checkNow(instance);

		if (netStatus) {
			MySurvey.isTakeMySurvey=true;
			mWebView.setFocusableInTouchMode(true);
			TextView viewtitle = (TextView) findViewById(R.id.atitle);
			viewtitle.setTypeface(tf,Typeface.BOLD);
	    	viewtitle.setTextSize(AppConstants.HEADFONTSIZE);
	    	viewtitle.setText(subjct);
			mWebView.getSettings().setJavaScriptEnabled(true);
       		// The URL extra wins; LBSURL is loaded only when URL is null, e.g. an intent carrying
       		// just LBSURL opens that page.
       		if(url==null){
       			mWebView.loadUrl(lbsurl);
       		}
			else{
			mWebView.loadUrl(url);
			}
			mWebView.setWebViewClient(new HelloWebViewClient());

		} else {
			check.connectivityMessage(instance);
		}
	}

	/**
	 * Checks with the server whether surveyId is completed, then closes the activity; every
	 * outcome ends in finish().
	 */
	public class SurveyStatus extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean retVal = false;
			// Session key from default shared preferences; an empty string is passed when none is
			// saved.
			String paneListid = PreferenceManager.getDefaultSharedPreferences(
					MySurveyDetailsWebview.this).getString("mPortalSessionKey",
					"");
			SurveyCompleted surveyCompleted = new SurveyCompleted(
					MySurveyDetailsWebview.this, paneListid);
			try {

				// A JSONException is printed and leaves retVal false, which onPostExecute handles
				// like any other false status.
				retVal = surveyCompleted.getSurveyStatus(surveyId);
				Log.e("result in MY SurveydeatilsWebView", "---");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return retVal;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			SharedPreferences sharedpreferences = IdeaShiftersApplication
					.getAppContext().getSharedPreferences(SURVEYCOMPLETED, MODE_PRIVATE);
			// The flag is read from the separate preferences file named surveycompleted. For
			// example, result true with the flag true sets FROM_SURVEYCOMPLETED_WEBVIEW as the
			// result. Result true with the flag false or absent clears the stored survey, sets
			// refresh to "true" and broadcasts terminate. Result false only finishes.
			if (result
					&& sharedpreferences
					.getBoolean(SURVEYCOMPLETED, false)) {
				setResult(AppConstants.FROM_SURVEYCOMPLETED_WEBVIEW);
				finish();
			}
			else if(result
					&& !sharedpreferences
					.getBoolean(SURVEYCOMPLETED, false)){
				storageHelper.deletekinisisSurvey();
				preferencesUtil.saveDatatoPref("refresh", "true");
				terminateBackActivities();
				finish();
			}
			else {
				finish();
			}

		}
	}

	/**
	 * Keeps link navigation inside this WebView by loading each requested URL itself and returning
	 * true, and records every finished page into the activity's url field, which
	 * surveyCompletedAndFinish checks later.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("The msg ---------", url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("Thelogmsgpagefin", url);
			MySurveyDetailsWebview.this.url = url;
			super.onPageFinished(view, url);
			if (url.contains("surveycompletion")) {
			}
			
		}
	}

	/**
	 * Shows a non-cancelable dialog with the message; the OK button only dismisses it.
	 */
	public void showAlertBox(String message) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set dialog message
		alertDialogBuilder.setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();				
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}

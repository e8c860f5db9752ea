/*
 * Shows the user's profile page in a WebView. After a connectivity check, a background task builds
 * the profile request from a session key in the default shared preferences and returns a JSON
 * response string. onPostExecute loads the returned url with JavaScript enabled, or shows the
 * connectivity message when the response is empty, cannot be parsed or lacks a true success flag.
 * Offline, a modal dialog appears whose OK button finishes the activity, and HelloWebViewClient
 * keeps link navigation inside the WebView.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.util.IdeaShiftersApplication;
import com.ps.screenmanager.util.LoadMyProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends Activity {

	/**
	 * Static, so it stays true across instances once any profile url has been loaded.
	 */
	public static boolean isupdateProfile = false;

	private MyProfile instance;

	private TextView Home;

	private WebView mWebView;

	/**
	 * Starts true and turns false on any unusable response; onPostExecute checks it to decide
	 * whether to show the failure message.
	 */
	private boolean isResponse = true;

	private ProgressBar progress;

	private CheckConnectivity check;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.myprofile);

		Home = (TextView) findViewById(R.id.home_button);
		mWebView = (WebView) findViewById(R.id.webview);
		instance = this;

		progress = (ProgressBar) findViewById(R.id.profile_progress);

		check = new CheckConnectivity();

		final Typeface tf = Typeface
				.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
		TextView head = (TextView) findViewById(R.id.atitle);
		head.setTypeface(tf, Typeface.BOLD);

		head.setTextSize(AppConstants.HEADFONTSIZE);

		loadMyProfilePage();

		homeBtnAction();

	}

	private void homeBtnAction() {
		Home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewParam) {
				finish();
				overridePendingTransition(R.anim.left_to_right,
						R.anim.right_to_left);
			}
		});
	}

	private void loadMyProfilePage() {

		final Boolean netStatus = check.checkNow(instance);
		if (netStatus) {
			progress.setVisibility(View.VISIBLE);
			loadMyprofile();

		} else {
			// Both the shared connectivity message and a local dialog are shown.
			this.check.connectivityMessage(instance);
			this.connectivityMessage();
		}
	}

	private void connectivityMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		// Not cancelable, so only OK closes it, and OK also finishes the activity.
		builder.setMessage("We're sorry but we cannot connect to\tIdeaShifters. Please check your network connection and try again later. Thank You.")
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								finish();

							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void loadMyprofile() {
		try {
			new ProfileLoad().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ProfileLoad extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(IdeaShiftersApplication
							.getAppContext());

			// An empty string is passed on when the key is absent.
			String seckeyvalue = prefs.getString(
					"kinesisSessionKey", "");
			LoadMyProfile loadProfileUrl = new LoadMyProfile(instance,
					seckeyvalue);

			return loadProfileUrl.getMyProfileUrl();
		}

		protected void onPostExecute(String responseString) {

			if (!isResponse) {
				check.connectivityMessage(instance);
			} else {
				if (responseString != null && !responseString.equals("")) {

					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(responseString);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Boolean success = false;
					try {
						// A failed parse leaves jsonObject null, which counts as failure;
						// getBoolean throws when the key is missing or not a boolean, leaving
						// success false.
						success = jsonObject != null && jsonObject.getBoolean("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (success) {
						isupdateProfile = true;
						String profileUrl = null;
						try {
							profileUrl = jsonObject.getString("url");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						mWebView.getSettings().setJavaScriptEnabled(true);
						// The extra parameter is joined with '&', so the returned url is expected
						// to already carry a query string.
						mWebView.loadUrl(profileUrl + "&ks_src=161");
						mWebView.setWebViewClient(new HelloWebViewClient());
					} else {
						isResponse = false;
					}

				} else {
					isResponse = false;
				}
				// A response with no url shows the connectivity message and ends the progress bar.
				if (!isResponse) {
					progress.setVisibility(View.INVISIBLE);
					check.connectivityMessage(instance);
				}

			}

		}

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);

		}

	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading in the same view and returning true keeps the navigation in this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// isShown is false when the bar or any ancestor is hidden, so it is only hidden here
			// while it is actually on screen.
			if (progress != null && progress.isShown()) {
				progress.setVisibility(View.INVISIBLE);
			}
			super.onPageFinished(view, url);
		}

	}

}

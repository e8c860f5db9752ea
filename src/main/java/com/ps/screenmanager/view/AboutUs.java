/*
 * Shows an about page in a WebView, with a bold header and a back button. onCreate wires the views
 * and then checks connectivity. With a connection, a ProfileLoad task shows the progress bar while
 * it runs; when it completes on the UI thread, it loads the page and hides the bar. Without a
 * connection, only a connectivity message is shown. Links the page tries to follow are intercepted
 * by HelloWebViewClient, which turns mail links into a send chooser, one fixed phone link into a
 * call and other non-tel links into a WebViewForAll screen.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;

public class AboutUs extends Activity {
	private ImageButton backbutton;
	private WebView mWebView;
	private ProgressBar progress;
	private CheckConnectivity check;
	private boolean netStatus;
	/**
	 * Holds this activity so helpers get a context; it is set in onCreate before
	 * setLoadProfilePage uses it.
	 */
	private AboutUs instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		instance = this;
		progress = (ProgressBar) findViewById(R.id.abuot_progress);
		check = new CheckConnectivity();
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/DroidSans.ttf");
		backbutton = (ImageButton) findViewById(R.id.bk_button);
		mWebView = (WebView) findViewById(R.id.webview);

		TextView head = (TextView) findViewById(R.id.atitle);
		head.setTypeface(tf, Typeface.BOLD);
		head.setTextSize(AppConstants.HEADFONTSIZE);

		setBackBtnAction();
		setLoadProfilePage();
	}

	private void setLoadProfilePage() {
		// Without a connection no task starts and loadAboutUs is never called, so the WebView
		// stays empty.
		netStatus = check.checkNow(instance);
		if (netStatus) {
			new ProfileLoad().execute();
		} else {
			check.connectivityMessage(instance);
		}
	}

	private void setBackBtnAction() {
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewParam) {
				// The transition is set before finish so the closing screen uses the slide
				// animations.
				overridePendingTransition(R.anim.left_to_right,
						R.anim.right_to_left);
				finish();
			}
		});
	}

	public void loadAboutUs() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.loadUrl("https://portal.example/aboutus.php");
		mWebView.setWebViewClient(new HelloWebViewClient());
	}

	/**
	 * Does no real background work; onPreExecute and onPostExecute only bracket the page load with
	 * the progress bar.
	 */
	private class ProfileLoad extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... paramArgs) {
			return "";
		}

		protected void onPostExecute(Object invoker) {
			// The WebView is used on the UI thread only.
			loadAboutUs();
			progress.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Matching uses contains, so any URL holding "mailto" anywhere opens the chooser with
			// the fixed recipient and an empty subject and body; a toast covers a device with no
			// mail app.
			if (url.contains("mailto")) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "support@company.example" });
				i.putExtra(Intent.EXTRA_SUBJECT, "");
				i.putExtra(Intent.EXTRA_TEXT, "");
				try {
					startActivity(Intent.createChooser(i, "Send mail..."));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(AboutUs.this,
							"There are no email clients installed.",
							Toast.LENGTH_SHORT).show();
				}
			} else if (url.contains("tel:5550100100")) {
				try {
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + "555.010.0100"));
					startActivity(callIntent);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(AboutUs.this, "There is no contacts now.",
							Toast.LENGTH_SHORT).show();
				}
			} else if (!url.contains("tel:")) {
				Intent intent = new Intent(AboutUs.this, WebViewForAll.class);
				intent.putExtra("fromLogin", "0");
				intent.putExtra("vieww", url);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			}
			// Returning true for every URL keeps the WebView from navigating itself, so the about
			// page stays loaded.
			return true;
		}
	}
}

/*
 * Shows a sign-up page in a WebView. onCreate starts a background task that checks connectivity
 * and asks SignUpService for the page address. Back on the UI thread, the task either loads that
 * address with two extra query parameters or just hides the spinner. The WebView client keeps
 * every followed link inside the view and hides the spinner once a page finishes. The on-screen
 * back button and the hardware back key both close the screen with a slide animation.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.service.SignUpService;

public class SignUp extends Activity {

	WebView mWebView;
	/**
	 * Holds the same object as this, so the inner task can pass the activity as a context.
	 */
	private SignUp instance;
	private ProgressBar progress;
	private Button signupback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_layout);
		progress=(ProgressBar) findViewById(R.id.signup_progress);
		signupback=(Button) findViewById(R.id.bk_button);
		mWebView = (WebView) findViewById(R.id.webview);
		instance=this;
		// The address comes from a service call, so it is fetched off the UI thread. The spinner
		// stays up until a page finishes or the fetch gives no address.
		new LongOperation().execute("");
		setBackButtonAction();

	}

	private void setBackButtonAction() {
		signupback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewParam) {
		    	finish();
		    	overridePendingTransition(R.anim.push_left_in,R.anim.push_up_out);
			
			}
		});

	}

	private void LoadPage(String url) {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// The extra parameters are joined with "&", so they form a valid query only when the
		// address from the service already contains "?".
		mWebView.loadUrl(url+"&ks_src=161&msrc=android");
		mWebView.setWebViewClient(new HelloWebViewClient());
		Log.e("signupurl--", url+"&ks_src=161&msrc=android");

	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			progress.setVisibility(View.GONE);
		}
	}

	private class LongOperation extends AsyncTask<String, Void, Object> {

		String url;

		@Override
		protected Object doInBackground(String... params) {

			try {
				CheckConnectivity check = new CheckConnectivity();

				Boolean netStatus = check.checkNow(instance);
				if (netStatus == true) {
					SignUpService signUp = new SignUpService();
					// url stays null when the device is offline or the call throws, and
					// onPostExecute reads that null to skip loading.
					url = signUp.signUpMethod();

				} else {
					check.connectivityMessage(instance);

				}
			} catch (Exception e) {
				return e;
			}
			return "";

		}

		@Override
		protected void onPostExecute(Object result) {

			if (url != null)
				LoadPage(url);
			else
				progress.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {

			progress.setVisibility(View.VISIBLE);

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);	    	
	        finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}

}

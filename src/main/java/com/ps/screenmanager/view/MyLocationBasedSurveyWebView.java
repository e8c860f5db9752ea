package com.ps.screenmanager.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.ps.screenmanager.R;

//WebView View to View the Particular web based view Survey
public class MyLocationBasedSurveyWebView extends Activity 
{
	private WebView mWebView;
	private TextView viewtitle;
	private Button backbutton;
	private MyLocationBasedSurveyWebView instance;

	/**
	 * Called when the activity is first created.
	 * 
	 * The most important lifecycle method. In the onCreate you need to do all
	 * of your normal static set up: create views, bind data to lists, and so
	 * on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surveywebview1);
		instance = this;
		backbutton = (Button) findViewById(R.id.bk_button);
		mWebView = (WebView) findViewById(R.id.webview);
		viewtitle = (TextView) findViewById(R.id.atitle);
		// Locks this screen to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// No page is loaded in onCreate, so the WebView stays empty.
		setDetailsView();
		setBackButtonAction();
		// Moves input focus into the WebView.
		mWebView.requestFocus(View.FOCUS_DOWN);
	}
	/* 
	 * Goto Back Button Based onClick event
	 */
	private void setBackButtonAction() {
		backbutton.setOnClickListener(new View.OnClickListener() {


			public void onClick(View viewParam) {
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				finish();
			}
		});

	}
	// Does nothing yet.
	private void setDetailsView() {
	}

	// Loads every clicked link in the same WebView.
	private class HelloWebViewClient extends WebViewClient 
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Loading the url here and returning true keeps clicked links inside this WebView
			// instead of handing them to another app.
			view.loadUrl(url);
			return true;
		}
	}
	 
}

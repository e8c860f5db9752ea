/*
 * Checks connectivity before loading. Online, it enables JavaScript, keeps every link in the same
 * WebView and hides the spinner when a page finishes. Offline, it hides the spinner and shows the
 * connectivity message without loading anything.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;

/**
 * Shows a link tapped in the FAQ, About us or Privacy pages, passed as the "vieww" extra, in a
 * WebView. Links tapped on that page open in the same WebView.
 */
public class WebViewForAll extends Activity {
	private WebView mWebView;
	private Button backbutton;
	private ProgressBar progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_for_all);
		mWebView = (WebView) findViewById(R.id.webview);
		backbutton = (Button) findViewById(R.id.bk_button);
		progress = (ProgressBar) findViewById(R.id.webview_progress);
		// getExtras() is read without a null check, so the screen must be started with extras; a
		// missing "vieww" key gives null.
		String url = getIntent().getExtras().getString("vieww");

		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewParam) {
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				finish();
			}
		});

		CheckConnectivity check = new CheckConnectivity();
		if (check.checkNow(this)) {
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String link) {
					// Loading the link here and returning true keeps navigation in this WebView
					// instead of handing it to another app.
					view.loadUrl(link);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String link) {
					// This runs for every finished page, including links followed later; nothing
					// shows the spinner again.
					progress.setVisibility(View.GONE);
				}
			});
			mWebView.loadUrl(url);
		} else {
			progress.setVisibility(View.GONE);
			check.connectivityMessage(this);
		}
	}
}

/*
 * postwall posts at once when a Facebook token already exists. Otherwise it creates a
 * CallbackManager, registers login callbacks and starts a login that asks for publish permission,
 * and a successful login then posts. The login answer comes back through onActivityResult, which
 * must hand it to the CallbackManager, or no callback ever fires. Every outcome is reported to the
 * user as a long Toast.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * A screen that can post the app's share text on the user's Facebook wall. Without a Facebook
 * session the user signs in to Facebook first.
 */
public class FacebookActivity extends Activity {

	private static final String SHARE_TEXT = "Check out this awesome app you can use to earn money for taking surveys!  http://link.example/surveyapp";

	private CallbackManager callbackManager;

	public void postwall() {
		if (AccessToken.getCurrentAccessToken() != null) {
			postShareText();
			return;
		}
		// Created only on the login path, so onActivityResult forwards nothing when no login was
		// started; each new login attempt replaces the previous manager.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// postShareText reads the token that the login has just stored, through
				// getCurrentAccessToken.
				postShareText();
			}

			@Override
			public void onCancel() {
				showMessage("Facebook Login Cancelled");
			}

			@Override
			public void onError(FacebookException error) {
				showMessage("Facebook Login Error");
			}
		});
		LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
	}

	private void postShareText() {
		JSONObject post = new JSONObject();
		try {
			post.put("message", SHARE_TEXT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// executeAsync sends the post without blocking the calling thread; the callback reports
		// success only when the response carries no error.
		GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), "me/feed", post, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				showMessage(response.getError() == null ? "Posted on your Facebook wall." : "Unable to post on your Facebook wall.");
			}
		}).executeAsync();
	}

	private void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
}

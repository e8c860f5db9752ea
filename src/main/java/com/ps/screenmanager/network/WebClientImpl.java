/*
 * Does the network half of WebClient. excecuteGetMethod starts a fresh thread for each call,
 * execute fills the DTO on that thread, and a Handler on the main Looper then calls the observer
 * back with the same DTO. The observer is called on failure as well, so it must read
 * responseStatus before using responseString. update is called directly on the given observer;
 * setChanged and notifyObservers are never used.
 */
package com.ps.screenmanager.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.dto.APIParamsDTO;
import com.ps.screenmanager.util.BuildString;
import com.ps.screenmanager.util.IdeaShiftersApplication;

import java.util.Observable;
import java.util.Observer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Runs a request on its own thread and hands the filled APIParamsDTO to the observer on the UI
 * thread. The URL is serverUrl followed by methodName. The form list is POSTed as ApiCalls does;
 * with no form list the URL is fetched with a GET. responseStatus is true for an HTTP 200 reply,
 * whose body becomes responseString; otherwise responseString is AppConstants.SERVER_ERROR.
 */
public class WebClientImpl extends Observable implements WebClient {

	@Override
	public void excecuteGetMethod(final APIParamsDTO apiParamsDTO, final Observer observer) {
		// Each call gets its own thread, and nothing here cancels it.
		new Thread() {
			public void run() {
				execute(apiParamsDTO);
				// The post happens only after execute has returned, so the observer sees a DTO
				// that is fully written, and it runs on the UI thread, where views may be touched.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						observer.update(WebClientImpl.this, apiParamsDTO);
					}
				});
			}
		}.start();
	}

	private void execute(APIParamsDTO apiParamsDTO) {
		// A null methodName adds nothing, so serverUrl alone is requested; for example, serverUrl
		// "s/" with methodName "m" gives "s/m".
		String url = apiParamsDTO.getServerUrl()
				+ (apiParamsDTO.getMethodName() == null ? "" : apiParamsDTO.getMethodName());
		// The failure values are set first, so an exception or a non-200 status leaves status
		// false and the string SERVER_ERROR with no further code.
		apiParamsDTO.setResponseStatus(false);
		apiParamsDTO.setResponseString(AppConstants.SERVER_ERROR);
		try {
			HttpUriRequest request;
			if (apiParamsDTO.getRequestString() != null) {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(apiParamsDTO.getRequestString(), "UTF-8"));
				request = post;
			} else {
				request = new HttpGet(url);
			}
			HttpClient client = new ApiCalls(IdeaShiftersApplication.getAppContext())
					.getNewHttpClient();
			HttpResponse response = client.execute(request);
			// Only exactly 200 counts; the body of a 201 or a 204 is dropped and the request is
			// reported as a failure.
			if (response.getStatusLine().getStatusCode() == 200) {
				apiParamsDTO.setResponseString(new BuildString().inputStreamToString(
						response.getEntity().getContent()).toString());
				apiParamsDTO.setResponseStatus(true);
			}
		} catch (Exception e) {
			Log.d("WebClientImpl", "Request to " + url + " failed: " + e);
		}
	}
}

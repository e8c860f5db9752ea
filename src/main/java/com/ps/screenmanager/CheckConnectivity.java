/*
 * Answers connectivity questions from the ConnectivityManager's active network and raises the
 * shared no-network alert. Both checks go through getActiveNetworkInfo, so each call reads the
 * current state and nothing is cached between calls.
 */
package com.ps.screenmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Tells whether the device has a network connection, and shows the no-network message.
 */
public class CheckConnectivity {

	public boolean checkNow(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// No active network gives null, which counts as offline instead of throwing.
		return info != null && info.isConnected();
	}

	public boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Shows AppConstants.NetworkError in an alert. Callers on a worker thread get it shown on the
	 * UI thread.
	 */
	public void connectivityMessage(final Context context) {
		// Built once so the direct path and the posted path show the same dialog; with
		// setCancelable(false), OK is the only way to close it.
		Runnable show = new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(AppConstants.NetworkError).setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		};
		// A plain worker thread has no Looper, so myLooper() is null there and the post path is
		// taken.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	private NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}

/*
 * Keeps the dialog's text from construction and builds a new dialog on each showInformationDialog
 * call, so one instance can be shown again. It needs the UI thread and an Activity context.
 */
package com.ps.screenmanager.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A titled information dialog with an OK button.
 */
public class PopupDialogUtil {

	private Context context;
	private String title;
	private String message;

	public PopupDialogUtil(Context context, String title, String message) {
		this.context = context;
		this.title = title;
		this.message = message;
	}

	public void showInformationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Left cancelable, so the back button also closes it, unlike the connectivity alert.
		builder.setTitle(title).setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}

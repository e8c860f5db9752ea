/*
 * Groups a buffered stream copy, a quantity parser and two alert dialogs that report the user's
 * choice to an Observer. Each dialog calls the given observer directly and then runs clearChanged
 * and deleteObservers on this instance.
 */
package com.ps.screenmanager.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import java.util.Observable;
import java.util.Observer;

import net.iharder.Base64;

/** Stream, quantity and alert dialog helpers.
 * 
 */
public class Utils extends Observable {

	private static final int BUFFER_SIZE = 1024;

	/** copy the value from base64 format to other format.
	 * @param in, The base64 input stream.
	 * @param out, The base64 output stream.
	 */
	public static void copyStream(Base64.InputStream in, Base64.OutputStream out) {
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			// Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, and
			// an exception stops the copy with partial output.
			int len = in.read(buffer, 0, BUFFER_SIZE);

			while (len != -1) {
				out.write(buffer, 0, len);
				len = in.read(buffer, 0, BUFFER_SIZE);
			}
		} catch (Exception ex) {
			Log.d("Exception", ex.getMessage());
		}
	}

	/**
	 * Reads a typed barcode quantity: 0 when the text is empty, and Integer.MAX_VALUE when it has too
	 * many digits for an int, which is far above the 999 allowed.
	 */
	public static int parseQuantity(String text) {
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		// Any text that is not a plain int also gives Integer.MAX_VALUE: "12a" and " 5" both do,
		// and "2147483648" overflows to it. A leading minus parses, so "-5" gives -5.
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}
	/**
	 * Outcome passed to the observer by the two-button showAlert.
	 */
	public enum AlertDialogResult {
		RESULT_YES, RESULT_NO
	}
	
	/** show a alert dialog.
	 * @param con, The application context.
	 * @param alertMsg, The alert message.
	 * @param observer, The observer.
	 */
	public void showAlert(Context con,String alertMsg,final Observer observer)
	{
		  AlertDialog.Builder builder = new AlertDialog.Builder(con);
		    // Back cannot close this dialog, so OK is the only way out, and the observer then gets
		    // an empty string.
		    builder.setMessage(alertMsg)
		         .setCancelable(false)
		         .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int id) {
		             dialog.dismiss();
		             observer.update(Utils.this, "");
		             clearChanged();
		 			 deleteObservers();
		            }
		         });
		    
		    
		    AlertDialog alert = builder.create();
		    alert.show();

	}

	
	/**
	 * show the alert dialog with the atributes message, btnYesMessage, btnNoMessage as message body and buttons of the dialog.
	 * @param message, The body of the dialog.
	 * @param btnYesMessage, The Yes button name.
	 * @param btnNoMessage, The No button name.
	 * @param title, The title of the dialog.
	 * @param con, The application context.
	 * @param observer, The observer.
	 */
	public void showAlert(String message, String btnYesMessage,
			String btnNoMessage,String title,Context con,final Observer observer) {

		AlertDialog.Builder adb = new AlertDialog.Builder(con);

		// This dialog stays cancelable, so closing it with back reaches neither listener and the
		// observer gets no result.
		adb.setTitle(title).setMessage(message).setIcon(
				android.R.drawable.ic_dialog_alert).setPositiveButton(
				btnYesMessage, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						updateAlertDialogResult(AlertDialogResult.RESULT_YES,observer);
						
					}
				}).setNegativeButton(btnNoMessage,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						updateAlertDialogResult(AlertDialogResult.RESULT_NO,observer);
						
					}
				}).show();

	}
	private void updateAlertDialogResult(final AlertDialogResult result, final Observer observer) {
		
		
				// deleteObservers removes only observers added with addObserver; the observer
				// given here is called directly.
				observer.update(Utils.this, result);
				clearChanged();
				deleteObservers();

		
	}
	
}

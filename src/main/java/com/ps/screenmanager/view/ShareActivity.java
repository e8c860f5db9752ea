/*
 * Offers ways to share or promote the app: a Facebook post through the inherited postwall, a tweet
 * web intent, an SMS compose screen, an email chooser, the Play Store listing, and a feedback
 * screen. onCreate binds each button, attaches its listener, and hides the SMS button on devices
 * without telephony. On API 23 and up the SMS path needs SEND_SMS. Without it the button only
 * requests the permission, and onRequestPermissionsResult opens the compose screen once it is
 * granted.
 */
package com.ps.screenmanager.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ps.screenmanager.R;
import com.ps.screenmanager.ScreenManager;
import com.ps.screenmanager.util.IdeaShiftersApplication;

/**
 * Extends FacebookActivity, which supplies postwall.
 */
public class ShareActivity extends FacebookActivity {
	private Button facebookbutton, twitterbutton, messagebutton,
			emailbutton, appstorebutton, cancelbutton, feedbackbutton;
	/**
	 * Set before postwall is called; nothing in this class reads it.
	 */
	private boolean facebookflage = false;
	/**
	 * Request code for SEND_SMS, matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERMISSION = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_section);
		facebookbutton = (Button) findViewById(R.id.facebook_button);
		twitterbutton = (Button) findViewById(R.id.twitter_button);
		messagebutton = (Button) findViewById(R.id.share_message_button);
		emailbutton = (Button) findViewById(R.id.share_email_button);
		appstorebutton = (Button) findViewById(R.id.rate_appstore_button);
		feedbackbutton = (Button) findViewById(R.id.send_feedback_button);
		cancelbutton = (Button) findViewById(R.id.shareback);
		checkSMSSupport();
		setFacebookAction();
		setTwitterAction();
		setMessageAction();
		setEmailAction();
		setAppstoreAction();
		setFeedbackAction();
		setCancelAction();

	}
	
	private void checkSMSSupport(){
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// PHONE_TYPE_NONE means the device has no telephony radio, so the SMS button is hidden.
		if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
			messagebutton.setVisibility(View.GONE);
		}else{
			messagebutton.setVisibility(View.VISIBLE);
		}
	}

	private void setCancelAction() {
		cancelbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewParam) {
				finish();

			}
		});
	}

	private void setFeedbackAction() {
		feedbackbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewParam) {
				ScreenManager.tofeedback(ShareActivity.this);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_up_out);

			}
		});
	}

	private void setMessageAction() {
		messagebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// True below API 23 or when SEND_SMS is held. Otherwise the permission is
				// requested, and the compose screen opens later from the result callback.
				if (showPermissionsAlert()) {

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						// setType below clears the tel: data URI, so this intent is matched by the
						// MMS/SMS MIME type, not by a number.
						Uri smsUri = Uri.parse("tel:123456");
						Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
						intent.putExtra(
								"sms_body",
								"Hey, Check out this awesome app you can use to earn money for taking surveys!  http://link.example/surveyapp");
						intent.setType("vnd.android-dir/mms-sms");
						startActivity(intent);
					} else {
						// smsto: with ACTION_SENDTO opens an SMS app's compose screen, and
						// sms_body fills in the text.
						Uri smsUri = Uri.parse("smsto:123456");
						Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
						intent.putExtra(
								"sms_body",
								"Hey, Check out this awesome app you can use to earn money for taking surveys!  http://link.example/surveyapp");

						startActivity(intent);
					}
				}else{
					showPermissionReqAlert();
				}

			}
		});
	}



	/**
	 * Reports whether SEND_SMS is usable: true below API 23, where install-time grants apply, and
	 * otherwise the current runtime grant.
	 */
	private boolean showPermissionsAlert() {
		boolean status = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//Android is 6.0 or higher

			int result_send_sms = checkSelfPermission(Manifest.permission.SEND_SMS);

			if (result_send_sms == PackageManager.PERMISSION_GRANTED){
				status = true;
			}else{
				status = false;
			}

		} else {
			status = true;

		}

		return status;
	}



	/**
	 * Reached only on API 23 and up, because showPermissionsAlert returns true below that; the
	 * answer arrives in onRequestPermissionsResult.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void showPermissionReqAlert() {


		requestPermissions(new String[]{Manifest.permission.SEND_SMS}, REQUEST_PERMISSION);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSION: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// The grant is checked again through the application context before the
					// message is composed.
					int result_send_sms = ContextCompat.checkSelfPermission(IdeaShiftersApplication.getAppContext(),
							Manifest.permission.SEND_SMS);

					if (result_send_sms == PackageManager.PERMISSION_GRANTED)
					{
						// Builds the same two intents as the message button, chosen by API level.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
							Uri smsUri = Uri.parse("tel:123456");
							Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
							intent.putExtra(
									"sms_body",
									"Hey, Check out this awesome app you can use to earn money for taking surveys!  http://link.example/surveyapp");
							intent.setType("vnd.android-dir/mms-sms");
							startActivity(intent);
						} else {
							Uri smsUri = Uri.parse("smsto:123456");
							Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
							intent.putExtra(
									"sms_body",
									"Hey, Check out this awesome app you can use to earn money for taking surveys!  http://link.example/surveyapp");

							startActivity(intent);
						}

					}


				}
				// A denied or cancelled request does nothing further.
				return;
			}
		}
	}


	private void setEmailAction() {
		emailbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewParam) {
				final Intent i = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type narrows the chooser to apps that handle email.
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
				i.putExtra(
						Intent.EXTRA_TEXT,
						"Hey,  Check out this awesome app you can use to earn money for taking surveys!  http://link.example/surveyapp");
				// createChooser shows the app picker every time, even if the user has a saved
				// default.
				startActivity(Intent.createChooser(i, "Select email application."));

			}
		});
	}

	private void setAppstoreAction() {
		appstorebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewParam) {

				final Uri uri = Uri.parse("market://details?id=" + "com.ps.screenmanager");
				final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	private void setTwitterAction() {
		twitterbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewParam) {
				// Opens the tweet web intent with its text filled in, in a browser or an app that
				// handles the URL.
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://twitter.com/intent/tweet?text=Check out this awesome app you can use to earn money for taking surveys!  http://link.example/surveyapp @SurveyApp"));
				startActivity(browserIntent);

			}
		});

	}

	private void setFacebookAction() {
		facebookbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewParam) {
				// Any exception from postwall is logged and swallowed, so a failed post leaves
				// this screen open.
				try {
					facebookflage = true;
					postwall();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only logs the back key; super still handles it, so back works as in any activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle the back button
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(getClass().getName(), "back button pressed");

		}
		return super.onKeyDown(keyCode, event);
	}

}

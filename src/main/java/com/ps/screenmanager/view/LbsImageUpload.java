/*
 * Lets the user attach a photo, taken with the camera or picked from the gallery, to a selected
 * survey. It uploads the photo and then applies the survey's location rules before opening the
 * survey page. onCreate reads the Surveydto and session key and wires the buttons. Continue runs
 * the chain checkImageAndUpload, UploadImageOperation, checkResponseAndGo, checkForImageUpload and
 * startLocationCheckAction, which either opens MySurveyDetailsWebview directly or gets a location
 * fix first and reports it through TakeSurveyImpl. The camera file path travels through the "path"
 * preference between launching the camera and onActivityResult. The coordinates live in static
 * fields, where 0.0 means no fix.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.KinesisUserDto;
import com.ps.screenmanager.dto.Surveydto;
import com.ps.screenmanager.dto.TakeSurveyData;
import com.ps.screenmanager.service.ImageUpload;
import com.ps.screenmanager.service.ImageUtil;
import com.ps.screenmanager.service.TakeSurveyImpl;
import com.ps.screenmanager.service.TakeSurveyService;
import com.ps.screenmanager.util.BuildString;
import com.ps.screenmanager.util.GPSLocationService;
import com.ps.screenmanager.util.Location;
import com.ps.screenmanager.util.PreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class LbsImageUpload extends Activity {
	/**
	 * Set to this activity in onCreate and used as the Context inside anonymous listeners and
	 * observers, where a bare this would mean the listener.
	 */
	private LbsImageUpload instance;

	private TextView itemTitle;
	private TextView details;
	private TextView continuebutton;
	private Button backbutton;

	private Button fromGallery;
	private Button takePhoto;
	private ImageView imageView;

	/**
	 * Upload-sized decode of the chosen image; a null here means no image has been chosen, which
	 * checkImageAndUpload uses to decide between alerting, uploading or skipping the upload.
	 */
	private Bitmap bitmap;
	private ProgressDialog dialog;

	private Typeface tf;
	/**
	 * Survey URL taken from the dto; goToTakePage passes it as the LBSURL extra.
	 */
	private String URL;
	/**
	 * Compared with "1" ignoring case in checkImageAndUpload, so it must be non-null before
	 * Continue is pressed.
	 */
	private String ImageReq;
	private String surveyTitle;
	String geofenced;
	String forcelocation;
	String lbsid;
	/**
	 * Identifier sent with the image upload and the location posts; setTheTextToView prefers the
	 * lbs id over the plain survey id.
	 */
	private String surveyId;
	private String surveyURL;
	private String mCurrentPhotoPath;
	/**
	 * Written by UploadImageOperation.doInBackground on the worker thread and read in
	 * onPostExecute on the UI thread; AsyncTask runs the two in that order.
	 */
	private String response;
	/**
	 * Session key read from the "mPortalSessionKey" preference, or "" if absent; sent as
	 * userIdentifier or seskey in the posts and given to ImageUpload.
	 */
	String paneListid;

	/**
	 * Static, so the last fix is shared by every instance of this activity; 0.0 is the no-location
	 * marker that every location branch tests for.
	 */
	private static double LAT_CENTERr = 0.0;
	private static double LON_CENTERr = 0.0;
	/**
	 * Set by getCurrentLocation from LocationManager; showGPSNOTEnabledAlert reads gps_enabled to
	 * choose between offering the settings page and a plain error.
	 */
	private boolean gps_enabled = false;
	private boolean network_enabled = false;
	/**
	 * Gate in the getCurrentLocationAndUpdateToServer observer: it starts true, and any failing
	 * location rule turns it off so takeNormalSurvey is not called.
	 */
	private boolean navigation = false;

	/**
	 * Filled from bitmap on the UI thread just before UploadImageOperation starts, so the
	 * background task only sends bytes.
	 */
	private byte[] imageInByte;
	private Surveydto surveydto;
	private ImageUpload imageUpload;
	private ImageUtil imageUtil;
	private CheckConnectivity check;
	private GPSLocationService gpsLocationService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lbs_image_upload);
		instance = this;
		// Placeholder dialog; UploadImageOperation.onPreExecute replaces it with the one it shows.
		dialog = new ProgressDialog(LbsImageUpload.this);
		// The survey chosen on the previous screen; setTheTextToView dereferences it at once, so
		// the intent must carry "selSurvey".
		surveydto = (Surveydto) getIntent().getSerializableExtra("selSurvey");
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(LbsImageUpload.this);
		paneListid = preferences.getString("mPortalSessionKey", "");
		tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
		// The uploader is bound to the session key read just above, so that read must come first.
		imageUpload = new ImageUpload(instance, paneListid);
		imageUtil = new ImageUtil();
		check = new CheckConnectivity();

		// Must run before the style, text and listener setters, which all dereference the view
		// fields it fills.
		initializeViews();

		setTextStyl();

		setTheTextToView();

		setFromGalleryBtnAction();

		setTakePhotoBtnAction();

		setBackButtonAction();

		setContinueButtonAction();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the ImageView's reference to the displayed bitmap when the activity goes away.
		unloadBitmap();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every picker launch disables the buttons first, so they are re-enabled here for any
		// request code and any result, including a cancelled pick.
		buttonEnableTrue();
		// Request codes match the launches: 0 is the camera intent from setTakePhotoBtnAction and
		// 1 is the gallery pick.
		switch (requestCode) {
		case 0: // For camera
			if (resultCode == RESULT_OK) {
				if (bitmap != null) {
					// Frees the previous upload bitmap's pixels before the field is replaced.
					bitmap.recycle();
				}
				PreferencesUtil preferencesUtil = new PreferencesUtil(instance);
				// The camera wrote to the file created by setUpPhotoFile; its path comes back from
				// preferences, which outlive this activity instance, rather than from
				// mCurrentPhotoPath.
				String filePath = preferencesUtil.retrieveDataFromPref("path");
				// Decodes the same file twice: a display-sized copy for the ImageView and an
				// upload-sized copy kept in bitmap.
				Bitmap bitmapImage = imageUtil.decodeBitmapFromPath(filePath,
						AppConstants.DISPLAY_IMG_WIDTH, AppConstants.DISPLAY_IMG_HIGHT);
				setImageToView(bitmapImage);
				bitmap = imageUtil.decodeBitmapFromPath(filePath, AppConstants.UPLOAD_IMG_WIDTH, AppConstants.UPLOAD_IMG_HIGHT);
			}
			break;
		case 1: // For gallery
			if (resultCode == RESULT_OK) {
				if (bitmap != null) {
					bitmap.recycle();
				}
				PreferencesUtil preferencesUtil = new PreferencesUtil(instance);
				String filePath = preferencesUtil.retrieveDataFromPref("path");

				// Gallery picks return a content URI, which is turned into a file path before
				// decoding.
				Bitmap bitmapImage = imageUtil.decodeBitmapFromPath(
						getRealPathFromURI(data.getData()), AppConstants.DISPLAY_IMG_WIDTH, AppConstants.DISPLAY_IMG_HIGHT);
				setImageToView(bitmapImage);
				bitmap = imageUtil.decodeBitmapFromPath(
						getRealPathFromURI(data.getData()), AppConstants.UPLOAD_IMG_WIDTH, AppConstants.UPLOAD_IMG_HIGHT);

			}
			break;

		}
	}

	public String getRealPathFromURI(Uri contentUri) {
		// Asks MediaStore for the DATA column, the file path behind the content URI; managedQuery
		// ties the cursor to this activity's lifecycle.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// Reads the first row, the one picked image.
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	private void setImageToView(Bitmap bitmapImage) {
		try {
			// Clears the old image before showing the new one; any exception while setting it is
			// logged and the view keeps no image.
			unloadBitmap();
			imageView.setImageBitmap(bitmapImage);
		} catch (Exception e) {
			Log.d(" ### Image Compress to Fixed persentage.###",
					"### IOException catched ### " + e.getLocalizedMessage());
		}
	}

	public void unloadBitmap() {
		if (imageView != null) {
			imageView.setImageBitmap(null);
		}
	}

	private void initializeViews() {
		itemTitle = (TextView) findViewById(R.id.item_title);
		details = (TextView) findViewById(R.id.item_description);
		backbutton = (Button) findViewById(R.id.bk_button);
		continuebutton = (TextView) findViewById(R.id.continue_button);
		fromGallery = (Button) findViewById(R.id.from_gallary);
		takePhoto = (Button) findViewById(R.id.take_photo);
		imageView = (ImageView) findViewById(R.id.upload_image);
	}

	private void setFromGalleryBtnAction() {
		// Launches the system picker for external images with request code 1; onActivityResult
		// handles the result.
		fromGallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					buttonEnableFalse();
					Intent gallery_intend = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(gallery_intend, 1);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void setTakePhotoBtnAction() {
		takePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				buttonEnableFalse();
				// Without a camera feature no intent is sent and an alert is shown instead.
				if (getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA)) {
					try {
						Intent takePictureIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// Creates the target file and records its path in preferences;
						// EXTRA_OUTPUT makes the camera write the full image there, so case 0
						// ignores the returned intent.
						File f = setUpPhotoFile();
						mCurrentPhotoPath = f.getAbsolutePath();
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(f));
						takePictureIntent.putExtra("CROP", true);
						startActivityForResult(takePictureIntent, 0);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					showErrorAlert("Camera is not available");
				}
				buttonEnableTrue();
			}
		});
	}

	/**
	 * Disables the picker, Continue and Back buttons while a picker, an upload or an alert is
	 * pending; buttonEnableTrue is the matching call.
	 */
	protected void buttonEnableFalse() {
		Log.d("button disabled", "Button disabled");
		takePhoto.setEnabled(true);
		takePhoto.setEnabled(false);
		fromGallery.setEnabled(false);

		continuebutton.setEnabled(false);

		backbutton.setEnabled(false);
	}

	protected void buttonEnableTrue() {
		Log.d("button enabled", "Button enabled");
		takePhoto.setEnabled(true);
		fromGallery.setEnabled(true);

		continuebutton.setEnabled(true);

		backbutton.setEnabled(true);
	}

	private void setTextStyl() {
		itemTitle.setTypeface(tf);
		itemTitle.setTextSize(AppConstants.TEXTFONTSIZE);
		details.setTypeface(tf);
		details.setTextSize(AppConstants.TEXTFONTSIZE);
	}

	private void setTheTextToView() {
		// Title and image description come from the dto; the description scrolls inside its view.
		itemTitle.setText(surveydto.getSubject());

		details.setText(surveydto.getImageDesc());
		details.setMovementMethod(ScrollingMovementMethod.getInstance());

		URL = surveydto.getSurveyUrl();
		surveyTitle = surveydto.getSubject();
		ImageReq = surveydto.getImageReq();
		// As on MySurveyDetails: a location survey is known to the server by its lbs id.
		surveyId = surveydto.getLbsId() == null ? surveydto.getSurveyId() : surveydto.getLbsId();
	}

	private void setBackButtonAction() {
		backbutton.setOnClickListener(new OnClickListener() {

			public void onClick(View viewParam) {
				buttonEnableFalse();
				// Sets the slide animation for leaving this screen, then finish returns to the
				// previous activity.
				overridePendingTransition(R.anim.left_to_right,
						R.anim.right_to_left);
				finish();
			}
		});
	}

	private void setContinueButtonAction() {
		continuebutton.setOnClickListener(new OnClickListener() {
			public void onClick(View viewParam) {
				buttonEnableFalse();
				// Offline means no upload starts, so the buttons are re-enabled in the else
				// branch; online, they stay disabled until an alert or the next screen.
				Boolean netStatus = check.checkNow(instance);
				if (netStatus) {
					checkImageAndUpload();
				} else {
					check.connectivityMessage(instance);
					buttonEnableTrue();
				}

			}
		});
	}

	/**
	 * With ImageReq "1" an image is required, and without one an alert is shown. Otherwise a
	 * chosen image is still uploaded, and with no image the upload is skipped. Example: ImageReq
	 * "0" and bitmap null goes straight to checkForImageUpload.
	 */
	protected void checkImageAndUpload() {
		if (ImageReq.equalsIgnoreCase("1")) {
			if (bitmap != null) {
				imageInByte = imageUtil.getByteArrayOfBitmap(bitmap);
				new UploadImageOperation().execute("");
			} else {
				showErrorAlert("Please upload an image from the gallery or take a photo to proceed to the survey.");
			}
		} else {
			if (bitmap != null) {
				imageInByte = imageUtil.getByteArrayOfBitmap(bitmap);
				new UploadImageOperation().execute("");
			} else {
				checkForImageUpload(surveydto);
			}

		}
	}

	protected void showErrorAlert(String message) {
		// Non-cancelable, so only OK closes it, and OK re-enables the buttons disabled before the
		// failed step.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				instance);

		// set dialog message
		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						buttonEnableTrue();
					}
				});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	private void checkResponseAndGo(String response) {
		try {
			// Expects a JSON body with a boolean "success". For example {"success":true} continues
			// to the location checks, while {"success":false}, a missing key or non-JSON text all
			// lead to the same retry alert.
			JSONObject jsobject = new JSONObject(response);
			boolean success = jsobject.getBoolean("success");
			if (success) {
				checkForImageUpload(surveydto);
			} else {
				showErrorAlert("Failed to upload the image. Please try again.");
			}
		} catch (JSONException e) {
			Log.i("Response from mPortal Server",
					"### JSONException catched ### " + e.getLocalizedMessage());
			showErrorAlert("Failed to upload the image. Please try again.");
		}

	}

	private void locationUpdateAndTakeSurvey() {
		// Online goes on to the location flow; offline shows the connectivity message in the LBS
		// tab group's current context.
		Boolean netStatus = check.checkNow(instance);

		if (netStatus) {
			getCurrentLocationAndUpdateToServer();
		} else {
			check.connectivityMessage(TabViewGroupActivityLBS
					.getCurrentContext());
		}

	}

	private void goToTakePage() {
		// Extras are the page URL, the location-survey URL and the subject; finish removes this
		// screen so Back skips it.
		Intent intent = new Intent(instance, MySurveyDetailsWebview.class);
		intent.putExtra("URL", surveyURL);
		intent.putExtra("LBSURL", URL);
		intent.putExtra("SUBJ", surveyTitle);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
	}

	/**
	 * Resolves the current location, then applies the geofence and forced
	 * location rules before taking the survey.
	 */
	public void getCurrentLocationAndUpdateToServer() {

		boolean gps_enabled = false;
		boolean network_enabled = false;

		// Logs the two local flags declared just above, not the fields.
		Log.d("GPS AND NETWORK ENABLED OR NOT", gps_enabled + "-----"
				+ network_enabled);

		try {
			Location lctn = new Location();
			lctn.setContext(instance);
			GPSLocationService gpsLocationService = new GPSLocationService();
			// The location service reports through this observer; all of the rule checks run
			// inside the callback.
			gpsLocationService.getUserLocation(LbsImageUpload.this, lctn,
					new Observer() {

						@Override
						public void update(Observable observable, Object data) {
							try {
								Location location = (Location) data;
								if (location != null
										&& !location.isProviderDisabled()
										&& location.getLatitude() != null) {
									// Listeners are removed only once a usable fix with a latitude
									// has arrived.
									gpsLocationService.unRegisterListeners();
									try {
										LAT_CENTERr = Double.parseDouble(location
												.getLatitude());
										LON_CENTERr = Double.parseDouble(location
												.getLongitude());
									} catch (Exception e) {
										Log.d("Exception======", e.getMessage());
									}
								} else {
									LAT_CENTERr = 0.0;
									LON_CENTERr = 0.0;
								}
								// Starts permissive; each rule below can veto taking the survey.
								navigation = true;

								// Geofenced survey: a location is required
								if (geofenced.equals("1")) {
									// With no fix, for example a latitude of 0.0, the alert is
									// shown and the callback returns before any other rule or
									// takeNormalSurvey runs.
									if (LAT_CENTERr == 0.0) {
										String msg = "Since you are not in the specified location for this Survey, you cannot take it now.";
										showAlertBox(msg);
										navigation = false;
										return;
									} else {
										// Can throw JSONException, which the surrounding catch
										// logs.
										getGeofencedSurveyDetailsview();
									}

								}

								// Forced location: the survey cannot be taken without a location
								if (forcelocation.equals("1")) {
									// Example: forcelocation "1" with a latitude of 0 shows the
									// alert and clears navigation, so takeNormalSurvey is skipped.
									if (LAT_CENTERr == 0) {
										String msg = "Since you are not in the specified location for this Survey, you cannot take it now.";
										showAlertBox(msg);
										navigation = false;
									}
								}

								// Reached after a successful geofence check too, so a geofenced
								// survey that has a fix also posts the normal location update.
								if (navigation) {
									takeNormalSurvey();
								}

							} catch (Exception e) {
								Log.d("Exception======", e.getMessage());
							}

						}

					});
		} catch (Exception e) {
			Log.e("Exception  ", "getGpsLocation " + e);
		}
	}

	/**
	 * Posts the survey location update for a normal survey and opens the
	 * survey page.
	 */
	public void takeNormalSurvey() {
		String postURL = "https://survey-api.example/api.php?method=surveyLocationUpdation";
		HttpPost post = new HttpPost(postURL);
		HttpClient client = getNewHttpClient();
		CheckConnectivity check = new CheckConnectivity();
		// Session key from LoginScreen
		String sec = LoginScreen.kenesisSessKey;
		Boolean netStatus = check.checkNow(instance);
		if (netStatus) {
			String userEmail = null;
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(LbsImageUpload.this);
			userEmail = preferences.getString("kinesisEmailUser", "");
			Log.d(".................", userEmail);
			if (userEmail != null) {
				List<NameValuePair> data = new ArrayList<NameValuePair>();
				try {
					// The body is one form field, "data", holding {"postvalues":{...}}; surveyType
					// "1" marks this post as the normal-survey update, unlike the "2" used
					// elsewhere.
					JSONObject postValues = new JSONObject();
					postValues.put("surveyId", String.valueOf(surveyId));
					postValues.put("surveyName", String.valueOf(surveyTitle));
					postValues.put("userEmail", String.valueOf(userEmail));
					postValues.put("userIdentifier", String.valueOf(paneListid));
					postValues.put("userLat", String.valueOf(LAT_CENTERr));
					postValues.put("userLong", String.valueOf(LON_CENTERr));
					postValues.put("surveyType", "1");
					postValues.put("seskey", String.valueOf(sec));
					JSONObject payload = new JSONObject();
					payload.put("postvalues", postValues);
					data.add(new BasicNameValuePair("data", payload.toString()));
					UrlEncodedFormEntity ent = new UrlEncodedFormEntity(data,
							HTTP.UTF_8);

					post.setEntity(ent);
					HttpResponse responsePOST = client.execute(post);
					HttpEntity resEntity = responsePOST.getEntity();
					InputStream inputStream = resEntity.getContent();
					BuildString buildString = new BuildString();
					String responseString = buildString
							.inputStreamToString(inputStream).toString();
					// The response is only logged; its content does not change what happens next.
					Log.d("responseString----------", "responseString----------"
							+ responseString);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs whenever the device was online, whether the post succeeded or threw.
			goToTakePage();

		} else {
			check.connectivityMessage(TabViewGroupActivitySurveys
					.getCurrentContext());
		}
	}

	/**
	 * Asks the server whether the current location is inside the survey's
	 * geofence.
	 */
	public void getGeofencedSurveyDetailsview() throws JSONException {

		try {
			HttpClient client = getNewHttpClient();
			String postURL = "https://survey-api.example/api.php?method="
					+ "checkGeofencedSurvey";

			HttpPost post = new HttpPost(postURL);

			List<NameValuePair> data = new ArrayList<NameValuePair>();

			// Same envelope as the other posts, with the current coordinates and surveyId; the
			// session field here carries paneListid.
			JSONObject postValues = new JSONObject();
			postValues.put("longitude", String.valueOf(LON_CENTERr));
			postValues.put("seskey", String.valueOf(paneListid));
			postValues.put("latitude", String.valueOf(LAT_CENTERr));
			postValues.put("surveyId", String.valueOf(surveyId));

			JSONObject payload = new JSONObject();
			payload.put("postvalues", postValues);

			data.add(new BasicNameValuePair("data", payload.toString()));

			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(data,
					HTTP.UTF_8);

			post.setEntity(ent);
			HttpResponse responsePOST = client.execute(post);
			HttpEntity resEntity = responsePOST.getEntity();
			InputStream inputStream = resEntity.getContent();
			BuildString buildString = new BuildString();
			String responseString = buildString
					.inputStreamToString(inputStream).toString();
			Log.d("responseString--------------------", ""
					+ responseString);

			JSONObject jsonObject = new JSONObject(responseString);
			// getString also converts a JSON boolean, so both true and "true" match the check
			// below.
			String success = jsonObject.getString("success");
			String message = jsonObject.getString("message");

			if (success.equalsIgnoreCase("true")) {
				// Inside the fence this opens MySurvey; outside it, the server's own message is
				// shown.
				Intent intent = new Intent(instance, MySurvey.class);
				startActivity(intent);
			} else {
				showAlertBox(message);

			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void showAlertBox(String message) {

		// Like showErrorAlert, but the button text comes from a string resource and OK also
		// cancels the dialog.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				instance);

		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								buttonEnableTrue();
								dialog.cancel();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	private void getCurrentLocationAndUpdate() {
		// Starts the location request; the log records the static coordinates as they stand when
		// the call returns.
		getCurrentLocation();
		Log.d("Location information", LAT_CENTERr + "------------------"
				+ LON_CENTERr);

	}

	private void checkForForceLocation() {
		// Null-safe: only an explicit "1" means the survey needs a location, and without one it
		// proceeds to the survey page.
		if (forcelocation != null && forcelocation.equalsIgnoreCase("1")) {
			showGPSNOTEnabledAlert();
		} else {
			goToTakePage();
		}
	}

	private void showGPSNOTEnabledAlert() {
		Log.d("Location information", LAT_CENTERr + "------------------"
				+ LON_CENTERr);
		// Uses gps_enabled from the last getCurrentLocation. GPS off offers the location settings
		// page, and "No" closes this screen. GPS on but with no fix shows the needs-location
		// message.
		if (!gps_enabled) {
			// notify user
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					instance);
			// set dialog message
			alertDialogBuilder.setTitle("Turn on GPS and try again");
			alertDialogBuilder
					.setMessage("Do you want to enable GPS?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									// code for opening settings page for GPS
									// enable
									startActivityForResult(
											new Intent(
													Settings.ACTION_LOCATION_SOURCE_SETTINGS),
											0);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									finish();
								}
							});
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();
		} else {
			showErrorAlert(getString(R.string.survey_needs_your_current_location));
		}
	}

	private void upDateGeoPortal() {
		Log.d("inside upDateGeoPortal", "inside upDateGeoPortal");
		String postURL = "https://survey-api.example/api.php?method=surveyLocationUpdation";

		HttpPost post = new HttpPost(postURL);
		HttpClient client = getNewHttpClient();

		// Only posts when at least one stored user record exists; with an empty or null list
		// nothing is sent and the screen stays.
		StorageHelper sh = new StorageHelper(instance);
		sh.getUserData();
		ArrayList<KinesisUserDto> list = sh.getUserData();
		if ((list != null) && (list.size() > 0)) {
			KinesisUserDto ud = list.get(list.size() - 1);

			List<NameValuePair> data = new ArrayList<NameValuePair>();
			try {
				JSONObject postValues = new JSONObject();
				postValues.put("surveyId", String.valueOf(lbsid));
				postValues.put("userLat", String.valueOf(LAT_CENTERr));
				postValues.put("userLong", String.valueOf(LON_CENTERr));
				// surveyType "2" marks this as the location-survey update, with lbsid as the
				// survey id.
				postValues.put("surveyType", "2");
				postValues.put("seskey", String.valueOf(paneListid));

				JSONObject payload = new JSONObject();
				payload.put("postvalues", postValues);
				data.add(new BasicNameValuePair("data", payload.toString()));
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(data,
						HTTP.UTF_8);

				post.setEntity(ent);
				HttpResponse responsePOST = client.execute(post);
				HttpEntity resEntity = responsePOST.getEntity();
				InputStream inputStream = resEntity.getContent();
				BuildString buildString = new BuildString();
				String responseString = buildString
						.inputStreamToString(inputStream).toString();
				Log.d("responseString----------",
						"responseString----------" + responseString);
				// Navigation happens only after the response has been read; any exception leaves
				// the user on this screen.
				goToTakePage();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Exception----------",
						"Exception----------" + e.getMessage());
			}
		}
	}

	private HttpClient getNewHttpClient() {
		DefaultHttpClient client = null;
		try {
			// Default factory: validates certificates and host names
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			// Plain sockets on port 80 and the SSL factory on 443; the thread-safe manager allows
			// the client to be used from more than one thread.
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			client = new DefaultHttpClient(ccm, params);

		} catch (Exception e) {
			// Any failure while building the configured client falls back to a default client, so
			// the method never returns null.
			client = new DefaultHttpClient();
		}
		return client;

	}

	/*************************************************************************
	 * 
	 * METHOD GET THE GEO-LOCATION
	 * 
	 *************************************************************************/

	private void getCurrentLocation() {
		// Reset before querying so a provider that throws counts as disabled.
		gps_enabled = false;
		network_enabled = false;

		// exceptions will be thrown if provider is not permitted.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			gps_enabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			network_enabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.d("GPS AND NETWORK ENABLED OR NOT", gps_enabled + "-----"
				+ network_enabled);
		try {
			Location lctn = new Location();
			lctn.setContext(instance);
			GPSLocationService gpsLocationService = new GPSLocationService();
			gpsLocationService.getUserLocation(LbsImageUpload.this, lctn,
					new Observer() {

						@Override
						public void update(Observable observable, Object data) {
							try {
								// Single-shot: listeners are removed on the first callback,
								// whatever it carries.
								gpsLocationService.unRegisterListeners();
								Location location = (Location) data;
								// Cleared first so a missing or unparsable fix never reuses the
								// previous coordinates.
								LAT_CENTERr = 0.0;
								LON_CENTERr = 0.0;
								if (location != null
										&& !location.isProviderDisabled()) {
									try {
										LAT_CENTERr = Double.parseDouble(location
												.getLatitude());
										LON_CENTERr = Double.parseDouble(location
												.getLongitude());
									} catch (Exception e) {
										Log.d("Exception======", e.getMessage());
									}
								}

								// Either coordinate at 0.0 counts as no fix. For example, a
								// latitude of 12.97 with a longitude of 0.0 goes to
								// checkForForceLocation, not upDateGeoPortal.
								if (LAT_CENTERr == 0.0 || LON_CENTERr == 0.0) {
									checkForForceLocation();
								} else {
									upDateGeoPortal();
								}

							} catch (Exception e) {
								Log.d("Exception======", e.getMessage());
							}

						}

					});
		} catch (Exception e) {
			Log.e("Exception  ", "getGpsLocation " + e);
		}

	}

	private void setResultsInAction(boolean result) {
		// true means the survey was already answered and an alert is shown; false opens the survey
		// page.
		if (result) {
			showErrorAlert("It appears that your answers to this survey have already been received. Thank you for your participation.");

		} else {
			goToTakePage();
		}

	}

	private void checkForImageUpload(Surveydto surveydto) {
		// Replaces the check field; offline only shows the message.
		check = new CheckConnectivity();
		if (check.checkNow(instance)) {
			startLocationCheckAction();
		} else {
			check.connectivityMessage(instance);
		}

	}

	private void startLocationCheckAction() {
		// Only when both flags are null is no location needed. A geofenced value of "0" is
		// non-null, so that survey still goes through the location path below.
		if (surveydto.getGeofenced() == null
				&& surveydto.getForceLocation() == null) {
			Intent intent = new Intent(getParent(), MySurveyDetailsWebview.class);
			intent.putExtra("URL", surveydto.getNsURL());
			intent.putExtra("LBSURL", surveydto.getSurveyUrl());
			intent.putExtra("SUBJ", surveydto.getSubject());
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			finish();
		} else {
			Log.d("Start the getCurrentLocationandUpdateServer",
					"getCurrentLocationandUpdateServer");
			getCurrentLocationandUpdateServer();
		}

	}

	private void getCurrentLocationandUpdateServer() {
		// Kept in a field so the observer can unregister the listeners on it.
		gpsLocationService = new GPSLocationService();
		Location lctn = new Location();
		lctn.setContext(instance);
		gpsLocationService.getUserLocation(LbsImageUpload.this, lctn,
				new Observer() {
					@Override
					public void update(Observable observable, Object data) {
						gpsLocationService.unRegisterListeners();
						Location location = (Location) data;
						// A null result and a disabled provider each get their own alert; only a
						// real fix goes on.
						if (location == null) {
							showAlertBox(getResources().getString(
									R.string.txt_location_could_not_updated));
						} else if (location.isProviderDisabled()) {
							showAlertBox(getResources().getString(
									R.string.txt_homescreen_gpsdisable));
						} else {
							// Geofenced "1" checks the fence before the update; any other survey
							// that reaches here, such as a forced-location one, goes straight to
							// the update.
							if (surveydto.getGeofenced() != null
									&& surveydto.getGeofenced().equals("1")) {
								Log.d("Start the startGeoFenceStatus",
										"startGeoFenceStatus");
								startGeoFenceStatus(location);
							} else {
								Log.d("Start the startSurveyLocationUpdate",
										"startSurveyLocationUpdate");
								startSurveyLocationUpdate(location);
							}
						}
					}
				});
	}

	private void startGeoFenceStatus(final Location location) {
		TakeSurveyData takeSurveyData = new TakeSurveyData();
		takeSurveyData.setLocation(location);
		// Prefers a non-empty survey id and otherwise uses the project id; this is not the lbs-id
		// preference used for the surveyId field.
		String surveyId = "";
		if (surveydto.getSurveyId() != null
				&& surveydto.getSurveyId().length() > 0) {
			surveyId = surveydto.getSurveyId();
		} else {
			surveyId = surveydto.getProjectId();
		}
		takeSurveyData.setSurveyId(surveyId);

		TakeSurveyService takeSurveyService = new TakeSurveyImpl();
		takeSurveyService.retrieveGeofencingStatus(takeSurveyData, instance,
				new Observer() {
					@Override
					public void update(Observable observable, Object data) {
						TakeSurveyData takeSurveyData = (TakeSurveyData) data;
						// The service fills the response status; true continues to the location
						// update, false shows the service's message.
						if (takeSurveyData.isResponseStatus()) {
							startSurveyLocationUpdate(location);
						} else {
							showAlertBox(takeSurveyData.getResponseMessage());
						}

					}
				});
	}

	private void startSurveyLocationUpdate(Location location) {
		TakeSurveyData takeSurveyData = new TakeSurveyData();
		takeSurveyData.setLocation(location);
		String surveyId = "";
		if (surveydto.getSurveyId() != null
				&& surveydto.getSurveyId().length() > 0) {
			surveyId = surveydto.getSurveyId();
		} else {
			surveyId = surveydto.getProjectId();
		}
		takeSurveyData.setSurveyId(surveyId);
		// Type "2", the same location-survey type as upDateGeoPortal.
		takeSurveyData.setSurveyType("2");

		TakeSurveyService takeSurveyService = new TakeSurveyImpl();
		takeSurveyService.updateSurveyLocationDetails(takeSurveyData, instance,
				new Observer() {
					@Override
					public void update(Observable observable, Object data) {
						Intent intent = new Intent(instance,
								MySurveyDetailsWebview.class);
						intent.putExtra("URL", surveydto.getNsURL());
						intent.putExtra("LBSURL", surveydto.getSurveyUrl());
						intent.putExtra("SUBJ", surveydto.getSubject());
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_up_out);
						finish();
					}
				});
	}

	private String getAlbumName() {
		return "SurveyPhotos";
	}

	private File getAlbumDir() {
		File storageDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// The result is SurveyPhotos/SurveyPhotos under external storage.
			storageDir = new File(
					Environment.getExternalStorageDirectory() + "/SurveyPhotos",
					getAlbumName());
			if (storageDir != null) {
				// mkdirs returns false when the folder already exists, so exists() tells that case
				// apart from a real failure, which returns null.
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						return null;
					}
				}
			}
		} else {
			// When storage is not mounted an alert is shown and null is returned.
			showAlertBox(getResources().getString(R.string.msg_no_sdcard));
			Log.v(getString(R.string.app_name),
					"External storage is not mounted READ/WRITE.");
		}
		return storageDir;
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		String imageFileName = "newImage";

		File albumF = getAlbumDir();
		// A null album folder makes createTempFile use the system temp folder. Each call makes a
		// new uniquely named ".jpg" file starting with "newImage", so earlier photos are not
		// overwritten.
		File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX,
				albumF);

		return imageF;
	}

	private File setUpPhotoFile() throws IOException {

		File f = createImageFile();
		// Saved to the "path" preference so onActivityResult can find the photo after the camera
		// returns.
		mCurrentPhotoPath = f.getAbsolutePath();
		PreferencesUtil preferencesUtil = new PreferencesUtil(instance);
		preferencesUtil.saveDatatoPref("path", mCurrentPhotoPath);
		Log.d("The photo path", mCurrentPhotoPath);
		return f;
	}

	private Bitmap setPic() {
		// Display-size decode of the last camera file recorded under "path".
		PreferencesUtil preferencesUtil = new PreferencesUtil(instance);
		String filePath = preferencesUtil.retrieveDataFromPref("path");
		return imageUtil
				.decodeBitmapFromPath(filePath, AppConstants.DISPLAY_IMG_WIDTH, AppConstants.DISPLAY_IMG_HIGHT);
	}

	/**
	 * Sends the image off the UI thread; the string parameter is ignored, and the result travels
	 * through the response field instead of the return value.
	 */
	private class UploadImageOperation extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			// Sends the survey id with the bytes prepared in checkImageAndUpload; onPostExecute
			// reads the text stored here.
			response = imageUpload.uploadImageToServer(surveyId, imageInByte);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Closes the progress dialog before parsing, so any alert from checkResponseAndGo is
			// not hidden behind it.
			dialog.cancel();
			dialog.dismiss();
			checkResponseAndGo(response);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate progress dialog, stored in the field so onPostExecute can close it.
			dialog = ProgressDialog.show(LbsImageUpload.this, "",
					AppConstants.uploadimagedialog, true);
		}

	}

	private static final String JPEG_FILE_PREFIX = "IMG_";
	/**
	 * Suffix for the temporary photo files made by createImageFile.
	 */
	private static final String JPEG_FILE_SUFFIX = ".jpg";
}

/*
 * Loads the survey's photo rows and barcode rows from StorageHelper by lbsId into two lists, and
 * reloads a list after every camera, gallery, barcode-screen or delete result. Continue runs the
 * required-photo and mandatory-barcode checks, then starts LbsImageUpload, DisconnectedSurvey or
 * MySurveyDetailsWebview. A completion result from the last two reaches submitSurvey, which zips
 * the photos and hands everything to MibuuploadService or to the sync queue. selectedImage and
 * photoPath carry the chosen row and its file across the camera or gallery round trip.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.MibuSurveydto;
import com.ps.screenmanager.dto.SurveyBarcode;
import com.ps.screenmanager.dto.SurveyImage;
import com.ps.screenmanager.dto.Surveydto;
import com.ps.screenmanager.service.ImageUtil;
import com.ps.screenmanager.service.MibuuploadService;
import com.ps.screenmanager.util.ImageLoader;
import com.ps.screenmanager.util.UploadPhotoHelper;
import com.ps.screenmanager.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Lists the photos and barcode types the survey "selSurvey" asks for. A photo is taken with the
 * camera or picked from the gallery; barcodes are scanned, typed or viewed on the barcode
 * screens. Continue is refused while a required photo or barcode is missing, then the survey is
 * answered on DisconnectedSurvey (a survey with a question) or on its web page. Once the survey
 * is done, its photos (zipped) and barcodes are uploaded on Wi-Fi, or else queued for the sync
 * page. A web survey, which asks for none of these, opens on MySurveyDetails in the Surveys tab.
 */
public class MultipleImageAndBarcode extends Activity {

	/**
	 * The upload observer's data is compared with this text: it, like null, sends the survey to
	 * the sync queue instead of counting as done.
	 */
	private static final String UPLOAD_FAILED = "Uploading failed.";

	/**
	 * This is read from the intent in onCreate, and every later step uses it, so the screen must
	 * be started with the "selSurvey" extra.
	 */
	private Surveydto selSurvey;
	/**
	 * This is the key for every StorageHelper lookup, and it is part of each photo and zip file
	 * name.
	 */
	private String lbsId;
	private String url;
	/**
	 * The session key from the default preferences, empty when none is stored; it is passed to the
	 * upload service and saved in queued surveys.
	 */
	private String paneListid;
	private StorageHelper storageHelper;
	private ImageUtil imageUtil;
	private ImageLoader imageLoader;
	private ListView imageList;
	private ListView barcodeList;
	/**
	 * These lists are replaced by showImages and showBarcodes; list taps index into them by
	 * position, so they must match what the adapters show.
	 */
	private List<SurveyImage> surveyImages;
	private List<SurveyBarcode> surveyBarcodes;
	// The photo row being filled, and the file the camera writes it to.
	private SurveyImage selectedImage;
	/**
	 * This is set only by takePhoto and is read when the camera's OK result arrives; a gallery
	 * pick builds its own file in copyPickedPhoto.
	 */
	private String photoPath;

	/**
	 * Any broadcast of the terminate action closes this screen wherever it is in the flow.
	 */
	private final BroadcastReceiver terminateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.multiple_image_and_barcode);
		selSurvey = (Surveydto) getIntent().getSerializableExtra("selSurvey");
		lbsId = selSurvey.getLbsId();
		// MySurveyDetails passes the survey's URL; MySurvey passes none.
		url = getIntent().getStringExtra("URL");
		// Without the extra, the survey's own URL is used.
		if (url == null) {
			url = selSurvey.getSurveyUrl();
		}
		paneListid = PreferenceManager.getDefaultSharedPreferences(this).getString("mPortalSessionKey", "");
		storageHelper = new StorageHelper(this);
		imageUtil = new ImageUtil();
		imageLoader = new ImageLoader();
		// The receiver is registered before the web-survey branch can finish the screen, so
		// onDestroy always has a receiver to remove.
		registerReceiver(terminateReceiver, new IntentFilter("com.example.ACTION_TERMINATE"));
		// Only the exact string "1" enables photos or barcodes; null or any other value means off.
		// Example: image status "0", barcode status null and an empty question lead to the details
		// screen.
		if (!"1".equals(selSurvey.getImageStatus()) && !"1".equals(selSurvey.getBarcode_status())
				&& TextUtils.isEmpty(selSurvey.getSurveyQuestion())) {
			// A web survey asks for nothing here: its details and take button are in the Surveys tab.
			Intent details = new Intent(TabViewGroupActivitySurveys.getCurrentContext(), MySurveyDetails.class);
			details.putExtra("selSurvey", selSurvey);
			details.putExtra("fromLogin", getIntent().getStringExtra("fromLogin"));
			((TabGroupActivity) TabViewGroupActivitySurveys.getCurrentContext()).startChildActivity("Surveys Details", details);
			finish();
			return;
		}

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
		TextView title = (TextView) findViewById(R.id.atitle);
		title.setTypeface(tf, Typeface.BOLD);
		title.setText(selSurvey.getSubject());
		((TextView) findViewById(R.id.survey_description)).setText(selSurvey.getDescription());
		imageList = (ListView) findViewById(R.id.image_list);
		barcodeList = (ListView) findViewById(R.id.barcode_list);
		// A disabled section is hidden, but its list is still filled below.
		if (!"1".equals(selSurvey.getImageStatus())) {
			findViewById(R.id.image_layout).setVisibility(View.GONE);
		}
		if (!"1".equals(selSurvey.getBarcode_status())) {
			findViewById(R.id.barcode_layout).setVisibility(View.GONE);
		}
		// Both lists are loaded before the listeners are set, so a tap always finds its row in
		// surveyImages or surveyBarcodes.
		showImages();
		showBarcodes();
		setButtonActions();
		setImageListActions();
		setBarcodeListActions();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(terminateReceiver);
		super.onDestroy();
	}

	private void showImages() {
		surveyImages = storageHelper.getAllSurveyImageOfSurvey(lbsId);
		imageList.setAdapter(new ImageCustomArrayAdapter(this, surveyImages, imageLoader));
	}

	private void showBarcodes() {
		surveyBarcodes = storageHelper.getAllSurveyBarcodeofSurvey(lbsId);
		barcodeList.setAdapter(new CustomArrayAdapterBarcod(this, surveyBarcodes));
	}

	private void setButtonActions() {
		findViewById(R.id.bk_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				finish();
			}
		});
		findViewById(R.id.image_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMessage(AppConstants.HELP_MESSAGE_IMAGE);
			}
		});
		findViewById(R.id.barcode_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMessage(AppConstants.HELP_MESSAGE_BARCODE);
			}
		});
		findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continueSurvey();
			}
		});
	}

	/**
	 * A tap shows the photo's instruction with the camera and gallery choices; a long tap on a
	 * taken photo offers to delete it.
	 */
	private void setImageListActions() {
		imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is captured as final, so the dialog's buttons act on the tapped row.
				final SurveyImage image = surveyImages.get(position);
				new AlertDialog.Builder(MultipleImageAndBarcode.this)
						.setMessage(image.getDescription())
						.setPositiveButton("Take Photo", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								takePhoto(image);
							}
						})
						.setNeutralButton("From Gallery", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The row is kept before the gallery opens, because the gallery
								// result carries only the picked URI and savePhoto needs the row.
								selectedImage = image;
								new UploadPhotoHelper(MultipleImageAndBarcode.this).openGallery(MultipleImageAndBarcode.this);
							}
						})
						.setNegativeButton("Cancel", null)
						.show();
			}
		});
		imageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final SurveyImage image = surveyImages.get(position);
				// Returning false leaves the long tap unhandled, so a row with no photo offers no
				// delete.
				if (TextUtils.isEmpty(image.getImage_path())) {
					return false;
				}
				confirm("Do you want to delete the image?", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The row is deleted by its id, then the list is rebuilt from storage.
						storageHelper.deleteImage(image.getSurveyimageid());
						showImages();
					}
				});
				return true;
			}
		});
	}

	/**
	 * A tap shows the barcode type's instruction with scan, enter and view-all choices; a long
	 * tap offers to delete all the barcodes of that type.
	 */
	private void setBarcodeListActions() {
		barcodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final SurveyBarcode barcode = surveyBarcodes.get(position);
				new AlertDialog.Builder(MultipleImageAndBarcode.this)
						.setMessage(barcode.getDescription())
						.setPositiveButton("Scan", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The scanner and the entry screen get the same extras and the
								// same request code; their return reloads the barcode list.
								openBarcodeScreen(BarcodeScanner.class, barcode);
							}
						})
						.setNeutralButton("Enter", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								openBarcodeScreen(BarcodeUplode.class, barcode);
							}
						})
						.setNegativeButton("View all", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(MultipleImageAndBarcode.this, BarcodeListView.class);
								intent.putExtra("barcodeTID", barcode.getSurveybarcodeid());
								intent.putExtra("barcodDisplayQty", barcode.getDisplayBarcodeQtyfromServer());
								// The same request code is used here, so coming back from the full
								// list also reloads the barcode counts.
								startActivityForResult(intent, AppConstants.AFTER_BARCODE_ENTERED);
							}
						})
						.show();
			}
		});
		barcodeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final SurveyBarcode barcode = surveyBarcodes.get(position);
				confirm("Do you want to delete all the bar codes?", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// This removes every stored barcode of the type by its survey barcode id,
						// not a single entry.
						storageHelper.deleteAllBarcodeFromDB(barcode.getSurveybarcodeid());
						showBarcodes();
					}
				});
				return true;
			}
		});
	}

	private void openBarcodeScreen(Class<?> screen, SurveyBarcode barcode) {
		Intent intent = new Intent(this, screen);
		// The quantity goes out under two keys, "quantity" and "surveyBarcodeQty".
		intent.putExtra("quantity", barcode.getQuantity());
		intent.putExtra("surveyBarcodeId", barcode.getSurveybarcodeid());
		intent.putExtra("barcodDisplayQty", barcode.getDisplayBarcodeQtyfromServer());
		intent.putExtra("surveyLBSId", lbsId);
		intent.putExtra("surveyBarcodeQty", barcode.getQuantity());
		startActivityForResult(intent, AppConstants.AFTER_BARCODE_ENTERED);
	}

	private void takePhoto(SurveyImage image) {
		// Without a camera, a message is shown and no row is selected.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			showMessage(AppConstants.cameraNotAvail);
			return;
		}
		selectedImage = image;
		// The file is named before the camera starts, and its path is kept, because the camera
		// writes to the given URI and its result carries no path.
		File photo = newPhotoFile();
		photoPath = photo.getAbsolutePath();
		new UploadPhotoHelper(this).openCamera(this, Uri.fromFile(photo));
	}

	private File photoDir() {
		// Photos and the survey zip share this directory; mkdirs' result is not checked, and an
		// existing directory is fine.
		File dir = new File(Environment.getExternalStorageDirectory(), "SurveyPhotos");
		dir.mkdirs();
		return dir;
	}

	private File newPhotoFile() {
		// Example: lbsId "42" at millis 1234 gives survey_42_1234.jpg; the millis keep repeated
		// photos of one survey apart.
		return new File(photoDir(), "survey_" + lbsId + "_" + System.currentTimeMillis() + ".jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera gives no RESULT_OK, so the row keeps its old photo.
		if (requestCode == AppConstants.PROFILE_CAMERA_PIC && resultCode == RESULT_OK) {
			savePhoto(photoPath);
		} else if (requestCode == AppConstants.PICK_FROM_FILE && resultCode == RESULT_OK && data != null) {
			// A picked photo is first copied into the photo directory, so the row always holds a
			// file path; a failed copy gives null, which savePhoto ignores.
			savePhoto(copyPickedPhoto(data.getData()));
		} else if (requestCode == AppConstants.AFTER_BARCODE_ENTERED) {
			// Any return from the barcode screens, OK or not, reloads the barcodes.
			showBarcodes();
		} else if (resultCode == AppConstants.FROM_DISCONNECTEDSURVEY) {
			// These two branches test resultCode rather than requestCode; the typed answer is read
			// back from storage by lbsId, while the web survey sends none.
			submitSurvey(storageHelper.getLbsSurveybyID(lbsId).getSurveyAnswer());
		} else if (resultCode == AppConstants.FROM_SURVEYCOMPLETED_WEBVIEW) {
			submitSurvey(null);
		}
	}

	/**
	 * Stores the photo's path, and the place it was taken where the photo records one, on the
	 * selected photo row.
	 */
	private void savePhoto(String path) {
		// This guards against a failed gallery copy and a result arriving with no row selected.
		if (path == null || selectedImage == null) {
			return;
		}
		selectedImage.setImage_path(path);
		ExifInterface exif = imageUtil.getTheImageOrientation(path);
		float[] latLong = new float[2];
		// getLatLong fills latitude then longitude and returns false when the photo has no
		// location tags; the row then keeps the coordinates it had.
		if (exif != null && exif.getLatLong(latLong)) {
			selectedImage.setLat(latLong[0]);
			selectedImage.setLon(latLong[1]);
		}
		// The row is stored before the reload, because showImages rebuilds the list from storage.
		storageHelper.updateSurveyImageDetails(selectedImage);
		showImages();
	}

	private String copyPickedPhoto(Uri uri) {
		File photo = newPhotoFile();
		try {
			// The content resolver is used, so gallery content URIs open as well as file URIs.
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(photo);
			copy(in, out);
			in.close();
			out.close();
			return photo.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			// Null makes savePhoto leave the row unchanged.
			return null;
		}
	}

	private void continueSurvey() {
		// Required photos are checked first, then mandatory barcodes; the first check that fails
		// shows its message and nothing starts.
		if (!storageHelper.retriveRequirdImageCount("1", lbsId)) {
			showMessage(AppConstants.selectImageToUpload);
			return;
		}
		if (!storageHelper.isAllMandatoryBarcodesScanned(lbsId)) {
			showMessage("Please scan or enter all the required bar codes to proceed to the survey.");
			return;
		}
		// This branch runs when photos are enabled but the survey has no photo rows. It starts
		// without a request code, so it never leads to submitSurvey from here.
		if ("1".equals(selSurvey.getImageStatus()) && surveyImages.isEmpty()) {
			// A photo survey without a list of photos takes its one photo on LbsImageUpload.
			Intent intent = new Intent(this, LbsImageUpload.class);
			intent.putExtra("selSurvey", selSurvey);
			startActivity(intent);
		} else if (!TextUtils.isEmpty(selSurvey.getSurveyQuestion())) {
			Intent intent = new Intent(this, DisconnectedSurvey.class);
			intent.putExtra("answerRequired", selSurvey.getSurveyAnswerRequird());
			intent.putExtra("surveyQuestion", selSurvey.getSurveyQuestion());
			intent.putExtra("completionMessage", selSurvey.getSurveyCompletionMessage());
			intent.putExtra("imageStatus", selSurvey.getImageStatus());
			intent.putExtra("barCodeStatus", selSurvey.getBarcode_status());
			intent.putExtra("SurveyType", selSurvey.getSurveyType());
			intent.putExtra("LbsID", lbsId);
			intent.putExtra("surveySubject", selSurvey.getSubject());
			// onActivityResult matches FROM_DISCONNECTEDSURVEY as the result code, not as this
			// request code.
			startActivityForResult(intent, AppConstants.FROM_DISCONNECTEDSURVEY);
		} else {
			Intent intent = new Intent(this, MySurveyDetailsWebview.class);
			intent.putExtra("URL", url);
			// URL carries the page to open, which is the intent's URL when one was given; LBSURL
			// always carries the survey's own URL.
			intent.putExtra("LBSURL", selSurvey.getSurveyUrl());
			intent.putExtra("SUBJ", selSurvey.getSubject());
			intent.putExtra("lbsId", lbsId);
			intent.putExtra("imageStatus", selSurvey.getImageStatus());
			intent.putExtra("barCodeStatus", selSurvey.getBarcode_status());
			intent.putExtra("SurveyId", lbsId);
			startActivityForResult(intent, AppConstants.FROM_SURVEYCOMPLETED_WEBVIEW);
		}
		// The transition runs after whichever of the three screens was started.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
	}

	/**
	 * Uploads the survey's photos, zipped, its barcodes and its answer on Wi-Fi. Without Wi-Fi,
	 * or when the upload fails, the survey is queued for the sync page instead.
	 */
	private void submitSurvey(final String answer) {
		// The upload list comes from getImageList, not from the surveyImages shown on screen.
		List<SurveyImage> photos = storageHelper.getImageList(lbsId);
		// The zip is built before the network check, so a queued survey keeps the zip path too; it
		// is null when there are no photos.
		final String zipPath = zipPhotos(photos);
		// Only Wi-Fi uploads at once; mobile data or no network queues the survey.
		if (new CheckConnectivity().isWifiConnected(this)) {
			new MibuuploadService(this, paneListid).uploadImageToServer(storageHelper.getBarcodeDataforsync(lbsId),
					photos, zipPath, lbsId, selSurvey.getSurveyType(), answer, new Observer() {
				@Override
				public void update(Observable observable, Object data) {
					// Example: data "Uploading failed." queues the survey with that text, and data
					// null queues it with AppConstants.Whoops; any other data is shown as the
					// success message.
					if (data == null || UPLOAD_FAILED.equals(data)) {
						queueForSync(data == null ? AppConstants.Whoops : UPLOAD_FAILED, answer, zipPath);
					} else {
						// Local survey data is cleared only on success; the queued path also
						// clears it, but only after saving a MibuSurveydto.
						storageHelper.clearUploadedLbsSurvey(lbsId);
						showMessageAndFinish((String) data);
					}
				}
			});
		} else {
			queueForSync(AppConstants.syncInfoMessage, answer, zipPath);
		}
	}

	private void queueForSync(String message, final String answer, final String zipPath) {
		// The queued row is built and stored inside the alert's observer, so storing, clearing and
		// finish happen only when showAlert calls it back.
		new Utils().showAlert(this, message, new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				MibuSurveydto mibuSurveydto = new MibuSurveydto();
				mibuSurveydto.setPanellist_id(paneListid);
				mibuSurveydto.setSurvey_id(lbsId);
				mibuSurveydto.setSurvey_Subject(selSurvey.getSubject());
				mibuSurveydto.setUrl(url);
				mibuSurveydto.setSurveyType(selSurvey.getSurveyType());
				mibuSurveydto.setSurveyAnswer(answer);
				mibuSurveydto.setSurvey_image_zip_file_path(zipPath);
				storageHelper.insertMibuSurveyToDb(mibuSurveydto);
				// Clearing comes after the queued copy is stored, so the answer and zip path
				// survive in the MibuSurveydto.
				storageHelper.clearUploadedLbsSurvey(lbsId);
				finish();
			}
		});
	}

	/**
	 * Zips the photos, each scaled to the upload size where it can be decoded, under their own
	 * file names. Returns the zip's path, or null when there is no photo or it cannot be written.
	 */
	private String zipPhotos(List<SurveyImage> photos) {
		// An empty list writes no zip file.
		if (photos.isEmpty()) {
			return null;
		}
		// There is one fixed name per survey, and FileOutputStream truncates, so zipping again for
		// the same lbsId replaces the earlier zip.
		File zip = new File(photoDir(), "survey_" + lbsId + ".zip");
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
			for (SurveyImage photo : photos) {
				File file = new File(photo.getImage_path());
				// Entries are named by file name alone, for example survey_42_1234.jpg without its
				// folder.
				out.putNextEntry(new ZipEntry(file.getName()));
				// Decoding scales toward the upload width and height, and the entry holds the
				// re-encoded bitmap bytes, not the original file.
				Bitmap bitmap = imageUtil.decodeBitmapFromPath(file.getPath(),
						AppConstants.UPLOAD_IMG_WIDTH, AppConstants.UPLOAD_IMG_HIGHT);
				if (bitmap != null) {
					out.write(imageUtil.getByteArrayOfBitmap(bitmap));
				} else {
					// A photo that cannot be decoded is copied as it is, so every photo gets an
					// entry.
					InputStream in = new FileInputStream(file);
					copy(in, out);
					in.close();
				}
				out.closeEntry();
			}
			out.close();
			return zip.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			// Any read or write failure gives null, the same as no photos, and that null path is
			// still passed on to the upload or the queue.
			return null;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Data is copied in 8 KB chunks until read returns -1; neither stream is closed here, so
		// callers close both.
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	private void showMessage(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).show();
	}

	private void showMessageAndFinish(String message) {
		new Utils().showAlert(this, message, new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				finish();
			}
		});
	}

	private void confirm(String message, DialogInterface.OnClickListener onYes) {
		// No dismisses the dialog; only Yes runs onYes.
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("Yes", onYes)
				.setNegativeButton("No", null)
				.show();
	}
}

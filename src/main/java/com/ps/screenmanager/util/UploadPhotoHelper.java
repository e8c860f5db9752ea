/*
 * Starts the camera or the gallery picker for a photo; the caller's onActivityResult tells them
 * apart by request code 1 or 3.
 */
package com.ps.screenmanager.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class UploadPhotoHelper {
	private Context context;
	private final static int PICK_FROM_CAMERA = 1;
	private final static int PICK_FROM_FILE = 3;
	private final static int PICK_IMAGE = 12;

	public UploadPhotoHelper(Context context) {
		super();
		this.context = context;
	}

	public void openCamera(Activity activity,Uri imageUri) {
		Intent intent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full image to imageUri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		
		try {
			
			intent.putExtra("return-data", true);
			
			activity.startActivityForResult(intent, PICK_FROM_CAMERA);
			
		} catch (ActivityNotFoundException e) {
			// Without a camera app the exception is logged and nothing starts.
			Log.d("Exception openCamera", "--->" + e);
			e.printStackTrace();
		}
	}

	public void openGallery(Activity activity) {
		Intent intent = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Unlike openCamera, a missing picker app is not caught here.
		activity.startActivityForResult(intent, PICK_FROM_FILE);
	}

}

/*
 * DisplayImage tags the view with the path and either shows a cached bitmap at once or starts a
 * LoadTask. onPostExecute caches the result and shows it only if the view's tag still names that
 * path. DisplayImage must run on the UI thread, as AsyncTask.execute requires. The HashMap cache
 * never evicts anything.
 */
package com.ps.screenmanager.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.service.ImageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows image files as thumbnails. Each file is decoded once, scaled down, off the UI thread; a
 * recycled ImageView shows only the last image it was given.
 */
public class ImageLoader {

	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private ImageUtil imageUtil = new ImageUtil();

	public void DisplayImage(String url, ImageView imageView) {
		// Set before the lookup, so a task started earlier for this view finds a different tag and
		// leaves the view alone.
		imageView.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			new LoadTask(url, imageView).execute();
		}
	}

	private class LoadTask extends AsyncTask<String, Void, Bitmap> {
		private String url;
		private ImageView imageView;

		LoadTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return imageUtil.decodeBitmapFromPath(url, AppConstants.DISPLAY_IMG_WIDTH,
					AppConstants.DISPLAY_IMG_HIGHT);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A failed decode is not cached, so the next DisplayImage call for that path tries
			// again.
			if (bitmap != null) {
				cache.put(url, bitmap);
				if (url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}
}

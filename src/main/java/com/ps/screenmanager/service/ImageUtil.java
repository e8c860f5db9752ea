/*
 * Prepares captured photos for upload. decodeBitmapFromPath reads only the image bounds first,
 * picks a sample size with calculateInSampleSize, decodes, then rotates upright using the file's
 * EXIF orientation. getScaledImage resizes while keeping the aspect ratio. getByteArrayOfBitmap
 * picks a JPEG quality from the bitmap's in-memory size through getCorrectedCount and compresses.
 * The methods keep no state, so they can be called in any order.
 */
package com.ps.screenmanager.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.ps.screenmanager.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Represents all the utility routines and all the useful methods
 * for image modifications.
 * 
 */
public class ImageUtil {
	
	/**
	 * Fix the orientation of the image according to its EXIF data.
	 *
	 * @param imagePath - The file path of the image
	 * @param mainBitmap - Unprocessed image.
	 * @return - returns the fixed image
	 */
	public Bitmap fixtheOrientationOfImage(String imagePath,Bitmap mainBitmap){
		ExifInterface exif = getTheImageOrientation(imagePath);
		// Images without readable EXIF orientation are returned unrotated
		String orientation = exif == null ? null : exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		// EXIF orientation values 6, 8 and 3 are mapped to clockwise rotations of 90, 270 and 180
		// degrees; any other value, including null, leaves the bitmap as it is.
		if ("6".equalsIgnoreCase(orientation)) {
			mainBitmap = rotate(mainBitmap, 90);
		} else if ("8".equalsIgnoreCase(orientation)) {
			mainBitmap = rotate(mainBitmap, 270);
		} else if ("3".equalsIgnoreCase(orientation)) {
			mainBitmap = rotate(mainBitmap, 180);
		}
		return mainBitmap;
	}
	
	/**
	 * @param bitmap
	 * @param degree - The angle
	 * @return image which is rotated by Degree-angle
	 */
	private Bitmap rotate(Bitmap bitmap, int degree) {
	    int w = bitmap.getWidth();
	    int h = bitmap.getHeight();

	    Matrix mtx = new Matrix();
	    mtx.postRotate(degree);

	    // Returns a new bitmap whose width and height are swapped for 90 and 270 degrees;
	    // filtering is on to smooth the rotated pixels.
	    return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}
	
	/**
	 * Required to get the EXIF details of the image file.
	 * 
	 * @param imagePath - The file path of the image
	 * @return ExifInterface - the details of the image, or null if it cannot be read.
	 */
	public ExifInterface getTheImageOrientation(String imagePath){
		ExifInterface ei = null;
		try {
			// An unreadable file is logged and yields null, which fixtheOrientationOfImage treats
			// as "no rotation".
			ei = new ExifInterface(imagePath);
		} catch (IOException e) {
			Log.i(" ### Image Compress to Fixed persentage.###", "### Exception catched ### "+e.getLocalizedMessage());
		}
		return ei;
	}
	
	/**
	 * Scale the image according to the size to be uploaded.
	 * 
	 * @param newWidth
	 * @param newHeight
	 * @param mainBitMapImage
	 * @return - The scaled image, keeping its aspect ratio.
	 */
	public Bitmap getScaledImage(int newWidth,int newHeight,Bitmap mainBitMapImage ) {

		Bitmap bitmapImage = null;
		int origHeight = -1;
		int origWidth = -1;
		float scaleWidth = 0.0f;
		origWidth = mainBitMapImage.getWidth();
		origHeight = mainBitMapImage.getHeight();

		// The longer side sets the scale, and the same factor is applied to both sides: for
		// 4000x3000 with newWidth 1024 the factor is 0.256 and the result is 1024x768. A portrait
		// image uses newHeight instead, and a square image uses newWidth.
		if (origWidth >= origHeight) {
			scaleWidth = ((float) newWidth) / origWidth;
		} else {
			float scaleHeight = ((float) newHeight) / origHeight;
			scaleWidth = scaleHeight;
		}
		bitmapImage = Bitmap.createScaledBitmap(mainBitMapImage,
				Math.round(origWidth * scaleWidth),
				Math.round(origHeight * scaleWidth), true);
		return bitmapImage;
	}
	
	/**
	 * Convert the bitmap into a JPEG byte array, compressed according to its size.
	 * 
	 * @param bitmap
	 * @return - The compressed bytes, or null on failure.
	 */
	public byte[] getByteArrayOfBitmap(Bitmap bitmap) {
		byte[] byteArray;
		ByteArrayOutputStream baos;
		int copressnCount = AppConstants.NORMAL_SCALE_PERCENTAGE;
		byte [] defaultByteArray = null;
		
		// Measures the decoded pixel buffer, not the file: a 3000x4000 ARGB_8888 bitmap has 12000
		// row bytes times 4000 rows, which is 48000000.
		int bitCount = getSizeInBytes(bitmap);
		// The initial NORMAL_SCALE_PERCENTAGE value is always replaced here; the result is used as
		// the JPEG quality argument.
		copressnCount = getCorrectedCount(bitCount);
		
		try {
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, copressnCount, baos);
			byteArray = baos.toByteArray();
			return byteArray;
		} catch (Exception e) {
			Log.d(" ### Image Compress to Fixed persentage.###", "### Exception catched ### "+e.getLocalizedMessage());
		}
		// Null is returned only when compress throws.
		return defaultByteArray;
	}
	
	/**
	 * @param bitmap
	 * @return - The size of the bitmap's pixel data in bytes
	 */
	private int getSizeInBytes(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	/**
	 * Sets the compression scale for Captured images
	 * 
	 * @param bitCount - The size of the image
	 * @return - compression key
	 */
	private int getCorrectedCount(int bitCount){
		int comprsnCount = AppConstants.NORMAL_SCALE_PERCENTAGE;
		// Sizes at or below 2457600 keep NORMAL_SCALE_PERCENTAGE; larger sizes fall into one of
		// the bands below.
		if (bitCount > 2457600) {
				// The bands are checked from largest to smallest, so the 48000000 example stops
				// here with HIGH_SCALE_PERCENTAGE; a size of 3000000 reaches the final else and
				// gets MED_SCALE_PERCENTAGE.
				if (bitCount >= 41943040) {
					logPrefer("HIGH_SCALE_PERCENTAGE",bitCount);
					comprsnCount = AppConstants.HIGH_SCALE_PERCENTAGE;
				} else if (bitCount >= 33554432 && bitCount < 41943040) {
					logPrefer("FIFTH_SCALE_PERCENTAGE",bitCount);
					comprsnCount = AppConstants.FIFTH_SCALE_PERCENTAGE;
				} else if (bitCount >= 25165824 && bitCount < 33554432) {
					logPrefer("FOURTH_SCALE_PERCENTAGE",bitCount);
					comprsnCount = AppConstants.FOURTH_SCALE_PERCENTAGE;
				} else if (bitCount >= 16777216 && bitCount < 25165824) {
					logPrefer("THIRD_SCALE_PERCENTAGE",bitCount);
					comprsnCount = AppConstants.THIRD_SCALE_PERCENTAGE;
				} else if (bitCount >= 8388608 && bitCount < 16777216) {
					logPrefer("SECOND_SCALE_PERCENTAGE",bitCount);
					comprsnCount = AppConstants.SECOND_SCALE_PERCENTAGE;
				} else if (bitCount >= 4194304 && bitCount < 8388608) {
					logPrefer("FIRST_SCALE_PERCENTAGE",bitCount);
					comprsnCount = AppConstants.FIRST_SCALE_PERCENTAGE;
				} else {
					logPrefer("MED_SCALE_PERCENTAGE",bitCount);
					comprsnCount = AppConstants.MED_SCALE_PERCENTAGE;
				}
			
		}
		return comprsnCount;
	}
	
	private void logPrefer(String pref , int value){
		Log.i(" ### Image Compress to Fixed persentage.###", pref+value);
	}
	
	/**
	 * Sets the optimized scaling size for Captured images
	 * 
	 * @param options - options holding the raw image bounds
	 * @param reqWidth
	 * @param reqHeight
	 * @return - the sample size to decode with
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images that fit both limits decode at full size.
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				// The shorter side is divided by its matching limit: 4000x3000 with limits 800x600
				// gives round(3000/600) = 5. The result can round to 0 or 1, and BitmapFactory
				// treats any value of 1 or less as full size.
				inSampleSize = Math.round((float)height / (float)reqHeight);
			} else {
				inSampleSize = Math.round((float)width / (float)reqWidth);
			}
		}
		return inSampleSize;
	}

	
	/**
	 * get the bitmap Image for the filepath.
	 * 
	 * @param pathName
	 * @param reqWidth
	 * @param reqHeight
	 * @return  optimized sized Bitmap Image
	 */
	public Bitmap decodeBitmapFromPath(String pathName, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
		// outHeight, so the full image is not loaded just to measure it.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options); 
		// Must run between the two decodes, because it reads the bounds written by the first one.
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		
		Bitmap bitMapImage = BitmapFactory.decodeFile(pathName, options);
		
		// Orientation is fixed after subsampling, so the rotation works on the smaller bitmap.
		return fixtheOrientationOfImage(pathName,bitMapImage);
	}
}

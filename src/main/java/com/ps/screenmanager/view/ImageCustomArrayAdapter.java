/*
 * Renders one row per SurveyImage, showing its thumbnail, a mandatory star, either an upload or a
 * tick icon, and a row background colour. Recycled rows keep their child views in a Holder stored
 * as the view tag. Each row is reset before the item's state is applied.
 */
package com.ps.screenmanager.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ps.screenmanager.R;
import com.ps.screenmanager.dto.SurveyImage;
import com.ps.screenmanager.util.ImageLoader;

import java.util.List;

public class ImageCustomArrayAdapter extends ArrayAdapter<SurveyImage> {

	private LayoutInflater mInflater;
	
	private List<SurveyImage> surveyImages;
	
	private ImageLoader imageLoder;

	public ImageCustomArrayAdapter(Context context, List<SurveyImage> values, ImageLoader imageLoder) {
		super(context, R.layout.imagecapturelist, values);
		mInflater =  (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This is the same list handed to the superclass, so surveyImages.get and getItem return
		// the same element.
		surveyImages = values;
		this.imageLoder = imageLoder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
		convertView = mInflater.inflate(R.layout.imagecapturelist,
				parent, false);
		
		holder = new Holder();
		holder.thumbnail = (ImageView) convertView
				.findViewById(R.id.Photo_thumbnail);
		holder.mandatory = (ImageButton) convertView
				.findViewById(R.id.mandatory_star);
		holder.upload = (ImageButton) convertView
				.findViewById(R.id.image_uplod_icon);
		holder.afterUpload = (ImageButton) convertView
				.findViewById(R.id.image_uplod_icon_tick);
		convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// A recycled row still holds the previous item's icons, image and padding, so these are
		// reset before the item is applied.
		holder.upload.setVisibility(View.VISIBLE);
		holder.afterUpload.setVisibility(View.GONE);
		SurveyImage surveyImage = surveyImages.get(position);
		holder.thumbnail
		.setBackgroundResource(R.drawable.mibu_imagenullbackgroun);
	holder.thumbnail.setImageBitmap(null);
	holder.thumbnail.setPadding(0, 0, 0, 0);
	
		// A non-empty path counts as captured. It swaps the upload icon for the tick, adds a
		// 3-pixel padding and loads the image.
		if (!TextUtils.isEmpty(surveyImage.getImage_path())) {
			holder.upload.setVisibility(View.GONE);
			holder.afterUpload.setVisibility(View.VISIBLE);
			holder.thumbnail.setPadding(3, 3, 3, 3);
			imageLoder.DisplayImage(surveyImage.getImage_path(),holder.thumbnail);
		}
		// Only "1", in any case, shows the star; a null or any other value hides it.
		if ("1".equalsIgnoreCase(surveyImage.getRequired())) {

			holder.mandatory.setVisibility(View.VISIBLE);
		} else {
			holder.mandatory.setVisibility(View.GONE);
		}
		convertView.setBackgroundColor(getItem(position).getmBackgroundColor());
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	public static class Holder {
		public ImageView thumbnail;
		public ImageButton mandatory, upload, afterUpload;
	}

}

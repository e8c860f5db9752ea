/*
 * Draws each CustomData as a row from the barcode_summery layout, with three barcode placeholders
 * and the row tinted in the item's background color. A Holder in the view's tag saves the child
 * lookups for recycled rows. The item's text is never shown.
 */
package com.ps.screenmanager.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ps.screenmanager.R;

import java.util.List;

public class CustomArrayAdaptrBarcodeSummery extends ArrayAdapter<CustomData> {

	private LayoutInflater mInflater;

	public CustomArrayAdaptrBarcodeSummery(Context context,
			List<CustomData> values) {
		super(context, R.layout.barcode_summery, values);
		this.mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.barcode_summery, parent,
					false);
			
			holder = new Holder();
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.barcode_one);
			holder.thumbnailTwo = (ImageView) convertView
					.findViewById(R.id.barcode_two);
			holder.thumbnailThree = (ImageView) convertView
					.findViewById(R.id.barcode_three);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
	
		}

		// All three placeholders are reset on every call, so a recycled row always starts with the
		// empty background.
		holder.thumbnail.setBackgroundResource(R.drawable.mibu_imagebarnullbackground);
		holder.thumbnailTwo.setBackgroundResource(R.drawable.mibu_imagebarnullbackground);
		holder.thumbnailThree.setBackgroundResource(R.drawable.mibu_imagebarnullbackground);
		convertView.setBackgroundColor(getItem(position).getBackgroundColor());
		
		return convertView;
	}

	/**
	 * Only the three thumbnails are ever assigned; the other fields stay null.
	 */
	private static class Holder {
		public ImageView thumbnail, thumbnailTwo, thumbnailThree;
		public ImageButton upload;
		public TextView barcodeNumber;
		public TextView indicator;
		public ImageButton mandatory;
	}

}

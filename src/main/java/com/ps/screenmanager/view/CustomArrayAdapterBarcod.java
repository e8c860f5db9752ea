/*
 * Draws each SurveyBarcode as a row from the barcodcapture layout. A star marks items whose
 * required flag is "1", and the upload icon turns into a green tick once the count stored for the
 * item's id equals its quantity. getView reuses recycled rows through a Holder kept in the view's
 * tag, and it queries StorageHelper for the count each time a row is drawn.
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
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.SurveyBarcode;

import java.util.List;

public class CustomArrayAdapterBarcod extends ArrayAdapter<SurveyBarcode> {

	private LayoutInflater mInflater;

	/**
	 * Created once from the constructor's context and queried by getView for every row it draws.
	 */
	StorageHelper storageHelper;
	
	private List<SurveyBarcode> surveyBarcodes;

	public CustomArrayAdapterBarcod(Context context, 
			List<SurveyBarcode> values) {
		super(context, R.layout.barcodcapture, values);
		this.mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		surveyBarcodes = values;
		 storageHelper = new StorageHelper(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only new rows are inflated and searched for their child views; recycled rows get the
		// Holder back from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.barcodcapture, parent,
					false);
			
			holder = new Holder();
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.barcod_thumbnail);
			holder.mandatory = (ImageButton) convertView
					.findViewById(R.id.mandatory_bar_star);
			holder.upload = (ImageButton) convertView
					.findViewById(R.id.barcod_uplod_icon);
			holder.indicator = (TextView) convertView
					.findViewById(R.id.indicator);
			holder.greenTick = (ImageButton) convertView
					.findViewById(R.id.barcod_uplod_green_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
	
		}

		SurveyBarcode surveyBarcode = surveyBarcodes.get(position);
		// The required flag is compared as a string, ignoring case, so only "1" shows the star.
		if ("1".equalsIgnoreCase(surveyBarcode.getRequired())) {
			holder.mandatory.setVisibility(View.VISIBLE);
		} else {
			holder.mandatory.setVisibility(View.GONE);
		}
		
		holder.thumbnail.setBackgroundResource(R.drawable.mibu_imagebarnullbackground);
		convertView.setBackgroundColor(getItem(position).getBackgroundColor());
		
		// Both icons are reset on every call because a recycled row may still show the previous
		// item's tick.
		holder.greenTick.setVisibility(View.GONE);
		holder.upload.setVisibility(View.VISIBLE);
		int barcodeCount = getBarcodeCountFromDB(surveyBarcode.getSurveybarcodeid());
		int totalBarcodeQuantity = getTotalBarcodeQuantity(surveyBarcode.getQuantity());
		// Example: a quantity of "3" with a stored count of "3" shows the tick, and a count of "2"
		// keeps the upload icon; if both values are null, each reads as 0, so the tick shows.
		if (barcodeCount == totalBarcodeQuantity) {
			holder.greenTick.setVisibility(View.VISIBLE);
			holder.upload.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private int getBarcodeCountFromDB(String barcodId) {
		String retrivecountfromBarcodeDetail = retrivecountfromBarcodeDetail(barcodId);
		// A null result means no count is stored and gives 0; a non-numeric string makes parseInt
		// throw NumberFormatException.
		return retrivecountfromBarcodeDetail == null ? 0 : Integer.parseInt(retrivecountfromBarcodeDetail);
	}
	
	private String retrivecountfromBarcodeDetail(String Barcode_type_id)
	{
		return storageHelper.retriveCountfromBarcodeTypeDetail(Barcode_type_id);
		
	}
	
	private int getTotalBarcodeQuantity(String totalQuantity) {
		return totalQuantity == null ? 0 : Integer.parseInt(totalQuantity);
		
	}

	private static class Holder {
		public ImageView thumbnail;
		public ImageButton upload;
		public TextView barcodeNumber;
		public TextView indicator;
		public ImageButton mandatory;
		public ImageButton greenTick;
	}

}

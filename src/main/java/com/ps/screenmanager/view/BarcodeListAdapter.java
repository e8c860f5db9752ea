/*
 * Renders each BarcodEnterdto as one list row that shows only its barcode number, in the bundled
 * DroidSans font at the app's text size. Rows are inflated from the layout resource passed in, or
 * reused when the list hands back a recycled view.
 */
package com.ps.screenmanager.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.R;
import com.ps.screenmanager.dto.BarcodEnterdto;

import java.util.ArrayList;

public class BarcodeListAdapter extends ArrayAdapter<BarcodEnterdto> {
	/**
	 * This is the same list given to super, so getView reads the same items that the adapter's
	 * getItem and remove act on.
	 */
	private ArrayList<BarcodEnterdto> nList;
	private final int nLayoutRes;
	private final LayoutInflater mInflater;
	private Context context;
	Typeface tf;

	public BarcodeListAdapter(Context ctext, int resource,
			ArrayList<BarcodEnterdto> barcodeDataTable) {
		super(ctext, resource, barcodeDataTable);
		nLayoutRes = resource;
		nList = barcodeDataTable;
		context = ctext;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The typeface is loaded once per adapter rather than once per row.
		tf = Typeface.createFromAsset(ctext.getAssets(),
				"fonts/DroidSans.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		if (convertView == null) {
			// attachToRoot is false because the ListView adds the row to itself.
			view = mInflater.inflate(nLayoutRes, parent, false);
		} else {
			view = convertView;
		}

		BarcodEnterdto barcodEnterdto = nList.get(position);
		TextView barcodeNumber = (TextView) view
				.findViewById(R.id.barcode_number);
		barcodeNumber.setText(barcodEnterdto.getBarcode_number());
		barcodeNumber.setTypeface(tf);
		barcodeNumber.setTextSize(AppConstants.TEXTFONTSIZE);
		return view;
	}
}

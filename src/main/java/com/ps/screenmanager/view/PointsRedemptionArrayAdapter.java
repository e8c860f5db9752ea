/*
 * Binds redemption history entries to list rows: the points with a " Points" suffix, the status,
 * the type and the modified date prefixed by "Processed Date:". All four use one shared typeface
 * and the common text size.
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
import com.ps.screenmanager.dto.RedemptionHistorydto;

import java.util.ArrayList;

public class PointsRedemptionArrayAdapter extends ArrayAdapter<RedemptionHistorydto> {
	private final int nLayoutRes;
	private ArrayList<RedemptionHistorydto> nList;
	private Context context;
	private final LayoutInflater mInflater;
	Typeface tf;

	public PointsRedemptionArrayAdapter(Context ctext, int layoutRes, ArrayList<RedemptionHistorydto> objects) {
		super(ctext, layoutRes, objects);
		nLayoutRes = layoutRes;
		nList = objects;
		context = ctext;
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Created once per adapter and applied to all four views of each row.
		tf = Typeface.createFromAsset(ctext.getAssets(), "fonts/DroidSans.ttf");

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Inflates only when no recycled row is given; a reused row has all four texts
		// overwritten, so nothing carries over.
		if (convertView == null) {
			view = mInflater.inflate(nLayoutRes, parent, false);
		} else {
			view = convertView;
		}
		RedemptionHistorydto curRedemption = nList.get(position);
		
		// The points go into the item_title1 view, so match views to fields by this code rather
		// than by id names.
		TextView points = (TextView) view.findViewById(R.id.item_title1);
		points.setTypeface(tf);
		points.setTextSize(AppConstants.TEXTFONTSIZE);
		points.setText(curRedemption.getPoints()+" Points");
		
		TextView status = (TextView) view.findViewById(R.id.status);
		status.setTypeface(tf);
		status.setTextSize(AppConstants.TEXTFONTSIZE);
		status.setText(curRedemption.getStatus());

		TextView type = (TextView) view.findViewById(R.id.type);
		type.setTypeface(tf);
		type.setTextSize(AppConstants.TEXTFONTSIZE);
		type.setText(curRedemption.getRhType());
		
		TextView date = (TextView) view.findViewById(R.id.date);
		date.setTypeface(tf);
		date.setTextSize(AppConstants.TEXTFONTSIZE);
		// No space follows the colon, so a value d is shown as "Processed Date:d".
		date.setText("Processed Date:"+curRedemption.getDateModified());
		

		return view;
	}

}

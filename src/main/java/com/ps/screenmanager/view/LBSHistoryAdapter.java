/*
 * Turns each LbsHistorydto in a list into one row view for a list screen, showing the survey
 * subject, its time and its incentive code. The constructor keeps the row layout id, the list and
 * a font loaded from the app assets. getView then reuses or inflates a row and fills its three
 * text views from the item at the given position.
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
import com.ps.screenmanager.dto.LbsHistorydto;

import java.util.ArrayList;

/* This is the location based survey history adapter which binds the all the location based survey details in the 
 * list item included in arrayList */
public class LBSHistoryAdapter extends ArrayAdapter<LbsHistorydto> {

	private final int nLayoutRes;
	private ArrayList<LbsHistorydto> nList;
	Typeface tf;
	private Context context;
	private final LayoutInflater mInflater;

	public LBSHistoryAdapter(Context ctext, int resource,
			ArrayList<LbsHistorydto> objects) {
		super(ctext, resource, objects);
		nLayoutRes = resource;
		nList = objects;
		context = ctext;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The font is read from assets once per adapter and shared by every row, so getView does
		// not load it again for each row.
		tf = Typeface.createFromAsset(ctext.getAssets(), "fonts/DroidSans.ttf");

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;

		// A recycled row already has the right layout, so only a null convertView needs inflating;
		// the text is overwritten below either way, so no old values remain.
		if (convertView == null) {
			view = mInflater.inflate(nLayoutRes, parent, false);
		} else {
			view = convertView;
		}

		LbsHistorydto curSurvey = nList.get(position);

		TextView ltitle = (TextView) view.findViewById(R.id.item_title1);
		ltitle.setTypeface(tf);
		ltitle.setText(curSurvey.getSubject());

		TextView itemSubtitle1 = (TextView) view.findViewById(R.id.status);
		itemSubtitle1.setTypeface(tf);
		itemSubtitle1.setTextSize(AppConstants.TEXTFONTSIZE);
		itemSubtitle1.setText(curSurvey.getTime());

		TextView status = (TextView) view.findViewById(R.id.type);
		status.setTypeface(tf);
		status.setTextSize(AppConstants.TEXTFONTSIZE);
		status.setText(curSurvey.getIncentivecode());

		return view;

	}

}

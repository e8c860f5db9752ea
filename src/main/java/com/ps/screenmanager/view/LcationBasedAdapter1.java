/*
 * Turns each LbsSearchDto in a list into a row view showing its subject and incentives, reusing
 * recycled rows and sharing one font loaded from assets in the constructor.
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
import com.ps.screenmanager.dto.LbsSearchDto;

import java.util.ArrayList;

public class LcationBasedAdapter1 extends ArrayAdapter<LbsSearchDto> {

	private final int nLayoutRes;
	private ArrayList<LbsSearchDto> nList;
	Typeface tf;
	private Context context;
	private final LayoutInflater mInflater;

	public LcationBasedAdapter1(Context ctext, int resource,
			ArrayList<LbsSearchDto> objects) {
		super(ctext, resource, objects);
		nLayoutRes = resource;
		nList = objects;
		context = ctext;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		tf = Typeface.createFromAsset(ctext.getAssets(), "fonts/DroidSans.ttf");
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;

		// Only a null convertView is inflated; a recycled row keeps its layout and gets new text
		// below.
		if (convertView == null) {
			view = mInflater.inflate(nLayoutRes, parent, false);
		}

		else {
			view = convertView;
		}

		LbsSearchDto curSurvey = nList.get(position);

		TextView ltitle = (TextView) view.findViewById(R.id.item_title1);
		
		
		ltitle.setText(curSurvey.getSubject());

		
		// The view with id type holds the incentives text and gets the shared font and the app's
		// standard text size, while the title is left with whatever font its layout gives it.
		TextView status = (TextView) view.findViewById(R.id.type);
		status.setTypeface(tf);
		status.setTextSize(AppConstants.TEXTFONTSIZE);
		status.setText(curSurvey.getIncentives());

		return view;

	}

}

/*
 * Binds survey history entries to list rows: the project, the first word of the time, the points
 * with a " Points" suffix and the status. Each row uses an inflated or reused layout and one
 * typeface that is loaded at construction and shared by all rows.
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
import com.ps.screenmanager.dto.NormalSurveyHistorydto;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class NormalSurveyHistoryAdapter extends ArrayAdapter<NormalSurveyHistorydto> {
	private final int nLayoutRes;
	/**
	 * Replaced by the constructor's list, which is the same list passed to the ArrayAdapter
	 * superclass.
	 */
	private ArrayList<NormalSurveyHistorydto> nList = new ArrayList<NormalSurveyHistorydto>();
	private Context context;
	private final LayoutInflater mInflater;
	Typeface tf;

	public NormalSurveyHistoryAdapter(Context ctext, int layoutRes, ArrayList<NormalSurveyHistorydto> objects) {
		super(ctext, layoutRes, objects);
		nLayoutRes = layoutRes;
		nList = objects;
		context = ctext;
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = Typeface.createFromAsset(ctext.getAssets(), "fonts/DroidSans.ttf");

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A recycled convertView is reused as is; every text is set again below, so no values from
		// an earlier row remain.
		if (convertView == null) {
			view = mInflater.inflate(nLayoutRes, parent, false);
		} else {
			view = convertView;
		}
		NormalSurveyHistorydto curSurvey = nList.get(position);
		// Splits the time on spaces and keeps only the first token, e.g. "a b" shows "a"; an empty
		// or all-space time makes nextToken throw NoSuchElementException.
		StringTokenizer tokens = new StringTokenizer(curSurvey.getTime()," ");
		String first = tokens.nextToken();
 		
		TextView ltitle = (TextView) view.findViewById(R.id.item_title1);
		ltitle.setTypeface(tf);
		ltitle.setText(curSurvey.getProject());
		
		// Views are picked by id, not by what they show: the time goes into status, the points
		// into type and the status text into date.
		TextView time = (TextView) view.findViewById(R.id.status);
		time.setTypeface(tf);
		time.setTextSize(AppConstants.TEXTFONTSIZE);
		time.setText(first);

		TextView points = (TextView) view.findViewById(R.id.type);
		points.setTypeface(tf);
		points.setTextSize(AppConstants.TEXTFONTSIZE);
		points.setText(curSurvey.getPoints()+" Points");
		
		TextView status = (TextView) view.findViewById(R.id.date);
		status.setTypeface(tf);
		status.setTextSize(AppConstants.TEXTFONTSIZE);
		status.setText(curSurvey.getStatus());
		
		
		return view;
	}

}

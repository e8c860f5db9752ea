/*
 * Binds a list of Surveydto items to rows of a given layout and reuses recycled rows. The red
 * arrow shows only for surveys that have an LBS id. The second text shows points if present, else
 * incentives, else nothing. The asset font is loaded once in the constructor and applied to each
 * row.
 */
package com.ps.screenmanager.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.R;
import com.ps.screenmanager.dto.Surveydto;

import java.util.ArrayList;

public class SurveyArrayadaptor  extends ArrayAdapter<Surveydto> {
	private final LayoutInflater mInflater;

	private final int nLayoutRes;

	private Context context;

	private ArrayList<Surveydto> nList;
	Typeface tf;
	  /**
	   * Kept as a field but fetched again from each row in getView, so it only ever refers to the
	   * row bound last.
	   */
	  private ImageView redarrow;
	public SurveyArrayadaptor(Context ctext, int resource,
			ArrayList<Surveydto> objects) {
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

		// Reuse/inflate the view
		if (convertView == null) {
			view = mInflater.inflate(nLayoutRes, parent, false);
		} else {
			view = convertView;
		}
		 // Recycled rows keep their earlier arrow visibility, so both branches below set it
		 // explicitly.
		 redarrow=(ImageView) view.findViewById(R.id.red_arrow);
		
		
		Surveydto  curSurvey = nList.get(position);
		
		if (curSurvey.getLbsId()!=null)
		{
		redarrow.setVisibility(View.VISIBLE);
		}
		else
		{
		redarrow.setVisibility(View.GONE);
		}

		
		TextView ltitle = (TextView) view.findViewById(R.id.msg_subject);
		ltitle.setTypeface(tf);
		ltitle.setTextSize(AppConstants.TEXTFONTSIZE);
		// getSubject must not be null, or trim throws.
		ltitle.setText(curSurvey.getSubject().trim());
		
		
		
		TextView points = (TextView) view.findViewById(R.id.msg_date);
		if (curSurvey.getPoints()!=null)
		{
		points.setTypeface(tf);
		points.setTextSize(AppConstants.TEXTFONTSIZE);
		// Points take priority over incentives; for example, points "50" shows as "50 Points".
		points.setText(curSurvey.getPoints()+" Points");
		}
		else if (curSurvey.getIncentives()!=null)
		{
		points.setTypeface(tf);
		points.setTextSize(AppConstants.TEXTFONTSIZE);
		points.setText(curSurvey.getIncentives());
		}
		else
		{
		// Clears text that a recycled row may still hold from another survey.
		points.setText("");
		}

		return view;
	}
}

/*
 * Binds points entries to list rows, showing each entry's name and, when it has points, the points
 * followed by " Points Awarded", in a row layout that is inflated once and then reused.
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
import com.ps.screenmanager.dto.Pointsdto;

import java.util.ArrayList;

public class PointArrayAdapter extends ArrayAdapter<Pointsdto> {
	private final int nLayoutRes;
	private ArrayList<Pointsdto> nList;
	private Context context;
	private final LayoutInflater mInflater;
	Typeface tf;

	public PointArrayAdapter(Context ctext, int layoutRes, ArrayList<Pointsdto> objects) {
		super(ctext, layoutRes, objects);
		nLayoutRes = layoutRes;
		nList = objects;
		context = ctext;
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loaded once here and shared by every row instead of on each getView call.
		tf = Typeface.createFromAsset(ctext.getAssets(), "fonts/DroidSans.ttf");

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A reused row keeps its old views; the name is reset each time, and the points text is
		// overwritten or cleared below.
		if (convertView == null) {
			view = mInflater.inflate(nLayoutRes, parent, false);
		} else {
			view = convertView;
		}
		Pointsdto currentPoint = nList.get(position);
		TextView Note = (TextView) view.findViewById(R.id.text_note);
		Note.setTypeface(tf);
		Note.setText(currentPoint.getName());
		

		TextView Points = (TextView) view.findViewById(R.id.text_points);
		Points.setTypeface(tf);
		Points.setTextSize(AppConstants.TEXTFONTSIZE);
		// An entry without points shows no points text, also on a reused row view.
		if(currentPoint.getPoints()!=null)
		Points.setText(currentPoint.getPoints()+" Points Awarded");
		else
		Points.setText("");
			
		return view;
	}

}

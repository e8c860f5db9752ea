/*
 * Binds MibuSurveydto items to rows of a given layout, reusing recycled rows, and sets only each
 * row's survey subject text.
 */
package com.ps.screenmanager.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ps.screenmanager.R;
import com.ps.screenmanager.dto.MibuSurveydto;

import java.util.ArrayList;
import java.util.List;

public class SyncListAdapter extends ArrayAdapter<MibuSurveydto> {

	private final LayoutInflater mInflater;

	private final int nLayoutRes;

	private Context context;

	/**
	 * This is the same list passed to the ArrayAdapter constructor, so getView reads the items the
	 * adapter counts.
	 */
	private List<MibuSurveydto> nList;
	Typeface tf;

	public SyncListAdapter(Context ctext, int resource,
			ArrayList<MibuSurveydto> syncDataTable) {
		super(ctext, resource, syncDataTable);
		nLayoutRes = resource;
		nList = syncDataTable;
		context = ctext;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/DroidSans.ttf");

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

		// position is always below the adapter's count, which ArrayAdapter takes from this same
		// list.
		MibuSurveydto mibuSurveydto = nList.get(position);
		TextView syncSurvey = (TextView) view
				.findViewById(R.id.mibu_survey_text);
		// Each call overwrites the text a recycled row held, so no old subject stays on screen.
		syncSurvey.setText(mibuSurveydto.getSurvey_Subject());

		return view;
	}
}

/*
 * Renders MessageDatadto rows, inflating the given row layout only when no recycled view is passed
 * in. Each row shows the subject in the asset font at TEXTFONTSIZE, bold unless didRead is "1",
 * with the date view hidden.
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
import com.ps.screenmanager.dto.MessageDatadto;

import java.util.ArrayList;

public class MySurveyArrayAdapter extends ArrayAdapter<MessageDatadto> {

	private final int nLayoutRes;
	private ArrayList<MessageDatadto> nList;
	private final LayoutInflater mInflater;
	private Context context;
	Typeface tf;

	public MySurveyArrayAdapter(Context ctext, int resource, ArrayList<MessageDatadto> objects) {
		super(ctext, resource, objects);
		nLayoutRes = resource;
		nList = objects;
		this.context = ctext;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		tf = Typeface.createFromAsset(ctext.getAssets(), "fonts/DroidSans.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(nLayoutRes, parent, false);
		}

		// Reads from the list given to the constructor, so positions match the adapter's own items
		// only while that list is the one being displayed.
		MessageDatadto messageDto = nList.get(position);

		TextView ltitle = (TextView) convertView.findViewById(R.id.msg_subject);

		ltitle.setTypeface(tf);
		ltitle.setTextSize(AppConstants.TEXTFONTSIZE);
		ltitle.setText(messageDto.getSubject());
		// Null or any value other than "1" counts as unread. The plain setTypeface call above
		// resets a recycled row first, so a read message is not left bold.
		if (null == messageDto.getDidRead()
				|| !messageDto.getDidRead().equals("1")) {

			ltitle.setTypeface(tf, Typeface.BOLD);

		}

		TextView ldate = (TextView) convertView.findViewById(R.id.msg_date);
		// INVISIBLE keeps the date's space in the layout, unlike GONE.
		ldate.setVisibility(View.INVISIBLE);

		return convertView;
	}

}

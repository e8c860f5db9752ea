/*
 * Backs a list view with LocationObject items, showing each item's name and its distance converted
 * to whole feet. The adapter keeps the caller's list as given, so the count and the items follow
 * later changes to that list.
 */
package com.ps.screenmanager.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ps.screenmanager.R;
import com.ps.screenmanager.dto.LocationObject;

import java.util.List;

public class CustomAdapter extends BaseAdapter {

	List<LocationObject> locationObjects;
	Context mContext;

	public CustomAdapter(Context context, List<LocationObject> locationObjects) {
		
		mContext = context;
		this.locationObjects = locationObjects;
		
	}

	@Override
	public int getCount() {
		return locationObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return locationObjects.get(position);
	} 

	@Override
	public long getItemId(int position) {
		// Ids are plain positions.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		LocationObject locationObject = locationObjects.get(position);
		
		
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		// A new row is inflated on each call, and attaching it is left to the list because
		// attachToRoot is false.
		View viewlist = layoutInflater.inflate(R.layout.list_item, parent,false);
		
		TextView viewName = (TextView) viewlist.findViewById(R.id.name);
		TextView viewRef = (TextView) viewlist.findViewById(R.id.reference);
		viewName.setText(locationObject.getName());
		
		// Convert the distance from meters to feet
		long distance = Math.round(locationObject.getDistance());
		// Meters are rounded first, then scaled and rounded again: 12.6 m rounds to 13, and 13 *
		// 3.2808 + 0.5 = 43.15, which truncates to 43 ft.
		int distanceRounded = (int) (distance * 3.2808 + 0.5);
		
		viewRef.setText("Approximately "+String.valueOf(distanceRounded) + "  feet");
		
		return viewlist;
		
	}

}

/*
 * Shows a fixed three-entry history menu and opens the matching history screen for the tapped row.
 * The adapter is built on an empty ArrayList and the entries are added through the adapter. Each
 * click position maps to one activity by index, so the order of the add calls must match the
 * switch cases.
 */
package com.ps.screenmanager.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.R;

import java.util.ArrayList;
import java.util.Arrays;

public class History extends Activity{
	private Button backbutton;
	private ListView historyListView;
    private ArrayAdapter<String> listAdapter;
    
    @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		historyListView=(ListView) findViewById(R.id.historylist);
        Typeface tf =  Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");   
        backbutton=(Button) findViewById(R.id.bk_button);
        TextView head=(TextView) findViewById(R.id.atitle);
        head.setTypeface(tf,Typeface.BOLD);
        head.setTextSize(AppConstants.HEADFONTSIZE);
        
    ArrayList<String> historyList = new ArrayList<String>(); 	

	// The empty array leaves historyList empty, so every row comes from the add calls below.
	// ArrayAdapter keeps the list it is given, so those adds land in historyList.
	String history_array[] = {};
	historyList.addAll( Arrays.asList(history_array) );

	listAdapter = new ArrayAdapter<String>(this,R.layout.custom_history_row,R.id.text1, historyList);
	// These adds fix positions 0, 1 and 2 for the click switch: Surveys, Location-Based Surveys
	// and Points Redemption.
	listAdapter.add("Surveys");
	listAdapter.add("Location-Based Surveys");
	listAdapter.add("Points Redemption");
	historyListView.setAdapter( listAdapter );

	setBackButtonAction();
	
    historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        	Intent intent;

        	// The position alone picks the screen, and no extras are passed to it. This activity
        	// stays open beneath the new one.
        	switch (position) {
			case 0:
				  intent=new Intent(getApplicationContext(), SurveysHistory.class);
				  startActivity(intent);
				  break;

			case 1:
				   intent=new Intent(getApplicationContext(), LocationBasedSurveyHistory.class);
				   startActivity(intent);
				  break;	
			case 2:
				   intent=new Intent(getApplicationContext(), PointsRedemptionHistory.class);
				   startActivity(intent);
				  break;
			// Any position outside 0 to 2 does nothing.
			default:
				break;
			}
        }
  });
    
    }

    private void setBackButtonAction() {
		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				History.this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				History.this.finish();
			}
		});
	}

}

/*
 * Shows the details of one survey history entry, passed in the intent under "project" as a
 * NormalSurveyHistorydto. It fills in the project, description, status, points and only the date
 * part of the entry's time. Five label views get a bold asset font and size but no text from this
 * code. The on-screen back button and the hardware back key both finish with a slide animation.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.R;
import com.ps.screenmanager.dto.NormalSurveyHistorydto;

import java.util.StringTokenizer;

public class SurveyDetailView extends Activity{

	WebView mWebView;
	String sec;
	
	 NormalSurveyHistorydto normalSurvey;
 	 Typeface tf;
	

	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState); 
	   setContentView(R.layout.surveynew);
	   Log.d(".............","survaydtl");
	   // The extra must be present and of this type. If it is missing, normalSurvey is null and
	   // the getTime call below throws.
	   normalSurvey = (NormalSurveyHistorydto) getIntent().getSerializableExtra("project");
	  
	   tf = Typeface.createFromAsset(this.getAssets(), "fonts/DroidSans.ttf");
	   
	   
		// Splits on spaces, so for a time made of a date, a space and a clock time, only the date
		// is kept. getTime must hold at least one non-space token, or nextToken throws
		// NoSuchElementException.
		StringTokenizer tokens = new StringTokenizer(normalSurvey.getTime()," ");
		// first token is the date part of the time
		String first = tokens.nextToken();
		  
		TextView projectText= (TextView) findViewById(R.id.item_name);
		projectText.setText(normalSurvey.getProject());
		   
		TextView descriptionText= (TextView) findViewById(R.id.item_title1);
		descriptionText.setText(normalSurvey.getDescription());
		
		// Only font and size are set on these label views; their text is not set here.
		TextView name= (TextView) findViewById(R.id.name);
		name.setTypeface(tf,Typeface.BOLD);
		name.setTextSize(AppConstants.TEXTFONTSIZE);
		TextView points= (TextView) findViewById(R.id.points);
		points.setTypeface(tf,Typeface.BOLD);
		points.setTextSize(AppConstants.TEXTFONTSIZE);
		TextView description= (TextView) findViewById(R.id.description);
		description.setTypeface(tf,Typeface.BOLD);
		description.setTextSize(AppConstants.TEXTFONTSIZE);
		TextView description1= (TextView) findViewById(R.id.description1);
		description1.setTypeface(tf,Typeface.BOLD);
		description1.setTextSize(AppConstants.TEXTFONTSIZE);
		TextView poin= (TextView) findViewById(R.id.pointss);
		poin.setTypeface(tf,Typeface.BOLD);
		poin.setTextSize(AppConstants.TEXTFONTSIZE);

		// Unlike the labels above, the value views use the regular weight of the same font.
		TextView statusText= (TextView) findViewById(R.id.item_subtitle1);
		statusText.setTypeface(tf);
		statusText.setTextSize(AppConstants.TEXTFONTSIZE);
		statusText.setText(normalSurvey.getStatus());

		TextView dateText= (TextView) findViewById(R.id.item_subtitle2);
		dateText.setTypeface(tf);
		dateText.setTextSize(AppConstants.TEXTFONTSIZE);
		dateText.setText(first);

		TextView pointsText= (TextView) findViewById(R.id.item_subtitle3);
		pointsText.setTypeface(tf);
		pointsText.setTextSize(AppConstants.TEXTFONTSIZE);
		// getPoints is shown as is, with no " Points" suffix as in the survey list adapter.
		pointsText.setText(normalSurvey.getPoints());
		
		
		
		Button backbutton = (Button) findViewById(R.id.bk_button);
		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
							// The transition is set before finish, in the same order as onKeyDown.
							SurveyDetailView.this.overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
      	finish();

			}
		});
		 
	  }

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);	    	
		        finish();
		    }
		    return super.onKeyDown(keyCode, event);
		}
	
}

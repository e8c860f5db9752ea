package com.ps.screenmanager.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.R;
import com.ps.screenmanager.ScreenManager;

/*
 * More screen. Its buttons lead to the History, FAQ, About Us, Statements and Messages views,
 * and the Home button goes back to the previous view.
 */
public class More extends Activity {
	Button history,Notification,faq,aboutus,Statements;// button Class
	ImageButton homeebutton;
	Button Messagebutton;
	Button fbEnable;
	TextView msgcount;
	String response ="";
	String id;
	String sec;
	String username;
	Context instance;
	
	
	/*
	 *Called When the Activity is Create First Time.
	 *Set the Layout Using setContentView.
	 *@param savedInstanceState: value is null used when no extra information given to the Activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before initialize, because findViewById searches this layout.
		// initialize must come before the listeners below, whose fields are null until it runs.
		setContentView(R.layout.more);
		instance = this;
		/*
		 * find the views of this layout.
		 */
		initialize();
		/*
		 * Initialize the History button to Perform the onClick Method.
		 */
		history.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View viewParam) 
			{	
			// Each forward screen opens with the push animation; Home uses the reverse one.
			ScreenManager.toHistory(More.this);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			}	 
		});
		/*
		 * Initialize the FAQ button to Perform the onClick Method.
		 */
		faq.setOnClickListener(new View.OnClickListener(){
			public void onClick(View viewParam) {
					ScreenManager.toFAQ(More.this);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
				
			}
		});
		/*
		 * Initialize the about us button to Perform the onClick Method.
		 */
		aboutus.setOnClickListener(new View.OnClickListener(){
			public void onClick(View viewParam) {
					ScreenManager.toAboutUs(More.this);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
				
			}	
			
		});
		/*
		 * Initialize the Statements button to Perform the onClick Method.
		 */
		Statements.setOnClickListener(new View.OnClickListener(){
			public void onClick(View viewParam) {
					ScreenManager.toStatements(More.this);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			}
		});
		
		Messagebutton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View viewParam) {
				ScreenManager.toMessages(More.this);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			}
		});
		/*
		 * Initialize the Home button to Perform the onClick Method.
		 * this will try to back the Home View.
		 */
		homeebutton.setOnClickListener(new View.OnClickListener() 
		{
				public void onClick(View viewParam) 
				{
						// Finishing returns to whichever activity is below this one in the back
						// stack.
						overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
						finish();
					}
		});
			
	}
	
	
	/*
	 * Finds the views of this layout and sets the heading font.
	 */
	private void initialize() {
		//instantiated to find an id from designer
		history = (Button) findViewById(R.id.history_button);
		fbEnable = (Button) findViewById(R.id.enableFB_button);
		Messagebutton = (Button) findViewById(R.id.message_button);
		faq = (Button) findViewById(R.id.faq_button);
		aboutus = (Button) findViewById(R.id.aboutus_button);
		Statements = (Button) findViewById(R.id.stmnt_button);
		//Home button 
		homeebutton = (ImageButton) findViewById(R.id.home_button);
		msgcount = (TextView) findViewById(R.id.msgtext);

		// The font is loaded from the assets on each creation.
		Typeface tf =  Typeface.createFromAsset(getAssets(),"fonts/DroidSans.ttf");
		//heading 
		TextView head = (TextView) findViewById(R.id.atitle);
		//set type face for heading text view 
		head.setTypeface(tf,Typeface.BOLD);
		head.setTextSize(AppConstants.HEADFONTSIZE);
	
	}


}

package com.ps.screenmanager.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.MessageDatadto;

/**
 * This class will use to view the  message details.
 */
public class MessageDetail extends Activity 
{
	private Button backbutton;
	private TextView subject;
	private TextView body;
	private TextView date;
	private Typeface tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_click);

		backbutton = (Button) findViewById(R.id.bk_button);

		subject = (TextView) findViewById(R.id.subject_text);
		body = (TextView) findViewById(R.id.msg_text);

		date = (TextView) findViewById(R.id.date_text);

		// The font is loaded from the assets each time the screen is created.
		tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
		//text view object 
		TextView head = (TextView) findViewById(R.id.atitle);
		//set type face to Head title
		head.setTypeface(tf, Typeface.BOLD);
		//set Test Font size to Head title
		head.setTextSize(AppConstants.HEADFONTSIZE);

		//instance text view
		TextView name = (TextView) findViewById(R.id.textView1);
		//set a type face to title 
		name.setTypeface(tf, Typeface.BOLD);
		//set text size 
		name.setTextSize(AppConstants.TEXTFONTSIZE);
		TextView points = (TextView) findViewById(R.id.textView3);
		//set type face to view
		points.setTypeface(tf, Typeface.BOLD);
		//set Text size
		points.setTextSize(AppConstants.TEXTFONTSIZE);
		TextView description = (TextView) findViewById(R.id.textView5);
		//set type face to view
		description.setTypeface(tf, Typeface.BOLD);
		//Set text size to view
		description.setTextSize(AppConstants.TEXTFONTSIZE);
		//set type face to view
		date.setTypeface(tf);
		//Set text size to view
		date.setTextSize(AppConstants.TEXTFONTSIZE);
		subject.setTypeface(tf);
		//Set text size to view
		subject.setTextSize(AppConstants.TEXTFONTSIZE);

		body.setTypeface(tf);
		//Set text size to view
		body.setTextSize(AppConstants.TEXTFONTSIZE);

		//Message Details View 
		messageDetailsView();
		//Set a Back button Action
		setBackButtonAction();

	}
	/*
	 * Will use for back Button Based UI Action it's go to previous Window.
	 */
	private void setBackButtonAction() {
		backbutton.setOnClickListener(new View.OnClickListener() {


			public void onClick(View viewParam) {
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				finish();
			}
		});

	}
	/*
	 * Send the values to UI of the MessageDetails Window.
	 */

	private void messageDetailsView() {
		//MessageDatadto object 
		MessageDatadto selMessage = (MessageDatadto) getIntent().getSerializableExtra("selMessage");

		// This screen needs the "selMessage" serializable extra; without it selMessage is null and
		// these calls throw.
		date.setText(selMessage.getMessageDate());
		subject.setText(selMessage.getSubject());
		body.setText(selMessage.getMessageText());
		// The Message list picks up this store change when it re-reads the store on resume.
		MarkListView(selMessage.getMsgIdentifier());

	}

	// Marks the message as read in the local store.
	private void MarkListView(String msgId) {
		// A separate StorageHelper is opened and closed for this single update.
		StorageHelper messageStore = new StorageHelper(getApplicationContext());
		messageStore.updateMessage(msgId);
		messageStore.close();
	}

	/**
	 * Executed when the back button is pressed. Will finish this activity and
	 * load the previous one.
	 */
	@Override
	public void onBackPressed() {
		// Returns the user to the previous activity upon click.
		super.onBackPressed();
		// The transition is set after super.onBackPressed has finished the activity.
		overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}
}

package com.ps.screenmanager.view;

import android.app.ListActivity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.ScreenManager;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.MessageDatadto;
import com.ps.screenmanager.service.MessageLoad;
import com.ps.screenmanager.service.Notifications;

import java.util.ArrayList;

/**
 * This class will use as Message screen. 
 */
public class Message extends ListActivity 
{
	private RelativeLayout messagelistLayout;
	private RelativeLayout nomessageLayout;
	private Button backbutton;
	private TextView editbutton;
	private TextView headText;
	private ProgressBar progress;
	private CheckConnectivity check;

	private StorageHelper messageStore;
	private MessageLoad messageLoad;
	private Message instance;
	private ArrayList<MessageDatadto> messageDataTable;
	/**
	 * Starts true and is only ever set to false, by LoadMessages when the store is still empty
	 * after a load; nothing in this activity sets it back to true.
	 */
	private boolean isRecorAvail = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageview);
		//layouts
		messagelistLayout = (RelativeLayout) findViewById(R.id.messagelistLayout);
		nomessageLayout = (RelativeLayout) findViewById(R.id.nomessageLayout);
		//button and text view
		backbutton = (Button) findViewById(R.id.bk_button);
		editbutton = (TextView) findViewById(R.id.edit_button);
		//progress bar
		progress = (ProgressBar) findViewById(R.id.progress_bar);
		//other objects
		instance =  this;
		check = new CheckConnectivity();
		messageLoad = new MessageLoad(instance);
		messageDataTable = new ArrayList<MessageDatadto>();
		messageStore = new StorageHelper(getApplicationContext());
		Typeface tf =  Typeface.createFromAsset(getAssets(),"fonts/DroidSans.ttf");
		headText = (TextView) findViewById(R.id.head_title);
		headText.setTypeface(tf, Typeface.BOLD);
		headText.setTextSize(AppConstants.HEADFONTSIZE);
		headText.setText("Messages");
		//set Data to View methods
		setMessageToView();
		setBackButtonAction();
		setEditButtonAction();
	}
	/**
	 * Will use for edit button Action is going for Edit Screen.
	 */
	private void setEditButtonAction() 
	{
		editbutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ScreenManager.toEditMessages(Message.this);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			}
		});
	}

	/*
	 * Will use for back Button Based UI Action it's go to previous Window.
	 */
	private void setBackButtonAction() 
	{
		backbutton.setOnClickListener(new View.OnClickListener() {


			public void onClick(View viewParam) {
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				finish();
			}
		});
	}
	/*
	 * Shows the stored messages and, when online, loads the latest messages from the server.
	 */
	private void setMessageToView() {
		// Stored messages are read first so they show before the server load finishes; the store
		// is closed after every use.
		messageDataTable = messageStore.getMessageData();
		messageStore.close();
		// An empty store shows nothing here; onResume, which runs right after onCreate, shows the
		// no-message view instead.
		if (messageDataTable.size() > 0) {
			//view messages
			displayMessages(messageDataTable);
		} 
		if (LoginScreen.LOG_MESSAGE == 1) {
			Log.d("Message-setMessageToView", "############### size of message list: "
					+ messageDataTable.size() + " ###############");
		}
		// Without a connection the server load is skipped, and only the stored messages stay on
		// screen.
		boolean netStatus = check.checkNow(instance);
		if (netStatus) {
			//update the unseen notification messages
			if (Notifications.Messagecount > 0) {
				new UpdateNotificationOperation().execute();
				// The count is cleared as soon as the update task is started, without waiting for
				// its result.
				Notifications.Messagecount = 0;
			}
			// LoadMessages runs on the task's background thread, and the view is redrawn in
			// onPostExecute on the main thread.
			new LongOperation().execute("");
		} else {
			check.connectivityMessage(instance);
		}
	}
	/*
	 * Will use for  Once user came back from Message Details screen to this window it will update the view.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// update the data the listview
		messageDataTable = messageStore.getMessageData();
		messageStore.close();
		if (messageDataTable.size() > 0) {
			displayMessages(messageDataTable);
		} else {
			noMessageShow();
		}
	}
	 /*
     *  Used to Show the Messages in ListView. 
 	 @param messageList list of messages
     */
	private void displayMessages(ArrayList<MessageDatadto> messageList) {
		if (LoginScreen.LOG_MESSAGE == 1) {
			Log.d("Message-LoadMessages", "############### size of message list: " + messageList.size() + " ###############");
		}
		// A new adapter is built over the given list on every call.
		MySurveyArrayAdapter msgAA = new MySurveyArrayAdapter(this, R.layout.messagelist, messageList);
		nomessageLayout.setVisibility(View.INVISIBLE);
		messagelistLayout.setVisibility(View.VISIBLE);
		setListAdapter(msgAA);
	}
	 /**
     *  Used to No Message Available Show.
     */
	private void noMessageShow() {
		if (LoginScreen.LOG_MESSAGE == 1) {
			Log.d("Message-noMessageShow",
					"############### No messages Available So ###############");
		}
		messagelistLayout.setVisibility(View.INVISIBLE);
		nomessageLayout.setVisibility(View.VISIBLE);
		// The edit button is hidden when there is nothing to edit; LongOperation shows it again
		// when a load finishes.
		editbutton.setVisibility(View.INVISIBLE);
	}
	/**
	     * Used to Load Messages. 
	     */
	public ArrayList<MessageDatadto> LoadMessages() {
		// This runs off the main thread, so it must not touch views. Server results are stored
		// first, then the whole list is read back from the store, so the table holds old and new
		// messages together. It uses its own helper, because onResume closes the shared one on the
		// main thread meanwhile, and its own list, because the list clicks read the field's.
		StorageHelper messageStore = new StorageHelper(instance);
		ArrayList<MessageDatadto> messageDataTable = messageLoad.MsgLoad(instance);
		if (LoginScreen.LOG_MESSAGE == 1) {
			Log.d("Message-LoadMessages", "############### Updated size of message list: " + messageDataTable.size() + " ###############");
		}
		if (messageDataTable.size() > 0) {
			messageStore.insertMessages(messageDataTable);
			messageStore.close();
		}
		messageDataTable = messageStore.getMessageData();
		messageStore.close();
		if (LoginScreen.LOG_MESSAGE == 1) {
			Log.d("Message-LoadMessages", "############### size of message list: " + messageDataTable.size() + " ###############");
		}
		if (messageDataTable.size() == 0) {
			isRecorAvail = false;
		}
		return messageDataTable;
	}
	/*
	 * Track a click event and pass on the clicked value to MessageDetails.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes messageDataTable, so this list must stay in the same order as the
		// list the adapter was built from.
		MessageDatadto selMessage = messageDataTable.get(position);
		ScreenManager.toMessageDetails(this, selMessage);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
	}
	/*
	 * Will use for to perform the back operation based on the View.
	 */
	@Override
	public void onBackPressed() {
		// Used to Backpressed
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}
	/*
	 * Loads the messages in the background and refreshes the view.
	 */

	private class LongOperation extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			// The loaded list is handed to onPostExecute, which makes it the list the clicks read.
			return LoadMessages();
		}

		@Override
		protected void onPostExecute(Object result) {
			progress.setVisibility(ProgressBar.INVISIBLE);
			editbutton.setVisibility(View.VISIBLE);
			messageDataTable = (ArrayList<MessageDatadto>) result;
			if (isRecorAvail) {
				displayMessages(messageDataTable);
			}
			else {
				noMessageShow();
			}
		}

		@Override
		protected void onPreExecute() {
			editbutton.setVisibility(View.INVISIBLE);
			progress.setVisibility(ProgressBar.VISIBLE);
		}

	}
	private class UpdateNotificationOperation extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			Notifications notificationMessages = new Notifications();
			notificationMessages.callUpdatenotificationmessage();
			return "";
		}

		@Override
		protected void onPostExecute(Object result) {
			// This progress bar is the same one LongOperation shows and hides.
			progress.setVisibility(ProgressBar.INVISIBLE);
		}

		@Override
		protected void onPreExecute() {
			progress.setVisibility(ProgressBar.VISIBLE);
		}
	}
}

package com.ps.screenmanager.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.MessageDatadto;
import com.ps.screenmanager.service.MessageDelete;
import com.ps.screenmanager.util.IdeaShiftersApplication;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * This class will use to Edit the Message screen.
 */
public class MessageEdit extends Activity 
{
	private Button backbutton;
	private TextView deletebutton;
	/**
	 * Holds the same list object as chekList, because messageListDisplay returns chekList itself;
	 * clearing data also clears the checked ids.
	 */
	private ArrayList<String> data;
	private TableLayout messageTable;

	private Typeface tf;
	private StorageHelper messageHelper;

	/**
	 * Ids of the checked messages, added on check and removed by value on uncheck.
	 */
	private ArrayList<String> chekList = new ArrayList<String>();
	private ArrayList<MessageDatadto> messageDatalist = new ArrayList<MessageDatadto>();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_message);

		backbutton = (Button) findViewById(R.id.bk_button);
		deletebutton = (TextView) findViewById(R.id.edit_button);

		messageTable = (TableLayout) findViewById(R.id.edit_tableList);

		//set a type face for this class views 
		tf = Typeface.createFromAsset(getAssets(),"fonts/DroidSans.ttf");
		messageHelper =  new StorageHelper(getApplicationContext());
		//view object
		TextView headText = (TextView) findViewById(R.id.head_title);
		//define the font type
		headText.setTypeface(tf);
		//define the test font size to View
		headText.setTextSize(AppConstants.HEADFONTSIZE);
		//set Text title to view 
		headText.setText("Edit Messages");

		//set a message to view
		setMessageToDisplay();
		//set a message Delete button Action
		setDeleteButtonAction();
		//set a Back button Action
		setBackButtonAction();
	}

	private void setMessageToDisplay() {
		// The delete button stays hidden until at least one box is checked.
		deletebutton.setVisibility(View.INVISIBLE);
		//message Helper instance to get the Message list 
		messageDatalist = messageHelper.getMessageData();
		//message Helper object close 
		messageHelper.close();
		// True rebuilds the rows with check boxes; false only returns the checked ids.
		Boolean flag =true;
		//message List Display to View
		messageListDisplay(messageDatalist,flag);

	}
	/*
	 * Set a Back button Action to go for previous Activity.
	 */
	private void setBackButtonAction() {
		backbutton.setOnClickListener(new View.OnClickListener() {


			public void onClick(View viewParam) {
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				finish();
			}
		});

	}
	/**
	 * will use this Edit Messages Delete button action.
	 */
	private void setDeleteButtonAction() {
		deletebutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				deleteMessages();
			}
		});

	}
	/**
	 * Asks for confirmation and deletes the checked messages.
	 */

	protected void deleteMessages() 
	{
		boolean flag = false;
		//collect the checked message ids
		data = messageListDisplay(messageDatalist,flag);
		if(data.size() > 0){
			//message Dialog Builder object 
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			//Dialog Message 
			alert.setMessage("Are you sure to delete?");
			//Dialog button default used for No
			alert.setPositiveButton("No",
					new DialogInterface.OnClickListener() 
			{
				//on Click event
				public void onClick(DialogInterface dialog,int whichButton) 
				{
					// This also empties chekList, because data is the same list.
					data.clear();
					deletebutton.setVisibility(View.INVISIBLE);
				}
			});
			//Yes Button used to delete button
			alert.setNegativeButton("Yes",
					new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int whichButton) 
				{
					// The deletes run on a worker thread with their own copy of the ids.
					final ArrayList<String> checkedIds = new ArrayList<String>(data);
					new Thread() {
						public void run() {
							deleteCheckedItem(checkedIds);
						}
					}.start();
					data.clear();
					deletebutton.setVisibility(View.INVISIBLE);

				}
			});
			// Back or a tap outside the dialog clears the selection as "No" does.
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					data.clear();
					deletebutton.setVisibility(View.INVISIBLE);
				}
			});
			// The rebuilt rows have new unchecked boxes, while chekList keeps its ids until a
			// dialog button, or cancelling the dialog, clears them.
			flag = true;
			messageListDisplay(messageDatalist,flag);
			alert.show();
		}

	}
	/*
	 * Deletes the given messages on the server and, on success, from the local store. It runs off
	 * the UI thread; the table is redrawn on the UI thread.
	 */
	protected void deleteCheckedItem(ArrayList<String> data) 
	{
		//Using checked list to delete the Message in list view Loop 
		for(int i=0 ;i< data.size();i++){
			//assign the Selected Row value to Message Id
			String MsgId =data.get(i);
			try {

				// get() blocks the worker thread until the task finishes, so ids are deleted one
				// at a time. An interrupted or failed task leaves that message in the store, and
				// the loop goes on.
				boolean response = new DeleteMessageTask(MsgId).execute().get();
				// The local row is removed only when the server reports success, so a failed
				// deletion stays in the list.
				if(response){
					//remove the message from the local store
					messageHelper.deleteMessageId(MsgId);
					//message Helper Object used to close dataBase
					messageHelper.close();

				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) 
			{
				e.printStackTrace();
			}

		}
		runOnUiThread(new Runnable() {
			public void run() {
				Boolean flag =true;
				// The store is re-read after the loop so the table shows only what is left.
				messageDatalist =messageHelper.getMessageData();
				messageListDisplay(messageDatalist,flag);
			}
		});
	}
	/*
	 * Shows the messages with check boxes when flag is set and returns the checked message ids.
	 */
	private ArrayList<String> messageListDisplay(final ArrayList<MessageDatadto> messagelist, final Boolean flag) 
	{
		// An empty list hides the table but does not remove its earlier rows.
		if(messagelist.size()>0){
			//message table layout set visibility visible
			messageTable.setVisibility(View.VISIBLE);
			//remove all Views.
			messageTable.removeAllViews();

		}else{
			//message table layout set visibility Invisible
			messageTable.setVisibility(View.INVISIBLE);
		}
		for(int i=0;i< messagelist.size();i++){
			// The index is copied to a final local so each listener reads its own row's message.
			final int count =i;
			TableRow tablerow = new TableRow(this);
			final CheckBox  checkBox = new CheckBox(this);
			LinearLayout relTabl = new LinearLayout(this);
			relTabl.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout linTable = new LinearLayout(this);
			linTable.setOrientation(LinearLayout.VERTICAL);
			TextView msgText = new TextView(this);
			TextView dateText = new TextView(this);
			MessageDatadto msgObj = new MessageDatadto();
			msgObj=messagelist.get(i);
			String message = msgObj.getSubject();
			String date = msgObj.getMessageDate();
			msgText.setTypeface(tf);
			msgText.setTextSize(AppConstants.TEXTFONTSIZE);
			msgText.setTextColor(Color.BLACK);
			msgText.setText("  "+message);
			dateText.setTypeface(tf);
			dateText.setTextSize(AppConstants.TEXTFONTSIZE);
			dateText.setTextColor(Color.BLACK);
			dateText.setText("  "+date);
			// Listeners are attached even when flag is false, but those boxes are never added to a
			// view, so they never fire.
			if(flag){
				linTable.addView(msgText);
				linTable.addView(dateText);
				relTabl.addView(checkBox);
				relTabl.addView(linTable);
				tablerow.addView(relTabl);
				messageTable.addView(tablerow);		
			}
			//on CheckChanged event 
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
				{
					MessageDatadto checkObj =new MessageDatadto();
					// Checking adds the id; unchecking removes its first match from chekList.
					if(checkBox.isChecked()){
						checkObj = messagelist.get(count);
						String MsgId =checkObj.getMsgIdentifier();
						chekList.add(MsgId);
					}
					if(!checkBox.isChecked()){
						checkObj = messagelist.get(count);
						String MsgId =checkObj.getMsgIdentifier();
						chekList.remove(MsgId);
					}
					// The delete button is visible while any id is checked.
					if(chekList.size() >0){
						deletebutton.setVisibility(View.VISIBLE);
					}else{
						deletebutton.setVisibility(View.INVISIBLE);	
					}
				}
			});
		}
		return chekList;
	}
	/*
	 * Call OnKeyDown method to get the Key values.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Used to Key Code Backpressed
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The event is still passed to super afterwards.
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
			finish();
		}
		return super.onKeyDown(keyCode, event);		
	}

	/**
	 * Deletes a message on the server and returns whether it succeeded.
	 */
	public class DeleteMessageTask extends AsyncTask<String, Integer, Boolean>
	{
		String msgId = "";
		/**
		 * Stays false when a JSONException is thrown, so the caller treats that as a failed
		 * delete.
		 */
		boolean response =false;
		public DeleteMessageTask(String msgId) {
			this.msgId = msgId;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Uses the application context, not this activity.
			MessageDelete MsgDelet = new MessageDelete(IdeaShiftersApplication.getAppContext());
			try {
				response = MsgDelet.DeltMessageAPI(msgId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}
	}
}

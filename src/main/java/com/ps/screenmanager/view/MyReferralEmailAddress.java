package com.ps.screenmanager.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.R;
import com.ps.screenmanager.dto.MyReferralsdto;
import com.ps.screenmanager.util.ObjectSerializer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The Class MyReferralEmailAddress is an activity which is used to display 
 * of email Id of all contacts.
 */

public class MyReferralEmailAddress extends Activity{
	
	/** The flag. */
	public static boolean flag=false;
	
	/** The listdata. */
	private MyReferralsdto Listdata;         
	
	/** The donebutton. */
	private Button donebutton;               
	
	/** The backbutton. */
	private Button backbutton;   
	
	/** The email table. */
	private TableLayout emailTable;          			//Intialization of various global variables
	
	/** The cont list. */
	private RelativeLayout contList;
	
	/** The no cont list. */
	private RelativeLayout noContList;
	
	/** The progress bars. */
	private ProgressBar progressBars;
	
	/** The data. */
	private ArrayList<String> data = new ArrayList<String>(); 
	
	/** The done list. */
	private ArrayList<MyReferralsdto> doneList = new ArrayList<MyReferralsdto>();            
	
	/** The check list. */
	private ArrayList<MyReferralsdto> checklistItems;      
	
	/** The checkedlist items. */
	private ArrayList<String> checkedlistItems = new ArrayList<String>();
	
	/** The selected items. */
	private MyReferralsdto selectedItems;                   
	
	/** The no contact flag. */
	private boolean noContactFlag= false;                    
	
	/** The is email present. */
 	private boolean isEmailPresent = false;   	
	
	/** The referralobj. */
	private MyReferralsdto referralobj;
	
	/*(non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.myreferralemailaddress);	
		donebutton = (Button)findViewById(R.id.done_button);
		emailTable = (TableLayout) findViewById(R.id.email_table);
		backbutton = (Button)findViewById(R.id.back_button);
		contList = (RelativeLayout) findViewById(R.id.contact_list);
		noContList = (RelativeLayout) findViewById(R.id.nocontact_list);
		progressBars = (ProgressBar) findViewById(R.id.progressBar1);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		final Typeface tf=Typeface.createFromAsset(getAssets(),"fonts/DroidSans.ttf");
		TextView Head = (TextView) findViewById(R.id.atitle);
		Head.setTypeface(tf, Typeface.BOLD);
		Head.setTextSize(AppConstants.HEADFONTSIZE);
		checklistItems =  new ArrayList<MyReferralsdto>();
		// Done stays hidden until a checkbox is ticked, and the list stays hidden until the first
		// email row is drawn.
		donebutton.setVisibility(View.INVISIBLE);
		contList.setVisibility(View.INVISIBLE);
		new LoadContacts().execute();       						// call of asynctask
		setBackButtonAction();
		setDoneButtonAction();
	}
	
	/**
	 * Set on click listener for done button.
	 */
	private void setDoneButtonAction() {
	donebutton.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
		setContactsMyReferal();              // call of setContactsMyReferal method
	   }
	});		
}
	
	/**
	 * Set on click listener for back button.
	 */
	private void setBackButtonAction() {
	   backbutton.setOnClickListener(new OnClickListener(){
	    public void onClick(View viewParam){
			MyReferralEmailAddress.this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
			finish();
		}	
	  });
	}	
	
	/**
	 * Set contact emails to my referral.
	 */
	protected void setContactsMyReferal() {
	  // Returns the emails currently ticked, collected by the checkbox listeners. It only adds
	  // rows if checklistItems still holds entries; otherwise it just hands back the list.
	  data = addListViewToChekList(checklistItems);				//list of checked values 
	  for(int i=0;i<data.size();i++)
		{	
		  String checkeds =data.get(i);
		  boolean found = false;
		  // Blank entries are skipped so no empty address is saved.
		  if((!checkeds.equals(null)) && (!checkeds.equalsIgnoreCase("")))
		{
		  if(doneList.size()>0)
		 {
		   // Compares case-insensitively, so the same address ticked twice under different letter
		   // case is stored once.
		   for(int j=0;j<doneList.size();j++)
		 {
		  Listdata =doneList.get(j);
		   if(Listdata.getEmailList().equalsIgnoreCase(checkeds))
		 {
		  found = true;
		 }
		}
	  }
		if(!found)
		{
		  // Static, so it stays true for later instances of this screen once any address has been
		  // added.
		  flag = true;     
		  selectedItems = new MyReferralsdto();
		  selectedItems.setEmailList(checkeds);
		  doneList.add(selectedItems);
		}
	}
	}
	shareDoneListToAll(doneList);       // call of shareDoneListToAll method
	finish();
    }	
	
	/**
	 * No contacts display.
	 */
	private void noContactsDisplay() {
		contList.setVisibility(View.INVISIBLE);
		progressBars.setVisibility(View.INVISIBLE);
		noContList.setVisibility(View.VISIBLE);
		TextView noContact = (TextView) findViewById(R.id.no_contact);
		final Typeface tf=Typeface.createFromAsset(getAssets(),"fonts/DroidSans.ttf");
		noContact.setTypeface(tf);
		noContact.setTextSize(AppConstants.TEXTFONTSIZE);
		noContact.setTextColor(Color.BLACK);
		noContact.setText("No contacts available.");	
	}
	
	/**
	 * Share done list to all.
	 *
	 * @param doneList the done list
	 */
	private void shareDoneListToAll(ArrayList<MyReferralsdto> doneList) {
      	SharedPreferences myFormsList = getSharedPreferences("sharedList", MODE_PRIVATE);    // shared preference
    	SharedPreferences.Editor edit = myFormsList.edit();
    	// Clears every key in "sharedList" first, so the saved list is replaced by doneList, not
    	// merged with earlier picks.
    	edit.clear();
 		try {
 			edit.putString("sharedCheckedList", ObjectSerializer.serialize(doneList));
 		} 
		catch (IOException e) {
		 e.printStackTrace();
		}
 		// commit() writes synchronously, so the list is stored before finish() closes the screen.
 		edit.commit();
	 }
	
	/**
	 * Adds the list view to chek list.
	 *
	 * @param displaycheckedlistItems the displaycheckedlist items
	 * @return the array list
	 */
	protected ArrayList<String> addListViewToChekList(ArrayList<MyReferralsdto> displaycheckedlistItems) {
		// With no email found at all, the no-contacts panel is shown and the returned list is
		// empty.
		if (!isEmailPresent) {
			noContactsDisplay();       //call of no contact display
		}
		else if (displaycheckedlistItems!=null && displaycheckedlistItems.size()>0){
		contList.setVisibility(View.VISIBLE);
		noContList.setVisibility(View.INVISIBLE);
		// Rows are appended and the table is never cleared, so callers must pass only items not
		// yet drawn.
		for(int i=0;i<displaycheckedlistItems.size();i++) {
		MyReferralsdto selObj = new MyReferralsdto();
	    selObj = displaycheckedlistItems.get(i);	
	    final String email = selObj.getEmailList();
		TableRow tablerow = new TableRow(this);
		final CheckBox checkBox = new CheckBox(this); 
		checkBox.setTextColor(Color.BLACK);
		checkBox.setText(email);
		tablerow.addView(checkBox);
		emailTable.addView(tablerow);
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
		{
		progressBars.setVisibility(View.INVISIBLE);
		// The checkbox text is the email, so it is the key added here and removed below. If two
		// contacts share an address, the list holds two copies and unchecking one removes only
		// one.
		if(checkBox.isChecked())
		{
		final String checkedItems = checkBox.getText().toString();
		checkedlistItems.add(checkedItems);
		}	
		if(checkBox.isChecked()==false)
		{
		final String uncheckedItems = checkBox.getText().toString();
		checkedlistItems.remove(uncheckedItems);
		}	
		// Done is shown only while something is ticked, and Back is hidden meanwhile, so the user
		// leaves through Done.
		if (checkedlistItems.size()>0) {  // when checked
		donebutton.setVisibility(View.VISIBLE);
		backbutton.setVisibility(View.INVISIBLE);	
		} else {
		donebutton.setVisibility(View.INVISIBLE);
		backbutton.setVisibility(View.VISIBLE);	
	   }	
	 }
	});		    	
	}
   }return checkedlistItems;	
  } 
	
	/**
	 * The Class LoadContacts.
	 */
	public class LoadContacts extends AsyncTask<String, Void, Object> {
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Object doInBackground(String... params) {
	    final ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,null, null, null, null);                              // Query to Contacts provider
		if (cur != null) {
		if (cur.getCount() > 0) {
		// Replaces the list from onCreate so only entries found by this query are drawn.
		checklistItems =  new ArrayList<MyReferralsdto>();	
		  while (cur.moveToNext())
		  {
			String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));    // get contact id from contacts column
			Cursor emailCur = cr.query( ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,      // Get Email Id
		    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);    	 
		    // Only the first email row of each contact is used. Further addresses are ignored.
		    if (emailCur.moveToNext())        // only the first email of each contact
		  {
			String emailId = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)); //get Email from contact id
			    if ((emailId != null) && (!emailId.equalsIgnoreCase("")))
			    {
			    isEmailPresent = true;
			    referralobj = new MyReferralsdto();
			    referralobj.setEmailList(emailId);
			    // Stores the contact id, not the address.
			    referralobj.setEmailId(id);
			    checklistItems.add(referralobj);
			    // Runs onProgressUpdate on the UI thread, which draws the rows gathered so far.
			    publishProgress();
			}
		}emailCur.close();
	 }
	} else{ 
	  // Set only when the query returns zero contacts. A null cursor leaves it false.
	  noContactFlag = true;
	}
	cur.close();
   }
	    // The result is not read by onPostExecute.
	    return "";
	}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
		 */
		@Override
		protected void onProgressUpdate(Void... values){  
		       super.onProgressUpdate(values);  
		       if (!noContactFlag){
		       addListViewToChekList(checklistItems);	
		       // Emptied after drawing so the next update does not add the same rows again.
		       checklistItems = new ArrayList<MyReferralsdto>(); 
		       } else {
		             noContactsDisplay();       	
		       }
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBars.setVisibility(View.VISIBLE);
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Object obj){
		// A contact list with an e-mail address only hides the spinner. The rows were already drawn
		// during progress updates.
		if(!noContactFlag && isEmailPresent) {
	    progressBars.setVisibility(View.INVISIBLE);
		} else {
        noContactsDisplay();
		} 
    }
   }
}

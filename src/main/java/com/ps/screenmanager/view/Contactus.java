package com.ps.screenmanager.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.dto.KinesisUserDto;
import com.ps.screenmanager.network.ApiCalls;
import com.ps.screenmanager.service.KenesisLoginService;
import com.ps.screenmanager.service.LoginService;
import com.ps.screenmanager.util.IdeaShiftersUtil;
import com.ps.screenmanager.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class allew user to contact us by Entering Thire information and that's shall send to server.
 *
 */
public class Contactus extends Activity {
	
	
	/*
	 * Data Declarations..
	 */
	
	private Button backbutton;
	private TextView sendbutton;
	private String userEmail, usermessage, usersubject, username;
	private AlertDialog.Builder alertFInnal;
	private CheckConnectivity check;
	private InputMethodManager keyBoard;
	private Contactus instance;
	private EditText name, email, subject,message;
	private boolean netStatus;
	private int pageValue;
	private ProgressDialog progressdialog;
	private boolean isRecordAvail = true;
	private ApiCalls apiCalls;
	private boolean success = false;
	

	/**
	 * Provides an initial way for activities to do any one-time initialization 
	 * it relies on a previously saved state, if applicable.
	 * Method sets up the form fields and the button actions.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactus);
		backbutton=(Button)findViewById(R.id.bk_button);
		sendbutton=(TextView)findViewById(R.id.send_button);
		instance=this;
		check=new CheckConnectivity();
		alertFInnal = new AlertDialog.Builder(Contactus.this);
		// The keyboard stays hidden when the form opens; the alert OK handlers open it explicitly
		// on the field to fix.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		keyBoard=(InputMethodManager) (getSystemService(Context.INPUT_METHOD_SERVICE));
		// Order matters: setTheHeader binds the four EditText fields, selectWhichScreen sets
		// pageValue, and only then can the fields be prefilled.
		setTheHeader();
		selectWhichScreen();
		// The fields are prefilled only when the "fromLogin" extra is 0.
		if(pageValue == 0)
			setTheselectedScreen();
		setBackBtnAction();
		setSendBtnAction();
		
	}
	
	/**
	 * This method is called once user has clicked on Send button. And it validate the User input againest the form.
	 */
	private void setSendBtnAction() {
		sendbutton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View viewParam) {
			keyBoard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			// Send stays disabled until an alert's OK, the offline message or the request result
			// enables it again, so one tap starts at most one check or send.
			sendbutton.setEnabled(false);
			CheckContactUsDetails();
		}
		});
	}
	
	/**
	 * This method is called by clicking on Back button. It sets the button action and 
	 * do the required UI changes.
	 */
	private void setBackBtnAction() {
		backbutton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View viewParam) {
			keyBoard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			finish();
			overridePendingTransition(R.anim.push_left_in,R.anim.push_up_out);
			}
		});
	}
	
	/**
	 * This function select the screen once it opened
	 */
	private void setTheselectedScreen() {
		String userName;
		PreferencesUtil preferencesUtil = new PreferencesUtil(instance);
		userName = preferencesUtil.retrieveDataFromPref("kinesisEmailUser");
		String fullname = preferencesUtil.retrieveDataFromPref("kinesisUserFullName");
		String passWord = preferencesUtil.retrieveDataFromPref("kinesisPassword");
		// After a profile update the name and email are fetched by logging in again with the
		// stored credentials; otherwise the stored values are used as they are.
		if (MyProfile.isupdateProfile) {
			IdeaShiftersUtil ideaShiftersUtil = new IdeaShiftersUtil(instance);
			getNameAndEmailFromServer(ideaShiftersUtil.createKinesisUserDto(userName, passWord));
		} else {
			name.setText(fullname);
			email.setText(userName);
			subject.requestFocus();
		}
	}
	
	private void getNameAndEmailFromServer(KinesisUserDto kinesisUserDto) {
		LoginService<KinesisUserDto> loginService = new KenesisLoginService();
		// The observer receives a KinesisUserDto. The fields are filled only on success, and
		// clearing the flag makes later openings use the stored values instead of another login.
		loginService.serverLogin(instance, kinesisUserDto, new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				KinesisUserDto kinesisUSerDto = (KinesisUserDto) data;
				if (kinesisUSerDto.isSuccess()) {
					name.setText(kinesisUSerDto.getFullName());
					email.setText(kinesisUSerDto.getEmail());
					subject.requestFocus();
					MyProfile.isupdateProfile = false;
				}
			}
		});

	}
	
	/**
	 * This function checks and select the Screen which is currently being display.
	 */
	private void selectWhichScreen() {
		Intent i=getIntent();
		// The launching intent must carry "fromLogin" as a numeric string; a missing extra or a
		// non-number throws here.
		pageValue=Integer.parseInt(i.getExtras().getString("fromLogin"));
	}
	
	/**
	 * This function set up the header and form field text and font for the current activity.
	 */
	private void setTheHeader() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
		TextView head = (TextView) findViewById(R.id.atitle);
		head.setTypeface(tf, Typeface.BOLD);
		head.setTextSize(AppConstants.HEADFONTSIZE);
		name = (EditText) findViewById(R.id.txt_name);
		name.setTypeface(tf);
		name.setTextSize(AppConstants.TEXTFONTSIZE);
		email = (EditText) findViewById(R.id.txt_email);
		email.setTypeface(tf);
		email.setTextSize(AppConstants.TEXTFONTSIZE);
		subject = (EditText) findViewById(R.id.txt_subject);
		subject.setTypeface(tf);
		subject.setTextSize(AppConstants.TEXTFONTSIZE);
		message = (EditText) findViewById(R.id.txt1_subject);
		message.setTypeface(tf);
		message.setTextSize(AppConstants.TEXTFONTSIZE);
	}

	/**
	 * This function reset the current dialog box.
	 */
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog goes with the screen; dropping the reference makes onPostExecute skip dismiss().
		if (progressdialog != null)
			progressdialog.dismiss();
		progressdialog = null;
	}
	
	/**
	 * Asynctask to perform a operation in background and transfare result on post Execute.
	 * 
	 *
	 */
	private class LongOperation  extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			// Runs off the UI thread and reports through the success and isRecordAvail fields;
			// onPostExecute ignores the returned value.
			sentContactus();
			return "";
		}
		@Override
		protected void onPostExecute(Object result)
		{
			if(progressdialog != null){
				progressdialog.dismiss();
			}
			// A false isRecordAvail means the server sent an empty reply, which is shown as a
			// connectivity problem instead of a result.
			if(isRecordAvail)
				setMessageToShow();
			else {
				check.connectivityMessage(instance);
				sendbutton.setEnabled(true);
			}
		}
		
		@Override
		protected void onPreExecute()
		{
			progressdialog = ProgressDialog.show(Contactus.this, "", "Sending...");
		}
	}
	
	/**
	 * This function allow user to contact us by sending details enterd in the form to server.
	 * 
	 */
	public void sentContactus() {

		JSONObject jos;
		String res="";
		try {

			// The name is not checked here; CheckContactUsDetails requires it before this runs.
			if (!(email.getText().length() == 0)
					&& !(subject.getText().length() == 0)
					&& !(message.getText().length() == 0)) {
				
				String uri = "contactus" ;
				apiCalls = new ApiCalls(this);
				List<NameValuePair> data = new ArrayList<NameValuePair>();
				
				String strval = "\"username\":" + JSONObject.quote(username)
						+ ",\"userEmail\":" + JSONObject.quote(userEmail)
						+ ",\"subject\":" + JSONObject.quote(usersubject)
						+ ",\"message\":" + JSONObject.quote(usermessage) + ",\"sendCopy\":true"; 
						
				String dataValue = "{\"postvalues\":{" + strval	+ "}}";
				Log.d("dataValue", "" + dataValue);
				// The whole JSON object is posted as the one form field "data".
				data.add(new BasicNameValuePair("data", dataValue));
				
				res = apiCalls.Apicallmethod(uri, "mportal_server", data);
				Log.d("res.....", res);
				// Any non-empty reply must be JSON with a boolean "success". Otherwise the
				// JSONException is caught and the send counts as failed.
				if (!res.equals("") && !res.equals(null)) {
					isRecordAvail = true;
					jos = new JSONObject(res);
					success = jos.getBoolean("success");
				} else {
					isRecordAvail = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
	}
	
	/**
	 * This fucntion clear all fields on the form that are previously once used or entered.
	 */
	protected void clearFields() {
		// Name and email are kept so the same user can send another message.
		subject.setText("");
		message.setText("");
		subject.requestFocus();
	}
	
	/**
	 * This fuction valid the User email if its in Correct format or not.
	 */
	private boolean eMailValidation(String emailstring) {
		Pattern emailPattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher emailMatcher = emailPattern.matcher(email.getText().toString());
		return emailMatcher.matches();
	}
	
	/**
	 * This fucntion validate and check if all the field are correctly and properly entered in the form and are
	 * in appropriate format or not.
	 */
	protected void CheckContactUsDetails() {
		username=name.getText().toString();
		userEmail=email.getText().toString();
		usersubject=subject.getText().toString();
		// Each newline is sent as <BR>, so "a\nb" becomes "a<BR>b".
		usermessage=message.getText().toString().replaceAll("\n" ,"<BR>");

		// The checks stop at the first empty field, and every alert's OK enables Send again.
		if (name.getText().length() == 0) {
			alertFInnal.setMessage("Please enter your full name.");
			alertFInnalShow();
		} else if (email.getText().length() == 0) {
			alertFInnal.setMessage("Please enter your Email ID.");
			alertsubjectShow();
		} else if (subject.getText().length() == 0) {
			alertFInnal.setMessage("Please enter subject.");
			alertmessagShow();
		} else if( message.getText().length() == 0) {
			alertFInnal.setMessage("Please enter your message.");
			alertmessagShow();
		} else if (!(email.getText().length() == 0)) {
			setTheMessageToSend();
		}
	}
	
	/**
	 * This function shows the alert dialog and, once confirmed, moves the focus
	 * and the keyboard to the message field.
	 */
	private void alertmessagShow() {
		// alertFInnal is one shared builder, so each alert sets its own OK action before show().
		alertFInnal.setPositiveButton("OK",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					message.requestFocus();
					if (keyBoard != null) {
						keyBoard.toggleSoftInput(0, 0);
						keyBoard.showSoftInput(message,
								InputMethodManager.SHOW_FORCED);
					}
					sendbutton.setEnabled(true);
				}
			});
		alertFInnal.show();
	}

	
	/**
	 * This set the msessge and opens the dailogue box .
	 */
	private void alertsubjectShow() {
		alertFInnal.setPositiveButton("OK",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					subject.requestFocus();
					if (keyBoard != null) {
						keyBoard.toggleSoftInput(0, 0);
						keyBoard.showSoftInput(subject,
								InputMethodManager.SHOW_FORCED);
					}
					sendbutton.setEnabled(true);
				}
			});
		alertFInnal.show();
	}
	
	private void setTheMessageToSend() {
		if (eMailValidation(email.getText().toString())) {
			// The send task starts only when a connection is found.
			netStatus = check.checkNow(instance);
			if (netStatus) {
				new LongOperation().execute("");
			} else{
				   check.connectivityMessage(instance);
				   sendbutton.setEnabled(true);
			}
		} else {
			alertFInnal.setMessage("Please enter a valid Email.");
			alertFInnalShow();
		}
	}
	private void alertFInnalShow() {
		alertFInnal.setPositiveButton("OK",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					email.requestFocus();
					if (keyBoard != null) {
						keyBoard.toggleSoftInput(0, 0);
						keyBoard.showSoftInput(email,
								InputMethodManager.SHOW_FORCED);
					}
					sendbutton.setEnabled(true);
				}
			});
		alertFInnal.show();
	}
	
	public void setMessageToShow() {
		// success mirrors the server's "success" flag; only a successful send clears the subject
		// and message.
		if(success) {
			clearFields();
			alertFInnal.setMessage("Your request was sent successfully.");
		} else {
			alertFInnal.setMessage("Your request has not been sent successfully.");
		}
			alertFInnal.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						sendbutton.setEnabled(true);
					}
				});
		alertFInnal.show();
	}

}

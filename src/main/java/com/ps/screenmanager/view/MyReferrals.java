/*
 * Keeps an on-screen list of email addresses to refer and sends them through ReferContacts.
 * Addresses arrive two ways: typed and validated through the enter button, or picked on a contacts
 * screen that leaves a serialized list in shared preferences, which onResume merges in. Both paths
 * rebuild storedDisplayList without duplicates and call displayListItem, which redraws one
 * checkbox row per address and tracks ticked boxes in checkedlistItems for the delete button.
 * Refer sends every listed address on a background thread and reports the server's success count
 * in a dialog on the UI thread.
 */
package com.ps.screenmanager.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datamanager.ReferContacts;
import com.ps.screenmanager.dto.MyReferralsdto;
import com.ps.screenmanager.util.IdeaShiftersApplication;
import com.ps.screenmanager.util.ObjectSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hosted as a child of a tab group, so dialogs and child screens use the parent or
 * TabViewGroupActivityReferrals context instead of this activity.
 */
public class MyReferrals extends Activity {
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERMISSION_CONTACTS = 0;

	private EditText emailEnter;
	private Button delete;
	private Button refer;
	private RelativeLayout contactButton;
	private RelativeLayout enterButton;
	private ScrollView scrolllistLayout;
	/**
	 * Scratch list for addresses being sent or deleted; after deleteContacts it is the same object
	 * as checkedlistItems, so clearing one clears the other.
	 */
	private ArrayList<String> datalist;
	/**
	 * Texts of the currently ticked checkboxes, added and removed by each row's listener and never
	 * reset when rows are rebuilt.
	 */
	private ArrayList<String> checkedlistItems;
	/**
	 * Addresses currently listed, kept free of duplicates by the merge methods; deleteFromList
	 * relies on that uniqueness.
	 */
	private ArrayList<MyReferralsdto> storedDisplayList;
	private InputMethodManager keyBoard;
	/**
	 * Used as the Context inside listeners, where this refers to the anonymous listener.
	 */
	private MyReferrals instance;
	private ProgressDialog progressdialog;
	private TableLayout listLayout;
	/**
	 * Written on the send thread and read in the UI runnable that shows the result dialog.
	 */
	private int returnsuccessCount = 0;
	private int datacount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myreferrals);
		instance = this;
		datalist = new ArrayList<String>();
		checkedlistItems = new ArrayList<String>();
		storedDisplayList = new ArrayList<MyReferralsdto>();
		keyBoard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		TabViewGroupActivityReferrals.setCurrentInstance(getIntent());
		TabViewGroupActivityReferrals.setCurrentString("Referrals");
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		emailEnter = (EditText) findViewById(R.id.enter_referText);
		delete = (Button) findViewById(R.id.delete_button);
		refer = (Button) findViewById(R.id.refr_button);
		scrolllistLayout = (ScrollView) findViewById(R.id.scrolllistLayout);
		enterButton = (RelativeLayout) findViewById(R.id.enterButton);
		contactButton = (RelativeLayout) findViewById(R.id.contactButton);
		listLayout = (TableLayout) findViewById(R.id.tableList);
		setScreenDetails();
		setEnterEmailAction();
		setDeleteButtonAction();
		setContactButtonAction();
		setEnterButtonAction();
		setRefferButtonAction();

	}

	private void setEnterEmailAction() {
		try {
			emailEnter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						keyBoard.showSoftInputFromInputMethod(
								getCurrentFocus().getWindowToken(), 0);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends only when CheckConnectivity reports a connection; otherwise only its message is shown
	 * and the list is kept.
	 */
	private void setRefferButtonAction() {
		refer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewParam) {
				hideKeyBoard();
				CheckConnectivity check = new CheckConnectivity();
				if (check.checkNow(instance)) {
					refferSelectedContacts();
				} else {
					check.connectivityMessage(TabViewGroupActivityReferrals.getCurrentContext());
				}
			}
		});
	}

	/**
	 * Collects every listed address, not only ticked ones, then removes them all from the screen
	 * before sending.
	 */
	private void refferSelectedContacts() {
		datalist.clear();
		for (int i = 0; i < storedDisplayList.size(); i++) {
			MyReferralsdto myReferalsdto = new MyReferralsdto();
			myReferalsdto = storedDisplayList.get(i);
			String email = myReferalsdto.getEmailList();
			datalist.add(email);
		}
		// Every address in datalist is in storedDisplayList, so this empties the list and hides
		// the list, delete and refer views.
		deleteFromList(datalist);
		// Saved in a field so the result dialog can compare the server's success count against it,
		// e.g. 5 sent and 3 accepted shows the partial message with 2 remaining.
		datacount = datalist.size();
		if (datacount > 0) {
			sendDataToReffer();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(TabViewGroupActivityReferrals.getCurrentContext()).setMessage(
					"Please select the Email address.").setPositiveButton("OK", null);
			alert.show();
			boolean referSelectedContactFlag = false;
			displayListItem(storedDisplayList, referSelectedContactFlag);
			refer.setEnabled(true);

		}
	}

	/**
	 * Runs the network call off the UI thread; the progress dialog uses the parent activity
	 * because this one is embedded in a tab.
	 */
	private void sendDataToReffer() {
		progressdialog = ProgressDialog.show(getParent(), "", "Sending...");

		Thread myThread = new Thread() {
			public void run() {
				try {
					ReferContacts referContacts = new ReferContacts();
					// The returned value is the number of addresses the server accepted.
					returnsuccessCount = referContacts.referContacts(0, datalist);
					// Dialogs must be created on the UI thread, so the result is posted back with
					// runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							showDialoge(returnsuccessCount, datacount);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					new CheckConnectivity().connectivityMessage(TabViewGroupActivityReferrals.getCurrentContext());
				}
				// Reached on success and on failure, so the progress dialog is dismissed either
				// way unless onDestroy has cleared the field.
				if (progressdialog != null)
					progressdialog.dismiss();
			}
		};
		myThread.start();
	}

	private void setEnterButtonAction() {
		try {
			enterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (emailEnter.getText().length() == 0) {
						displayNothingEnterd();
					} else {
						checkEnterdMail();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkEnterdMail() {
		String enterdMail = emailEnter.getText().toString().trim();
		if (eMailValidation(enterdMail)) {
			enterdMailList(enterdMail);
			emailEnter.setText("");
		} else {
			displayForValidMailMessage();
		}
	}

	/**
	 * After OK, focus returns to the input and the keyboard is forced open so the user can correct
	 * the address.
	 */
	private void displayForValidMailMessage() {
		AlertDialog.Builder alert = new AlertDialog.Builder(TabViewGroupActivityReferrals.getCurrentContext()).setMessage(
				"Please enter a valid address.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				emailEnter.requestFocus();
				if (keyBoard != null) {
					keyBoard.toggleSoftInput(0, 0);
					keyBoard.showSoftInput(emailEnter, InputMethodManager.SHOW_FORCED);
				}
			}
		});
		alert.show();
	}

	private void displayNothingEnterd() {
		AlertDialog.Builder alert = new AlertDialog.Builder(TabViewGroupActivityReferrals.getCurrentContext()).setMessage(
				"Please enter the Email address.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				emailEnter.requestFocus();
				if (keyBoard != null) {
					keyBoard.toggleSoftInput(0, 0);
					keyBoard.showSoftInput(emailEnter, InputMethodManager.SHOW_FORCED);
				}
			}
		});
		alert.show();
	}

	/**
	 * Opens the contacts picker as a child of the tab group, asking for READ_CONTACTS first when
	 * it is not yet granted.
	 */
	private void setContactButtonAction() {
		contactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewParam) {
				if (showContactsPermissionsAlert()) {
					hideKeyBoard();
					Intent intent = new Intent(getParent(), MyReferralEmailAddress.class);
					((TabGroupActivity) getParent()).startChildActivity("Referral Email Address", intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
				} else {
					showContactPermissionReq();
				}
			}
		});
	}

	private boolean showContactsPermissionsAlert() {
		// Below API 23 permissions are granted at install time, so the check short-circuits to
		// true there.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void showContactPermissionReq() {
		requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
				REQUEST_PERMISSION_CONTACTS);
	}

	/**
	 * Only a grant for the contacts request opens the picker; a denial or any other request code
	 * does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSION_CONTACTS:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Permission is checked again against the application context before the
					// picker is started.
					int result_access_contacts = ContextCompat.checkSelfPermission(IdeaShiftersApplication.getAppContext(), Manifest.permission.READ_CONTACTS);
					if (result_access_contacts == PackageManager.PERMISSION_GRANTED) {

						hideKeyBoard();
						Intent intent = new Intent(getParent(), MyReferralEmailAddress.class);
						((TabGroupActivity) getParent()).startChildActivity("Referral Email Address", intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
					}
				}
				break;
			default:
				break;
		}
	}

	protected void hideKeyBoard() {
		if (keyBoard != null)
			keyBoard.hideSoftInputFromWindow(emailEnter.getWindowToken(), 0);
	}

	private void setDeleteButtonAction() {
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyBoard();
				deleteContacts();
			}
		});
	}

	/**
	 * The list, delete and refer views start hidden and are shown by displayListItem once at least
	 * one address exists.
	 */
	private void setScreenDetails() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
		TextView head = (TextView) findViewById(R.id.atitle);
		head.setTypeface(tf, Typeface.BOLD);
		head.setTextSize(AppConstants.HEADFONTSIZE);
		TextView referText = (TextView) findViewById(R.id.rfer_textView);
		referText.setTypeface(tf);
		referText.setTextSize(AppConstants.TEXTFONTSIZE);
		referText.setGravity(Gravity.CENTER);
		TextView refercont = (TextView) findViewById(R.id.contact_referText);
		refercont.setTypeface(tf, Typeface.BOLD);
		refercont.setTextSize(AppConstants.TEXTFONTSIZE);
		TextView referenter = (TextView) findViewById(R.id.enter_referText);
		referenter.setTypeface(tf, Typeface.BOLD);
		referenter.setTextSize(AppConstants.TEXTFONTSIZE);
		scrolllistLayout.setVisibility(View.INVISIBLE);
		delete.setVisibility(View.INVISIBLE);
		refer.setVisibility(View.INVISIBLE);
	}

	/**
	 * The InputMethodManager is fetched again on every resume before the shared list is read.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		keyBoard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		emailEnter.clearFocus();
		ArrayList<MyReferralsdto> shareddisplayList = new ArrayList<MyReferralsdto>();
		shareddisplayList = getSharedListFromReferral();
		// The static flag marks a fresh pick from the contacts screen; resetting it stops the same
		// shared list from being merged again on the next resume.
		if (shareddisplayList.size() > 0 && MyReferralEmailAddress.flag == true) {
			MyReferralEmailAddress.flag = false;
			AddContactsToDisplay(shareddisplayList);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The send thread dismisses the dialog only when this field is non-null, so after onDestroy
		// it skips the dismiss.
		progressdialog = null;
	}

	/**
	 * Asks for confirmation before removing the ticked addresses; show() does not block, so the
	 * rows are rebuilt before the user answers.
	 */
	protected void deleteContacts() {
		boolean deleteflag = true;
		// With the flag true, displayListItem clears the table without re-adding rows and returns
		// the live checkedlistItems list.
		datalist = displayListItem(storedDisplayList, deleteflag);
		if (datalist.size() > 0) {
			AlertDialog.Builder alert = new AlertDialog.Builder(TabViewGroupActivityReferrals.getCurrentContext());
			alert.setMessage("Are you sure to delete?");
			// The positive button is labelled "No" and the negative "Yes"; both paths clear the
			// selection and hide delete.
			alert.setPositiveButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					datalist.clear();
					delete.setVisibility(View.INVISIBLE);
				}
			});
			alert.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// datalist is checkedlistItems here, so only ticked addresses are removed
					// before the list is redrawn.
					deleteFromList(datalist);
					datalist.clear();
					delete.setVisibility(View.INVISIBLE);
				}
			});
			// Back or a tap outside the dialog clears the selection as "No" does.
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					datalist.clear();
					delete.setVisibility(View.INVISIBLE);
				}
			});
			alert.show();
			deleteflag = false;
			// Rebuilds the rows cleared above; the new checkboxes start unticked while
			// checkedlistItems still holds the selection until the dialog is answered.
			displayListItem(storedDisplayList, deleteflag);

		}
	}

	/**
	 * Merges picked contacts ahead of the existing ones: with picked [c, a] and stored [a, b], the
	 * set becomes [c, a, b].
	 */
	private void AddContactsToDisplay(ArrayList<MyReferralsdto> shareddisplayList) {
		ArrayList<String> emailList = new ArrayList<String>();
		// A LinkedHashSet keeps first-seen order while dropping repeats; it starts empty because
		// emailList is empty.
		HashSet<String> cleanEmailList = new LinkedHashSet<String>(emailList);
		for (int i = 0; i < shareddisplayList.size(); i++) {
			MyReferralsdto myReferalsdto = new MyReferralsdto();
			myReferalsdto = shareddisplayList.get(i);
			String eMail = myReferalsdto.getEmailList();
			cleanEmailList.add(eMail);
		}
		// Clears only the local list deserialized in onResume.
		shareddisplayList.clear();
		for (int i = 0; i < storedDisplayList.size(); i++) {
			MyReferralsdto myReferalsdto = new MyReferralsdto();
			myReferalsdto = storedDisplayList.get(i);
			String eMail = myReferalsdto.getEmailList();
			cleanEmailList.add(eMail);

		}
		storedDisplayList.clear();
		emailList.addAll(cleanEmailList);
		for (int i = 0; i < emailList.size(); i++) {
			MyReferralsdto stordObj = new MyReferralsdto();
			String eMail = emailList.get(i);
			stordObj.setEmailList(eMail);
			storedDisplayList.add(stordObj);
		}
		boolean displayFlag = false;
		displayListItem(storedDisplayList, displayFlag);
	}


	/**
	 * The parameter hides the datalist field; each ticked address removes the matching stored
	 * entry by index.
	 */
	protected void deleteFromList(ArrayList<String> datalist) {
		MyReferralsdto enterData = new MyReferralsdto();
		for (int i = 0; i < datalist.size(); i++) {
			String chekedItem = datalist.get(i);
			for (int j = 0; j < storedDisplayList.size(); j++) {
				enterData = storedDisplayList.get(j);
				String listItem = enterData.getEmailList();
				if (listItem.equals(chekedItem)) {
					// Removing at j shifts the next entry into slot j, which the loop then skips;
					// this is harmless only because stored addresses are unique.
					storedDisplayList.remove(j);
				}
			}
		}
		boolean deleteListFlag = false;
		displayListItem(storedDisplayList, deleteListFlag);
	}


	/**
	 * The new address goes in first, so it lands at the top: entering b with stored [a, b] yields
	 * [b, a].
	 */
	protected void enterdMailList(String enterdMail) {
		ArrayList<String> emailList = new ArrayList<String>();
		HashSet<String> cleanEmailList = new LinkedHashSet<String>(emailList);
		cleanEmailList.add(enterdMail);
		for (int i = 0; i < storedDisplayList.size(); i++) {
			MyReferralsdto myReferalsdto = new MyReferralsdto();
			myReferalsdto = storedDisplayList.get(i);
			String storedEmail = myReferalsdto.getEmailList();
			cleanEmailList.add(storedEmail);

		}
		storedDisplayList.clear();
		emailList.addAll(cleanEmailList);
		for (int i = 0; i < emailList.size(); i++) {
			MyReferralsdto cleanedData = new MyReferralsdto();
			String eMail = emailList.get(i);
			cleanedData.setEmailList(eMail);
			storedDisplayList.add(cleanedData);
		}
		boolean enterMailFlag = false;
		displayListItem(storedDisplayList, enterMailFlag);
	}

	/**
	 * Reads the list the contacts screen saved under sharedList/sharedCheckedList.
	 */
	private ArrayList<MyReferralsdto> getSharedListFromReferral() {
		ArrayList<MyReferralsdto> sharedList = new ArrayList<MyReferralsdto>();
		SharedPreferences prefs = getBaseContext().getSharedPreferences("sharedList", Context.MODE_PRIVATE);
		try {
			// A missing key deserializes the serialized empty list, giving an empty result; on
			// IOException or ClassNotFoundException the empty list from above is returned.
			sharedList = (ArrayList<MyReferralsdto>) ObjectSerializer.deserialize(prefs.getString("sharedCheckedList",
					ObjectSerializer.serialize(new ArrayList<MyReferralsdto>())));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return sharedList;
	}

	/**
	 * Chooses one of three messages: all accepted, some accepted, or none accepted with something
	 * sent.
	 */
	private void showDialoge(int successCount, int count) {
		if (successCount == count) {
			AlertDialog.Builder alert = new AlertDialog.Builder(TabViewGroupActivityReferrals.getCurrentContext());
			alert.setMessage("Thank You! We have sent your referral invitations.");
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					emailEnter.setText("");
				}
			});
			alert.show();
		} else if (successCount > 0 && successCount < count) {
			// For example count 4 and successCount 1 gives remain 3 in the message.
			int remain = count - successCount;
			AlertDialog.Builder alert = new AlertDialog.Builder(TabViewGroupActivityReferrals.getCurrentContext());
			alert.setMessage("Your (" +successCount+ ") referral(s) have been submitted successfully. Either the "+remain+" Email IDs are already registered or they are not formatted correctly.");
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					emailEnter.setText("");
				}
			});
			alert.show();
		}else if(successCount == 0 && count > 0){
			AlertDialog.Builder alert = new AlertDialog.Builder(TabViewGroupActivityReferrals.getCurrentContext());
			alert.setMessage("None of the Email IDs have been referred. Either the Email IDs are already registered or they are not formatted correctly.");
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					emailEnter.setText("");
				}
			});
			alert.show();
		}
		// Runs whatever the outcome, including counts that match no branch and show no dialog.
		refer.setEnabled(true);
	}


	/**
	 * When flag is false, redraws one checkbox row per address; when flag is true, no rows are
	 * added. Either way it returns checkedlistItems itself, not a copy.
	 */
	protected ArrayList<String> displayListItem(ArrayList<MyReferralsdto> displayList, boolean flag) {
		if (displayList.size() > 0) {
			// The table is cleared whenever the list is non-empty, even when flag is true and
			// nothing is re-added.
			listLayout.removeAllViews();
			scrolllistLayout.setVisibility(View.VISIBLE);
			refer.setVisibility(View.VISIBLE);
		}else{
			scrolllistLayout.setVisibility(View.INVISIBLE);
			delete.setVisibility(View.INVISIBLE);
			refer.setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < displayList.size(); i++) {
			TableRow tablerow = new TableRow(this);
			final CheckBox checkBox = new CheckBox(this);
			MyReferralsdto selObj = new MyReferralsdto();
			selObj = displayList.get(i);
			String email = selObj.getEmailList();
			checkBox.setTextColor(Color.BLACK);
			checkBox.setText(email);
			// Checkboxes built while flag is true are never attached, so their listeners never
			// fire.
			if (!flag) {
				tablerow.addView(checkBox);
				listLayout.addView(tablerow);
			}
			// Keeps checkedlistItems in step with the box and shows delete only while at least one
			// address is ticked.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (checkBox.isChecked()) {
						String checkedItems = checkBox.getText().toString();
						checkedlistItems.add(checkedItems);
					}
					if (!checkBox.isChecked()) {
						String uncheckedItems = checkBox.getText().toString();
						checkedlistItems.remove(uncheckedItems);
					}
					if (checkedlistItems.size() > 0) {
						delete.setVisibility(View.VISIBLE);
					} else
						delete.setVisibility(View.INVISIBLE);
				}
			});
		}
		return checkedlistItems;
	}


	private boolean eMailValidation(String emailstring) {
		Pattern emailPattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher emailMatcher = emailPattern.matcher(emailstring);
		return emailMatcher.matches();
	}
}

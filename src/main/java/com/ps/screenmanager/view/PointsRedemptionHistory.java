/*
 * Lists the user's points redemption history from local storage and, on opening, refreshes it from
 * the server if the last refresh is at least an hour old; the refresh button also refreshes on
 * demand. onCreate shows the stored rows, then setPointRefreshTime compares the saved
 * historyRefreshTimeStamp with now and either starts RefreshRedempnHistory or toasts the last
 * update time. That task loads the list in the background, replaces the stored table with it, and
 * then shows the list or the empty layout on the UI thread. The task and the UI methods share the
 * list field and isRecordAvail.
 */
package com.ps.screenmanager.view;

import android.app.ListActivity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.RedemptionHistorydto;
import com.ps.screenmanager.service.RedemptionHistoryLoad;
import com.ps.screenmanager.util.PreferencesUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Locale;

public class PointsRedemptionHistory extends ListActivity {
	private ArrayList<RedemptionHistorydto> redmptnHstryDataList;
	private RedemptionHistoryLoad redmLoad;
	/**
	 * Set false by loadRedmHistoryTables when the server returns nothing, and reset to true before
	 * each refresh so an earlier empty result does not hide new rows.
	 */
	private boolean isRecordAvail = true;
	private boolean netStatus;
	private PreferencesUtil preferencesUtil;
	private CheckConnectivity check;
	private PointsRedemptionHistory instance;
	private Button backbutton;
	private ImageButton refreshButton;
	private ProgressBar progress;
	private StorageHelper redumptionHistoryHelper;
	private RelativeLayout surveylistlayout;
	private RelativeLayout nosurveylayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pointsredemption);
		surveylistlayout = (RelativeLayout) findViewById(R.id.surveylistLayout);
		nosurveylayout = (RelativeLayout) findViewById(R.id.nosurveyLayout);
		backbutton = (Button) findViewById(R.id.bk_button);
		refreshButton = (ImageButton) findViewById(R.id.refresh_button);
		progress = (ProgressBar) findViewById(R.id.progress_bar);

		instance = this;
		preferencesUtil = new PreferencesUtil(instance);

		check = new CheckConnectivity();

		redmLoad = new RedemptionHistoryLoad();
		redmptnHstryDataList = new ArrayList<RedemptionHistorydto>();
		redumptionHistoryHelper = new StorageHelper(getApplicationContext());

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/DroidSans.ttf");
		TextView head = (TextView) findViewById(R.id.atitle);
		head.setTypeface(tf, Typeface.BOLD);
		head.setTextSize(AppConstants.HEADFONTSIZE);

		Calendar currentTime = GregorianCalendar.getInstance(Locale.US);
		// The timestamp is taken once here, so every later refresh click stores this same creation
		// time, not the click time.
		setRefreshButtonAction(currentTime.getTimeInMillis(), "PointsRedemptionHistory");

		setHistoryView();
		setBackBtnAction();
		setPointRefreshTime();
	}

	private void setPointRefreshTime() {
		String timetamp = preferencesUtil
				.retrieveDataFromPref("historyRefreshTimeStamp");
		Calendar currentCalendarTime = GregorianCalendar.getInstance(Locale.US);
		long currentTime = currentCalendarTime.getTimeInMillis();

		// A missing or empty timestamp counts as never refreshed: now is saved and a refresh
		// starts. If the saved value is t, opening at t + 3,599,999 ms shows the toast, while t +
		// 3,600,000 ms saves now and refreshes.
		if (timetamp != null && timetamp.length() > 0) {
			// A stored value that is not a number makes parseLong throw NumberFormatException.
			long pastTimeStamp = Long.parseLong(timetamp);
			if (compareTime(currentTime, pastTimeStamp)) {
				// Here we refresh the data
				preferencesUtil.saveDatatoPref("historyRefreshTimeStamp", ""
						+ currentTime);
				// The new timestamp is saved before startRefreshAction checks the network, so it
				// is updated even when the device is offline.
				startRefreshAction();
			} else {
				Date date = new Date(pastTimeStamp);
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				String dateFormatted = formatter.format(date);
				Toast.makeText(this,
						"The data has been updated on " + dateFormatted,
						Toast.LENGTH_LONG).show();
				setHistoryView();
			}
		} else {
			preferencesUtil.saveDatatoPref("historyRefreshTimeStamp", ""
					+ currentTime);
			startRefreshAction();
		}
	}

	private void startRefreshAction() {
		// When offline, only the connectivity message is shown, and the list already on screen
		// stays.
		netStatus = check.checkNow(getBaseContext());
		if (netStatus) {
			isRecordAvail = true;
			new RefreshRedempnHistory().execute();
		} else {
			check.connectivityMessage(instance);
		}
	}

	private void insertintoDb(long time, String screen) {
		redumptionHistoryHelper.insertTimeandActivity(time, screen);
		redumptionHistoryHelper.close();
	}

	private boolean needRefresh(long currentTime, long prevTime) {
		boolean isNeeded = false;
		if (prevTime == 0) {
			isNeeded = true;
		} else {
			Calendar currentTimeCal = GregorianCalendar.getInstance(Locale.US);
			isNeeded = compareTime(currentTimeCal.getTimeInMillis(), prevTime);
		}
		return isNeeded;
	}

	private boolean compareTime(long currentTime, long prevTime) {
		boolean isGreater = false;
		// True when at least one hour has passed; a prevTime in the future gives a negative
		// difference and so false.
		if ((currentTime - prevTime) >= getMilliSecondOfHour(1)) {
			isGreater = true;
		}
		return isGreater;
	}

	private long getMilliSecondOfHour(int hour) {
		// For example, 1 hour = 1 * 60 * 60 * 1000 = 3,600,000 ms; the int arithmetic stays in
		// range up to about 596 hours.
		return hour * 60 * 60 * 1000;
	}

	private void setRefreshButtonAction(final Long time,
			final String screenName) {
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netStatus = check.checkNow(instance);
				if (netStatus) {
					isRecordAvail = true;
					new RefreshRedempnHistory().execute();
					// The task runs asynchronously, so this update happens while the refresh may
					// still be in progress.
					redumptionHistoryHelper.updateTimeandScreen(time, screenName);
					redumptionHistoryHelper.close();
				} else {
					check.connectivityMessage(instance);
				}

			}
		});
	}

	private void setBackBtnAction() {
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewParam) {
				overridePendingTransition(R.anim.left_to_right,
						R.anim.right_to_left);
				finish();
			}
		});
	}

	private void setHistoryView() {
		// Shows whatever the local table holds; an empty table switches to the no-records layout.
		redmptnHstryDataList = redumptionHistoryHelper.getRedemptionHistory();
		if (redmptnHstryDataList.size() > 0) {
			displayPointsRedumption(redmptnHstryDataList);
		} else {
			noMessageView();
		}
	}

	private void loadRedmHistoryTables() {
		// Runs on the background thread from RefreshRedempnHistory and replaces the list field.
		// The stored table is cleared in both branches, so an empty server result also empties
		// local history.
		redmptnHstryDataList = redmLoad
				.loadRedumptionHistory(getApplicationContext());
		if (redmptnHstryDataList.size() > 0) {
			redumptionHistoryHelper.clearAllRedemptionHistory();
			redumptionHistoryHelper.insertRHByList(redmptnHstryDataList);
			redumptionHistoryHelper.close();
		} else {
			isRecordAvail = false;
			redumptionHistoryHelper.clearAllRedemptionHistory();
			redumptionHistoryHelper.close();
		}
	}

	public void noMessageView() {
		nosurveylayout.setVisibility(View.VISIBLE);
		surveylistlayout.setVisibility(View.INVISIBLE);
	}

	private void displayPointsRedumption(
			ArrayList<RedemptionHistorydto> redmptnHstrydatalist) {
		nosurveylayout.setVisibility(View.INVISIBLE);
		surveylistlayout.setVisibility(View.VISIBLE);
		// Reverses, in place, the list held in the field, not the parameter, so rows appear in the
		// opposite order to the loaded list; the adapter then shows that same list.
		Collections.reverse(redmptnHstryDataList);
		PointsRedemptionArrayAdapter pointsredemption = new PointsRedemptionArrayAdapter(
				getBaseContext(), R.layout.pointsredemption_item,
				redmptnHstryDataList);
		setListAdapter(pointsredemption);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}

	private class RefreshRedempnHistory extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... params) {
			// Does the network load and database writes off the UI thread; the outcome is passed
			// through fields, not through the return value.
			loadRedmHistoryTables();
			return "";
		}
		@Override
		protected void onPreExecute() {
			// The progress bar replaces the refresh button while loading, so the hidden button
			// cannot be tapped again until onPostExecute restores it.
			progress.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.INVISIBLE);
		}
		@Override
		protected void onPostExecute(Object o) {
			// isRecordAvail tells whether the server returned any rows on this refresh.
			if (isRecordAvail) {
				displayPointsRedumption(redmptnHstryDataList);
			} else {
				noMessageView();
			}
			progress.setVisibility(View.INVISIBLE);
			refreshButton.setVisibility(View.VISIBLE);
		}
	}
}

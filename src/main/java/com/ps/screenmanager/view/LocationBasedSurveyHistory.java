/*
 * Shows the user's location based survey history as a list and keeps a local copy of it in step
 * with the server. On create it shows any rows already stored through StorageHelper, then checks
 * the stored sync time for this screen. If no time is stored, or the stored one is at least an
 * hour old, and the network is up, it starts LongOperation. LongOperation fetches the history on a
 * background thread, replaces the stored rows and hands the list back to the UI thread to display.
 * The refresh button starts the same load on demand, and tapping a row opens the details of that
 * item.
 */
package com.ps.screenmanager.view;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.ScreenManager;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.LbsHistorydto;
import com.ps.screenmanager.service.LbsHistoryLoad;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Locale;

/* This is the location based survey history screen which displayed all the location based surveys points redeemed status */
public class LocationBasedSurveyHistory extends ListActivity {

	private ArrayList<LbsHistorydto> surveyHistorydatalist;
	private Button backbutton;
	private LocationBasedSurveyHistory instance;

	private boolean netStatus;

	private CheckConnectivity check;
	private StorageHelper LBSHistoryHelper;
	private LbsHistoryLoad LBShistoryLoad;
	private ImageButton refresh;
	private ProgressBar progress;
	private RelativeLayout surveylistlayout, nosurveylayout;

	/**
	 * Reset to true before each load and set to false by LoadAllTables when the server returns
	 * nothing; onPostExecute reads it to choose the list or the empty view.
	 */
	private boolean isRecordAvail = true;

	SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationbasedsurvy);
		progress = (ProgressBar) findViewById(R.id.progress_bar);
		backbutton = (Button) findViewById(R.id.bk_button);
		
		refresh = (ImageButton) findViewById(R.id.refresh_button);
		surveylistlayout = (RelativeLayout) findViewById(R.id.surveylistLayout);
		nosurveylayout = (RelativeLayout) findViewById(R.id.nosurveyLayout);

		instance = this;

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		check = new CheckConnectivity();

		LBSHistoryHelper = new StorageHelper(getApplicationContext());
		LBShistoryLoad = new LbsHistoryLoad(this);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/DroidSans.ttf");
		TextView head = (TextView) findViewById(R.id.atitle);
		head.setTypeface(tf, Typeface.BOLD);
		head.setTextSize(AppConstants.HEADFONTSIZE);

		TextView view = (TextView) findViewById(R.id.name);
		setHistoryToView();
		setBackBtnAction();

		// A tap on refresh records the time of that tap.
		setRefreshButtonAction("LocationBasedSurveyHistory");
	}

	private void setTime(String screen) {
		// The cursor's first column holds the last sync time for this screen in milliseconds,
		// stored as text.
		Cursor timeValue = LBSHistoryHelper.getTimeandScreen(screen);

		Calendar currentTime = GregorianCalendar.getInstance(Locale.US);

		timeValue.moveToFirst();
		long time_in_milliseconds = 0;

		// No stored time means this screen has never synced: the current time is stored now and
		// time_in_milliseconds stays 0, so needRefresh below returns true and a load starts.
		if (timeValue.getCount() == 0) {

			Toast.makeText(this, "The data is synchronizing", Toast.LENGTH_LONG)
					.show();
			insertintoDb(currentTime.getTimeInMillis(), screen);
		}

		else {
			time_in_milliseconds = Long.parseLong(timeValue.getString(0));
		}

		timeValue.close();

		// Example: stored time 10:00 and now 10:30 differ by 30 minutes, less than an hour, so no
		// load runs and the toast reports 10:00; at 11:00 or later a load starts if the network is
		// up.
		if (needRefresh(currentTime.getTimeInMillis(), time_in_milliseconds)) {

			netStatus = check.checkNow(instance);

			if (netStatus) {

				isRecordAvail = true;

				new LongOperation().execute("");

			} else {

				check.connectivityMessage(instance);

			}
		} else {

			Date date = new Date(time_in_milliseconds);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String dateFormatted = formatter.format(date);
			Toast.makeText(this,
					"The data has been updated on " + dateFormatted,
					Toast.LENGTH_LONG).show();
		}

	}

	private void insertintoDb(long time, String screen) {
		LBSHistoryHelper.insertTimeandActivity(time, screen);
		LBSHistoryHelper.close();
	}

	/* Refresh is needed when no sync time is stored or the last sync is at least an hour old */
	private boolean needRefresh(long currentTime, long prevTime) {

		boolean result = false;

		if (prevTime == 0) {
			result = true;

		} else {

			Calendar currentTimeCal = GregorianCalendar.getInstance(Locale.US);
			result = compareTime(currentTimeCal.getTimeInMillis(), prevTime);
		}
		return result;
	}

	private boolean compareTime(long currentTime, long prevTime) {
		// Example: prevTime 1,000,000 and now 4,600,000 differ by exactly 3,600,000 ms, which
		// counts as an hour, so a refresh is due.
		return (currentTime - prevTime) >= getMilliSecondOfHour(1);
	}

	private long getMilliSecondOfHour(int hours) {
		// One hour gives 1 * 60 * 60 * 1000 = 3,600,000 ms.
		return hours * 60 * 60 * 1000;
	}

	private void setRefreshButtonAction(final String screenName) {
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				netStatus = check.checkNow(instance);

				if (netStatus) {

					// Set back to true so that an earlier empty load does not make this one show
					// the empty view.
					isRecordAvail = true;
					new LongOperation().execute("");
					LBSHistoryHelper.updateTimeandScreen(GregorianCalendar.getInstance(Locale.US).getTimeInMillis(), screenName);
					LBSHistoryHelper.close();

				} else {
					check.connectivityMessage(instance);
				}

			}

		});

	}

	private void setBackBtnAction() {
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewParam) {
				overridePendingTransition(R.anim.left_to_right,
						R.anim.right_to_left);
				finish();
			}
		});
	}

	private void setHistoryToView() {

		surveyHistorydatalist = new ArrayList<LbsHistorydto>();

		// here lies db operation
		surveyHistorydatalist = LBSHistoryHelper.getLbsHistoryData();
		// Stored rows are shown straight away, before any network load, so the list is not blank
		// while a sync is decided or running.
		if (surveyHistorydatalist.size() > 0) {

			displayLBSHistory(surveyHistorydatalist);

		}
		setTime("LocationBasedSurveyHistory");
		
	}

	private class LongOperation extends AsyncTask<String, Void, Object> {

		/**
		 * Runs LoadAllTables on a background thread; its list, possibly empty, comes back to
		 * onPostExecute on the UI thread.
		 */
		protected Object doInBackground(String... params) {
			return LoadAllTables();
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The refresh button is hidden for the length of the load, so it cannot start a second
			// load until onPostExecute shows it again.
			refresh.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);

		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			progress.setVisibility(View.INVISIBLE);
			refresh.setVisibility(View.VISIBLE);
			// The loaded list replaces the shown one here, on the UI thread, so a row tapped during
			// the reload still reads the list on screen.
			surveyHistorydatalist = (ArrayList<LbsHistorydto>) result;

			// isRecordAvail was written by LoadAllTables on the background thread; when the server
			// returned no rows the empty layout is shown instead of the list.
			if (isRecordAvail) {
				displayLBSHistory(surveyHistorydatalist);

			} else {
				displayNoSurveyView();
			}
		}

	}

	private ArrayList<LbsHistorydto> LoadAllTables() {

		String seckeyvalue = preferences.getString("mPortalSessionKey", "");

		ArrayList<LbsHistorydto> loadedList = LBShistoryLoad.loadLBSHistory(
				getApplicationContext(), seckeyvalue);

		// A non-empty result replaces the stored history completely, so the next visit first shows
		// exactly what the server last sent; an empty result clears the store and marks that no
		// records are available.
		if (loadedList.size() > 0) {

			LBSHistoryHelper.clearAllLbsHistory();
			LBSHistoryHelper.insertLbsHistoryByList(loadedList);
			LBSHistoryHelper.close();

		} else {
			isRecordAvail = false;
			LBSHistoryHelper.clearAllLbsHistory();
			LBSHistoryHelper.close();
		}
		return loadedList;
	}

	public void displayNoSurveyView() {
		nosurveylayout.setVisibility(View.VISIBLE);
		surveylistlayout.setVisibility(View.INVISIBLE);

	}

	private void displayLBSHistory(
			ArrayList<LbsHistorydto> surveyHistorydatalist) {

		nosurveylayout.setVisibility(View.INVISIBLE);
		surveylistlayout.setVisibility(View.VISIBLE);

		// The list is reversed in place, so the field that onListItemClick reads has the same
		// order as the adapter. Example: stored rows A, B, C appear as C, B, A, and tapping the
		// first row opens C.
		Collections.reverse(surveyHistorydatalist);

		LBSHistoryAdapter surveyhstry = new LBSHistoryAdapter(getBaseContext(),
				R.layout.locationbased_item, surveyHistorydatalist);
		setListAdapter(surveyhstry);
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		LbsHistorydto pointsredemtion = surveyHistorydatalist.get(position);

		ScreenManager.toLBSHistoryDetails(this, pointsredemtion);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

	}

}

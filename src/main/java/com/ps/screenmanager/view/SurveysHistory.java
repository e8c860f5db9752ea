/*
 * Lists the user's survey history from local storage and refreshes it from a web service at most
 * once an hour, unless the refresh button forces a reload. onCreate first shows the stored rows,
 * then checks the stored last-sync time for the "SurveysHistory" screen. If no time is stored or
 * it is at least an hour old, and the device is online, LongOperation loads the history in the
 * background. The task replaces the stored rows and shows either the list or the no-record view.
 * isRecordAvail and NormalSurveyHistorydatalist carry the result from the task back to the UI
 * thread. Tapping a row opens that entry's detail screen.
 */
package com.ps.screenmanager.view;

import android.app.ListActivity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.ps.screenmanager.dto.NormalSurveyHistorydto;
import com.ps.screenmanager.service.NormalSurveyHistoryLoad;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class SurveysHistory extends ListActivity {
	private SurveysHistory instance;

	private CheckConnectivity check;
	private boolean netStatus;
	private NormalSurveyHistoryLoad normSurveysHistory;
	private StorageHelper surveyHistoryHelper;
	/**
	 * Holds the rows the list adapter shows; onListItemClick indexes into it.
	 */
	private ArrayList<NormalSurveyHistorydto> NormalSurveyHistorydatalist;
	private boolean isRecordAvail = true; // False when the loaded history is
											// empty, so the no record view
											// is shown.
	private RelativeLayout nosurveylayout;
	private RelativeLayout surveylistlayout;
	private Button backbutton;
	private ImageButton refresh;
	private ProgressBar progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.surveyhistory);
		Log.d("...............", "survey history");

		instance = this;
		check = new CheckConnectivity();
		normSurveysHistory = new NormalSurveyHistoryLoad();
		surveyHistoryHelper = new StorageHelper(getApplicationContext());

		NormalSurveyHistorydatalist = new ArrayList<NormalSurveyHistorydto>();

		Typeface tf = Typeface.createFromAsset(this.getAssets(),
				"fonts/DroidSans.ttf");

		surveylistlayout = (RelativeLayout) findViewById(R.id.surveylistLayout);
		nosurveylayout = (RelativeLayout) findViewById(R.id.nosurveyLayout);
		backbutton = (Button) findViewById(R.id.bk_button);

		refresh = (ImageButton) findViewById(R.id.refresh_button);
		progress = (ProgressBar) findViewById(R.id.refresh_bar);

		TextView head = (TextView) findViewById(R.id.atitle);
		head.setTypeface(tf, Typeface.BOLD);
		head.setTextSize(AppConstants.HEADFONTSIZE);
		TextView view = (TextView) findViewById(R.id.name);

		// Stored rows are shown before the refresh check, so they appear at once even when a
		// reload follows.
		setHistoryToView();
		setBackButtonAction();
		// A tap on refresh records the time of that tap.
		setRefreshButtonAction("SurveysHistory");
	}

	/**
	 * Reads the last sync time stored for the screen. With no row, it stores the current time and
	 * leaves time_in_milliseconds at 0, which needRefresh treats as a forced refresh. Otherwise
	 * the stored string is parsed as milliseconds.
	 */
	private void setSurveyHistoryTime(String screen) {
		long time_in_milliseconds = 0;
		Cursor timeValue = surveyHistoryHelper.getTimeandScreen(screen);
		Calendar currentTime = GregorianCalendar.getInstance(Locale.US);
		// On an empty cursor moveToFirst just returns false, and getString is reached only when
		// the count is not zero.
		timeValue.moveToFirst();
		if (timeValue.getCount() == 0) {

			Toast.makeText(this, "The data is synchronizing",
					Toast.LENGTH_LONG).show();
			insertintoDb(currentTime.getTimeInMillis(), screen);
		} else {
			time_in_milliseconds = Long.parseLong(timeValue.getString(0));
		}

		timeValue.close();

		// Example: stored 1,000,000 and now 4,599,999 differ by 3,599,999 ms, one short of an
		// hour, so only the last update time is shown. At 4,600,000 the reload starts.
		if (needRefresh(currentTime.getTimeInMillis(), time_in_milliseconds)) {
			/* Network check */
			netStatus = check.checkNow(getBaseContext());
			netStatus = check.checkNow(instance);
			if (netStatus == true) {
				isRecordAvail = true;
				new LongOperation().execute("");
				// The sync time is written when the task starts, not when it ends, so the next
				// automatic refresh is an hour away even if the load comes back empty.
				surveyHistoryHelper.updateTimeandScreen(
						currentTime.getTimeInMillis(), screen);

			} else {

				// Offline, the stored list stays on screen and the sync time is left alone, so the
				// next visit checks again.
				check.connectivityMessage(instance);
			}
		} else {

			// java.sql.Date is used here only as a Date for formatting; the formatter uses the
			// default locale and time zone.
			Date date = new Date(time_in_milliseconds);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			String dateFormatted = formatter.format(date);
			Toast.makeText(this,
					"The data has been updated on " + dateFormatted,
					Toast.LENGTH_LONG).show();

		}

	}

	private void insertintoDb(long time, String screen) {

		surveyHistoryHelper.insertTimeandActivity(time, screen);
		surveyHistoryHelper.close();

	}

	/**
	 * Returns true when prevTime is 0, meaning no time was stored. Otherwise it asks compareTime
	 * whether at least an hour has passed, using a fresh clock reading.
	 */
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

		// The boundary is inclusive, so exactly 3,600,000 ms counts as due. A stored time in the
		// future gives a negative difference and no refresh.
		if ((currentTime - prevTime) >= getMilliSecondOfHour(1)) {

			isGreater = true;

		}

		return isGreater;
	}

	private long getMilliSecondOfHour(int hour) {

		// Int arithmetic stays in range for hour values up to 596; only 1 is passed here.
		return (hour * 60 * 60 * 1000);
	}

	/***************************************************************************************************************************************************************************************************************
	 * Setting on click action for back button.
	 **************************************************************************************************************************************************************************************************************/

	private void setBackButtonAction() {
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewParam) {

				SurveysHistory.this.overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);	
				finish();

			}
		});

	}

	/***************************************************************************************************************************************************************************************************************
	 * 
	 * Seeding NormalSurvey History Data from Database
	 */
	private void setHistoryToView() {

		NormalSurveyHistorydatalist = surveyHistoryHelper
				.getNormalSurveyHistory();
		surveyHistoryHelper.close();
		// An empty store leaves both layouts as the layout file sets them until a reload finishes.
		if (NormalSurveyHistorydatalist.size() > 0) {
			displaySurveyHistory(NormalSurveyHistorydatalist);
		}
		setSurveyHistoryTime("SurveysHistory");
	}

	/***************************************************************************************************************************************************************************************************************
	 * Display the Normal Survey History data to view.
	 **************************************************************************************************************************************************************************************************************/

	private void displaySurveyHistory(
			ArrayList<NormalSurveyHistorydto> normalSurveyHistorydatalist) {
		// The two layouts are toggled as a pair; displayNoSurveyView does the reverse.
		nosurveylayout.setVisibility(View.INVISIBLE);
		surveylistlayout.setVisibility(View.VISIBLE);

		// The adapter gets the field, which every caller here also passes as the argument, so both
		// refer to the same list.
		NormalSurveyHistoryAdapter surveyhstry = new NormalSurveyHistoryAdapter(
				getBaseContext(), R.layout.surveyhistory_item,
				NormalSurveyHistorydatalist);

		setListAdapter(surveyhstry);

	}

	/***************************************************************************************************************************************************************************************************************
	 * Show no record view in case of no data.
	 **************************************************************************************************************************************************************************************************************/

	private void displayNoSurveyView() {
		nosurveylayout.setVisibility(View.VISIBLE);
		surveylistlayout.setVisibility(View.INVISIBLE);
	}

	/***************************************************************************************************************************************************************************************************************
	 * Setting on click action for refresh button.
	 **************************************************************************************************************************************************************************************************************/

	private void setRefreshButtonAction(final String screenName) {
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				netStatus = check
						.checkNow(SurveysHistory.this.instance);
				if (netStatus == true) {
					// Reset before each run, because the task sets it to false on an empty result
					// and nothing else sets it back.
					isRecordAvail = true;
					new LongOperation().execute("");
					surveyHistoryHelper.updateTimeandScreen(GregorianCalendar.getInstance(Locale.US).getTimeInMillis(), screenName);
					surveyHistoryHelper.close();
				} else
					check.connectivityMessage(SurveysHistory.this.instance);

			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// position is an index into the field, which holds the list last given to the adapter.
		NormalSurveyHistorydto  normalSurvey= NormalSurveyHistorydatalist.get(position);
		
		ScreenManager.toSurveyHistoryDetails(
				SurveysHistory.this, normalSurvey);
		SurveysHistory.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_up_out);
    }
	
	
	/***************************************************************************************************************************************************************************************************************
	 * 
	 * AsyncTask to invoke web service in background.
	 * 
	 * 
	 **************************************************************************************************************************************************************************************************************/

	private class LongOperation extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {

			// Runs on a background thread; the returned list reaches onPostExecute as result.
			return LoadAllTables();

		}

		private ArrayList<NormalSurveyHistorydto> LoadAllTables() {

			// loadLBSHistory must return a list, not null, since its size is read at once.
			ArrayList<NormalSurveyHistorydto> loadedList = normSurveysHistory
					.loadLBSHistory(getApplicationContext());

			// A non-empty result replaces all stored rows. An empty result still clears the store
			// and sets isRecordAvail to false, so onPostExecute shows the no-record view.
			if (loadedList.size() > 0) {
				surveyHistoryHelper.clearAllNormalSurveyHistory();
				surveyHistoryHelper
						.insertNSHistoryByList(loadedList);
				surveyHistoryHelper.close();
			} else {
				isRecordAvail = false;
				surveyHistoryHelper.clearAllNormalSurveyHistory();
				surveyHistoryHelper.close();
			}
			return loadedList;

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The refresh button stays hidden while loading, so it cannot start another task until
			// onPostExecute shows it again.
			refresh.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			progress.setVisibility(View.INVISIBLE);
			refresh.setVisibility(View.VISIBLE);
			// The loaded list replaces the shown one here, on the UI thread, so a row tapped during
			// the reload still reads the list on screen.
			NormalSurveyHistorydatalist = (ArrayList<NormalSurveyHistorydto>) result;
			if (isRecordAvail)
				displaySurveyHistory(NormalSurveyHistorydatalist);
			else
				displayNoSurveyView();

		}

	}

}

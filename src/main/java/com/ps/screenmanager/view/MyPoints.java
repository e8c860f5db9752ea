/*
 * Shows the user's point total and point history in a list. The rows and total come over the
 * network in a background task and are cached in a local store, and the store is read back when no
 * reload is due or a load fails. On create, the stored refresh timestamp decides the path: if it
 * is missing or at least an hour old, a network reload runs; otherwise the cached rows are shown
 * along with a toast giving the last update time. LongOperation fetches and stores the data off
 * the UI thread, and its onPostExecute switches between the list layout and the no-points layout.
 */
package com.ps.screenmanager.view;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.Pointsdto;
import com.ps.screenmanager.service.PointLoad;
import com.ps.screenmanager.util.PreferencesUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class MyPoints extends ListActivity {

	/**
	 * While true, the next onResume that finds a connection clears it and starts a reload; offline
	 * it stays set so a later resume retries.
	 */
	public static boolean isRedimClicked = false;

	private MyPoints instance;
	private static boolean netStatus;
	private static CheckConnectivity check;

	/**
	 * Reassigned by setDataToView and by the background task, so displayPointList copies rows into
	 * the adapter instead of relying on this reference.
	 */
	private ArrayList<Pointsdto> datapointlist;
	private PointArrayAdapter msgAA;

	private RelativeLayout nopointLayout, pointlistLayout,
			relativeLayout_tpa;
	/**
	 * Reset to true before each load and set false by the task when the server returns no rows,
	 * which makes onPostExecute pick the no-points layout.
	 */
	private boolean isRecordAvailable = true;
	private TextView redeem, total_points;
	private ImageButton refreshbutton;

	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
	 * background work completes.
	 */
	private String totpoint;
	private StorageHelper pointHelper;
	private Typeface tf;
	private PointLoad pointLoad;

	private ProgressBar progress;

	private PreferencesUtil preferencesUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypoints);

		nopointLayout = (RelativeLayout) findViewById(R.id.nopointLayout);
		pointlistLayout = (RelativeLayout) findViewById(R.id.pointlistLayout);
		redeem = (TextView) findViewById(R.id.buttn_redeme);
		refreshbutton = (ImageButton) findViewById(R.id.buttn_refresh);
		progress = (ProgressBar) findViewById(R.id.progressBar1);
		relativeLayout_tpa = (RelativeLayout) findViewById(R.id.relativeLayout_tpa);
		instance = this;

		preferencesUtil = new PreferencesUtil(instance);

		datapointlist = new ArrayList<Pointsdto>();
		check = new CheckConnectivity();
		pointHelper = new StorageHelper(instance);
		msgAA = new PointArrayAdapter(getBaseContext(), R.layout.poin_list,
				datapointlist);
		tf = Typeface
				.createFromAsset(getAssets(), "fonts/DroidSans.ttf");

		setTextView();
		setPointRefreshTime();
		// Captured once here, so every refresh click records this creation time rather than the
		// time of the click.
		final Calendar time = GregorianCalendar.getInstance(Locale.US);
		setRefreshButtonAction(time.getTimeInMillis(),
				"MyPoints");
		setRedimButtonAction();
		setListAdapter(msgAA);

		TabViewGroupActivityMyPoints.setCurrentInstance(this.getIntent());
		TabViewGroupActivityMyPoints
				.setCurrentString("My Points");

	}

	/**
	 * The stored value is epoch milliseconds as a string. Example: stored 10:00 and now 10:59
	 * gives 59 minutes, under the hour, so the cached rows are shown; at 11:00 the gap reaches one
	 * hour and a reload starts.
	 */
	private void setPointRefreshTime() {

		String timetamp = (preferencesUtil
				.retrieveDataFromPref("myPointsRefreshTimeStamp"));
		Calendar currentCalendarTime = GregorianCalendar
				.getInstance(Locale.US);

		long currentTime = currentCalendarTime.getTimeInMillis(), pastTimeStamp;
		if (timetamp != null && timetamp.length() > 0) {
			Log.d("Check Time Stamp", "Time stamp not null");
			// A stored value that is not a decimal number makes parseLong throw
			// NumberFormatException here.
			pastTimeStamp = Long.parseLong(timetamp);

			boolean status = compareTime(currentTime, pastTimeStamp);

			if (status) {
				// The new timestamp is saved before the load starts, so a load that fails still
				// delays the next automatic reload by an hour.
				preferencesUtil
						.saveDatatoPref(
								"myPointsRefreshTimeStamp",
								"" + currentTime);

				this.startRefreshAction();
			} else {
				Date date = new Date((pastTimeStamp));

				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				String dateFormatted = formatter.format(date);

				// Uses the hosting tab activity as the toast context.
				Toast.makeText(
						getParent(),
						"The last updated date : "
								+ dateFormatted, Toast.LENGTH_LONG).show();
				this.setDataToView();
			}

		} else {
			Log.d("Check Time Stamp", "Time stamp null");
			preferencesUtil.saveDatatoPref(
					"myPointsRefreshTimeStamp", ""
							+ currentTime);

			this.startRefreshAction();
		}

	}

	/**
	 * Offline, only the message is shown and the current views stay as they are. Online, the
	 * adapter and the store are emptied first, so if the load throws, setDataToView finds no rows
	 * and shows the no-points layout.
	 */
	private void startRefreshAction() {
		netStatus = check.checkNow((this).getBaseContext());
		if (netStatus) {
			isRecordAvailable = true;
			msgAA.clear();
			msgAA.notifyDataSetChanged();
			pointHelper.clearAllPoints();
			new LongOperation().execute("");
			pointHelper.close();
		} else {
			this.check.connectivityMessage(TabViewGroupActivityMyPoints
					.getCurrentContext());
		}
	}

	private void insertintoDb(final long currentTime, String activity) {
		pointHelper.insertTimeandActivity(currentTime, activity);
		pointHelper.close();
	}

	private boolean needRefresh(final long currentTime,
			final long prevLastUpdated) {
		final boolean shouldUpdate;
		if (prevLastUpdated == 0L) {
			shouldUpdate = true;
		} else {
			final Calendar time = GregorianCalendar.getInstance(Locale.US);
			shouldUpdate = compareTime(time.getTimeInMillis(), prevLastUpdated);
		}
		return shouldUpdate;
	}

	// True when at least one hour has passed between the two timestamps
	private boolean compareTime(long timestamp1, long timestamp2) {
		return (timestamp1 - timestamp2) >= getMilliSecondOfHour(1);
	}

	private long getMilliSecondOfHour(int hour) {
		// The product is computed in int before widening to long: 1 gives 3,600,000, and any value
		// above 596 hours overflows.
		return hour * 60 * 60 * 1000;

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isRedimClicked) {
			netStatus = check.checkNow((this).getBaseContext());
			if (netStatus) {
				isRedimClicked = false;
				new LongOperation().execute("");

			} else {

				this.check
						.connectivityMessage(TabViewGroupActivityMyPoints
								.getCurrentContext());
			}

		}

	}

	private void setTextView() {

		TextView head = (TextView) findViewById(R.id.atitle);
		head.setTypeface(tf, Typeface.BOLD);
		head.setTextSize(AppConstants.HEADFONTSIZE);
		head.setText("Points");

		TextView pointHead = (TextView) findViewById(R.id.textView_mypoints);
		pointHead.setTypeface(tf, Typeface.BOLD);
		pointHead.setTextSize(AppConstants.TEXTFONTSIZE);

		total_points = (TextView) findViewById(R.id.textView_mypoints_text);
		total_points.setTypeface(tf, Typeface.BOLD);
		total_points.setTextSize(AppConstants.TEXTFONTSIZE);

	}

	/**
	 * A redeem click opens the gift screen only when a connection is present.
	 */
	private void setRedimButtonAction() {
		redeem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				netStatus = check.checkNow((MyPoints.this).getBaseContext());
				if (netStatus) {
					MyPoints.this.giftMethod();
				} else {
					check
							.connectivityMessage(TabViewGroupActivityMyPoints
									.getCurrentContext());
				}

			}
		});
	}

	/**
	 * Unlike startRefreshAction, the store is not cleared here; the task replaces stored rows only
	 * when the server returns some.
	 */
	private void setRefreshButtonAction(final Long time,
			final String screenName) {
		refreshbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				netStatus = check.checkNow((MyPoints.this).getBaseContext());
				if (netStatus) {
					isRecordAvailable = true;
					msgAA.clear();
					msgAA.notifyDataSetChanged();
					new LongOperation().execute("");
					pointHelper.updateTimeandScreen(time, screenName);
				} else {
					check
							.connectivityMessage(TabViewGroupActivityMyPoints
									.getCurrentContext());
				}

			}
		});
	}

	/**
	 * Reads cached rows. If there are none, it looks up the total using the session key from
	 * preferences and shows the no-points layout. In every case the title and refresh button
	 * become visible and the progress bar is hidden.
	 */
	private void setDataToView() {

		datapointlist = pointHelper.getPoints();
		pointHelper.close();

		if (datapointlist.size() > 0) {
			displayPointList(datapointlist);

		} else {
			Cursor points = pointHelper
					.getTotalPoints(preferencesUtil
							.retrieveDataFromPref("mPortalSessionKey"));
			// moveToFirst is false for an empty cursor, so the total text keeps its previous
			// value.
			if (points != null && points.moveToFirst()) {
				String tot_points = points.getString(0);
				Log.d("Total points", "" + tot_points);
				total_points.setText(tot_points);
			}
			if (points != null)
				points.close();

			nopointLayout.setVisibility(View.VISIBLE);
		}
		Log.d("Data to view",
				"11111111111111111111111111");
		RelativeLayout label = (RelativeLayout) findViewById(R.id.title_lo);
		label.setVisibility(View.VISIBLE);
		refreshbutton.setVisibility(View.VISIBLE);
		this.progress.setVisibility(View.INVISIBLE);

	}

	/**
	 * The total is read with the login list id as the key, whereas setDataToView uses the session
	 * key from preferences.
	 */
	private void displayPointList(ArrayList<Pointsdto> datapointlist) {

		RelativeLayout label = (RelativeLayout) findViewById(R.id.pointlistLayout);
		label.setVisibility(View.VISIBLE);
		nopointLayout.setVisibility(View.INVISIBLE);
		pointlistLayout.setVisibility(View.VISIBLE);
		relativeLayout_tpa.setVisibility(View.VISIBLE);
		Cursor points = pointHelper.getTotalPoints(LoginScreen.paneListid);
		if (points != null && points.moveToFirst()) {
			String tot_points = points.getString(0);
			Log.d("Total points", "" + tot_points);
			total_points.setText(tot_points);
			points.close();
		}
		// Clearing first keeps the adapter equal to the given list, so repeated calls never add
		// the same rows twice.
		msgAA.clear();
		for (int i = 0; i < datapointlist.size(); i++) {
			msgAA.add(datapointlist.get(i));
		}
		msgAA.notifyDataSetChanged();

	}

	protected void giftMethod() {

		Intent actionIntent = new Intent(getParent(), Gift.class);
		((TabGroupActivity) getParent())
				.startChildActivity("MyPointsgift", actionIntent);

		overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);

	}

	/**
	 * The total is fetched first and saved against the login list id, then the rows are fetched. A
	 * null or empty row list only marks that no records exist and leaves the store unchanged;
	 * otherwise the stored rows are replaced. The task returns "" on success or the caught
	 * exception.
	 */
	private class LongOperation extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... params) {
			Object result = null;

			try {
				pointLoad = new PointLoad();
				datapointlist = new ArrayList<Pointsdto>();

				totpoint = pointLoad.loadTotalPoints(instance);

				pointHelper.updateUser(totpoint, LoginScreen.paneListid);
				datapointlist = pointLoad.loadPointsTable(instance);

				if (datapointlist == null || datapointlist.size() == 0) {
					isRecordAvailable = false;

					pointHelper.close();
				} else {
					pointHelper.clearAllPoints();
					pointHelper.insertPointsByList(datapointlist);

					pointHelper.close();
				}

			} catch (Exception e) {
				// The exception becomes the task result, and onPostExecute then shows the network
				// message and what the store holds.
				result = e;
				e.printStackTrace();
			}
			// A non-null marker is returned on success so that onPostExecute only needs to test
			// for Exception.
			if (result == null) {
				result = "";
			}
			return result;

		}

		@Override
		protected void onPostExecute(Object obj) {

			if (obj instanceof Exception) {
				check.connectivityMessage(TabViewGroupActivityMyPoints.getCurrentContext());
				setDataToView();
				return;
			}
			// The total is shown even when the server returned no rows.
			total_points.setText(totpoint);

			if (!isRecordAvailable) {
				Log.d("The title----", "The message");
				nopointLayout.setVisibility(View.VISIBLE);
			} else {
				displayPointList(datapointlist);

			}
			Log.d("On the post execute",
					"11111111111111111111111111111111");
			RelativeLayout label = (RelativeLayout) findViewById(R.id.title_lo);
			label.setVisibility(View.VISIBLE);
			refreshbutton.setVisibility(View.VISIBLE);
			progress.setVisibility(View.INVISIBLE);

		}

		@Override
		protected void onPreExecute() {
			// An invisible button receives no clicks, so a second load cannot be started from it
			// while this one runs.
			refreshbutton.setVisibility(View.INVISIBLE);

			progress.setVisibility(View.VISIBLE);

		}
	}

}

/*
 * Shows location-based survey search results in two tabs: a list of surveys and a map with a
 * marker for each survey location. onCreate styles the header, asks for the map asynchronously and
 * builds a TabHost whose two content factories switch between the map fragment and the list and
 * start the matching load through one LoadSearchLBS instance. List results come back through a
 * callback into surveyList, then go either to an adapter or to a "no surveys" alert. Map results
 * come back as a JSONArray that jsonReturn turns into markers, which needs the GoogleMap stored by
 * onMapReady.
 */
package com.ps.screenmanager.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.R;
import com.ps.screenmanager.dto.LbsSearchDto;
import com.ps.screenmanager.service.LoadSearchLBS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search extends FragmentActivity implements OnMapReadyCallback {

	private TabHost myTabHost;
	private TabHost.TabSpec surveyListTab, surveyLocationTab;
	ProgressDialog progressDialog;
	private RelativeLayout nosearchLayout, searchlistLayout;
	private ListView listView;
	private GoogleMap mMap;
	private SupportMapFragment mapFragment;
	/**
	 * Replaced on every list load; the load callback appends to it, and the list adapter is built
	 * on this same list.
	 */
	private ArrayList<LbsSearchDto> surveyList;
	private LoadSearchLBS loadSearchLbs;
	private String surveyNames;
	private LbsSearchDto lbsNames;
	private Drawable drawable;
	public static double lat, longi;
	private Button backbutton;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.search);

		Log.d("..................", "Search");
		// Both tab content factories load through this one instance.
		loadSearchLbs = new LoadSearchLBS();

		// Header
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/DroidSans.ttf");
		TextView head = (TextView) findViewById(R.id.atitle);
		head.setTypeface(tf, Typeface.BOLD);
		head.setTextSize(AppConstants.HEADFONTSIZE);
		head.setText("LBS Search Result");


		backbutton = (Button) findViewById(R.id.bk_button);

		// Map
		mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapView);

		// Request the map asynchronously.
		mapFragment.getMapAsync(this);

		// List
		listView = (ListView) findViewById(R.id.list);
		nosearchLayout = (RelativeLayout) findViewById(R.id.nosearchLayout);
		searchlistLayout = (RelativeLayout) findViewById(R.id.searchlistLayout);
		// Hands this activity's intent and the "LBS" key to TabViewGroupActivityLBS.
		TabViewGroupActivityLBS.setCurrentInstance(getIntent());
		TabViewGroupActivityLBS.setCurrentString("LBS");

		myTabHost = (TabHost) findViewById(R.id.th_set_menu_tabhost);
		// setup() is required here before any tab is added, because the TabHost is looked up by id
		// rather than supplied by a TabActivity.
		myTabHost.setup();

		surveyLocationTab = myTabHost.newTabSpec("TAB_TAG_2");
		surveyLocationTab.setIndicator(getTabHeader("Survey Location"));

		surveyListTab = myTabHost.newTabSpec("TAB_TAG_1");
		surveyListTab.setIndicator(getTabHeader("Survey List"));

		// The list starts hidden; the survey list tab's content factory makes it visible.
		nosearchLayout.setVisibility(View.INVISIBLE);
		searchlistLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.INVISIBLE);

		// Content factories must be attached before setTabWidgetAndColor adds the tabs, because
		// TabHost rejects a tab spec that has no way to create its content.
		setsurveyListTabAction();
		setsurveyLocationTabAction();

		setTabWidgetAndColor();
		setBackButtonAction();

	}

	private void setProgressdilogue() {

		this.progressDialog = ProgressDialog.show(this, "",
				"Loading please wait..", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (Exception e) {
				}
				progressDialog.dismiss();
			}
		}).start();
	}

	/*
	 * Methods for Tabhost
	 */

	private View getTabHeader(String name) {

		View tabView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.survey_result_tabhost, null);
		tabView.setBackgroundColor(Color.parseColor("#C0C0C0"));
		TextView txt_tab_header = (TextView) tabView
				.findViewById(R.id.tab_header);
		txt_tab_header.setPadding(6, 6, 6, 6);
		txt_tab_header.setTextColor(Color.WHITE);
		txt_tab_header.setText(name);
		return tabView;
	}

	private void setTabWidgetAndColor() {

		// The order of addTab, not of newTabSpec, sets the tab order, so "Survey List" comes first
		// and is current on start, and its load runs straight away.
		myTabHost.addTab(surveyListTab);
		myTabHost.addTab(surveyLocationTab);
		myTabHost.getTabWidget().setStripEnabled(false);

		// Greys out every tab and then highlights only the current one, so exactly one tab looks
		// selected.
		for (int ii = 0; ii < myTabHost.getTabWidget().getTabCount(); ii++) {
			View vv = myTabHost.getTabWidget().getChildAt(ii);
			setTabUnSelected((ViewGroup) vv);
		}
		View v = myTabHost.getCurrentTabView();
		setTabSelected((ViewGroup) v);
		myTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String arg0) {

				// Repeats the reset on each change, because the previously selected tab still has
				// the highlight colours.
				for (int ii = 0; ii < myTabHost.getTabWidget().getChildCount(); ii++) {
					View vv = myTabHost.getTabWidget().getChildAt(ii);
					setTabUnSelected((ViewGroup) vv);
				}

				View v = myTabHost.getTabWidget().getChildAt(
						myTabHost.getCurrentTab());
				setTabSelected((ViewGroup) v);

			}
		});

	}

	private void setTabSelected(ViewGroup v) {
		// Casts the tab view's first child to TextView, so the tab header layout must keep its
		// text view as the first child.
		v.setBackgroundColor(Color.parseColor("#5CB3FF"));
		((TextView) v.getChildAt(0)).setTextColor(Color.WHITE);
	}

	private void setTabUnSelected(ViewGroup v) {
		v.setBackgroundColor(Color.parseColor("#C0C0C0"));
		((TextView) v.getChildAt(0))
				.setTextColor(android.graphics.Color.GRAY);

	}

	private void setsurveyListTabAction() {

		surveyListTab.setContent(new TabHost.TabContentFactory() {

			public View createTabContent(String arg0) {
				// TabHost creates tab content lazily, so this runs when the list tab's content is
				// first needed; it hides the map and returns the list view as the tab body.
				mapFragment.getView().setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				return loadSurveyList();

			}
		});

	}

	private void setsurveyLocationTabAction() {

		surveyLocationTab.setContent(new TabHost.TabContentFactory() {

			public View createTabContent(String arg0) {
				// Shows the map, hides the list and starts the marker load; the fragment's own
				// view becomes this tab's content.
				mapFragment.getView().setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				return loadSurveyLocation().getView();

			}
		});

	}

	private void setBackButtonAction() {
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewParam) {
				// Applies the left_to_right / right_to_left animation pair and closes this
				// activity.
				overridePendingTransition(R.anim.left_to_right,
						R.anim.right_to_left);
				finish();
			}
		});
	}

	/*
	 * Methods for survey List
	 */

	protected View loadSurveyList() {

		// A fresh list on each call keeps results from an earlier load from mixing into this one.
		surveyList = new ArrayList<LbsSearchDto>();
		loadSearchLbs
				.getSurveyListFromLocation(new LoadSearchLBS.ResponseListener1() {

					public void onreceive1(ArrayList<LbsSearchDto> values) {

						surveyList.addAll(values);

						// An empty result opens the "no surveys" alert instead of setting an
						// adapter.
						if (surveyList.size() > 0) {
							displayLocationBasedSurvey();
						} else {
							noSurveyShow();
						}
					}
				});
		return listView;

	}

	/*
	 * Methods for survey Location
	 */

	protected SupportMapFragment loadSurveyLocation() {

		// Passes this activity as the context for the location load; the JSON reply goes to
		// jsonReturn.
		loadSearchLbs.getSurveyLocationPos(this,
				new LoadSearchLBS.ResponseListener() {
					public void onreceive(JSONArray jsonvalue) {
						jsonReturn(jsonvalue);
					}
				});
		return mapFragment;

	}

	/**
	 * For each JSON record, reads subject, incentives, longitude and latitude as strings, parses
	 * the two coordinates with Double.parseDouble and adds a titled map marker. It uses mMap, so
	 * the map must already have been delivered to onMapReady.
	 */
	private void jsonReturn(JSONArray recordObject)
			throws ArrayIndexOutOfBoundsException {
		try {

			JSONObject jsonobject = new JSONObject();
			int marks[] = new int[recordObject.length() + 1];
			for (int i = 0; i < recordObject.length(); i++) {
				surveyNames = "";
				lbsNames = new LbsSearchDto();
				for (int k = 0; k < marks.length; k++) {
					if (i != 0) {
						if (marks[i] == i) {
							i++;
							break;
						}
					}
				}
				JSONObject Json = recordObject.getJSONObject(i);
				// The marker title is the subject, a newline and then the incentives, e.g.
				// "Food\n10 points".
				surveyNames = Json.getString("subject") + "\n"
						+ Json.getString("incentives");
				lbsNames = new LbsSearchDto();
				lbsNames.setSubject(Json.getString("subject"));
				lbsNames.setIncentives((Json.getString("incentives")));
				lbsNames.setLongitude(Double.parseDouble(Json
						.getString("longitude")));
				lbsNames.setLatitude(Double.parseDouble(Json
						.getString("latitude")));
				drawable = getResources().getDrawable(
						R.drawable.red);
				LatLng latlng = new LatLng(lbsNames.getLatitude(),
						lbsNames.getLongitude());
				Log.d("the survey name---------", surveyNames);
				Log.d("The subject and incentives------",
						(Json.getString("subject") + "------"
								+ (Json.getString("incentives"))
								+ "------" + (Json.getString("longitude")
								+ "---------" + (Json.getString("latitude")))));

				LatLng location = new LatLng(lbsNames.getLatitude(),
						lbsNames.getLongitude());
				mMap.addMarker(new MarkerOptions().position(location).title(
						surveyNames));
				// The camera moves to each marker in turn, so after the loop it is centred on the
				// last record, at zoom level 11.
				mMap.moveCamera(CameraUpdateFactory.newLatLng(location));

				mMap.animateCamera(CameraUpdateFactory.zoomTo(11));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	protected void displayLocationBasedSurvey() {
		// Hides the empty-result layout and binds surveyList to the list through
		// LcationBasedAdapter1 with the locationbased_item1 row layout.
		nosearchLayout.setVisibility(View.INVISIBLE);
		searchlistLayout.setVisibility(View.VISIBLE);

		LcationBasedAdapter1 surveyhstry = new LcationBasedAdapter1(
				getBaseContext(), R.layout.locationbased_item1,
				surveyList);
		listView.setAdapter(surveyhstry);
	}

	private void noSurveyShow() {
		searchlistLayout.setVisibility(View.VISIBLE);
		// The dialog is built on getParent(), so this activity must be hosted inside a parent
		// activity for the alert to show.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage("Sorry, there are no surveys available for this location.");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.d("vvv", "vvvv");

			}
		});
		builder.show();
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Stores the map for jsonReturn; markers can only be added after this callback has run.
		mMap = googleMap;
	}

}

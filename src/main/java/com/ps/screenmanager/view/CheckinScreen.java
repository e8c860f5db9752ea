/*
 * Finds nearby places for the device's position and lets the user check in to one. The chain runs
 * through callbacks: a location request, then a category fetch, then a nearby-place query built
 * from the coordinates and categories, then a list sorted by distance. The shared checkinData
 * object carries the query string, coordinates, results and next-page token between steps, and
 * scrolling to the list's end re-runs the query with that token. Picking a row loads the survey
 * details for that place and, on success, opens Tabview and closes this screen.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.dto.CheckinData;
import com.ps.screenmanager.dto.LocationObject;
import com.ps.screenmanager.service.CheckinService;
import com.ps.screenmanager.service.CheckinServiceImpl;
import com.ps.screenmanager.util.CustomAdapter;
import com.ps.screenmanager.util.GPSLocationService;
import com.ps.screenmanager.util.Location;
import com.ps.screenmanager.util.PreferencesUtil;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;

public class CheckinScreen extends Activity 
{
	private Button back;
	private CheckConnectivity checkConnectivity;
	private Context context;
	private PreferencesUtil preferencesUtil;
	private ProgressDialog progressDialog;
	private CustomAdapter customAdapter;
	private GPSLocationService gpsLocationService;
	private Location location;
	private ListView checkinListView;
	private CheckinData checkinData;
	/**
	 * Set before the location request and cleared on the first usable fix, so the category fetch
	 * starts at most once even if the location callback fires again.
	 */
	boolean startUserlocation = false;
	/**
	 * Armed each time the list is shown and cleared by the first end-of-list scroll, so one
	 * next-page request at most goes out per loaded page.
	 */
	private boolean scrollLock;
	/**
	 * True while a next-page request is running; it makes a failed query just close the progress
	 * dialog instead of retrying or alerting.
	 */
	boolean isOnScroll=false;
	private File logFile;
	/**
	 * Time of the last accepted row click in elapsedRealtime milliseconds; 0 lets the first click
	 * through.
	 */
	private long mLastClickTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainview);
		back=(Button) findViewById(R.id.checkinback);
		context = this;
		checkConnectivity = new CheckConnectivity();
		progressDialog=new ProgressDialog(this);
		checkinListView = (ListView)findViewById(R.id.listviewShare);
		checkinData = new CheckinData();
		preferencesUtil = new PreferencesUtil(context);
		logFile = new File(Environment.getExternalStorageDirectory(), "log.txt");
		checkGPSStatus();
		initializeClickListeners();
	}
	
	private void checkGPSStatus(){
		gpsLocationService = new GPSLocationService();
		location = new Location();
		location.setContext(this);
		startUserlocation = true;
		// Without a connection no location request is made and the progress dialog is never shown.
		boolean isNetworkConnected = checkConnectivity.checkNow(context);
		if(isNetworkConnected){
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
	    	gpsLocationService.getUserLocation(this,location, new Observer() {
	    		public void update(Observable observable, Object data){
	    			location = (Location) data;
	    			// Listeners are unregistered on the first callback, whatever its result.
	    			gpsLocationService.unRegisterListeners();
					if(location == null){
						progressDialog.dismiss();
						showMessageAlert(getResources().getString(R.string.txt_location_could_not_updated));
					}else if(location.isProviderDisabled()){
						progressDialog.dismiss();
						showMessageAlert(getResources().getString(R.string.txt_checkinscreen_gpsdiabled));
					}else {
						if(startUserlocation){
							startUserlocation = false;
							startCategoryFetch();
						}
					}	
				}
			});		
	    }else{
	    	checkConnectivity.connectivityMessage(context);
		}
	    
		
	}
	
	private void startCategoryFetch(){
		CheckinService checkinService = new CheckinServiceImpl();
		checkinService.retrieveCategory(this,new Observer(){
		@Override
		public void update(Observable observable, Object data){
				try{
					CheckinData  checkinData= (CheckinData)data;
					String postMethod;
					
					// Types are added only when the category call succeeded and returned a value;
					// otherwise the query carries the location alone. Example: latitude "12.9",
					// longitude "77.6" and categories "cafe" give
					// "&location=12.9,77.6&types=cafe".
					if(checkinData.isSuccess() && checkinData.getCategorys() != null)
						postMethod = "&location="+location.getLatitude()+","+location.getLongitude()+"&types="+checkinData.getCategorys();
					else
						postMethod = "&location="+location.getLatitude()+","+location.getLongitude();
					
					// Categories are copied into the shared checkinData even when the call failed.
					CheckinScreen.this.checkinData.setCategorys(checkinData.getCategorys());
					isOnScroll = false;
					startLocationFetchFromGoogle(postMethod);
				}catch (Exception e) {
					// Any failure while building the query, such as a cast error, only closes the
					// progress dialog.
					progressDialog.dismiss();
				}
			}
		});
	}

	private void startLocationFetchFromGoogle(final String postMethod){
		try{
			// When no location is held, a fresh one is requested and the query runs from that
			// callback.
			if(location != null)
				locationFetch(postMethod);
			else{
				gpsLocationService.getUserLocation(this,location, new Observer() {
					public void update(Observable observable, Object data){
						location = (Location) data;
						if(location == null)
							showMessageAlert(getResources().getString(R.string.txt_location_could_not_updated));
						else if(location.isProviderDisabled())
							showMessageAlert(getResources().getString(R.string.txt_checkinscreen_gpsdiabled));						
						else
							locationFetch(postMethod);
					}
				});
			}
			
	    }catch(NumberFormatException e){
	    	// Catches NumberFormatException from Double.parseDouble in locationFetch when it runs
	    	// directly here; both handlers only close the progress dialog.
	    	progressDialog.dismiss();
	    }catch(Exception e){
	    	progressDialog.dismiss();
	    }
	}
	
	private void locationFetch(String postMethod){
		// Coordinates are kept as strings in Location and parsed here; non-numeric text throws
		// NumberFormatException.
		checkinData.setLatitude(Double.parseDouble(location.getLatitude()));
		checkinData.setLongitude(Double.parseDouble(location.getLongitude()));
		// The query string is stored so getPostMethod can later rebuild it with a page token.
		checkinData.setPostData(postMethod);
		CheckinService checkinService = new CheckinServiceImpl();
		checkinService.retrieveNearByLocation(checkinData,new Observer(){
			@Override
			public void update(Observable observable, Object data){
				try{
					
						CheckinData  checkinDataResponse = (CheckinData)data;
						if(checkinDataResponse.isSuccess()){
							// Results replace the stored location objects rather than being added
							// to them.
							CheckinScreen.this.checkinData.setLocationObjects(checkinDataResponse.getLocationObjects());
							showListView();
						}else{
							// When a first-page search fails and the response carries categories,
							// it is retried once with a location-only query.
							if(checkinDataResponse.getCategorys() != null && checkinDataResponse.getCategorys().length() > 0 && !isOnScroll){
								String postMethod = "&location="+location.getLatitude()+","+location.getLongitude();
								checkinDataResponse.setCategorys(null);
								startLocationFetchFromGoogle(postMethod);
							}else if(isOnScroll){
								// A failed page load closes the dialog without a message and
								// leaves the current list in place.
								progressDialog.dismiss();
							}else{
								progressDialog.dismiss();
								showMessageAlert("Unknown Error. Please try later");
							}						
						}
					
				}catch (Exception e) {
					progressDialog.dismiss();
					e.printStackTrace();
				}
			}
		});
	}
		
	private void showListView(){
		// Sorted ascending by distance so the nearest place comes first; the comparison uses the
		// distance value's own compareTo.
		Collections.sort(checkinData.getLocationObjects(),new Comparator<LocationObject>() {
			@Override
			public int compare(LocationObject locationObject1,LocationObject locationObject2) {
				return locationObject1.getDistance().compareTo(locationObject2.getDistance());
			}
		});
		progressDialog.dismiss();
		// A new adapter is built on every load, page loads included.
		customAdapter = new CustomAdapter(this, checkinData.getLocationObjects());
		checkinListView.setAdapter(customAdapter);
		scrollLock = true;		
		checkinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			
				 // Clicks within 1000 ms of the last accepted one are dropped. Example: accepted
				 // at 5000 ms, next at 5600 ms gives 600 < 1000, so it is ignored; one at 6200 ms
				 // passes.
				 if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
		                return;
		            }
		            mLastClickTime = SystemClock.elapsedRealtime();
				boolean isNetworkConnected = checkConnectivity.checkNow(context);
				if(isNetworkConnected)					
					startCheckinSurveyDetailsAction(position);
				else
					checkConnectivity.connectivityMessage(context);
					
					}
		});
		
		checkinListView.setOnScrollListener(new AbsListView.OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {	}		
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {	
				Log.d("inside the onscroll ", checkinData.getNextPageToken()+"------");
				// Fires when the last item is visible. Example: 20 items, first visible 12, 8
				// visible gives 12 + 8 = 20, which meets 20 and starts a page load; an empty list
				// never does.
				if(totalItemCount <= (firstVisibleItem+visibleItemCount) && (totalItemCount > 0)){
					if (scrollLock){
						 scrollLock = false;
						 // A null or blank token means there is no further page; scrollLock stays
						 // cleared then, so later scrolls do nothing until the list is shown
						 // again.
						 if(checkinData.getNextPageToken() != null && checkinData.getNextPageToken().toString().trim().length() > 0){
							 String postMethod = getPostMethod();
							 isOnScroll=true;
							 startLocationFetchFromGoogle(postMethod);
						 }
					 }			
				}
			}
		});
	}
	
	private void startCheckinSurveyDetailsAction(final int selectedPosition){
		CheckinService checkinService = new CheckinServiceImpl();
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		try{
			// The position indexes checkinData's location list, which was sorted before the
			// adapter was built from it, so it matches the row the user tapped.
			checkinService.retrieveCheckinSurveyDetails(checkinData,context,checkinData.getLocationObjects().get(selectedPosition),new Observer(){
				@Override
				public void update(Observable o, Object arg) {
					CheckinData data = (CheckinData) arg;
					if(data.isSuccess()){
						// This timestamp preference is cleared to null only on the success path,
						// before Tabview opens.
						preferencesUtil.saveDatatoPref("mySurveyRefreshTimeStamp",null);
						Intent intent = new Intent(CheckinScreen.this, Tabview.class);
						intent.putExtra("HighLight","1");
						startActivity(intent);
						progressDialog.hide();
						finish();
					}else{
						progressDialog.hide();
						showMessageAlert(data.getMessage());
					}
				}			
			});
		}catch (Exception e) {
			// Only exceptions thrown while starting the request land here, such as an out-of-range
			// position; failures reported through the callback take the else branch above.
			progressDialog.hide();
			showMessageAlert("Error retrieving the survey. Please try later.");
		}
	}
	
	/**
	 * initialize the click listeners
	 */
	private void initializeClickListeners() {
		back.setOnClickListener(new View.OnClickListener()	{

			@Override
			public void onClick(View arg0) {
				CheckinScreen.this.finish();
			}
			});
			
	}
	
	/**
	 * shows a message using AlertDialog 
	 * @param messageAlert - the message to be shown using an alert dialog
	 */
	protected void showMessageAlert(String messageAlert){
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(messageAlert);
		alert.setPositiveButton("OK", null);
		alert.show();
		
		     alert.setMessage(messageAlert).setCancelable(false)
		     .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int id) {
		    	 finish();
		     }
		     })
		     .setNegativeButton("No", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int id) {
		          dialog.cancel();
		     }
		     });
	}
	
	private String getPostMethod(){
		// Everything from the first "&pagetoken" on is dropped before the new token is added, so
		// tokens never pile up. Example: "&location=1,2&pagetoken=abc" with next token "xyz"
		// becomes "&location=1,2&pagetoken=xyz"; a string with no token is kept whole.
		String postData = checkinData.getPostData().split("&pagetoken")[0];
		return postData + "&pagetoken="+checkinData.getNextPageToken();		
	}
	
}

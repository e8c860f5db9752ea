/*
 * Lists the gifts that points can be redeemed for and handles a redemption request. In onCreate, a
 * background task loads the list through PointsRedim, and back on the UI thread either the empty
 * layout or the list is shown. Tapping an item asks for confirmation; if the network check made
 * when the dialog was built passed, redemptionMethod is called and its outcome reported. Dialogs
 * are built on getParent(), and connectivity messages use
 * TabViewGroupActivityMyPoints.getCurrentContext().
 */
package com.ps.screenmanager.view;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.dto.Pointsdto;
import com.ps.screenmanager.service.PointsRedim;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class Gift extends ListActivity{
	private Button backbutton;
	/**
	 * giftLoad replaces this list on the background thread, and onPostExecute and the item click
	 * handler read it. It starts empty, so a failed load shows the empty layout.
	 */
	ArrayList<Pointsdto> redimList=new ArrayList<Pointsdto>();
	private RelativeLayout nogifttLayout;
	private ProgressBar progress;
	private RelativeLayout giftlistLayout;
	private CheckConnectivity check;
	/**
	 * Created in giftLoad, and the redeem dialog reuses this same instance.
	 */
	private PointsRedim pointsLoad;
	private Pointsdto redim;
	private boolean netStatus;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift);
		Log.d(".................Gift", "Gift");
		check=new CheckConnectivity();

		nogifttLayout = (RelativeLayout) findViewById(R.id.nogifttLayout);
		giftlistLayout = (RelativeLayout) findViewById(R.id.giftlistLayout);
		backbutton=(Button) findViewById(R.id.bk_button);
		progress = (ProgressBar) findViewById(R.id.gift_progress);
        // The task touches views only in onPreExecute and onPostExecute; doInBackground does the
        // loading alone.
        new PointBackProcess().execute();


		setBackButtonAction();
		
	}

    private void setBackButtonAction() {
		backbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Gift.this.overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
				Gift.this.finish();
			}
		});
	}


    private void giftLoad(){
		pointsLoad=new PointsRedim();
    	
			// A JSONException is only printed and leaves redimList as it was, which onPostExecute
			// treats as having no gifts when the list is empty.
			try {
				redimList=pointsLoad.loadRedim(getApplication());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    
}
        
    private void displayRedims() {

        PointArrayAdapter msgAA = new PointArrayAdapter(getBaseContext(),  
                R.layout.poin_list, redimList);
        setListAdapter(msgAA);
            final ListView plistview = getListView();
            plistview.setClickable(true);
            plistview.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long index)
                {
                    // position indexes redimList directly, which matches the adapter built from
                    // the same list. The chosen item is kept in the redim field for the Yes
                    // handler.
                    redim = redimList.get(position);
                    alertMethod(redim);
                }

            });

}
    protected void alertMethod(Pointsdto redim) {
		final AlertDialog.Builder alt_bld = new AlertDialog.Builder(Gift.this.getParent());
		String value=redim.getName();
		// Connectivity is checked once, here, when the dialog is built, and the Yes handler uses
		// this stored result.
		netStatus=check.checkNow(getBaseContext());
		// "Yes" is placed in the negative-button slot and runs the redemption; "No" is placed in
		// the positive slot and only closes the dialog.
		alt_bld.setMessage("Do you want to redeem \n"+value+"?").setCancelable(
				false).setNegativeButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d,
							int id) {
						if(netStatus){
							boolean result = false;
							// result stays false unless redemptionMethod returns normally.
							try {
								// If either exception is thrown, the user sees the network message.
								result = pointsLoad.redemptionMethod(redim);
							} catch (ExecutionException e) {
								e.printStackTrace();
								check.connectivityMessage(TabViewGroupActivityMyPoints.getCurrentContext());
								return;
							} catch (InterruptedException e) {
								e.printStackTrace();
								check.connectivityMessage(TabViewGroupActivityMyPoints.getCurrentContext());
								return;
							}
							// true shows the processing message, and false shows the
							// not-enough-available-points message.
							alertDisplayMethod(result);
						}else{
							check.connectivityMessage(TabViewGroupActivityMyPoints.getCurrentContext());
						}
					}
				}).setPositiveButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d,
							int id) {
						d.cancel();
						}
				});

		final AlertDialog alert = alt_bld.create();
		 alert.setIcon(R.drawable.icon);
		alert.show();
	}
	private void alertDisplayMethod(boolean result) {
		AlertDialog.Builder altDialog=new AlertDialog.Builder(Gift.this.getParent());
		if(result){
			altDialog.setMessage("Thank you! We're processing your request. In a few days you will receive an email with gift code.");
			 									   
			 									   
		}else{
			altDialog.setMessage("The number of points to redeem exceeds the total points available. Remember that any points currently pending approval are not available for redemption");
			
			
		}
		altDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The static MyPoints.isRedimClicked flag is set before finishing, whether the
				// redemption succeeded or not.
				MyPoints.isRedimClicked = true;
				Gift.this.finish();
				Gift.this.overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			}
		});
		
		altDialog.show();
	}
	private class PointBackProcess extends AsyncTask<String, Void, Object> {
		
		 /**
		  * Runs off the UI thread and returns a placeholder. onPostExecute reads the outcome from
		  * redimList instead.
		  */
		 protected Object doInBackground(String... urls){
	   			giftLoad();
				return "";
            
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setVisibility(View.VISIBLE);
		}

		@Override
	    protected void onPostExecute(Object result) {
			// Exactly one of the two layouts is made visible, and the progress bar is hidden in
			// both cases. The adapter is set only when there is at least one gift.
			if(redimList.size()==0){
				nogifttLayout.setVisibility(View.VISIBLE);
				progress.setVisibility(View.INVISIBLE);
				giftlistLayout.setVisibility(View.INVISIBLE);
			}else{
				giftlistLayout.setVisibility(View.VISIBLE);
				progress.setVisibility(View.INVISIBLE);
				nogifttLayout.setVisibility(View.INVISIBLE);
		        displayRedims(); 
			}
		}
	}
}

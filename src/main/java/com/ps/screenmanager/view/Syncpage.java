/*
 * Lists the surveys kept in local storage and uploads them to a server one at a time when the sync
 * button is pressed and a connection is available. onCreate loads the rows into mibutable and the
 * list adapter, wires the buttons and shows the last sync time saved in shared preferences. Each
 * upload goes through MibuuploadService with an Observer. Its callback removes the finished survey
 * from the list and the database, calls uploadData for the next survey and stores a new timestamp.
 */
package com.ps.screenmanager.view;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.BarcodEnterdto;
import com.ps.screenmanager.dto.MibuSurveydto;
import com.ps.screenmanager.dto.SurveyImage;
import com.ps.screenmanager.service.MibuuploadService;
import com.ps.screenmanager.util.PreferencesUtil;
import com.ps.screenmanager.util.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class Syncpage extends ListActivity 
{
	
	
	ListView surveyList;
	Button backBtn, sync;
	TextView datetime;
	SyncListAdapter syncListAdapter;
	StorageHelper storageHelper;
	/**
	 * Rows read from storage when the screen opens; uploadData compares syncdSurveyCount with this
	 * list's size to decide whether another upload starts.
	 */
	private ArrayList<MibuSurveydto> mibutable;
	private MibuSurveydto mibuSurveydto;	
	/**
	 * Index into mibutable of the survey that retriveSurveytoUpload sends next.
	 */
	private int syncdSurveyCount = 0;
	private CheckConnectivity checkConnectivity;
	private Context instance;
	private Utils utils;
	MibuuploadService mibuuploadService;
	SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.sync_page);
		surveyList = (ListView)findViewById(R.id.list);
		backBtn=(Button)findViewById(R.id.sync_back);
		sync=(Button)findViewById(R.id.buttn_sync);
		datetime = (TextView) findViewById(R.id.datetime);
		mibutable =new ArrayList<MibuSurveydto>();
		instance=this;
		storageHelper = new StorageHelper(instance);
		checkConnectivity = new CheckConnectivity();
		utils = new Utils();		
		// Runs before the buttons are registered, so mibutable is filled before a sync can be
		// pressed.
		setMibuSurveyToView();
		registerButtonActions();
		pref = getSharedPreferences("MyPref", MODE_PRIVATE); 
		// Last sync time written by the upload callback; null means no upload has finished yet, so
		// the layout's own text stays.
		String date = pref.getString("prefDate", null);
		if (date != null) 
		{
			datetime.setText(date);
			
		}	
		
	}
	
	private void registerButtonActions()
	{
		backBtn.setOnClickListener(new View.OnClickListener() 
				{				
			@Override
			public void onClick(View v) 
			{							
				finish();
				
			}
		});
		
		sync.setOnClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{					
				if(checkConnectivity.checkNow(instance))
				{
					uploadData();																		 		
				}
				else 
				{
					checkConnectivity.connectivityMessage(instance);
				}				
			}
		});
	}
	
	
	private void setMibuSurveyToView() 
	{
		mibutable = new ArrayList<MibuSurveydto>();
		mibutable=storageHelper.getMibuSurveyData();
		
		storageHelper.close();
		
		// The adapter is created only when there is at least one row. With an empty list,
		// uploadData stops at its size check, so the unset adapter is never reached.
		if(mibutable.size()>0)
		{
			displaySurveyForSync(mibutable);
		}
		
		
	}
	
	private void displaySurveyForSync(ArrayList<MibuSurveydto> surveys)
	{
		Log.d(">>Mibu table2:", surveys.toString());
		
		syncListAdapter = new SyncListAdapter(Syncpage.this, R.layout.sync_list_text, surveys);		
		setListAdapter(syncListAdapter);			
	}
	
	
	public void uploadData() 
	{	
		// The value stored under mPortalSessionKey is passed to the service as panalistId, and a
		// new service is built on every call.
		String panalistId = new PreferencesUtil(getBaseContext()).retrieveDataFromPref("mPortalSessionKey");
		mibuuploadService = new MibuuploadService(this,panalistId);

		if (syncdSurveyCount < mibutable.size()) 
		{
			retriveSurveytoUpload();

		}
	}
	
	
	public void retriveSurveytoUpload() 
	{
		// Final so the Observer below removes and clears this exact row once its upload reports
		// back.
		final MibuSurveydto mibuSurveydto=mibutable.get(syncdSurveyCount);			

		MibuSurveydto surveyForSync=new MibuSurveydto();

		// Answer and type come from a separate lookup by survey id, not from the list row.
		surveyForSync=storageHelper.getLbsSurveybyIDforSYNC(mibuSurveydto.getSurvey_id());

		String surveyAnswer = surveyForSync.getSurveyAnswer();
		String surveyType = surveyForSync.getSurveyType();
		mibuuploadService.uploadImageToServer(retrivedatabarcodeFromDB(mibuSurveydto),retrivedataImageFromDB(mibuSurveydto),mibuSurveydto.getSurvey_image_zip_file_path(), 
				mibuSurveydto.getSurvey_id(), surveyType,surveyAnswer,new Observer() 
				{
					// Runs when the upload reports back. It drops the survey just sent from the
					// list, then starts the next upload and records the sync time.
					@Override
					public void update(Observable observable, Object data) 
					{		
						// Drop the uploaded survey from the list and the database, then upload the next one
						StorageHelper storageHelper=new StorageHelper(instance);
						if (syncListAdapter.getCount() > 0) 
						{
							syncListAdapter.remove(mibuSurveydto);
							storageHelper.clearUploadedLbsSurvey(mibuSurveydto.getSurvey_id());
                            storageHelper.clearUploadedSyncSurvey(mibuSurveydto.getSurvey_id());
						}
						
						syncListAdapter.notifyDataSetChanged();
						// Starts the next upload from this callback, so the queue moves forward
						// one survey per report.
						uploadData();
						// Uses the default locale's date-time format. It is written after every
						// finished upload, so it ends up holding the time of the last one. commit
						// writes synchronously.
						java.text.DateFormat df = DateFormat.getDateTimeInstance();
						 String currentDateTimeString = df.format(new Date());
					    SharedPreferences.Editor editor = pref.edit();
					    editor.putString("prefDate", currentDateTimeString);
					    editor.commit();
                        datetime.setText(currentDateTimeString);
						
					}
				});  
			
		

	}
	
	private List<BarcodEnterdto> retrivedatabarcodeFromDB(MibuSurveydto dtos) {
		return storageHelper.getBarcodeDataforsync(dtos.getSurvey_id());
		
	}
	
	private List<SurveyImage> retrivedataImageFromDB(MibuSurveydto dtos) {
		return storageHelper.getImageList(dtos.getSurvey_id());
		
	}
	
	
}

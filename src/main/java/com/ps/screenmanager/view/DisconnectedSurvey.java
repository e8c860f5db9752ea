/*
 * Collects a typed answer to a survey question passed in through the launching Intent and decides
 * how to finish that survey. When Continue is tapped, the answer is first checked against the
 * required flag. If the survey has barcode or image parts, the answer is stored locally with its
 * completion status. Otherwise it is uploaded at once over WiFi or, after the user confirms, saved
 * as a local survey record. onCreate reads the Intent extras before calling initializeObject and
 * initializeView, because the click handlers set up there read those fields and the helpers
 * created in initializeObject.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.BarcodEnterdto;
import com.ps.screenmanager.dto.MibuSurveydto;
import com.ps.screenmanager.dto.SurveyImage;
import com.ps.screenmanager.service.MibuuploadService;
import com.ps.screenmanager.util.PreferencesUtil;
import com.ps.screenmanager.util.Utils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DisconnectedSurvey extends Activity{
	/**
	 * Most of these are copied from the launching Intent in onCreate, and the flag fields are
	 * compared against the string "1". comment is overwritten on each Continue tap, and paneListid
	 * is set from preferences in initializeObject.
	 */
	public String answerRequired,surveyQuestion,completionMessage,imageStatus,barCodeStatus,surveyType,lbsId,surveySubject,comment,paneListid;
	Button backBtn,continueBtn;
	private CheckConnectivity checkConnectivity;
	EditText commentArea;
	TextView questionArea;
	private MibuSurveydto mibuSurveydto;
	private StorageHelper storageHelper;
	private Activity context;
    private Utils utils;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.disconnected_survey_screen);
		
		Intent intent = getIntent();
		answerRequired = intent.getStringExtra("answerRequired");
		surveyQuestion = intent.getStringExtra("surveyQuestion");
		completionMessage=intent.getStringExtra("completionMessage");

        // An absent or empty completionMessage extra falls back to a default, so the completion
        // dialogs always have text to show.
        if(TextUtils.isEmpty(completionMessage))
        {
        	completionMessage = "Thank you for completing survey";
        	Log.d("completionMessage", completionMessage);
		}
		

		imageStatus=intent.getStringExtra("imageStatus");
		
		barCodeStatus=intent.getStringExtra("barCodeStatus");
	    surveyType=intent.getStringExtra("SurveyType");
	    lbsId=intent.getStringExtra("LbsID");
	    surveySubject=intent.getStringExtra("surveySubject");

					
		// Order matters: initializeObject creates context, storageHelper, checkConnectivity and
		// utils, which the listeners set up in initializeView rely on.
		initializeObject();
		initializeView();
	}

	
	private void initializeView() {
		backBtn=(Button)findViewById(R.id.bk_button);
		continueBtn=(Button)findViewById(R.id.continue_button);
		
		commentArea=(EditText)findViewById(R.id.answer_text);
		
		questionArea=(TextView)findViewById(R.id.survey_question);
		
		questionArea.setText(surveyQuestion);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		continueBtn.setOnClickListener(new View.OnClickListener() {
			
		  @Override
		  public void onClick(View v) {
		   comment=commentArea.getText().toString();
		
		   // An empty answer is rejected only when answerRequired is exactly "1".
		   // comment.matches("") is true only for the empty string, so a whitespace-only answer
		   // passes this check.
		   if(("1".equals(answerRequired))&&(comment.matches(""))) {
			    showAlertBoxblankAnswer("Please enter your answer.");
		   }
		   else if (("1".equals(barCodeStatus))||("1".equals(imageStatus))) {
			   
			    storageHelper.updateCompletionStatusAndDisconnectedAnswer(lbsId,comment);
			    showAlertBox(completionMessage);
		   } 
		   else 
		   {
		    // Without WiFi, the user must confirm before the answer is stored for later instead of
		    // uploaded.
		    if(checkConnectivity.isWifiConnected(context)){
		     submitSurvey();
		    } else {
		     showAlertBoxForSyncMessage("WiFi is not available now. Are you sure you want sync?");
		    }
		   }
		  }
		 });
	}
	
	
	
	/**
	 * The dialog cannot be cancelled and offers only OK. OK stores the survey through
	 * moveSurveyToSyncPage, which finishes this activity, and then broadcasts the terminate
	 * action.
	 */
	public void showAlertBoxForSyncMessage(String msg)
    {
		  	
		 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
	 		// set dialog message
	 		alertDialogBuilder
	 			.setMessage(msg)				
	 			.setCancelable(false)
	 			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	 				public void onClick(DialogInterface dialog,int id) {
	 					moveSurveyToSyncPage();
	 					
	 					terminateBackActivities();
	 					dialog.cancel();
	 				}
	 			  });
	 		

	 		
	 		// create alert dialog
	 		AlertDialog alertDialog = alertDialogBuilder.create();
	 		// show it
	 		alertDialog.show();

    	
    	
    }
	/**
	 * The answer is written as a new survey record first. clearUploadedLbsSurvey then runs for
	 * lbsId, and the activity finishes.
	 */
	private void moveSurveyToSyncPage() {
		insertMibuSurvey();
		storageHelper.clearUploadedLbsSurvey(lbsId);
		finish();
		
	}

	public void insertMibuSurvey() {
		// The panelist id is read from the "mPortalSessionKey" preference through PreferencesUtil,
		// separately from the paneListid value read in initializeObject.
		String panalistId =new PreferencesUtil( getBaseContext()).retrieveDataFromPref("mPortalSessionKey");
		storageHelper = new StorageHelper(context);
		mibuSurveydto=new MibuSurveydto();
		mibuSurveydto.setPanellist_id(panalistId);
		mibuSurveydto.setSurvey_id(lbsId);
		mibuSurveydto.setSurvey_Subject(surveySubject);
		mibuSurveydto.setSurveyAnswer(comment);
		mibuSurveydto.setSurveyType(surveyType);
		storageHelper.insertMibuSurveyToDb(mibuSurveydto);
		
	}


	/**
	 * Sends the barcode and image rows stored for lbsId together with the answer. The observer
	 * receives the server reply, and in both outcomes dismissing the resulting dialog calls
	 * clearUploadedLbsSurvey and finishes the activity.
	 */
	private void submitSurvey() {
		MibuuploadService mibuuploadService = new MibuuploadService(this, paneListid);
		mibuuploadService.uploadImageToServer(retrivedatabarcodeFromDB(), retrivedataImageFromDB(), null, lbsId, surveyType, comment, new Observer() {
	    	 @Override
	    	    public void update(Observable observable, Object data) {
		    	 // The upload observer delivers the server's message, "Uploading failed." when the
		    	 // server refuses the survey, or null when no reply came.
		    	 String submitMsg = data == null ? AppConstants.Whoops : (String) data;
		    	 // Success means any non-null reply other than the failure text. Only on success
		    	 // is the terminate broadcast also sent.
		    	 if(data != null && !"Uploading failed.".equals(data)) {
			    	 utils.showAlert(context,completionMessage,new Observer() {
			    		 @Override
			  		    public void update(Observable observable, Object data) {
			    			 storageHelper.clearUploadedLbsSurvey(lbsId);
			    			 terminateBackActivities();
			    			 finish();
			  		    }
			    	 });
		    	 }
		    	 else {
			    	// On a failure or missing reply, the dialog shows the server text or
			    	// AppConstants.Whoops. The stored survey is still cleared, but no terminate
			    	// broadcast is sent.
			    	utils.showAlert(context,submitMsg,new Observer() {
	    		    	 @Override
	  		    		    public void update(Observable observable, Object data) {
	    		    		storageHelper.clearUploadedLbsSurvey(lbsId);
	    		    			finish();
			  		    }
			    	 });
	    	 	}
	    	 }
		 });
	}
	
	private List<BarcodEnterdto> retrivedatabarcodeFromDB() {
		return storageHelper.getBarcodeDataforsync(lbsId);
	}

	private List<SurveyImage> retrivedataImageFromDB() {
		return storageHelper.getImageList(lbsId);
	}
	/**
	 * Sets up the helpers that the click handlers share. paneListid becomes an empty string when
	 * the preference is missing.
	 */
	private void initializeObject() {
		context = this;
		storageHelper=new StorageHelper(context);
		checkConnectivity=new CheckConnectivity();
		mibuSurveydto=new MibuSurveydto();
		utils=new Utils();
		paneListid = PreferenceManager.getDefaultSharedPreferences(this).getString("mPortalSessionKey", "");
	}


	public void showAlertBoxblankAnswer(String errorMessage) {
	    	
	        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	 		// set dialog message
	 		alertDialogBuilder
	 			.setMessage(errorMessage)				
	 			.setCancelable(false)
	 			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	 				public void onClick(DialogInterface dialog,int id) {
	 					dialog.cancel();
	 				}
	 			  });
	 		
	 		// create alert dialog
	 		AlertDialog alertDialog = alertDialogBuilder.create();
	 		// show it
	 		alertDialog.show();
	    	}
	 
	 
	    public void showAlertBox(String errorMessage){
	    	
	        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	 		// set dialog message
	 		alertDialogBuilder
	 			.setMessage(errorMessage)				
	 			.setCancelable(false)
	 			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	 				public void onClick(DialogInterface dialog,int id) {
	 					dialog.cancel();
	 					// setResult is called before finish so that the FROM_DISCONNECTEDSURVEY
	 					// code reaches the calling activity.
	 					setResult(AppConstants.FROM_DISCONNECTEDSURVEY);
	 					finish();

	 				}
	 			  });
	 		
	 		// create alert dialog
	 		AlertDialog alertDialog = alertDialogBuilder.create();
	 		// show it
	 		alertDialog.show();
	    	}
	    

	  	
		

		/**
		 * Sends the terminate action as a broadcast. This class only sends it and registers no
		 * receiver for it.
		 */
		private void terminateBackActivities() {
			Intent i = new Intent("com.example.ACTION_TERMINATE");
			sendBroadcast(i);

		}


}

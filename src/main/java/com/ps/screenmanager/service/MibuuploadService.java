/*
 * Uploads a survey's zip file to the portal in one multipart POST, along with a JSON description
 * of its images, barcodes and answer. uploadImageToServer builds the JSON and starts an AsyncTask.
 * The task shows a blocking progress dialog, posts on a background thread, then parses the reply
 * on the UI thread into a message string. The observer passed in receives that message. When the
 * request or the parsing fails, message keeps its previous value, which is null on the first
 * upload.
 */
package com.ps.screenmanager.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ps.screenmanager.dto.BarcodEnterdto;
import com.ps.screenmanager.dto.MibuSurveydto;
import com.ps.screenmanager.dto.SurveyImage;
import com.ps.screenmanager.dto.Surveydto;
import com.ps.screenmanager.network.ApiCalls;
import com.ps.screenmanager.util.BuildString;
import com.ps.screenmanager.util.IdeaShiftersApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MibuuploadService extends Observable {
    
	/**
	 * returnVal holds the raw server reply and message the text given to the observer; both
	 * persist across uploads on the same instance.
	 */
	String returnVal, message, lbsId;
    MibuSurveydto mibusurvey;
	Surveydto surveydto;
	private Observer observer;
    private Activity context;
	/**
	 * Sent as seskey with every upload.
	 */
	String paneListid;
	
	public MibuuploadService(Activity con,String paneListid) {
		this.context = con;
		this.paneListid = paneListid;
		
	}
	/**
	 * Returns an empty string at once; the real outcome reaches the observer later. If building
	 * the JSON throws, the error is only printed and the upload still starts, possibly with an
	 * empty object because postvalues is added last.
	 */
	public String uploadImageToServer(List<BarcodEnterdto> barcode, List<SurveyImage> image, String zippath, String lbsID,String surveyType,String surveyAnswer,Observer observer) {
		lbsId = lbsID;		
		this.observer = observer;
	    JSONObject uploadData = new JSONObject();
	    Log.d("paneListid", ""+ paneListid);
		JSONObject rootObj = new JSONObject();
		
	    try {
		    rootObj.put("surveyid", lbsID);
		    rootObj.put("seskey", paneListid);
		    rootObj.put("imagelist", getImageList(image));
		    rootObj.put("geofencedlist", getgeoImageList(image));
		    rootObj.put("barcodelist",getBarcodeList(barcode));
		    // Only the file name goes in the JSON; the file itself is sent as the multipart "file"
		    // part.
		    rootObj.put("zipfilename", getNameFromPath(zippath));
		    rootObj.put("surveytype", surveyType);
		    rootObj.put("surveyanswer", surveyAnswer);
		    
		    uploadData.put("postvalues", rootObj);
		    
		    
		    Log.d("uploadData", "++"+ uploadData.toString());
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    } catch (UnsupportedOperationException e) {
	    	e.printStackTrace();
	    }
	    
	    // The context must be an Activity because the task shows a ProgressDialog on it.
	    new UploadImageOperation(context).execute(zippath, uploadData.toString());
		return "";
	}
	
	private Object getSurveyType(String surveyType) {
		return null;
	}
		
		 private InputStream getFileStream(String filepath) throws UnsupportedOperationException, IOException{
			 File file = new File(filepath);
				FileBody encFile = new FileBody(file, "zip");
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				reqEntity.addPart("file", encFile);
				return reqEntity.getContent();
		 }
	 
	 /**
	  * Collects images whose geofenced flag is "0"; a null flag throws NullPointerException.
	  */
	 private  JSONArray getImageList(List<SurveyImage> image){
		 JSONArray imageArray = new JSONArray();
		 for(int i=0; i<image.size(); i++){
			 SurveyImage imageSingle = image.get(i);
			 if(imageSingle.getGeofenced().equals("0")){
			 JSONObject imageObj = new JSONObject();
	    		try {
					imageObj.put("imageid", imageSingle.getSurveyimageid());
					imageObj.put("imagename", getNameFromPath(imageSingle.getImage_path()));
					imageObj.put("latitude", imageSingle.getLat());
		    		imageObj.put("longitude", imageSingle.getLon());
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		imageArray.put(imageObj);
			 }
		 }
		return imageArray;
	 }
	 
	 
	 /**
	  * Counterpart of getImageList for images flagged "1", with the same four fields per entry.
	  */
	 private  JSONArray getgeoImageList(List<SurveyImage> image){
		 JSONArray imageArray = new JSONArray();
		 for(int i=0; i<image.size(); i++){
			 SurveyImage imageSingle = image.get(i);
			 
			
				 // Created for every image but added to the array only when the flag is "1".
				 JSONObject imageObj = new JSONObject();
				 if(imageSingle.getGeofenced().equals("1")){
					 try {
						 imageObj.put("imageid", imageSingle.getSurveyimageid());
						 imageObj.put("imagename", getNameFromPath(imageSingle.getImage_path()));
						 imageObj.put("latitude", imageSingle.getLat());
						 imageObj.put("longitude", imageSingle.getLon());
					 } catch (JSONException e) {
						 e.printStackTrace();
					 }
				 
		    		imageArray.put(imageObj);
			 }
		 }
		return imageArray;
	 }
	 
	 
	
	 /**
	  * Every barcode is sent, each with its text, type id and the quantity the user entered.
	  */
	 private  JSONArray getBarcodeList(List<BarcodEnterdto> barcode){
		 JSONArray barcodeArray = new JSONArray();
		 for(int i=0; i<barcode.size(); i++){
			 BarcodEnterdto barcodEnterdto = barcode.get(i);
			 JSONObject barcodeObj = new JSONObject();
	    		try {
					barcodeObj.put("bartext", barcodEnterdto.getBarcode_number());
					barcodeObj.put("barid", barcodEnterdto.getBarcode_type_id());
					barcodeObj.put("bar_qty", barcodEnterdto.getQty_by_User());
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		barcodeArray.put(barcodeObj);
		 }
		return barcodeArray;
	 }
    

	 private String getzipPath(String zipName) {
		  String retZipName = "";
			if (!TextUtils.isEmpty(zipName)) {
			    retZipName = zipName.substring(zipName.lastIndexOf("/"), zipName.length());
			};
			return retZipName;
	  }
	 
	 /**
	  * Returns the text after the last slash, so "/sdcard/a/b.zip" gives "b.zip". A path with no
	  * slash is returned whole, because lastIndexOf gives -1 and the substring starts at 0. Null
	  * or empty gives "".
	  */
	 private String getNameFromPath(String url) {
		  String retName = "";
			if (!TextUtils.isEmpty(url)) {
			    retName = url.substring(url.lastIndexOf("/") + 1, url.length());
			};
			return retName;
	  }
  
	  /**
	   * Posts the optional zip as part "file" and the JSON text as part "data". Returns the body
	   * on HTTP 200, a fixed failure JSON for an empty body or any other status, and null when an
	   * exception occurs.
	   */
	  public String executeMultipartPost(String filepath,String inputStrParams) throws Exception {
		  String responseString=null;
		    try {
		        HttpClient httpClient = new ApiCalls(IdeaShiftersApplication.getAppContext()).getNewHttpClient();
		    	HttpPost postRequest = new HttpPost("https://mportal.example/api.php?method=uploadZipImages");

		 	    MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		 	    if (filepath != null) {
		 		        File file = new File(filepath);
		 		        FileBody encFile = new FileBody(file, "zip");
		 		        reqEntity.addPart("file", encFile);
		 	    }
		 	
		 	    reqEntity.addPart("data", new StringBody(inputStrParams));
		 	    postRequest.setEntity(reqEntity);
		 	    HttpResponse response = httpClient.execute(postRequest);
		 	    StatusLine statusLine = response.getStatusLine();
		 	    if (statusLine.getStatusCode() == 200) {
		 		        BuildString build = new BuildString();
		 		        responseString = build.inputStreamToString(response.getEntity().getContent( )).toString( );
		 		        Log.d("Response String----------11111111111111111-----------------",responseString);
		 		        if (responseString.trim().length() == 0) {
		 		        	// A fallback with success false, so onPostExecute reports "Uploading
		 		        	// failed."
		 		        	responseString = "{success:false,error: \"@string/servererror\"}";
		 		            Log.d("Response String---------22222222222222--------------------------",responseString);
		 		        }
		 	    } else {
		 		        responseString = "{success:false,error: \"@string/servererror\"}";
		 		        Log.d("Response String-----------33333333333------------------",responseString);
		 	    }
		    }    

		    catch (Exception e) {
		        e.printStackTrace();
		        responseString = null;
		    }
			return responseString;
	  }
  
	  
	  /**
	   * One instance per upload, since an AsyncTask can only be executed once.
	   */
	  private class UploadImageOperation extends AsyncTask<String, Void, Object> {
		  
		  	String inputStrParams, str_mesg, filepath;
			Activity context;
			ProgressDialog progress;
			boolean success;
		 
		 
		  protected UploadImageOperation(Activity context) {
		      this.context = context;
		  }
		  
		  @Override
		  protected void onPreExecute() {
				super.onPreExecute();
			  progress = new ProgressDialog(context);
				progress.setMessage("Uploading....");
				// Neither back nor an outside touch closes the dialog, so it stays until
				// onPostExecute.
				progress.setCancelable(false);
				progress.setCanceledOnTouchOutside(false);
				progress.show();
			}

		  @Override
		  protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// A null result, from an exception during the post, skips parsing, so message
				// keeps its earlier value.
				if (result != null) {
					String returnMSG = result.toString();
					try {
						JSONObject json_obj = new JSONObject(returnMSG);
						success = json_obj.getBoolean("success");
						if (success) {
							// On success the server's own message is passed on; a false success
							// gives a fixed text.
							message = json_obj.getString("message");
						}else{
							message ="Uploading failed.";
						}
					} catch (JSONException e) {
					 	e.printStackTrace();
					}
				 }
			
			 progress.dismiss();  
			 // Runs for every outcome once the dialog is closed, and passes the service itself as
			 // the Observable.
			 observer.update(MibuuploadService.this, message);
			 clearChanged();
		     // The observer is held in a field, not registered, so deleteObservers does not remove
		     // it.
		     deleteObservers();
		  }
		
		  @Override
		  protected Object doInBackground(String... arg0) {
				// Expects the zip path first and the JSON text second, matching the execute call
				// in uploadImageToServer.
				filepath = arg0[0];
				inputStrParams = arg0[1];
		        try {
		        	 returnVal = executeMultipartPost(filepath,inputStrParams);
		        	 Log.d("retval", "+++++++++++++++++"+returnVal);
		        	 return returnVal;
		        } catch (Exception e) {
					e.printStackTrace();
				}
				return null;
		  }
		}
	  	  
}

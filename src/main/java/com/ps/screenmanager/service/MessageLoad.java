/*
 * Fetches the user's messages from the portal and returns only those newer than the highest
 * message id already stored locally. The session key comes from default shared preferences. A
 * "Session expired or invalid" error triggers a session renewal and, if that succeeds, a repeat of
 * the whole request. Any exception is caught and printed, and the list built so far is returned.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.MessageDatadto;
import com.ps.screenmanager.network.ApiCalls;
import com.ps.screenmanager.util.HandleSessionExpird;
import com.ps.screenmanager.view.LoginScreen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageLoad  {
    
    /**
     * Reset at the start of each MsgLoad call and filled by getParsedDataFrom, so the returned
     * list always comes from the latest request.
     */
    private ArrayList<MessageDatadto> messageDatalist;
    SharedPreferences preferences;
    private String sec;

    private ApiCalls apicalls;
    private StorageHelper helper;
 
    public MessageLoad(Context con) {
		apicalls = new ApiCalls(con);
		helper = new StorageHelper(con);
	}
	  
	
	public ArrayList<MessageDatadto> MsgLoad(Context contxt){
		try {
			messageDatalist = new ArrayList<MessageDatadto>();
			preferences = PreferenceManager.getDefaultSharedPreferences(contxt);
			// A missing key sends an empty string as seskey.
			sec = preferences.getString("mPortalSessionKey","");
				
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("seskey", sec);
			jsonObj.put("device_type", "2");
			String strval = jsonObj.toString();
			// Wraps the JSONObject text by hand, giving for example
			// {"postvalues":{"seskey":"k","device_type":"2"}}.
			String dataValue    = "{\"postvalues\":" + strval + "}";
		       
            data.add(new BasicNameValuePair("data", dataValue));
            String responseString = apicalls.Apicallmethod("getmessages", "mportal_server", data);
            if (LoginScreen.LOG_MESSAGE == 1) {
                Log.d("MessageLoad-MsgLoad", "############### response from server : " + responseString + " ###############");
                Log.d("MessageLoad-MsgLoad", "############### mobile portal url : https://mportal.example/api.php?method= ###############");
            }
            // A null response makes this constructor throw; the outer catch swallows it and an
            // empty list is returned.
            JSONObject jsonObject = new JSONObject(responseString);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                messageDatalist = getParsedDataFrom(jsonObject);
            } else {
                HandleSessionExpird handle = new HandleSessionExpird(contxt);
                String Error = jsonObject.getString("error");
                if (Error.equalsIgnoreCase("Session expired or invalid")) {
                    handle.handleErrorResponse(Error);
                    // awaitRenewal waits for the renewal result. The recursive call's return value
                    // is ignored, but it refills the messageDatalist field, and that field is what
                    // this call returns.
                    if (handle.awaitRenewal()) {
                        MsgLoad(contxt);
                    }

                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
		return messageDatalist;
		
	}
	
	 private ArrayList<MessageDatadto> getParsedDataFrom(JSONObject jsonObject) throws JSONException {
         // Only messages whose numeric id is above this stored maximum are added; with a maximum
         // of 40, ids 39 and 40 are skipped and 41 is kept.
         int lastMsgId = helper.getMaxMsgID();
         JSONArray messageArray = jsonObject.getJSONArray("messages");
         for (int i = 0; i < messageArray.length(); i++) {
             MessageDatadto msg = new MessageDatadto();
             JSONObject e = messageArray.getJSONObject(i);
             String newMsgId = e.getString("messageID");

             // A non-numeric id throws NumberFormatException, which ends the load in MsgLoad's
             // catch with only the messages added before it.
             int CheckID = Integer.parseInt(newMsgId);
             if (CheckID > lastMsgId) {
                 msg.setMsgIdentifier(newMsgId);
                 msg.setSubject(e.getString("subject"));
                 msg.setMessageText(e.getString("message"));
                 msg.setMessageDate(e.getString("sendDate"));
                 msg.setDidRead(e.getString("timeStamp"));
                 messageDatalist.add(msg);
             }
         }

         return messageDatalist;

     }
	      
}

/*
 * Asks the server through ApiCalls whether a survey is complete for a session key and returns the
 * reply's success flag. It also records the answer as a boolean under the key surveycompleted, in
 * a private preferences file of the same name. getSurveyStatus wraps the key and survey id in a
 * postvalues object and sends it as the data form field.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ps.screenmanager.network.ApiCalls;
import com.ps.screenmanager.util.IdeaShiftersApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyCompleted {

    private String SURVEYCOMPLETED = "surveycompleted";
    private ApiCalls apiCalls;
    String paneListid;

    public SurveyCompleted(Context con, String PaneListID) {
        apiCalls = new ApiCalls(con);
        paneListid = PaneListID;
    }


    public boolean getSurveyStatus(String surveyId) throws JSONException {
        Log.d("inside surveyStatus", "surveyStatus");
        String strval = null, strva2 = null;
        List<NameValuePair> data = new ArrayList<NameValuePair>();

        strval = "\"seskey\":\"" + paneListid + "\"";

        strva2 = "\"surveyId\":\"" + surveyId + "\"";

        // For the key k1 and survey 42 this gives {"postvalues":{"seskey":"k1","surveyId":"42"}}.
        String dataValue = "{" + "\"postvalues\":" + "{" + strval + "," + strva2 + "}}";

        data.add(new BasicNameValuePair("data", dataValue));

        try {
            String responseString = apiCalls.Apicallmethod(SURVEYCOMPLETED, "mportal_server", data);
            Log.d("SurveyCompleted", responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            SharedPreferences sharedpreferences;
            SharedPreferences.Editor editor;
            // The flag is true only when success is true and status is exactly Completed. For
            // example, {"success":true,"status":"Pending"} stores false yet returns true. Because
            // && short-circuits, status is never read when success is false.
            if ((jsonObject.getBoolean("success")) && jsonObject.getString("status").equals("Completed")) {
                sharedpreferences = IdeaShiftersApplication.getAppContext().getSharedPreferences(SURVEYCOMPLETED, Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();
                editor.putBoolean(SURVEYCOMPLETED, true);
                // commit writes synchronously, so the flag is already stored when this method
                // returns and SurveyStatus reads it.
                editor.commit();
            } else {
                sharedpreferences = IdeaShiftersApplication.getAppContext().getSharedPreferences(SURVEYCOMPLETED, Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();
                editor.putBoolean(SURVEYCOMPLETED, false);
                editor.commit();
            }

            return (jsonObject.getBoolean("success"));
        } catch (Exception e) {
            Log.d("getSurveyStatus response", e + "");
        }
        return false;
    }


}

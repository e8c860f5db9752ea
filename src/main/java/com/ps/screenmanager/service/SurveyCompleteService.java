/*
 * Checks on a background thread whether a survey has already been completed and, if it has, tells
 * the user with a modal alert. SurveyStatus takes the session key stored under mPortalSessionKey
 * in the default shared preferences and gives it to SurveyCompleted. onPreExecute shows a progress
 * dialog, doInBackground runs the network check, and onPostExecute closes the dialog and then
 * reads the completion flag that SurveyCompleted wrote. The dialog field is set in onPreExecute
 * and used in onPostExecute, so the task relies on AsyncTask running those two in that order.
 */
package com.ps.screenmanager.service;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONException;

public class SurveyCompleteService {

    public class SurveyStatus extends AsyncTask<String, Void, Boolean> {
        String surveyID, paneListid;
        Context context;
        private ProgressDialog dialog;
        private SurveyCompleted surveyCompleted;

        public SurveyStatus(String surveyId, Context context) {
            super();
            this.surveyID = surveyId;
            this.context = context;
            // A missing preference yields an empty key, which is still sent to the server.
            paneListid = PreferenceManager.getDefaultSharedPreferences(context).getString("mPortalSessionKey", "");
            surveyCompleted = new SurveyCompleted(context, paneListid);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;

            try {
                result = surveyCompleted.getSurveyStatus(surveyID);
                Log.e("result in survey completed", "---");
            } catch (JSONException ex) {
                Log.e("json", "### JSONException catched ### " + ex.getLocalizedMessage());
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dialog.cancel();
            setResultsInAction(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(context, "", "Loading...", true);
        }

        /**
         * Only a true result for a survey that SurveyCompleted stored as completed shows the alert.
         * Otherwise the screen is left unchanged.
         */
        private void setResultsInAction(boolean result) {
            if (result == true && context.getSharedPreferences("surveycompleted", Context.MODE_PRIVATE)
                    .getBoolean("surveycompleted", false)) {
                showErrorAlert(context, "It appears that your answers to this survey have already been received. Thank you for your participation.");
            }
        }

        protected void showErrorAlert(Context context, String message) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            // The dialog cannot be cancelled, so only OK closes it; the empty listener leaves
            // closing to the button's default dismissal.
            alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }
}

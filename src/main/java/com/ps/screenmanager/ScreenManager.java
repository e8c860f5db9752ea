/*
 * Static navigation helpers: each method builds an explicit Intent for one target screen class,
 * optionally adds string or object extras, and starts it from the given activity. None of them
 * finishes the calling activity or sets intent flags, so the caller stays below the new screen on
 * the back stack. The methods share no state and can be called in any order. The extras are the
 * only data passed, so their key names and values must match what each target screen reads.
 */
package com.ps.screenmanager;

import android.app.Activity;
import android.content.Intent;

import com.ps.screenmanager.dto.LbsHistorydto;
import com.ps.screenmanager.dto.MessageDatadto;
import com.ps.screenmanager.dto.NormalSurveyHistorydto;
import com.ps.screenmanager.view.AboutUs;
import com.ps.screenmanager.view.CheckinScreen;
import com.ps.screenmanager.view.Contactus;
import com.ps.screenmanager.view.FAQ;
import com.ps.screenmanager.view.History;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.LocationBasedSurveyHistoryDetails;
import com.ps.screenmanager.view.Message;
import com.ps.screenmanager.view.MessageDetail;
import com.ps.screenmanager.view.MessageEdit;
import com.ps.screenmanager.view.More;
import com.ps.screenmanager.view.MyProfile;
import com.ps.screenmanager.view.ShareActivity;
import com.ps.screenmanager.view.SignUp;
import com.ps.screenmanager.view.StatementOfPrivacy;
import com.ps.screenmanager.view.SurveyDetailView;
import com.ps.screenmanager.view.SurveysHistory;
import com.ps.screenmanager.view.Tabview;

public class ScreenManager {

	
    /**
     * The session key travels under the extra name "Seskeyvalue".
     */
    public static void toHome(Activity activity,String seskey) {
        Intent screenIntent = new Intent(activity, Homepage.class);
        screenIntent.putExtra("Seskeyvalue",seskey);		
        activity.startActivity(screenIntent);
    }
    public static void toSignUp(Activity activity) {
        Intent signup = new Intent(activity, SignUp.class);
        activity.startActivity(signup);
    }

    
	public static void toMore(Activity activity) {
        Intent more = new Intent(activity, More.class);
        activity.startActivity(more);
    }
	/**
	 * toContactUsOther and tofeedback build identical intents with fromLogin "0"; only toContactUs
	 * sends "1" to the same Contactus screen.
	 */
	public static void toContactUsOther(Activity activity) {
        Intent contact = new Intent(activity, Contactus.class);
        contact.putExtra("fromLogin","0");
        activity.startActivity(contact);
    }
	
	public static void toMyprofile(Activity activity) {
        Intent myProfile = new Intent(activity, MyProfile.class);
        activity.startActivity(myProfile);
    }
	/**
	 * The three Tabview methods differ only in the HighLight extra: "3" here, "2" for points and
	 * "1" for surveys. The values are stored as strings, not ints.
	 */
	public static void toMyReferralsTabview(Activity activity) {
		Intent tabIntent = new Intent(activity,Tabview.class);
		tabIntent.putExtra("HighLight", "3");
        activity.startActivity(tabIntent);
    }
	public static void toMyPointsTabview(Activity activity) {
		Intent tabIntent = new Intent(activity,Tabview.class);
		tabIntent.putExtra("HighLight", "2");
        activity.startActivity(tabIntent);
    }
	public static void toMySurveyTabview(Activity activity) {
		Intent tabIntent = new Intent(activity,Tabview.class);
		tabIntent.putExtra("HighLight", "1");
        activity.startActivity(tabIntent);
    }
	/**
	 * The parameter is typed Homepage, not Activity, so only a Homepage can call this; it also
	 * sends HighLight "1", to ShareActivity.
	 */
	public static void toShareview(Homepage activity) {
		Intent shareIntent = new Intent(activity,ShareActivity.class);
		shareIntent.putExtra("HighLight", "1");
        activity.startActivity(shareIntent);
    }
	
	/**
	 * Also restricted to a Homepage caller, and also sends HighLight "1".
	 */
	public static void tocheckinview(Homepage activity) {
		Intent checkinIntent = new Intent(activity,CheckinScreen.class);
		checkinIntent.putExtra("HighLight", "1");
        activity.startActivity(checkinIntent);
    }
	
	public static void tofeedback(Activity activity) {
        Intent feedback = new Intent(activity, Contactus.class);
        feedback.putExtra("fromLogin","0");
        activity.startActivity(feedback);
    }
	public static void toContactUs(Activity activity) {
        Intent feedback = new Intent(activity, Contactus.class);
        feedback.putExtra("fromLogin","1");
        activity.startActivity(feedback);
    }
	public static void toFAQ(Activity activity) {
        Intent faq = new Intent(activity, FAQ.class);
        activity.startActivity(faq);
    }
	public static void toAboutUs(Activity activity) {
        Intent aboutus = new Intent(activity, AboutUs.class);
        activity.startActivity(aboutus);
    }
	public static void toStatements(Activity activity) {
        Intent statements = new Intent(activity, StatementOfPrivacy.class);
        activity.startActivity(statements);
    }
	public static void toHistory(Activity activity) {
        Intent history = new Intent(activity, History.class);
        activity.startActivity(history);
    }
	public static void toEditMessages(Activity activity) {
		Intent editMessageIntent = new Intent(activity,MessageEdit.class);
    	activity.startActivity(editMessageIntent);
    }
	public static void toMessages(Activity activity) {
		Intent messagesIntent = new Intent(activity,Message.class);
    	activity.startActivity(messagesIntent);
    }
	/**
	 * The message object goes in as a single extra under "selMessage", so its type must fit one of
	 * the object putExtra overloads, such as Serializable or Parcelable.
	 */
	public static void toMessageDetails(Activity activity,MessageDatadto selectedMessage) {
    	Intent messageDetailIntent = new Intent(activity,MessageDetail.class);
    	messageDetailIntent.putExtra("selMessage", selectedMessage);
    	activity.startActivity(messageDetailIntent);
    }
	public static void toSurveyHistory(Activity activity) {
		Intent surveysHistory = new Intent(activity,SurveysHistory.class);
		activity.startActivity(surveysHistory);
	}
	
	/**
	 * The survey record is passed whole under the key "project".
	 */
	public static void toSurveyHistoryDetails(Activity activity,NormalSurveyHistorydto project) {
		Intent surveyDetailIntent = new Intent(activity,SurveyDetailView.class);
    	surveyDetailIntent.putExtra("project", project);
    	activity.startActivity(surveyDetailIntent);
	}
	/**
	 * All eight keys hold the same whole dto, not a single field each, so reading any one of them
	 * returns the full record.
	 */
	public static void toLBSHistoryDetails(Activity activity,LbsHistorydto lbsHistorydto) {
		
		Intent lbsHistoryDetailIntent = new Intent(activity,LocationBasedSurveyHistoryDetails.class);
		lbsHistoryDetailIntent.putExtra("subject", lbsHistorydto);
		lbsHistoryDetailIntent.putExtra("time", lbsHistorydto);
		lbsHistoryDetailIntent.putExtra("coupon", lbsHistorydto);
		lbsHistoryDetailIntent.putExtra("incentives", lbsHistorydto);
		lbsHistoryDetailIntent.putExtra("couponpin", lbsHistorydto);
		lbsHistoryDetailIntent.putExtra("redemptioninstruction", lbsHistorydto);
		lbsHistoryDetailIntent.putExtra("imageurl", lbsHistorydto);
		lbsHistoryDetailIntent.putExtra("barcodestatus", lbsHistorydto);
		activity.startActivity(lbsHistoryDetailIntent);
    }
}

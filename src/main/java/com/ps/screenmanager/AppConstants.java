/*
 * Collects the app's shared constants in one interface: message texts shown to the user, server
 * call names and base URLs, shared-preference key names, request and source codes, image sizes,
 * scale percentages and timing values. Interface fields are implicitly public, static and final,
 * so none of them can be reassigned. Fields initialised with constant expressions are compile-time
 * constants, which the compiler copies into every class that reads them, so an edited value
 * reaches a caller only after that caller is recompiled. Call names are kept bare, apart from the
 * base URLs that end in method=.
 */
package com.ps.screenmanager;

public interface AppConstants {

	public static final String ERROR_INFO = "ERROR_INFO";
	public static final String SERVER_ERROR = "Unknown Server Error";
	public static final String Refreshdialog = "Refreshing...";

	public static final String versionDetailsCall = "getversiondetails";
	public static final String Deletemessage = "Are you sure to delete?";
	
	public static final String messageDelete = "deletemessage";
	public static final String messageLoad = "getmessages";
	/**
	 * Both notification-update names hold the same call string, so code comparing a received value
	 * against one of them also matches the other.
	 */
	public static final String notificationUpdateLbsurvey = "updatenotificationcount";
	public static final String notificationUpdateMessage = "updatenotificationcount";
	public static final String notificationCall = "getnotificationcount";

	// Validation
	public static final String Entername = "Please enter your full name.";
	public static final String Enteremail = "Please enter your Email ID.";
	public static final String Validemail = "Please enter a valid Email.";
	public static final String Emptyeditfield = "Please enter your SurveyPanel registered Email";
	public static final String Invalidemail = "Invalid username/password.";
	public static final String LOGIN_ERROR_MESSAGE = "Please connnect your Facebook account with your SurveyPanel Account from the Signon Page.";
	public static final String Forgotpaswdsend = "Your Password reset link will be sent to the specified e-mail address.";
	/**
	 * The two literals are joined at compile time into one constant; the second begins with two
	 * spaces, so the text reads "link  has" with a double space.
	 */
	public static final String Forgotpaswdresult = "Password reset link"
			+ "  has been sent to your Email address.";
	public static final String Emptyresendpaswd = "Please enter a valid e-mail address in the area provided and click the Forgot Password button again.";
	/**
	 * invalidPassword has exactly the same text as Invalidemail, so a shown message does not
	 * reveal which of the two constants produced it.
	 */
	public static final String invalidPassword = "Invalid username/password.";

	public static final String Emptyforgotpaswd = "Please enter a registered e-mail address and try again.";
	public static final String RefferFail = "None of the Email IDs have been referred. Either the Email IDs are already registered or they are not formatted correctly.";
	public static final String Entersubject = "Please enter subject.";

	public static final String Entermessage = "Please enter your message.";
	/**
	 * ResendUserName repeats the text of Emptyforgotpaswd, so either gives the same prompt.
	 */
	public static final String ResendUserName = "Please enter a registered e-mail address and try again.";
	public static final String Resendpaswdsend = "A confirmation e-mail will be sent to the specified e-mail address. ";
	public static final String Resendpaswdresult = "A confirmation e-mail has been sent to the your e-mail address. ";
	public static final String resendconfirmationerror = "No mail was sent. Please check if the Email is registered.";
	/**
	 * Unlike the message texts around it, this is a dotted portal.* call name, the same form as
	 * userLoad and the other portal entries below.
	 */
	public static final String resendConformation = "portal.email.sendOptInConfirmation";

	/**
	 * The \t escape puts a tab character, not a space, between "to" and the following word.
	 */
	public static final String NetworkError = "We're sorry but we cannot connect to\tSurveyPanel. Please check your network connection and try again later. Thank You.";

	public static final String RefferSuccess = "Thank You! We have sent your referral invitations.";
	public static final String GiftSuccess = "Thank you! We're processing your request. In a few days you will receive an email with gift code.";

	public static final String Loaddialog = "Loading...";
	public static final String Senddialog = "Sending...";

	public static final String Sendsuccefully = "Your request was sent successfully.";

	public static final String GiftFails = "The number of points to redeem exceeds the total points available. Remember that any points currently pending approval are not available for redemption";
	public static final String SendFail = "Your request has not been sent successfully.";
	public static final String Whoops = "There was an error while connecting to the server. Please try again later.";

	public static final String selectImageToUpload = "Please upload an image from the gallery or take a photo to proceed to the survey.";
	public static final String imageCaptureError = "Error while capturing image.";
	public static final String cameraNotAvail = "Camera is not available";
	public static final String msg_disconnected_survey = "Thank you for completing the survey.";
	public static final String alreadyCompletedSurvey = "It appears that your answers to this survey have already been received. Thank you for your participation.";
	/**
	 * The exception labels end with a space, and imageCompress starts with one, so text
	 * concatenated onto them stays separated.
	 */
	public static final String fileNotFoundException = "### FileNotFoundException catched ### ";
	public static final String iOException = "### IOException catched ### ";
	public static final String normalException = "### Exception catched ### ";
	public static final String jsonException = "### JSONException catched ### ";
	public static final String imageCompress = " ### Image Compress to Fixed persentage.###";
	public static final String nullPointerException = "### NullPointer Exception catched ### ";
	/**
	 * Because of the embedded '&', placing this after a method= prefix makes the part from "data"
	 * on a separate query parameter rather than part of the method name.
	 */
	public static final String imageUpload = "storeImage&data";
	public static final String uploadZipImagesUrl = "https://mobile-portal.example/api.php?method=uploadZipImages";
	/**
	 * uploadZipImages and uploadZipImagesUrl hold identical URLs, so either name reaches the same
	 * endpoint.
	 */
	public static final String uploadZipImages = "https://mobile-portal.example/api.php?method=uploadZipImages";
	/**
	 * Ends in an empty method= parameter, so a call name such as messageLoad or lbsSurveyLoad can
	 * be appended to complete the query.
	 */
	public static final String mobileportalUrl = "https://mobile-portal.example/api.php?method=";
	public static final String apkdownloadurl = "http://mobile-portal.example/apkversions/SurveyPanel.apk";

	/**
	 * The dotted portal.* names form one group of call names, distinct in form from undotted ones
	 * such as getmessages.
	 */
	public static final String userLoad = "portal.auth.login";
	public static final String validateSessionKey = "portal.auth.validate";

	/**
	 * These three fragments start with '&', so they can only extend a query that already has a
	 * '?', such as GOOGLE_CHECKIN_API further down.
	 */
	public static final String LOCATION_DATA = "&location=";
	public static final String TYPE_DATA = "&types=";
	public static final String TOKEN = "&pagetoken=";
	public static final String Categories = "getAllCategories";
	public static final String pointtableLoad = "portal.reward.history";
	public static final String totalpointLoad = "portal.panelist.totalPoints";
	public static final String pointRedimload = "portal.reward.types";
	public static final String redumptionHistoryLoad = "portal.redemption.read";
	public static final String normalSurveyHistoryLoad = "portal.survey.completed";
	public static final String lbsHistoryLoad = "lbscompleted";
	public static final String lbsSurveyLoad = "lbsavailable";
	public static final String normalSurveyLoad = "portal.survey.available";
	public static final String signupUrl = "portal.survey.registerUrl";
	public static final String forgotPassword = "portal.email.sendResetPassword";
	public static final String pointRedim = "portal.redemption.create";

	/**
	 * This is the Android C2DM registration intent action string, not a server call name.
	 */
	public static final String registerC2DM = "com.google.android.c2dm.intent.REGISTER";
	public static final String DB_NAME = "PSCache.sqlite";
	public static final String DB_PATH = "file:///android_asset/";
	public static final String aboutusUrl = "http://mobile-portal.example/aboutus.php";
	public static final String faqUrl = "http://mobile-portal.example/faqs.php";
	public static final String myprofilerUrl = "portal.survey.registerUpdateUrl";
	public static final String statemntPrivacy = "http://mobile-portal.example/sop.php";
	public static final String giftVoucherUrl = "http://mobile-portal.example/lbsgiftvoucher.php";
	public static final String mPortalUrl = "http://mobile-portal.example/";

	public static final String surveyLocationUpdate = "surveyLocationUpdation";
	public static final String loadSurveyListAndMap = "searchSurveyByLatLng";
	public static final String checkGeofencedSurvey = "checkGeofencedSurvey";
	public static final String logOutKinesis = "portal.auth.logout";
	public static final String logOutMobile = "emptyDevToken";
	public static final String DB_VERSION = "db_version";
	/**
	 * The 5 MB limit appears only in this message text; no numeric constant here stores it.
	 */
	public static final String upload_image_exceed = "Image size exceeds the maximum upload size of 5 MB. Please select an image of size 5 MB or less.";
	public static final String upload_image_fails = "Failed to upload the image. Please try again.";
	public static final String msg_gpslocation_unavailable = "Sorry! It seems you are not at the specified location required for you to take this survey.Please try again after you are at the appropriate location.";
	public static final String emailSender = "sender@mail.example";

	public static final String msg_blank_comment_area = "Please enter your answer.";
	public static final String getLoginDetailsFromFacebookLogin = "getLoginDetailsFromFacebookLogin";
	/**
	 * The four image-source codes take the distinct values 1 to 4, so comparing a returned code
	 * tells the sources apart.
	 */
	public static final int PROFILE_CAMERA_PIC = 1;
	public static final int PROFILE_GALLERY_PIC = 2;
	public static final int PICK_FROM_FILE = 3;
	public static final int PROFILE_CAMERA_SAVE = 4;
	public static final String mPortalResponse = "Response from mPortal Server";
	/**
	 * The query already has radius, sensor and key parameters after '?', so LOCATION_DATA,
	 * TYPE_DATA and TOKEN can follow it with their leading '&'.
	 */
	public static final String GOOGLE_CHECKIN_API = "https://maps.googleapis.com/maps/api/place/search/json?radius=500&sensor=false&key=YOUR_GOOGLE_API_KEY";
	public static final String locationUpdation = "locationUpdation";
	public static final String surveyStatus = "surveycompleted";

	public static final String kinesisResponse = "Response from Kinesis Server";
	public static final String updateCheckinSurvey = "updateCheckinSurvey";
	public static final String getDeviceToken = "getDeviceToken";
	public static final String updateDevToken = "updateDevTokenVer2";
	/**
	 * 999, together with 1 to 4 above and 1111, 1234 and 9999 below, keeps the request and source
	 * codes distinct from each other.
	 */
	public static final int REQUEST_CODE_GPS = 999;

	public static final String HELP_MESSAGE_IMAGE = "1.Provide image: Tap on the image icon to display the instruction and then tap on the camera.\n 2.Delete selected image: Long tap the thumb nail image to get the delete prompt message.";
	public static final String HELP_MESSAGE_BARCODE = "1.Barcode: Tap on the image icon to display the instruction and then tap on the eye icon.\n2.Delete all barcodes: Long tap the barcode icon to get the delete prompt message.\n3.Delete individual barcode: Tap the barcode icon and then tap on the eye icon to view all barcodes. Then long tap on individual barcode to get the delete prompt message.";
	public static final String REFRESH_SURVEY = "refresh";
	public static final String SCAN_RESULT = "SCAN_RESULT";
	public static final String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";
	public static final String SCAN_MODES = "SCAN_MODES";
	/**
	 * PANELISTID ("panalistId") and PANEL_LIST_ID ("panelListIdForPref") are different key
	 * strings, so a value stored under one is not found under the other.
	 */
	public static final String PANELISTID = "panalistId";
	public static final String syncWithNoWifiMessage = "Wifi not available, Do you want to upload?";
	public static final String syncInfoMessage = "WiFi is not available now. Are you sure you want sync?";
	public static final String logOut = "Do you want to Logout?";
	public static final String OfflineLoginMessage = "There is no active internet connection. Offline data is showing.";
	public static final String allreadyLogged = "Another user with same user name is logged on from another device! \nClick YES to take over the session and force the other user to logout. Click NO to return to the login and choose an another username.";

	// Sharedpreference
	public static final String KINESIS_SERVER = "kinesis_server";
	/**
	 * Each preference key is the name a value is stored under; editing a key's text makes values
	 * already saved under the old text unreachable.
	 */
	public static final String KINESIS_SESKEY = "kinesisSessionKey";
	/**
	 * OLD_KENESIS_SESKEY and KENESIS_PASSWORD both hold "kinesisPassword", so they address one
	 * stored entry and writing through either replaces what the other reads.
	 */
	public static final String OLD_KENESIS_SESKEY = "kinesisPassword";
	public static final String FACEBOOK_ID = "facebookId";
	public static final String FACEBOOK_EMAIL = "facebookEmail";
	public static final String MPORTAL_SESKEY = "mPortalSessionKey";
	public static final String MPORTAL_SERVER = "mportal_server";
	public static final String REMEMBER_ME = "rememberMe";

	public static final String KENESIS_PASSWORD = "kinesisPassword";
	public static final String KENESIS_USERNAME = "kinesisUserName";
	public static final String HISTORY_REFRESH_TIMESTAMP = "historyRefreshTimeStamp";
	public static final String MYPOINTS_REFRESH_TIMESTAMP = "myPointsRefreshTimeStamp";
	public static final String REFRESH_TIMESTAMP = "mySurveyRefreshTimeStamp";
	/**
	 * DEVICE_TYPE, PANEL_ID and MPORTAL_LOGIN_ERROR are String values, not ints; PANEL_ID and
	 * MPORTAL_LOGIN_ERROR are both "1", so equals cannot tell them apart.
	 */
	public static final String DEVICE_TYPE = "2";
	public static final String PANEL_ID = "1";
	public static final String PANEL_LIST_ID = "panelListIdForPref";
	/**
	 * Like mobileportalUrl, ends in method= so a call name completes the query.
	 */
	public static final String KINESIS_APIURL = "https://survey-panel.example/panel/api.pro?method=";
	public static final String MPORTAL_LOGIN_ERROR = "1";
	public static final String KENESIS_USER_FULLNAME = "kinesisUserFullName";
	public static final String KENESIS_EMAIL_USER = "kinesisEmailUser";
	// Facebook
	public static final String facebookId = "YOUR_FACEBOOK_APP_ID";
	/**
	 * The upload width and height are 320 by 480, larger than the 260 by 280 display pair.
	 */
	public static final int UPLOAD_IMG_WIDTH = 320;
	public static final int UPLOAD_IMG_HIGHT = 480;
	public static final int DISPLAY_IMG_WIDTH = 260;
	public static final int DISPLAY_IMG_HIGHT = 280;
	/**
	 * The five scale steps fall from 50 through 30, 15 and 5 to 2.
	 */
	public static final int FIRST_SCALE_PERCENTAGE = 50;
	public static final int SECOND_SCALE_PERCENTAGE = 30;
	public static final int THIRD_SCALE_PERCENTAGE = 15;
	public static final int FOURTH_SCALE_PERCENTAGE = 5;
	public static final int FIFTH_SCALE_PERCENTAGE = 2;
	/**
	 * The product is computed in int, then widened to long: 1000 * 60 * 30 = 1,800,000, far below
	 * the int limit of 2,147,483,647, so it does not overflow; a much longer interval would need a
	 * long operand such as 1000L.
	 */
	public static final long REFRESH_FEED_INTERVAL = 1000 * 60 * 30; // 30 min
																		// in
																		// milisec
	public static final long REFRESH_START_INTERVAL = 1000 * 60 * 30; // 30 min
	public static final int HEADFONTSIZE = 18;
	public static final int TEXTFONTSIZE = 13;
	public static final int MEDFONTSIZE = 16;

	public static final int NORMAL_SCALE_PERCENTAGE = 90;
	public static final int MED_SCALE_PERCENTAGE = 70;
	public static final int HIGH_SCALE_PERCENTAGE = 1;

	// location check
	public static final int GPS_MIN_TIME = 1000 * 60;
	public static final int GPS_MIN_DISTANCE = 10;
	public static final int LOCATION_WAIT_TIME = 10 * 1000;
	/**
	 * Declared without final, but as an interface field it is still implicitly final; being a
	 * CharSequence rather than a String it is not a compile-time constant, so readers take its
	 * value at run time.
	 */
	public static CharSequence uploadimagedialog = "Uploading. Please wait...";
	public static final String DATABASE_CHECK = "databasecheck";

	public static final int AFTER_BARCODE_ENTERED = 1111;

	//  flags for checking from where the survey has been taken
	public static final int FROM_DISCONNECTEDSURVEY = 1234;
	public static final int FROM_SURVEYCOMPLETED_WEBVIEW = 9999;
	/**
	 * A compile-time false; turning it on means recompiling every class that checks it.
	 */
	public static final boolean faceBookEnabled = false;

}

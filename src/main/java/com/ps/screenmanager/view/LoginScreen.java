/*
 * Runs the sign-in screen. Typed credentials go to a Kinesis login when the device is online, and
 * are checked against stored credentials when it is offline. The Facebook button first gets mapped
 * Kinesis credentials from MPortalLoginService, then runs the same Kinesis login. Each request
 * disables the tapped control and shows one shared progress dialog, and the Observer callback
 * dismisses the dialog and re-enables the controls. A successful login stores the session key and
 * panel list id in static fields, wipes local data when the panelist has changed, saves the user
 * and opens Homepage. Forgot-password and resend-confirmation dialogs validate an email before
 * calling PasswordRecovery.
 */
package com.ps.screenmanager.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.ScreenManager;
import com.ps.screenmanager.datamanager.UpdateDeviceToken;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.FacebookUserDto;
import com.ps.screenmanager.dto.KinesisUserDto;
import com.ps.screenmanager.service.KenesisLoginService;
import com.ps.screenmanager.service.LoginService;
import com.ps.screenmanager.service.MPortalLoginService;
import com.ps.screenmanager.service.PasswordRecovery;
import com.ps.screenmanager.service.PasswordRecoveryImpl;
import com.ps.screenmanager.util.IdeaShiftersApplication;
import com.ps.screenmanager.util.IdeaShiftersUtil;
import com.ps.screenmanager.util.PopupDialogUtil;
import com.ps.screenmanager.util.PreferencesUtil;
import com.ps.screenmanager.util.Utils;

import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View references, the progress dialog and the helpers are fields so the anonymous click listeners
 * and Observer callbacks can reach them after onCreate has assigned them.
 */
public class LoginScreen extends Activity {

    /**
     * Only the value 1 turns on the debug log in useShardToUpdateDevice; it starts at 0.
     */
    public static int LOG_MESSAGE = 0;

    private InputMethodManager keyBoard;
    /**
     * Read by both the online and the offline login, and filled from preferences by
     * getFrompreference.
     */
    private EditText userName, password;

    /**
     * Table rows used as buttons; enableAllClickEventsTrue and enableAllClickEventsFalse switch
     * them together with signInButton.
     */
    private TableRow signUp, contactus, forgotPassword, resendconfirmation,
            fbLoginButton;
    private Button signInButton;
    private Context context;
    /**
     * Overwritten by every checkNow call, so it holds only the most recent connectivity result.
     */
    private boolean netStatus;
    private CheckConnectivity check;
    /**
     * Shared by every request and made non-cancelable in initializeView, so each path that shows
     * it must dismiss it in its callback or the screen stays blocked.
     */
    private ProgressDialog progressDiloge;
    private CheckBox rememberMe;
    /**
     * Read only while the view is set up, to tick the checkbox; the login code later reads the
     * checkbox itself.
     */
    private boolean isRememberMe = false;
    private PreferencesUtil preferencesUtil;
    private SharedPreferences preference = null;
    private StorageHelper helper;
    /**
     * Static, so the values from the last successful login can be read through the class;
     * startKinesisLogin sets both on success.
     */
    public static String kenesisSessKey, paneListid;
    private LoginScreen instance;
    /**
     * Reassigned whenever the forgot-password or resend dialog is inflated; the OK listener reads
     * whichever field was inflated last.
     */
    EditText registeredEmail;
    String forgotPasswordResponseString;
    private Utils utils;
    UpdateDeviceToken updateDevice;

    private CallbackManager mCallbackManager;
    /**
     * Created in onCreate; onActivityResult forwards every result to it, so it must exist before
     * any result arrives.
     */
    LoginService<FacebookUserDto> facebookLoginService;
    /**
     * Request code passed to requestPermissions.
     */
    private static final int REQUEST_PERMISSION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Facebook SDK is initialized, and app activation logged, before any other work in
        // this activity.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        context = this;
        instance = this;
        utils = new Utils();
        preferencesUtil = new PreferencesUtil(context);
        updateDevice = new UpdateDeviceToken(context);
        // This private preference file holds only the first-run flag; credentials and the
        // remember-me flag go through PreferencesUtil.
        preference = getSharedPreferences("LoginScreen", this.MODE_PRIVATE);
        check = new CheckConnectivity();
        // The default of true makes the permission request happen on the first launch only; the
        // flag is committed as false at once, whatever the user answers.
        if (preference.getBoolean("firstrun", true)) {
            showPermissionsAlert();
            preference.edit().putBoolean("firstrun", false).commit();
        }

        // initializeView must run before the listener setup and getFrompreference, because both
        // dereference the view fields; getFrompreference runs last so remembered credentials fill
        // the fields.
        registerForC2dm();
        initializeView();
        initializeClickEventListeners();

        facebookLoginService = new MPortalLoginService(this);

        getFrompreference();
    }

    /**
     * Below API 23 there are no runtime permissions, so it returns true. Otherwise a single
     * missing permission out of the seven returns false and asks for all seven.
     */
    private boolean showPermissionsAlert() {
        boolean isHasPermission = true;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                isHasPermission = false;
                showPermissionReqAlert();
            }
        }
        return isHasPermission;
    }

    @Override
    protected void onRestart() {
        // The fields are refilled from preferences every time the activity restarts. If
        // remember-me was unchecked at the last login, clearPreference stored empty strings, so
        // returning from Homepage shows empty fields.
        getFrompreference();
        super.onRestart();
    }

    /**
     * requestPermissions exists only from API 23; the only caller sits inside
     * showPermissionsAlert's SDK_INT check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showPermissionReqAlert() {
        this.requestPermissions(new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.SEND_SMS,
        }, REQUEST_PERMISSION);
    }

    private void initializeView() {

        // This font is applied to the sign-in button, both text fields and the checkbox.
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/DroidSans.ttf");
        progressDiloge = new ProgressDialog(this);
        // Neither back nor an outside touch closes the dialog; only the request callbacks dismiss
        // it.
        progressDiloge.setCancelable(false);
        progressDiloge.setCanceledOnTouchOutside(false);
        fbLoginButton =  (TableRow) findViewById(R.id.facebook_row);

        signInButton = (Button) findViewById(R.id.login_button);
        signInButton.setTypeface(tf);
        signInButton.setTextSize(AppConstants.TEXTFONTSIZE);

        userName = (EditText) findViewById(R.id.txt_username);
        userName.setTypeface(tf);
        userName.setTextSize(AppConstants.TEXTFONTSIZE);

        password = (EditText) findViewById(R.id.txt_password);
        password.setTypeface(tf);
        password.setTextSize(AppConstants.TEXTFONTSIZE);

        contactus = (TableRow) findViewById(R.id.contact_row);
        resendconfirmation = (TableRow) findViewById(R.id.resendconfirmation_row);
        signUp = (TableRow) findViewById(R.id.newuser_row);
        forgotPassword = (TableRow) findViewById(R.id.forgotpassword_row);
        rememberMe = (CheckBox) findViewById(R.id.checkBox_rememberme);
        rememberMe.setTypeface(tf, Typeface.BOLD);
        rememberMe.setTextSize(AppConstants.MEDFONTSIZE);
        // Must run before the check below so isRememberMe reflects the stored flag.
        setRememberMe();
        if (isRememberMe) {
            rememberMe.setChecked(true);
        }
    }

    /**
     * Only the exact string "true" counts; null or any other value gives false. clearPreference
     * blanks only the credentials, so the stored flag is left unchanged.
     */
    private void setRememberMe() {
        String rememberMeString = preferencesUtil
                .retrieveDataFromPref("rememberMe");
        isRememberMe = ((rememberMeString != null && rememberMeString
                .equals("true"))) ? true : false;
    }


    /**
     * Called at the end of most flows to restore every clickable control, including ones a flow
     * never disabled.
     */
    protected void enableAllClickEventsTrue() {
        signUp.setEnabled(true);
        contactus.setEnabled(true);
        forgotPassword.setEnabled(true);
        resendconfirmation.setEnabled(true);
        signInButton.setEnabled(true);
        fbLoginButton.setEnabled(true);
    }

    // Insert the details in user table
    private void insertUserToDB(KinesisUserDto user) {
        // A new StorageHelper is opened for this one insert, closed at once, and also replaces the
        // helper field.
        helper = new StorageHelper(this);
        helper.insertUser(user);
        helper.close();
        Log.d("DATA TO USER", "" + user);
    }


    /**
     * Must run after initializeView, because every listener is attached to a view field set there.
     */
    private void initializeClickEventListeners() {

        signInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // If either field is empty, only an error dialog is shown and no request starts.
                if (checkNullValues()) {
                    PopupDialogUtil popupDialogUtil = new PopupDialogUtil(context, "Error", "Please enter your IdeaShifters registered Email.");
                    popupDialogUtil.showInformationDialog();
                } else {
                    startSignInProcess();
                }
            }
        });
        fbLoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startFacebookSignInProcess();
            }
        });

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSignupbuttonAction();
            }
        });
        contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContactusAction();
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forGotPassword();
            }
        });
        resendconfirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkResendConfirmation();
            }
        });
    }

    private void startSignInProcess() {
        // Disabled first so a second tap cannot start a parallel request; the login callback or
        // the offline path turns it back on.
        signInButton.setEnabled(false);
        netStatus = check.checkNow(this);
        if (netStatus) {
            progressDiloge.show();
            // The typed credentials are saved before the request, so they stay stored even if the
            // login fails; unchecking clears them first.
            if (rememberMe.isChecked()) {
                saveTopreference();
            } else {
                clearPreference();
            }
            // The password is trimmed before it is sent, but the username is sent exactly as
            // typed.
            startKinesisLogin(new IdeaShiftersUtil(context).createKinesisUserDto(userName.getText().toString(), password.getText().toString().trim()));

        } else {
            // Without a network, login can only succeed against the stored credentials.
            callOfflineLogin();
        }
    }


    private void callOfflineLogin() {
        if (isSameUserNameAndPassword()) {
            navigateToHome();
            signInButton.setEnabled(true);
        } else {
            signInButton.setEnabled(true);
            check.connectivityMessage(this);
        }
    }

    private boolean isSameUserNameAndPassword() {
        // A null value from retrieveDataFromPref makes equals return false, so nothing stored
        // means no match.
        return userName.getText().toString().trim().equals(preferencesUtil.retrieveDataFromPref("kinesisUserName")) && password.getText().toString().trim().equals(preferencesUtil.retrieveDataFromPref("kinesisPassword"));
    }

    private void startFacebookSignInProcess() {

        // Unlike the sign-in path, an unchecked box does not clear stored credentials here, and
        // offline there is no fallback, only the connectivity message.
        fbLoginButton.setEnabled(false);
        netStatus = check.checkNow(this);
        if (netStatus) {
            progressDiloge.show();
            if (rememberMe.isChecked()) {
                saveTopreference();
            }
            startFacebookLogin();
        } else {
            fbLoginButton.setEnabled(true);
            check.connectivityMessage(this);
        }
    }


    private void setContactusAction() {
        // Opens contact-us with no connectivity check, unlike sign-up.
        ScreenManager.toContactUs(this);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
    }

    protected void hideKeyBoard() {
        keyBoard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    private void setSignupbuttonAction() {
        // Sign-up needs a network; the controls are re-enabled on both branches.
        netStatus = check.checkNow(instance);
        if (netStatus) {
            ScreenManager.toSignUp(this);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
            enableAllClickEventsTrue();

        } else {
            check.connectivityMessage(instance);
            enableAllClickEventsTrue();
        }

    }

    /**
     * Stores the username as typed, the password trimmed, and the remember-me flag, all as
     * strings.
     */
    public void saveTopreference() {

        preferencesUtil.saveDatatoPref("kinesisUserName", userName
                .getText().toString());
        preferencesUtil.saveDatatoPref("kinesisPassword", password
                .getText().toString().trim());
        preferencesUtil.saveDatatoPref("rememberMe", "true");
    }

    /**
     * Blanks the stored credentials but leaves the remember-me flag as it was.
     */
    public void clearPreference() {
        preferencesUtil.saveDatatoPref("kinesisUserName", "");
        preferencesUtil.saveDatatoPref("kinesisPassword", "");
    }

    public void getFrompreference() {

        // Copies the stored pair into the fields; called from onCreate and onRestart.
        userName.setText(preferencesUtil
                .retrieveDataFromPref("kinesisUserName"));
        password.setText(preferencesUtil
                .retrieveDataFromPref("kinesisPassword"));

    }

    /**
     * Start Kinesis Login Service
     */
    private void startKinesisLogin(final KinesisUserDto userDto) {
        // A new service is created per call. Its result arrives as a KinesisUserDto in the
        // Observer's update, which re-enables the sign-in button whatever the outcome.
        final LoginService<KinesisUserDto> loginService = new KenesisLoginService();
        loginService.serverLogin(IdeaShiftersApplication.getAppContext(), userDto, new Observer() {
            public void update(Observable observable, Object data) {
                signInButton.setEnabled(true);
                KinesisUserDto kinesisUserDto = (KinesisUserDto) data;
                if (kinesisUserDto.isSuccess()) {
                    progressDiloge.dismiss();
                    useShardToUpdateDevice();
                    // The session key and panel list id are published in the static fields before
                    // the local database is compared.
                    kenesisSessKey = kinesisUserDto.getSessionKey();
                    paneListid = kinesisUserDto.getPanelListId();
                    Log.d("panlist_id", "-----------" + paneListid);
                    helper = new StorageHelper(context);
                    // paneListid.equals returns false for a null stored id, so a missing previous
                    // panelist is handled like a different one.
                    String oldPanlist_id = helper.getPanelistId();
                    Log.d("panlist_id", "--------------------------s" + oldPanlist_id);
                    // A different panelist logged in: drop the previous user's local data
                    if (!paneListid.equals(oldPanlist_id)) {
                        helper.clearDatabase();
                        helper.clearAllSyncItem();
                        helper.clearMibuTables();
                        // Resetting the refresh timestamps goes with the wiped tables, so the
                        // survey, points and history screens load fresh data for the new panelist.
                        preferencesUtil.saveDatatoPref("mySurveyRefreshTimeStamp", null);
                        preferencesUtil.saveDatatoPref("myPointsRefreshTimeStamp", null);
                        preferencesUtil.saveDatatoPref("historyRefreshTimeStamp", null);
                    }
                    // The insert comes after any wipe, so the new user's row is not cleared.
                    insertUserToDB(kinesisUserDto);
                    // Both branches open Homepage; an unchecked box clears the saved credentials
                    // once more after success.
                    if (rememberMe.isChecked()) {
                        navigateToHome();
                    } else {
                        clearPreference();
                        navigateToHome();
                    }

                } else {
                    // On failure the dialog closes, the controls come back, and the server's error
                    // string is shown.
                    progressDiloge.dismiss();
                    enableAllClickEventsTrue();
                    PopupDialogUtil popupDialogUtil = new PopupDialogUtil(context, "Error", kinesisUserDto.getErrorString());
                    popupDialogUtil.showInformationDialog();
                    Log.d("Login Failed", kinesisUserDto.getErrorString());
                }

            }
        });
    }

    /**
     * Start Facebook Login Service
     */

    private void startFacebookLogin() {
        // An empty DTO is passed in; the callback's parameter of the same name hides it and
        // carries the filled result.
        final FacebookUserDto facebookUserDto = new FacebookUserDto();
        facebookLoginService.serverLogin(context, facebookUserDto, new Observer() {
            public void update(Observable observable, Object data) {

                FacebookUserDto facebookUserDto = (FacebookUserDto) data;
                if (facebookUserDto.isSuccess()) {
                    Log.d("Inside is success in the facebook service", "-----------" + facebookUserDto.getFacebookId());
                    // The mapped password is decrypted and used for the Kinesis login. The
                    // progress dialog stays up until that login's callback dismisses it.
                    String password = IdeaShiftersUtil.decrptPassword(facebookUserDto.getPasswordMapped());
                    facebookUserDto.setPasswordMapped(password);
                    startKinesisLogin(new IdeaShiftersUtil(context).createKinesisUserDto(facebookUserDto.getUserNameMapped(), facebookUserDto.getPasswordMapped()));
                } else {
                    // Status "1" goes to checkErrorandHandle, which offers to link the typed
                    // credentials. Any other status, including null, is shown as it stands.
                    if (facebookUserDto.getStatusString()!= null && facebookUserDto.getStatusString().equals("1")) {
                        Log.d("Inside is failure in the facebook service", "-----------" + facebookUserDto.isSuccess());
                        progressDiloge.dismiss();
                        checkErrorandHandle(facebookUserDto);
                    } else {
                        progressDiloge.dismiss();
                        showMessageAlert(facebookUserDto.getStatusString());

                    }
                }
            }
        });
    }


    protected void enableAllClickEventsFalse() {
        signUp.setEnabled(false);
        contactus.setEnabled(false);
        forgotPassword.setEnabled(false);
        resendconfirmation.setEnabled(false);
        signInButton.setEnabled(false);
        fbLoginButton.setEnabled(false);
    }


    /**
     * The controls are re-enabled so they work when the user comes back. The Seskeyvalue extra is
     * always an empty string.
     */
    private void navigateToHome() {
        preferencesUtil.retrieveDataFromPref("kinesisUserName");
        preferencesUtil.retrieveDataFromPref("kinesisUserName");
        enableAllClickEventsTrue();
        Intent intent = new Intent(this, Homepage.class);
        intent.putExtra("Seskeyvalue", "");
        startActivity(intent);
    }


    //**************** REGISTERING THE APP TO THE C2DM SERVER STARTS HERE ****************

    /**
     * Registers the application with the C2DM servers asynchronously.
     */
    public void registerForC2dm() {
        // The sender account registered for C2DM
        String emailOfSender = "pushsender@sender.example";
        // The registration result is delivered by broadcast to whatever handles it, not back to
        // this method; the PendingIntent identifies this app to the service.
        Intent registrationIntent = new Intent(
                "com.google.android.c2dm.intent.REGISTER");
        /* C2DM service package name */
        registrationIntent.setPackage("com.google.android.c2dm");

        // Sets the app pendingIntent
        registrationIntent.putExtra("app",
                PendingIntent.getBroadcast(this, 0, new Intent(), 0));
        // Sets the sender userString
        registrationIntent.putExtra("sender", emailOfSender);
        // Fire-and-forget: nothing in this class waits for or reads the registration result.
        startService(registrationIntent);
    }

    //**************** REGISTERING THE APP TO THE C2DM SERVER ENDS HERE ****************

    public void forGotPassword() {

        // Inflates the same input layout that checkResendConfirmation uses; the dialog cannot be
        // cancelled by back or an outside touch.
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.dialogwithinput, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        registeredEmail = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                int userNameSize;
                                AlertDialog.Builder forGotPassword = new AlertDialog.Builder(LoginScreen.this);
                                userNameSize = registeredEmail.getText().length();
                                // An empty entry gets a message and no request; anything else goes
                                // to format validation.
                                if (userNameSize == 0) {
                                    forGotPassword.setMessage("Please enter a registered e-mail address and try again.").setPositiveButton("OK", null).show();
                                } else {
                                    checkForgotPassWord(forGotPassword,
                                            registeredEmail.getText().toString());
                                }

                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Reuses the builder made in the OK handler. A valid email shows a confirmation whose OK
     * starts the request; an invalid one shows a separate message.
     */
    private void checkForgotPassWord(final AlertDialog.Builder forGotPassword, final String userName) {
        Log.i("Loginscreen", userName);
        if (eMailValidation(userName)) {
            forGotPassword.setMessage("Your Password reset link will be sent to the specified e-mail address.");
            forGotPassword.setNegativeButton("Cancel", null);
            forGotPassword.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            startForgotPasswordAction(userName);
                        }

                    });
            forGotPassword.show();
        } else {
            AlertDialog alert = new AlertDialog.Builder(LoginScreen.this).setMessage("Please enter a valid Email.").setPositiveButton("OK", null).show();
            alert.show();
        }
    }

    /**
     * Method to Start forgot Password Service
     *
     * @param userName
     */
    private void startForgotPasswordAction(final String userName) {

        // Shown until the PasswordRecovery callback dismisses it.
        progressDiloge.show();
        PasswordRecovery passwordRecovery = new PasswordRecoveryImpl();
        final KinesisUserDto kinesisUserDto = new KinesisUserDto();
        kinesisUserDto.setUserName(userName);
        // The panel id from resources is sent with the email so the server can match the account.
        kinesisUserDto.setPanelId(context.getResources().getString(R.string.panel_id));
        passwordRecovery.forgetPasswordServerRequest(kinesisUserDto, context, new Observer() {

            @Override
            public void update(Observable observable, Object data) {

                progressDiloge.dismiss();
                KinesisUserDto kinesisUserDtoResponse = (KinesisUserDto) data;
                Log.d("The Kenesis data", "" + data);
                // A null response or an unsuccessful one takes the else branch, which shows the
                // server's error string.
                if (kinesisUserDtoResponse != null && kinesisUserDtoResponse.isSuccess()) {
                    showMessageAlert("Password reset link  has been sent to your Email address.");
                    enableAllClickEventsTrue();
                } else {
                    showMessageAlert(kinesisUserDtoResponse.getErrorString());
                    enableAllClickEventsTrue();
                }
            }
        });
    }


    /**
     * Also re-enables every control, so any flow that ends in a message alert leaves the screen
     * usable.
     */
    protected void showMessageAlert(final String messageAlert) {
        AlertDialog.Builder alert = new AlertDialog.Builder(LoginScreen.this);
        alert.setMessage(messageAlert);
        alert.setPositiveButton("OK", null);
        alert.show();
        enableAllClickEventsTrue();
    }


    protected void checkResendConfirmation() {

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.dialogwithinput, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        registeredEmail = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                int userNameSize;
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(LoginScreen.this);
                                // Length and text are read when OK is pressed, not when the dialog
                                // opened.
                                userNameSize = registeredEmail.getText().length();
                                final String userName = registeredEmail.getText().toString();
                                final AlertDialog.Builder resendConfirmationAlertBuilder = new AlertDialog.Builder(LoginScreen.this);

                                // Unlike the forgot-password flow, errors here go through
                                // showMessageAlert.
                                if (userNameSize == 0) {
                                    showMessageAlert("Please enter a registered e-mail address and try again.");
                                } else {
                                    if (eMailValidation(userName)) {
                                        resendConfirmationAlertBuilder.setMessage("A confirmation e-mail will be sent to the specified e-mail address. ");
                                        resendConfirmationAlertBuilder.setNegativeButton("Cancel", null);
                                        resendConfirmationAlertBuilder.setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        sendResendConformation(userName);
                                                    }
                                                });
                                        resendConfirmationAlertBuilder.show();
                                    } else {
                                        showMessageAlert("Please enter a valid Email.");
                                    }
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Method to send RessendConformation Information
     *
     * @param userName
     */
    protected void sendResendConformation(final String userName) {
        // Same request shape as startForgotPasswordAction, but a failure always shows a fixed
        // message instead of the server's error string.
        progressDiloge.show();
        PasswordRecovery passwordRecovery = new PasswordRecoveryImpl();
        final KinesisUserDto kinesisUserDto = new KinesisUserDto();
        kinesisUserDto.setUserName(userName);
        kinesisUserDto.setPanelId(context.getResources().getString(R.string.panel_id));
        passwordRecovery.resendPasswordConfirmation(kinesisUserDto, context, new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                progressDiloge.dismiss();
                KinesisUserDto kinesisUserDtoResponse = (KinesisUserDto) data;
                Log.d("The Kenesis data", "" + data);
                if (kinesisUserDtoResponse != null && kinesisUserDtoResponse.isSuccess()) {

                    showMessageAlert("A confirmation e-mail has been sent to the your e-mail address. ");
                    enableAllClickEventsTrue();
                } else {

                    showMessageAlert("Unable to send confirmation e-mail. Please check if the e-mail is registered in IdeaShifters");
                    enableAllClickEventsTrue();
                }
            }
        });
    }


    private boolean checkNullValues() {
        // Only exact empty strings count; whitespace-only input passes, and the password is later
        // trimmed, so "  " is sent as an empty password.
        return userName.getText().toString().equals("") || password.getText().toString().equals("");
    }


    private void useShardToUpdateDevice() {

        // The registration id is read from the "RegisterFCM" preference file; the empty default
        // means nothing is stored.
        String regID = instance.getSharedPreferences("RegisterFCM", Context.MODE_PRIVATE).getString("registrationId", "");
        if (!regID.equals(null) && !regID.isEmpty()) {
            // The device token is sent only when a non-empty id is stored; otherwise nothing is
            // sent and the log is optional.
            updateDevice.updateDeviceToken(regID);
        } else {
            if (LOG_MESSAGE == 1) {
                Log.d("HandleSessionExpird-useShardToUpdateDevice", "No value in Preference so failed Registration.");
            }
        }
    }


    private void checkErrorandHandle(FacebookUserDto facebookUserDto) {

            // The mapping offer needs both fields filled; otherwise the controls are re-enabled
            // and an explanatory error is shown.
            if (userName.getText().toString().length() > 0 && password.getText().toString().length() > 0) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirmation");
                // The confirmation text includes the typed username.
                builder.setMessage(getResources().getString(R.string.mapMessage1, userName.getText().toString()));
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes runs the normal Kinesis login with the typed credentials. The
                        // progress dialog was dismissed before this dialog, so none is shown
                        // during this request.
                        startKinesisLogin(new IdeaShiftersUtil(context).createKinesisUserDto(userName.getText().toString(), password.getText().toString().trim()));

                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // No cancels the mapping, dismisses the dialog again and restores the
                        // controls.
                        progressDiloge.dismiss();
                        enableAllClickEventsTrue();
                    }

                });
                builder.show();
            } else {
                enableAllClickEventsTrue();
                PopupDialogUtil popupDialogUtil = new PopupDialogUtil(context, "Error", getResources().getString(R.string.mapmessage));
                popupDialogUtil.showInformationDialog();
            }
    }




    private boolean eMailValidation(final String userName){
        Pattern emailPattern = Pattern.compile(".+@.+\\.[a-z]+");
        Matcher emailMatcher = emailPattern.matcher(userName);
        return emailMatcher.matches();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the Facebook service, which finishes its sign-in flow and
        // then fires the Observer passed in startFacebookLogin.
        facebookLoginService.facebookCallBack(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Back shows the home screen instead of finishing, so this activity stays in its task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }
}

package com.ps.screenmanager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.FacebookStandIn;
import com.ps.screenmanager.service.Notifications;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.LoginScreen;
import com.ps.screenmanager.view.MultipleImageAndBarcode;
import com.ps.screenmanager.view.MyProfile;
import com.ps.screenmanager.view.MySurvey;
import com.ps.screenmanager.view.Tabview;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import stubserver.ReplacementServer;
import stubserver.State;

/**
 * What the job tests share: the replacement server with its seed state, the stand-ins signed out,
 * waiting for the app's background work, and going from screen to screen as the platform does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * These are the credentials the tests type on the login screen.
     */
    protected static final String EMAIL = "alice@panel.example";
    protected static final String PASSWORD = "alice123";

    @Before
    public void startServer() {
        ReplacementServer.start();
        // reset after start gives every test the seed state, whatever the test before it changed.
        ReplacementServer.reset();
        FacebookStandIn.signOut();
        // The app's statics start as in a new process (all tests share one class loader).
        MyProfile.isupdateProfile = false;
        Notifications.lbscount = 0;
        Notifications.Messagecount = 0;
    }

    /**
     * The background work that the test's screens started ends with the test, so that none of it
     * posts into a later test's screens or reaches its server: threads that wait (GPSLocationService's
     * 10-second location wait, Search's dialog timer) are woken, the others waited for. What they post
     * to the main looper is dropped with it before the next test.
     */
    @After
    public void endBackgroundWork() throws InterruptedException {
        // The wait is capped at 20 seconds; after that the test ends with threads still running
        // and does not fail.
        long end = System.currentTimeMillis() + 20000;
        boolean busy = true;
        while (busy && System.currentTimeMillis() < end) {
            busy = false;
            // A thread counts as busy while any frame of its stack is in com.ps.screenmanager,
            // which includes slowServer's thread, since it is declared in this package.
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (t.getKey() == Thread.currentThread()) continue;
                for (StackTraceElement frame : t.getValue()) {
                    if (frame.getClassName().startsWith("com.ps.screenmanager.")) {
                        busy = true;
                        StackTraceElement top = t.getValue()[0];
                        // Only a thread whose top frame is Thread.sleep is interrupted; the others
                        // are left to finish and are checked again every 20 ms.
                        if (top.getClassName().equals("java.lang.Thread") && top.getMethodName().startsWith("sleep"))
                            t.getKey().interrupt();
                        break;
                    }
                }
            }
            if (busy) Thread.sleep(20);
        }
    }

    protected static State server() {
        return ReplacementServer.state();
    }

    /** The server is slow for a while: it answers nothing for the given time, from now on. */
    protected static void slowServer(final long millis) throws InterruptedException {
        final CountDownLatch busy = new CountDownLatch(1);
        new Thread() {
            public void run() {
                // The state object's monitor is held for the whole period; an interrupt from
                // endBackgroundWork ends it early.
                synchronized (server()) {
                    busy.countDown();
                    try {
                        Thread.sleep(millis);
                    } catch (InterruptedException e) {
                        // the test is over
                    }
                }
            }
        }.start();
        // The test goes on only once the thread holds the monitor, so the slow period has surely
        // begun.
        busy.await();
    }

    /** Runs the main looper, while background tasks and the server work, until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs everything posted to the main looper so far, so results from background
            // tasks reach the screens before each check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // An exception from the condition counts as not yet, so a check may read views or
                // lists that do not exist yet.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception notYet) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop stops 20 seconds after the wait began.
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt of the test thread turns the wait into a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the screen's refresh button shows again: its load is done. */
    protected static <T extends Activity> T loaded(final T screen, final int refresh) {
        waitFor("the load", new Callable<Boolean>() {
            public Boolean call() {
                // A refresh button that is already visible passes on the first check.
                return screen.findViewById(refresh).getVisibility() == View.VISIBLE;
            }
        });
        return screen;
    }

    /**
     * Waits until the given Activity starts the given screen (passing over what else it starts, such
     * as the platform's permission request), and returns that screen created and shown.
     */
    protected static <T extends Activity> T nextScreen(final Activity from, Class<T> type) {
        final String name = type.getName();
        final Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " started by " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                Intent next;
                // Each check drains the queue of started intents; intents for other screens are
                // consumed, so a later nextScreen cannot find them.
                while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && name.equals(next.getComponent().getClassName())) {
                        started[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        // The screen is built from the captured intent, so its extras reach onCreate.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The launcher's login screen with the address and password typed in. */
    protected static LoginScreen typed(String email, String password) {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_username)).setText(email);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        return login;
    }

    /** The launcher's login screen with the address and password typed, Remember me ticked or not, and Sign in tapped. */
    protected static LoginScreen typeAndTap(String email, String password, boolean remember) {
        LoginScreen login = typed(email, password);
        ((CheckBox) login.findViewById(R.id.checkBox_rememberme)).setChecked(remember);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Signs in from the launcher as a user does, and returns the dashboard it opens. */
    protected static Homepage signIn(String email, String password) {
        LoginScreen login = typed(email, password);
        login.findViewById(R.id.login_button).performClick();
        return nextScreen(login, Homepage.class);
    }

    /** The app's default preferences, where sign-in keeps the session and the user. */
    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Gives the platform's location service a fix at the given place. */
    protected static void placeAt(double latitude, double longitude) {
        android.location.Location at = new android.location.Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(latitude);
        at.setLongitude(longitude);
        at.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(at);
    }

    /** Allows the app the location permissions, and the others given. */
    protected static void allowLocation(String... others) {
        // The location permissions are granted even when no others are given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(others);
    }

    private static void network(NetworkInfo active) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(active);
    }

    /** The device has no network. */
    protected static void offline() {
        // A null active network is how no network appears to ConnectivityManager.
        network(null);
    }

    /** The device is connected, by Wi-Fi or by mobile data. */
    protected static void wifi(boolean on) {
        // With on false, the device still reports a connected network, of mobile type; offline()
        // gives none.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Taps a dashboard button that opens Tabview, and returns the group of the tab it shows. */
    protected static ActivityGroup openTab(Homepage home, int button) {
        home.findViewById(button).performClick();
        // Tabview's current activity is the shown tab's group, not the screen inside it.
        return (ActivityGroup) nextScreen(home, Tabview.class).getLocalActivityManager().getCurrentActivity();
    }

    /** The screen that the current tab of Tabview shows (the top child of the tab's group). */
    protected static Activity tabScreen(Tabview tabs) {
        return ((ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity()).getCurrentActivity();
    }

    /**
     * With location allowed, taps the dashboard's survey button and returns the Surveys tab's list
     * once its refresh has ended.
     */
    protected static MySurvey openSurveys(Homepage home) {
        allowLocation();
        final MySurvey list = (MySurvey) openTab(home, R.id.survey).getCurrentActivity();
        waitFor("the survey list", new Callable<Boolean>() {
            public Boolean call() {
                // isShown also needs every ancestor to be visible, which is stricter than the
                // check in loaded.
                return list.findViewById(R.id.refresh_button).isShown();
            }
        });
        return list;
    }

    /** The subjects the survey list shows, top to bottom. */
    protected static List<String> rows(MySurvey list) {
        List<String> subjects = new ArrayList<String>();
        ListAdapter rows = list.getListAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row view is built fresh from the adapter, so the text is read without depending
            // on the ListView's layout.
            View row = rows.getView(i, null, list.getListView());
            subjects.add(((TextView) row.findViewById(R.id.msg_subject)).getText().toString());
        }
        return subjects;
    }

    /** The platform brings back a screen that another one covered: paused, stopped, restarted, resumed. */
    protected static void backTo(Activity screen) {
        Instrumentation platform = InstrumentationRegistry.getInstrumentation();
        platform.callActivityOnPause(screen);
        platform.callActivityOnStop(screen);
        platform.callActivityOnRestart(screen);
        platform.callActivityOnStart(screen);
        platform.callActivityOnResume(screen);
    }

    /** Taps the survey with the given subject in the list. */
    protected static void tapSurvey(MySurvey list, String subject) {
        // A subject that is not listed gives row -1.
        int row = rows(list).indexOf(subject);
        // The row's position is passed as both position and id.
        list.getListView().performItemClick(list.getListAdapter().getView(row, null, list.getListView()), row, row);
    }

    /** Taps the survey in the list and returns the hub screen it opens. */
    protected static MultipleImageAndBarcode hub(MySurvey list, String subject) {
        tapSurvey(list, subject);
        return nextScreen(list, MultipleImageAndBarcode.class);
    }

    /** The text that a TextView (an EditText too) of the screen shows. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The latest alert (not a progress dialog) that the screen, or tab group, showed. Another screen may
     * show one later: one left by an earlier test, or a dashboard whose location thread ends late.
     */
    protected static AlertDialog alert(Activity screen) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The dialogs are walked from the newest back, so the latest match wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // ProgressDialog extends AlertDialog, hence the extra check; the dialog's context
            // wraps the screen, so its base context is the one compared.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)
                    && ((ContextWrapper) d.getContext()).getBaseContext() == screen) return (AlertDialog) d;
        }
        // message and tapAlert need an alert to exist.
        return null;
    }

    /** The message of the screen's latest alert. */
    protected static String message(Activity screen) {
        return shadowOf(alert(screen)).getMessage().toString();
    }

    /** Taps a button of the screen's latest alert, and runs what that posts. */
    protected static void tapAlert(Activity screen, int button) {
        alert(screen).getButton(button).performClick();
        // Idling runs what the button's listener posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the browser does with a page: fetch it. */
    protected static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body throws NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }
}

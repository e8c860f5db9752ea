package com.ps.screenmanager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.FacebookStandIn;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.LoginScreen;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.ReplacementServer;
import stubserver.State;

/**
 * What the job tests share: the replacement server with its seed state, the stand-ins signed out,
 * waiting for the app's background work, and going from screen to screen as the platform does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected static final String EMAIL = "alice@panel.example";
    protected static final String PASSWORD = "alice123";

    @Before
    public void startServer() {
        ReplacementServer.start();
        ReplacementServer.reset();
        FacebookStandIn.signOut();
    }

    protected static State server() {
        return ReplacementServer.state();
    }

    /** Runs the main looper, while background tasks and the server work, until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception notYet) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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
                while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && name.equals(next.getComponent().getClassName())) {
                        started[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Signs in from the launcher as a user does, and returns the dashboard it opens. */
    protected static Homepage signIn(String email, String password) {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_username)).setText(email);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return nextScreen(login, Homepage.class);
    }
}

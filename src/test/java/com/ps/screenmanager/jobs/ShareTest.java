/*
 * Signs in, opens the share screen from the dashboard and checks the intent each share button
 * starts. The intents are read with shadowOf(share).getNextStartedActivity, so nothing is actually
 * launched. The Facebook path goes through FacebookStandIn, whose sign-in state decides between a
 * wall post and a cancelled login; results show up as toasts. SMS depends on SEND_SMS being
 * granted before the tap, or later through onRequestPermissionsResult.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.FacebookStandIn;
import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.view.Contactus;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.ShareActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Sharing the app. */
public class ShareTest extends JobTest {
    /**
     * Every channel embeds this text: Twitter appends the handle, SMS prefixes "Hey, " and mail
     * prefixes "Hey,  " with two spaces.
     */
    private static final String TEXT = "Check out this awesome app you can use to earn money for taking surveys!  "
            + "http://link.example/surveyapp";

    /**
     * Each call signs in afresh; tapping the like button on the dashboard is what opens
     * ShareActivity.
     */
    private static ShareActivity openShare() {
        Homepage home = signIn(EMAIL, PASSWORD);
        home.findViewById(R.id.like).performClick();
        return nextScreen(home, ShareActivity.class);
    }

    /**
     * getNextStartedActivity consumes the intent it returns, and gives null when the tap started
     * nothing, as the no-store case checks.
     */
    private static Intent tap(ShareActivity share, int button) {
        share.findViewById(button).performClick();
        return shadowOf(share).getNextStartedActivity();
    }

    /**
     * Only the latest toast is compared, so a later toast with other text hides an earlier match.
     */
    private static void waitForToast(final String text) {
        waitFor("the toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void twitterSmsMailFeedbackAndFacebookShareTheApp() throws Exception {
        ShareActivity share = openShare();
        Intent tweet = tap(share, R.id.twitter_button);
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals("https://twitter.com/intent/tweet?text=" + TEXT + " @SurveyApp", tweet.getDataString());
        // Granted before the tap, so the SMS intent starts directly instead of a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        Intent sms = tap(share, R.id.share_message_button);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:123456", sms.getDataString());
        assertEquals("Hey, " + TEXT, sms.getStringExtra("sms_body"));
        Intent chooser = tap(share, R.id.share_email_button);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Hey,  " + TEXT, mail.getStringExtra(Intent.EXTRA_TEXT));
        Intent rate = tap(share, R.id.rate_appstore_button);
        assertEquals("market://details?id=com.ps.screenmanager", rate.getDataString());
        share.findViewById(R.id.send_feedback_button).performClick();
        // Feedback opens Contactus with the signed-in user's name already filled in.
        Contactus contact = nextScreen(share, Contactus.class);
        assertEquals("Alice Adams", text(contact, R.id.txt_name));
        // Signing in first makes the Facebook tap post to the wall instead of ending in a
        // cancelled login.
        FacebookStandIn.signIn("100200300", "alice@fb.example");
        share.findViewById(R.id.facebook_button).performClick();
        waitForToast("Posted on your Facebook wall.");
        assertEquals(1, FacebookStandIn.posts().size());
        assertEquals("me/feed", FacebookStandIn.posts().get(0).getString("path"));
        assertEquals(TEXT, FacebookStandIn.posts().get(0).getJSONObject("data").getString("message"));
    }

    @Test
    public void facebookWithNoAccountSmsBeforeItsPermissionAndNoStore() {
        ShareActivity share = openShare();
        share.findViewById(R.id.facebook_button).performClick();
        waitForToast("Facebook Login Cancelled");
        assertTrue(FacebookStandIn.posts().isEmpty());
        // Without SEND_SMS the tap starts the platform's permission request activity instead of
        // the SMS.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(share, R.id.share_message_button).getAction());
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(share).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // Simulating the grant callback makes the screen start the SMS intent it held back.
        share.onRequestPermissionsResult(0, new String[] {Manifest.permission.SEND_SMS}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("smsto:123456", shadowOf(share).getNextStartedActivity().getDataString());
        // With activity checking on, starting an intent no activity resolves fails, so the market
        // link cannot launch and the screen shows its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(tap(share, R.id.rate_appstore_button));
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
    }
}

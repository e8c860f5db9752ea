/*
 * Checks the web pages reached from the home screen and the More menu. The shared page helper
 * waits until the screen has set its WebViewClient, then compares the loaded URL. It also fetches
 * that URL itself to read the title and links, and feeds each link to the client to see which
 * intent the screen starts. The More tests click the menu's buttons in order and match each one to
 * the screen it starts, both online and with the network off.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.view.AboutUs;
import com.ps.screenmanager.view.FAQ;
import com.ps.screenmanager.view.History;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.Message;
import com.ps.screenmanager.view.More;
import com.ps.screenmanager.view.StatementOfPrivacy;
import com.ps.screenmanager.view.WebViewForAll;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The FAQ, Privacy statement and About us pages with their links, and the More menu. */
public class PagesTest extends JobTest {

    /**
     * The page shows its URL; the links read off the served page open a mail chooser to the screen's
     * support address, a call to its number and another page.
     */
    private static void page(final Activity page, String url, String title, String mail, String dials) throws Exception {
        final WebView web = (WebView) page.findViewById(R.id.webview);
        final ShadowWebView shown = shadowOf(web);
        // Until the screen sets its WebViewClient, neither the loaded URL nor link routing can be
        // checked, so the wait comes first.
        waitFor("the page", new Callable<Boolean>() {
            public Boolean call() {
                return shown.getWebViewClient() != null;
            }
        });
        assertEquals(url, shown.getLastLoadedUrl());
        // The served HTML is fetched separately so the test can read the real title and the links
        // a user could tap.
        String served = fetch(url);
        assertTrue(served.contains("<h2>" + title + "</h2>"));
        List<String> links = new ArrayList<String>();
        // Every href is collected in document order; the page must have exactly three, expected to
        // be mail, phone and a further page.
        for (Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(served); m.find(); ) links.add(m.group(1));
        assertEquals(3, links.size());

        assertTrue(links.get(0).startsWith("mailto:"));
        // The client must consume the mailto link by returning true, and start a chooser wrapping
        // an ACTION_SEND whose EXTRA_EMAIL holds only the screen's support address.
        assertTrue(shown.getWebViewClient().shouldOverrideUrlLoading(web, links.get(0)));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {mail}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

        assertTrue(links.get(1).startsWith("tel:"));
        // The tel link's return value is not checked; what matters is an ACTION_CALL whose data is
        // the dialled number.
        shown.getWebViewClient().shouldOverrideUrlLoading(web, links.get(1));
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(dials, call.getDataString());

        // Any other link opens inside the app on WebViewForAll, which loads exactly that URL;
        // fetching it confirms the target serves a heading.
        shown.getWebViewClient().shouldOverrideUrlLoading(web, links.get(2));
        WebViewForAll linked = nextScreen(page, WebViewForAll.class);
        assertEquals(links.get(2), shadowOf((WebView) linked.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(fetch(links.get(2)).contains("<h2>"));
    }

    @Test
    public void faqPrivacyAndAboutUsLoadAndRouteTheirLinks() throws Exception {
        // FAQ and privacy are opened from the home screen, but About us is reached only through
        // More, so the third page goes through that menu.
        Homepage home = signIn(EMAIL, PASSWORD);
        home.findViewById(R.id.faq).performClick();
        page(nextScreen(home, FAQ.class), "http://www.survey-portal.example/faqs.php", "FAQs",
                "support@survey-portal.example", "tel:555.010.0199");
        home.findViewById(R.id.statement).performClick();
        page(nextScreen(home, StatementOfPrivacy.class), "http://portal.example/sop.php", "Statement of privacy",
                "support@mail.example", "tel:555.010.0000");
        home.findViewById(R.id.more).performClick();
        More more = nextScreen(home, More.class);
        more.findViewById(R.id.aboutus_button).performClick();
        page(nextScreen(more, AboutUs.class), "https://portal.example/aboutus.php", "About us",
                "support@company.example", "tel:555.010.0100");
    }

    @Test
    public void eachMoreButtonOpensItsScreen() {
        Homepage home = signIn(EMAIL, PASSWORD);
        home.findViewById(R.id.more).performClick();
        More more = nextScreen(home, More.class);
        // The two arrays are parallel: the button at index i must start the screen at index i.
        int[] buttons = {R.id.history_button, R.id.message_button, R.id.faq_button, R.id.aboutus_button, R.id.stmnt_button};
        Class<?>[] screens = {History.class, Message.class, FAQ.class, AboutUs.class, StatementOfPrivacy.class};
        for (int i = 0; i < buttons.length; i++) {
            more.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        }
        // Each click started exactly one activity, so none is left over.
        assertNull(shadowOf(more).getNextStartedActivity());
        // Home finishes More rather than starting a screen.
        more.findViewById(R.id.home_button).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void offlineEachPageLoadsNothingAndSaysSo() {
        Homepage home = signIn(EMAIL, PASSWORD);
        // The network is cut after sign-in, so only the pages are affected.
        offline();
        home.findViewById(R.id.more).performClick();
        More more = nextScreen(home, More.class);
        int[] buttons = {R.id.faq_button, R.id.stmnt_button, R.id.aboutus_button};
        Class<?>[] screens = {FAQ.class, StatementOfPrivacy.class, AboutUs.class};
        for (int i = 0; i < buttons.length; i++) {
            more.findViewById(buttons[i]).performClick();
            Activity page = nextScreen(more, screens[i].asSubclass(Activity.class));
            // No URL is loaded at all, and the screen shows the shared NetworkError text as its
            // message.
            assertNull(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
            assertEquals(AppConstants.NetworkError, message(page));
        }
    }
}

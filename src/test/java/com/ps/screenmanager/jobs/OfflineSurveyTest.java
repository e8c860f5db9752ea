/*
 * Drives the BOB account through surveys answered on the DisconnectedSurvey screen. With Wi-Fi on,
 * the answer is uploaded at once; with Wi-Fi off, answers are queued and sent later from the
 * Syncpage. The answer helper reaches the question from a MultipleImageAndBarcode hub, pickPhoto
 * gives the hub a gallery result, and badge reads the home screen's pending count after a resume.
 * Each test walks the screens with clicks and dialog taps, then checks the JSON bodies the server
 * recorded, in the order they arrived. queueTwo is shared setup for the sync tests and leaves two
 * surveys queued.
 */
package com.ps.screenmanager.jobs;

import static com.ps.screenmanager.jobs.BarcodeTest.AUDIT;
import static com.ps.screenmanager.jobs.BarcodeTest.BOB;
import static com.ps.screenmanager.jobs.BarcodeTest.returnTo;
import static com.ps.screenmanager.jobs.BarcodeTest.typeBarcodes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.view.DisconnectedSurvey;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.MultipleImageAndBarcode;
import com.ps.screenmanager.view.MySurvey;
import com.ps.screenmanager.view.Syncpage;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** A survey answered offline, uploaded on Wi-Fi or queued, and the sync page. */
public class OfflineSurveyTest extends JobTest {
    private static final String COMMUTE = "Your daily commute"; // survey 204: a required answer only
    /**
     * The exact confirm text shown when an answer is finished without Wi-Fi; queueTwo compares it
     * to the dialog on both the question and the hub.
     */
    private static final String NO_WIFI = "WiFi is not available now. Are you sure you want sync?";

    /** The hub's Continue opens the question; the answer is typed and continued. */
    private static DisconnectedSurvey answer(MultipleImageAndBarcode hub, String text) {
        hub.findViewById(R.id.continue_button).performClick();
        DisconnectedSurvey question = nextScreen(hub, DisconnectedSurvey.class);
        ((EditText) question.findViewById(R.id.answer_text)).setText(text);
        question.findViewById(R.id.continue_button).performClick();
        // The question is returned rather than the hub because callers read the dialog its
        // Continue raised, such as the empty-answer refusal, from this screen.
        return question;
    }

    /** Picks the hub's first photo from the gallery: the gallery hands back the picked file. */
    private static void pickPhoto(MultipleImageAndBarcode hub) throws Exception {
        ((ListView) hub.findViewById(R.id.image_list)).performItemClick(null, 0, 0);
        // Tapping the first row raises a choice dialog whose neutral button is the gallery route;
        // that starts an activity for result, which the test answers itself.
        tapAlert(hub, DialogInterface.BUTTON_NEUTRAL);
        Intent gallery = shadowOf(hub).getNextStartedActivityForResult().intent;
        // The file lives in the hub's cache directory so a real file Uri can be handed back; it
        // holds plain text rather than image data, and the Wi-Fi test only counts one zip entry
        // and the image id.
        File picked = new File(hub.getCacheDir(), "aisle.jpg");
        FileOutputStream photo = new FileOutputStream(picked);
        photo.write("a photo of the snack aisle".getBytes("UTF-8"));
        photo.close();
        // The gallery request is answered with RESULT_OK and the picked file's Uri as data, as a
        // gallery would.
        shadowOf(hub).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /**
     * Returns the sync badge's text, or an empty string when the badge is hidden, so an empty
     * queue reads as "". The home screen is resumed first so the badge reflects the current queue
     * rather than its state when last shown.
     */
    private static String badge(Homepage home) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        View badge = home.findViewById(R.id.sync_badge);
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
    }

    @Test
    public void onWifiTheAnswerUploadsWithItsBarcodesAndPhotoAndTheSurveyIsDone() throws Exception {
        wifi(true);
        MultipleImageAndBarcode hub = BarcodeTest.openHub(signIn(BOB, "bob123"), AUDIT);
        pickPhoto(hub);
        typeBarcodes(hub, 0, "4006381333931", "5000112637922", "7622210449283");
        DisconnectedSurvey question = answer(hub, "Salted pretzels");
        // The thank-you dialog appears on the question before anything is uploaded; once returnTo
        // brings the hub back, the upload runs in the background, hence the waitFor.
        assertEquals("Thank you for the audit.", message(question));
        tapAlert(question, DialogInterface.BUTTON_POSITIVE);
        returnTo(hub, question);
        waitFor("the upload", () -> message(hub).equals("Your survey has been uploaded successfully."));
        tapAlert(hub, DialogInterface.BUTTON_POSITIVE);
        assertTrue(hub.isFinishing());

        // The first recorded upload carries survey 207, panelist 1002 and the answer; joining the
        // three fields lets one assertion check them all.
        JSONObject upload = server().uploads.get(0);
        assertEquals("207 1002 Salted pretzels", upload.getString("surveyid") + " " + upload.getString("panelist")
                + " " + upload.getString("surveyanswer"));
        assertEquals(3, upload.getJSONArray("barcodelist").length());
        // The three barcodes typed into row 0 arrive as three entries, and the one gallery photo
        // is listed with image id 31 and sent as a single zip entry.
        assertEquals("31", upload.getJSONArray("imagelist").getJSONObject(0).getString("imageid"));
        assertEquals(1, upload.getJSONArray("zipEntries").length());
        // The last recorded completion is checked because earlier completions may already be in
        // the list; it repeats panelist, survey and answer, in that order.
        JSONObject done = server().completions.get(server().completions.size() - 1);
        assertEquals("1002 207 Salted pretzels", done.getString("panelist") + " " + done.getString("survey") + " "
                + done.getString("answer"));
    }

    @Test
    public void anEmptyRequiredAnswerIsRefusedAndAnAnswerAloneUploadsOnWifi() throws Exception {
        wifi(true);
        MultipleImageAndBarcode hub = BarcodeTest.openHub(signIn(BOB, "bob123"), COMMUTE);
        // An empty answer is refused on the question screen itself, before any upload, and is then
        // corrected on the same screen.
        DisconnectedSurvey question = answer(hub, "");
        assertEquals("Please enter your answer.", message(question));
        tapAlert(question, DialogInterface.BUTTON_POSITIVE);
        ((EditText) question.findViewById(R.id.answer_text)).setText("25");
        question.findViewById(R.id.continue_button).performClick();
        // The thank-you appears on the question only after the upload, and its OK closes both the
        // question and the hub.
        waitFor("the upload", () -> message(question).equals("Thank you for completing the survey."));
        tapAlert(question, DialogInterface.BUTTON_POSITIVE);
        assertTrue(question.isFinishing() && hub.isFinishing());
        // Only the second, non-empty answer was sent.
        assertEquals(1, server().uploads.size());
        assertEquals("204 25", server().uploads.get(0).getString("surveyid") + " "
                + server().uploads.get(0).getString("surveyanswer"));
    }

    @Test
    public void onWifiAnAnswerTheServerRefusesIsReportedAsAFailure() {
        wifi(true);
        MultipleImageAndBarcode hub = BarcodeTest.openHub(signIn(BOB, "bob123"), COMMUTE);
        // A single space draws no empty-answer refusal here, but the upload fails: the failure
        // message appears on the question and nothing is recorded.
        final DisconnectedSurvey question = answer(hub, " ");
        waitFor("the upload", () -> message(question).equals("Uploading failed."));
        assertTrue(server().uploads.isEmpty());
    }

    /** Without Wi-Fi, both surveys answered and queued for sync; returns the dashboard. */
    private static Homepage queueTwo() throws Exception {
        // Wi-Fi is turned off before sign-in so both surveys take the no-Wi-Fi path; a location is
        // set before the survey list opens.
        wifi(false);
        Homepage home = signIn(BOB, "bob123");
        placeAt(40.758, -73.9855);
        MySurvey list = openSurveys(home);
        // The no-Wi-Fi prompt for the commute survey appears on the question, and its OK closes
        // that screen and leaves the answer queued.
        DisconnectedSurvey commute = answer(hub(list, COMMUTE), "25");
        assertEquals(NO_WIFI, message(commute));
        tapAlert(commute, DialogInterface.BUTTON_POSITIVE);
        assertTrue(commute.isFinishing());
        // The audit needs its barcodes first; its prompt appears only on the hub, after the
        // question returns to it.
        MultipleImageAndBarcode hub = hub(list, AUDIT);
        typeBarcodes(hub, 0, "4006381333931", "5000112637922", "7622210449283");
        DisconnectedSurvey question = answer(hub, "Salted pretzels");
        tapAlert(question, DialogInterface.BUTTON_POSITIVE);
        returnTo(hub, question);
        assertEquals(NO_WIFI, message(hub));
        tapAlert(hub, DialogInterface.BUTTON_POSITIVE);
        // Two queued surveys show as "2" on the badge, which the sync tests then expect to clear.
        assertEquals("2", badge(home));
        return home;
    }

    @Test
    public void syncUploadsTheQueuedSurveysOneByOneAndEmptiesTheListAndBadge() throws Exception {
        Homepage home = queueTwo();
        home.findViewById(R.id.sync_layout).performClick();
        final Syncpage sync = nextScreen(home, Syncpage.class);
        // Both queued surveys are listed before the sync starts.
        assertEquals(2, sync.getListView().getCount());
        sync.findViewById(R.id.buttn_sync).performClick();
        // Uploads run one after another in the background; the wait ends only when both have
        // reached the server and the list is empty.
        waitFor("both uploads", () -> server().uploads.size() == 2 && sync.getListView().getCount() == 0);
        // The order follows the queueing order: the commute answer first, then the audit with its
        // three barcodes.
        assertEquals("204 25", server().uploads.get(0).getString("surveyid") + " "
                + server().uploads.get(0).getString("surveyanswer"));
        assertEquals("207 Salted pretzels 3", server().uploads.get(1).getString("surveyid") + " "
                + server().uploads.get(1).getString("surveyanswer") + " "
                + server().uploads.get(1).getJSONArray("barcodelist").length());
        // An empty string from badge means the badge is hidden.
        assertEquals("", badge(home));
    }

    @Test
    public void syncTappedTwiceStillUploadsAndClearsEveryQueuedSurvey() throws Exception {
        Homepage home = queueTwo();
        home.findViewById(R.id.sync_layout).performClick();
        final Syncpage sync = nextScreen(home, Syncpage.class);
        // Two taps in a row may start two sync runs, so the test requires only that the queue ends
        // empty, not a fixed number of uploads.
        sync.findViewById(R.id.buttn_sync).performClick();
        sync.findViewById(R.id.buttn_sync).performClick();
        // A fresh StorageHelper reads getMibuSurveyData from storage, so the wait checks what was
        // saved rather than the screen's list.
        waitFor("the uploads", () -> new StorageHelper(sync).getMibuSurveyData().isEmpty());
        assertEquals(0, sync.getListView().getCount());
        synchronized (server()) { // the second tap's uploads may still be arriving
            // A substring check passes however many times the audit survey was sent, as long as it
            // was sent at least once.
            assertTrue(server().uploads.toString().contains("\"surveyid\":\"207\""));
        }
    }
}

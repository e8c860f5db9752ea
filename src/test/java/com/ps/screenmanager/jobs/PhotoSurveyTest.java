/*
 * Walks photo surveys end to end. A two-photo survey fills its hub rows from the camera and the
 * gallery, then goes through the survey page to the upload; a one-photo survey goes through
 * LbsImageUpload. MediaStoreStandIn is registered under the media authority and gives each scanned
 * file a numbered Uri, so the test can write a JPEG to the very file the camera request points at.
 * jpeg makes a small real image, choose and ticked drive and read a hub row, and the camera
 * feature is declared before any screen opens.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.view.LbsImageUpload;
import com.ps.screenmanager.view.MultipleImageAndBarcode;
import com.ps.screenmanager.view.MySurvey;
import com.ps.screenmanager.view.MySurveyDetailsWebview;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** A survey asking for photos, taken with the camera or picked from the gallery. */
public class PhotoSurveyTest extends JobTest {

    /** The platform's media store, as far as the camera needs it: a media Uri for each file it scans. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Scanned files in call order; the file at index i belongs to the Uri ending in i + 1.
         */
        private final List<File> files = new ArrayList<File>();

        /**
         * Records the path and answers with EXTRA_STREAM set to a Uri numbered by the list size,
         * so the first file scanned gets .../media/1 and the second .../media/2; the method name
         * and extras are not read.
         */
        public Bundle call(String method, String path, Bundle extras) { // scan_file
            files.add(new File(path));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + files.size()));
            return out;
        }

        File file(Uri uri) {
            // Reverses call: the Uri's last segment minus one indexes the list, so .../media/1
            // yields the first file scanned; a Uri that call never issued throws here.
            return files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        /**
         * The remaining provider methods do nothing: queries return null, every type reads as
         * image/jpeg and writes change nothing.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return "image/jpeg"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Encodes a blank 64 by 48 RGB image as JPEG, so the bytes are real image data rather than
     * placeholder text.
     */
    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Taps a photo row and the given choice of its dialog; returns the request the screen then started. */
    private static Intent choose(MultipleImageAndBarcode hub, int position, int button, String action) {
        ListView rows = (ListView) hub.findViewById(R.id.image_list);
        // The row view is built through the adapter so the click carries a real view along with
        // its position and id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        tapAlert(hub, button);
        Intent next;
        // The screen may start other requests before the one for the chosen button; the loop
        // discards them until one with the wanted action comes up.
        while (!action.equals((next = shadowOf(hub).getNextStartedActivityForResult().intent).getAction())) {
        }
        return next;
    }

    /** Whether the photo row shows the tick of a photo taken. */
    private static boolean ticked(MultipleImageAndBarcode hub, int position) {
        ListView rows = (ListView) hub.findViewById(R.id.image_list);
        // A fresh row view is built from the adapter, so it reflects the row's current state
        // rather than what was last laid out.
        return rows.getAdapter().getView(position, null, rows).findViewById(R.id.image_uplod_icon_tick).getVisibility() == View.VISIBLE;
    }

    @Test
    public void photosTakenAndPickedForASurveyReachTheServerAndTheSurveyGoesOn() throws Exception {
        MediaStoreStandIn media = Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media").get();
        // The camera feature is declared on the package manager before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        wifi(true);
        placeAt(40.758, -73.9855);
        MySurvey list = openSurveys(signIn(EMAIL, PASSWORD));
        final MultipleImageAndBarcode hub = hub(list, "Shelf photos");
        // The survey asks for two photos, one row each.
        assertEquals(2, ((ListView) hub.findViewById(R.id.image_list)).getAdapter().getCount());
        hub.findViewById(R.id.continue_button).performClick();
        // Continue with no photo taken is refused with the select-image message.
        assertEquals(AppConstants.selectImageToUpload, message(hub));

        // The required photo from the camera: it writes the file behind the media Uri and answers OK.
        Intent camera = choose(hub, 0, DialogInterface.BUTTON_POSITIVE, MediaStore.ACTION_IMAGE_CAPTURE);
        // MediaStoreStandIn issued the EXTRA_OUTPUT Uri, so file() yields the exact path behind
        // it, and the JPEG is written there before the OK result arrives.
        Files.write(media.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toPath(), jpeg());
        // The camera answers with no data Intent, so the photo can be found only through the
        // output Uri.
        shadowOf(hub).receiveResult(camera, Activity.RESULT_OK, null);
        // The optional one from the gallery, which answers with the picked photo's Uri.
        Intent gallery = choose(hub, 1, DialogInterface.BUTTON_NEUTRAL, Intent.ACTION_PICK);
        // The provider never issued this Uri; the hub reads the stream registered with the content
        // resolver for it.
        Uri picked = Uri.parse("content://media/external/images/media/70");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
        shadowOf(hub).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // Both rows show the tick only after their results were handled.
        assertTrue(ticked(hub, 0) && ticked(hub, 1));

        hub.findViewById(R.id.continue_button).performClick();
        final MySurveyDetailsWebview page = nextScreen(hub, MySurveyDetailsWebview.class);
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The page opens with survey 202 and panelist 1001 in its query.
        assertEquals("http://mportal.example/survey.php?sid=202&pid=1001", shadowOf(web).getLastLoadedUrl());
        String done = "http://mportal.example/surveycompletion.php?sid=202&pid=1001&answer=Full";
        new URL(done).openStream().close(); // the page's form, sent by the browser
        // After the completion request has reached the server, onPageFinished is called with that
        // URL by hand so the screen sees the survey end.
        shadowOf(web).getWebViewClient().onPageFinished(web, done);
        page.findViewById(R.id.bk_button).performClick();
        // After Back, the page finishes only once the survey status is settled, so the test waits
        // for it.
        waitFor("the survey status", new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        });
        // The page's result code is passed back to the hub by hand, as the system would do on
        // finish; the upload whose message the test waits for starts after this result.
        shadowOf(hub).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
        waitFor("the upload's message", new Callable<Boolean>() {
            public Boolean call() {
                return message(hub).equals("Your survey has been uploaded successfully.");
            }
        });

        // The camera photo is listed under imagelist with id 11 and the gallery photo under
        // geofencedlist with id 12; zipEntries holds both file names, camera first.
        JSONObject upload = server().uploads.get(0);
        JSONObject taken = upload.getJSONArray("imagelist").getJSONObject(0);
        JSONObject fromGallery = upload.getJSONArray("geofencedlist").getJSONObject(0);
        assertEquals("202/11/12", upload.getString("surveyid") + "/" + taken.getString("imageid") + "/" + fromGallery.getString("imageid"));
        assertEquals("[\"" + taken.getString("imagename") + "\",\"" + fromGallery.getString("imagename") + "\"]",
                upload.getJSONArray("zipEntries").toString());
        tapAlert(hub, DialogInterface.BUTTON_POSITIVE);
        assertTrue(hub.isFinishing());
        // Back on the survey list, the completed survey is no longer listed.
        backTo(list.getParent().getParent());
        assertFalse(rows(list).contains("Shelf photos"));
    }

    @Test
    public void aSurveyAskingOnePhotoSendsItWithStoreImageAndOpensThePage() throws Exception {
        MediaStoreStandIn media = Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media").get();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MultipleImageAndBarcode hub = BarcodeTest.openHub(signIn(BarcodeTest.BOB, "bob123"), "Store front photo");
        hub.findViewById(R.id.continue_button).performClick();
        // A one-photo survey has no photo rows to fill: Continue opens LbsImageUpload, which shows
        // the survey's description.
        LbsImageUpload upload = nextScreen(hub, LbsImageUpload.class);
        assertEquals("Take a photo of the store front.", text(upload, R.id.item_description));
        // take_photo starts the camera request directly, with no choice dialog.
        upload.findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        Files.write(media.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toPath(), jpeg());
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        upload.findViewById(R.id.continue_button).performClick();
        MySurveyDetailsWebview page = nextScreen(upload, MySurveyDetailsWebview.class);
        // By the time the page is open, the photo has been sent with method storeImage for
        // panelist 1002 and survey 208.
        assertEquals("storeImage 1002 208", server().uploads.get(0).getString("method") + " "
                + server().uploads.get(0).getString("panelist") + " " + server().uploads.get(0).getString("surveyId"));
        assertEquals("http://mportal.example/survey.php?sid=208&pid=1002",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}

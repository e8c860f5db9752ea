/*
 * Tests the survey hub's barcode flows: typing codes, scanning, listing, deleting by long press,
 * and the quantity mode of another barcode type. The static helpers open the hub from a signed-in
 * dashboard and pick a barcode type and an action from its dialog. returnTo hands a finished
 * screen's result back to its caller by hand. stored reads what StorageHelper holds for a survey
 * id, and shown reads the rows that a BarcodeListView's adapter builds.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.BarcodEnterdto;
import com.ps.screenmanager.view.BarcodeListView;
import com.ps.screenmanager.view.BarcodeScanner;
import com.ps.screenmanager.view.BarcodeUplode;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.MultipleImageAndBarcode;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Barcodes typed, scanned, listed and deleted for a survey, from the survey's hub. */
public class BarcodeTest extends JobTest {
    static final String BOB = "bob@panel.example";
    static final String AUDIT = "Snack aisle audit"; // survey 207: three snack packs required (type 41)
    private static final String MISSING = "Please scan or enter all the required bar codes to proceed to the survey.";

    /** From the dashboard, at Times Square: the Surveys tab, then the survey's row opens its hub. */
    static MultipleImageAndBarcode openHub(Homepage home, String subject) {
        placeAt(40.758, -73.9855);
        return hub(openSurveys(home), subject);
    }

    /** A screen started for a result has finished: its result goes back to the one that started it. */
    static void returnTo(Activity caller, Activity finished) {
        // Refuses to pass on the result of a screen that has not finished. The result code and
        // data are whatever that screen set. They are delivered with the screen's own starting
        // intent, so the caller's pending request is matched by that intent.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Taps a barcode type on the hub, then Scan (positive), Enter (neutral) or View all (negative). */
    static void chooseBarcode(MultipleImageAndBarcode hub, int row, int choice) {
        ((ListView) hub.findViewById(R.id.barcode_list)).performItemClick(null, row, row);
        // Passing row as both position and id fires the list's item click, which opens the action
        // dialog. tapAlert then presses the given button of the current alert.
        tapAlert(hub, choice);
    }

    /** Types the codes one by one on the hub's Enter screen for the type, then goes back. */
    static void typeBarcodes(MultipleImageAndBarcode hub, int row, String... codes) {
        chooseBarcode(hub, row, DialogInterface.BUTTON_NEUTRAL);
        BarcodeUplode typing = nextScreen(hub, BarcodeUplode.class);
        for (String code : codes) {
            ((EditText) typing.findViewById(R.id.editText1)).setText(code);
            typing.findViewById(R.id.add_bar_code_number).performClick();
        }
        // The entered-count view must equal the number of codes typed; for example, two codes show
        // "2". A code the screen rejected would make this fail.
        assertEquals(String.valueOf(codes.length), text(typing, R.id.tv_barcode_entered_lv));
        typing.findViewById(R.id.barcodeback).performClick();
        returnTo(hub, typing);
    }

    static List<String> stored(Activity screen, String survey) {
        List<String> codes = new ArrayList<String>();
        // Reads from storage rather than the screen, so the result is what the Activity persisted
        // for that survey id, in the order returned.
        for (BarcodEnterdto b : new StorageHelper(screen).getBarcodeDataforsync(survey)) {
            codes.add(b.getBarcode_number());
        }
        return codes;
    }

    private static List<String> shown(BarcodeListView all) {
        List<String> codes = new ArrayList<String>();
        ListView rows = all.getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is built from the adapter with no recycled view, so the list need not be
            // laid out. The text is taken from the row's barcode_number view.
            View row = rows.getAdapter().getView(i, null, rows);
            codes.add(((TextView) row.findViewById(R.id.barcode_number)).getText().toString());
        }
        return codes;
    }

    @Test
    public void typedAndScannedBarcodesAreStoredListedAndOneDeleted() {
        MultipleImageAndBarcode hub = openHub(signIn(BOB, "bob123"), AUDIT);
        // Two typed codes plus one scan give three codes for barcode row 0. The scanner's tv_rem
        // reads 3 once the scan is handled.
        typeBarcodes(hub, 0, "4006381333931", "5000112637922");

        chooseBarcode(hub, 0, DialogInterface.BUTTON_POSITIVE);
        BarcodeScanner scanner = nextScreen(hub, BarcodeScanner.class);
        scanner.handleResult(new Result("7622210449283", null, null, BarcodeFormat.EAN_13));
        assertEquals("3", text(scanner, R.id.tv_rem));
        returnTo(hub, scanner);
        assertEquals(Arrays.asList("4006381333931", "5000112637922", "7622210449283"), stored(hub, "207"));

        chooseBarcode(hub, 0, DialogInterface.BUTTON_NEGATIVE);
        BarcodeListView all = nextScreen(hub, BarcodeListView.class);
        assertEquals(Arrays.asList("4006381333931", "5000112637922", "7622210449283"), shown(all));
        ListView rows = all.getListView();
        // The listener is called directly for position 1, the second code. Confirming the prompt
        // removes that code from the list and, after going back, from storage.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        assertEquals("Do you want to delete the bar code ?", message(all));
        tapAlert(all, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("4006381333931", "7622210449283"), shown(all));
        all.findViewById(R.id.view_all_back).performClick();
        returnTo(hub, all);
        assertEquals(Arrays.asList("4006381333931", "7622210449283"), stored(hub, "207"));

        // With only two of the three required codes left, continuing is refused with MISSING.
        hub.findViewById(R.id.continue_button).performClick();
        assertEquals(MISSING, message(hub));
    }

    @Test
    public void quantityModeTakesOneBarcodeWithAQuantityFrom1To999AndShowsItAlone() {
        MultipleImageAndBarcode hub = openHub(signIn(EMAIL, PASSWORD), "Cereal price check"); // type 21: quantity box
        chooseBarcode(hub, 0, DialogInterface.BUTTON_NEUTRAL);
        BarcodeUplode typing = nextScreen(hub, BarcodeUplode.class);
        // In this mode total_barcode shows the quantity prompt in black.
        assertEquals("Enter quantity", text(typing, R.id.total_barcode));
        assertEquals(Color.BLACK, ((TextView) typing.findViewById(R.id.total_barcode)).getCurrentTextColor());
        // An empty barcode is refused first. Then an empty quantity and "1000" are both refused,
        // and "12" is accepted and ends the screen.
        typing.findViewById(R.id.add_bar_code_number).performClick();
        assertEquals("Enter your barcode", ShadowToast.getTextOfLatestToast());
        ((EditText) typing.findViewById(R.id.editText1)).setText("5010029000016");
        for (String quantity : new String[] {"", "1000"}) {
            ((EditText) typing.findViewById(R.id.editText2)).setText(quantity);
            typing.findViewById(R.id.add_bar_code_number).performClick();
            assertEquals("Enter a valid quantity", ShadowToast.getTextOfLatestToast());
        }
        ((EditText) typing.findViewById(R.id.editText2)).setText("12");
        typing.findViewById(R.id.add_bar_code_number).performClick();
        returnTo(hub, typing);

        chooseBarcode(hub, 0, DialogInterface.BUTTON_NEGATIVE);
        BarcodeListView all = nextScreen(hub, BarcodeListView.class);
        // The list screen shows the single barcode and its quantity in two views, joined here as
        // "5010029000016 x 12".
        assertEquals("5010029000016 x 12", text(all, R.id.barcodeNumber) + " x " + text(all, R.id.barcodeQTY));
        // Tapping the shown barcode and confirming deletes it, so survey 203 stores nothing
        // afterwards.
        all.findViewById(R.id.showbarcodeLAyout).performClick();
        tapAlert(all, DialogInterface.BUTTON_POSITIVE);
        returnTo(hub, all);
        assertTrue(stored(hub, "203").isEmpty());
    }

    @Test
    public void typingAgainAfterTheTotalWasReachedAndOneDeleted() {
        MultipleImageAndBarcode hub = openHub(signIn(BOB, "bob123"), AUDIT);
        chooseBarcode(hub, 0, DialogInterface.BUTTON_NEUTRAL);
        BarcodeUplode typing = nextScreen(hub, BarcodeUplode.class);
        EditText field = (EditText) typing.findViewById(R.id.editText1);
        // Three codes reach the audit's required total, and the alert that follows is accepted.
        // Deleting one by long press and confirming must leave the input field enabled.
        for (String code : new String[] {"4006381333931", "5000112637922", "7622210449283"}) {
            field.setText(code);
            typing.findViewById(R.id.add_bar_code_number).performClick();
        }
        tapAlert(typing, DialogInterface.BUTTON_POSITIVE);
        ListView rows = (ListView) typing.findViewById(R.id.list_barcode);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        tapAlert(typing, DialogInterface.BUTTON_POSITIVE);
        assertTrue(field.isEnabled());
    }

    @Test
    public void cancellingTheQuantityOfAScanDropsThatScanAloneAndScanningGoesOn() {
        MultipleImageAndBarcode hub = openHub(signIn(EMAIL, PASSWORD), "Cereal price check"); // type 21: quantity box
        chooseBarcode(hub, 0, DialogInterface.BUTTON_NEUTRAL);
        BarcodeUplode typing = nextScreen(hub, BarcodeUplode.class);
        ((EditText) typing.findViewById(R.id.editText1)).setText("5010029000016");
        ((EditText) typing.findViewById(R.id.editText2)).setText("12");
        typing.findViewById(R.id.add_bar_code_number).performClick();
        returnTo(hub, typing);

        chooseBarcode(hub, 0, DialogInterface.BUTTON_POSITIVE);
        BarcodeScanner scanner = nextScreen(hub, BarcodeScanner.class);
        final boolean[] resumed = new boolean[1];
        // The scanner's view is replaced, so resuming the preview only sets a flag the test can
        // check, with no camera involved.
        scanner.mScannerView = new ZXingScannerView(scanner) { // the camera's view, as far as scanning goes on
            @Override
            public void resumeCameraPreview(ResultHandler handler) {
                resumed[0] = true;
            }
        };
        scanner.handleResult(new Result("5000112637922", null, null, BarcodeFormat.EAN_13));
        // NEUTRAL cancels the quantity for the scanned code. Only the earlier typed code stays
        // stored and tv_rem reads 1, yet the Scan button still resumes the preview.
        tapAlert(scanner, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("1", text(scanner, R.id.tv_rem));
        assertEquals(Arrays.asList("5010029000016"), stored(scanner, "203"));
        scanner.findViewById(R.id.ScanButton).performClick();
        assertTrue(resumed[0]);
    }
}

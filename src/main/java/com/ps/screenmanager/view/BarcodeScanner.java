/*
 * Scans barcodes with the camera and stores each code for a survey barcode type. onCreate reads
 * the required quantity and the type from the intent and loads how many barcodes the type already
 * has. onResume then starts the camera with this activity as result handler, and onPause and
 * onDestroy stop it. Each result raises the shown count and inserts a BarcodEnterdto. In count
 * mode, reaching the required total closes the screen; in quantity mode ("barcodDisplayQty" is
 * "1"), a dialog asks for a quantity to save against the scan, or on cancel deletes the scan
 * again.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.BarcodEnterdto;
import com.ps.screenmanager.util.PreferencesUtil;
import com.ps.screenmanager.util.Utils;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarcodeScanner extends Activity implements ZXingScannerView.ResultHandler {

	private Handler autoFocusHandler;
	Button scanButton;
	public ZXingScannerView mScannerView;

	FrameLayout preview;
	TextView scanText;
	TextView scan_count_Text;
	TextView tot_count_Text;
	Button donButton;
	/**
	 * Set true after each result and cleared by scanBarcodes, which also resets the label to
	 * "Scanning...".
	 */
	private boolean barcodeScanned = false;
	private boolean previewing = true;
	public String quantityByUser;
	/**
	 * View id given to the quantity EditText in the dialog.
	 */
	private static final int TEXT_ID = 0;
	private int survey_barcode_qty;
	private int scandCount;
	String qtyCount;
	String scanQuatity;
	public String numberOfBarcode;
	private BarcodEnterdto barcodEnterdto;
	private StorageHelper storageHelper;
	String barcodeAlreadyEntered;
	String surveyBarcodeId;
	String surveyId;
	String totalBarcodesRequired;
	String barcodDisplayQty;
	TextView tot_label;
	TextView scandText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_scanner);

		scanText = (TextView) findViewById(R.id.scanText);
		tot_count_Text = (TextView) findViewById(R.id.tv_tot);
		scandText = (TextView) findViewById(R.id.textView1);
		tot_label = (TextView) findViewById(R.id.tot_label);
		scan_count_Text = (TextView) findViewById(R.id.tv_rem);
		scanButton = (Button) findViewById(R.id.ScanButton);
		donButton = (Button) findViewById(R.id.don_button);
		mScannerView = (ZXingScannerView) findViewById(R.id.scannerView);
		numberOfBarcode = getIntent().getExtras().getString("quantity");
		Log.d("numberOfBarcode", "numberOfBarcode" + numberOfBarcode);
		// The "quantity" extra must be an integer string, or parseInt throws and the screen fails
		// to open.
		this.survey_barcode_qty = Integer.parseInt(numberOfBarcode);
		this.tot_count_Text.setText(numberOfBarcode);

		surveyBarcodeId = getIntent().getStringExtra("surveyBarcodeId");
		barcodDisplayQty = getIntent().getStringExtra("barcodDisplayQty");
		surveyId = getIntent().getStringExtra("surveyLBSId");
		totalBarcodesRequired = getIntent().getStringExtra("surveyBarcodeQty");
		initialize();
		retrivecountfromBarcodeDetail(surveyBarcodeId);
		scan_count_Text.setText(barcodeAlreadyEntered);
		// Seeding from the stored count carries it over from earlier sessions: with 3 already
		// stored and 5 required, two more scans close the screen.
		scandCount = Integer.parseInt(barcodeAlreadyEntered);
		if("1".equals(barcodDisplayQty))
		{
			tot_count_Text.setVisibility(View.INVISIBLE);
			scan_count_Text.setVisibility(View.INVISIBLE);
			scandText.setVisibility(View.INVISIBLE);
			tot_label.setVisibility(View.INVISIBLE);
			scanButton.setText("Scan");
			scanButton.setEnabled(true);
		}
		scanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scanBarcodes();

				// The preview is resumed while the button reads "Next", and in quantity mode, where
				// the label is set to "Scan".
				if (scanButton.getText().equals("Next") || "1".equals(barcodDisplayQty))
				mScannerView.resumeCameraPreview(BarcodeScanner.this);
			}
		});
		doneButtonAction();

	}

	private void scanBarcodes() {
		
			if (barcodeScanned) {
				barcodeScanned = false;
				scanText.setText("Scanning...");
			}
		}

	public void doneButtonAction() {
		donButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

	}

	private void initialize() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	private void insertBarcodefromScanner(String barCodeNumber) {
		storageHelper = new StorageHelper(this);
		String panalistId = new PreferencesUtil(getBaseContext())
				.retrieveDataFromPref("mPortalSessionKey");

		barcodEnterdto = new BarcodEnterdto();
		barcodEnterdto.setPanel_id("1");
		barcodEnterdto.setBarcode_type_id(surveyBarcodeId);
		barcodEnterdto.setSurvey_id(surveyId);
		barcodEnterdto.setPanelist_id(panalistId);
		// The new id is the last inserted id plus one, or 0 when there is none: a last id of "7"
		// gives 8.
		String lastID = storageHelper
				.findLastInsertedId(surveyBarcodeId);
		int id = 0;
		if (!TextUtils.isEmpty(lastID)) {
			id = Integer.parseInt(lastID) + 1;
		}
		barcodEnterdto.setBarcode_id(id);
		barcodEnterdto.setBarcode_number(barCodeNumber);
		// barcodEnterdto and storageHelper stay in fields, so the quantity dialog's buttons update
		// or delete this latest entry.
		storageHelper.insertBarcod(barcodEnterdto);

	}
	private void retrivecountfromBarcodeDetail(String Barcode_type_id) {
		// Creates the StorageHelper used for the count; insertBarcodefromScanner replaces it with
		// a new one on each scan.
		storageHelper = new StorageHelper(this);
		barcodeAlreadyEntered = storageHelper.retriveCountfromBarcodeTypeDetail(Barcode_type_id);
	}

	public void onPause() {
		super.onPause();
		// Stopping here pairs with startCamera in onResume, so the camera is held only while the
		// screen is in front.
		mScannerView.stopCamera();
	}

	protected void onDestroy() {
		super.onDestroy();
		mScannerView.stopCamera();
		mScannerView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Register ourselves as a handler for scan results.
		mScannerView.setResultHandler(this);
		// Start camera on resume
		mScannerView.setAutoFocus(true);
		mScannerView.startCamera();
	}

	public void showAlertBoxblankAnswer(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		final EditText input = new EditText(this);
		input.setId(TEXT_ID);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		alertDialogBuilder.setView(input);
		input.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Both fields keep the raw text; these toasts only warn while typing, and the real
				// check happens on OK.
				qtyCount = s.toString();
				quantityByUser = s.toString();
				int scanQty = Utils.parseQuantity(quantityByUser);
				if ("0".equals(quantityByUser)
						|| TextUtils.isEmpty(quantityByUser)) {
					Toast.makeText(getApplicationContext(),
							"Enter a valid quantity", Toast.LENGTH_LONG).show();
				} else if (999 <= scanQty) {
					Toast.makeText(getApplicationContext(),
							"Enter a quantity less than 999", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						int barcodQty = Utils.parseQuantity(qtyCount);

						// OK rejects empty text or a parsed quantity of 0 or above 999 by
						// reopening the dialog: "1000" is rejected, and the scan stays stored
						// until a valid value or CANCEL.
						if (TextUtils.isEmpty(qtyCount) || barcodQty == 0
								|| 999 < barcodQty) {
							dialog.dismiss();
							showAlertBoxblankAnswer("Enter quantity.");
							Toast.makeText(getApplicationContext(),
									"Enter a valid quantity", Toast.LENGTH_LONG)
									.show();
							return;
						}
						// Saves the quantity against the entry inserted for the latest scan, then
						// closes the screen.
						storageHelper.updateBarcodeTypeDetail(barcodEnterdto,
								quantityByUser);
						dialog.dismiss();
						finish();
					}
				});

		// Adds a neutral button to the same builder, so one dialog shows both OK and CANCEL.
		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setNeutralButton("CANCEL",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel deletes the latest scan and takes it off the count.
								storageHelper.deleteBarcodeFromDB(barcodEnterdto.getBarcode_id(), surveyBarcodeId);
								// Undoes the increment made in handleResult for this scan.
								scandCount -=1;
								scan_count_Text.setText(String.valueOf(scandCount));
								dialog.dismiss();		
								scanBarcodes();
							}
						});
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void handleResult(Result rawResult) {
		rawResult.getBarcodeFormat();
		Log.v("Scanner", rawResult.getText());
		Log.v("Scanner", rawResult.getBarcodeFormat().toString());
		// The dialog is shown before the insert below, but its buttons act only on later taps,
		// after this method has stored the scan.
		if ("1".equals(barcodDisplayQty)) {
			showAlertBoxblankAnswer("Enter quantity.");
		}
		
		scandCount +=1;
		scan_count_Text.setText(String.valueOf(scandCount));	
		int totalBarcodeNumber = Integer.parseInt(totalBarcodesRequired);
		// Closing on the total applies only in count mode: with "5" required, the fifth scan
		// disables the button and finishes.
		if (scandCount == totalBarcodeNumber && barcodDisplayQty.equals("0")) {
			scanButton.setEnabled(false);			
			finish();
		}
		barcodeScanned = true;
		// The insert still runs after finish is requested, so the final scan is stored as well.
		insertBarcodefromScanner(rawResult.getText());
	}

}

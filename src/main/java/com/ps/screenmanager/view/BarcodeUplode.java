/*
 * Lets a panelist record barcodes for one survey barcode type, in a mode picked by the
 * barcodDisplayQty intent extra. With "1" the screen asks for one barcode and a quantity, and Save
 * checks the pair and writes a single row. With any other value the add button builds an in-memory
 * list shown in a ListView, where a long press removes an entry, and with "0" the back button
 * writes that list. A running count starts from the number already stored for the type and is
 * compared with the required total from the intent. Every write sets AFTER_BARCODE_ENTERED as the
 * result and finishes the activity.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.BarcodEnterdto;
import com.ps.screenmanager.dto.SurveyBarcode;
import com.ps.screenmanager.util.PreferencesUtil;
import com.ps.screenmanager.util.Utils;

import java.util.ArrayList;

public class BarcodeUplode extends Activity {
	/**
	 * Quantity as text, set by addBarcodeWithQty from the parsed number and later stored by
	 * insertBarcodewithQTY, so it never holds the raw box text.
	 */
	String quantity;
	/**
	 * barcodecount starts at the stored count for this barcode type and moves with each add or
	 * delete; totalNumberOfBarcode is the required total from the intent.
	 */
	int barcodecount, totalNumberOfBarcode;
	Button addBarcodeBtn, backBtn;
	ListView showBarcode;
	TextView barcodeEnteredTextView, totalText, barcodeNumber, barcodeQTY, enterd,
			barcodeCountTextview, deleteInstructionTextview, barcodeCountTextViewLv;
	EditText enterBarcodeEditTxt, displayQtyBox;
	ArrayAdapter<String> m_adapter;
	/**
	 * Backing list of the adapter; it lives only in memory until insertBarcode copies it into
	 * storage.
	 */
	ArrayList<String> m_listItems = new ArrayList<String>();
 
	String surveyId, barcodDisplayQty;

	LinearLayout barcodeQtyLAyout, showbarcodeLAyout;

	/**
	 * Stays null until retrivecountfromBarcodeDetail fills it; onCreate parses it as an int, so
	 * the stored count must come back as numeric text.
	 */
	String barcodeAlreadyEntered = null;

	String surveyBarcodeId ;
	private SurveyBarcode surveydto;
	private StorageHelper storageHelper;
	private BarcodEnterdto barcodEnterdto;
	private AppConstants appConstants;
/**
 * Barcode read by addBarcodeWithQty and read again by insertBarcodewithQTY, which relies on it
 * having been set first.
 */
String barcodeNumberQ;

	String totalBarcodesRequired;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.barcod_uplode);
		// All four extras are read as strings; surveyBarcodeQty is later parsed and
		// barcodDisplayQty has equals called on it, so the launching intent must supply both.
		surveyBarcodeId = getIntent().getStringExtra("surveyBarcodeId");
		barcodDisplayQty = getIntent().getStringExtra("barcodDisplayQty");
		surveyId = getIntent().getStringExtra("surveyLBSId");
		totalBarcodesRequired = getIntent().getStringExtra("surveyBarcodeQty");
		Log.d("totalBarcodesRequired", "totalBarcodesRequired"
				+ totalBarcodesRequired);
		addBarcodeBtn = (Button) findViewById(R.id.add_bar_code_number);
		barcodeEnteredTextView = (TextView) findViewById(R.id.tv_barcode_entered);
		enterBarcodeEditTxt = (EditText) findViewById(R.id.editText1);
		displayQtyBox = (EditText) findViewById(R.id.editText2);
		totalText = (TextView) findViewById(R.id.total_barcode);
		enterd = (TextView) findViewById(R.id.entered);
		showBarcode = (ListView) findViewById(R.id.list_barcode);
		barcodeCountTextview = (TextView) findViewById(R.id.barcode_count);
		barcodeCountTextViewLv = (TextView) findViewById(R.id.tv_barcode_entered_lv);
		deleteInstructionTextview = (TextView) findViewById(R.id.delete_text);
		barcodeQtyLAyout = (LinearLayout) findViewById(R.id.barcodeQtyLAyout);
		 
		backBtn = (Button) findViewById(R.id.barcodeback);
		deleteInstructionTextview.setVisibility(TextView.GONE);

		barcodeCountTextview.setText(totalBarcodesRequired);
		showBarcode.setVisibility(ListView.GONE);
		enterQtyOption();
		// ADAPTER
		m_adapter = new ArrayAdapter<String>(BarcodeUplode.this,
				android.R.layout.test_list_item, m_listItems);
		showBarcode.setAdapter(m_adapter);
		// Repeats the layout switch after the adapter is set; it only sets view properties, so the
		// second call has the same effect as the first.
		enterQtyOption();
		hideKeyboard();
		deleteBarcodeFromList();
		doneButtonAction();
		// Retriving barcode count from barcodemeta detail table
		retrivecountfromBarcodeDetail(surveyBarcodeId);
		// The stored count is shown as text first and then parsed; Integer.parseInt throws
		// NumberFormatException on null or non-digit text, which would stop onCreate here.
		barcodeEnteredTextView.setText(barcodeAlreadyEntered);
		barcodecount = Integer.parseInt(barcodeAlreadyEntered);
		// Example: stored count "3" and required "5" give barcodecount 3 and totalNumberOfBarcode
		// 5, so two more adds reach the total.
		totalNumberOfBarcode = Integer.parseInt(totalBarcodesRequired);
		// Adding Barcode to adapter and showing listview
		addBarcodeButtonAction();

	}

/**
 * An empty quantity box counts as 0 and is rejected. Text that parseInt refuses (too many digits)
 * counts as above 999. Only quantities that are not 0 and not above 999 reach saveBarcodeNumbers.
 */
private void addBarcodeWithQty(){
	String	barcodDisplayQtyStr = displayQtyBox.getText().toString();
	 int qty = Utils.parseQuantity(barcodDisplayQtyStr);
	
		 // Built from the parsed number, so quantity is never empty; the "0" test below is what
		 // turns an empty or zero box into the error toast.
		 quantity = qty +"";
		Log.d("barqty", quantity);
		barcodeNumberQ = enterBarcodeEditTxt
				.getText().toString();
		
		// Checked first, so an empty barcode gets its own message even when the quantity is also
		// bad.
		if (TextUtils.isEmpty(barcodeNumberQ )) {
			Toast.makeText(getApplicationContext(),
					"Enter your barcode", Toast.LENGTH_LONG).show();
		}
		else if (!TextUtils.isEmpty(quantity) && !quantity.equals("0")) {
			 
			// Example: 1000 is rejected here, while 999 passes on to saveBarcodeNumbers.
			if (999<qty) {
				Toast.makeText(getApplicationContext(),
						"Enter a valid quantity", Toast.LENGTH_LONG)
						.show();
			}
			else
			{
				saveBarcodeNumbers();
			}
		} 
	 
		else{
			Toast.makeText(getApplicationContext(),
					"Enter a valid quantity", Toast.LENGTH_LONG)
					.show();
		}
}
	/*
	 * 
	 * Changing the UI according to the Panelist to ask Quantity or barcode
	 * number
	 */
	private void enterQtyOption() {
		// equals is called on the extra, so a missing barcodDisplayQty throws here; any value
		// other than "1" leaves the layout as inflated, which is list mode.
		if (barcodDisplayQty.equals("1")) {
			totalText.setText("Enter quantity");
			totalText.setTextSize(20);
			totalText.setTextColor(Color.BLACK);
			barcodeCountTextview.setVisibility(TextView.GONE);
			barcodeEnteredTextView.setVisibility(TextView.GONE);
			barcodeEnteredTextView.setVisibility(TextView.GONE);
			enterd.setVisibility(TextView.GONE);
			displayQtyBox.setVisibility(EditText.VISIBLE);
			showBarcode.setVisibility(ListView.GONE);
			addBarcodeBtn.setText("Save");
		}

	}

	private void addBarcodeButtonAction() {
		addBarcodeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Quantity mode hands everything to addBarcodeWithQty, which may save and finish;
				// the list branch below never writes to storage itself.
				if ("1".equals(barcodDisplayQty)) {
					addBarcodeWithQty();
				}
				else {
				String input = enterBarcodeEditTxt.getText().toString();
				// Empty input is ignored without a message.
				if (input != null && input.length() > 0) {

					m_listItems.add(input);
					m_adapter.notifyDataSetChanged();
					// Clearing the field means a later saveBarcodeNumbers sees it empty and takes
					// the list-insert branch.
					enterBarcodeEditTxt.setText("");
					hideKeyboard();
					showBarcode.setVisibility(ListView.VISIBLE);
					deleteInstructionTextview.setVisibility(TextView.VISIBLE);
					barcodecount++;
					barcodeEnteredTextView.setVisibility(TextView.GONE);
					barcodeCountTextViewLv.setVisibility(TextView.VISIBLE);
					barcodeCountTextViewLv.setText(String.valueOf(barcodecount));

					// Exact equality: the field locks and the alert shows only at the moment the
					// count reaches the total, e.g. going from 4 to 5 of 5; a count that starts
					// above the total never triggers it.
					if (barcodecount == totalNumberOfBarcode) {

						enterBarcodeEditTxt.setEnabled(false);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								BarcodeUplode.this);
						builder.setMessage(
								"You successfully entered all bar code numbers!")
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											// OK only closes the alert; the field stays disabled
											// until an entry is deleted.
											public void onClick(
													DialogInterface dialog,
													int id) {

											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}}
		});
	}

	private void doneButtonAction() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only mode "0" saves on back; the finish after it covers the path where
				// saveBarcodeNumbers writes nothing.
				if ("0".equals(barcodDisplayQty)) {
					saveBarcodeNumbers();
					finish();
				}
				 
					else {
						// Other modes leave without writing; in quantity mode data is saved only
						// through the Save button.
						finish();
					} 
			}
		});
	}

	/*
	 * 
	 * Saving the entered barcode numbers, with quantity when asked for.
	 */
	private void saveBarcodeNumbers() {

		// Branches on the two input fields, not on the mode: both filled leads to the single
		// quantity row, and any empty one leads to writing the list. Example in mode "0": the
		// barcode field is emptied after each add, so the else branch runs and the list is stored;
		// with both fields filled in a mode other than "1", nothing is written.
		if (!(TextUtils.isEmpty(enterBarcodeEditTxt
				.getText().toString()) )&&(!(TextUtils.isEmpty(displayQtyBox
						.getText().toString())) )) {

			if ("1".equals(barcodDisplayQty)) {
				insertBarcodewithQTY();
				// The result code tells the caller that barcodes were stored before the activity
				// closes.
				setResult(AppConstants.AFTER_BARCODE_ENTERED);
				finish();
			}

		} else{
			insertBarcode();
			setResult(AppConstants.AFTER_BARCODE_ENTERED);
			finish();
		}

	}

	/*
	 * Hide the soft keyboard
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard of this window, using the barcode field as the source of the
		// window token.
		imm.hideSoftInputFromWindow(enterBarcodeEditTxt.getWindowToken(), 0);

	}

	/*
	 * Delete the bar code number by a long press in the select item in the
	 * listview.
	 */
	private void deleteBarcodeFromList() {
		showBarcode
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					public boolean onItemLongClick(AdapterView<?> arg0,
							View v, int pos, long id) {
						return onLongListItemClick(v, pos, id);
					}

					private boolean onLongListItemClick(View v, final int pos,
							long id) {

						// The text is read from the list view at the pressed position and only
						// used in the confirmation message.
						final String barcode = showBarcode
								.getItemAtPosition(pos).toString();
						Log.i("ListView", "onLongListItemClick stirng=" + barcode);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								BarcodeUplode.this);
						builder.setMessage(
								"Are you sure you want to delete : " + barcode)
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												// pos was captured when the dialog was built. The
												// count is decremented together with the removal so
												// the shown count follows the list, and the field takes
												// a replacement again.
												m_listItems.remove(pos);
												// notifyDataSetChanged after the removal makes the
												// ListView redraw from the shortened list.
												m_adapter
														.notifyDataSetChanged();
												barcodecount--;
												enterBarcodeEditTxt.setEnabled(true);
												barcodeCountTextViewLv
														.setText(String
																.valueOf(barcodecount));
												if (m_adapter == null) {
													showBarcode
															.setVisibility(ListView.GONE);
												}

											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// No leaves the list and the count unchanged.
												dialog.cancel();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
						// Returning true marks the long press as consumed.
						return true;
					}
				});
	}

	/*
	 * Inserting Bar code number listed in listview to the barcodetype details
	 * table in db
	 */
	private void insertBarcode() {
		storageHelper = new StorageHelper(BarcodeUplode.this);
		// The panelist id stored in each row is the value saved under the mPortalSessionKey
		// preference.
		String panalistId = new PreferencesUtil(getBaseContext())
				.retrieveDataFromPref("mPortalSessionKey");

		// Iterates the adapter, which reads m_listItems, so rows are written in on-screen order
		// after any deletions.
		for (int i = 0; i < m_adapter.getCount(); i++) {
			barcodEnterdto = new BarcodEnterdto();
			// The id stays 0 when no last id is found for this barcode type.
			int id = 0;
			barcodEnterdto.setBarcode_number(m_adapter.getItem(i));

			barcodEnterdto.setBarcode_type_id(surveyBarcodeId);
			barcodEnterdto.setSurvey_id(surveyId);
			barcodEnterdto.setPanelist_id(panalistId);
			// The last id is queried inside the loop, once per barcode, rather than once before
			// it. Example: last id "4" gives this row id 5.
			String  lastID = storageHelper
					.findLastInsertedId(surveyBarcodeId);
			if (!TextUtils.isEmpty(lastID)) {
				
				id = Integer
						.parseInt(lastID);
				id = id + 1;

			} 
			barcodEnterdto.setBarcode_id(id);
	 
			storageHelper.insertBarcod(barcodEnterdto);
		}

	}
	
	private void insertBarcodewithQTY() {
		storageHelper = new StorageHelper(
				 BarcodeUplode.this);
		String panalistId = new PreferencesUtil(getBaseContext())
				.retrieveDataFromPref("mPortalSessionKey");

		 
			barcodEnterdto = new BarcodEnterdto();
			 

			// quantity and barcodeNumberQ were set by addBarcodeWithQty, the only path that
			// reaches this method.
			barcodEnterdto.setBarcode_number(barcodeNumberQ);
 
			 
			barcodEnterdto.setBarcode_type_id(surveyBarcodeId);
			barcodEnterdto.setSurvey_id(surveyId);
			barcodEnterdto.setPanelist_id(panalistId);
			// The quantity row always gets barcode id 1, with no lookup of earlier ids.
			barcodEnterdto.setBarcode_id(1);
			barcodEnterdto.setQty_by_User(quantity);
			storageHelper.insertBarcod(barcodEnterdto);
		

	}

	/*
	 * Retriving the count of barcodes of a survey scanned/entered by a
	 * panalist from private db
	 */
	private void retrivecountfromBarcodeDetail(String Barcode_type_id) {
		storageHelper = new StorageHelper(BarcodeUplode.this);
		// The result is kept in a field instead of being returned; onCreate reads it right after
		// this call.
		barcodeAlreadyEntered = storageHelper
				.retriveCountfromBarcodeTypeDetail(Barcode_type_id);
		Log.d("barcod_type_id", "Barcode_type_id" + Barcode_type_id);
		Log.d("barcodeAlreadyEntered", "barcodeAlreadyEntered"
				+ barcodeAlreadyEntered);
	}
}

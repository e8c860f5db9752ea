/*
 * Lists the barcodes stored for one barcode type, passed in as the "barcodeTID" extra, and lets
 * the user delete them. When "barcodDisplayQty" is "1", the list is hidden and a panel shows the
 * first stored barcode with its user quantity; tapping that panel asks to delete every barcode of
 * the type. Otherwise each barcode is a list row, and a long press asks to delete that row. Both
 * the back button and the delete-all path finish with AFTER_BARCODE_ENTERED as the result.
 */
package com.ps.screenmanager.view;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.BarcodEnterdto;

import java.util.ArrayList;

public class BarcodeListView extends ListActivity {
	private ArrayList<BarcodEnterdto> barcodeDataTable;
	StorageHelper storageHelper;
	private BarcodeListAdapter barcodeListAdapter;
	Button back;
	ListView barcodeList;
	String barcodeid;
	String barcodDisplayQty;
	TextView barcodeNumber;
	TextView barcodeQTY;
	TextView barcode_textview;
	TextView qty_textview;
	BarcodEnterdto barcodEnterdto;
	LinearLayout barcodeQtyLAyout;
	LinearLayout showbarcodeLAyout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_all_barcode_list);
		barcodeList = getListView();
		back = (Button) findViewById(R.id.view_all_back);

		barcodeQtyLAyout = (LinearLayout) findViewById(R.id.barcodeQtyLAyout);
		// The quantity panels start hidden and are shown only in quantity mode below.
		barcodeQtyLAyout.setVisibility(View.GONE);

		showbarcodeLAyout = (LinearLayout) findViewById(R.id.showbarcodeLAyout);
		showbarcodeLAyout.setVisibility(View.GONE);

		barcodeNumber = (TextView) findViewById(R.id.barcodeNumber);
		barcodeQTY = (TextView) findViewById(R.id.barcodeQTY);

		barcode_textview = (TextView) findViewById(R.id.barcode_textview);
		barcode_textview.setVisibility(View.GONE);

		qty_textview = (TextView) findViewById(R.id.qty_textview);
		qty_textview.setVisibility(View.GONE);

		barcodeDataTable = new ArrayList<BarcodEnterdto>();
		storageHelper = new StorageHelper(this);
		Intent intent = getIntent();
		barcodeid=intent.getStringExtra("barcodeTID");
		barcodDisplayQty=intent.getStringExtra("barcodDisplayQty");
		// "1".equals is false for a missing extra, so a null value gives list mode.
		if("1".equals(barcodDisplayQty))
		{
			barcodeList.setVisibility(View.GONE);
			qty_textview.setVisibility(View.VISIBLE);
			barcode_textview.setVisibility(View.VISIBLE);
			barcodeQtyLAyout.setVisibility(View.VISIBLE);
			showbarcodeLAyout.setVisibility(View.VISIBLE);
		}
		Log.i("+++++++++", "++" + barcodeid);
		// Order matters: setBarcodeToView fills barcodeDataTable before
		// setBArcodeToViewWithDisplayQty reads its first element.
		setBarcodeToView(barcodeid);
		setBArcodeToViewWithDisplayQty();
		// Both listeners are registered in either mode; only the visible view can receive its
		// clicks.
		deleteBarcode();
		deleteQtyBarcode();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(AppConstants.AFTER_BARCODE_ENTERED);
				finish();
			}
		});
		
	}

	private void setBarcodeToView(String barcodeid) {
		barcodeDataTable = storageHelper.getBarcodeData(barcodeid);
		storageHelper.close();
		// An empty result sets no adapter, so the list shows no rows.
		if (barcodeDataTable.size() > 0) {
			displayBarcode(barcodeDataTable);
		}

	}
	private void setBArcodeToViewWithDisplayQty() {
		// The size check guards get(0) when the type has no stored barcodes.
		if("1".equals(barcodDisplayQty) && barcodeDataTable.size() > 0)
		{
		barcodeNumber.setText(barcodeDataTable.get(0).getBarcode_number());
		barcodeQTY.setText(barcodeDataTable.get(0).getQty_by_User());
		}
	}


	private void deleteQtyBarcode() {
		showbarcodeLAyout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteQtyBarcodeAlertBox();
			}
		});
	}

	private void deleteQtyBarcodeAlertBox() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Deletes every barcode of the type, then closes the screen because nothing is
					// left to show.
					storageHelper.deleteAllBarcodeFromDB(barcodeid);
					setResult(AppConstants.AFTER_BARCODE_ENTERED);
					finish();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to delete the bar code ?")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
	}

	private void displayBarcode(ArrayList<BarcodEnterdto> barcodeDataTable) {
		barcodeListAdapter = new BarcodeListAdapter(this,
				R.layout.view_all_barcode_list_text, barcodeDataTable);
		this.setListAdapter(barcodeListAdapter);
	}

	private void deleteBarcode() {
		barcodeList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int pos, long arg3) {
						// Returning true consumes the long press, so no ordinary item click
						// follows it.
						return onLongListItemClick(arg1, pos, arg3);
					}

					private boolean onLongListItemClick(View view, int pos,
							long id) {
						deleteBarcodeMessage(pos);
						Log.d("++++++++++++++++++++++++++",
								"__________________________________");
						return true;
					}
				});
	}

	private void deleteBarcodeMessage(final int pos) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// The id and type are read from the adapter item at pos before that item is
					// removed; the database row is deleted first, then the adapter row. For
					// example, deleting position 2 of 5 leaves 4 rows, and the former position 3
					// becomes 2.
					int barcodeId_Delete = ((BarcodeListAdapter) barcodeList
							.getAdapter()).getItem(pos).getBarcode_id();
					String barcodeType = ((BarcodeListAdapter) barcodeList
							.getAdapter()).getItem(pos).getBarcode_type_id();
					storageHelper.deleteBarcodeFromDB(barcodeId_Delete,
							barcodeType);
					barcodeListAdapter.remove(barcodeListAdapter.getItem(pos));
					barcodeListAdapter.notifyDataSetChanged();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to delete the bar code ?")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("NO", dialogClickListener).show();
	}
}

/*
 * Shows one location based survey history entry, read as an LbsHistorydto from the starting
 * intent. For entries whose coupon has an image or a barcode, it also offers a gift voucher view.
 * The voucher button hides the details, locks the screen to portrait and fetches the voucher HTML
 * on a worker thread through ApiCalls, then loads it into a WebView on the UI thread. The button's
 * enabled state marks whether the voucher view is open. onKeyDown uses that mark so that back
 * first returns to the details, and only a second back leaves the screen.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.CheckConnectivity;
import com.ps.screenmanager.R;
import com.ps.screenmanager.dto.LbsHistorydto;
import com.ps.screenmanager.network.ApiCalls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/* This is the location based survey history details screen which displayed the details of location based surveys points redeemed status */
public class LocationBasedSurveyHistoryDetails extends Activity {
	private boolean netStatus;
	private CheckConnectivity check;
	private LocationBasedSurveyHistoryDetails instance;
	private Button gftCardBtn;
	private RelativeLayout incntvelayout, locHisTopLayout;
	WebView mWebView;
	private WebView giftWebView;
	private LinearLayout gftVoucherLayout;
	private String cupnCode, cupnPin, imgUrl, barCodestat, redemInstr;

	LbsHistorydto pointsredemtion;
	String sec;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationbasedhistorydetails);
		instance = this;
		check = new CheckConnectivity();

		pointsredemtion = (LbsHistorydto) getIntent().getSerializableExtra(
				"subject");

		pointsredemtion = (LbsHistorydto) getIntent().getSerializableExtra(
				"time");

		pointsredemtion = (LbsHistorydto) getIntent().getSerializableExtra(
				"coupon");

		pointsredemtion = (LbsHistorydto) getIntent().getSerializableExtra(
				"incentives");

		pointsredemtion = (LbsHistorydto) getIntent().getSerializableExtra(
				"couponpin");

		pointsredemtion = (LbsHistorydto) getIntent().getSerializableExtra(
				"redemptioninstruction");

		pointsredemtion = (LbsHistorydto) getIntent().getSerializableExtra(
				"imageurl");

		pointsredemtion = (LbsHistorydto) getIntent().getSerializableExtra(
				"barcodestatus");

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/DroidSans.ttf");
		TextView head = (TextView) findViewById(R.id.name);
		head.setTypeface(tf, Typeface.BOLD);
		head.setTextSize(AppConstants.TEXTFONTSIZE);

		TextView para = (TextView) findViewById(R.id.points);
		para.setTypeface(tf, Typeface.BOLD);
		para.setTextSize(AppConstants.TEXTFONTSIZE);

		TextView head1 = (TextView) findViewById(R.id.description);
		head1.setTypeface(tf, Typeface.BOLD);
		head1.setTextSize(AppConstants.TEXTFONTSIZE);

		TextView pointstext = (TextView) findViewById(R.id.pointss);
		pointstext.setTypeface(tf, Typeface.BOLD);
		pointstext.setTextSize(AppConstants.TEXTFONTSIZE);

		/* survey name */
		TextView eventTitle = (TextView) findViewById(R.id.item_title1);
		eventTitle.setTypeface(tf);
		eventTitle.setTextSize(AppConstants.TEXTFONTSIZE);
		eventTitle.setText(pointsredemtion.getSubject());

		/* event date */
		TextView eventDate = (TextView) findViewById(R.id.item_subtitle1);
		eventDate.setTypeface(tf);
		eventDate.setTextSize(AppConstants.TEXTFONTSIZE);
		eventDate.setText(pointsredemtion.getTime());

		/* earned points */
		TextView pointsEarned = (TextView) findViewById(R.id.item_subtitle2);
		pointsEarned.setTypeface(tf);
		pointsEarned.setTextSize(AppConstants.TEXTFONTSIZE);
		pointsEarned.setText(pointsredemtion.getIncentives());

		/* redemption */
		TextView pointsforRedemption = (TextView) findViewById(R.id.item_subtitle3);
		pointsforRedemption.setTypeface(tf);
		pointsforRedemption.setTextSize(AppConstants.TEXTFONTSIZE);
		pointsforRedemption.setText(pointsredemtion.getIncentivecode());

		imgUrl = pointsredemtion.getImageurl();
		barCodestat = pointsredemtion.getBarcodestatus();
		cupnPin = pointsredemtion.getCouponpin();
		redemInstr = pointsredemtion.getRedemptioninstruction();
		cupnCode = pointsredemtion.getCoupon();

		// The five coupon fields are trimmed before the checks below and before being sent in the
		// voucher request; null fields stay null.
		if (imgUrl != null)
			imgUrl = imgUrl.toString().trim();
		if (barCodestat != null)
			barCodestat = barCodestat.toString().trim();
		if (cupnPin != null)
			cupnPin = cupnPin.toString().trim();
		if (redemInstr != null)
			redemInstr = redemInstr.toString().trim();
		if (cupnCode != null)
			cupnCode = cupnCode.toString().trim();
		/* For Gft card */
		incntvelayout = (RelativeLayout) findViewById(R.id.fourth_layout);
		locHisTopLayout = (RelativeLayout) findViewById(R.id.locHisTopLayout);
		gftVoucherLayout = (LinearLayout) findViewById(R.id.gftVoucherLayout);
		giftWebView = (WebView) findViewById(R.id.wvGftVoucher);
		gftCardBtn = (Button) findViewById(R.id.btnGiftCard);

		gftCardBtn.setVisibility(View.GONE);
		incntvelayout.setVisibility(View.VISIBLE);

		// Example: a coupon with imageurl abc (longer than 2 characters), or with barcodestatus 1
		// in any case, shows the gift card button and hides the incentive layout; a coupon with a
		// blank image URL and barcodestatus 0 keeps the incentive layout.
		if (cupnCode != null) {
			if ((imgUrl != null && imgUrl.length() > 2)
					|| "1".equalsIgnoreCase(barCodestat)) {

				gftCardBtn.setVisibility(View.VISIBLE);
				incntvelayout.setVisibility(View.GONE);
			}
		}

		gftCardBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				netStatus = check.checkNow(instance);
				if (netStatus) {
					// Disabling the button marks the voucher view as open for onKeyDown, and it
					// also stops a second tap from starting another request.
					gftCardBtn.setEnabled(false);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					showGftVoucherLayout();
				} else {

					check.connectivityMessage(instance);
				}
			}
		});
		Button backbutton = (Button) findViewById(R.id.bk_button);

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewParam) {
				overridePendingTransition(R.anim.left_to_right,
						R.anim.right_to_left);
				finish();
			}
		});

	}

	/**
	 * The details are hidden and the voucher container is shown before the content arrives, so the
	 * container stays empty while the request runs.
	 */
	protected void showGftVoucherLayout() {
		locHisTopLayout.setVisibility(View.GONE);
		gftVoucherLayout.setVisibility(View.VISIBLE);
		// The voucher is fetched off the UI thread and shown back on it.
		new Thread() {
			public void run() {
				final String voucher = getGftVoucherUrl();
				runOnUiThread(new Runnable() {
					public void run() {
						giftWebView.loadDataWithBaseURL("x-data://base", voucher,
								"text/html", "UTF-8", null);
					}
				});
			}
		}.start();
	}

	/* Back closes the gift voucher view first if it is shown, otherwise leaves the screen */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A disabled button means the voucher view is showing. The view is closed, the details
			// and the button are restored, rotation is allowed again, and the method returns false
			// without calling super.
			if (gftCardBtn.isEnabled() == false) {
				gftCardBtn.setEnabled(true);
				locHisTopLayout.setVisibility(View.VISIBLE);
				gftVoucherLayout.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				return handled;
			}
			// Otherwise back leaves the screen with the same slide animation as the back button,
			// and super.onKeyDown still runs afterwards.
			overridePendingTransition(R.anim.left_to_right,
					R.anim.right_to_left);
			finish();
		}
		// Keys other than back go to the default handling.
		handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	public String getGftVoucherUrl() {
		final String gftVocherUrl = "https://mportal.example/lbsgiftvoucher.php";

		ApiCalls myApicalls = new ApiCalls(this);
		String response = null;
		try {
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			// Example: coupon AB12, pin 77, image url u, barcode status 1 and instruction i give
			// the data value
			// {"coupon":"AB12","couponpin":"77","imageurl":"u","barcodestatus":"1","redemptioninstruction":"i"}.
			String strval = "\"coupon\":\"" + cupnCode + "\",\"couponpin\":\""
					+ cupnPin + "\",\"imageurl\":\"" + imgUrl
					+ "\",\"barcodestatus\":\"" + barCodestat
					+ "\",\"redemptioninstruction\":\"" + redemInstr + "\"";

			String dataValue = "{" + strval + "}";
			// The JSON text is sent as a single form field named data.
			data.add(new BasicNameValuePair("data", dataValue));
			// The response text is returned as it is and then shown as HTML in the WebView; an
			// exception here is only printed, which leaves the result null.
			response = myApicalls.Apicallmethod(gftVocherUrl, "", data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}

/*
 * A detail screen for one text content item: onCreate looks the item up by the "CONTENT_WIDGET" id
 * extra through VCmsSDK, shows its title and renders its sFileName field as HTML in a WebView with
 * JavaScript off. The one button either starts a payment through MTrussSDK, for a paid item not
 * yet bought, or asks the server for a download link and hands it to the FileDownloader service.
 * Payment outcomes reach PaymentStatusListener, which posts codes to the static handler; the
 * success dialog's Ok then runs the same download path. The menu opens the search, my page,
 * downloads and about screens.
 */
package com.welritro.cms.front.and;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.mtrussliband.core.MTPayment;
import com.welritro.mtrussliband.core.MTrussSDK;
import com.welritro.mtrussliband.core.MTrussSDKListener;
import com.vuclip.store.R;

import java.lang.ref.WeakReference;

public class ActTextItem extends ActionBarActivity {

	private ActiWid wigItem;
	private VCmsSDK mVcmsSdk = null;
	/**
	 * Static and replaced by each onCreate, so the static sendUIMessage posts to the handler of
	 * the most recently created screen.
	 */
	private static Handler uiHandler = null;
	private MTrussSDK mMtrussSDK = null;
	/**
	 * One payment request reused across taps; BuyItem fills in its item and price ids before each
	 * payment.
	 */
	private MTPayment pPay = null;
	private Button btnDownload = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mVcmsSdk = VCmsSDK.getInstance(this);

		String sID = getIntent()
				.getStringExtra("CONTENT_WIDGET");
		wigItem = mVcmsSdk.GetActiWid(sID, false);

		setContentView(R.layout.n_layout_textitem);
		uiHandler = new UIHandlerM(this);
		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null) {
			actionbar.setBackgroundDrawable(getResources().getDrawable(
					R.color.apt_col_actionbar));
			actionbar.setLogo(R.drawable.sf_header);
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setDisplayUseLogoEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true);
		}
		pPay = new MTPayment();

		ActiWid wig = wigItem;
		TextView title = (TextView) findViewById(R.id.itvTextView);
		title.setText(wig.sTitle);
		WebView wv = (WebView) findViewById(R.id.itvwebView);
		wv.getSettings().setJavaScriptEnabled(false);
		wv.getSettings().setLoadsImagesAutomatically(true);
		// The item's HTML comes from sFileName and is loaded as data, not from a URL; DownloadItem
		// sends the same field as FILE_PATH.
		wv.loadData(wig.sFileName, "text/html", "UTF-8");

		// A paid item not yet bought is paid for first; any other is downloaded.
		btnDownload = (Button) findViewById(R.id.itvDownload);
		btnDownload.setText(wig.ispaid && !wig.bIsPurchased ? "Buy" : "Download");
		btnDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (wigItem.ispaid && !wigItem.bIsPurchased) {
					// Stays disabled until a payment outcome arrives; UI_PAY_FAIL and
					// UI_PAY_TIMEOUT turn it back on.
					btnDownload.setEnabled(false);
					BuyItem();
				} else
					DownloadItem();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The payment SDK exists only once BuyItem has run; errors from its cleanup are ignored so
		// the screen still closes.
		if (mMtrussSDK != null) {
			try {
				mMtrussSDK.vCleanupSDK();
			} catch (Exception xx) {

			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Intent intent = null;
		switch (id) {
		case android.R.id.home:
			finish();
			break;
		case R.id.apti_search_inner:
			intent = new Intent(ActTextItem.this, ActSearch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.apti_mypage_inner:
			intent = new Intent(ActTextItem.this, ActMyPage.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.apti_mydwnld_inner:
			intent = new Intent(ActTextItem.this, ActMyDownloads.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.apti_aboutusinner:
			intent = new Intent(ActTextItem.this, ActAboutus.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;

		default:
			break;
		}

		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The payment SDK is made on first use and kept for later taps, all reporting to one
	 * PaymentStatusListener. The first price group's id is used; with no price groups, sPriceID
	 * keeps whatever the reused pPay held before, unset on the first call.
	 */
	private void BuyItem() {
		if (mMtrussSDK == null)
			mMtrussSDK = new MTrussSDK(new PaymentStatusListener());
		pPay.sItemID = wigItem.sID;
		if (wigItem.priceGroup.size() > 0)
			pPay.sPriceID = wigItem.priceGroup.get(0).sPriceID;
		mMtrussSDK.vDoPayment(pPay);
	}

	/** The link is asked of the server off the UI thread. */
	private void DownloadItem() {
		new Thread() {
			public void run() {
				// This server call blocks, which is why it runs on the worker thread; the trimmed
				// link must start with "http" to be used.
				String sUrl = mVcmsSdk.sGetURLforDownload(wigItem).sdownloadLink.trim();
				if (sUrl.startsWith("http")) {
					// As the other downloads: the link carries the user's key and address when set.
					if (!VCmsSDK.cacheKey.equals("") && !VCmsSDK.myIP.equals(""))
						sUrl += "&skey=" + VCmsSDK.cacheKey + "&loip=" + VCmsSDK.myIP;
					// Toasts go through runOnUiThread, so showing them from this worker thread is
					// allowed.
					showResultToast("This item will be downloaded shortly!");
					Intent intent = new Intent(ActTextItem.this, FileDownloader.class);
					intent.putExtra("FILE_PATH", wigItem.sFileName);
					intent.putExtra("REMOTE_PATH", sUrl);
					intent.putExtra("CONTENT_TYPE", wigItem.sCtype);
					// The whole item travels with its path, link and content type, so the service
					// has all it needs.
					intent.putExtra("CONTENT_WIDGET", wigItem);
					startService(intent);
					// The screen closes once the job is handed to the service.
					finish();
				} else
					showResultToast("There was an error in processing your request!");
			}
		}.start();
	}

	private void showAlert(String msg) {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					ActTextItem.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
			alertDialogBuilder
					.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});
			alertDialogBuilder.show();
		} catch (Exception ex) {

		}
	}

	/**
	 * runOnUiThread lets this be called from the download thread.
	 */
	private void showResultToast(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(ActTextItem.this, msg,
						Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	/**
	 * Listener callbacks reach the UI through this; the message goes to whichever handler the
	 * static field holds.
	 */
	private static void sendUIMessage(String sText, int iID) {
		Message msg = Message.obtain(uiHandler, iID);

		msg.obj = sText;
		uiHandler.sendMessage(msg);
	}

	/**
	 * Holds the screen through a weak reference; codes 4 to 6 are public, for payment outcomes,
	 * and 3 is the error-and-exit case.
	 */
	static class UIHandlerM extends Handler {

		private static final int SHOW_DIALOG_TOAST = 0;
		private static final int UI_DIALOG_ALERT = 1;
		private static final int UI_OPEN_URL = 2;
		public static final int UI_PAY_SUCC = 4;
		public static final int UI_PAY_FAIL = 5;
		public static final int UI_PAY_TIMEOUT = 6;
		private static final int UI_DIALOG_ERR_AND_EXIT = 3;
		private final WeakReference<ActTextItem> mTarget;

		UIHandlerM(ActTextItem target) {
			mTarget = new WeakReference<ActTextItem>(target);
		}

		/**
		 * Run by the Ok button of the error dialog; it closes this screen.
		 */
		private void exitApp() {
			ActTextItem target = mTarget.get();
			target.finish();
		}

		@Override
		public void handleMessage(Message msg) {

			ActTextItem target = mTarget.get();
			switch (msg.what) {
			case SHOW_DIALOG_TOAST:
				target.showResultToast(msg.obj.toString());
				break;
			case UI_DIALOG_ALERT:
				target.showAlert(msg.obj.toString());
				break;

			case UI_OPEN_URL:
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://" + msg.obj.toString()));
				target.startActivity(browserIntent);
				break;
			case UI_DIALOG_ERR_AND_EXIT:
				if (msg.obj.toString() == "") {
					target.finish();
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							target, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

					alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
					alertDialogBuilder
							.setMessage(msg.obj.toString())
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											exitApp();
										}
									});
					alertDialogBuilder.show();
				}
				break;
			case UI_PAY_SUCC:
				// A non-cancelable success dialog; only its Ok starts DownloadItem, so the
				// download waits for the user. The screen is taken again from the weak reference
				// when Ok is tapped.
				try {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							target, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

					alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
					alertDialogBuilder
							.setMessage(
									"Congratulations! Your payment was successful. Your download will start shortly.")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											ActTextItem target = mTarget.get();
											target.DownloadItem();
										}
									});
					alertDialogBuilder.show();
				} catch (Exception ex) {

				}
				break;
			case UI_PAY_FAIL:
				// The button comes back on so the user can try to pay again.
				target.btnDownload.setEnabled(true);
				target.showAlert("Sorry!! Your Payment Failed. Please try again later");
				break;
			case UI_PAY_TIMEOUT:
				// The timeout text sends the user to the downloads area, since the payment may
				// still complete.
				target.btnDownload.setEnabled(true);
				target.showAlert("The payment processing has taken longer than expected. It is still under process. In case you recieve an sms confirming your payment, you will be able to download it from my downloads zone.");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Maps payment codes: 101 posts UI_PAY_SUCC, 102 UI_PAY_FAIL and 106 UI_PAY_TIMEOUT; others
	 * are ignored. The texts sent are not read by those three handler cases, which show fixed
	 * messages.
	 */
	class PaymentStatusListener implements MTrussSDKListener.OnDoActionListener {

		public void onAction(int which, Object iuserArgs) {
			switch (which) {
			case 101:
				sendUIMessage("Payment Success", UIHandlerM.UI_PAY_SUCC);
				break;
			case 102:
				sendUIMessage("Payment Failed", UIHandlerM.UI_PAY_FAIL);
				break;
			case 106:
				sendUIMessage("Payment Failed", UIHandlerM.UI_PAY_TIMEOUT);
				break;
			default:
				break;
			}
		}
	}

}

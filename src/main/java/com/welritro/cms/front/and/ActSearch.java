/*
 * A search screen: onCreate builds a tag area, a status line, a loading panel and a quilt grid of
 * results, then asks the shared VCmsSDK for search tags of the type given in the launch extras.
 * Replies come back through ActionStatusListener, which turns each numeric action code into a
 * message for this screen's UIHandler, and the handler updates the views on its looper. Submitting
 * three or more characters, or tapping a tag (which sets the query and submits it), stores the
 * text in the static search_key and asks the SDK for results, which the handler later reads back
 * with GetSearchData.
 */
package com.welritro.cms.front.and;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.controls.FlowLayout;
import com.welritro.cms.front.controls.QuiltView;
import com.welritro.cms.front.controls.QuiltViewClickListner;
import com.vuclip.store.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ActSearch extends ActionBarActivity implements
		android.support.v7.widget.SearchView.OnQueryTextListener {
	/**
	 * This screen's own, reached by sendUIMessage and its ActionStatusListener, so a second
	 * search screen does not take this one's messages.
	 */
	public UIHandler uiHandler = null;
	/**
	 * Static, so the static UIHandler can read it when building status text; it holds the last
	 * submitted query and is shared by every instance of this screen.
	 */
	public static String search_key = "";
	private static String sample = "";
	private Bundle bundle;

	private VCmsSDK mSdk = null;
	private SearchView mSearchView;
	private AdapterAptifun adapter = null;
	private QuiltView qview = null;
	private LinearLayout mLoadingScr = null;
	/**
	 * Public so it can be handed out; its onAction only posts to uiHandler, so views are changed
	 * later on the handler's looper.
	 */
	public VCmsSDKListener.OnDoActionListener DoActListener = null;
	private TextView mStatusText = null;
	/**
	 * Search category from the "Type" extra; it stays empty when the bundle or the key is missing
	 * and is passed unchanged to getSearchTags.
	 */
	private String type = "";
	FlowLayout flow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSdk = VCmsSDK.getInstance(this);
		setContentView(R.layout.n_layout_screen_search);
		setupActionBar();

		flow = (FlowLayout) findViewById(R.id.flow_layout);
		// The listener and handler are made before the SDK calls at the end of onCreate, since
		// replies are routed through them.
		DoActListener = new ActionStatusListener();
		uiHandler = new UIHandler(this);
		mStatusText = (TextView) findViewById(R.id.n_screen_search_textview);
		adapter = new AdapterAptifun(this, null);
		qview = (QuiltView) findViewById(R.id.n_screen_search_quiltview);
		qview.setChildPadding(2);
		qview.setAdapter(adapter);
		mLoadingScr = (LinearLayout) findViewById(R.id.n_screen_search_loading);
		// Hidden until a search is submitted; UI_SEARCHING_VIEW shows it and the result cases hide
		// it again.
		mLoadingScr.setVisibility(View.INVISIBLE);
		// Passing "" hides the status line at start.
		vShowSearchStatus("");
		bundle = getIntent().getExtras();

		if (bundle != null) {
			if (bundle.containsKey("Type"))
				type = bundle.getString("Type");
		}

		qview.setOnClickListener(new QuiltViewClickListner() {
			public void onQItemClick(ActiWid wig) {
				vItemClick(wig);
			}
		});

		// Tags arrive later as comma-separated text through action code 119 and UI_SEARCHING_TAGS,
		// which ends in updatetags.
		mSdk.getSearchTags(this, type);
	}

	/**
	 * Builds one clickable grey chip per comma-separated tag in the flow layout; a tap puts the
	 * chip's trimmed text into the search view and submits it, which runs onQueryTextSubmit. Null
	 * or empty input changes nothing. Example: "news, sports" gives chips "news" and " sports",
	 * and tapping the second submits "sports". Chips are appended, so a second call adds to those
	 * already shown. Any exception is printed and dropped.
	 */
	public void updatetags(String tgs) {
		try {
			if (tgs != null) {
				if (tgs.length() == 0) {

				} else {
					mStatusText.setVisibility(View.GONE);
					String[] arr = tgs.split(",");
					// String.split drops trailing empty pieces, so input made only of commas, such
					// as ",,", gives an empty array and hides the flow layout.
					if (arr != null && arr.length == 0) {
						flow.setVisibility(View.GONE);
					} else {
						flow.setVisibility(View.VISIBLE);
						for (int i = 0; i < arr.length; i++) {
							FlowLayout.LayoutParams flowLP = new FlowLayout.LayoutParams(
									5, 5);
							final TextView b = new TextView(this);
							b.setText(arr[i]);
							b.setClickable(true);
							b.setPadding(6, 6, 6, 6);
							b.setTextColor(Color.parseColor("#000000"));
							b.setBackgroundResource(R.drawable.card_drawable_grey);
							b.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									String tag = b.getText().toString().trim();
									// The second argument true submits at once; mSearchView is the
									// one made in onCreateOptionsMenu.
									mSearchView.setQuery(tag, true);
								}
							});
							flow.addView(b, flowLP);
						}
					}

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rval = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			rval = super.onOptionsItemSelected(item);
			break;
		}
		return rval;
	}

	private void vItemClick(ActiWid wig) {
		VCmsSDK.vItemClicked(wig, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		try {

			// The search view is built in code with the action bar's themed context and shown as
			// the one always-visible menu item; its query callbacks come back to this activity.
			mSearchView = new SearchView(getSupportActionBar()
					.getThemedContext());
			mSearchView.setIconifiedByDefault(false); // Do not iconify the
														// widget;
														// expand it by default
			mSearchView.setOnQueryTextListener(this);

			menu.add("Search").setIcon(R.drawable.ab_bottom_solid_aptifun)
					.setActionView(mSearchView)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			// Focus is asked for so the field is ready for typing as soon as the menu is built.
			mSearchView.requestFocusFromTouch();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	private void setupActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		VCmsUtils.setCommonActionBar(this, toolbar);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		if (newText == "") {
			vShowSearchStatus("");
		}

		if (newText.length() < 3)
			vShowSearchStatus("Please Enter at least 3 characters");
		else
			vShowSearchStatus("");

		return true;
	}

	/**
	 * Callers pass "" to clear the status line; any other text shows it.
	 */
	private void vShowSearchStatus(String sTxt) {
		if (sTxt == "") {
			mStatusText.setVisibility(View.GONE);

		} else {
			mStatusText.setVisibility(View.VISIBLE);
			mStatusText.setText(sTxt);
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if (query.length() >= 3) {
			vShowSearchStatus("Searching for " + query);
			search_key = query;
			sendUIMessage("", UIHandler.UI_SEARCHING_VIEW);
			mSdk.getSearchResult(this);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
			return true;
		} else {
			return false;
		}
	}

	public boolean onClose() {
		return false;
	}

	protected boolean isAlwaysExpanded() {
		return true;
	}

	/**
	 * Message.obtain targets this screen's uiHandler, so this must not run before onCreate has set
	 * it. The message is handled on the looper the handler was created on.
	 */
	private void sendUIMessage(String sText, int iID) {
		Message msg = Message.obtain(uiHandler, iID);
		msg.obj = sText;
		uiHandler.sendMessage(msg);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// Asks for a 32-bit RGBA surface for this window.
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void showResultToast(final String msg) {
		// runOnUiThread lets this be called from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(ActSearch.this, msg,
						Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	/**
	 * Shows a one-button alert titled with the app name; the button only dismisses it, and any
	 * exception while building or showing it is swallowed.
	 */
	private void showAlert(String msg) {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					ActSearch.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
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
	 * Holds the screen through a weak reference so queued messages do not keep a finished screen
	 * alive; msg.what picks the case and msg.obj carries the text.
	 */
	static class UIHandler extends Handler {
		private static final int SHOW_DIALOG_TOAST = 0;
		private static final int UI_DIALOG_ALERT = 1;
		private static final int UI_OPEN_URL = 2;
		private static final int UI_REFRESH_LIST_A = 3;
		private static final int UI_DIALOG_ERR_AND_EXIT = 4;
		private static final int UI_NO_SEARCH_ITEMS = 5;
		private static final int UI_SEARCHING_VIEW = 6;
		private static final int UI_SEARCHING_TAGS = 7;
		private static final int UI_SEARCHING_NO_TAGS = 8;
		private final WeakReference<ActSearch> mTarget;

		UIHandler(ActSearch target) {
			mTarget = new WeakReference<ActSearch>(target);
		}

		/**
		 * Run by the Ok button of the error dialog; it closes this screen.
		 */
		private void exitApp() {
			ActSearch target = mTarget.get();
			target.finish();
		}

		@Override
		public void handleMessage(Message msg) {

			ActSearch target = mTarget.get();
			// The screen is gone: nothing is left to show the message on.
			if (target == null)
				return;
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
			case UI_REFRESH_LIST_A:
				// Results are read back from the SDK rather than carried in the message. An empty
				// list hides the grid and shows "No Items found for" plus search_key; the adapter
				// gets the list in both cases.
				ArrayList<ActiWid> al = target.mSdk.GetSearchData();
				if (al.size() > 0) {
					target.mLoadingScr.setVisibility(View.INVISIBLE);
					target.qview.setVisibility(View.VISIBLE);
					target.vShowSearchStatus("Search Results for "
							+ search_key);
				} else {
					target.mLoadingScr.setVisibility(View.INVISIBLE);
					target.qview.setVisibility(View.INVISIBLE);
					target.vShowSearchStatus("No Items found for "
							+ search_key);
				}
				target.adapter.upDateList(al);
				break;
			case UI_DIALOG_ERR_AND_EXIT:
				if (msg.obj.toString() == "") {
					target.finish();
				} else {
					// A non-cancelable alert shows the text; only its Ok button, through exitApp,
					// closes the screen.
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
			case UI_NO_SEARCH_ITEMS:
				target.mLoadingScr.setVisibility(View.INVISIBLE);
				target.qview.setVisibility(View.INVISIBLE);
				target.vShowSearchStatus("No Results Found");
				break;
			// Shows the loading panel and hides the grid until UI_REFRESH_LIST_A or
			// UI_NO_SEARCH_ITEMS replaces this state.
			case UI_SEARCHING_VIEW:
				target.mLoadingScr.setVisibility(View.VISIBLE);
				target.qview.setVisibility(View.INVISIBLE);
				target.vShowSearchStatus("Searching for " + search_key);
				break;
			case UI_SEARCHING_TAGS:
				target.updatetags(msg.obj.toString());
				break;
			// No tags returned: the status line and tag area keep their state.
			case UI_SEARCHING_NO_TAGS:

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Only posts messages, so it may be called off the UI thread. Code 101 posts
	 * UI_REFRESH_LIST_A, 102 UI_NO_SEARCH_ITEMS, 118 UI_SEARCHING_NO_TAGS and 119
	 * UI_SEARCHING_TAGS; other codes are dropped.
	 */
	private class ActionStatusListener implements VCmsSDKListener.OnDoActionListener {

		public void onAction(int which, Object iuserArgs) {
			switch (which) {
			case 101:
				sendUIMessage("", UIHandler.UI_REFRESH_LIST_A);
				break;
			case 102:
				sendUIMessage("", UIHandler.UI_NO_SEARCH_ITEMS);
				break;
			case 118:
				sendUIMessage("", UIHandler.UI_SEARCHING_NO_TAGS);
				break;
			case 119:
				// Only this case reads iuserArgs, as the comma-separated tag text later given to
				// updatetags.
				sendUIMessage(iuserArgs.toString(), UIHandler.UI_SEARCHING_TAGS);
				break;
			default:
				break;
			}
		}
	}
}

/*
 * Shows a toolbar titled from PAGETITLE and loads VCMSUser.myAccountUrl in a WebView, with that
 * title appended as the "title" query parameter. The home button closes the screen.
 */
package com.welritro.cms.front.and;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.vuclip.store.R;

/**
 * The user's account page from the server, under the title in extra PAGETITLE.
 */
public class ActMyAccount extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_account);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		String sTitle = getIntent().getStringExtra("PAGETITLE");
		// A missing extra becomes an empty title, which is still appended to the URL as an empty
		// title parameter.
		if (sTitle == null) sTitle = "";
		toolbar.setTitle(sTitle);
		VCmsUtils.setCommonActionBar(this, toolbar);
		WebView web = (WebView) findViewById(R.id.my_account_web);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser. When myAccountUrl is empty nothing loads and the page stays blank.
		web.setWebViewClient(new WebViewClient());
		// The user's account URL from the server; the title picks the page.
		if (VCMSUser.myAccountUrl.length() > 0)
			web.loadUrl(Uri.parse(VCMSUser.myAccountUrl).buildUpon().appendQueryParameter("title", sTitle).toString());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
}

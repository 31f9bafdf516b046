// Stand-in for the ad SDK's MRAID ad view: a plain WebView.
package com.evsalin.sdk.lib.and.richmedia;

import android.content.Context;
import android.webkit.WebView;

public class EvsalinMraidView extends WebView {
	public EvsalinMraidView(Context ctx) {
		super(ctx);
	}
}

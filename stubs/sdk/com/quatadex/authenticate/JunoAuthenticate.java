// Stand-in for the carrier-billing library's authentication: like a licence server, it always refuses.
package com.quatadex.authenticate;

import android.content.Context;
import android.util.Log;

public class JunoAuthenticate {
	public void JunoAunthenitication(String sPostData, String sServerCode, OnAuthCompleteCallback callback,
			Context ctx, String sExtra) {
		Log.i("JunoAuthenticate", "refused: " + sServerCode + " " + sPostData);
		if (callback != null)
			callback.onAuthComplete(false);
	}
}

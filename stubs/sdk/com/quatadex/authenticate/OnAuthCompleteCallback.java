// Stand-in for the carrier-billing library's authentication callback.
package com.quatadex.authenticate;

public interface OnAuthCompleteCallback {
	void onAuthComplete(boolean bAuthenticated);
}

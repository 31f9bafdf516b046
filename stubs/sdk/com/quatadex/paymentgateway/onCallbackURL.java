// Stand-in for the carrier-billing library's purchase callback: a status or web URL, and a response.
package com.quatadex.paymentgateway;

public interface onCallbackURL {
	void onCallback(String sUrl, String sResponse);
}

// Stand-in for the carrier-billing library's callback that receives the purchase's response URL.
package com.quatadex.paymentgateway;

public interface onCallbackResponseURL {
	void onResponseURL(String responseURL);
}

// Stand-in for the in-app billing helper: "code:text" descriptions of the billing response codes.
package com.welritro.cms.front.and.util;

public class IabHelper {
	private static final String[] RESPONSE_TEXTS = { "Done", "Cancelled by the user", "Billing service unreachable",
			"Billing not supported for this request", "Item not on sale", "Bad request from the app",
			"The operation failed", "You already own this item", "You do not own this item" };

	public static String getResponseDesc(int iCode) {
		if (iCode >= 0 && iCode < RESPONSE_TEXTS.length)
			return iCode + ":" + RESPONSE_TEXTS[iCode];
		return iCode + ":Unknown response";
	}
}

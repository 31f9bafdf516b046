// Stand-in for the MTruss payment SDK's payment request: which item and price is being paid for.
package com.welritro.mtrussliband.core;

public class MTPayment {
	public String sItemID = "";
	public String sPriceID = "";
}

// Stand-in for the MTruss payment SDK's listener type: codes 101 paid, 102 failed, 106 timed out.
package com.welritro.mtrussliband.core;

public class MTrussSDKListener {
	public interface OnDoActionListener {
		void onAction(int which, Object iuserArgs);
	}
}

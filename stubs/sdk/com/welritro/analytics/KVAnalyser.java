// Stand-in for the KVAnalyser analytics SDK: it logs each recorded event with its values and the screens' lifecycle.
package com.welritro.analytics;

import android.util.Log;

import java.util.HashMap;

public class KVAnalyser {
	private static final String TAG = "KVAnalyser";
	private static final KVAnalyser mInstance = new KVAnalyser();

	public static KVAnalyser getInstance() {
		return mInstance;
	}

	public void recordEvent(String sEvent, HashMap<String, String> data, int iCount) {
		Log.i(TAG, "event " + sEvent + " " + data + " x" + iCount);
	}

	public void onResume() {
		Log.i(TAG, "resume");
	}

	public void onPause() {
		Log.i(TAG, "pause");
	}

	public void onStop() {
		Log.i(TAG, "stop");
	}
}

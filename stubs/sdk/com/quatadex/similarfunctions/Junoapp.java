// Stand-in for the carrier-billing library's holder of the context its calls run on, as the caller set it.
package com.quatadex.similarfunctions;

import android.content.Context;

public class Junoapp {
	private static final Junoapp mInstance = new Junoapp();
	private Context mContext = null;

	public static Junoapp getInstance() {
		return mInstance;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context ctx) {
		mContext = ctx;
	}
}

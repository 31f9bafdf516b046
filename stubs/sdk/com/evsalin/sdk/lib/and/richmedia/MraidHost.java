// Stand-in for the ad SDK's MRAID host: its controller knows the screen size and records each expand it is handed.
package com.evsalin.sdk.lib.and.richmedia;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

public class MraidHost {
	private static final Controller mController = new Controller();

	public static Controller getController() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		mController.screenWidth = dm.widthPixels;
		mController.screenHeight = dm.heightPixels;
		return mController;
	}

	public static class Controller {
		public int screenWidth, screenHeight;
		public String sUrl;
		public int iWidth, iHeight;
		public boolean bUseCustomClose, bLockOrientation;

		public void expand(String url, int width, int height, boolean useCustomClose, boolean lockOrientation) {
			sUrl = url;
			iWidth = width;
			iHeight = height;
			bUseCustomClose = useCustomClose;
			bLockOrientation = lockOrientation;
			Log.i("MraidHost", "expand " + url + " " + width + "x" + height);
		}
	}
}

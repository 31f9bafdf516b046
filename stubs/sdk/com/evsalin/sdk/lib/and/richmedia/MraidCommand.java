// Stand-in for the ad SDK's MRAID command base: it holds a command's parameters and reads them typed.
package com.evsalin.sdk.lib.and.richmedia;

import java.util.Map;

abstract class MraidCommand {
	protected final Map<String, String> mParams;
	protected final EvsalinMraidView mView;

	MraidCommand(Map<String, String> params, EvsalinMraidView view) {
		mParams = params;
		mView = view;
	}

	abstract void expand();

	protected boolean isPlacementSupported(PlacementType placementType) {
		return false;
	}

	// -1 when the parameter is missing or not a number
	int getIntParam(String sName) {
		try {
			return Integer.parseInt(mParams.get(sName).trim());
		} catch (Exception e) {
			return -1;
		}
	}

	String getStringParam(String sName) {
		return mParams.get(sName);
	}

	boolean getBooleanParam(String sName) {
		return "true".equals(mParams.get(sName));
	}
}

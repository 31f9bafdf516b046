/*
 * Declares the one callback through which the SDK hands a screen an outcome code and its argument.
 * Screens implement OnDoActionListener and branch on that code.
 */
package com.welritro.cms.front.and.core;

/**
 * How the SDK answers a screen. The codes the screens switch on: 101 fetched (the argument is the
 * tag or null), 102 failed, 103 more items appended, 104 no more, 105 no network, 108/109 all
 * downloads empty/ready, 110/111 restore done/failed, 112/113 pushed item ready/failed, 118 no
 * search tags, 119 search tags (the argument is "tag1,tag2,...").
 */
public interface VCmsSDKListener {

	public interface OnDoActionListener {
		public void onAction(int which, Object iuserArgs);
	}
}

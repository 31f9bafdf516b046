/*
 * Callback that a QuiltView calls with the widget of a tapped tile.
 */
package com.welritro.cms.front.controls;

import com.welritro.cms.front.and.ui.ActiWid;

/**
 * Told of a tap on a QuiltView tile.
 */
public interface QuiltViewClickListner {
	void onQItemClick(ActiWid wig);
}

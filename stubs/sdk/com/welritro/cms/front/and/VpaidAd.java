// Stand-in for the ad service's slot data: when (ms into the video) and what kind of ad, filled from the catalog.
package com.welritro.cms.front.and;

import java.io.Serializable;

public class VpaidAd implements Serializable {
	private static final long serialVersionUID = 1L;
	public int iMilliSec = 0;
	public boolean bisAdshown = false;
	// "banner", "video" or "inter"
	public String sType = "";
}

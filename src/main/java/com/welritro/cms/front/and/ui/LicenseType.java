/*
 * A serializable holder of one offer's text fields, read by tiles and the subscribe banner.
 */
package com.welritro.cms.front.and.ui;

import java.io.Serializable;

/**
 * One price or licence offer of the server, held in ActiWid.priceGroup and VCmsSDK.mLicenseList.
 */
public class LicenseType implements Serializable {
	/**
	 * Kept fixed so that serialized offers stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	/** Label, e.g. the banner or price text. */
	public String sText = "";
	/** Price or duration text shown on tiles. */
	public String sText2 = "";
	/** "true" to promote this licence on the subscribe banner. */
	public String slicPromote = "";
	public String IapID = "";
	public String sPriceID = "";
}

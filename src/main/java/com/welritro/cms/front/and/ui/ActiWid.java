/*
 * Serializable value holder for one content item. Its public fields have defaults, so an unset
 * field is an empty string, zero or a preset value rather than null. Identity rests only on the
 * pair sID and sParent, which equals and hashCode both use, so lists and hash sets treat items
 * with the same pair as one. The view field is transient and comes back null after
 * deserialization.
 */
package com.welritro.cms.front.and.ui;

import android.text.TextUtils;
import android.view.View;

import com.welritro.cms.front.and.VpaidAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class ActiWid implements Serializable {
	/**
	 * Container to hold the values of individual widget.
	 */

	public static String sThemeCol = "";
	public String seeMorePrams = "";
	public String sID = "0";
	public String sParent = "0";
	/**
	 * VCmsPackcheker matches this case-insensitively against "Game", "App" and "Games".
	 */
	public String sCtype = "";
	public String sDisplayType = "";
	public String uiDisplayType = "";
	public String sTitle = "";
	public String sShortDescr = "";
	public String sLongDescr = "";
	public String sExtraInfo = "";
	public String sThumbURL = "";
	public String sLargeImgURL = "";
	public String sCurrency = "";
	public String sFileName = "";
	public int iHasMore = 1;
	public int iItemCount = 0;
	public float fRating = 1.0f;
	public String sColSpan = "11";
	public String sRowSpan = "1";
	public int iRowSpan = 1;
	public int iColSpan = 1;
	public int iVersionCode=0;
	public String sPackageName="";
	public String app_status="";
	public String sTag="";
	public boolean bIsPurchased = false;
	public transient View mView = null;
	public String sPreview = "";
	public boolean issubcmnt = false;
	public String sTrailer="";
	public String scrollCType = ""; 
	/**
	 * Serializing an item also serializes these lists, so their elements must be Serializable or
	 * writeObject throws NotSerializableException.
	 */
	public ArrayList<LicenseType> priceGroup =new ArrayList<LicenseType>(); 
	public String sDuration="";
	public boolean bCC = false;
	public boolean bIsHD = false; 
	public String sItemYear="";
	public String sSpecialTag="";
	public String sSrtlink="";
	public String sdownloadLink ="";
	public String sDrmKey="";
	public String sMediaSize="";
	public String currDwnStatus="";
	public String days="10000";
	public String plays="10000";
	public String time="-1";
	public long lastaccessed=0;
	public long expDate=0;
	public boolean ispaid=true;
	public String scurr_IAPTxnID="_SF_";
	public String scurr_IAPID="_SF_";
	public String scurr_PriceID = "";
	public String seekTo = "0";
	public int freeTrialindex=-1; 
	public String sCurrentLicenseType="2";
	public String sSmallImg="";
	public String sTags="";
	public String clicktobuy="0";
	public String campaignUrl = "";
	public boolean bFileExists = false;
	public String subTag=""; 
	public String sRenType="";
	public int sRenWidth=0;
	public int sRenHeight=0;
	public ArrayList<String> licenseKeys=new ArrayList<String>();
	public ArrayList<VpaidAd> mAdslots = new ArrayList<VpaidAd>();
	/**
	 * Kept fixed, so a changed class can still read older streams without a version mismatch, as
	 * long as the field types stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	@Override
	public boolean equals(Object o) {
		boolean bRet = true;
		if (this != o) {
			if (o instanceof ActiWid) {
				ActiWid wig = (ActiWid) o;
				// TextUtils.equals treats two nulls as equal. For example, sID "5" under sParent
				// "0" and sID "5" under sParent "3" are not equal, but when both fields match the
				// items are equal whatever their other fields hold.
				bRet = TextUtils.equals(wig.sID, this.sID) && TextUtils.equals(wig.sParent, this.sParent);
			} else {
				bRet = false;
			}
		}
		return bRet;
	}

	/** From sID and sParent, as equals is. */
	@Override
	public int hashCode() {
		return Objects.hash(sID, sParent);
	}
}

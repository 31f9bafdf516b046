/*
 * Holds process-wide user and app state in static fields: points, profile strings, subscription
 * and link texts, and a pending app upgrade. The setUpgradeAvailable overloads parse a
 * colon-separated descriptor into wigUpdate and sUpgradeURL and set the flag that
 * getUpgradeAvailable reports. Parse failures are swallowed, so earlier values stay in place.
 */
package com.welritro.cms.front.and.core;

import com.welritro.cms.front.and.ui.ActiWid;

public class VCMSUser {
	private static int iPoints = 0;
	public static boolean bIsUpgradeAvailable = false;
	public static ActiWid wigUpdate = new ActiWid();
	public static String sUpgradeURL = "";
	public static int userRegd = 1;
	public static String vUserName = "Guest";
	public static String vUserimg ="";
	public static String vUserLoc="";
	public static String gcmRegID = "";
	public static String uuID = "";
	public static String activeSubList = "";
	public static String inActiveSubList = "";
	public static String userSubImgLink = "";
	public static String userSubText = "";
	public static String userLanguage = "";
	public static String myAccountUrl = "";
	public static String termsConds = "";
	public static String faq = "";
	public static String feedback = "";
	public static String mobileNumber = "";
	public static String subStatus = "";
	public static String subMessage =  "";
	
	// getting the points for user
	public static int iGetPoints() {
		return iPoints;
	}

	// setting the points for user
	public static void setPoints(int iPoint) {
		iPoints = iPoint;
	}

	// setting the points for user from a string, ignoring unparsable values
	public static void setPoints(String sPoint) {
		try {
			// A non-numeric or null string throws inside the try, so the previous points value is
			// kept.
			iPoints = Integer.parseInt(sPoint);
		} catch(Exception e) {
			
		}
	}


	// parses "title:fileName:host/path" and marks an upgrade as available
	public static void setUpgradeAvailable(String sUpgradeAvailable) {
		try {
			if(sUpgradeAvailable.length() >  0 ) {
				// Items after the third are ignored, and sUpgradeURL becomes the trimmed third
				// item prefixed with the http scheme. With fewer than three items nothing changes,
				// not even the flag. A null argument throws and is swallowed.
				String[] sItems = sUpgradeAvailable.split(":");
				if(sItems.length >= 3) {
					wigUpdate = new ActiWid();
					bIsUpgradeAvailable = true;
					wigUpdate.sCtype ="App";
					wigUpdate.sTitle = sItems[0].trim();
					wigUpdate.sFileName = sItems[1].trim();
					sUpgradeURL = "http://" + sItems[2].trim();
				}
			} else {
				bIsUpgradeAvailable = false;
			}
		} catch (Exception e ) {
			
		}
	}

	/**
	 * Marks an upgrade only when sVersion, trimmed, differs case-insensitively from
	 * VCmsConstants.GLO_APP_VERSION. A matching version or an empty descriptor clears the flag.
	 */
	public static void setUpgradeAvailable(String sUpgradeAvailable,String sVersion) {
		try {
			
			if(sUpgradeAvailable.length() >  0 ) {
				
				if(!sVersion.trim().equalsIgnoreCase(VCmsConstants.GLO_APP_VERSION)) {
					String[] sItems = sUpgradeAvailable.split(":");
					if(sItems.length >= 3) {
						wigUpdate = new ActiWid();
						bIsUpgradeAvailable = true;
						wigUpdate.sCtype ="App";
						wigUpdate.sTitle = sItems[0].trim();
						wigUpdate.sFileName = sItems[1].trim();
						sUpgradeURL = "http://" + sItems[2].trim();
					}
				} else {
					bIsUpgradeAvailable = false;
				}
			} else {
				bIsUpgradeAvailable = false;
			}
		} catch (Exception e ) {
			
		}
	}
	// getting the value of upgrade available or not.
	public static boolean getUpgradeAvailable() {
		return bIsUpgradeAvailable;
	}
	
}

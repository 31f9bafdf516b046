/*
 * Holds app-wide configuration as public static fields: two fixed intent-extra keys, plus service
 * endpoints, identifiers, version strings and cache settings that any code in the app can read and
 * reassign at run time.
 */
package com.welritro.cms.front.and.core;

public class VCmsConstants {
	/**
	 * Only these two keys are final. Every other field below is a mutable static, so a value set
	 * anywhere is seen by all later readers.
	 */
	public final static String EXTRA_CONTENT_WIDGET_ID = "CONTENT_WIDGET";
	public final static String EXTRA_CONTENT_EXTERNAL_WIDGET_TYPE = "CONTENT_EXTERNAL_TYPE";
	public static String VCMS_URL_CONTENT = "http://videostore.example/api/content.php";
	public static String VCMS_URL_BASE = "videostore.example";
	public static String APP_NAME = "Video Store"; 
	public static String GLO_SITEID = "YOUR_SITE_ID";
	public static String GLO_APP_VERSION = "APPSTORE0003";
	public static String GLO_BUILD_IDENTIFIER = "VIDEOSTORE";
	public static String VESIGHT_APPID = "YOUR_VESIGHT_APP_ID";
	public static String GLO_APP_USER_VERSION = "";
	public static String GLO_UNIQUE_ID = ""; 
	public static String GLO_APP_ID = "YOUR_APP_ID";
	public static String GLO_CHAN_ID = "YOUR_CHANNEL_ID";
	public static int VCMS_CACHE_IMAGE_MEM_MAX_MEMORY = 4194304;
	/**
	 * Stored as a fully qualified class name string rather than as a class reference.
	 */
	public static String GLO_GCM_RECEIVER_CLASS = "com.welritro.cms.front.and.KMGCMIntentService";
 	public static String glo_ver = "1.0.0";
 	public static String EVSALIN_INNER_APPID = "YOUR_EVSALIN_APP_ID"; 
 	public static String EVSALIN_DOWNLOAD_ID = "YOUR_EVSALIN_DOWNLOAD_ID";
 	public static String EVSALIN_MAIN_APPID= "YOUR_EVSALIN_APP_ID";
 	public static String EVSALIN_BANNER_HOME="YOUR_EVSALIN_BANNER_HOME_ID";
 	public static String EVSALIN_BANNER_INNER="YOUR_EVSALIN_BANNER_INNER_ID";
	public static String LOCALIZED_OTP_HEADING = "";
	public static String LOCALIZED_OTP_GUIDELINES = "";
	public static String EVSALIN_MEDIAITEM_APPID = "";
	public static String EVSALIN_PARTNERID = "";
}

/*
 * Plain holder for one installed app's display name, package name, version name and version code.
 */
package com.welritro.cms.front.and.core;

/**
 * One installed package, as listed by VCmsUtils.getInstalledApps.
 */
public class VCMSpackageInfo {
	public String appname = "";
	public String pname = "";
	public String versionName = "";
	public int versionCode = 0;
}

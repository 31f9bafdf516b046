/*
 * Sets up process-wide state once at app start: an optional content server override, the error
 * handlers, the file cache path, the static application context, a Picasso singleton with a
 * large-cache downloader, and the app's version string. It then reads the last-access time from
 * the "SF" preferences into VCmsSDK and writes the current time back. getLastAccess must run
 * before saveLastAccess, or the previous launch's time would be lost. On low memory it stops the
 * video player service.
 */
package com.welritro.cms.front.and;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.multidex.MultiDexApplication;

import com.evsalin.sdk.lib.exhandler.ExceptionHandler;
import com.evsalin.sdk.lib.exhandler.VErrorHandler;
import com.squareup.picasso.Picasso;
import com.welritro.aptifun.videoplayer.KMPlayerservice;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsFileCache;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.controls.CustomDownloader;

public class SFApplication extends MultiDexApplication {

    public static Context mContext = null;
    /**
     * Cleared when onLowMemory stops the player service.
     */
    public boolean serviceStarted = false;



    @Override
    public void onCreate() {
        super.onCreate();
        // Off the device (the Robolectric host) the system property vcms.url points the app at its
        // content server; without it the defaults in VCmsConstants stay.
        String sUrl = System.getProperty("vcms.url");
        if (sUrl != null) {
            VCmsConstants.VCMS_URL_CONTENT = sUrl;
            VCmsConstants.VCMS_URL_BASE = Uri.parse(sUrl).getAuthority();
            ActKarbonnSplash.otpURl = sUrl;
        }
        try {
            // A failure here is only logged, so the remaining setup still runs.
            VErrorHandler.register(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ExceptionHandler.register(getApplicationContext());

        VCmsFileCache.savePath = VCmsFileCache.getSavePath(this);

        // The application context lives as long as the process, so the static reference holds no
        // activity.
        mContext = getApplicationContext();

        try {
            Picasso.Builder builder = new Picasso.Builder(this);
            builder.downloader(CustomDownloader.createBigCacheDownloader(getApplicationContext()));
            Picasso built = builder.build();
            built.setLoggingEnabled(true);
            // Picasso throws if a singleton was already set; the catch keeps startup going then.
            Picasso.setSingletonInstance(built);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            VCmsConstants.GLO_APP_USER_VERSION = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        getLastAccess();
        saveLastAccess();
    }


    private void getLastAccess() {
        try {
            SharedPreferences prefs = getSharedPreferences("SF", Context.MODE_PRIVATE);

            if (prefs.contains("LA")) {
                // The default is never used, since the key is known to exist.
                VCmsSDK.lastAccessed = prefs.getLong("LA", System.currentTimeMillis());
            } else {
                // No stored time means no earlier launch wrote one, so this is treated as a new
                // install.
                VCmsSDK.isNewInstall = true;
                VCmsSDK.lastAccessed = System.currentTimeMillis();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveLastAccess() {
        try {

            // Skips the write when the stored time lies in the future, for example after the clock
            // was set back.
            if (VCmsSDK.lastAccessed <= System.currentTimeMillis()) {
                SharedPreferences pref = getSharedPreferences("SF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putLong("LA", System.currentTimeMillis());
                editor.commit();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        // Stops the player service to free memory; serviceStarted records that it no longer runs.
        stopService(new Intent(getApplicationContext(), KMPlayerservice.class));
        serviceStarted = false;
        super.onLowMemory();
    }

}

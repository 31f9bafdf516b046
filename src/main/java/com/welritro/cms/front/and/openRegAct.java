/*
 * Decides on each launch whether to show the registration form, counting launches and keeping a
 * first-launch time in the "igreg" preferences. Once "dontshowagain" is true nothing is counted or
 * shown.
 */
package com.welritro.cms.front.and;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welritro.cms.front.and.core.VCMSUser;

public class  openRegAct {
    private static final int DAYS_UNTIL_PROMPT = 0;//Min number of days
    private static final int LAUNCHES_UNTIL_PROMPT = 0;

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("igreg", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return ;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no time stored yet, so this launch sets it.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // With DAYS_UNTIL_PROMPT at 0 this passes whenever the stored time is not ahead; each pass
        // moves it one day on. A launch at T stores T+86400000; a launch an hour later fails, one
        // 25 hours later passes.
        if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                editor.putLong("date_firstlaunch",date_firstLaunch + (24 * 60 * 60 * 1000));
                launchApp( context);
        }

        // Saves the count and time even when no form was shown.
        editor.commit();
    }

    public static void launchApp( Context context){
        // Only an unregistered user (0) gets the form. NEW_TASK is needed because context need
        // not be an Activity.
        if(VCMSUser.userRegd == 0) {
            Intent intent = new Intent(context, ActUserRegForm.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

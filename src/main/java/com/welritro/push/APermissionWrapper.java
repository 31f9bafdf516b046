/*
 * Requests runtime permissions and usage access from an Activity, keeping the caller's callback
 * and the list of requested permissions in static fields. requestforPermissions checks each
 * permission, asks the system only for those not yet granted, and stores the callback so
 * onRequestPermissionsResult can relay the outcome to it. requestforUsageStats checks the
 * usage-stats app-op for this app and, if it is not allowed, shows a yes/no dialog that leads to
 * the settings screens. Both methods catch and print every exception, so callers get no failure
 * signal.
 */
package com.welritro.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.vuclip.store.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class APermissionWrapper implements ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * Static, so each call replaces the previous caller's callback, and the last requester
     * receives every relayed result.
     */
    public static  ActivityCompat.OnRequestPermissionsResultCallback clientCallback = null;
    /**
     * Rebuilt on every requestforPermissions call and holds only the permissions that were not
     * granted at that moment.
     */
    public static List<String> permissionList;
    public static int 	API_VERSION;
    public static void requestforPermissions(ArrayList<String> permissions, Activity ctx, ActivityCompat.OnRequestPermissionsResultCallback callback) {
        try {
            permissionList=new ArrayList<String>();
            API_VERSION = android.os.Build.VERSION.SDK_INT;
            clientCallback = callback;
            // Below Lollipop nothing is checked or requested, and this code never invokes the
            // stored callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (int i=0;i<permissions.size();i++) {

                    if (ActivityCompat.checkSelfPermission(ctx, permissions.get(i))
                            != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(permissions.get(i));
                    }
                }
                // An empty request is skipped, so when every permission is already granted no
                // system prompt appears and no result is delivered. For example, asking for CAMERA
                // and READ_CONTACTS with CAMERA already granted requests only READ_CONTACTS.
                if(permissionList.size()>0){
                    ActivityCompat.requestPermissions(ctx,permissionList.toArray(new String[permissionList.size()]), 0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void requestforUsageStats(final Activity act) {
        try {
            AppOpsManager appOps;
            API_VERSION = android.os.Build.VERSION.SDK_INT;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appOps = (AppOpsManager) act
                        .getSystemService(Context.APP_OPS_SERVICE);
                // checkOpNoThrow returns a mode instead of throwing. Any mode other than
                // MODE_ALLOWED leads to the dialog.
                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), act.getPackageName());
                if (mode != AppOpsManager.MODE_ALLOWED) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
                    String applicationName = act.getResources().getString(R.string.app_name);
                    String msg = "This App requires usage access permission.";
                    // The longer message is used only when the app_name resource is non-empty.
                    if ((applicationName != null) && (!applicationName.equals("")))
                        msg = "In Android 5.1 or above, you must permit usage access for " + applicationName + " to access the features";
                    alertDialogBuilder.setMessage(msg);
                    alertDialogBuilder.setPositiveButton("yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Two screens are launched in a row: app details first, then
                                    // usage access with request code -999, which the Activity
                                    // would receive in onActivityResult.
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.parse("package:" + act.getPackageName()));
                                    act.startActivity(intent);
                                    Intent i=new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                    act.startActivityForResult(i, -999);
                                }
                            });
                    alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Runs when a permission result is passed to this wrapper. Results are forwarded
        // unchanged, and dropped when no callback is stored.
        if (clientCallback!=null) {
            clientCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}

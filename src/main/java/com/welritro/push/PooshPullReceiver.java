/*
 * Decides on each broadcast whether to start PooshService, holding a partial wake lock for the
 * duration. Boot completion or the custom shutdown action clears the sleep flag in the pushService
 * preferences. The service then starts only when the flag is false and an active network is
 * connected. Exceptions are printed, and the finally block releases the wake lock whenever one was
 * created.
 */
package com.welritro.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.PowerManager;

public class PooshPullReceiver extends BroadcastReceiver {

	private static boolean hasWifi = false;
    private static boolean hasMmobile = false;
	private ConnectivityManager mConnMan;

	
	@Override
	public void onReceive(Context context, Intent intent) {
        PowerManager.WakeLock wl = null;
        try {
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "MQTT");
            // Acquired with no timeout, so the release in finally is what ends it. A failure
            // before this line leaves wl null, and nothing is released.
            wl.acquire();
            if(intent!=null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
                SharedPreferences settings = context.getSharedPreferences("pushService",Context.MODE_PRIVATE);
                SharedPreferences.Editor sharedPrefsEditor = settings.edit();
                sharedPrefsEditor.putBoolean("sleep",false);
                sharedPrefsEditor.commit();

            }
            if(intent!=null && "com.welritro.mqtt.WAKE.SERVICE_SHUTDOWN".equals(intent.getAction())){
                SharedPreferences settings = context.getSharedPreferences("pushService",Context.MODE_PRIVATE);
                SharedPreferences.Editor sharedPrefsEditor = settings.edit();
                sharedPrefsEditor.putBoolean("sleep",false);
                sharedPrefsEditor.commit();

            }
            // Read after the writes above, which use commit, so a boot or shutdown broadcast
            // always sees sleep as false here.
            SharedPreferences  settings = context.getSharedPreferences("pushService",Context.MODE_PRIVATE);
            boolean sleep = settings.getBoolean("sleep",false);
            System.out.println("loggggggggggg"+"  chekcing sleep state :: "+sleep +" :: "+intent);
            if (isOnline(context)
                    && !sleep) {
                Intent svc = new Intent(context, PooshService.class);
                context.startService(svc);
            }
        }
        catch (Exception e){
            System.out.println("loggggggggggg"+"  chekcing exception "+e);
            e.printStackTrace();
        }
        finally {
            if (wl != null) {
                wl.release();
            }
        }
	}

	private boolean isOnline(Context ctx) {
        boolean online = false;
        ConnectivityManager cm =
                (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // All three checks must pass. No active network, or one that is available but not yet
        // connected, counts as offline.
        if(cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            online = true;
            System.out.println("loggggggggggg"+"  chekcing onlien true");
        }else{
            System.out.println("loggggggggggg"+"  chekcing onlien false");
        }
		return online;

	}

}

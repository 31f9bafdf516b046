/*
 * Broadcast receiver that takes a package name from the intent's data. For each App, Game or Games
 * row with that package whose file still exists, it deletes the downloaded file from the downloads
 * folder.
 */
package com.welritro.cms.front.and.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welritro.cms.front.and.ui.ActiWid;

import java.io.File;
import java.util.ArrayList;

public class VCmsPackcheker extends BroadcastReceiver{
	@SuppressLint("NewApi")
	@Override
	public void onReceive(final Context context, Intent intent) {
		String packageName = "";
		if (intent!=null)
		{
			// strip the "package:" prefix of the data URI
			 packageName = intent.getDataString().substring(8);

		}
		ArrayList<ActiWid> rows= VCmsSDK.getInstance(context).getKeycontroller().getTotalRows();
		if (rows != null && packageName!=null && !packageName.equals(""))
		{
				for (int i =0; i<rows.size(); i++)
				{
						ActiWid w = rows.get(i);
						// Type and package comparisons ignore case, and rows of any other type are
						// left alone.
						if ((w.sCtype.equalsIgnoreCase("Game") || w.sCtype.equalsIgnoreCase("App") || w.sCtype.equalsIgnoreCase("Games")) && w.sPackageName.equalsIgnoreCase(packageName) && FileDownloader.bFileExists(w.sFileName, context))
						{
							try
							{
								// getSavePath ends with "/", so appending the name gives a path
								// like ".../AppStore/downloads/x.bin".
								File file = new File(VCmsFileCache.getSavePath(context) + w.sFileName);
								file.delete();
							}catch(Exception e)
							{
								e.printStackTrace();
							}
						
								
						}
				}
		}
	}
}

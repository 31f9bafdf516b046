/*
 * Builds and clears cache folders under a fixed root, and builds view intents for downloaded
 * files. getCachePath picks external storage when it is mounted and the app's internal cache
 * directory otherwise. It hands the folder to createFolder, which returns the absolute path with a
 * trailing slash, or an empty string on failure.
 */
package com.welritro.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FCache
{
	private static String DIR_ROOT = "MISC";
	public static String DIR_DOWNLOADS = "downloads";

	
	public static final String getSavePath(Context context)
	{
		return getCachePath(context,DIR_DOWNLOADS);
	}
	
	
	/**
	 * Deletes only the folder's direct children, and subfolders that still hold files stay because
	 * File.delete removes only empty directories. It then recreates the folder and returns its
	 * path with a trailing slash.
	 */
	public static String removeChildFolderItems(File _dir){
		
		String sPath = "";
		try
		{
			if(_dir.exists())
			{
				File[] files = _dir.listFiles();
				if(files != null)
				{
					for(int i=0;i<files.length;i++)
						files[i].delete();
				}
			}
			_dir.mkdirs();
			sPath = new StringBuilder(_dir.getAbsolutePath()).append("/").toString();
		}
		catch (Exception e) {
		}
		
		return sPath;
	}
	
	private static final String createFolder(File _dir)
	{
		String sPath = "";
		try
		{
			if(_dir.exists())
			{
				// A plain file at the folder's path is deleted so that mkdirs can create the
				// directory in its place.
				if(_dir.isDirectory())
					return new StringBuilder(_dir.getAbsolutePath()).append("/").toString();
				else
					_dir.delete();
			}
			_dir.mkdirs();
			sPath = new StringBuilder(_dir.getAbsolutePath()).append("/").toString();
		}
		catch (Exception e) {
		}
		
		return sPath;
	}
	public static String getCachePath(Context context, String _sCategory)
	{
		String sPath = "";
		try
		{
			File dir;
			if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){ //external memory is available.
				// For example, with storage mounted and the category downloads, this gives
				// <external storage>/MISC/downloads, which is returned as that path plus a slash.
				dir = new File(android.os.Environment.getExternalStorageDirectory(),new StringBuilder(DIR_ROOT).append("/").append(_sCategory).toString());
			} else // use internal cache
			{
				dir = new File(context.getCacheDir().getAbsolutePath(),new StringBuilder(DIR_ROOT).append("/").append(_sCategory).toString());
			}
			sPath = createFolder(dir);
		}catch (Exception e) {
		}
		return sPath;
	}
	
	public static Intent getDownloadActionIntent(String sFile,String sCType){
		Intent intent = new Intent();
		
		String sMedia = "";
		// Type names match case-insensitively. Music and Video map to audio and video, Wallpaper
		// and Animation to images, and App and Game to the APK type. Any other value sets no
		// action.
		if(sCType.equalsIgnoreCase("Music")){
			intent.setAction(android.content.Intent.ACTION_VIEW);
			sMedia = "audio/*";
		}else if(sCType.equalsIgnoreCase("Video")){
			intent.setAction(android.content.Intent.ACTION_VIEW);
			sMedia = "video/*";

		}else if(sCType.equalsIgnoreCase("Wallpaper")){
			intent.setAction(android.content.Intent.ACTION_VIEW);

			sMedia = "image/*";
		}else if(sCType.equalsIgnoreCase("Animation")){
			intent.setAction(android.content.Intent.ACTION_VIEW);

			sMedia = "image/*";
		}else if (sCType.equalsIgnoreCase("App")) {
			intent.setAction(android.content.Intent.ACTION_VIEW);
			
			sMedia = "application/vnd.android.package-archive";
		}else if (sCType.equalsIgnoreCase("Game")) {
			intent.setAction(android.content.Intent.ACTION_VIEW);
			
			sMedia = "application/vnd.android.package-archive"; 
		}
		
		
		
		File file = new File(sFile);
		intent.setDataAndType(
				Uri.fromFile(file),
				sMedia);
		
		return intent;
	}


}

/*
 * Resolves storage folders under one root directory and creates them as needed, on external
 * storage when it is mounted and in the app's cache directory otherwise. The static helpers return
 * folder paths ending in "/" so callers can append a file name. An instance binds to the cache
 * subfolder once, in its constructor. getFile maps an id to a file there, saveFile writes bytes to
 * it and clear empties it. When no folder can be resolved, the instance stays disabled and getFile
 * returns null.
 */
package com.welritro.cms.front.and.core;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class VCmsFileCache {
	private File cacheDir;
	public static String FILE_DOWNLOADS = "downloads.txt";
	public static String FILE_MY_ITEMS = "SFITEMS";
	private static String DIR_ROOT = "AppStore";
	public static String DIR_DOWNLOADS = "downloads";
	public static String DIR_TEMP = "temp";
	public static String savePath = "";
	public static String DIR_CACHE = "cache";
	/**
	 * Returns the absolute path plus "/", or "" for a null dir or on an exception. A plain file
	 * already at that path is deleted so that a directory can be created in its place.
	 */
	private static final String createFolder(final File dir) {
		String sRet = "";
		try {
			if (dir!=null){
				if (dir.exists()){
					if (dir.isDirectory()){
						return dir.getAbsolutePath() + "/";
					}else {
						dir.delete();
					}
				}
				dir.mkdirs();
				sRet = dir.getAbsolutePath() + "/";
			}
		} catch (Exception e) {
		}
		return sRet;
	}
	/**
	 * Uses external storage when it is mounted and the app's cache directory otherwise. Both cases
	 * resolve to DIR_ROOT/path under that root, and "" is returned on failure.
	 */
	public static String getCachePath(final Context context, String path) {
		String sRet = "";
		try {
			File dir;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				dir = new File(Environment.getExternalStorageDirectory(),
						VCmsFileCache.DIR_ROOT + "/" + path);
			} else {
				dir = new File(context.getCacheDir().getAbsolutePath(),
						VCmsFileCache.DIR_ROOT + "/" + path);
			}
			sRet = createFolder(dir);
		} catch (Exception e) {
		}
		return sRet;
	}

	public static boolean isPrimaryExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static final String getSavePath(final Context context) {
		return getCachePath(context, VCmsFileCache.DIR_DOWNLOADS);
	}

	public static final String getTemporalPath(final Context context) {
		return getCachePath(context, VCmsFileCache.DIR_TEMP);
	}
	public VCmsFileCache(Context context) {
		String sPath;
		// Find the dir to save cached images
		if (cacheDir == null) {
			sPath = getCachePath(context,VCmsFileCache.DIR_CACHE);
			if (sPath != "") {
				cacheDir = new File(sPath);
			} else {
				cacheDir = null;
			}
		}
	}

	public File getFile(String sFileId) {
		String filename;
		File file = null;
		if (cacheDir != null){
			// Names the file by the id's hash code, so "a" becomes "97". Ids with equal hash codes
			// share one file.
			filename = String.valueOf(sFileId.hashCode());
			file = new File(cacheDir, filename);
		}
		return file;
	}

	/**
	 * Overwrites f with the whole array. Failures are swallowed, so callers get no signal that the
	 * write did not happen.
	 */
	public void saveFile(File f, byte[] byData) {
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(
					new FileOutputStream(f));
			bos.write(byData);
			bos.flush();
			bos.close();
		} catch (Exception ex) {
			try {
				if (bos != null) bos.close();
			} catch (Exception e) {
			}
		}
	}

	public void clear() {
		File[] files;
		if (cacheDir != null) {
			// Deletes only the direct children, because File.delete does not remove a non-empty
			// subfolder.
			files = cacheDir.listFiles();
			if (files != null)
				for (File f : files) {
					f.delete();
				}
		}
	}

	public boolean isCacheEnabled() {
		return cacheDir != null;
	}
}

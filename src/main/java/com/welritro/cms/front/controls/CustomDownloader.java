/*
 * Builds the Picasso Downloader used for loading images. When OkHttp's client class is on the
 * classpath, it returns an OkHttpDownloader with a disk cache in a PICASO folder on external
 * storage, sized from free space. Otherwise it falls back to a UrlConnectionDownloader, with no
 * size calculation.
 */
package com.welritro.cms.front.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.File;

public class CustomDownloader {

	  private static final String BIG_CACHE_PATH = "picasso-big-cache";

	  private static final int MIN_DISK_CACHE_SIZE = 32 * 1024 * 1024; // 32MB
	  private static final int MAX_DISK_CACHE_SIZE = 512 * 1024 * 1024; // 512MB

	  private static final float MAX_AVAILABLE_SPACE_USE_FRACTION = 0.90f; // 90%
	  private static final float MAX_TOTAL_SPACE_USE_FRACTION = 0.25f; // 25%


	  public static Downloader createBigCacheDownloader(Context ctx) {
		  Downloader downloader;
	    try {
	      // This probes for OkHttp, and a ClassNotFoundException selects the fallback in the
	      // catch.
	      Class.forName("com.squareup.okhttp.OkHttpClient");
	      File dir = new File(Environment.getExternalStorageDirectory()+ "/PICASO");
	    String cacheDirPath = CustomDownloader.createDefaultCacheDir(dir);
	    File cacheDir = new File(cacheDirPath);
	    long cacheSize = calculateDiskCacheSize(cacheDir);
	    downloader = new OkHttpDownloader(cacheDir, cacheSize);
	    } catch (ClassNotFoundException e) {
	      downloader = new UrlConnectionDownloader(ctx);
	    }
	    return downloader;
	  }
	  
	  
		/**
		 * Returns the path with a trailing slash. An existing directory is used as it is, and an
		 * existing plain file is deleted and its path reused. A missing path is returned without
		 * being created, and any exception gives an empty string.
		 */
		public static String createDefaultCacheDir(File dir) {
			String sCacheDir = "";
			try {
				File cache;
				if (dir.exists()) {
					if (dir.isDirectory())
						return dir.getAbsolutePath() + "/";
					else
						dir.delete();
					cache = dir;
				} else {
					cache = dir;
				}
				sCacheDir = cache.getAbsolutePath() + "/";
			} catch (Exception e) {
			}
			return sCacheDir;
		}

	  static long calculateDiskCacheSize(File dir) {
	    long size = MIN_DISK_CACHE_SIZE;
	    // The size is clamped to 32 MB..512 MB. For example, 90 MB available stays 90 MB, 8 GB
	    // becomes 512 MB, and 0 from a failed StatFs becomes 32 MB.
	    size = Math.max(Math.min(calculateAvailableCacheSize(dir), MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
	    return size;
	  }

	  @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	static long calculateAvailableCacheSize(File dir) {
	    long size = 0;
	    try {
	      StatFs statFs = new StatFs(dir.getAbsolutePath());
	      long available = 0;
	      long total = 0;
	      long blockSize = 0;
	      // Older API levels lack the byte getters, so the byte counts come from block counts
	      // times block size.
	      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
	        blockSize = statFs.getBlockSize();
	        total = statFs.getBlockCount() * blockSize;
	        available = statFs.getAvailableBlocks() * blockSize;
	      } else {
	        available = statFs.getAvailableBytes();
	        total = statFs.getTotalBytes();
	      }
	      // Takes the smaller of 90% of free space and 25% of total space. For example, 10 GB free
	      // on a 32 GB volume gives min(9 GB, 8 GB) = 8 GB.
	      size = (long) Math.min(available * MAX_AVAILABLE_SPACE_USE_FRACTION,
	          total * MAX_TOTAL_SPACE_USE_FRACTION);
	    } catch (IllegalArgumentException ignored) {
	    }
	    return size;
	  }

}

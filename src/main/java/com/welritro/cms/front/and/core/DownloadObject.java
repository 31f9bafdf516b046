/*
 * Plain mutable record with one instance per download, whose public fields are read and written
 * directly. It holds the item, the remote path, the status, percent and byte counts, the speed
 * text, and the notification builder and RemoteViews for that download. Sentinels such as -999 and
 * -1 mark values not yet set.
 */
package com.welritro.cms.front.and.core;

import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.welritro.cms.front.and.ui.ActiWid;

/**
 * One download of FileDownloader. iStatus is one of FileDownloader.DOWNLOAD_STATUS_*.
 */
public class DownloadObject {
	public ActiWid mWig = null;
	public String mRemotePath = "";
	public int iStatus = FileDownloader.DOWNLOAD_STATUS_NOTSTARTED;
	public int iPercent = 0;
	/** The service Handler's message id; -999 until the download is queued. */
	public int msg_what = -999;
	/** True until the list row has loaded the thumbnail. */
	public boolean initiatedimage = true;
	public String sDownloadedFile = "";
	public String sDownloadSpeed = "0 kbps";
	public String percent_threshold = "";
	/** -1 while the size is unknown. */
	public long mTotalDownloadSize = -1;
	public long mDownloaded = 0;
	public NotificationCompat.Builder mNotifBuilder = null;
	public RemoteViews remoteViews = null;
}

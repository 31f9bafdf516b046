/*
 * Runs file downloads as an Android service. Each start intent becomes a DownloadObject that is
 * queued on a single background HandlerThread, so downloads run one after another. Each download
 * is streamed over HTTP into the save directory given by VCmsFileCache, resuming a partial file
 * with a Range request. While it runs, the service updates an ongoing progress notification,
 * stores the status through the VCmsSDK key controller, and reports status codes to an optional
 * ResultReceiver. The static lists mDownloadsAl and mDownloadsCanceledAl are shared with bound
 * clients, which pause, resume, delete or open entries through the binder while the handler thread
 * works on them.
 */
package com.welritro.cms.front.and.core;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.welritro.cms.front.and.ActDownloads;
import com.welritro.cms.front.and.ui.ActiWid;
import com.vuclip.store.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Service holding the download queue; onCreate must run before onStartCommand, because
 * onStartCommand posts to the handler that onCreate builds.
 */
@SuppressLint("HandlerLeak")
public class FileDownloader extends Service {

	/**
	 * Intent extra keys; onStartCommand needs both REMOTE_PATH and CONTENT_WIDGET, otherwise it
	 * only logs an error.
	 */
	public static final String EXTRA_REMOTE_PATH = "REMOTE_PATH";
	public static final String EXTRA_FILE_PATH = "FILE_PATH";
	public static final String EXTRA_DOWNLOAD_RESULT = "RESULT";
	public static final String EXTRA_CONTENT_WIDGET = "CONTENT_WIDGET";
	public static final String EXTRA_CONTENT_TYPE = "CONTENT_TYPE";

	/**
	 * Status codes held in DownloadObject.iStatus, stored as their decimal string by
	 * saveDownloadStatus and sent as the ResultReceiver result code.
	 */
	public static final int DOWNLOAD_STATUS_NOTSTARTED = 0;
	public static final int DOWNLOAD_STATUS_DOWNLOADING = 1;
	public static final int DOWNLOAD_STATUS_SUCCESS = 2;
	public static final int DOWNLOAD_STATUS_FAILED = 3;
	public static final int DOWNLOAD_STATUS_CANCEL = 4;
	public static final int DOWNLOAD_STATUS_PAUSE = 5;
	public static final String DOWNLOAD_FINISH_MESSAGE = "DOWNLOAD_FINISH";

	private static final String TAG = "FileDownloader";
	ResultReceiver resultReceiver;

	/**
	 * Entries that are queued, running, paused or failed, looked up by file name or sID; shared
	 * between the main thread and the handler thread.
	 */
	public static ArrayList<DownloadObject> mDownloadsAl = new ArrayList<DownloadObject>();
	/**
	 * Finished or cancelled entries keyed by content sID; an entry is dropped again when the same
	 * sID is queued anew.
	 */
	public static HashMap<String, DownloadObject> mDownloadsCanceledAl = new HashMap<String, DownloadObject>();
	/**
	 * Hash of the DownloadObject most recently handed to downloadFile.
	 */
	public int iHashCurrDownload;

	private Looper mServiceLooper;
	/**
	 * Static, so every instance posts to the handler built by the latest onCreate.
	 */
	private static ServiceHandler mServiceHandler;
	private NotificationManager mNotificationMngr;
	/**
	 * File resolved by the most recent download; sendResultNotification and sendFinalBroadcast
	 * read it after downloadFile sets it.
	 */
	private File newFile = null;
	
    private static String FILE_TAG = "FileDownloader";
    /**
     * Milliseconds between download speed recalculations.
     */
    private static final int UPDATE_THRESHOLD = 2000;
    
    /**
     * Set only when onStartCommand receives a non-null intent, so getInstance returns null before
     * the first start command.
     */
    public static FileDownloader mFileDownloader = null;
	IBinder myBinder = new MyLocalBinder();
	/**
	 * Text of the failure notification; the storage check overwrites it, and nothing in this class
	 * sets it back.
	 */
	private String err_msg = "unable to download the file please try later";
	Bundle resultBundle = null;

	/**
	 * Binder handed to bound clients so they can call this service's public methods directly.
	 */
	public class MyLocalBinder extends Binder {
		public FileDownloader getService() {
			return FileDownloader.this;
		}
	}

	/**
	 * True when some entry with this file name is still NOTSTARTED or DOWNLOADING; onStartCommand
	 * uses it to drop duplicate requests, and any exception yields false.
	 */
	private synchronized boolean isDownloading(String fileName) {
		boolean ret = false;

		try {
			if (mDownloadsAl != null) {
				for (int i = 0; i < mDownloadsAl.size(); i++) {
					DownloadObject dwn = mDownloadsAl.get(i);
					if (dwn.mWig.sFileName.equals(fileName)) {
						if (dwn.iStatus == FileDownloader.DOWNLOAD_STATUS_DOWNLOADING
								|| dwn.iStatus == FileDownloader.DOWNLOAD_STATUS_NOTSTARTED) {
							ret = true;
							return ret;
						}
					}
				}
			}
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * Called from onDestroy; it marks DOWNLOADING and FAILED entries as PAUSE and stores that
	 * status, and getcurrentPos later accepts PAUSE entries for resuming.
	 */
	private void saveUncompletedTasks() {
		
		try {
			DownloadObject obj = null;
			if (mDownloadsAl != null) {
				for (int i = 0; i < mDownloadsAl.size(); i++) {
					obj = mDownloadsAl.get(i);
					if (obj.iStatus == DOWNLOAD_STATUS_DOWNLOADING
							|| obj.iStatus == DOWNLOAD_STATUS_FAILED) {
						obj.iStatus = DOWNLOAD_STATUS_PAUSE;
						saveDownloadStatus(obj);
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves fileName under the save path and rejects names whose canonical path leaves that
	 * directory. For example, base "/s/app/" with "../x" gives "/s/x", which does not start with
	 * "/s/app/", so it throws IOException.
	 */
	private static File resolveSaveFile(String fileName, Context context) throws IOException {
		String base = VCmsFileCache.getSavePath(context);
		File file = new File(base + fileName);
		// Taking the parent of base plus "." gives the directory itself whether or not base ends
		// with a separator.
		File baseDir = new File(base + ".").getParentFile();
		if (baseDir == null) {
			baseDir = new File(".");
		}
		String basePath = baseDir.getCanonicalPath();
		// The trailing separator keeps a sibling such as "/s/app2" from matching the prefix
		// "/s/app".
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return file;
	}

	/**
	 * Returns false for an empty name, a null context or a rejected path, because
	 * resolveSaveFile's exception is swallowed.
	 */
	public static synchronized boolean bFileExists(String fileName,Context context) {

		boolean result = false;
		try {
			if (!fileName.equals("") && context != null) {
				File file = resolveSaveFile(fileName, context);
				
				if (file.exists()) {
					result = true;
				}

			}
		} catch (Exception e) {

		}

		return result;

	}

	/**
	 * True only if the file existed when delete was called; the result of delete itself is not
	 * checked.
	 */
	public static synchronized boolean bFileDelete(String fileName,Context context) {

		boolean result = false;
		try {
			if (!fileName.equals("")) {
				File file = resolveSaveFile(fileName, context);

				if (file != null) {
					if (file.exists()) {
						file.delete();
						result = true;
					}

				}

			}
		} catch (Exception e) {

		}

		return result;

	}

	/**
	 * Joins names without resolveSaveFile's directory check.
	 */
	public static String getFullPath(String sName,Context context) {
		return VCmsFileCache.getSavePath(context) + sName;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Background priority keeps the download thread from competing with the UI thread.
		mNotificationMngr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Start up the thread running the service. Note that we create a
		// separate thread because the service normally runs in the process's
		// main thread, which we don't want to block.
		HandlerThread thread = new HandlerThread("FileDownladerThread",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		// Get the HandlerThread's Looper and use it for our Handler
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
	}

	@Override
	public void onDestroy() {
		try {
			// Paused state must be stored before the notifications are cleared, so later requests
			// can resume.
			saveUncompletedTasks();

			if (mNotificationMngr != null) {
				mNotificationMngr
						.cancel(R.string.str_download_notif_ticker);
				mNotificationMngr.cancelAll();
			}
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	/**
	 * Picks the unit from the base-1024 logarithm. For example, 1536 gives log10(1536)/log10(1024)
	 * ≈ 1.06, so group 1, and 1536/1024 prints "1.5 kB". Values of zero or less give "0".
	 */
	public static String readableFileSize(long size) {

		String s = "";
		try {
			if (size <= 0) {
				s = "0";
			} else {
				final String[] units = new String[] { "B", "kB", "MB", "GB",
						"TB" };
				// A size of 1024^5 or more would index past "TB"; the catch then returns "0".
				int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
				s = new DecimalFormat("#,##0.#").format(size
						/ Math.pow(1024, digitGroups))
						+ " " + units[digitGroups];
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				s = "0";
			} catch (Exception e1) {

			}
		}
		return s;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return myBinder;
	}
	public static FileDownloader getInstance()
	{
		return mFileDownloader;
	}
	
	/**
	 * Runs onDestroy's cleanup directly; the system does not treat this as stopping the service.
	 */
	public void destroyService() {
		this.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		
		// A null intent, as on a sticky restart, does nothing.
		if (intent != null) {
			mFileDownloader = FileDownloader.this;
			if (intent.hasExtra(EXTRA_REMOTE_PATH)
					&& intent.hasExtra(EXTRA_CONTENT_WIDGET)) {
				final DownloadObject dwn = new DownloadObject();
				dwn.mRemotePath = intent.getStringExtra(EXTRA_REMOTE_PATH);
				dwn.mWig = (ActiWid) intent.getSerializableExtra(EXTRA_CONTENT_WIDGET);
				// An empty file name fails at once, without queueing.
				if ("".equals(dwn.mWig.sFileName)) {
					dwn.iStatus = DOWNLOAD_STATUS_FAILED;
					sendFinalBroadcast(false, dwn);
				} else if(!isDownloading(dwn.mWig.sFileName)) {
					
					// For an existing partial file, the starting percent comes from its length
					// against sMediaSize. For example, 500 of 2000 bytes gives 25, which
					// sendStatusbarNotif shows at start.
					if (bFileExists(dwn.mWig.sFileName,FileDownloader.this)) {
						try {
							newFile = resolveSaveFile(dwn.mWig.sFileName, FileDownloader.this);
							long totalsize = Long.parseLong(dwn.mWig.sMediaSize);
							if (newFile != null) {
								if (newFile.exists() && totalsize > 0) {
									long len = newFile.length();
									dwn.iPercent = (int) (((100 * len) / totalsize));
	
								}
							}
						} catch (Exception e) {
						}
					}
					Message msg = mServiceHandler.obtainMessage();
					msg.arg1 = startId;
					msg.obj = dwn;
					// startId doubles as message what and msg_what, so pause and delete can remove
					// this entry's queued message by that value.
					msg.what = startId;
					dwn.msg_what = startId;

						// "5" and "3" equal the PAUSE and FAILED codes. For these, an existing
						// paused or failed entry is resumed instead of adding a second entry.
						if (dwn.mWig.currDwnStatus.equals("5") || dwn.mWig.currDwnStatus.equals("3")) {

							int pos = getcurrentPos(dwn.mWig.sFileName);
							if (pos == -1) {
								mServiceHandler.sendMessage(msg);
								// Queued before being listed; the handler thread may already have
								// picked up the message by the time add runs.
								mDownloadsAl.add(dwn);
								if(mDownloadsCanceledAl != null) {
									if (mDownloadsCanceledAl
											.containsKey(dwn.mWig.sID))
										mDownloadsCanceledAl
												.remove(dwn.mWig.sID);
								}
							} else {
								continueDownload(pos, startId, dwn.mRemotePath);
							}

						} else {
							mServiceHandler.sendMessage(msg);
							mDownloadsAl.add(dwn);
							if(mDownloadsCanceledAl != null) {
								if (mDownloadsCanceledAl
										.containsKey(dwn.mWig.sID))
									mDownloadsCanceledAl
											.remove(dwn.mWig.sID);
							}

						}
				}
			} else {
				Log.e(TAG, "Not enough information provided in intent");
			}
		}
		// START_STICKY lets the system restart the service with a null intent after it is killed.
		return START_STICKY;
	}

	/**
	 * Moves the first SUCCESS entry with this name into mDownloadsCanceledAl by sID; returning
	 * right after remove keeps the loop index valid.
	 */
	private void removeDownloadedItem(String name) {
		try {
			if (mDownloadsAl != null) {

				int size = mDownloadsAl.size();
				for (int i = 0; i < size; i++) {

					DownloadObject dwn = mDownloadsAl.get(i);

					if (name.equals(dwn.mWig.sFileName)
							&& dwn.iStatus == DOWNLOAD_STATUS_SUCCESS) {

						if(mDownloadsCanceledAl != null) {
		
								mDownloadsCanceledAl.put(dwn.mWig.sID, dwn);
						
						}

						mDownloadsAl.remove(i);
						return;

					} else {
						continue;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Records the first FAILED entry with this name by sID, unless already present, then hands it
	 * to deletefromlist, which cancels it, deletes its file and removes it.
	 */
	private void removeFailedItem(String name) {
		try {
			if (mDownloadsAl != null) {

				int size = mDownloadsAl.size();
				for (int i = 0; i < size; i++) {

					DownloadObject dwn = mDownloadsAl.get(i);

					if (name.equals(dwn.mWig.sFileName)
							&& dwn.iStatus == DOWNLOAD_STATUS_FAILED) {

						if(mDownloadsCanceledAl != null) {
							if(!mDownloadsCanceledAl.containsKey(dwn.mWig.sID))
								mDownloadsCanceledAl.put(dwn.mWig.sID, dwn);
						
						}

						deletefromlist(i);
						return;

					} else {
						continue;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Index of the first PAUSE or FAILED entry with this file name, or -1. DOWNLOADING and SUCCESS
	 * entries are skipped, so they are never resumed here.
	 */
	private int getcurrentPos(String fileName) {

		try {
			int size = mDownloadsAl.size();
			for (int i = 0; i < size; i++) {
				DownloadObject dwno = mDownloadsAl.get(i);
				if (fileName.equals(dwno.mWig.sFileName)) {
					if (dwno.iStatus == DOWNLOAD_STATUS_PAUSE
							|| dwno.iStatus == DOWNLOAD_STATUS_FAILED) {
						return i;
					}
				}
			}
		} catch (Exception e) {
		}

		return -1;
	}
	/**
	 * Runs on the handler thread for each queued message: it shows the progress notification,
	 * streams the file, then stores the status and sends the result notification, the completion
	 * action and the ResultReceiver status, in that order.
	 */
	private void downloadFile(final DownloadObject dwn) {

		dwn.sDownloadedFile = "";
		boolean downloadResult = false;
		iHashCurrDownload = dwn.hashCode();
		try {
			newFile = null;
			newFile = resolveSaveFile(dwn.mWig.sFileName, FileDownloader.this);
			sendStatusbarNotif(dwn, newFile.getName());
			// The save directory may not exist yet; a failure here is caught by the outer catch,
			// and then no result is reported.
			newFile.getParentFile().mkdirs();
			try {
				if (downloadActualFile(dwn, newFile)) {
					downloadResult = true;
					dwn.iStatus = DOWNLOAD_STATUS_SUCCESS;

				}
			} catch (Exception exx) {
				// A false return leaves the status set inside downloadActualFile (FAILED, PAUSE or
				// CANCEL) unchanged.
				dwn.iStatus = DOWNLOAD_STATUS_FAILED;
				exx.printStackTrace();
			}

			// The ongoing progress notification shares one fixed id, so cancelling it clears
			// whichever download showed it last.
			mNotificationMngr
					.cancel(R.string.str_download_notif_ticker);
			saveDownloadStatus(dwn);
			if (dwn.iStatus == DOWNLOAD_STATUS_SUCCESS) {
				// A finished entry leaves the active list here, before the status is reported.
				removeDownloadedItem(dwn.mWig.sFileName);
			}
			sendResultNotification(dwn, true, downloadResult);
			sendFinalBroadcast(downloadResult, dwn);
			sendResult(dwn.iStatus, dwn.mWig.sFileName);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void saveDownloadStatus(DownloadObject dwn) {
		if (dwn != null) {
			try {
				HashMap<String, String> values = new HashMap<String, String>();

				values.put("contentID", dwn.mWig.sID);
				values.put("downloadStatus", dwn.iStatus
						+ "");
				VCmsSDK.getInstance(
						getApplicationContext())
						.getKeycontroller().updateKey(values);

			} catch (Exception e) {
			}

		}
	}

	/**
	 * Builds a one-off notification whose id is the status code, so a new result replaces an
	 * earlier one with the same status. For example, two successes both use id 2. PAUSE has no
	 * case and gets no text or icon.
	 */
	private void sendResultNotification(final DownloadObject dwn,
			final boolean showNotification, boolean downloadResult) {

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this);

		int tickerId = dwn.iStatus;

		switch (dwn.iStatus) {
		case DOWNLOAD_STATUS_SUCCESS:

			builder.setSmallIcon(R.drawable.aptifun_status_icon_trans)
					.setTicker("Download Completed")
					.setContentTitle("Download Completed")
					.setAutoCancel(true)
					.setContentText(dwn.mWig.sTitle + " Downloaded successfully");

			break;
		case DOWNLOAD_STATUS_CANCEL:
			builder.setSmallIcon(R.drawable.aptifun_status_icon_trans)
					.setTicker("Download cancelled")
					.setContentTitle("Download cancelled")
					.setAutoCancel(true)
					.setContentText(
							dwn.mWig.sTitle + " download is cancelled");

			break;
		case DOWNLOAD_STATUS_FAILED:

			builder.setSmallIcon(R.drawable.aptifun_status_icon_trans)
					.setTicker("Download Failed")
					.setContentTitle("Download Failed").setAutoCancel(true)
					.setContentText(err_msg);

			break;
		}

		try {
			// sDownloadedFile stays empty on failure; sendFinalBroadcast reads it afterwards.
			dwn.sDownloadedFile = (downloadResult) ? newFile
					.getAbsolutePath() : "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!dwn.sDownloadedFile.equals("")) {

			Intent intent = new Intent(getApplicationContext(),
					ActDownloads.class);
			intent.putExtra("ShowDwnloaded", true);

		}
		Intent intent;
		if (dwn != null) {
			if (dwn.iStatus == FileDownloader.DOWNLOAD_STATUS_FAILED) {
				intent = new Intent(getApplicationContext(),
						ActDownloads.class);
				intent.putExtra("downloadfail", true);
			} else {
				intent = new Intent(getApplicationContext(),
						ActDownloads.class);
			}
			// A failed download opens ActDownloads with "downloadfail" set to true; other statuses
			// open it plain.
			builder.setContentIntent(PendingIntent.getActivity(
					getApplicationContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT));
		}

		mNotificationMngr.notify(tickerId, builder.build());

	}

	/**
	 * Creates the entry's notification builder and remote views, which downloadActualFile then
	 * updates in place. The bar is indeterminate when the total size is -1.
	 */
	private void sendStatusbarNotif(final DownloadObject dwn, String fileName) {

		dwn.mNotifBuilder = new NotificationCompat.Builder(this);

		dwn.mNotifBuilder.setSmallIcon(R.drawable.icon_anim_down);
		dwn.mNotifBuilder
				.setTicker(getString(R.string.str_download_notif_ticker));
		dwn.mNotifBuilder.setAutoCancel(false);
		dwn.mNotifBuilder.setOngoing(true);
		dwn.remoteViews = new RemoteViews(getApplicationContext()
				.getPackageName(), R.layout.download_progress);

		dwn.remoteViews.setProgressBar(R.id.dpstatus_progress, 100,
				dwn.iPercent, dwn.mTotalDownloadSize == -1);

		dwn.remoteViews.setTextViewText(
				R.id.dpstatus_text,
				String.format(getString(R.string.str_downloading) + " "
						+ dwn.mWig.sTitle, Integer.valueOf(0), fileName));

		dwn.remoteViews.setImageViewResource(R.id.dpstatus_icon,
				R.drawable.icon_anim_down);
		dwn.remoteViews.setTextViewText(R.id.dpstatus_pc,
				String.valueOf(0) + "%");
		dwn.remoteViews.setTextViewText(R.id.dpstatus_speed, "0 kbps");

		dwn.mNotifBuilder.setContent(dwn.remoteViews);

		Intent notificationIntent = new Intent(getApplicationContext(),
				ActDownloads.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		dwn.mNotifBuilder.setContentIntent(PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT));
		mNotificationMngr.notify(R.string.str_download_notif_ticker,
				dwn.mNotifBuilder.build());

	}

	/**
	 * Acts only on successful non-video downloads whose file exists; it then starts the activity
	 * intent that VCmsUtils builds for the file path and content type, and ignores any failure.
	 */
	private void sendFinalBroadcast(final boolean downloadResult,
			final DownloadObject dwn) {

		if(!dwn.mWig.sCtype.equalsIgnoreCase("video")) {
		if (dwn.iStatus == DOWNLOAD_STATUS_SUCCESS) {
			if (bFileExists(dwn.mWig.sFileName, getApplicationContext())) {

				final Intent end = new Intent(DOWNLOAD_FINISH_MESSAGE);
				end.putExtra(EXTRA_DOWNLOAD_RESULT, downloadResult);
				end.putExtra(EXTRA_REMOTE_PATH, dwn.mRemotePath);
				if (newFile != null)
					end.putExtra(EXTRA_FILE_PATH, newFile.getAbsolutePath());
				else
					end.putExtra(EXTRA_FILE_PATH, "");
				end.putExtra(EXTRA_CONTENT_TYPE, dwn.mWig.sCtype);
				if (downloadResult)
					end.putExtra(EXTRA_FILE_PATH, dwn.sDownloadedFile);

				try {
					Intent actionIntent = VCmsUtils
							.getDownloadActionIntent(newFile.getAbsolutePath(),
									dwn.mWig.sCtype);
					actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(actionIntent);
				} catch (Exception e) {
				}
			}
		}

		}
	}

	/**
	 * The status code is the result code, and the bundle carries FILE_NAME; nothing is sent until
	 * setresult supplies a receiver.
	 */
	private void sendResult(int dwnStatus, String fileName) {

		if (this.resultReceiver != null) {
			try {
				resultBundle = new Bundle();
				resultBundle.putString("FILE_NAME", fileName);
				resultReceiver.send(dwnStatus, resultBundle);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Streams the URL into targetFile in 1024-byte reads and checks for pause or cancel before
	 * each write. It returns true only if the percent reaches exactly 100; otherwise it leaves
	 * iStatus at FAILED, PAUSE or CANCEL.
	 */
	public boolean downloadActualFile(final DownloadObject dwn,
			final File targetFile) {
		boolean result = false;
		int iPercent = 0, iOldPercent = 0;
		DecimalFormat df = new DecimalFormat("####.##");
		long updateStart = System.currentTimeMillis();
		// Captured before any writing; it decides both the Range request and whether the file is
		// deleted on error.
		boolean isFileexists = targetFile != null && targetFile.exists();

		try {
			long bytesInThreshold = 0;
			dwn.iStatus = DOWNLOAD_STATUS_DOWNLOADING;
			saveDownloadStatus(dwn);
			sendResult(dwn.iStatus, dwn.mWig.sFileName);

			final URL url = new URL(dwn.mRemotePath);

			final HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestMethod("GET");
			if(isFileexists) {
				conn.setRequestProperty("Range","bytes="+(int)targetFile.length() +"-");
			}
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			conn.setDoInput(true);
			conn.connect();
			
			// -1 means the server sent no length; sMediaSize is the fallback, and if that cannot
			// be parsed the total stays -1.
			dwn.mTotalDownloadSize = conn.getContentLength();
			if (dwn.mTotalDownloadSize == -1) {
				try {
					dwn.mTotalDownloadSize = Long
							.parseLong(dwn.mWig.sMediaSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String sFileSize = readableFileSize(dwn.mTotalDownloadSize);
			// Readable form of 5 percent of the total; for example, a 20 MB total gives "1 MB".
			dwn.percent_threshold = FileDownloader
					.readableFileSize((dwn.mTotalDownloadSize * 5) / 100);
			try {
				long usableSpace = Environment.getExternalStorageDirectory()
						.getUsableSpace();

				// Skipped when the size is unknown; it returns FAILED before the response body is
				// opened.
				if (dwn.mTotalDownloadSize != -1) {

					if (dwn.mTotalDownloadSize > usableSpace) {
						err_msg = "Not enouch storage space on deivce";
						dwn.iStatus = DOWNLOAD_STATUS_FAILED;
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			InputStream input = new BufferedInputStream(conn.getInputStream());

			byte data[] = new byte[1024];

			dwn.mDownloaded = 0;
			FileOutputStream output = null;
			// a server that ignores the range sends the whole file, written from the start
			if(isFileexists && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
				output = new FileOutputStream(targetFile, true);
				dwn.mDownloaded = targetFile.length();
				dwn.mTotalDownloadSize += targetFile.length();
			} else {
				output = new FileOutputStream(targetFile, false);
			}
				
				int count;
				while ((count = input.read(data, 0, 1024)) != -1) {

				// Counts read calls, not bytes.
				bytesInThreshold++;
				long updateDelta = System.currentTimeMillis() - updateStart;
				if (updateDelta >= UPDATE_THRESHOLD) {
					// Read calls per second times 8, with the first division in long arithmetic.
					// For example, 500 reads in 2000 ms gives 250 × 8 = 2000, which is over 1024,
					// so it shows "1.95 Mbps".
					final double dwnldSpeed = bytesInThreshold * 1000 / updateDelta
							* 8.0;
					updateStart = System.currentTimeMillis();
					bytesInThreshold = 0;
					if (dwnldSpeed > 1024) {
						final double speedInMbps = dwnldSpeed / 1024;
						dwn.sDownloadSpeed = df.format(Double
								.valueOf(speedInMbps))
								+ " Mbps";
					} else {
						dwn.sDownloadSpeed = df
								.format(Double.valueOf(dwnldSpeed)) + " Kbps";
					}
				}
				
				// download has been reported to be canceled, so finish it
				
				if (dwn.iStatus == DOWNLOAD_STATUS_CANCEL
						|| dwn.iStatus == DOWNLOAD_STATUS_PAUSE) {
					try {
						output.flush();
						output.close();
						input.close();
					} catch (Exception e) {
					}
	
					return false;
				}
				dwn.mDownloaded += count;
				// Integer percent of the running total; the notification is rebuilt only when this
				// value rises, so it updates at most about 100 times.
				iPercent = (int) ((dwn.mDownloaded * 100) / dwn.mTotalDownloadSize);
				dwn.iPercent = iPercent;
				if (iPercent > iOldPercent) {
					iOldPercent = iPercent;
	
					if (iPercent >= 0 && iPercent < 100) {
						dwn.remoteViews
								.setProgressBar(R.id.dpstatus_progress, 100,
										iPercent,
										dwn.mTotalDownloadSize == -1);
	
						dwn.remoteViews.setTextViewText(R.id.dpstatus_pc, String
								.valueOf(iPercent) + "%");
	
					} else {
						dwn.remoteViews.setTextViewText(R.id.dpstatus_pc,
								"Unknown Size");
					}
	
					dwn.remoteViews.setTextViewText(
							R.id.dpstatus_text,
							String.format(getString(R.string.str_downloading)
									+ " " + dwn.mWig.sTitle,
									Integer.valueOf(iPercent), new File(
											dwn.sDownloadedFile).getName()));
					dwn.remoteViews.setTextViewText(R.id.dpstatus_dwn_size, sFileSize);
	
					dwn.remoteViews.setTextViewText(R.id.dpstatus_speed,
							dwn.sDownloadSpeed);

					Intent notificationIntent = new Intent(getApplicationContext(),
							ActDownloads.class);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					dwn.mNotifBuilder.setOngoing(true);
					dwn.mNotifBuilder.setContentIntent(PendingIntent.getActivity(
							getApplicationContext(), 0, notificationIntent, 0));
					dwn.mNotifBuilder.setContent(dwn.remoteViews);
					mNotificationMngr.notify(R.string.str_download_notif_ticker,
							dwn.mNotifBuilder.build());
				
					// Reports DOWNLOADING again on each percent step so the receiver can refresh.
					sendResult(dwn.iStatus, dwn.mWig.sFileName);
				}

				// writing downloaded data to file
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();

			// Only an exact 100 counts as success, so a stream that ends short leaves FAILED.
			if (iPercent == 100) {
				result = true;
				dwn.iStatus = DOWNLOAD_STATUS_SUCCESS;

			} else {
				if (dwn.mDownloaded == 0) {
					dwn.iStatus = DOWNLOAD_STATUS_FAILED;
				} else {
					dwn.iStatus = DOWNLOAD_STATUS_FAILED;
				}

				result = false;
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Unexpected exception downloading ", e);
			try {
				// a new file goes; a resumed one keeps its bytes for the next resume
				if (targetFile != null) {
					if (targetFile.exists() && !isFileexists) {
						targetFile.delete();

					}
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			dwn.iStatus = DOWNLOAD_STATUS_FAILED;
			result = false;
		}

		return result;
	}

	/**
	 * Reuses the listed entry at pos. An http path replaces its remote path; when the path is
	 * empty, a fresh link is fetched first.
	 */
	public void continueDownload(final int pos, final int startId,
			String dwnPath) {
		try {

			if (mDownloadsAl != null) {
				if (mDownloadsAl.size() > 0) {
					final DownloadObject dwn = mDownloadsAl.get(pos);
					if (dwnPath.startsWith("http")) {

						dwn.mRemotePath = dwnPath;
						
						
					}

					if (dwn.mRemotePath.equals("")) {

						// fetch a fresh download link on the service's thread, before the
						// download message below runs there
						mServiceHandler.post(new Runnable() {

							@Override
							public void run() {

								final ActiWid linkWid = VCmsSDK
										.getInstance(
												FileDownloader.this.getApplicationContext())
										.sGetURLforDownload(dwn.mWig);
								String sUrl = linkWid.sdownloadLink;
								sUrl = sUrl.trim();
								// The cache key and IP are appended only when both are non-empty.
								if (!VCmsSDK.cacheKey.equals("")
										&& !VCmsSDK.myIP.equals("")) {
									sUrl += "&skey=" + VCmsSDK.cacheKey
											+ "&loip=" + VCmsSDK.myIP;
								}
								if (sUrl.startsWith("http")) {
									dwn.mRemotePath = sUrl;
								}

							}
						});

					}
					final Message msg = mServiceHandler.obtainMessage();

					// -999 keeps the entry's stored msg_what; any other id becomes its new what,
					// so later removeMessages calls target this message.
					if (startId == -999) {
						msg.arg1 = dwn.msg_what;
						msg.obj = dwn;
						msg.what = dwn.msg_what;
					} else {
						msg.arg1 = startId;
						msg.obj = dwn;
						msg.what = startId;
						dwn.msg_what = startId;
					}
					mServiceHandler.sendMessage(msg);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sets NOTSTARTED and DOWNLOADING entries to PAUSE, which the running loop sees on its next
	 * read, and removes every entry's queued message.
	 */
	public void pauseAllDownloads() {
		try {
			int size = mDownloadsAl.size();
			for (int i = 0; i < size; i++) {
				DownloadObject dwno = mDownloadsAl.get(i);
				if (dwno.iStatus == DOWNLOAD_STATUS_DOWNLOADING
						|| dwno.iStatus == DOWNLOAD_STATUS_NOTSTARTED) {
					dwno.iStatus = DOWNLOAD_STATUS_PAUSE;

				}
				mServiceHandler.removeMessages(dwno.msg_what);
				
			}
			
		}
		catch(Exception e)
		{
			
		}
		}
	/**
	 * The PAUSE flag stops a running download at its next read; removing the message keeps a
	 * queued one from starting.
	 */
	public void pauseDownload(int pos) {
		try {
			mDownloadsAl.get(pos).iStatus = DOWNLOAD_STATUS_PAUSE;
			
			
			VCmsSDK.getInstance(
					getApplicationContext()).vpushUserDownloadEvents(mDownloadsAl
							.get(pos).mRemotePath, "2");
			mServiceHandler.removeMessages(mDownloadsAl.get(pos).msg_what);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cancels the entry, stores the status, deletes its file, moves it to mDownloadsCanceledAl by
	 * sID and removes it, so later indexes shift down by one.
	 */
	public void deletefromlist(int pos) {
		try {
			mDownloadsAl.get(pos).iStatus = DOWNLOAD_STATUS_CANCEL;
			VCmsSDK.getInstance(
					getApplicationContext()).vpushUserDownloadEvents(mDownloadsAl
							.get(pos).mRemotePath, "3");

			mServiceHandler.removeMessages(mDownloadsAl.get(pos).msg_what);
			saveDownloadStatus(mDownloadsAl.get(pos));
			bFileDelete(mDownloadsAl.get(pos).mWig.sFileName, getApplicationContext());
			if(mDownloadsCanceledAl != null) {
			mDownloadsCanceledAl.put(mDownloadsAl.get(pos).mWig.sID, mDownloadsAl.get(pos));
			}
			mDownloadsAl.remove(pos);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void openItem(int pos) {
		try {
			VCmsSDK.vItemClicked(mDownloadsAl.get(pos).mWig, getApplicationContext());

		} catch (Exception e) {
		}
	}

	/**
	 * True only for DOWNLOADING; NOTSTARTED entries give false here, unlike isDownloading.
	 */
	public static boolean getItemDownloadStatus(String sid) {
		boolean isdownloading = false;
		if (mDownloadsAl != null && mDownloadsAl.size() > 0) {
			for (int i = 0; i < mDownloadsAl.size(); i++) {
				DownloadObject w = mDownloadsAl.get(i);
				if (w.mWig.sID.equals(sid)) {
					if (w.iStatus == DOWNLOAD_STATUS_DOWNLOADING) {
						isdownloading = true;
						break;
					}
					
				}
				

			}
		}
		return isdownloading;

	}

	/**
	 * A null receiver is ignored, so the previous receiver stays attached.
	 */
	public void setresult(ResultReceiver receiver) {
		if (receiver != null) {
			resultReceiver = receiver;
		}
	}

	/**
	 * Runs each queued DownloadObject on the background looper, one at a time.
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				downloadFile((DownloadObject) msg.obj);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}

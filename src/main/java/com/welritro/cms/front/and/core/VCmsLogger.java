/*
 * Lazily created singleton that sends messages to Android's Log under one fixed tag, or drops
 * them, depending on which ILog strategy SetEnabled installed. The sFileName argument is never
 * written out.
 */
package com.welritro.cms.front.and.core;

import android.util.Log;

public class VCmsLogger {
	private static VCmsLogger _instance = null;
	private ILog log = null;
	private String TAG = null;

	private VCmsLogger() {
		TAG = "CMSSTORE";
	}

	public static VCmsLogger getInstance() {
		if (_instance != null) {
			return _instance;
		} else {
			_instance = new VCmsLogger();
			// A new logger starts disabled, so nothing reaches Log until SetEnabled(true) is
			// called.
			_instance.SetEnabled(false);
			return _instance;
		}
	}

	public synchronized void SetEnabled(boolean bEnable) {
		if (bEnable) {
			log = new LogEnabled();
		} else {
			log = new LogDisabled();
		}
	}

	public synchronized void LogDebug(String sFileName, String msg) {
		log.LogDebug(sFileName, msg);
	}

	public synchronized void LogError(String sFileName, String msg) {
		log.LogError(sFileName, msg);
	}

	public synchronized void LogException(String sFileName, Exception ex) {
		// Only the exception's message is logged, at error level, so the stack trace is not
		// recorded.
		log.LogError(sFileName, ex.getMessage());
	}

	private interface ILog {
		public void LogDebug(String sFileName, String msg);

		public void LogError(String sFileName, String msg);
	}

	private class LogEnabled implements ILog {

		public void LogDebug(String sFileName, String msg) {
			// Any exception thrown by Log is swallowed, so logging does not throw into the caller.
			try {
				if (msg != null && msg != "")
					Log.d(TAG, msg);
			} catch (Exception e) {

			}
		}

		public void LogError(String sFileName, String msg) {
			try {
				if (msg != null && msg != "")
					Log.e(TAG, msg);
			} catch (Exception e) {

			}
		}
	}

	private class LogDisabled implements ILog {

		public void LogDebug(String sFileName, String msg) {
		}

		public void LogError(String sFileName, String msg) {
		}
	}
}

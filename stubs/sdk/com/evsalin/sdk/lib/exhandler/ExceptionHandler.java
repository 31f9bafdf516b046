// Stand-in for the crash reporter: records each uncaught exception in a file under the app's files dir, then hands it on.
package com.evsalin.sdk.lib.exhandler;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context mContext;
	private final String sFile;
	private final Thread.UncaughtExceptionHandler mPrevious;

	ExceptionHandler(Context ctx, String sFile, Thread.UncaughtExceptionHandler previous) {
		mContext = ctx;
		this.sFile = sFile;
		mPrevious = previous;
	}

	public static void register(Context ctx) {
		install(ctx, "crash.log");
	}

	static void install(Context ctx, String sFile) {
		Context app = ctx.getApplicationContext();
		Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
		// Handlers left by an earlier start of the app in this process are dropped, not stacked
		while (prev instanceof ExceptionHandler && ((ExceptionHandler) prev).mContext != app)
			prev = ((ExceptionHandler) prev).mPrevious;
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(app, sFile, prev));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), sFile), true));
			pw.println(new Date() + " in thread " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mPrevious != null)
			mPrevious.uncaughtException(thread, ex);
	}
}

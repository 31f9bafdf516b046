// Stand-in for the carrier-billing library's file store: keeps one string in a file under the app's files dir.
package com.quatadex.similarfunctions;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FStore {
	private final File mFile;

	public FStore(Context ctx) {
		this(ctx, "juno_store");
	}

	protected FStore(Context ctx, String sName) {
		mFile = new File(ctx.getFilesDir(), sName);
	}

	public void setStorage(String sValue) {
		try {
			FileOutputStream out = new FileOutputStream(mFile);
			out.write(sValue.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			Log.w("FStore", "cannot write " + mFile, e);
		}
	}

	public String getStorageResponse() {
		try {
			return CommonFunctions.readAll(new FileInputStream(mFile));
		} catch (IOException e) {
			return "";
		}
	}
}

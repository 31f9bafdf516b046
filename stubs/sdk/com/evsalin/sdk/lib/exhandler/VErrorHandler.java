// Stand-in for the error reporter: ExceptionHandler's crash record, kept in its own file.
package com.evsalin.sdk.lib.exhandler;

import android.content.Context;

public class VErrorHandler {
	public static void register(Context ctx) {
		ExceptionHandler.install(ctx, "verror.log");
	}
}

// Stand-in for the carrier-billing library's upgrade store: FStore's file store under another file name.
package com.quatadex.paymentgateway;

import android.content.Context;

import com.quatadex.similarfunctions.FStore;

public class UpgradeFileStorage extends FStore {
	public UpgradeFileStorage(Context ctx) {
		super(ctx, "juno_upgrade");
	}
}

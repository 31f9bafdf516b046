// Stand-in for the ad service's video ad controls: a plain MediaController.
package com.welritro.aptifun.videoplayer;

import android.content.Context;
import android.widget.MediaController;

public class EvsalinMediaController extends MediaController {
	public EvsalinMediaController(Context ctx) {
		super(ctx);
	}
}

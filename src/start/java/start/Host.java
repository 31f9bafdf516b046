/*
 * Drives the app by turning the paused main looper in small clock steps, with real sleeps between
 * them so background threads make progress. Each activity start the app requests is built and
 * resumed in turn. launch and settle track the newest activity in top, until polls a condition,
 * and windows, texts and png read or draw what is shown.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric, the way Android would: activities the
 * app starts are created in turn, the main looper runs while the app's threads work, and what is
 * on screen can be read and drawn.
 */
public class Host {

	/** The app's clock moves on by this at each turn, so its timers and delayed messages run (Picasso delivers its images in batches after 200 ms). */
	static final Duration TICK = Duration.ofMillis(50);

	/** The activity on top, after the app has settled. */
	public static Activity top;

	public static Activity launch(Class<? extends Activity> cls, Intent intent) {
		// setup takes the activity through create, start and resume.
		top = Robolectric.buildActivity(cls, intent).setup().get();
		// Returns once two seconds pass with no new activity.
		return settle(2000);
	}

	/**
	 * Runs the main looper, letting the app's threads work, and creates each activity the app
	 * starts, until nothing changes for quietMillis (at most 30 s).
	 */
	public static Activity settle(long quietMillis) {
		Application app = RuntimeEnvironment.getApplication();
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 30000;
		// Ends when things have been quiet long enough, or at the 30 s cap, whichever comes first.
		while (System.currentTimeMillis() - quietSince < quietMillis && System.currentTimeMillis() < end) {
			// Moves the looper clock on by TICK and runs whatever falls due.
			shadowOf(Looper.getMainLooper()).idleFor(TICK);
			// Takes the next start request off the queue, so each intent is built only once.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				try {
					Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					top = Robolectric.buildActivity(cls, next).setup().get();
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
				// A new activity restarts the quiet period.
				quietSince = System.currentTimeMillis();
			} else {
				// Real time passes so the app's own threads can work; the quiet period is counted
				// in this wall time.
				sleep(50);
			}
		}
		return top;
	}

	/** Waits, running the main looper, until the condition holds (at most 20 s). */
	public static boolean until(java.util.function.BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(TICK);
			if (cond.getAsBoolean()) return true;
			sleep(50);
		}
		// Returns false after 20 s without the condition.
		return false;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of dropping it.
			Thread.currentThread().interrupt();
		}
	}

	/** The windows on screen: activities' decor views and dialogs. */
	public static List<View> windows() {
		List<View> al = new ArrayList<View>();
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (v.isShown()) al.add(v);
		}
		return al;
	}

	/** The visible texts under v, in layout order. */
	public static List<String> texts(View v) {
		List<String> al = new ArrayList<String>();
		// An invisible or gone view ends the walk and skips its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return al;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			// An empty field falls back to its hint, so blank inputs still show their label.
			CharSequence t = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (t != null && t.length() > 0) al.add(t.toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) al.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return al;
	}

	/** Draws v into a PNG file. Needs Robolectric's native graphics mode. */
	public static void png(View v, File f) throws Exception {
		// Uses at least 1 pixel each way, since a bitmap cannot be zero-sized.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality argument has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

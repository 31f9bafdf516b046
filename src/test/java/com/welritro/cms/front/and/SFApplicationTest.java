/*
 * Checks the crash handler the application installs at start-up. An uncaught exception on a new
 * thread must be written to crash.log in the files directory and also passed on to the handler
 * that was in place before. The class-level hook installs a recording handler before Robolectric
 * creates the application, so the application's handler wraps it. The previous default is restored
 * afterwards.
 */
package com.welritro.cms.front.and;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The crash handlers the application registers when it starts. */
@RunWith(RobolectricTestRunner.class)
public class SFApplicationTest {
	/**
	 * Collects what the earlier handler receives; it is static because the class-level hooks fill
	 * it.
	 */
	private static final List<Throwable> handedOn = new ArrayList<>();
	private static Thread.UncaughtExceptionHandler before;

	// In place before the application starts
	@BeforeClass
	public static void previousHandler() {
		before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
	}

	@AfterClass
	public static void restore() {
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	@Test
	public void uncaughtExceptionIsRecordedAndHandedOn() throws Exception {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		// join returns only after the handler has run, since the handler runs on the dying thread
		// itself.
		thread.join();

		assertEquals("boom", handedOn.get(0).getMessage());
		File record = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash.log");
		assertTrue(new String(Files.readAllBytes(record.toPath())).contains("IllegalStateException: boom"));
	}
}

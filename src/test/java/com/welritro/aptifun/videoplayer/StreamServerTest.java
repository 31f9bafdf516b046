/*
 * Saves a 60-byte file under VCmsFileCache.savePath, serves it through StreamServer on a free
 * port, and sends a ranged GET for it. The file name in the request path selects the file, and the
 * query carries a declared size. The test expects the range to start after a 20-byte header and to
 * stop at the bytes actually saved.
 */
package com.welritro.aptifun.videoplayer;

import com.welritro.cms.front.and.core.VCmsFileCache;

import org.junit.Test;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The local server a saved file plays through: ranges count from the end of the 20-byte header. */
public class StreamServerTest {

	@Test
	public void rangeOfASavedFileSkipsTheHeader() throws Exception {
		File dir = Files.createTempDirectory("saved").toFile();
		VCmsFileCache.savePath = dir.getPath() + "/";
		byte[] file = new byte[60];
		for (int i = 0; i < file.length; i++) file[i] = (byte) i;
		Files.write(new File(dir, "clip.mp4").toPath(), file);
		// Port 0 lets the server pick a free port, read back with getListeningPort.
		StreamServer server = new StreamServer(0);
		server.start();
		try {
			// Declared size 80: the file is still downloading, so the range stops at what is saved
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.getListeningPort()
					+ "/clip.mp4?k1_xvx_80").openConnection();
			c.setRequestProperty("Range", "bytes=30-");
			assertEquals(206, c.getResponseCode());
			assertEquals("bytes 30-39/60", c.getHeaderField("Content-Range"));
			// Worked numbers: content offset 30 is file offset 50, and the last saved byte 59 is
			// content offset 39. The total 60 is the declared 80 minus the 20-byte header.
			assertArrayEquals(new byte[] {50, 51, 52, 53, 54, 55, 56, 57, 58, 59}, c.getInputStream().readAllBytes());
		} finally {
			server.stop();
		}
	}
}

/*
 * Local HTTP server that maps a request path to a saved file and streams only the media after its
 * fixed header. serve works out two lengths: the bytes available on disk now, and the declared
 * total taken from the query's size suffix. It resolves the Range header against both and answers
 * with a fixed-length stream that starts past the header.
 */
package com.welritro.aptifun.videoplayer;

import com.welritro.cms.front.and.core.VCmsFileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves saved media to MediaPlayer on localhost: GET /<file>?<key>_xvx_<size> reads
 * VCmsFileCache.savePath + file. The first HEADER_LEN bytes of a saved file are not media, and size
 * is the declared file size including them. Range requests are answered, and a file still
 * downloading is served as far as it goes.
 */
public class StreamServer extends NanoHTTPD {

	private static final int HEADER_LEN = 20;

	public StreamServer(int port) {
		super("localhost", port);
	}

	@Override
	public Response serve(IHTTPSession session) {
		// The leading slash is dropped so the path can be joined to savePath; a path containing
		// ".." or not naming a regular file gets 404.
		String sName = session.getUri().substring(1);
		File file = new File(VCmsFileCache.savePath + sName);
		if (sName.contains("..") || !file.isFile())
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
		// Media bytes on disk now, smaller than lTotal while the file is still growing.
		long lAvail = file.length() - HEADER_LEN;
		long lTotal = lAvail;
		String sQuery = session.getQueryParameterString();
		try {
			// Example: a query ending _xvx_1020 gives lTotal 1000. A missing or unparsable suffix
			// is ignored and leaves lTotal equal to lAvail.
			lTotal = Long.parseLong(sQuery.substring(sQuery.lastIndexOf("_xvx_") + 5)) - HEADER_LEN;
		} catch (Exception e) {
		}
		long lStart = 0, lEnd = lTotal - 1;
		String sRange = session.getHeaders().get("range");
		boolean bRange = sRange != null && sRange.startsWith("bytes=");
		try {
			if (bRange) {
				// The -1 limit keeps empty parts, so "500-" splits into "500" and "" instead of a
				// single part.
				String[] parts = sRange.substring(6).split("-", -1);
				if (parts[0].length() > 0) {
					lStart = Long.parseLong(parts[0].trim());
					if (parts[1].length() > 0)
						lEnd = Long.parseLong(parts[1].trim());
				} else {
					// A suffix range such as bytes=-200 with lTotal 1000 starts at 800 and keeps
					// the default end 999.
					lStart = lTotal - Long.parseLong(parts[1].trim());
				}
			}
			// Clamps to what is on disk: with lAvail 600, a request for 0-999 is answered as
			// 0-599, and a start past 599 gets 416.
			lEnd = Math.min(lEnd, lAvail - 1);
			if (lStart < 0 || lStart > lEnd) {
				Response res = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
				res.addHeader("Content-Range", "bytes */" + lTotal);
				return res;
			}
			InputStream in = new FileInputStream(file);
			// Skipping the header along with the start offset makes response byte 0 the media byte
			// lStart.
			in.skip(HEADER_LEN + lStart);
			Response res = newFixedLengthResponse(bRange ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
					getMimeTypeForFile(sName), in, lEnd - lStart + 1);
			if (bRange)
				res.addHeader("Content-Range", "bytes " + lStart + "-" + lEnd + "/" + lTotal);
			res.addHeader("Accept-Ranges", "bytes");
			return res;
		} catch (IOException | NumberFormatException e) {
			// Unparsable range numbers or a file that cannot be opened are answered with 400.
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "");
		}
	}
}

/*
 * Wraps an HTTP entity and decompresses on read, opening a new GZIPInputStream over the wrapped
 * entity's stream on each getContent call.
 */
package com.welritro.cms.front.and.core;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Serves the gunzipped content of a gzip-encoded response entity.
 */
public class GzipEntityWrapper extends HttpEntityWrapper {

	public GzipEntityWrapper(HttpEntity entity) {
		super(entity);
	}

	@Override
	public InputStream getContent() throws IOException {
		// The GZIP header is read when the stream is made, so content that is not gzip fails here
		// with an IOException.
		return new GZIPInputStream(wrappedEntity.getContent());
	}

	@Override
	public long getContentLength() {
		// the unzipped length is not known
		return -1;
	}
}

/*
 * Turns a server reply string into a DOM Document and reports every failure as null, so callers
 * need only one check.
 */
package com.welritro.cms.front.and.core;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses the server's XML answers.
 */
public class XMLParser {
	private static final String FILE_TAG = "XMLParser";

	/**
	 * The DOM of xml, or null when xml is null, empty or not well-formed.
	 */
	public Document getDomElement(String xml) {
		// Whitespace-only input also counts as empty and never reaches the parser.
		if (xml == null || xml.trim().length() == 0) {
			return null;
		}
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			// Parse errors are logged here and not rethrown.
			VCmsLogger.getInstance().LogException(FILE_TAG, e);
			return null;
		}
	}
}

/*
 * Stand-in for the non-XML reader of the outside non-XML engine, which cannot be had. It reads
 * the non-XML bytes with the project's own MFLBinaryReader. When the system property
 * wli.debugnonxml is true, the reader's trace goes to the logger com.bea.nonxml, one record a
 * line.
 */
package com.bea.nonxml.readers;

import com.bea.wlxt.mfl.MFLBinaryReader;
import com.bea.wlxt.mfl.MFLRoot;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.w3c.dom.Document;

public class TokenNonXMLReader {

	private InputStream in;
	private MFLRoot mfl;

	/**
	 * @param in the non-XML data
	 * @param mfl the format, from NonXMLNodeGenerator.parseXsd
	 */
	public TokenNonXMLReader(InputStream in, MFLRoot mfl) {
		this.in = in;
		this.mfl = mfl;
	}

	/**
	 * Reads the non-XML data into an XML document.
	 */
	public Document read() throws Exception {
		StringWriter traceText = null;
		PrintWriter trace = null;
		if (Boolean.getBoolean("wli.debugnonxml")) {
			traceText = new StringWriter();
			trace = new PrintWriter(traceText);
		}
		try {
			return new MFLBinaryReader().read(mfl, in, null, null, null, trace);
		} finally {
			if (trace != null) {
				trace.flush();
				Logger log = Logger.getLogger("com.bea.nonxml");
				StringTokenizer lines = new StringTokenizer(traceText.toString(), "\r\n");
				while (lines.hasMoreTokens()) {
					log.info(lines.nextToken());
				}
			}
		}
	}
}

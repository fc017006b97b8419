/*
 * Stand-in for the non-XML writer of the outside non-XML engine, which cannot be had. It writes
 * the non-XML bytes with the project's own MFLBinaryWriter. When the system property
 * wli.debugnonxml is true, the writer's trace goes to the logger com.bea.nonxml, one record a
 * line.
 */
package com.bea.nonxml.writers;

import com.bea.wlxt.mfl.MFLBinaryWriter;
import com.bea.wlxt.mfl.MFLRoot;

import java.io.DataOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.w3c.dom.Document;

public class TokenNonXMLWriter {

	private DataOutputStream out;
	private MFLRoot mfl;

	/**
	 * @param out receives the non-XML data
	 * @param mfl the format, from NonXMLNodeGenerator.parseXsd
	 */
	public TokenNonXMLWriter(DataOutputStream out, MFLRoot mfl) {
		this.out = out;
		this.mfl = mfl;
	}

	/**
	 * Writes the XML document as non-XML data.
	 */
	public void write(Document document) throws Exception {
		StringWriter traceText = null;
		PrintWriter trace = null;
		if (Boolean.getBoolean("wli.debugnonxml")) {
			traceText = new StringWriter();
			trace = new PrintWriter(traceText);
		}
		try {
			new MFLBinaryWriter().write(document, mfl, out, trace);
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

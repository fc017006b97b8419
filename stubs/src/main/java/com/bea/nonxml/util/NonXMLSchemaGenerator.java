/*
 * Stand-in for the schema generator of the outside non-XML engine, which cannot be had.
 * It hands on to the project's own MFLtoSchemaConverter and carries the MFL text itself in
 * an xsd:annotation/xsd:appinfo, from where NonXMLNodeGenerator.parseXsd takes it back.
 */
package com.bea.nonxml.util;

import com.bea.wlxt.EncodingMap;
import com.bea.wlxt.WLXT;
import com.bea.wlxt.mfl.EntityReplacer;
import com.bea.wlxt.mflconverter.MFLtoSchemaConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;

public class NonXMLSchemaGenerator {

	/**
	 * Returns an XML Schema for the MFL document read from mflStream.
	 *
	 * @param mflName the name the MFL is known by; the text is converted from memory, so it is
	 *                not read
	 * @param mflStream the MFL document, in the encoding its XML declaration names
	 */
	public static String genXsdFromMfl(String mflName, InputStream mflStream) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int n = 0;
		while ((n = mflStream.read(buffer)) != -1) {
			baos.write(buffer, 0, n);
		}
		byte[] mflBytes = baos.toByteArray();
		String encoding = WLXT.sniffEncodingFromMarkedInputStream(new ByteArrayInputStream(mflBytes));
		String mflText = new String(mflBytes, EncodingMap.getJavaEncoding(encoding));

		String xsd = new MFLtoSchemaConverter().convertMFLtoSchema(new StringReader(mflText));

		// The MFL goes in as the first child of the schema element.
		int start = xsd.indexOf('>', xsd.indexOf("<xsd:schema")) + 1;
		return xsd.substring(0, start)
			+ "\n<xsd:annotation><xsd:appinfo>"
			+ EntityReplacer.insertEntities(mflText)
			+ "</xsd:appinfo></xsd:annotation>"
			+ xsd.substring(start);
	}
}

/*
 * Stand-in for the MFL schema generator of the outside non-XML engine, which cannot be had.
 * It makes the same schema as NonXMLSchemaGenerator.
 */
package com.bea.nonxml.util;

import java.io.InputStream;

public class MFLSchemaGenerator {

	/**
	 * Returns an XML Schema for the MFL document read from mflStream.
	 *
	 * @param mflName the name the MFL is known by
	 * @param mflStream the MFL document
	 * @param options always null from the caller, and not read
	 */
	public static String genXsdFromMfl(String mflName, InputStream mflStream, Object options)
		throws Exception {
		return NonXMLSchemaGenerator.genXsdFromMfl(mflName, mflStream);
	}
}

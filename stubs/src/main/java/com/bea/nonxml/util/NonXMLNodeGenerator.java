/*
 * Stand-in for the format-description builder of the outside non-XML engine, which cannot be
 * had. It takes the MFL text back out of the xsd:appinfo that NonXMLSchemaGenerator put in the
 * schema and parses it with the project's own MFLParser.
 */
package com.bea.nonxml.util;

import com.bea.wlxt.WLXT;
import com.bea.wlxt.mfl.MFLParser;
import com.bea.wlxt.mfl.MFLRoot;

import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class NonXMLNodeGenerator {

	static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

	/**
	 * Returns the format that the schema describes, for TokenNonXMLReader and TokenNonXMLWriter.
	 *
	 * @param xsd a schema made by NonXMLSchemaGenerator
	 */
	public static MFLRoot parseXsd(String xsd) throws Exception {
		DOMParser parser = new DOMParser();
		parser.setFeature("http://xml.org/sax/features/namespaces", true);
		parser.parse(new InputSource(new StringReader(xsd)));
		Node appinfo = parser.getDocument().getElementsByTagNameNS(XSD_NAMESPACE, "appinfo").item(0);
		if (appinfo == null) {
			throw new Exception("The schema carries no MFL document.");
		}

		StringBuffer mflText = new StringBuffer();
		for (Node child = appinfo.getFirstChild(); child != null; child = child.getNextSibling()) {
			mflText.append(child.getNodeValue());
		}
		String mfl = mflText.toString();
		return MFLParser.parse(mfl, WLXT.extractEncodingFromXMLSource(mfl));
	}
}

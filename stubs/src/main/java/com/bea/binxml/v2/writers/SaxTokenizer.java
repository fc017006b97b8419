/*
 * Stand-in for the XML tokenizer of the outside non-XML engine, which cannot be had. It parses
 * the XML and hands the document to TokenNonXMLWriter.
 */
package com.bea.binxml.v2.writers;

import com.bea.nonxml.writers.TokenNonXMLWriter;

import java.io.InputStream;

import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.InputSource;

public class SaxTokenizer {

	private TokenNonXMLWriter writer;
	private InputStream xml;

	public SaxTokenizer(TokenNonXMLWriter writer, InputStream xml) {
		this.writer = writer;
		this.xml = xml;
	}

	/**
	 * Reads the XML and writes it as non-XML data.
	 */
	public void process() throws Exception {
		DOMParser parser = new DOMParser();
		// External entities in the XML input are not resolved.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.parse(new InputSource(xml));
		writer.write(parser.getDocument());
	}
}

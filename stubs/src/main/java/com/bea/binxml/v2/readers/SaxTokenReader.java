/*
 * Stand-in for the SAX event source of the outside non-XML engine, which cannot be had. It
 * delivers the document that TokenNonXMLReader reads as SAX events.
 */
package com.bea.binxml.v2.readers;

import com.bea.nonxml.readers.TokenNonXMLReader;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;

import org.xml.sax.ContentHandler;
import org.xml.sax.ext.LexicalHandler;

public class SaxTokenReader {

	private TokenNonXMLReader reader;
	private ContentHandler contentHandler;
	private LexicalHandler lexicalHandler;

	public SaxTokenReader(TokenNonXMLReader reader, ContentHandler contentHandler,
		LexicalHandler lexicalHandler) {
		this.reader = reader;
		this.contentHandler = contentHandler;
		this.lexicalHandler = lexicalHandler;
	}

	/**
	 * Reads the non-XML data and sends the XML to the handlers.
	 */
	public void process() throws Exception {
		SAXResult result = new SAXResult(contentHandler);
		result.setLexicalHandler(lexicalHandler);
		TransformerFactory.newInstance().newTransformer().transform(
			new DOMSource(reader.read()), result);
	}
}

package com.bea.wlxt.mfl;

import com.bea.wlxt.EncodingMap;
import com.bea.wlxt.bintype.Bintype;
import com.bea.wlxt.bintype.BintypeException;
import com.bea.wlxt.bintype.BintypeOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import org.apache.xerces.parsers.DOMParser;

/** Converts XML to a binary flat file.<p>
 *
 * Given a MFL specification for a binary flat file, this class will convert XML
 * defined by that MFL into binary data.
 */
public class MFLBinaryWriter
{
	public MFLBinaryWriter ()
	{
		parser = new DOMParser();
		// External entity resolution is turned off, so parsed XML cannot pull in content from
		// outside the document.
		try
		{
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (SAXException e)
		{
			// parser does not support these features; keep its defaults
		}
	}

	/**
	 * Writes without logging; a null log file disables all log output.
	 */
	public void write (InputSource  input,
								   MFLRoot      rootNode,
								   OutputStream out)
	throws BintypeException, MFLException, IOException, SAXException
	{
		// -- Simply call other method
		write ( input, rootNode, out, null );
	}

	public void write (InputSource  input,
								   MFLRoot      rootNode,
								   OutputStream out,
								   PrintWriter  logFile)
	throws BintypeException, MFLException, IOException, SAXException
	{
		try
		{
			parser.parse(input);
			// The parser is reused across calls, and getDocument returns the tree from this parse.
			write (parser.getDocument(), rootNode, out, logFile);
		}
		catch (SAXParseException e)
		{
			// Only the message and position are kept; the parse exception itself is not attached
			// as a cause.
			throw new SAXException ("XML parse error at line " + e.getLineNumber() +
									" column " + e.getColumnNumber() + " : " + e.getMessage());
		}
	}

	public void write (Document     document,
								   MFLRoot      rootNode,
								   OutputStream out)
	throws BintypeException, MFLException
	{
		// -- Simply call other method
		write ( document, rootNode, out, null );
	}

	public void write (Document     document,
								   MFLRoot      rootNode,
								   OutputStream out,
								   PrintWriter  logFile)
	throws BintypeException, MFLException
	{
		 writeMsg ( document, rootNode, out, logFile );
	}

	/** Writes the given DOM tree to the output stream in binary.
	 *
	 * Binary data will be written to the output stream based on the Messages
	 * defined within the MFL.
	 *
	 * @param	document XML document to write.
	 * @param	rootNode The root node of the mfl definition.
	 * @param	out	OutputStream to write the binary data to.
	 * @param	logFile PrintWriter for the log file.
	 * @throws	BintypeException If an error occurs transforming data.
	 */
	public void writeMsg ( Document     document,
						   MFLRoot      rootNode,
						   OutputStream out,
						   PrintWriter  logFile)
	throws BintypeException
    {
        // Value references are collected per message, so a previous call's values never leak in.
        // Because this map and the parser are instance state, an instance should serve one write
        // at a time.
        delimValues = new HashMap();

    	Element startField = document.getDocumentElement();
    	AbstractMFLMessage node = rootNode.getMessageFormat();
    	BintypeOutputStream binaryOut;
		// An existing BintypeOutputStream is used directly, so delimiter and reset calls act on
		// the caller's stream rather than on a second wrapper.
		if (out instanceof BintypeOutputStream)
    		binaryOut = (BintypeOutputStream) out;
    	else
    		binaryOut = new BintypeOutputStream (out);

    	try
    	{
			this.writeSingleDataInstance ( startField, node, binaryOut, logFile );
			// The stream is flushed but never closed; the caller keeps ownership of out.
			binaryOut.flush();
    	}
    	catch ( IOException ioe )
    	{
        	throw new BintypeException( node, ioe );
        }
    }

	/** Writes a single data instance to the output stream. */
	protected void writeSingleDataInstance ( Element            xmlNode,
											 MFLChildNode       mflNode,
											 BintypeOutputStream     binaryOut,
											 PrintWriter        logFile )
	throws BintypeException, IOException
	{
		if ( mflNode.isMessageType() )
		{
			writeSingleStruct ( xmlNode, (AbstractMFLMessage) mflNode, binaryOut, logFile );
		}
		else if ( mflNode.isFieldType() )
		{
			writeSingleField ( xmlNode, (AbstractMFLField) mflNode, binaryOut, logFile );
		}
	}

	/** Writes all repeating instances to the output stream. */
	private void writeRepeatingData ( XMLChildElementIterator  it,
									  RepeatingNode            mflNode,
									  BintypeOutputStream           binaryOut,
									  PrintWriter              logFile )
	throws BintypeException, IOException
	{
		if ( mflNode.isRepeating() )
		{
			int instanceCount = it.getInstanceCount();
			// The check only fires when the XML has more instances than the fixed repeat count;
			// fewer instances are padded with blank data below. With a repeat count of 3, two XML
			// instances write two records plus one blank one, and four instances throw.
			if ( mflNode.hasRepeatCount() && mflNode.getRepeatCount()!=instanceCount && mflNode.getRepeatCount()<instanceCount )
			{
				throw new BintypeException( (MFLChildNode) mflNode, "There are " + instanceCount +
						" instances of XML node " + mflNode.getName() +
						", but MFL for " + mflNode.getName() +
						" specifies a fixed repeat of " + mflNode.getRepeatCount() + " instances." );
			}

			if ( mflNode.hasRepeatField() )
			{
			}

			//  Generate all instances of data based on the total
			//  number of xml nodes and not only the repeat count.
	    	Element xmlNode;
			int counter;
			for ( counter=0; counter < instanceCount; counter++ )
			{
				xmlNode = it.current();
				if ( null != logFile )
					logFile.println ( "Writing " + counter + "th child " + xmlNode.getNodeName() );
					
				writeSingleDataInstance ( xmlNode, (MFLChildNode) mflNode, binaryOut, logFile );
				// The iterator is left on the last instance rather than moved past it. Callers
				// move on with it.next(), and the alternative check in writeSingleStruct tests
				// it.hasNext() to find leftovers.
				if ( counter+1 < instanceCount )
					it.next();
			}

			//  Pad with blank data if necessary.
			for ( ; counter < mflNode.getRepeatCount(); counter++ )
			{
				if ( null != logFile )
					logFile.println ( "Padding binary file with blank data as " + counter + "th child." );
								 
				writeBlankSingleDataInstance ( (MFLChildNode) mflNode, binaryOut, logFile );
			}

			if ( mflNode.hasRepeatDelim() )
				writeRepeatDelim( mflNode, binaryOut, logFile );
		}
		else
		{
			// not a repeat group, so go in directly
			writeSingleDataInstance ( it.current(), (MFLChildNode) mflNode, binaryOut, logFile );
		}
	}

	/** Writes the xml to the output stream. */
	private void writeSingleStruct ( Element            elt,
									 AbstractMFLMessage mflNode,
									 BintypeOutputStream     binaryOut,
									 PrintWriter        logFile )
	throws BintypeException, IOException
	{
		// The tag is written before any content, for alternatives and sequences alike.
		if ( mflNode.hasTagField() )
		{
			mflNode.getTagField().writeTag( binaryOut );
		}

		if ( mflNode.isAlternative() )
		{
			XMLChildElementIterator it = new XMLChildElementIterator( elt );
        	Element             child = it.next();

			// The referenced field must have been written earlier in this message, or the
			// delimiter value set here is null. It is cleared again at the end so it does not
			// carry over to a later use of this node.
			if ( mflNode.hasDelimRef() )
				mflNode.setDelimRefValue ( (String) delimValues.get( mflNode.getDelimRef() ) );

			if ( null == child )
			{
				// for optional fields which get their values from the xml
				// nodes but do not find them, they should be treated as
				// non-alternatives to prevent handling them like alternative
				// sets
				if ( mflNode.isOptional() )
				{
					if ( mflNode.hasDelim() )
					{
						if ( mflNode.isSharedDelim() )
							binaryOut.reset();
						writeDelim( mflNode, binaryOut, logFile );
					}
					return;
				}
				else
				{
					throw new BintypeException( mflNode, "Unable to find matching alternative " +
								 "for " + elt.getNodeName() );
				}
			}

			if ( null != logFile )
    			logFile.println ( "Searching " + mflNode.getName() + " for child " + child.getNodeName() );

			// -- Find the match.
			boolean matchfound = false;
			MFLChildNode nextChild;
			Iterator mflIterator = mflNode.getChildIterator();
        	nextChild = null;
			// Only the first XML child selects the alternative, and the first MFL child with the
			// same name wins.
			while ( !matchfound && mflIterator.hasNext() )
			{
				nextChild = (MFLChildNode) mflIterator.next();
	        	if (child.getNodeName().equals( nextChild.getName() ))
    			{
	        		matchfound=true;
	    	    	if ( null != logFile )
	            		logFile.println ( "Found matching alternative " + nextChild.getName() );
	    		}
    		}

	    	if (matchfound==false)
	    	{
	    		if ( null != logFile )
	        		logFile.println ( "Found no matching alternative for " + child.getNodeName() );

		    	if ( mflNode.isOptional() )
	    		{
	    			if ( mflNode.hasDelim() )
					{
						if ( mflNode.isSharedDelim() )
							binaryOut.reset();
        				writeDelim( mflNode, binaryOut, logFile );
    				}
	    			return;
	    		}
	    		else
					throw new BintypeException( mflNode, "Unable to find matching MFL element for" +
							 " XML element " + child.getNodeName() );
	    	}


	    	if ( nextChild.canRepeat() )
		    	writeRepeatingData(
		        		   it,
			        	   (RepeatingNode) nextChild,
		        	       binaryOut, logFile );

	        // remaining XML nodes of a non-repeating group have no MFL definition
	        if ( !mflNode.isRepeating() &&
	        	 it.hasNext() )
			{
				Element xmlNode = it.next();
				throw new BintypeException( mflNode, "No MFL definition for remaining XML node "
		 				 + xmlNode.getNodeName() );
			}

			if ( mflNode.hasDelim() )
			{
				if ( mflNode.isSharedDelim() )
					binaryOut.reset();
				writeDelim( mflNode, binaryOut, logFile );
			}

		}
		else
		{
			// not an alternative group, write it as a sequence
			this.writeSimpleStruct ( elt, mflNode, binaryOut, logFile );
		}

		if ( mflNode.hasDelimRef() )
			mflNode.setDelimRefValue( null );
	}

	/** Writes the xml to the output stream. */
	private void writeSimpleStruct ( Element            elt,
									 AbstractMFLMessage mflNode,
									 BintypeOutputStream     binaryOut,
									 PrintWriter        logFile )
	throws BintypeException, IOException
	{
	    Element             xmlNode;
    	MFLChildNode        mclnNode;
    	AbstractMFLField    mflNode2;
		Node				dataNode;
    	NodeList            children;

		// The XML element name must equal the MFL message name exactly.
		if ( !elt.getNodeName().equals( mflNode.getName() ) )
			throw new BintypeException( mflNode, "XML Node " + elt.getNodeName() +
                                     " does not match " + mflNode.getName() );

		if ( null != logFile )
	    	logFile.println( "Processing xml and mfl nodes " + elt.getNodeName() );

		if ( mflNode.hasDelimRef() )
			mflNode.setDelimRefValue( (String) delimValues.get( mflNode.getDelimRef() ) );

		XMLChildElementIterator it = new XMLChildElementIterator( elt );

		// an optional element without children only gets its delimiter
		if (!it.hasNext() && mflNode.isOptional())
		{
			if ( mflNode.hasDelim() )
			{
				if ( mflNode.isSharedDelim() )
					binaryOut.reset();
				writeDelim( mflNode, binaryOut, logFile );
			}
			return;
		}
		Iterator itNode=mflNode.getChildIterator();

		// now process the simple struct from the mfl nodes
		Element pendingXml = null;
		while ( itNode.hasNext() || it.hasNext() )
		{
			boolean foundMatch;
			mclnNode=null;

			if ( itNode.hasNext() )
				mclnNode=(MFLChildNode) itNode.next();

			if ( mclnNode!=null )
			{
				if ( mclnNode.isComment() )
					continue;

				if ( mclnNode.isFieldType() )
				{
					mflNode2 = (AbstractMFLField) mclnNode;
					if ( mflNode2.hasDelimRef() )
						mflNode2.setDelimRefValue( (String) delimValues.get( mflNode2.getDelimRef() ) );

					// literals and fillers are written straight away
					if ( mflNode2.isLiteral() || mflNode2.isFiller() )
					{
						if ( null != logFile )
							logFile.println ( "Writing " + mflNode2.getType() + " " + mflNode2.getName() );
						String translatedValue = null;

						// a pass literal consumes the next XML node when its name matches
						if ( mflNode2.isPassLiteral() )
						{
							xmlNode = pendingXml != null ? pendingXml : it.next();
							pendingXml = null;
							if ( xmlNode != null && mclnNode.getName().equals(xmlNode.getNodeName()) )
							{
								children=it.current().getChildNodes();
								translatedValue = "";
								for ( int nodeIndex = 0; nodeIndex < children.getLength(); nodeIndex++ )
								{
									dataNode = children.item(nodeIndex);
									short nodeType = dataNode.getNodeType();
									if ( (nodeType==Node.TEXT_NODE) || (nodeType==Node.CDATA_SECTION_NODE) )
									{
										translatedValue += dataNode.getNodeValue();
									}
								}
							}
							else
								pendingXml = xmlNode;
						}
						mflNode2.write ( binaryOut, translatedValue );

						// A value-reference target stores the XML text. If the text is empty or
						// absent it stores the literal's own value, so later delimiter references
						// always find an entry.
						if ( mflNode2.isLiteral() && mflNode2.isValueRefTarget() ) {
							if ( translatedValue != null && !translatedValue.equals("") ) {
								delimValues.put( mflNode2.getName(), translatedValue );
							} else {
								delimValues.put( mflNode2.getName(), mflNode2.getValue() );
							}
						}
						continue;
					}
				}
			}

			xmlNode = pendingXml != null ? pendingXml : it.next();
			pendingXml = null;

			// XML elements that remain after the last MFL child are dropped without an error,
			// unlike in a non-repeating alternative group.
			if ( mclnNode==null && xmlNode!=null )
				// only have extra xml nodes left
				break;

			if ( mclnNode!=null && xmlNode==null )
			{
				// handle the case where there are no XML data values but
				// it is OK if we have no optional fields
				if ( mclnNode.isOptional() )
				{
					handleNoDataForMFLNode( mflNode, mclnNode, binaryOut, logFile );
				}
				else if ( ((AbstractMFLNode) mclnNode).hasDefaultValue() && !mclnNode.isOptional() )
					writeBlankRepeatingData( (RepeatingNode) mclnNode, binaryOut, logFile );
				else
					handleNoDataForMFLNode( mflNode, mclnNode, binaryOut, logFile );
				continue;	// gets next mfl node
			}
			foundMatch=false;

			// walk the mfl nodes until one matches the current xml node
			while ( !foundMatch && mclnNode!=null )
			{
				if ( null==xmlNode )
				{
					handleNoDataForMFLNode( mflNode, mclnNode, binaryOut, logFile );
					break;
				}
				if ( mclnNode.isComment() )
				{
					// get the next mfl node
					if ( itNode.hasNext() )
						mclnNode=(MFLChildNode) itNode.next();
					else
						mclnNode=null;
					continue;
				}

			// if it is a field write it out
				if ( mclnNode.isFieldType() &&
					 ( ( (AbstractMFLField) mclnNode ).isLiteral() ||
					   ( (AbstractMFLField) mclnNode ).isFiller() ) )
				{
					if ( null != logFile )
						logFile.println ( "Writing " + ((AbstractMFLField) mclnNode).getType() +
									" " + mclnNode.getName() );
	// write literals
					dataNode=null;
					String translatedValue = null;

					// Unlike the branch above, this pass literal reads the current XML element
					// without advancing the iterator, so the same element is then matched against
					// the next MFL node.
					if ( ((AbstractMFLField) mclnNode ).isPassLiteral() &&
						 mclnNode.getName().equals(xmlNode.getNodeName()) )
					{
						children=it.current().getChildNodes();
						translatedValue = "";
						for ( int nodeIndex = 0; nodeIndex < children.getLength(); nodeIndex++ )
						{
							dataNode = children.item(nodeIndex);
							short nodeType = dataNode.getNodeType();
							if ( (nodeType==Node.TEXT_NODE) || (nodeType==Node.CDATA_SECTION_NODE) )
							{
								translatedValue += dataNode.getNodeValue();
							}
						}

					}

					if ( ((AbstractMFLField) mclnNode).isLiteral() && ((AbstractMFLField) mclnNode).isValueRefTarget() ) {
						if ( translatedValue != null && !translatedValue.equals("") ) {
							delimValues.put( ((AbstractMFLField) mclnNode).getName(), translatedValue );
						} else {
							delimValues.put( ((AbstractMFLField) mclnNode).getName(), ((AbstractMFLField) mclnNode).getValue() );
						}
					}

					((AbstractMFLField) mclnNode ).write ( binaryOut, translatedValue );

					if ( itNode.hasNext() )
						mclnNode=(MFLChildNode) itNode.next();
					else
						mclnNode=null;
					continue;
				}

				if ( null != logFile )
				{
					logFile.println ( "Processing xml node " + xmlNode.getNodeName() );
					logFile.println ( "Checking MFL node " + mclnNode.getName() );
				}
				// if the names match then write out the data
				if (mclnNode.getName().equals(xmlNode.getNodeName()))
				{
					foundMatch=true;
					if (null!=logFile) logFile.println ("Found matching MFL node " + mclnNode.getName());
					if ( mclnNode.canRepeat() )
						writeRepeatingData( it, (RepeatingNode) mclnNode,
					                        binaryOut, logFile );

				}
				// skip XML nodes that no later MFL node claims
				else if ( ignoreXML( mclnNode, xmlNode, mflNode.getChildIterator() ) )
				{
					if ( it.hasNext() )
						xmlNode=it.next();
					else
						xmlNode=null;
				}
				// no XML data for this MFL node; write its default or handle the absence
				else
				{
					// check for default values
					if ( ((AbstractMFLNode) mclnNode).hasDefaultValue() && !mclnNode.isOptional() )
						writeBlankRepeatingData( (RepeatingNode) mclnNode, binaryOut, logFile );
					else
						handleNoDataForMFLNode( mflNode, mclnNode, binaryOut, logFile );

					if ( itNode.hasNext() )
						mclnNode=(MFLChildNode) itNode.next();
					else
						mclnNode=null;
				}
			}
		}

		// The message delimiter follows all its children. A shared delimiter always resets the
		// stream first, in every place a delimiter is written.
		if ( mflNode.hasDelim() )
		{
			if ( mflNode.isSharedDelim() )
				binaryOut.reset();
			writeDelim( mflNode, binaryOut, logFile );
		}

        if ( mflNode.hasDelimRef() )
            mflNode.setDelimRefValue( null );
    }

	private void handleNoDataForMFLNode( AbstractMFLMessage struct, MFLChildNode node, BintypeOutputStream binaryOutStream, PrintWriter logFile )
		throws IOException, BintypeException
	{
		// case 0: the node is a repeat group
		if ( node.repeatsZeroOrMore() )
		{
			if ( !node.isOptional() )
				throw new BintypeException ( node, "Required repeat group requires at least one instance" );
			else
			{
				if ( node.canRepeat() )
				{
					RepeatingNode cn = (RepeatingNode)node;
					if ( cn.hasRepeatDelim() )
						writeRepeatDelim( cn, binaryOutStream, logFile );
				}
				return;
			}
		}
		// case 1: the node is optional
		else if ( node.isOptional() )
		{
			// An optional field writes only its own delimiter. An optional group writes its
			// delimiter only when that delimiter is not itself optional.
			if ( node instanceof MFLFieldRef )
			{
				// A field reference writes the delimiter of the field it refers to.
				( (MFLFieldRef) node ).getReferenced().writeDelim( binaryOutStream );
			}
			else if ( node.isFieldType() )
			{
				( (MFLField) node ).writeDelim( binaryOutStream );
			}
			else if ( node.hasDelim() && !node.isDelimOptional() )
			{
				writeDelim ( (AbstractMFLMessage)node, binaryOutStream, logFile );
			}
           	// leave it out of the output stream
			if ( null != logFile )
				logFile.println( "Optional element " + node.getName() + " is not present" );
			return;
		}
		// case 2: the node is a field node and has a literal value to translate
		else if ( node.isFieldType() )
		{
			AbstractMFLField field = (AbstractMFLField) node;
			if ( field.isLiteral() || field.isFiller() )
			{
				if ( null != logFile )
               		logFile.println ( "Writing " + field.getType() + " " + field.getName() );
				if ( field.isLiteral() && field.isValueRefTarget() )
				{
					delimValues.put( field.getName(), field.getValue() );
				}
				// The literal or filler is written with a null value, so the field supplies its
				// own content.
				field.write( binaryOutStream, null );

				return;
			}
			else if ( field.hasDefaultValue() ) {
				field.write( binaryOutStream, field.getDefaultValue() );
	    	    if ( null != logFile )
           			logFile.println( "Default supplied for field " + field.getName() + " value=[" + field.getDefaultValue() + "]" );
	        	return;
			}
		}


		// if we reach this point, we've encountered a request
		// for data not present in the XML document
		final String delimName = node.isFieldType() ? "field" : "group";
		// The error names the enclosing message, not the missing node, so its position refers to
		// the parent.
		throw new BintypeException( struct, "No XML data for MFL " + delimName + " " +
                								node.getName() );
	}

	/**  Writes a single field to the current BintypeStream. */
	private void writeSingleField ( Element          xmlNode,
									AbstractMFLField mflNode,
									BintypeOutputStream   binaryOut,
									PrintWriter      logFile )
	throws BintypeException, IOException
	{
		if ( mflNode.hasDelimRef() )
			mflNode.setDelimRefValue ( (String) delimValues.get ( mflNode.getDelimRef() ) );

		StringBuffer str = new StringBuffer();
		NodeList xmlTextNodes = xmlNode.getChildNodes();

		if ( null == xmlTextNodes )
		{
			if ( null != logFile )
				logFile.println ( "XML for field " + mflNode.getName() + " contained no data." );
		}
		else
		{
			int length = xmlTextNodes.getLength();

			for ( int i=0; i!=length; i++)
			{
				if ( xmlTextNodes.item(i).getNodeType() == Node.TEXT_NODE || xmlTextNodes.item(i).getNodeType() == Node.CDATA_SECTION_NODE )
					str = str.append( xmlTextNodes.item(i).getNodeValue() );

				// non-text nodes are skipped
			}
			if ( null != logFile && 0 == str.length() )
				logFile.println ( "XML for field " + mflNode.getName() + " contained no data." );
		}

		String writeStr = EntityReplacer.replaceEntities( str.toString() );
		// Text and CDATA children are concatenated before entity replacement. For example, text
		// "12" followed by CDATA "34" gives "1234". The default value is used only when the result
		// is empty.
		if ( 0 == writeStr.length() && mflNode.hasDefaultValue() ) {
			writeStr = mflNode.getDefaultValue();
		}

		if ( null != logFile )
        	logFile.println ( "Writing field " + mflNode.getName() + " value [" + writeStr + "]" );

		mflNode.write( binaryOut, writeStr );

		// The registered value is the one actually written, so a defaulted field registers its
		// default.
		if ( mflNode.isValueRefTarget() )
			delimValues.put(  mflNode.getName(), writeStr );

        if ( mflNode.hasDelimRef() )
            mflNode.setDelimRefValue( null );
	}

	protected void writeRepeatDelim ( RepeatingNode mflNode,
									  BintypeOutputStream    binaryOut,
									  PrintWriter       logFile )
		throws BintypeException, IOException
	{
		if ( null != logFile )
			logFile.println ( "Writing repeat delimiter:" + mflNode.getRepeatDelim() );

		// An escaped delimiter is unescaped and converted to raw bytes, so no character encoding
		// applies to it.
		if ( mflNode.isRepeatDelimEscaped() )
		{
			try{
				binaryOut.writeDelim( Bintype.getBinaryBytes( MFLChildNode.unescapeLiteral(mflNode.getRepeatDelim()) ) );
			} catch ( MFLException mflex ) {
				throw new BintypeException ( (MFLChildNode)mflNode, "Writing repeating delimiter [" + mflNode.getRepeatDelim() + "] failed", mflex );
			}
    	}
    	else
    	{
			String strCodepage = null;

			// A node's own encoding takes precedence over the root's. An encoding name the JVM
			// does not support makes getBytes throw UnsupportedEncodingException, which propagates
			// as an IOException.
			if ( mflNode.hasEncoding() )
				strCodepage = mflNode.getCodepage();
			else
				strCodepage = mflNode.getRootNode().getEncoding();
			String javaEncoding = EncodingMap.getJavaEncoding( strCodepage );

			binaryOut.writeDelim( mflNode.getRepeatDelim().getBytes (javaEncoding) );
    	}
	}

	private void writeDelim ( AbstractMFLMessage currNode,
						BintypeOutputStream    binaryOut,
						PrintWriter       logFile )
		throws BintypeException, IOException
	{
		if ( null != logFile )
			logFile.println ( "Writing delimiter:" + currNode.getDelim() );

		if ( currNode.isDelimEscaped() )
		{
			try{
				binaryOut.writeDelim( Bintype.getBinaryBytes( MFLChildNode.unescapeLiteral(currNode.getDelim()) ) );
			} catch ( MFLException mflex ) {
				throw new BintypeException ( currNode, "Writing delimiter [" + currNode.getDelim() + "] failed", mflex );
			}
    	}
    	else
    	{
			String strCodepage = null;

			if ( currNode.hasEncoding() )
				strCodepage = currNode.getCodepage();
			else
				strCodepage = currNode.getRootNode().getEncoding();
			String javaEncoding = EncodingMap.getJavaEncoding( strCodepage );

			binaryOut.writeDelim( currNode.getDelim().getBytes ( javaEncoding ) );
    	}
	}



	/** Returns true if no mfl node after mflNode has the XML node's name.
	 *  mflNode is assumed to be in the iterated collection.
	 */
	private boolean ignoreXML ( MFLChildNode mflNode, Element xmlNode, Iterator ignoreNodes )
	{
		//remove all data in our list upto ourselves...
		String nodeName = xmlNode.getNodeName();
		// This consumes the iterator it is given, so callers must pass a fresh one. mflNode is
		// matched by identity and must be among its nodes, or a RuntimeException is thrown.
		MFLChildNode tested = (MFLChildNode)ignoreNodes.next();
		while ( mflNode != tested ) {
			if ( !ignoreNodes.hasNext() )
				throw new RuntimeException ( "Internal error in ignoreXML(); couldn't find myself" );
			else
				tested = (MFLChildNode)ignoreNodes.next();
		}

		// now go through the remaining nodes and check if any have
		// a name like our nodename
		while ( ignoreNodes.hasNext() ) {
			if ( nodeName.equals( ((MFLChildNode)ignoreNodes.next()).getName() ) )
				// if it equals any, then it isn't an 'ignore' node
				return false;
		}

		// if we reach here, then no remaining element was titled like
		//  our XML node's nodename, so return true
		return true;
	}


	private void writeBlankSingleDataInstance (MFLChildNode   mflChildNode,
											   BintypeOutputStream    binaryOut,
											   PrintWriter     logFile )
		throws BintypeException, IOException
	{
		if ( mflChildNode.isMessageType() )
		{
			writeBlankSingleStruct ( (AbstractMFLMessage)mflChildNode, binaryOut, logFile );
		}
		else if ( mflChildNode.isFieldType() )
		{
			writeBlankSingleField ( (AbstractMFLField) mflChildNode, binaryOut, logFile );
		}
	}

	private void writeBlankRepeatingData ( RepeatingNode rn, BintypeOutputStream binaryOut, PrintWriter logFile )
		throws BintypeException, IOException
	{
		if ( rn.isRepeating() )
		{
			// A delimited repeat writes one blank instance and then the delimiter. A fixed repeat
			// count of 3 writes three blank instances. A repeating node with neither writes
			// nothing.
			if ( rn.hasRepeatDelim() )
			{
				writeBlankSingleDataInstance ( (MFLChildNode) rn, binaryOut, logFile );
			}
			else if ( rn.hasRepeatCount() )
			{
				for ( int counter=0; counter < rn.getRepeatCount(); counter++ )
					writeBlankSingleDataInstance ( (MFLChildNode) rn, binaryOut, logFile );
			}
			if ( rn.hasRepeatDelim() )
				writeRepeatDelim( rn, binaryOut, logFile );

		}
		else
		{
			// not a repeat group, so go in directly
			writeBlankSingleDataInstance ( (MFLChildNode) rn, binaryOut, logFile );
		}
	}


	private void writeBlankSingleStruct ( AbstractMFLMessage mflNode, BintypeOutputStream binaryOut, PrintWriter logFile )
		throws BintypeException, IOException
	{
		if ( mflNode.hasTagField() )
		{
			// Blank structs still carry their tag, so a padded record keeps the same layout as a
			// real one.
			mflNode.getTagField().writeTag( binaryOut );
		}

		writeBlankSimpleStruct ( mflNode, binaryOut, logFile );

		if ( mflNode.hasDelimRef() )
			mflNode.setDelimRefValue( null );
	}


	private void writeBlankSimpleStruct ( AbstractMFLMessage mflNode, BintypeOutputStream binaryOut, PrintWriter logFile )
		throws BintypeException, IOException
	{
		if ( mflNode.hasDelimRef() )
			mflNode.setDelimRefValue( (String) delimValues.get( mflNode.getDelimRef() ) );

		Iterator itNode=mflNode.getChildIterator();
		MFLChildNode mclnNode=null;

		// now process the simple struct from the mfl nodes
		while ( itNode.hasNext() )
		{
			mclnNode=null;

			if ( itNode.hasNext() )
				mclnNode=(MFLChildNode) itNode.next();

			if ( mclnNode!=null && mclnNode.isComment() )
				continue;

			// literals and fillers are written with their own content and registered as value references
			if ( mclnNode!=null && mclnNode.isFieldType() &&
				 ( ((AbstractMFLField) mclnNode ).isLiteral() ||
				   ((AbstractMFLField) mclnNode ).isFiller() ) )
			{
				if ( ((AbstractMFLField) mclnNode ).isLiteral() &&
					((AbstractMFLField) mclnNode ).isValueRefTarget() )
				{
					delimValues.put(  ((AbstractMFLField) mclnNode).getName(), ((AbstractMFLField) mclnNode).getValue() );
				}
				((AbstractMFLField) mclnNode ).write( binaryOut, null );
				continue;
			}

			// Required nodes with a default get blank data. All others go through the absence
			// handling, which throws for required nodes without a default.
			if ( ((AbstractMFLNode) mclnNode).hasDefaultValue() && !mclnNode.isOptional() )
			{
				writeBlankRepeatingData ( (RepeatingNode) mclnNode, binaryOut, logFile );
			}
			else
			{
				handleNoDataForMFLNode ( mflNode, mclnNode, binaryOut, logFile );
	    	}
		}

		if ( mflNode.hasDelim() )
		{
			if ( mflNode.isSharedDelim() )
				binaryOut.reset();
			writeDelim( mflNode, binaryOut, logFile );
		}

        if ( mflNode.hasDelimRef() )
            mflNode.setDelimRefValue( null );

	}

	/**  Writes a single field to the current BintypeStream. */
	private void writeBlankSingleField ( AbstractMFLField mflNode, BintypeOutputStream binaryOut, PrintWriter logFile )
	throws BintypeException, IOException
	{
		if ( mflNode.hasDelimRef() )
			mflNode.setDelimRefValue ( (String) delimValues.get ( mflNode.getDelimRef() ) );

		// The default value is written as it stands, with no XML input involved.
		String strValue = mflNode.getDefaultValue();

		mflNode.write( binaryOut, strValue );

		if ( mflNode.isValueRefTarget() )
			delimValues.put(  mflNode.getName(), strValue );

        if ( mflNode.hasDelimRef() )
            mflNode.setDelimRefValue( null );
	}

	/**
	 * Holds the written values of value-reference target fields, keyed by field name, and read
	 * back as the delimiter of any node whose delimiter reference names that field. A later field
	 * with the same name overwrites the entry.
	 */
	protected Map 					 delimValues 	= null;
	private DOMParser				 parser;
}

package com.bea.wlxt.mfl;

import com.bea.wlxt.bintype.BintypeException;
import com.bea.wlxt.markedstream.MarkedInputStream;
import com.bea.wlxt.nestedexception.NestedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import org.apache.xerces.dom.DocumentImpl;

/**
 * This class is the guts of the MFLBinaryReader.  This class is used to read data
 * from a binary source.
 */
public class MFLBinaryReader {

  /**
   * Create an MFLBinaryReader object.
   */
  //=================================================
  public MFLBinaryReader() {}
  // public MFLBinaryReader()
  //=================================================

  /**
   * Parse binary data using an MFL compiled from a string.
   * @param mflSource input source for compiling an MFLRoot
   * @param rootElementName the name to be assigned to the root element of the XML document
   * @param binSrc an InputStream containing the binary data to be parsed
   * @param dtdName (optional) name of external DTD to be attached to the created XML sub-tree
   * @param publicId      not used; the DOCTYPE statement is created without a public ID.
   * @param schemaLoc     If this value is specified, then an "xsi:noNamespaceSchemaLocation"
   *                      attribute is added to the root element of the output with the value
   *                      given by schemaLoc.
   * @param trace         a debug stream to be used by the parser (optional)
   * @return an XML document with all data successfully parsed from the input
   *         data stream mapped to its corresponding data fields.
   * @throws ParseException if parsing fails.
   * @throws MFLException if compilation of input MFL fails
   */
  //=================================================
  public Document read(InputSource mflSource, String rootElementName,
    InputStream binSrc, String dtdName, String publicId,
    String schemaLoc, PrintWriter trace)
    throws ParseException, com.bea.wlxt.mfl.MFLException {
    // This instance holds per-message state, so one instance parses one message at a time.
    targetFields = new HashMap();
    return read(MFLParser.parse(mflSource, rootElementName), binSrc, dtdName, publicId, schemaLoc, trace);
  }
  // public Document read()
  //=================================================

  /**
   * Parse binary data.
   * @param mflObject the compiled MFLRoot used to parse the data
   * @param binSrc an InputStream containing the binary data to be parsed
   * @param dtdName (optional) name of external DTD to be attached to the created XML sub-tree
   * @param publicId      not used; the DOCTYPE statement is created without a public ID.
   * @param schemaLoc     If this value is specified, then an "xsi:noNamespaceSchemaLocation"
   *                      attribute is added to the root element of the output with the value
   *                      given by schemaLoc.
   * @param trace a debug stream to be used by the parser (optional)
   * @return an XML document with all data successfully parsed from the input
   *         data stream mapped to its corresponding data fields.
   * @throws ParseException if parsing fails.
   */
  //=================================================
  public Document read(MFLRoot mflObject, InputStream binSrc,
    String dtdName, String publicId, String schemaLoc, PrintWriter trace)
    throws ParseException, com.bea.wlxt.mfl.MFLException {
    // The lookup table is rebuilt for each message, so field values from an earlier read never
    // resolve references in this one.
    targetFields = new HashMap();

    MarkedInputStream msgSrc = null;

    // wrap a MarkedInputStream around the data stream
    if (binSrc instanceof MarkedInputStream) {
      msgSrc = (MarkedInputStream)binSrc;
    } else {
      try {
        msgSrc = new MarkedInputStream(binSrc);
      } catch (IOException ioEx) {
        // Failing to wrap the stream is reported as a ParseException against the root message
        // format.
        throw new ParseException(mflObject.getMessageFormat(),
                                           "Unable to read binary data stream", ioEx);
      }
    }

    return readMsg(msgSrc, mflObject.getMessageFormat(), dtdName, publicId, schemaLoc, trace);
  }
  // public Document read()
  //=================================================

  /**
   * Parse data using the specified message.
   * @param msgSrc the input MarkedInputStream containing the binary data to be parsed
   * @param msgRef the compiled MFLMessage used to parse the data
   * @param dtdName (optional) name of external DTD to be attached to the created XML sub-tree
   * @param publicId      not used; the DOCTYPE statement is created without a public ID.
   * @param schemaLoc     If this value is specified, then an "xsi:noNamespaceSchemaLocation"
   *                      attribute is added to the root element of the output with the value
   *                      given by schemaLoc.
   * @param trace a debug stream to be used by the parser (optional)
   * @return an XML document with all data successfully parsed from the input
   *         data stream mapped to its corresponding data fields.
   * @throws ParseException if parsing fails.
   */
  //=================================================
  private Document readMsg
   (MarkedInputStream msgSrc, MFLMessage msgRef,
    String dtdName, String publicId, String schemaLoc, PrintWriter trace)
    throws ParseException {
    Document doc = null;
    // A DOCTYPE is added only when dtdName is given; publicId is never used.
    if (null != dtdName) {
      DocumentType dt =
        (new org.apache.xerces.dom.DocumentImpl()).createDocumentType
          (msgRef.getName(), null, dtdName);
      doc = new DocumentImpl(dt);
    } else {
      doc = new DocumentImpl();
    }

    try {
      // read data to fill document
      readSingleDataInstance(msgSrc, msgRef, doc, doc, trace, 0);

      // if any data remains, throw an exception
      if (msgSrc.available() > 0) {
        throw new ParseException(msgRef,
                                           (msgSrc.available()) + " bytes remain after parsing",
                                           msgSrc.getPosition(), msgSrc.getPrevPosition());
      }
    } catch (NoDataException noDataEx) {
      throw new ParseException(msgRef, noDataEx,
                                         msgSrc.getPosition(), msgSrc.getPrevPosition());
    }

    // Both the xmlns:xsi declaration and the noNamespaceSchemaLocation attribute are added, so the
    // prefix resolves in the output.
    if (null != schemaLoc) {
      Element docElem = doc.getDocumentElement();
      Attr xsiNSAttr = doc.createAttribute("xmlns:xsi");
      xsiNSAttr.setValue("http://www.w3.org/1999/XMLSchema-instance");
      docElem.setAttributeNode(xsiNSAttr);

      Attr xsiNoNSSchemeLocationAttr =
        doc.createAttributeNS
          ("http://www.w3.org/1999/XMLSchema-instance",
           "xsi:noNamespaceSchemaLocation");
      xsiNoNSSchemeLocationAttr.setValue(schemaLoc);
      docElem.setAttributeNode(xsiNoNSSchemeLocationAttr);
    }

    if (null != trace) {
      trace.println("Message " + msgRef.getName() + " was successfully parsed.");
      trace.flush();
    }

    return doc;
  }
  // private Document readMsg()
  //=================================================

  /**
   * Support for reading data described by a RepeatingNode
   * @param msgSrc input data
   * @param msgStruct the struct currently being parsed
   * @param cursor cursor into document being read
   * @param doc the document being read
   * @param trace debug output (optional)
   * @param indentLevel number of spaces to insert for pretty process reporting
   * @exception ParseException for unexpected conditions
   * @exception NoDataException for required data not found
   */
  //=================================================
  private MFLDelim readRepeatingData
   (MarkedInputStream msgSrc, RepeatingNode msgStruct, Node cursor,
    Document doc, PrintWriter trace, int indentLevel)
    throws NoDataException, ParseException {
    MFLDelim rc = null;

    if (msgStruct.isRepeating()) {
      // A fixed count or count field takes priority over a repeat delimiter. A repeating node that
      // has none of count, field, delimiter or unbounded reads nothing and returns null.
      if (msgStruct.hasRepeatCount() || msgStruct.hasRepeatField()) {
        rc = readRepeatingData_RepeatCount(msgSrc, msgStruct, cursor, doc, trace, indentLevel);
      } else if (msgStruct.hasRepeatDelim()) {
        rc = readRepeatingData_RepeatDelim(msgSrc, msgStruct, cursor, doc, trace, indentLevel);
      } else if (msgStruct.isRepeatUnbounded()) {
        rc = readRepeatingData_RepeatUnbounded(msgSrc, msgStruct, cursor, doc, trace, indentLevel);
      }
    } else {
      rc = readRepeatingData_NoRepeat(msgSrc, msgStruct, cursor, doc, trace, indentLevel);
    }
    if (null != trace) {
        indent(trace, indentLevel);
        trace.println(msgStruct.getDisplayElementName()+" "+msgStruct.getName()+" successfully parsed");
    }
    return rc;
  }
  // private MFLDelim readRepeatingData()
  //=================================================

  /**
   * Support for reading data described by a RepeatingNode, with a fixed number of elements.
   * @param msgSrc input data
   * @param msgStruct the struct currently being parsed
   * @param cursor cursor into document being read
   * @param doc the document being read
   * @param trace debug output (optional)
   * @param indentLevel number of spaces to insert for pretty process reporting
   * @return delim information if found in the current message
   * @exception ParseException for unexpected conditions
   * @exception NoDataException for required data not found
   */
  //=================================================
  private MFLDelim readRepeatingData_RepeatCount
     (MarkedInputStream msgSrc, RepeatingNode msgStruct,
      Node cursor, Document doc, PrintWriter trace, int indentLevel)
     throws NoDataException, ParseException {
     MFLDelim rc = null;
     int repeatCount = 0;

     // The count comes either from the definition or from the text of a field read earlier into
     // targetFields. That field must therefore precede this node in the data.
     if (msgStruct.hasRepeatCount()) {
       repeatCount = msgStruct.getRepeatCount();
     } else {
       // does repeatCount come from an individual field?
       if (msgStruct.hasRepeatField()) {
         repeatCount = getRepeatFieldValue(msgStruct);
         // A value of -1 means the count field has not been read yet; a negative value stored in
         // the field is rejected earlier in getRepeatFieldValue.
         if (repeatCount < 0) {
           throw new ParseException((MFLChildNode)msgStruct,
             "Unable to locate repeat field " +
             msgStruct.getRepeatField() + " in data.",
             msgSrc.getPosition(), msgSrc.getPrevPosition());
         }
       }

       if (null != trace) {
         indent(trace, indentLevel);
         trace.println(msgStruct.getDisplayElementName()+" "+
                       msgStruct.getName()+" repeat count="+repeatCount);
       }
     }
     for (int ii = 0; ii < repeatCount; ii++) {
       try {
         if (null != trace) {
           indent(trace, indentLevel+1);
           trace.println("Parsing "+getInstanceCount(ii)+" instance of "+
                         msgStruct.getDisplayElementName()+" "+
                         msgStruct.getName() + " at offset "+msgSrc.getPosition());
         }
         rc = readSingleDataInstance(msgSrc, (MFLChildNode)msgStruct, cursor, doc,
                                    trace, indentLevel+2);
         // Every one of the counted instances must be read in full, so a shared delimiter
         // surfacing partway through the count is an error.
         if ((null != rc) && (ii < repeatCount - 1)) {
           throw new ParseException((MFLChildNode)msgStruct,
             "Encountered shared delimiter ["+rc.getDelim()+"] "+
             "on repeat "+ii+" of "+repeatCount,
              msgSrc.getPosition(), msgSrc.getPrevPosition());
         }
         if (null != trace) {
           indent(trace, indentLevel+1);
           trace.println("Parsed "+getInstanceCount(ii)+" instance of "+
                         msgStruct.getDisplayElementName()+" "+
                         msgStruct.getName());
         }
       } catch (NoDataException noData) {
         throw new ParseException((MFLChildNode)msgStruct,
           "Unable to read "+getInstanceCount(ii)+" instance of "+
           msgStruct.getName(), noData,
           msgSrc.getPosition(), msgSrc.getPrevPosition());
       }
     }
     return rc;
  }
  // private MFLDelim readRepeatingData_RepeatCount()
  //=================================================

  /**
   * Support for reading data described by a RepeatingNode
   * with no repeat delimiter and no repeat count.
   * @param msgSrc input data
   * @param msgStruct the struct currently being parsed
   * @param cursor cursor into document being read
   * @param doc the document being read
   * @param trace debug output (optional)
   * @param indentLevel number of spaces to insert for pretty process reporting
   * @exception ParseException for unexpected conditions
   * @exception NoDataException for required data not found
   */
  //=================================================
  private MFLDelim readRepeatingData_RepeatUnbounded
     (MarkedInputStream msgSrc, RepeatingNode msgStruct,
      Node cursor, Document doc, PrintWriter trace, int indentLevel)
     throws NoDataException, ParseException {
    MFLDelim rc = null;
    boolean eof = false;
    int repeatCount = 0;

    if (null != trace) {
      indent(trace, indentLevel);
      trace.println(msgStruct.getDisplayElementName()+" "+
                    msgStruct.getName()+" repeat unbounded");
    }

    while (!eof) {
      // Each iteration sets its own mark. A failed instance rewinds only its own partly read
      // bytes, and instances already parsed stay consumed.
      msgSrc.mark();

      boolean savedOptional = msgStruct.isOptional();
      int startOffset = msgSrc.getPosition();
      try {
        if (null != trace) {
          indent(trace, indentLevel+1);
          trace.println("Parsing "+getInstanceCount(repeatCount)+" instance of "+
                         msgStruct.getDisplayElementName()+" "+
                         msgStruct.getName() + " at offset "+msgSrc.getPosition());
        }
        rc = readSingleDataInstance(msgSrc, (MFLChildNode)msgStruct, cursor, doc,
                                    trace, indentLevel+2);

        if (null != rc) {
          eof = true;
          if (msgStruct instanceof AbstractMFLNode) {
            AbstractMFLNode msgNode = (AbstractMFLNode)msgStruct;
            if (null != trace) {
              showDelimDebug(trace, indentLevel, msgNode, rc);
            }
            rc = checkMsgDelim(msgNode, rc, msgSrc);
          }
        }
        if (null != trace) {
          indent(trace, indentLevel+1);
          trace.println("Parsed "+getInstanceCount(repeatCount)+" instance of "+
                         msgStruct.getDisplayElementName()+" "+
                         msgStruct.getName());
        }
        // if there's no data found for this iteration of the loop,
        // we must be at the end of the data
        if (startOffset == msgSrc.getPosition()) {
          throw new NoDataException((MFLChildNode)msgStruct,
                      "No data parsed for unbounded loop");
        } else {
          msgSrc.unmark();
          repeatCount++;
        }
      } catch (NoDataException noDataEx) {
        try {
          msgSrc.reset();
          if (null != trace) {
            showResetDebug(trace, (MFLChildNode)msgStruct, msgSrc, indentLevel);
          }
        } catch (IOException ioEx) {
          throw new ParseException((MFLChildNode)msgStruct, ioEx,
                            msgSrc.getPosition(), msgSrc.getPrevPosition());
        }
        eof = true;
      } finally {
        // The optional flag is restored after every iteration, on success and failure alike, in
        // case the nested parse changed it.
        msgStruct.setOptional(savedOptional);
      }
    }
    // Reaching the end with zero instances is an error only for a required node; an optional node
    // may have an empty list.
    if ((repeatCount < 1) && (!msgStruct.isOptional())) {
      throw new NoDataException((MFLChildNode)msgStruct,
                                "Required unbounded repeating group not "+
                                "found in data");
    }
    return rc;
  }
  // private MFLDelim readRepeatingData_RepeatUnbounded()
  //=================================================

  /**
   * Support for reading data described by a RepeatingNode
   * @param msgSrc input data
   * @param msgStruct the struct currently being parsed
   * @param cursor cursor into document being read
   * @param doc the document being read
   * @param trace debug output (optional)
   * @param indentLevel number of spaces to insert for pretty process reporting
   * @return delim information if found in the current message
   * @exception ParseException for unexpected conditions
   * @exception NoDataException for required data not found
   */
  //=================================================
  private MFLDelim readRepeatingData_RepeatDelim
   (MarkedInputStream msgSrc, RepeatingNode msgStruct,
    Node cursor, Document doc, PrintWriter trace, int indentLevel)
    throws NoDataException, ParseException {
    MFLDelim rc = null;
    boolean eof = false;
    int repeatCount = 0;

    if (null != trace) {
      indent(trace, indentLevel);
      trace.println(msgStruct.getDisplayElementName()+" "+
                    msgStruct.getName()+" "+
                    "repeat until delim=["+msgStruct.getRepeatDelim()+"]");
    }

    // A repeat delimiter found before any instance means an empty list; the delimiter is consumed
    // and the loop is skipped.
    if (delimPresent(msgSrc, msgStruct)) {
      eof = true;
    }

    // The node is forced to required while looping, so a missing instance raises NoDataException
    // here instead of returning null quietly. The saved flag is restored on both exits.
    boolean savedOptional = msgStruct.isOptional();
    msgStruct.setOptional(false);
    while (!eof) {
      try {
        if (null != trace) {
          indent(trace, indentLevel+1);
          trace.println("Parsing "+getInstanceCount(repeatCount)+" instance of "+
                        msgStruct.getDisplayElementName()+" "+
                        msgStruct.getName()+" at offset "+msgSrc.getPosition());
        }
        rc = readSingleDataInstance(msgSrc, (MFLChildNode)msgStruct, cursor, doc,
                                    trace, indentLevel+2);

        if (null != rc) {
          if (msgStruct instanceof AbstractMFLNode) {
            AbstractMFLNode msgNode = (AbstractMFLNode)msgStruct;
            if (null != trace) {
              showDelimDebug(trace, indentLevel, msgNode, rc);
            }
            eof = true;
            rc = checkMsgDelim(msgNode, rc, msgSrc);
          }
        }
        // The list ends either when an instance reports a shared delimiter or when the repeat
        // delimiter is consumed right after an instance.
        if ((null != rc) || delimPresent(msgSrc, msgStruct)) {
          eof = true;
        }
        if (null != trace) {
          indent(trace, indentLevel+1);
          trace.println("Parsed "+getInstanceCount(repeatCount)+" instance of "+
                        msgStruct.getDisplayElementName()+" "+
                        msgStruct.getName());
        }

      } catch (NoDataException noDataEx) {
        // The optional flag must be restored before throwing, because the final restore below is
        // skipped on this path.
        msgStruct.setOptional(savedOptional);
        throw new ParseException((MFLChildNode)msgStruct, noDataEx,
                           msgSrc.getPosition(), msgSrc.getPrevPosition());
      }
      repeatCount++;
    }
    msgStruct.setOptional(savedOptional);

    // if no data was found and the parent does not allow
    // an empty set, throw an exception
    if ((repeatCount < 1) && (!msgStruct.isOptional())) {
      throw new NoDataException((MFLChildNode)msgStruct,
                                "Required repeating group not "+
                                "found in data");
    }

    return rc;
  }
  // private MFLDelim readRepeatingData_RepeatDelim()
  //=================================================

  /**
   * Support for reading data described by a RepeatingNode
   * with no repeat delimiter and no repeat count.
   * @param msgSrc input data
   * @param msgStruct the struct currently being parsed
   * @param cursor cursor into document being read
   * @param doc the document being read
   * @param trace debug output (optional)
   * @param indentLevel number of spaces to insert for pretty process reporting
   * @exception ParseException for unexpected conditions
   * @exception NoDataException for required data not found
   */
  //=================================================
  private MFLDelim readRepeatingData_NoRepeat
     (MarkedInputStream msgSrc, RepeatingNode msgStruct,
      Node cursor, Document doc, PrintWriter trace, int indentLevel)
     throws NoDataException, ParseException {
    MFLDelim rc = null;

    try {
      if (null != trace) {
        indent(trace, indentLevel);
        trace.println("Parsing "+msgStruct.getDisplayElementName()+" "+
                       msgStruct.getName() + " at offset "+msgSrc.getPosition());
      }
      msgSrc.mark();
      rc = readSingleDataInstance(msgSrc, (MFLChildNode)msgStruct, cursor, doc,
                                  trace, indentLevel+1);

      // A shared delimiter from the single instance is filtered here exactly as for repeating
      // instances.
      if (null != rc) {
        if (msgStruct instanceof AbstractMFLNode) {
          AbstractMFLNode msgNode = (AbstractMFLNode)msgStruct;
          if (null != trace) {
            showDelimDebug(trace, indentLevel, msgNode, rc);
          }
          rc = checkMsgDelim(msgNode, rc, msgSrc);
        }
      }
      msgSrc.unmark();
    } catch (NoDataException noDataEx) {
      // Only an optional node rewinds and reports absence; a required one rethrows with its mark
      // released.
      if (!msgStruct.isOptional()) {
        msgSrc.unmark();
        throw noDataEx;
      }
      try {
        msgSrc.reset();
        if (null != trace) {
          showResetDebug(trace, (MFLChildNode)msgStruct, msgSrc, indentLevel);
        }
      } catch (IOException ioEx) {
        throw new ParseException((MFLChildNode)msgStruct, ioEx,
                          msgSrc.getPosition(), msgSrc.getPrevPosition());
      }
    }
    return rc;
  }
  // private MFLDelim readRepeatingData_NoRepeat()
  //=================================================

  /**
   * Parse a single data instance of a MFLChild
   * @param msgSrc the data being parsed
   * @param msgStruct the mfl definition describing the data in the current struct
   * @param parentNode the current document node corresponding to the context for the data
   * @param doc the document for which we are reading data
   * @param trace an optional debug stream
   * @param indentLevel number of spaces to insert for pretty process reporting
   * @return returns any shared delimiters encountered during parsing
   * @throws ParseException if parsing fails.
   * @throws NoDataException if required data is not found
   */
  //=================================================
  protected MFLDelim readSingleDataInstance
    (MarkedInputStream msgSrc, MFLChildNode msgStruct, Node parentNode,
     Document doc, PrintWriter trace, int indentLevel)
    throws ParseException, NoDataException {
    MFLDelim rc = null;

    // A node that is neither a field nor a message reads nothing and returns null.
    if (msgStruct.isFieldType()) {
      rc = readSingleField(msgSrc, (AbstractMFLField)msgStruct, parentNode,
                           doc, trace, indentLevel);
    } else if (msgStruct.isMessageType()) {
      AbstractMFLMessage msgNode = (AbstractMFLMessage)msgStruct;
      rc = readSingleStruct(msgSrc, msgNode, parentNode, doc, trace, indentLevel);
      if (null != trace) {
        showDelimDebug(trace, indentLevel, msgNode, rc);
      }
      rc = checkMsgDelim(msgNode, rc, msgSrc);
    }
    return rc;
  }
  // protected MFLDelim readSingleDataInstance()
  //=================================================

  /**
   * Support for reading a single child of a parent message
   * @param msgSrc input data
   * @param msgStruct the struct currently being parsed
   * @param parentNode cursor into document being read
   * @param doc the document being read
   * @param trace debug output
   * @param indentLevel number of spaces to insert for pretty process reporting
   * @return delim information for the first member of the struct
   * @exception ParseException for unexpected conditions
   * @exception NoDataException for required data not found
   */
  //=================================================
  private MFLDelim readSingleStruct
     (MarkedInputStream msgSrc, AbstractMFLMessage msgStruct, Node parentNode,
      Document doc, PrintWriter trace, int indentLevel)
     throws ParseException, NoDataException {
    MFLDelim rc = null;

    // tag field present...
    if (msgStruct.hasTagField()) {
      try {
        MFLTagField tagField = msgStruct.getTagField();

        msgSrc.mark();
        String data = tagField.readTag(msgSrc);

        if (!tagField.getValue().equals(data)) {
          try {
            msgSrc.reset();
          } catch (IOException ioEx) {}
          if (null != trace) {
            showResetDebug(trace, msgStruct, msgSrc, indentLevel);
          }
          // A mismatched tag on an unbounded node returns null without consuming anything. The
          // unbounded loop then sees no progress and ends the list.
          if (msgStruct.isOptional()) {
            // tag is not present, but optional, so no real error
            return null;
          } else if (msgStruct.isRepeatUnbounded()) {
            // we'll allow the error for the time being as we might have reached
            // the end of the list
            return null;
          } else {
            // tag is not present and not optional
            throw new ParseException(msgStruct, "Tag value ["+data+"] "+
                             "doesn't match required tag "+
                             "["+tagField.getValue()+"]");
          }
        }
      } catch (BintypeException btEx) {
        try {
          msgSrc.reset();
          if (null != trace) {
            showResetDebug(trace, msgStruct, msgSrc, indentLevel);
          }
          if (msgStruct.isOptional()) {
            return null;
          }
        } catch (IOException ioEx) {}
        throw new NoDataException(msgStruct, btEx);
      }
      msgSrc.unmark();
    }

    // we've now established that this is not a tagged
    // struct or we've determined the type of the struct.
    // now time to see what kind of struct we have...
    if (msgStruct.isAlternative()) {
      rc = readAlternativeStruct(msgSrc, msgStruct, parentNode, doc, trace, indentLevel);
    } else {
      rc = readSimpleStruct(msgSrc, msgStruct, parentNode, doc, trace, indentLevel);
    }
    if (null != trace) {
      showDelimDebug(trace, indentLevel, msgStruct, rc);
    }
    // The delimiter goes through the shared-delimiter filter so only one meant for an ancestor
    // propagates.
    return checkMsgDelim(msgStruct, rc, msgSrc);
  }
  // private MFLDelim readSingleStruct()
  //=================================================

  /**
   * Support for reading a single Alternative struct.
   * @param msgSrc input data
   * @param msgStruct the struct currently being parsed
   * @param nodeCursor cursor into document being read
   * @param doc the document being read
   * @param trace debug output
   * @param indentLevel number of spaces to insert for pretty process reporting
   * @return delim information for the first member of the struct
   * @exception ParseException for unexpected conditions
   * @exception NoDataException for required data not found
   */
  //=================================================
  private MFLDelim readAlternativeStruct
     (MarkedInputStream msgSrc, AbstractMFLMessage msgStruct, Node nodeCursor,
      Document doc, PrintWriter trace, int indentLevel)
     throws ParseException, NoDataException {
    Element cursor = doc.createElement(msgStruct.getName());
    MFLDelim rc = null;
    Object target = null;

    // The struct's delimiter may come from the text of an earlier field, which is looked up before
    // checking for it.
    if (msgStruct.hasDelimRef()) {
      msgStruct.setDelimRefValue((String)targetFields.get(msgStruct.getDelimRef()));
    }
    // The struct's own delimiter appearing before any child means the struct is absent; that is an
    // error unless the struct is optional.
    rc = checkForDelim(msgSrc, msgStruct);
    if (null != rc) {
      if (null != trace) {
        showDelimDebug(trace, indentLevel, msgStruct, rc);
      }
      rc = checkMsgDelim(msgStruct, rc, msgSrc);
      if (!msgStruct.isOptional()) {
        throw new NoDataException(msgStruct,
          msgStruct.getElementName()+" "+msgStruct.getName()+" "+
          "not present, "+
          " delimiter "+msgStruct.getDelim()+" found before children."+
          msgStruct);
      }
      return rc;
    }

    boolean done = false;

    /*
     * For each alternative, mark the current position and read as many elements
     * as there are data for in the stream.  If we hit the end of the data, we
     * should reset to the current position and move to the next alternative.
     * The first alternative that consumes data ends the search.
     */
    Iterator iter = msgStruct.getChildIterator();
    while ((!done) && (iter.hasNext())) {
      MFLChildNode childNode = (MFLChildNode)iter.next();
      // Only RepeatingNode children are tried as alternatives. A child that cannot repeat reads
      // nothing, so it always fails the progress check below.
      if (!(childNode instanceof RepeatingNode)) {
        continue;
      }

      msgSrc.mark();
      int startOffset = msgSrc.getPosition();
      try {
        childNode.setAlternateParent(msgStruct);
        if (null != trace) {
          indent(trace, indentLevel);
          trace.println("Trying alternative "+childNode.getName());
        }
        if (childNode.canRepeat()) {
          rc = readRepeatingData(msgSrc, (RepeatingNode)childNode,
                                 cursor, doc, trace, indentLevel);
        }
        // An alternative that consumes no bytes is treated as not matching, and the search moves
        // on to the next child.
        if (startOffset == msgSrc.getPosition()) {
          if (msgStruct.hasDelimRef()) {
            msgStruct.setDelimRefValue(null);
          }
          throw new NoDataException(childNode, "Alternative child not present");
        } else {
          if (null != trace) {
            indent(trace, indentLevel);
            trace.println("Parse successful for alternative "+childNode.getName());
          }
          done = true;
          msgSrc.unmark();
        }
      } catch (NestedException nestEx) {
        if (null != trace) {
          indent(trace, indentLevel);
          trace.println("Unable to match alternative "+childNode.getName()+
                        " - trying next alternative.");
        }
        try {
          msgSrc.reset();
          if (null != trace) {
            showResetDebug(trace, msgStruct, msgSrc, indentLevel);
          }
        } catch (IOException ioEx) {
          if (msgStruct.hasDelimRef()) {
            msgStruct.setDelimRefValue(null);
          }
          throw new ParseException(msgStruct, ioEx,
                                   msgSrc.getPosition(), msgSrc.getPrevPosition());
        }
      } finally {
        // The alternate-parent link is cleared whether the alternative matched or failed.
        childNode.setAlternateParent(null);
      }
    }

    // The delimRef value is cleared on every exit path, including the exceptions below.
    if (!done) {
      if (msgStruct.hasDelimRef()) {
        msgStruct.setDelimRefValue(null);
      }
      throw new NoDataException(msgStruct, "ERROR: No matching alternative "+
                               "found for data.");
    }

    // we might also have a delimiter for the struct itself.
    // if we do, look for it.
    if (null == rc) {
      // When no child reported a delimiter, a struct that declares one must end with it.
      if (msgStruct.hasDelim()) {
        rc = checkForDelim(msgSrc, msgStruct);
        if (null == rc) {
          if (msgStruct.hasDelimRef()) {
            msgStruct.setDelimRefValue(null);
          }
          throw new NoDataException(msgStruct,
            "Structure delimiter "+
            msgStruct.getDelim()+" not found.");
        }
      }
    }

    // we know there's data in this struct
    nodeCursor.appendChild(cursor);

    if (null != rc) {
      if (null != trace) {
        showDelimDebug(trace, indentLevel, msgStruct, rc);
      }
      // This applies the same shared-delimiter resolution as checkMsgDelim: non-shared delimiters
      // are dropped and the struct's own shared delimiter is absorbed.
      if (!rc.isSharedDelim()) {
        rc = null;
      } else {
        // the struct is terminated by a delim shared with this alternative.
        String delim = msgStruct.getDelim();
        if (AbstractMFLMessage.isEscaped(delim)) {
          try {
            delim = AbstractMFLMessage.unescapeLiteral(delim);
          } catch (MFLException eofEx) {
            throw new ParseException(msgStruct, eofEx,
                                     msgSrc.getPosition(), msgSrc.getPrevPosition());
          }
        }
        if (msgStruct.isSharedDelim() && rc.equals(delim)) {
          rc = null;
        }
      }
    }
    if (msgStruct.hasDelimRef()) {
      msgStruct.setDelimRefValue(null);
    }
    return rc;
  }
  // private MFLDelim readAlternativeStruct()
  //=================================================

  /**
   * Support for reading a single Simple struct.
   * @param msgSrc input data
   * @param msgStruct the struct currently being parsed
   * @param nodeCursor cursor into document being read
   * @param doc the document being read
   * @param trace debug output
   * @param indentLevel number of spaces to insert for pretty process reporting
   * @return delim information for the first member of the struct
   * @exception ParseException for unexpected conditions
   * @exception NoDataException for required data not found
   */
  //=================================================
  private MFLDelim readSimpleStruct
     (MarkedInputStream msgSrc, AbstractMFLMessage msgStruct, Node nodeCursor,
      Document doc, PrintWriter trace, int indentLevel)
     throws ParseException, NoDataException {
    MFLDelim rc = null;
    boolean done = false;

    // A single mark covers the whole group, so an optional group that fails can be rewound in one
    // step.
    msgSrc.mark();

    // we don't know whether this parse will be successful until we get through
    // the entire group.  we'll delay appending this group to the parent until
    // we know if we have any data
    Element cursor = doc.createElement(msgStruct.getName());
    boolean foundData = false;

    MFLChildNode childNode = null;

    if (msgStruct.hasDelimRef()) {
      msgStruct.setDelimRefValue((String)targetFields.get(msgStruct.getDelimRef()));
    }
    try {
      // if the delimiter for this group is present, we may not have
      // reached the end of the group but the end of the data
      Iterator iter = msgStruct.getChildIterator();
      while ((!done) && (iter.hasNext())) {
        childNode = (MFLChildNode)iter.next();
        childNode.setAlternateParent(msgStruct);
        // The struct delimiter is checked before each child, so an early delimiter ends the group
        // with the remaining children absent.
        if ((rc = checkForDelim(msgSrc, msgStruct)) != null) {
          if (null != trace) {
            showDelimDebug(trace, indentLevel, msgStruct, rc);
          }
          done = true;
          boolean isFiller = false;

          if (childNode instanceof AbstractMFLField) {
            AbstractMFLField field = (AbstractMFLField)childNode;
            isFiller = field.isFiller();
          }
          // A delimiter found in place of a filler is accepted. Otherwise a required struct fails
          // if any required child is still outstanding from this one onward.
          if (!isFiller) {
            if (!msgStruct.isOptional()) {
              // see if the child might be the optional element
              MFLChildNode requiredChild = msgStruct.findRequiredChild(childNode, true);
              if (null != requiredChild) {
                throw new NoDataException(msgStruct,
                  "Delimiter ["+rc.getClrTxtDelim()+"] found before required "+
                  requiredChild.getElementName()+" "+requiredChild.getName());
              }
            }
            rc = checkMsgDelim(msgStruct, rc, msgSrc);
          }
        } else {
          if (childNode.canRepeat()) {
            RepeatingNode repNode = (RepeatingNode)childNode;
            int startOffset = msgSrc.getPosition();
            rc = readRepeatingData(msgSrc, repNode, cursor, doc, trace, indentLevel);
            // Progress is measured in bytes, so a child that only defaulted or was skipped does
            // not count as data.
            if (msgSrc.getPosition() > startOffset) {
              foundData = true;
            }
            // we must not parse a delim from the middle of a struct
            if (null != rc) {
              // we might also be at the end of an Alternative struct
              // if that's the case and we're optional, we should continue

              // we must not parse a delim from the middle of a struct unless
              // this is an optional struct
              if (!msgStruct.isOptional()) {
                // see if the child might be the optional element
                MFLChildNode requiredChild = msgStruct.findRequiredChild(childNode, false);
                if (null != requiredChild) {
                  throw new NoDataException(msgStruct,
                    "Delimiter ["+rc.getClrTxtDelim()+"] found before required "+
                    requiredChild.getElementName()+" "+requiredChild.getName());
                }
              }
              done = true;
              if (null != trace) {
                showDelimDebug(trace, indentLevel, msgStruct, rc);
              }
              rc = checkMsgDelim(msgStruct, rc, msgSrc);
            }
          }
          childNode.setAlternateParent(null);
          if (null != rc) {
            done = true;
            rc = checkMsgDelim(msgStruct, rc, msgSrc);
          }
        }
      }
      // When every child was read without a delimiter, a struct that declares a delimiter must end
      // with it.
      if (!done) {
        rc = checkForDelim(msgSrc, msgStruct);
        if (null == rc) {
          if (msgStruct.hasDelim()) {
            throw new NoDataException(msgStruct, "Structure delimiter ["+
                                     msgStruct.getDelim()+"] not found.");
          }
        } else {
          if (null != trace) {
            showDelimDebug(trace, indentLevel, msgStruct, rc);
          }
          rc = checkMsgDelim(msgStruct, rc, msgSrc);
        }
      }
    } catch (NoDataException noDataEx) {
      // if the struct is an alternative,
      // we should bubble this exception back up the chain
      if (msgStruct.isAlternative()) {
        msgSrc.unmark();
        if (msgStruct.hasDelimRef()) {
          msgStruct.setDelimRefValue(null);
        }
        throw noDataEx;
      }

      // if the struct is optional, reset to the mark and
      // continue to the next element
      if (!msgStruct.isOptional()) {
        msgSrc.unmark();
        throw noDataEx;
      }
      try {
        msgSrc.reset();
        if (null != trace) {
          showResetDebug(trace, msgStruct, msgSrc, indentLevel);
        }
      } catch (IOException ioEx) {
        throw new ParseException(msgStruct, ioEx,
                          msgSrc.getPosition(), msgSrc.getPrevPosition());
      }
      return null;
    } finally {
      if (msgStruct.hasDelimRef()) {
        msgStruct.setDelimRefValue(null);
      }
      if (null != childNode) {
        childNode.setAlternateParent(null);
      }
    }

    if (!foundData) {
      // if there were no data, see if all of the children are
      // optional.  if they are, the struct is OK.  if they
      // are not, reset to the beginning and keep looking.
      if (!msgStruct.allChildrenOptional()) {
        if (msgStruct.isOptional()) {
          try {
            if (!done) {
              msgSrc.reset();
            }
            if (null != trace) {
              showResetDebug(trace, msgStruct, msgSrc, indentLevel);
            }
          } catch (IOException ioEx) {
            throw new ParseException(msgStruct, ioEx,
                              msgSrc.getPosition(), msgSrc.getPrevPosition());
          }
          return null;
        }
        msgSrc.unmark();
        throw new NoDataException(msgStruct,
          "Struct "+msgStruct.getName()+" not present.");
      }
    }
    msgSrc.unmark();


    // The root element is always attached, even when empty, so the document has a root element.
    if (foundData || msgStruct.isMFLRoot()) {
      nodeCursor.appendChild(cursor);
    }

    return rc;
  }
  // private MFLDelim readSimpleStruct()
  //=================================================

  /**
   * Support for reading data into a single document node
   * @param msgSrc input data
   * @param fieldNode the current field being parsed
   * @param parentNode the document node in which we'll store the field value
   * @param doc the document being read
   * @param trace debug output (optional)
   * @param indentLevel number of spaces to insert for pretty process reporting
   * @return any parsed shared delimiters
   * @exception ParseException for unexpected conditions
   * @exception NoDataException for required data not found
   */
  //=================================================
  private MFLDelim readSingleField(MarkedInputStream msgSrc,
    AbstractMFLField fieldNode, Node parentNode, Document doc, PrintWriter trace, int indentLevel)
    throws ParseException, NoDataException {
    MFLDelim rc = null;
    Object target = null;
    String rawData = null;

    msgSrc.mark();
    try {
      int startOffset = msgSrc.getPosition();

      if (fieldNode.hasDelimRef()) {
        fieldNode.setDelimRefValue((String)targetFields.get(fieldNode.getDelimRef()));
      }
      // The field's bytes are consumed from the mark. Any BintypeException rewinds to that mark,
      // so a missing field never swallows data.
      rawData = fieldNode.read(msgSrc);
      // The raw text is recorded under the field name before the field is used, so later repeat
      // counts, valueRefs and delimRefs can look it up. Only fields read earlier in the stream are
      // visible.
      if ((fieldNode.isValueRefTarget()) ||
          (fieldNode.isRepFieldTarget())) {
        targetFields.put(fieldNode.getName(), rawData);
      }

      // check for any Field-specific delimiters
      MFLDelimSet delimSet = fieldNode.getDelimSet();
      if (null != delimSet) {
        // there's a delimSet associated with this field,
        // so check to see whether any of the delimiters
        // match.  if there's a match, it is returned
        // by getMatchingDelim
        rc = delimSet.getMatchingDelim();
        if (null != rc) {
          if (null != trace) {
            showDelimDebug(trace, indentLevel, fieldNode, rc);
          }
          // Only a shared delimiter propagates upward; a field's own delimiter ends just this
          // field.
          if (!rc.isSharedDelim()) {
            rc = null;
          }
        }
      }
      if (null != trace) {
        indent(trace, indentLevel);
        trace.println("Field "+fieldNode.getName()+" type "+
                      fieldNode.getType()+" offset "+startOffset+
                      " value=[" + rawData + "]");
      }
      msgSrc.unmark();
    } catch (BintypeException btEx) {

      // if the field is a literal field and it is a target of a valueRef,
      // we need to place the literal value into the lookup table for
      // this literal
      if (fieldNode.isLiteral() && (fieldNode.isValueRefTarget())) {
        targetFields.put(fieldNode.getName(), fieldNode.getValue());
      }

      try {
        msgSrc.reset();
        if (null != trace) {
          showResetDebug(trace, fieldNode, msgSrc, indentLevel);
        }
      } catch (IOException ioEx) {
        throw new ParseException(fieldNode, ioEx,
                                 msgSrc.getPosition(), msgSrc.getPrevPosition());
      }

      // field is not present in data.  see if it is optional,
      // defaulted, or perhaps it is time to bubble the exception
      // up a level.
      if (fieldNode.isOptional()) {
        return null;
      } else if (fieldNode.hasDefaultValue()) {
        rawData = fieldNode.getDefaultValue();
        if (null != trace) {
          indent(trace, indentLevel);
          trace.println("Field "+fieldNode.getName()+" type "+
                         fieldNode.getType()+" defaulted to "+
                         "value=[" + rawData + "]");
        }
      } else {
        throw new NoDataException(btEx);
      }
    } finally {
      // The delimRef value is cleared on every exit, so a later parse never sees a stale delimiter
      // from this field.
      if (fieldNode.hasDelimRef()) {
        fieldNode.setDelimRefValue(null);
      }
    }

    // if there's no value to insert into the document,
    // we'll consider this a successful parse and continue...
    if ((fieldNode.isLiteral() || fieldNode.isFiller()) &&
        (!fieldNode.isLiteral() || !fieldNode.isPassLiteral())) {
      return rc;
    }

    // XML metacharacters in field text become entities only after setEscape(true).
    if (escape) {
      rawData = EntityReplacer.insertEntities(rawData);
    }

    Element fieldElem = doc.createElement(fieldNode.getName());
    fieldElem.appendChild(doc.createTextNode(rawData));
    parentNode.appendChild(fieldElem);
    return rc;
  }
  // private MFLDelim readSingleField()
  //=================================================

  /**
   * Searches for and reads any field or struct delimiter values.
   * the mark and reset methods must be used here
   * since implementations are not required to support
   * the mark and reset methods.  Otherwise, there is no
   * way to keep a byte from being swallowed if it is an
   * unused delimiter.
   * This method uses the next byte of data to match any and all of the delimiters.
   * @param msgSrc the input stream from which to consume input
   * @param msgStruct the struct currently being parsed
   * @return the delimiter found, or null if a delimiter was not found.
   * @throws ParseException if the delimiter cannot be read.
   */
  //=================================================
  protected MFLDelim checkForDelim(MarkedInputStream msgSrc,
      MFLChildNode msgStruct)
    throws ParseException {
    try {
      if (msgStruct instanceof AbstractMFLNode) {
        MFLDelimSet delimSet = ((AbstractMFLNode)msgStruct).calcDelimSet();
        if (delimSet.isEmpty()) {
          return null;
        }

        // Bytes are offered to the delimiter set one at a time from the mark. The loop stops on a
        // match, at end of stream, or once the set reports itself disabled. Only a match leaves
        // the stream advanced: the matched bytes are consumed and every other path rewinds to the
        // mark.
        int v;
        msgSrc.mark();
        do {
          if (delimSet.isDisabled()) {
            break;
          }
          v = msgSrc.read();
          if (v < 0) {
            break;
          } else if (delimSet.matched(new byte[] {(byte)v})) {
            msgSrc.unmark();
            return delimSet.getMatchingDelim();
          }
        } while (v >= 0);
      }
    } catch (Exception e) {
      try {
        msgSrc.reset();
      } catch (IOException ioEx1) {
        throw new ParseException(msgStruct,
                          "Unable to reset input stream", ioEx1,
                          msgSrc.getPosition(), msgSrc.getPrevPosition());
      }
      throw new ParseException(msgStruct,
                        "Error looking for delimiter", e,
                        msgSrc.getPosition(), msgSrc.getPrevPosition());
    }
    try {
      msgSrc.reset();
    } catch (IOException ioEx1) {
      throw new ParseException(msgStruct,
                        "Unable to reset input stream", ioEx1,
                        msgSrc.getPosition(), msgSrc.getPrevPosition());
    }
    return null;  // no delimiter was found
  }
  // protected MFLDelim checkForDelim()
  //=================================================

  /**
   * Searches for and reads the repetition delimiter value.
   * The stream is marked before reading and reset if the
   * delimiter is not found, so that no data is swallowed.
   * @param msgSrc the input stream from which to consume input
   * @param msgStruct the struct currently being parsed
   * @return true if the repeat delimiter was found and consumed, false otherwise.
   * @throws ParseException if the delimiter cannot be read.
   */
  //=================================================
  private boolean delimPresent(MarkedInputStream msgSrc,
      RepeatingNode msgStruct)
    throws ParseException {
    // The delimiter is read as a String field of repDelim.length() characters. It uses the node's
    // codepage or, failing that, the inherited encoding. A match consumes it; otherwise the stream
    // is rewound to the mark.
    boolean foundDelim = false;
    String rcStr = null;
    String repDelim = msgStruct.getRepeatDelim();
    MFLField delimField = new MFLField("String");

    delimField.setLength(repDelim.length());
    delimField.setName("** internal delimiter **");
    delimField.setValue(repDelim);
    delimField.setInternalUseOnly(true);

    String codePage = null;

    codePage = msgStruct.getCodepage();
    if (null == codePage) {
      codePage = ((MFLChildNode)msgStruct).findEncoding();
    }
    delimField.setCodepage(codePage);
    msgSrc.mark();
    String valStr = null;

    try {
      valStr = "";
      valStr = delimField.read(msgSrc);

      String delimStr = "";
      if (delimField.isEscaped()) {
        delimStr = MFLField.unescapeLiteral(delimField.getValue());
      } else {
        delimStr = delimField.getValue();
      }
      if (delimStr.equals(valStr)) {
        foundDelim = true;
      }
    } catch (BintypeException e) {
      foundDelim = false;
    } catch (com.bea.wlxt.mfl.MFLException eofEx) {
      try {
        msgSrc.reset();
      } catch (Exception ex) {;}
      throw new ParseException(delimField, eofEx,
                        msgSrc.getPosition(), msgSrc.getPrevPosition());
    }
    if (foundDelim) {
      msgSrc.unmark();
    } else {
      try {
        msgSrc.reset();
      } catch (IOException ioEx1) {
        throw new ParseException(delimField, ioEx1,
                          msgSrc.getPosition(), msgSrc.getPrevPosition());
      }
    }
    return foundDelim;
  }
  // private boolean delimPresent()
  //=================================================

  /**
   * support for reading int value from Bintype representing
   * a field which determines the repetition count for a
   * MFLNode.
   * @param msgStruct msgStruct to be parsed
   * @return int value of the field represented by msgStruct.getRepeatField()
   * @throws ParseException
   */
  //=================================================
  private int getRepeatFieldValue(RepeatingNode msgStruct)
    throws ParseException {
    Object target = null;
    int repCount = -1;
    String repField = msgStruct.getRepeatField();

    // The result is -1 when the field was never read. For example, a stored "3" gives 3, "-2" is
    // rejected as invalid and "x" is rejected as non-numeric.
    target = targetFields.get(repField);
    String valStr = (String)target;
    try {
      if (null != target) {
        repCount = Integer.parseInt(valStr);
        if (repCount < 0) {
          throw new ParseException((MFLChildNode)msgStruct,
              "repField " + repField +
              " contains invalid value [" + valStr + "]");
        }
      }
    } catch (NumberFormatException nfEx) {
      throw new ParseException((MFLChildNode)msgStruct,
          "repField " + repField +
          " contains non-numeric value [" + valStr + "]");
    }
    return repCount;
  }
  // private int getRepeatFieldValue()
  //=================================================

  /**
   * Look at a delimiter and determine if the delimiter matches the AbstractMFLNode.
   * If it does, return null so that the caller doesn't try to parse any further
   * for this element.
   * @param msgNode message node
   * @param delim delimiter for possible message
   * @return null if the delimiter is not shared or belongs to the node, the delimiter otherwise.
   */
  //=================================================
  protected MFLDelim checkMsgDelim(AbstractMFLNode msgNode,
      MFLDelim delim, MarkedInputStream msgSrc)
    throws ParseException {
    // Only a shared delimiter can leave this method. A non-shared one is always dropped. A shared
    // one is dropped only when this node is itself shared-delimited and the delimiter equals the
    // node's own unescaped delimiter. Any other shared delimiter is returned so an enclosing
    // struct can claim it.
    if (null != delim) {
      if (delim.isSharedDelim()) {
        // the struct is terminated by a delim shared with this alternative.
        String nodeDelim = msgNode.getDelim();
        if (AbstractMFLNode.isEscaped(nodeDelim)) {
          try {
            nodeDelim = AbstractMFLNode.unescapeLiteral(nodeDelim);
          } catch (MFLException eofEx) {
            throw new ParseException(msgNode, eofEx,
                                     msgSrc.getPosition(), msgSrc.getPrevPosition());
          }
        }
        if (msgNode.isSharedDelim() && delim.equals(nodeDelim)) {
          delim = null;
        }
      } else {
        delim = null;
      }
    }
    return delim;
  }
  // protected MFLDelim checkMsgDelim()
  //=================================================

  /**
   * return a string like "1st" or "42nd" for the specified integer...
   * @param count value to be translated into 1st, 2nd, etc.
   * @return String containting count value "nicely" formatted.
   */
  //=================================================
  protected String getInstanceCount(int count) {
    // increment the count cause it's usually zero based.
    String rc = ""+(count + 1);
    // The suffix is taken from the last digit of the 1-based count. For example, count 0 gives
    // "1st", count 21 gives "22nd" and count 102 gives "103rd".
    char last = rc.charAt(rc.length() - 1);
    // 11th, 12th and 13th take "th"
    int lastTwo = (count + 1) % 100;
    // The teens take "th" regardless of their last digit. For example, count 10 gives "11th", and
    // count 111 gives lastTwo 12 and so "112th".
    if (lastTwo >= 11 && lastTwo <= 13) {
      last = '0';
    }
    switch (last) {
      case '1':
        rc += "st";
        break;
      case '2':
        rc += "nd";
        break;
      case '3':
        rc += "rd";
        break;
      default:
        rc += "th";
    }
    return rc;
  }
  // protected String getInstanceCount()
  //=================================================

  /**
   * display indentation
   * @param trace debug stream
   * @param indent indentation amount to be displayed
   */
  //=================================================
  protected void indent(java.io.PrintWriter trace, int indent) {
    if (null == trace) {
      return;
    }
    // Each level prints two spaces; zero or negative levels print nothing.
    while (indent-- > 0) {
      trace.print("  ");
    }
  }
  // protected void indent()
  //=================================================

  /**
   * display debug message
   * @param trace debug stream
   * @param node MFLChild associated with reset
   * @param msgSrc input stream
   * @param indentLevel indentation amount to be displayed
   */
  //=================================================
  protected void showResetDebug(java.io.PrintWriter trace,
    MFLChildNode node, MarkedInputStream msgSrc, int indentLevel) {
    if (null == trace) {
      return;
    }
    indent(trace, indentLevel);
    // The wording depends only on the node's optional flag, not on why the stream was rewound.
    if (node.isOptional()) {
      trace.println(node.getDisplayElementName()+" "+node.getName()+
                    " is optional and is not present.  "+
                    "Stream reset to offset "+msgSrc.getPosition());
    } else {
      trace.println(node.getDisplayElementName()+" "+node.getName()+
                    " is missing.  "+
                    "Stream reset to offset "+msgSrc.getPosition());
    }
  }
  // protected void showResetDebug()
  //=================================================

  private AbstractMFLNode lastDebugDelimNode = null;

  /**
   * display debug message
   * @param trace debug stream
   * @param node MFLChild associated with reset
   * @param delim delim found
   * @param indentLevel indentation amount to be displayed
   */
  //=================================================
  protected void showDelimDebug(java.io.PrintWriter trace,
    int indentLevel, AbstractMFLNode node, MFLDelim delim) {
    if (null == delim) {
      return;
    }

    // kluge to deal with shared delimiters
    if (lastDebugDelimNode == node) {
      return;
    }
    lastDebugDelimNode = node;

    if (null != trace) {
      indent(trace, indentLevel);
      if (delim.isSharedDelim()) {
        trace.println(node.getDisplayElementName()+" "+node.getName()+
                     " Found shared delimiter ["+delim.getClrTxtDelim()+"]");
      } else {
        trace.println(node.getDisplayElementName()+" "+node.getName()+
                     " Found delimiter ["+delim.getClrTxtDelim()+"]");
      }
    }
  }
  // protected void showDelimDebug()
  //=================================================

  /**
   *  @param escapeIn true => escape XML metacharacters
   */
  //=================================================
  public void setEscape(boolean escapeIn) {
    escape = escapeIn;
  }
  // public void setEscape()
  //=================================================

  // values read for fields used by valueRef, repField and delimRef, keyed by field name
  protected Map targetFields = null;
  // true => escape XML metacharacters in field values
  protected boolean escape;
}
// class MFLBinaryReader
//===================================================

package com.bea.wlxt.mfl;

import com.bea.wlxt.DTDResolver.MFLDTDResolver;
import com.bea.wlxt.bintype.BintypeOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;

/**
 * This class parses an MFL XML file into a tree.  The SAX XML parser
 * has built in support for the verifying of the XML files and resolving
 * DTD files.
 */
public class MFLParser implements ContentHandler, ErrorHandler, LexicalHandler {
    /**
     * Construct a MFLParser
     */
    public MFLParser() {
        resolver = new MFLDTDResolver();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating(true);
            factory.setNamespaceAware(true);
            parser = factory.newSAXParser().getXMLReader();
            parser.setEntityResolver(resolver);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        parser.setContentHandler((ContentHandler)this);
        parser.setErrorHandler((ErrorHandler)this);
        try {
            // Without this property, comment, startDTD and endDTD are never called, and comments
            // would not appear in the tree.
            parser.setProperty("http://xml.org/sax/properties/lexical-handler", this);
            parser.setFeature("http://xml.org/sax/features/namespaces", true);
            parser.setFeature("http://xml.org/sax/features/validation", true);
            // With these two features off, the parser does not include external general or
            // parameter entities in the content.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXNotRecognizedException e) {
            e.printStackTrace();
        } catch (SAXNotSupportedException e) {
            e.printStackTrace();
        }
    }
    
    //
    // ErrorHandler interface
    //
    /**
     * Errorhandler implementation.  Not used in this parser.
     */
    public void warning(SAXParseException e) {
    }
    
    /**
     * Errorhandler implementation.
     * @throws org.xml.sax.SAXException on error
     */
    public void error(SAXParseException e) throws SAXException {
        // Validation errors are recoverable by default in SAX. Throwing here stops the parse at
        // the first invalid construct, and only the line and column are reported.
        throw new SAXException("XML parse error at line " + e.getLineNumber() 
                    + " column " + e.getColumnNumber());
    }
    
    /**
     * Errorhandler implementation.
     * @throws org.xml.sax.SAXException on error
     */
    public void fatalError(SAXParseException e) throws SAXException {
        throw new SAXException("XML parse fatal error at line " + e.getLineNumber()
                + " column " + e.getColumnNumber());
    }
    
    //
    // ContentHandler interface
    //
    /**
     * ContentHandler implementation.
     */
    public void setDocumentLocator(Locator locator) {
        // NOP
    }
    
    /**
     * iinitializes the parser for the begining of the XML document.
     */
    public void startDocument() {
        // Each parse gets a fresh root and cleared cursors, so a parser used again does not mix in
        // the previous tree.
        mflMsg = new MFLRoot();
        mflMsg.setEncoding(encoding);
        currentNode = mflMsg;
        currentMsg = null;
        currentMsgRef = null;
        currentField = null;
        currentFieldRef = null;
    }
    
    /**
     * Finish the parsing of the XML document
     */
    public void endDocument() {
        // After the parse, the cursor is left on the root.
        currentNode = mflMsg;
    }
    
    /**
     * ContentHandler implementation.
     */
    public void startPrefixMapping(String prefix, String uri) {
        // NOP
    }
    
    /**
     * ContentHandler implementation.
     */
    public void endPrefixMapping(String prefix) {
        // NOP
    }
    
    /**
     * Handle all the start tags of the XML document. 
     */
    public void startElement(String uri, String localName, String qName, Attributes attrs) 
            throws SAXException {
        try {
            // Elements are matched on qName, so a prefixed name such as m:FieldFormat is not
            // recognised. Any element not listed here is ignored.
            if ( "MessageFormat".equals(qName) ) {
                startMessageFormat(attrs);
            } else if ( "StructFormat".equals(qName)) {
                startStructFormat(attrs);
            } else if ( "StructFormatRef".equals(qName)) {
                startStructFormatRef(attrs);
            } else if ( "FieldFormat".equals(qName)) {
                startFieldFormat(attrs);
            } else if ( "FieldFormatRef".equals(qName)) {
                startFieldFormatRef(attrs);
            } else if ( "TagField".equals(qName)) {
                startTagField(attrs);
            } else if ( "LenField".equals(qName)) {
                startLenField(attrs);
            }
        } catch (MFLException e) {
            // An MFLException cannot pass through a SAX callback directly, so it is wrapped here.
            // parseMFL wraps it again as an MFLException.
            throw new SAXException(e);
        }
    }
    
    /**
     * Handle the end tags of the XML document.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            if ("MessageFormat".equals(qName)) {
                endMessageFormat();
            } else if ("StructFormat".equals(qName)) {
                endStructFormat();
            } else if ("StructFormatRef".equals(qName)) {
                endStructFormatRef();
            } else if ("FieldFormat".equals(qName)) {
                endFieldFormat();
            } else if ("FieldFormatRef".equals(qName)) {
                endFieldFormatRef();
            } else if ("TagField".equals(qName)) {
                endTagField();
            } else if ( "LenField".equals(qName)) {
                endLenField();
            }
        } catch (MFLException e) {
            throw new SAXException(e);
        }
    }
    
    /**
     * Not used in this parser.
     */
    public void characters(char[] ch, int start, int length) {
        // NOP
    }
    
    /**
     * Not used in this parser.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) {
        // NOP
    }
    
    /**
     * Not used in this parser.
     */
    public void processingInstruction(String target, String data){
        // NOP
    }
    
    /**
     * Not used in this parser.
     */
    public void skippedEntity(String name) {
        // NOP
    }
    
    //
    // LexicalHandler interface
    //
    /**
     * LexicalHandler implementation.
     */
    public void startDTD(String name, String publicId, String systemId) {
        // The flag keeps comments inside the DTD out of the tree.
        parsingDTD = true;
    }
    
    /**
     * LexicalHandler implementation.
     */
    public void endDTD() {
        parsingDTD = false;
    }
    
    /**
     * LexicalHandler implementation.
     */
    public void startEntity(String name) {
        // NOP
    }
    
    /**
     * LexicalHandler implementation.
     */
    public void endEntity(String name) {
        // NOP
    }
    
    /**
     * LexicalHandler implementation.
     */
    public void startCDATA(){
        // NOP
    }
    
    /**
     * LexicalHandler implementation.
     */
    public void endCDATA(){
        // NOP
    }
    
    /**
     * LexicalHandler implementation.
     */
    public void comment (char[] ch, int start, int length) {
        if(!parsingDTD){
            // Each comment is appended as the last child of currentNode, which keeps document
            // order among siblings. Before the first MessageFormat, currentNode is the root.
            MFLComment c = new MFLComment(new String(ch, start, length));
            c.setParent(currentNode);
            currentNode.insert(c, currentNode.getChildCount());
        }
    }
    
    //
    // MFLParser public methods
    //
    
    /**
     * @return Returns the mflMsg.
     */
    public MFLRoot getRootMsg() {
        return mflMsg;
    }

    /**
     * parseMFL is the main routine to parse the InputSource.
     */
    public MFLRoot parseMFL(InputSource inputSource) throws MFLException {
        // A system id is set so the parser has a base to resolve relative DTD references against
        // before the resolver sees them.
        if(inputSource.getSystemId() == null){
            inputSource.setSystemId("http://www.xml.org/");
        }
        try {
            parser.parse(inputSource);
        } catch (Exception e) {
            // Every failure leaves as an MFLException with the original as cause. This includes a
            // NumberFormatException from truncateFirst or truncateAfter, which startElement does
            // not catch.
            throw new MFLException(e.toString(), e);
        }
        return getRootMsg();
    }
    
    /**
     * Specify what encoding to set on the MFLRoot
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Parse an MFL InputSource into an MFLRoot
     */
    public static MFLRoot parse(InputSource input, String encoding) throws MFLException {
        MFLParser parser = new MFLParser();
        // The encoding must be set before parseMFL, because startDocument copies it into the newly
        // created root.
        parser.setEncoding(encoding);
        parser.parseMFL(input);
        return parser.getRootMsg();
    }
    
    /**
     * Parse an MFL String into an MFLRoot
     */
    public static MFLRoot parse(String input, String encoding) throws MFLException {
        MFLParser parser = new MFLParser();
        parser.setEncoding(encoding);
        parser.parseMFL(new InputSource(new StringReader(input)));
        return parser.getRootMsg();
    }
    
    /**
     * Parse an MFL Reader into an MFLRoot
     */
    public static MFLRoot parse(Reader input, String encoding) throws MFLException {
        MFLParser parser = new MFLParser();
        parser.setEncoding(encoding);
        parser.parseMFL(new InputSource(input));
        return parser.getRootMsg();
    }

    /**
     * Recursive dump of the MFLMessage.
     */
    public static void dumpMsg(MFLMessage msg, int level, PrintStream out) {
        indent(level, out);
        out.println(msg);
        // A child with node type 2 recurses one level deeper. Every other child is printed as an
        // MFLField.
        Iterator iter = msg.getChildIterator();
        while(iter.hasNext()){
            MFLChildNode child = (MFLChildNode)iter.next();
            // Node type 2 is a nested message
            if(2 == child.getNodeType()){
                dumpMsg((MFLMessage)child, level+1, out);
            } else {
                indent(level+1, out);
                out.println((MFLField)child);
            }
        }
    }
    
    //
    // MFLParser private methods
    //
    
    /**
     * Handle the start of an MFLMessage.
     */
    private void startMessageFormat(Attributes attrs){
        currentMsg = new MFLMessage();
        currentField = null;
        currentFieldRef = null;
        // Set the attributes
        currentMsg.setName(attrs.getValue("name"));
        currentMsg.setParent(mflMsg);
        mflMsg.insert(currentMsg, mflMsg.getChildCount());
        mflMsg.setVersion(attrs.getValue("version"));
        currentNode = currentMsg;
        // mflVer drives every later type check and validate call. It must be set here before any
        // nested element is handled, and each MessageFormat replaces it.
        mflVer = mflMsg.getVersion();
    }
    
    /**
     * Handle the end of an MFLMessage.
     */
    private void endMessageFormat(){
        currentMsg = null;
        // Comments after the MessageFormat attach to the root again.
        currentNode = mflMsg;
    }
    
    /**
     * Handle the begining of a StructFormat element.
     */
    private void startStructFormat(Attributes attrs) throws MFLException {
        if ( null == currentMsg ) {
            // TODO report that there was a StructFormat without a MessageFormat
            return;
        }
        MFLMessage m = new MFLMessage();
        // Set the attributes
        m.setName(attrs.getValue("name"));
        // discover what attributes are set
        m.setDelimRef(attrs.getValue("delimRef"));
        m.setDelim(attrs.getValue("delim"));
        m.setSharedDelim(convertBoolean(attrs.getValue("sharedDelim")));
        m.setDelimOptional(convertBoolean(attrs.getValue("delimOptional")));
        m.setRepeatField(attrs.getValue("repeatField"));
        m.setRepeatDelim(attrs.getValue("repeatDelim"));
        m.setAlternative(convertBoolean(attrs.getValue("alternative")));
        m.setOptional(convertBoolean(attrs.getValue("optional")));
        String repeat = attrs.getValue("repeat");
        try {
            // If repeat is absent, the defaults are left alone. "*" makes the element unbounded,
            // "3" gives a count of 3, and "many" throws.
            if(null != repeat){
                if("*".equals(repeat)) {
                    m.setRepeatUnbounded(true);
                } else {
                    m.setRepeatCount(Integer.parseInt(repeat));
                }
            }
        } catch (NumberFormatException e) {
            throw new MFLException("StructFormat " + m.getName() + " contains an invalid repeat attribute [" + repeat + "]");
        }
        
        // Add the StructFormat to the current message.
        m.setParent(currentMsg);
        // The struct is inserted before validate runs. If validation throws, the struct is already
        // in the tree.
        currentMsg.insert(m, currentMsg.getChildCount());
        // The new struct becomes currentMsg, so nested elements attach to it. endStructFormat
        // climbs back up through getParent.
        currentMsg = m;
        // Validate the new StructFormat
        m.validate(mflVer);
        currentNode = currentMsg;
    }
    
    /**
     * Handle the end of a StructFormat element.
     */
    private void endStructFormat(){
        // Roll up to the parent message
        currentMsg = (MFLMessage)currentMsg.getParent();
        currentNode = currentMsg;
    }
    
    /**
     * Handle the start of a StructFormatRef element.
     */
    private void startStructFormatRef(Attributes attrs) throws MFLException {
        if ( null == currentMsg ) {
            // TODO Output validation error.
            return;
        }
        String name = attrs.getValue("name");
        MFLMessage msg = mflMsg.getReferencedMsg(name, null);
        MFLMessageRef m = new MFLMessageRef(msg);
        // discover what attributes are set
        m.setOptional(convertBoolean(attrs.getValue("optional")));
        m.setRepeatField(attrs.getValue("repeatField"));
        m.setRepeatDelim(attrs.getValue("repeatDelim"));
        String repeat = attrs.getValue("repeat");
        try {
            if(null != repeat){
                if("*".equals(repeat)) {
                    m.setRepeatUnbounded(true);
                } else {
                    m.setRepeatCount(Integer.parseInt(repeat));
                }
            }
        } catch (NumberFormatException e) {
            throw new MFLException("StructFormatRef to StructFormat " + m.getName() + " contains an invalid repeat attribute [" + repeat + "]");
        }
        m.setParent(currentMsg);
        // Keep track of the StructFormatRef for child StructFormatRef and FieldFormatRef
        currentMsgRef = m;
        currentMsg.insert(m, currentMsg.getChildCount());
        m.validate(mflVer);
        currentNode = currentMsgRef;
    }
    
    /**
     * Handle the end of a StructFormatRef element.
     */
    private void endStructFormatRef(){
        // currentMsg is never changed by a StructFormatRef, so FieldFormat and FieldFormatRef
        // elements nested in it are inserted into the enclosing message. Only comments attach
        // under the ref, through currentNode.
        currentNode = (MFLChildNode)currentMsgRef.getParent();
        currentMsgRef = null;
    }
    
    /**
     * Handle the innards of a FieldFormat element
     */
    private void startFieldFormat(Attributes attrs) throws MFLException {
        if ( null == currentMsg ) {
            // TODO Output validation error.
            return;
        }
        MFLField f = null;
        // Create the field
        for(int i=0,len=attrs.getLength(); i<len; i++){
            String qName = attrs.getQName(i);
            String value = attrs.getValue(i);
            if("type".equals(qName)){          
                // TODO Custom Type.  Need to get based on type
                if(!mflVer.validFieldType(value)){
                    throw new MFLException("Unknown data type " + value + " on field " + 
                        attrs.getValue("name") +
                        " MFL Version " + mflVer.getVersion());
                }
                // Create the correct field type.
                f = new MFLField(value);
                break;
            }
        }
        // The remaining attributes are applied in document order. The type attribute and unknown
        // names fall through with no effect.
        for(int i=0,len=attrs.getLength(); i<len; i++){
            String qName = attrs.getQName(i);
            String value = attrs.getValue(i);
            if("name".equals(qName)){
                f.setName(value);
            } else if("basetype".equals(qName)){
                f.setBaseType(value);
            } else if("cutoff".equals(qName)){
                try {
                    int cutoff = Integer.parseInt(value);
                    // The cutoff must lie in 0 to 99 inclusive, so "100" and "-1" both fail.
                    // Out-of-range values reuse the parse-failure path, which gives them one
                    // message.
                    if(cutoff < 0 || cutoff > 99) {
                        throw new NumberFormatException();
                    }
                    f.setCutoff(cutoff);
                } catch (NumberFormatException e) {
                    throw new MFLException("Invalid cutoff value in FieldFormat " +
                        f.getName() + " [" + value + "]");
                }
            } else if("length".equals(qName)){
                try {
                    int length = Integer.parseInt(value);
                    // The length must be zero or more, so "0" is accepted and "-1" is rejected.
                    if(length < 0) {
                        throw new NumberFormatException();
                    }
                    f.setLength(length);
                } catch (NumberFormatException e) {
                    throw new MFLException("Invalid length value in FieldFormat " + 
                        f.getName() + " [" + value + "]");
                }
            } else if("strlenInChars".equals(qName)){
                f.setStrlenInChars(convertBoolean(value));
            } else if("delim".equals(qName)){
                // delim, dataDelim, delimEscChar and delimSeparator are unescaped via
                // convertLiteral. The ...Ref attributes, value and literalSeparator are kept
                // exactly as written.
                f.setDelim(convertLiteral(value));
            } else if("delimOptional".equals(qName)){
                f.setDelimOptional(convertBoolean(value));
            } else if("dataDelim".equals(qName)){
                f.setDataDelim(convertLiteral(value));
            } else if("delimEscChar".equals(qName)){
                f.setDelimEscChar(convertLiteral(value));
            } else if("delimEscCharRef".equals(qName)){
                f.setDelimEscCharRef(value);
            } else if("delimSeparator".equals(qName)){
                f.setSeparator(convertLiteral(value));
            } else if("delimRef".equals(qName)){
                f.setDelimRef(value);
            } else if("passLiteral".equals(qName)){
                f.setPassLiteral(convertBoolean(value));
            } else if("delimRef".equals(qName)){
                f.setDelimRef(value);
            } else if("value".equals(qName)){ 
                f.setValue(value);
            } else if("literalSeparator".equals(qName)){
                f.setLiteralSeparator(value);
            } else if("accessMode".equals(qName)){ 
                // accessMode is accepted but not supported
            } else if("optional".equals(qName)){
                // Set the attributes
                f.setOptional(convertBoolean(value));
            } else if("controlName".equals(qName)){ 
                f.setControlName(value);
            } else if("codepage".equals(qName)) {
                f.setCodepage(value);
            } else if("source".equals(qName)) {
                f.setSource(value);
            } else if("defaultValue".equals(qName)){
                f.setDefaultValue(value);
            } else if("pad".equals(qName)) {
                f.setPad(value);
            } else if("padType".equals(qName)) {
                f.setPadType(value);
            } else if("trimLeading".equals(qName)) {
                f.setTrimLeading(value);
            } else if("truncateFirst".equals(qName)) {
                f.setTruncateFirst(new Integer(value));
            } else if("truncateAfter".equals(qName)) {
                f.setTruncateAfter(new Integer(value));
            } else if("trimTrailing".equals(qName)) {
                f.setTrimTrailing(value);
            } else if("decimalPlaces".equals(qName)) {
                try {
                    // Any integer is accepted here, including a negative one.
                    f.setDecimalPlaces(Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    throw new MFLException("FieldFormat" + " " + f.getName() + 
                        " contains non-numeric value for " +
                        "decimalPlaces");
                }
            } else if("repeatField".equals(qName)){
                f.setRepeatField(value);
            } else if("repeatDelim".equals(qName)){
                f.setRepeatDelim(value);
            } else if("repeat".equals(qName)){
                // repeat can be be set to an actual value or *.
                String repeat = attrs.getValue("repeat");
                try {
                    if("*".equals(repeat)) {
                        f.setRepeatUnbounded(true);
                    } else {
                        f.setRepeatCount(Integer.parseInt(repeat));
                    }
                } catch (NumberFormatException e) {
                    throw new MFLException("FieldFormat " + f.getName() + " contains an invalid repeat attribute [" + repeat + "]");
                }
            }
        }
        // Add the field to the current message
        f.setParent(currentMsg);
        // The field joins the message now, but it is validated only at its end tag, after any
        // TagField and LenField have been attached.
        currentMsg.insert(f, currentMsg.getChildCount());
        currentField = f;
        // currentNode points at the field, so comments inside FieldFormat go under it.
        currentNode = currentField;
    }
    
    /**
     * Handle the end of the FieldFormat element
     */
    private void endFieldFormat() throws MFLException {
        // Set some special values
        if(currentField.getType().equals("String") && 
                !currentField.hasLenField() &&
                !currentField.hasLength() &&
                !currentField.hasDelim()){
            currentField.setDelim("\\x00");
        }
        // Convert default value
        // The default value should match the data format (ASCII/binary)
        if(currentField.hasDefaultValue()){
            String convertedValue = convertDefaultValue(currentField, currentField.getDefaultValue());
            currentField.setDefaultValue(convertedValue);
        }
        // Validate the field
        currentField.validate(mflVer);
        // Determine if the field is a user defined type
        if(!MFLDataType.isBuiltinType(currentField.getDataType())){
            // currentField was already validated so we know that type is not null.
            mflMsg.addUDTName(currentField.getType());
        }
        // The cursor returns to the enclosing message, so later siblings and comments attach
        // there.
        currentField = null;
        currentNode = currentMsg;
    }
    
    /**
     * Handle FieldFormatRef
     */
    private void startFieldFormatRef(Attributes attrs) throws MFLException {
        if ( null == currentMsg ) {
            // TODO Output validation error.
            return;
        }
        String name = attrs.getValue("name");
        MFLField field = mflMsg.getReferencedFld(name, null);
        if(null == field) {
            throw new MFLException("FieldFormatRef refers to field " + name + " that has not been previously defined.");
        }
        MFLFieldRef f = new MFLFieldRef(field);
        // Set the attributes
        f.setOptional(convertBoolean(attrs.getValue("optional")));
        f.setRepeatField(attrs.getValue("repeatField"));
        f.setRepeatDelim(attrs.getValue("repeatDelim"));
        String repeat = attrs.getValue("repeat");
        try {
            if(null != repeat){
                if("*".equals(repeat)) {
                    f.setRepeatUnbounded(true);
                } else {
                    f.setRepeatCount(Integer.parseInt(repeat));
                }
            }
        } catch (NumberFormatException e) {
            throw new MFLException("FieldFormatRef to FieldFormat " + f.getName() + " contains an invalid repeat attribute [" + repeat + "]");
        }
        // Add the field to the current message
        f.setParent(currentMsg);
        currentFieldRef = f;
        currentMsg.insert(f, currentMsg.getChildCount());
        currentNode = currentFieldRef;
    }
    
    /**
     * Handle the end of FieldFormatRef
     */
    private void endFieldFormatRef() throws MFLException {
        // A FieldFormatRef is validated at its end tag, while a StructFormatRef is validated at
        // its start tag.
        currentFieldRef.validate(mflVer);
        currentFieldRef = null;
        currentNode = currentMsg;
    }
    
    /**
     * Handle TagField element.
     */
    private void startTagField(Attributes attrs) throws MFLException {
        String type = null;
        String value = null;
        for(int i=0,len=attrs.getLength(); i<len; i++){
            String qName = attrs.getQName(i);
            String attr = attrs.getValue(i);
            if("type".equals(qName)) {
                type = attr;
            } else if("value".equals(qName)) {
                value = attr;
            }
        }
        if(!mflVer.validTagFieldType(type)){
            throw new MFLException("Unknown data type " + type + " on TagField for field " + 
                    (null == currentField ? currentMsg.getName() : currentField.getName()) +
                    " MFL Version " + mflVer.getVersion());
        }
        MFLTagField f = new MFLTagField(type, value, mflVer);
        // Outside a FieldFormat, the TagField belongs to the current message. Inside one, it
        // belongs to the field.
        if(null == currentField) {
            f.setParent(currentMsg);
            currentMsg.setTagField(f);
        } else {
            f.setParent(currentField);
            currentField.setTagField(f);
            // The TagField sets tagBeforeLength to true only when no LenField exists yet, so the
            // order of the two elements in the document decides which is written first.
            currentField.setTagBeforeLength(null==currentField.getLenField());
        }
        // Determine if the field is a user defined type
        if(!MFLDataType.isBuiltinType(f.getDataType())){
            mflMsg.addUDTName(f.getType());
        }
        f.calculateLength();
    }
   
    /**
     * Handle end of a TagField element
     */
    private void endTagField(){
        MFLTagField f;
        if(null == currentField) {
            f = currentMsg.getTagField();
        } else {
            f = currentField.getTagField();
        }
        f.validate(mflVer);
        // Determine if the field is a user defined type
        if(!MFLDataType.isBuiltinType(f.getDataType())){
            mflMsg.addUDTName(f.getType());
        }
    }
    /**
     * Handle the start of a LenField element.
     */
    private void startLenField(Attributes attrs) throws MFLException {
        // A LenField is handled only inside a FieldFormat.
        if ( null == currentField ) {
            // TODO Output validation error.
            return;
        }
        MFLLenField f = null;
        // Create the field
        for(int i=0,len=attrs.getLength(); i<len; i++){
            String qName = attrs.getQName(i);
            String value = attrs.getValue(i);
            if("type".equals(qName)){          
                // TODO Custom Type.  Need to get based on type
                if(!mflVer.validLenFieldType(value)){
                    throw new MFLException("Unknown data type " + value + " on LenField for field " + 
                            currentField.getName() +
                            " MFL Version " + mflVer.getVersion());
                }
                // Create the correct field type.
                f = new MFLLenField(value);
                break;
            }
        }
        for(int i=0,len=attrs.getLength(); i<len; i++){
            String qName = attrs.getQName(i);
            String value = attrs.getValue(i);
            if("delim".equals(qName)){
                f.setDelim(value);
            } else if("length".equals(qName)){
                try {
                    // Any parse failure of length becomes an MFLException that names the offending
                    // text.
                    f.setLength(Integer.parseInt(value));
                } catch (Exception e) {
                    throw new MFLException("Invalid LenField length [" + value + "]");
                }
            }
        }
        // Add the field to the parent field
        f.setParent(currentField);
        currentField.setLenField(f);
        // The LenField sets tagBeforeLength to true only when a TagField is already present.
        // Together with the TagField handler, the field records which of the two came first.
        currentField.setTagBeforeLength(null!=currentField.getTagField());
    }
    
    /**
     * Handle the end of a LenField element.
     */
    private void endLenField() throws MFLException {
        MFLLenField f = currentField.getLenField();
        f.validate(mflVer);
        // See if the LenField refers to a user defined type
        if(!MFLDataType.isBuiltinType(f.getDataType())){
            mflMsg.addUDTName(f.getType());
        }
    }

    /**
     * Converts a string boolean value to a boolean
     */
    private boolean convertBoolean(String val){
        // Matching is exact and case-sensitive against y, true and yes. "Y", "TRUE", "no" and null
        // all give false.
        for(int i=0; i < trueBooleans.length; i++){
            if(trueBooleans[i].equals(val)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Converts the defaultValue to the form the field produces when
     * it is written and read back, or checks that the field can write it.
     */
    private String convertDefaultValue(MFLField f, String value) 
        throws MFLException 
    {
        // These data types keep the default value as given
        switch(f.getDataType()){
            // These data types skip the write and read, and their defaults are stored exactly as
            // given.
            case 1:
            case 50:
            case 101:
            case 102:
                return value;
            default:
        }

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            BintypeOutputStream os = new BintypeOutputStream(bos);
            
            switch(f.getDataType()){
                case 3:
                case 100: {
                    MFLTagField tag = f.getTagField();
                    MFLLenField len = f.getLenField();
                    // Write the tag value if it is set.
                    if(f.isTagBeforeLength()){
                        if(null != tag) {
                            tag.writeTag(os);
                        }
                        if(null != len){
                            len.write(os, value.length());
                        }
                    } else {
                        if(null != len){
                            len.write(os, value.length());
                        }
                        if(null != tag) {
                            tag.writeTag(os);
                        }
                    }
                    os.write(value.getBytes());
                    if(f.hasDelim()){
                        os.write(f.getDelim().getBytes());
                    }
                    os.flush();

                    // The value is read back through the field itself, so the stored default is
                    // whatever a read of these bytes yields, not the raw attribute text.
                    ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
                    value = f.read(bis);
                    bis.close();
                    os.close();
                    return value;
                }
                default:{
                    // Here the write only checks that the field can encode the value. The bytes
                    // are discarded and the value is returned unchanged.
                    f.write(os, value);
                    os.close();
                    return value;
                }
            }
        } catch (Exception e) {
            // Any failure from the tag, length, value or delimiter write, or from the read, is
            // reported as an invalid defaultValue.
            throw new MFLException("Invalid defaultValue attribute", e);
        }
    }
    
    /**
     * Unescape any escaped characters within this MFLConstant 
     * as specified in the MFL specification using the \x00 notation.
     */
    private String convertLiteral(String constant) throws MFLException {
        return MFLChildNode.unescapeLiteral(constant);
    }

    private String[] convertLiterals(String constant) throws MFLException {
        Object[] delims = parseDelimeters(constant);
        String[] parsed = new String[delims.length];
        for(int i=0; i<delims.length; i++){
            String delim = (String)delims[i];
            parsed[i] = MFLChildNode.unescapeLiteral(delim);
        }
        return parsed;
    }
    
    /**
     * Returns an array of the space separated delimeter strings
     * contained within constant.
     */
    private Object[] parseDelimeters(String constant){
        // A null or empty string gives null, not an empty array.
        if(null == constant || constant.length() == 0){
            return null;
        }
        // Runs of spaces yield no empty tokens, so "a  b" gives ["a","b"].
        StringTokenizer st = new StringTokenizer(constant, " ");
        ArrayList implicit = new ArrayList(st.countTokens());
        Object[] array;
        while(st.hasMoreElements()){
            implicit.add(st.nextElement());
        }
        array = implicit.toArray();
        return array;
    }
    
    /**
     * Testing method used to dump the attributes in an Attributes struct
     */
    private String dumpAttrs(Attributes attrs){
        // The output looks like Attrs[name=x,type=String].
        StringBuffer buf = new StringBuffer("Attrs[");
        for(int i=0,len=attrs.getLength(); i<len; i++){
            if(i > 0) buf.append(",");
            buf.append(attrs.getQName(i));
            buf.append("=");
            buf.append(attrs.getValue(i));
        }
        buf.append("]");
        return buf.toString();
    }
    
    private static void indent(int level, PrintStream out){
        // Each level adds four spaces, so level 2 indents by 8.
        for(int i=0;i<level;i++){
            out.print("    ");
        }
    }
    
    //
    // MFLParser private data
    //
    // Parsing state.
    private boolean parsingDTD = false;
    /**
     * One reader is built per MFLParser and reused by each parseMFL call. startDocument resets the
     * state each time.
     */
    private XMLReader parser;
    private EntityResolver resolver;
    // MFL Models
    private MFLRoot mflMsg;
    /**
     * mflVer stays null until the first MessageFormat start tag.
     */
    private MFLVersion mflVer;
    private MFLMessage  currentMsg;
    private MFLMessageRef currentMsgRef;
    private MFLField currentField;
    private MFLFieldRef currentFieldRef;
    /**
     * currentNode is the node that receives comments, and it tracks the innermost open element.
     */
    private MFLChildNode currentNode;
    /**
     * An empty string is the encoding given to the root when setEncoding is never called.
     */
    private String encoding = "";
    // Private class data
    private static final String[] trueBooleans = {"y","true","yes"};
}

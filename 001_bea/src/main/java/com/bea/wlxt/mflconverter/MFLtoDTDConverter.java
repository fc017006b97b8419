/*
 * Converts an MFL document into DTD text by running it through an XSLT stylesheet that is held in
 * a string constant. The constructor creates one XSLTWrapper, gives it an entity resolver and
 * passes it a fixed URL together with the stylesheet text read from that string. Each convert
 * overload then hands its input and the same URL to transform, collects the output in a
 * StringWriter and returns it as one string. The constructor must therefore finish before any
 * conversion, and both overloads share the single processor it sets up. main is a thin
 * command-line wrapper around the String overload.
 */
package com.bea.wlxt.mflconverter;

import com.bea.wlxt.DTDResolver.MFLDTDResolver;
import com.bea.xsltwrapper.XSLTWrapper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Converts an MFL (Message Format Language) document to the equivalent DTD.
 */
public class MFLtoDTDConverter 
{
	/**
	 * main accepts exactly this many arguments, the MFL location; any other count prints the usage
	 * line and exits.
	 */
	static final int REQUIRED_ARGS = 1;
	/**
	 * Assigned once in the constructor and passed to every transform call. In this class the
	 * stylesheet content always comes from STYLESHEET_CONTENT, never from reading this location.
	 */
	private URL myStylesheet = null;
	/**
	 * Package-visible and created in the constructor; both convert overloads use this one
	 * instance.
	 */
	XSLTWrapper processor = null;
	
	/**
	 * Text-output stylesheet that visits every named element in document order and strips '$' from
	 * names. MessageFormat and StructFormat become ELEMENT declarations, with children joined by
	 * '|' when alternative='y' and by ',' otherwise, or EMPTY when none qualify. Each FieldFormat
	 * becomes PCDATA plus a fixed type attribute; any name shared with a Literal or Filler field
	 * is dropped. Example: StructFormat Hdr with fields A and B (optional='y', repeat='3') gives
	 * "<!ELEMENT Hdr (A,(B?)+)>". A type such as UEndian4 maps to unsignedInt, Packed and Zoned
	 * map to decimal, and unlisted types map to string.
	 */
	static final String STYLESHEET_CONTENT = 
		"<?xml version=\"1.0\"?>" +
		
		"<!--                                                                       -->"+
		"<!-- This stylesheet converts nodes in an MFL document to a DTD for        -->"+
		"<!-- normalized XML format used in the data transformation engine.         -->"+
		"<!--                                                                       -->"+

		"<xsl:transform xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\">" +
		"<xsl:output method='text'/>"+

		"<xsl:strip-space elements=\"*\"/>"+

		"<!-- Set default rule to not regurgitate everything encountered -->"+
		"<xsl:template match=\"text()|@*\"/>"+ 

		"<!-- Literal and Filler fields do not result in XML data             -->"+
		"<!-- Create a tree of these elements, so we don't output the element -->"+
		"<!-- in the DTD.                                                     -->"+
		"<xsl:variable name=\"no-data-nodes\" select=\"//FieldFormat[@type='Literal' or @type='Filler']\"/>"+

		"<xsl:template match=\"/\">" + 
		"   <xsl:for-each select=\"//*[@name]\">" +   
		"        <xsl:choose>" +
		"          <xsl:when test=\"name()='MessageFormat'\">" +   
		"             <xsl:call-template name=\"output-group\"/>"+
		"          </xsl:when>" +
		"          <xsl:when test=\"name()='StructFormat'\">" +  
		"             <xsl:call-template name=\"output-group\"/>"+
		"          </xsl:when>" +
		"          <xsl:when test=\"name()='FieldFormat'\">" +  
		"             <xsl:call-template name=\"output-field\"/>"+
		"          </xsl:when>" +
		"       </xsl:choose>" +
		"  </xsl:for-each>" + 
		"</xsl:template>"+

		"<!--                                             -->" +
		"<!-- Select MessageFormat and StructFormat nodes -->" +
		"<!-- Determine content-model and cardinality     -->" +
		"<!--                                             -->" +
		"<xsl:template name=\"output-group\">" + 
		"  <xsl:text>&lt;!ELEMENT </xsl:text>" +
		"  <xsl:call-template name=\"get-node-name\"/>" +
		"  <xsl:call-template name=\"output-children\"/>" + 
		"  <xsl:text>&gt;</xsl:text>" + 
		"  <xsl:call-template name=\"new-line\"/>" + 
		"</xsl:template>" +

		"<!--                                               -->" + 
		"<!-- Output FieldFormats with PCDATA content-model -->" + 
		"<!--                                               -->" + 
		"<xsl:template name=\"output-field\">" + 
		"   <xsl:if test=\"not(@name=$no-data-nodes//@name)\">" +
		"     <xsl:text>&lt;!ELEMENT </xsl:text>" + 
		"     <xsl:call-template name=\"get-node-name\"/>" + 
		"     <xsl:text> (#PCDATA) &gt;</xsl:text>" +
		"     <xsl:call-template name=\"new-line\"/>" +
		"     <xsl:text>&lt;!ATTLIST </xsl:text>" +
		"     <xsl:call-template name=\"get-node-name\"/>" + 
		"     <xsl:text> type CDATA #FIXED </xsl:text>" +
		"     <xsl:call-template name=\"get-xml-type\"/>" + 
		"     <xsl:text>&gt;</xsl:text>" + 
		"     <xsl:call-template name=\"new-line\"/>" +
		"  </xsl:if>" +
		"</xsl:template>" +

		"<!--                                                                -->" +
		"<!-- Iterate through child nodes and call output-repeating for each -->" +
		"<!--                                                                -->" +
		"<xsl:template name=\"output-children\">" + 
		"  <xsl:choose>" + 
		"     <xsl:when test=\"count(StructFormat|" + 
		"                             StructFormatRef|" +
		"                             FieldFormatRef[not(@name=$no-data-nodes//@name)]|" + 
		"                             FieldFormat[not(@name=$no-data-nodes//@name)])=0\">" +
		"       <xsl:text> EMPTY</xsl:text>" + 
		"     </xsl:when>" + 
		"     <xsl:otherwise>" + 
		"       <xsl:text> (</xsl:text>" + 
		"       <xsl:variable name='isParentAlternative' select='@alternative'/>" + 
		"       <xsl:for-each select=\"StructFormat|" + 
		"                             StructFormatRef|" + 
		"                             FieldFormatRef[not(@name=$no-data-nodes//@name)]|" + 
		"                             FieldFormat[not(@name=$no-data-nodes//@name)]\">" + 
		"         <xsl:call-template name=\"output-repeating\"/>" + 
		"         <xsl:choose>" + 
		"           <xsl:when test=\"position()=last()\">" + 
		"             <xsl:text>)</xsl:text>" + 
		"           </xsl:when>" + 
		"           <xsl:when test=\"$isParentAlternative='y'\">"+ 
		"              <xsl:text>|</xsl:text>" + 
		"           </xsl:when>" + 
		"           <xsl:otherwise>" + 
		"              <xsl:text>,</xsl:text>" + 
		"           </xsl:otherwise>"+ 
		"         </xsl:choose>" + 
		"       </xsl:for-each>" + 
		"     </xsl:otherwise>" + 
		"  </xsl:choose>" + 
		"</xsl:template>" + 

		"<!--                                                                     -->" + 
		"<!-- If this node is repeating surround it with ()+                      -->" + 
		"<!-- Call output-optional to determine if the node is optional           -->" + 
		"<!--                                                                     -->" + 
		"<xsl:template name=\"output-repeating\">" + 
		"   <xsl:choose>" + 
		"     <xsl:when test=\"@repeatDelim|@repeatField\">" + 
		"       <xsl:text>(</xsl:text>" + 
		"       <xsl:call-template name=\"output-optional\"/>" + 
		"       <xsl:text>)*</xsl:text>" + 
		"     </xsl:when>" + 
		"     <xsl:when test=\"@repeat\">" + 
		"       <xsl:choose>" + 
		"         <xsl:when test=\"@repeat='*'\">" + 
		"           <xsl:text>(</xsl:text>" + 
                "             <xsl:call-template name=\"get-node-name\"/>" +
		"           <xsl:text>)*</xsl:text>" + 
		"         </xsl:when>" + 
		"         <xsl:when test=\"@repeat != 0\">" + 
		"           <xsl:text>(</xsl:text>" + 
		"           <xsl:call-template name=\"output-optional\"/>" + 
		"           <xsl:text>)+</xsl:text>" + 
		"         </xsl:when>" + 
		"         <xsl:otherwise>" + 
		"           <xsl:call-template name=\"output-optional\"/>" + 
		"         </xsl:otherwise>" + 
		"       </xsl:choose>" + 
		"     </xsl:when>" + 
		"     <xsl:otherwise>" + 
		"        <xsl:call-template name=\"output-optional\"/>" + 
		"     </xsl:otherwise>" + 
		"   </xsl:choose>" + 
		"</xsl:template>" + 

		"<!--                                                                     -->" + 
		"<!-- If this node is optional append it with a question mark.            -->" + 
		"<!-- Otherwise output the node                                           -->" + 
		"<!--                                                                     -->" + 
		"<xsl:template name=\"output-optional\">" + 
		"   <xsl:choose>" + 
		"      <xsl:when test=\"@optional='y'\">" + 
		"        <xsl:call-template name=\"get-node-name\"/>" +
		"        <xsl:text>?</xsl:text>" + 
		"     </xsl:when>" + 
		"     <xsl:otherwise>"+ 
		"        <xsl:call-template name=\"get-node-name\"/>" + 
		"     </xsl:otherwise>" + 
		"   </xsl:choose>" + 
		"</xsl:template>" + 

		"<!--                                                                     -->" + 
		"<!-- Remove '$' from node names                                          -->" + 
		"<!--                                                                     -->" + 
                "<xsl:template name=\"get-node-name\">" +
                "  <xsl:value-of select=\"translate(@name,'$', '')\"/>" +
                "</xsl:template>" +

		"<xsl:template name=\"get-xml-type\">" + 
		"   <xsl:choose>" + 
		"      <xsl:when test=\"@type='String' or @type='EBCDIC'\">" + 
		"         <xsl:text>&quot;string&quot;</xsl:text>" + 
		"     </xsl:when>" + 

		"      <xsl:when test=\"@type='Numeric'\">" + 
		"         <xsl:text>&quot;nonNegativeInteger&quot;</xsl:text>" + 
		"     </xsl:when>" + 

		"      <xsl:when test=\"@type='Binary'\">" + 
		"         <xsl:text>&quot;binary&quot;</xsl:text>" + 
		"     </xsl:when>" + 

		"      <xsl:when test=\"@type='BinaryHex'\">" + 
		"         <xsl:text>&quot;binaryhex&quot;</xsl:text>" + 
		"     </xsl:when>" + 

		"      <xsl:when test=\"contains(@type,'Float')\">" + 
		"         <xsl:text>&quot;float&quot;</xsl:text>" + 
		"     </xsl:when>" + 

		"      <xsl:when test=\"contains(@type,'Double')\">" + 
		"         <xsl:text>&quot;double&quot;</xsl:text>" + 
		"     </xsl:when>" + 

		"      <xsl:when test=\"contains(@type,'Endian2') or" +
		"                      contains(@type,'Endian4') or" +
		"                      contains(@type,'Endian8')\">" + 
		"         <xsl:text>&quot;</xsl:text>" + 
		"         <xsl:call-template name='get-Integer-type'/>" + 
		"         <xsl:text>&quot;</xsl:text>" + 
		"     </xsl:when>" + 

		"      <xsl:when test=\"contains(@type,'inyInt')\">" + 
		"         <xsl:text>&quot;</xsl:text>" + 
		"         <xsl:call-template name='get-Tiny-Int-type'/>" + 
		"         <xsl:text>&quot;</xsl:text>" + 
		"     </xsl:when>" + 

		"      <xsl:when test=\"contains(@type,'Packed')\">" + 
		"         <xsl:text>&quot;</xsl:text>" + 
		"         <xsl:call-template name='get-Packed-type'/>" + 
		"         <xsl:text>&quot;</xsl:text>" + 
		"     </xsl:when>" + 

		"      <xsl:when test=\"contains(@type,'Zoned')\">" + 
		"         <xsl:text>&quot;</xsl:text>" + 
		"         <xsl:call-template name='get-Zoned-type'/>" + 
		"         <xsl:text>&quot;</xsl:text>" + 
		"     </xsl:when>" + 

		"     <xsl:when test=\"@type='Date' or @type='mmddyy' or" +
		"                     @type='mmddyyyy' or @type='Smmddyy' or" + 
		"                     @type='Smmddyyyy' or @type='ddmonyy' or" + 
		"                     @type='ddmonyyyy' or @type='Sddmmyy' or" + 
		"                     @type='Sddmmyyyy' or @type='Dddmonyy' or" + 
		"                     @type='yymmdd' or @type='Syymmdd' or" + 
		"                     @type='Dyymmdd' or @type='Syyyymmdd' or @type='Dyyyymmdd' or" +
		"                     @type='Dddmonyyyy' or @type='monddyyyy'\">" + 
		"        <xsl:text>&quot;string&quot;</xsl:text>"+ 
		"     </xsl:when>" + 
		
		"     <xsl:when test=\"@type='Dmonyy' or @type='Dmonyyyy' or" +
		"                     @type='monyy' or @type='monyyyy'\">" + 
		"        <xsl:text>&quot;string&quot;</xsl:text>" + 
		"     </xsl:when>"+ 
		"     <xsl:when test=\"@type='DateTime' or @type='mmddyyhhmi' or" +
		"                     @type='mmddyyhhmiss' or @type='SCmmddyyhhmi' or" +
		"                     @type='SCmmddyyhhmipm' or @type='SCmmddyyhhmiss' or" +
		"                     @type='SCmmddyyhhmisspm' or @type='SCddmmyyhhmi' or" +
		"                     @type='SCddmmyyhhmipm' or @type='SCddmmyyhhmiss' or" +
		"                     @type='SCddmmyyhhmisspm' or @type='JavaDate'\">" + 
		"        <xsl:text>&quot;string&quot;</xsl:text>" + 
		"     </xsl:when>" + 

		"     <xsl:when test=\"@type='Time' or @type='hhmiss' or" +
		"                     @type='Chhmipm' or @type='Chhmi' or" +
		"                     @type='Chhmisspm' or @type='Chhmiss'\">" + 
		"        <xsl:text>&quot;string&quot;</xsl:text>" + 
		"     </xsl:when>" + 

		"     <xsl:otherwise>" + 
		"        <xsl:text>&quot;string&quot;</xsl:text>" + 
		"     </xsl:otherwise>" + 
		"   </xsl:choose>" + 
		"</xsl:template>" + 

		"<!--                                      -->"+ 
		"<!-- Convert Endian Integer types to Schema types -->"+
		"<!--                                      -->"+ 
		"<xsl:template name=\"get-Integer-type\">" + 
		"  <xsl:choose>" + 
		"    <xsl:when test=\"starts-with(@type,'U')\">" + 
		"      <xsl:choose>"+ 
		"        <xsl:when test=\'substring-after(@type,\"Endian\")=2\'>" + 
		"           <xsl:text>unsignedShort</xsl:text>"+ 
		"        </xsl:when>"+ 
		"        <xsl:when test=\'substring-after(@type,\"Endian\")=4\'>" + 
		"           <xsl:text>unsignedInt</xsl:text>" + 
		"        </xsl:when>" + 
		"        <xsl:when test=\'substring-after(@type,\"Endian\")=8\'>" + 
		"           <xsl:text>unsignedLong</xsl:text>" + 
		"        </xsl:when>" + 
		"      </xsl:choose>" + 
		"    </xsl:when>" + 
		"    <xsl:otherwise>" + 
		"      <xsl:choose>"+ 
		"        <xsl:when test=\'substring-after(@type,\"Endian\")=2\'>"+
		"          <xsl:text>short</xsl:text>" +
		"        </xsl:when>" + 
		"        <xsl:when test=\'substring-after(@type,\"Endian\")=4\'>"+
		"          <xsl:text>int</xsl:text>" +
		"        </xsl:when>" + 
		"        <xsl:when test=\'substring-after(@type,\"Endian\")=8\'>"+
		"          <xsl:text>long</xsl:text>" +
		"        </xsl:when>" + 
		"      </xsl:choose>" + 
		"    </xsl:otherwise>" + 
		"  </xsl:choose>" + 
		"</xsl:template>" + 

		"<xsl:template name=\"get-Tiny-Int-type\">" + 
		"  <xsl:choose>" + 
		"    <xsl:when test=\"starts-with(@type,'U')\">" + 
		"       <xsl:text>unsignedByte</xsl:text>" + 
		"    </xsl:when>" + 
		"    <xsl:otherwise>" + 
		"       <xsl:text>byte</xsl:text>" + 
		"    </xsl:otherwise>" + 
		"  </xsl:choose>" + 
		"</xsl:template>" + 

		"<!--                                            -->"+ 
		"<!-- Packed and Zoned use the same Schema types -->"+
		"<!--                                            -->"+ 
		"<xsl:template name=\"get-Packed-type\"> " + 
		"        <xsl:call-template name='get-Zoned-type'/>"+ 
		"</xsl:template>"+ 
		"<!--                                      -->"+
		"<!-- Convert Zoned types to Schema types  -->"+  
		"<!--                                      -->"+ 
		"<xsl:template name=\"get-Zoned-type\">" + 
		"   <xsl:text>decimal</xsl:text>" + 
		"</xsl:template>" + 
                
                "<xsl:template name=\"new-line\">" +
                "<xsl:text>&#10;</xsl:text>" +
                "</xsl:template>" +

		"</xsl:transform>";

        /**
         * Used for command-line execution.
         * @param args args[0] is the MFL file to convert
         */
        public static void main ( String[] args ) {

            // The usage text goes to standard output and the exit status is 127. Any argument
            // count other than exactly one ends the program here.
            if (args.length != REQUIRED_ARGS) {
                System.out.println("Usage: java MFLtoDTDConverter infile.mfl");
                System.exit(127);
            }

            // Setup failures are caught here, separately from conversion, so a processor or
            // stylesheet problem is reported before the input is read. Only the exception message
            // reaches stderr, and the exit status is 1.
            MFLtoDTDConverter converter = null;
            try {
                converter = new MFLtoDTDConverter();
            } catch ( Exception e ) {
                System.err.println( e.getMessage() );
                System.exit(1);
            }

            String result = null;
            // The argument goes to the String overload, which wraps it as an InputSource system
            // identifier. It must therefore be a location the parser can open, not MFL text
            // itself.
            try {
                result = converter.convertMFLtoDTD(args[0]);
            } catch ( Exception e ) {
                System.err.println( e.getMessage() );
                System.exit(1);
            }

            // The last declaration already ends with the stylesheet's newline, so println leaves
            // one extra line at the end. A document with no named elements produces an empty
            // string, and only that line break is printed.
            System.out.println(result);

        }

        /**
         * Builds the processor, installs the resolver, creates the stylesheet URL and then
         * registers the stylesheet under it. This sequence prepares the state that every convert
         * call relies on, and any checked failure from the wrapper propagates to the caller.
         */
        public MFLtoDTDConverter() throws SAXException, IOException,
                                   FileNotFoundException, TransformerException 
        {

            processor = new XSLTWrapper();
            MFLDTDResolver resolver = new MFLDTDResolver();
	    // The resolver is installed before the stylesheet is added, so it is already in place for
	    // that call and for every transform that follows.
	    processor.setEntityResolver ( resolver);  
	    try {
		// The file protocol is always supported by java.net.URL, so this catch is not expected to
		// fire. It is wrapped as unchecked because MalformedURLException is not in the
		// constructor's throws clause.
		myStylesheet = new URL("file:myStylesheet");
	    } catch ( MalformedURLException e) {
		throw new RuntimeException (e.getMessage());
	    }

	    // The URL is paired with the embedded stylesheet text here, and convert later names the
	    // stylesheet by passing the same URL object to transform.
	    processor.addStylesheet ( myStylesheet, getStylesheet() );
        }

        /**
         * Treats mflfile as a system identifier, not as MFL content. The whole DTD is buffered in
         * memory and returned in one piece, and input yielding no declarations returns an empty
         * string.
         */
        public String convertMFLtoDTD( String mflfile ) throws SAXException,
                                                IOException, FileNotFoundException, 
                                                TransformerException  
        {
            // A fresh writer per call keeps output from separate conversions apart even though
            // they share the processor.
            StringWriter result = new StringWriter();
            processor.transform(new InputSource(mflfile), new StreamResult(result),
                            myStylesheet);
            
            return result.toString();
        }

	/**
	 * Reads the MFL from a character stream. The method does not close the reader, so the caller
	 * keeps ownership of it. No system identifier is set on this InputSource, so the document has
	 * no base location of its own for relative references.
	 */
	public String convertMFLtoDTD ( Reader mflStream) throws SAXException, IOException,
		FileNotFoundException, TransformerException
	{
            StringWriter result = new StringWriter();
	    // Uses the same stylesheet URL as the String overload, so both overloads produce identical
	    // DTD text for the same MFL content.
	    processor.transform(new InputSource(mflStream), new StreamResult( result ),
				myStylesheet);

	    return result.toString();
	}	

	//
	//  The stylesheet is supplied from the embedded string instead of
	//    being read from a file.
	//

	private InputSource getStylesheet() {

            // A StringReader can be consumed only once, so each call builds a new reader over the
            // constant. In the shown code getStylesheet is called only from the constructor, once
            // per instance.
            StringReader stringReader = new StringReader ( STYLESHEET_CONTENT );

	    return new InputSource ( stringReader );

	}
}

/*
 * Converts an MFL document into an XML Schema by running one fixed XSLT stylesheet over it, held
 * here as a Java string constant. The constructor builds an XSLTWrapper, gives it an entity
 * resolver for the mfl.dtd an MFL file may reference, and registers the stylesheet text under a
 * file URL. Both convertMFLtoSchema overloads wrap their input in a SAX InputSource, transform it
 * with that registered stylesheet into a StringWriter, and return the schema text. The main method
 * is a command-line front end that converts one named file and prints the result to standard
 * output.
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
 * Class       : com.bea.wlxt.mflconverter.MFLtoSchemaConverter
 *
 * Description : Transforms the MFL to an equivalent Schema.
 **/
public class MFLtoSchemaConverter {

     /**
      * The command line must carry exactly this many arguments, the MFL file location; any other
      * count, including zero or two, ends the run with the usage message.
      */
     static final int REQUIRED_ARGS = 1;

    /**
     * Exits with status 127 on a wrong argument count and with status 1 when construction or
     * conversion throws; on success it prints the schema and returns normally. Only the exception
     * message reaches standard error, so an exception with no message prints the word null.
     */
    public static void main (String args[]) {

        if (args.length != REQUIRED_ARGS) {
            System.out.println ("Usage: java MFLtoSchemaConverter infile.mfl");
            // Exiting here is what keeps the later args[0] access from running with no argument
            // and throwing ArrayIndexOutOfBoundsException.
            System.exit (127);
        }

        // Declared outside the try so the conversion step can use it; the System.exit in the catch
        // means parser is never null when the next block runs.
        MFLtoSchemaConverter parser = null;
        try {
            // Construction already parses and registers the stylesheet, so a broken stylesheet or
            // wrapper setup is reported here, before any MFL file is read.
            parser = new MFLtoSchemaConverter ();
        } catch (Exception e) {
            System.err.println (e.getMessage ());
            System.exit (1);
        }

        // Stays null only if the conversion throws, and that path exits before the print below.
        String results = null;
        try {
            // The argument goes to the String overload, which treats it as a system identifier (a
            // file name or URL) rather than as XML text, so the parser itself opens and reads the
            // file.
            results = parser.convertMFLtoSchema (args[0]);
        } catch (Exception e) {
            // Any failure reading or transforming the file ends here with status 1; because
            // results is printed only after this block, no partial schema reaches standard output.
            System.err.println (e.getMessage ());
            System.exit (1);
        }

        // Printed with println, so a line separator follows the new-line the stylesheet already
        // writes after the closing schema tag.
        System.out.println (results);
    }

    // Create a stylesheet object. We will want to use the same stylesheet
    //   internally again so we don't want to recompute it every time.
    private URL myStylesheet = null;
    /**
     * Created once by the constructor and shared by both convert methods; every conversion on this
     * instance reuses the same wrapper, entity resolver and registered stylesheet. It is
     * package-private, so classes in the same package can reach it directly.
     */
    XSLTWrapper processor = null;

    /**
     * Order matters: the resolver is set and the stylesheet registered here, before any convert
     * call, because the convert methods use both without checking. Any SAX, I/O or transformer
     * failure while registering the stylesheet propagates out of the constructor, so no half-built
     * converter is returned to the caller.
     */
    public MFLtoSchemaConverter () throws SAXException,
                                          IOException,
                                          FileNotFoundException,
                                          TransformerException {
        // Invoke the wrapper
        processor = new XSLTWrapper ();
        //  we need to handle the mfl.dtd that may be referenced in an mfl file
        MFLDTDResolver er = new MFLDTDResolver ();
        // Set before any parse, so it is in effect for every MFL input this instance later
        // transforms.
        processor.setEntityResolver (er);
        // Set up the stylesheet.
        try {
            // The URL serves only as an identifier: it is built from a fixed string and passed to
            // addStylesheet with the inline source and later to transform, and this class never
            // opens it.
            myStylesheet = new URL ("file:myStylesheet");
        } catch (MalformedURLException e) {
            // Rethrown unchecked so MalformedURLException stays out of the constructor's throws
            // list; only the message is kept, not the original exception.
            throw new RuntimeException (e.getMessage ());
        }
        // The stylesheet is supplied as an InputSource over the in-memory string, so no file named
        // by myStylesheet has to exist on disk.
        processor.addStylesheet (myStylesheet, getStylesheet ());
    }

    // Apply the stylesheet to the MFL document.
    public String convertMFLtoSchema (String mflXML)
                                      throws SAXException,
                                             IOException,
                                             FileNotFoundException,
                                             TransformerException {
        // Each call uses a fresh StringWriter, so output from earlier calls never leaks into this
        // one and the returned string holds only this document's schema.
        StringWriter outString = new StringWriter ();
        // Wrapping the writer in a StreamResult makes the transformer serialize the result tree as
        // text into memory instead of to a file or stream.
        StreamResult schemaStreamResult = new StreamResult (outString);

        // InputSource(String) takes a system identifier, not XML text, so literal MFL markup
        // passed here would be treated as a URI; callers holding the markup itself should use the
        // Reader overload, for example with a StringReader.
        InputSource mflIS = new InputSource (mflXML);
        // The same URL object registered in the constructor is passed again, tying this transform
        // to the stylesheet added there. Parse or transform errors propagate as SAXException,
        // IOException or TransformerException.
        processor.transform (mflIS,
                             schemaStreamResult,
                             myStylesheet);
        // Literal and Filler FieldFormats produce no element or ref in the returned schema; the
        // stylesheet filters them by name, so any field or field reference that shares a name with
        // one of them is dropped as well.
        return outString.toString ();
    }


    // Apply the stylesheet to the MFL document.
    public String convertMFLtoSchema (Reader mflReader)
                                      throws SAXException,
                                             IOException,
                                             FileNotFoundException,
                                             TransformerException {
        // Same steps as the String overload; only the way the input is supplied differs.
        StringWriter outString = new StringWriter ();
        StreamResult schemaStreamResult = new StreamResult (outString);

        // The Reader is read directly as the MFL content, so no file lookup by name happens for
        // the main document.
        InputSource mflIS = new InputSource (mflReader);
        // Occurrence counts come from the stylesheet's output-repeating rules: repeatDelim,
        // repeatField or repeat='*' gives minOccurs 0 and maxOccurs unbounded; repeat='0' gives
        // 1..1, or 0..1 when optional='y'; repeat='3' gives 3..3, or 0..3 when optional='y'. A
        // child with no repeat attribute gets no occurs attributes, which XML Schema reads as
        // exactly one.
        processor.transform (mflIS,
                             schemaStreamResult,
                             myStylesheet);
        // Field types map as follows: String, EBCDIC, every listed date, month, time and date-time
        // name, and any unmatched type become xsd:string; Numeric becomes xsd:nonNegativeInteger;
        // Packed and Zoned become xsd:decimal; Float and Double become xsd:float and xsd:double;
        // types containing Endian2, Endian4 or Endian8 become short, int or long, or the unsigned
        // forms when the type starts with U; types containing inyInt become byte, or unsignedByte
        // with a leading U.
        return outString.toString ();
    }

    // Create the input source from the XSLT string
    private InputSource getStylesheet () {
        // A new StringReader and InputSource are made on each call because a Reader can be
        // consumed only once; the constructor calls this exactly once.
        StringReader reader = new StringReader (STYLESHEET_CONTENT);
        return new InputSource (reader);
    }
    /**
     * The stylesheet is one string with no line breaks; xsl:strip-space drops whitespace-only
     * input text, and the new-line and tab templates write all layout into the output. It emits an
     * annotation naming the MessageFormat, then one top-level xsd:element for every named
     * MessageFormat, StructFormat and FieldFormat, then binary64 and binary16 simpleTypes only if
     * some field uses Binary or BinaryHex. Groups with data children get a complexType holding ref
     * elements inside an xsd:choice when alternative='y', otherwise inside an xsd:sequence. Names
     * lose every '$', so $Amt becomes Amt.
     */
    final static String STYLESHEET_CONTENT =
    "<?xml version=\"1.0\"?>"+
    "<!--                                                                       -->"+
    "<!-- This stylesheet converts nodes in an MFL document to a Schema that    -->"+
    "<!-- describes the XML that is returned from WLII.                         -->"+
    "<!--                                                                       -->"+
    "<xsl:transform xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\"  xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"+
    "<xsl:output method='xml'/>"+
    "<xsl:strip-space elements=\"*\"/>"+
    "<!-- Set default rule to not regurgitate everything encountered -->"+
    "<xsl:template match=\"text()|@*\"/>"+
    "<!-- Literal and Filler fields do not result in XML data             -->"+
    "<!-- Create a tree of these elements, so we don't output the element -->"+
    "<!-- in the DTD.                                                     -->"+
    "<xsl:variable name=\"no-data-nodes\" select=\"//FieldFormat[@type='Literal' or @type='Filler']\"/>"+
    "<!-- Output namespace stuff -->"+
    "<xsl:template match=\"/\">"+
    "  <xsl:call-template name=\"new-line\"/>"+
    "  <xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"+
    "  <xsl:call-template name=\"new-line\"/>"+
    "  <xsl:call-template name=\"new-line\"/>"+
    "  <xsl:call-template name=\"output-schema-doc\"/>"+
    "  <xsl:call-template name=\"process-elements\"/>"+
    "  <xsl:call-template name=\"output-binary-type\"/>"+
    "  <xsl:call-template name=\"output-binaryhex-type\"/>"+
    "  </xsd:schema>"+
    "  <xsl:call-template name=\"new-line\"/>"+
    "</xsl:template>"+
    "<!--                                                 -->"+
    "<!-- Process all elements that have a name attribute -->"+
    "<!--                                                 -->"+
    "<xsl:template name=\"process-elements\">"+
    "  <xsl:for-each select=\"//*[@name]\">"+
    "       <xsl:choose>"+
    "          <xsl:when test=\"name()='MessageFormat'\">"+
    "             <xsl:call-template name=\"output-group\"/>"+
    "          </xsl:when>"+
    "          <xsl:when test=\"name()='StructFormat'\">"+
    "             <xsl:call-template name=\"output-group\"/>"+
    "          </xsl:when>"+
    "          <xsl:when test=\"name()='FieldFormat'\">"+
    "             <xsl:call-template name=\"output-field\"/>"+
    "          </xsl:when>"+
    "          <xsl:otherwise/>"+
    "       </xsl:choose>"+
    "  </xsl:for-each>"+
    "</xsl:template>"+
    "<!--                                             -->"+
    "<!-- Select MessageFormat and StructFormat nodes -->"+
    "<!-- Generate content-model and cardinality      -->"+
    "<!--                                             -->"+
    "<xsl:template name=\"output-group\">"+
    "  <xsl:element name=\"xsd:element\">"+
    "    <xsl:attribute name=\"name\"><xsl:call-template name=\"get-node-name\"/></xsl:attribute>"+
    "    <xsl:call-template name=\"new-line\"/>"+
    "      <xsl:choose>"+
    "        <xsl:when test=\"count(StructFormat|"+
    "                              StructFormatRef|"+
    "                        FieldFormat[not(@name=$no-data-nodes//@name)]|"+
    "                        FieldFormatRef[not(@name=$no-data-nodes//@name)])=0\">"+
    "        </xsl:when>"+
    "        <xsl:otherwise>"+
    "          <xsl:element name=\"xsd:complexType\">"+
    "          <xsl:call-template name=\"new-line\"/>"+
    "          <xsl:call-template name=\"output-children\"/>"+
    "          </xsl:element>"+
    "          <xsl:call-template name=\"new-line\"/>"+
    "        </xsl:otherwise>"+
    "      </xsl:choose>"+
    "   </xsl:element>"+
    "   <xsl:call-template name=\"new-line\"/>"+
    "   <xsl:call-template name=\"new-line\"/>"+
    "</xsl:template>"+
    "<!--                                                               -->"+
    "<!-- Output FieldFormats that are not Literal or Filler datatypes  -->"+
    "<!--                                                               -->"+
    "<xsl:template name=\"output-field\">"+
    "  <xsl:if test=\"not(@name=$no-data-nodes//@name)\">"+
    "    <xsl:element name=\"xsd:element\">"+
    "     <xsl:attribute name=\"name\"><xsl:call-template name=\"get-node-name\"/></xsl:attribute>"+
    "     <xsl:call-template name=\"get-xml-type\"/>"+
    "    </xsl:element>"+
    "    <xsl:call-template name=\"new-line\"/>"+
    "    <xsl:call-template name=\"new-line\"/>"+
    "  </xsl:if>"+
    "</xsl:template>"+
    "<!--                                          -->"+
    "<!-- Check to see if this node is alternative -->"+
    "<!--                                          -->"+
    "<xsl:template name=\"output-children\">"+
    "   <xsl:choose>"+
    "      <xsl:when test=\"@alternative='y'\">"+
    "        <xsl:call-template name=\"output-alternative\"/>"+
    "      </xsl:when>"+
    "      <xsl:otherwise>"+
    "        <xsl:call-template name=\"output-sequential\"/>"+
    "      </xsl:otherwise>"+
    "   </xsl:choose>"+
    "</xsl:template>"+
    "<!--                                                                     -->"+
    "<!-- If the node is alternative then only one child will appear          -->"+
    "<!-- from the given set of children.  Output the xsd:choice element.     -->"+
    "<!--                                                                     -->"+
    "<xsl:template name=\"output-alternative\">"+
    "  <xsl:element name=\"xsd:choice\">"+
    "  <xsl:call-template name=\"new-line\"/>"+
    "  <xsl:call-template name=\"output-each-child\"/>"+
    "  </xsl:element>"+
    "  <xsl:call-template name=\"new-line\"/>"+
    "</xsl:template>"+
    "<!--                                                                     -->"+
    "<!-- If the node wasn't alternative then it has a sequence of children   -->"+
    "<!-- Generate the xsd:sequence element                                   -->"+
    "<!--                                                                     -->"+
    "<xsl:template name=\"output-sequential\">"+
    "  <xsl:element name=\"xsd:sequence\">"+
    "  <xsl:call-template name=\"new-line\"/>"+
    "  <xsl:call-template name=\"output-each-child\"/>"+
    "  </xsl:element>"+
    "  <xsl:call-template name=\"new-line\"/>"+
    "</xsl:template>"+
    "<!--                                                                 -->"+
    "<!-- Iterate through child nodes and call output-each-child for each -->"+
    "<!--                                                                 -->"+
    "<xsl:template name=\"output-each-child\">"+
    "  <xsl:for-each select=\"StructFormat|"+
    "                        StructFormatRef|"+
    "                        FieldFormat[not(@name=$no-data-nodes//@name)]|"+
    "                        FieldFormatRef[not(@name=$no-data-nodes//@name)]\">"+
    "     <xsl:call-template name=\"output-ref\"/>"+
    "  </xsl:for-each>"+
    "</xsl:template>"+
    "<!--                                                                     -->"+
    "<!-- If this node is optional set minOccurs to 0                         -->"+
    "<!--                                                                     -->"+
    "<xsl:template name=\"output-ref\">"+
    "  <xsl:call-template name=\"tab\"/>"+
    "  <xsl:element name=\"xsd:element\" >"+
    "   <xsl:attribute name=\"ref\"><xsl:call-template name=\"get-node-name\"/></xsl:attribute>"+
    "   <xsl:call-template name=\"output-repeating\"/>"+
    "  </xsl:element>"+
    "   <xsl:call-template name=\"new-line\"/>"+
    "</xsl:template>"+
    "<!--                                                                     -->"+
    "<!-- Convert MFL repeat attributes to Schema minOccurs and maxOccurs     -->"+
    "<!-- attribute                                                           -->"+
    "<!--                                                                     -->"+
    "<xsl:template name=\"output-repeating\">"+
    "   <xsl:choose>"+
    "     <xsl:when test=\"@repeatDelim|@repeatField\">"+
    "       <xsl:call-template name=\"repeat-unbounded\"/>"+
    "     </xsl:when>"+
    "     <xsl:when test=\"@repeat\">"+
    "       <xsl:choose>"+
    "         <xsl:when test=\"@repeat='&#42;'\">"+  // this is star
    "           <xsl:call-template name=\"repeat-unbounded\"/>"+
    "         </xsl:when>"+
    "         <xsl:when test=\"@repeat = 0\">"+
    "           <xsl:call-template name=\"non-repeating\"/>"+
    "         </xsl:when>"+
    "         <xsl:when test=\"@repeat != 0\">"+
    "           <xsl:choose>"+
    "             <xsl:when test=\"@optional='y'\">"+
    "               <xsl:attribute name=\"minOccurs\">0</xsl:attribute>"+
    "               <xsl:attribute name=\"maxOccurs\"><xsl:value-of select=\"@repeat\"/></xsl:attribute>"+
    "             </xsl:when>"+
    "             <xsl:otherwise>"+
    "               <xsl:attribute name=\"minOccurs\"><xsl:value-of select=\"@repeat\"/></xsl:attribute>"+
    "               <xsl:attribute name=\"maxOccurs\"><xsl:value-of select=\"@repeat\"/></xsl:attribute>"+
    "             </xsl:otherwise>"+
    "           </xsl:choose>"+
    "         </xsl:when>"+
    "       </xsl:choose>"+
    "     </xsl:when>"+
    "   </xsl:choose>"+
    "</xsl:template>"+
    "<xsl:template name=\"repeat-unbounded\">"+
    "   <xsl:attribute name=\"minOccurs\">0</xsl:attribute>"+
    "   <xsl:attribute name=\"maxOccurs\">unbounded</xsl:attribute>"+
    "</xsl:template>"+
    "<xsl:template name=\"non-repeating\">"+
    "   <xsl:choose>"+
    "      <xsl:when test=\"@optional='y'\">"+
    "        <xsl:attribute name=\"minOccurs\">0</xsl:attribute>"+
    "        <xsl:attribute name=\"maxOccurs\">1</xsl:attribute>"+
    "      </xsl:when>"+
    "         <xsl:otherwise>"+
    "           <xsl:attribute name=\"minOccurs\">1</xsl:attribute>"+
    "           <xsl:attribute name=\"maxOccurs\">1</xsl:attribute>"+
    "         </xsl:otherwise>"+
    "   </xsl:choose>"+
    "</xsl:template>"+
    "<!--                                                                     -->"+
    "<!-- Remove '$' from node names                                          -->"+
    "<!--                                                                     -->"+
    "<xsl:template name=\"get-node-name\">"+
    "  <xsl:value-of select=\"translate(@name,'$', '')\"/>"+
    "</xsl:template>"+
    "<!--                                                                     -->"+
    "<!-- Convert MFL types to Schema primitive types                         -->"+
    "<!--                                                                     -->"+
    "<xsl:template name=\"get-xml-type\">"+
    "   <xsl:choose>"+
    "      <xsl:when test=\"@type='String' or @type='EBCDIC'\">" +
    "         <xsl:call-template name='get-String-type'/>"+
    "     </xsl:when>"+
    "      <xsl:when test=\"@type='Numeric'\">"+
    "         <xsl:call-template name='get-Numeric-type'/>"+
    "     </xsl:when>"+
    "      <xsl:when test=\"@type='Binary'\">" +
    "         <xsl:call-template name='get-Binary-type'/>"+
    "     </xsl:when>"+
    "      <xsl:when test=\"@type='BinaryHex'\">" +
    "         <xsl:call-template name='get-BinaryHex-type'/>"+
    "     </xsl:when>"+
    "      <xsl:when test=\"contains(@type,'Float')\">"+
    "         <xsl:call-template name='get-Float-type'/>"+
    "     </xsl:when>"+
    "      <xsl:when test=\"contains(@type,'Double')\">"+
    "         <xsl:call-template name='get-Double-type'/>"+
    "     </xsl:when>"+
    "      <xsl:when test=\"contains(@type,'Endian2') or"+
    "                      contains(@type,'Endian4') or"+
    "                      contains(@type,'Endian8')\">"+
    "         <xsl:call-template name='get-Integer-type'/>"+
    "     </xsl:when>"+
    "      <xsl:when test=\"contains(@type,'inyInt')\">"+
    "         <xsl:call-template name='get-Tiny-Int-type'/>"+
    "     </xsl:when>"+
    "      <xsl:when test=\"contains(@type,'Packed')\">"+
    "         <xsl:call-template name='get-Packed-type'/>"+
    "     </xsl:when>"+
    "      <xsl:when test=\"contains(@type,'Zoned')\">"+
    "         <xsl:call-template name='get-Zoned-type'/>"+
    "     </xsl:when>"+
    "     <xsl:when test=\"@type='Date' or @type='mmddyy' or"+
    "                     @type='mmddyyyy' or @type='Smmddyy' or"+
    "                     @type='Smmddyyyy' or @type='ddmonyy' or"+
    "                     @type='ddmonyyyy' or @type='Sddmmyy' or"+
    "                     @type='Sddmmyyyy' or @type='Dddmonyy' or"+
    "                     @type='yymmdd' or @type='Syymmdd' or"+
    "                     @type='Dyymmdd' or @type='Syyyymmdd' or @type='Dyyyymmdd' or"+
    "                     @type='Dddmonyyyy' or @type='monddyyyy'\">"+
    "         <xsl:call-template name='get-Date-type'/>"+
    "     </xsl:when>"+
    "     <xsl:when test=\"@type='Dmonyy' or @type='Dmonyyyy' or"+
    "                     @type='monyy' or @type='monyyyy'\">"+
    "         <xsl:call-template name='get-Month-type'/>"+
    "     </xsl:when>"+
    "     <xsl:when test=\"@type='DateTime' or @type='mmddyyhhmi' or"+
    "                     @type='mmddyyhhmiss' or @type='SCmmddyyhhmi' or"+
    "                     @type='SCmmddyyhhmipm' or @type='SCmmddyyhhmiss' or"+
    "                     @type='SCmmddyyhhmisspm' or @type='SCddmmyyhhmi' or"+
    "                     @type='SCddmmyyhhmipm' or @type='SCddmmyyhhmiss' or"+
    "                     @type='SCddmmyyhhmisspm' or @type='JavaDate'\">"+
    "         <xsl:call-template name='get-DateTime-type'/>"+
    "     </xsl:when>"+
    "     <xsl:when test=\"@type='Time' or @type='hhmiss' or"+
    "                     @type='Chhmipm' or @type='Chhmi' or"+
    "                     @type='Chhmisspm' or @type='Chhmiss'\">"+
    "         <xsl:call-template name='get-Time-type'/>"+
    "     </xsl:when>"+
    "     <xsl:otherwise>" +
    "         <xsl:call-template name='get-String-type'/>"+
    "     </xsl:otherwise>"+
    "   </xsl:choose>"+
    "</xsl:template>"+
    "<xsl:template name=\"get-String-type\">"+
    "   <xsl:attribute name=\"type\">"+
    "      <xsl:text>xsd:string</xsl:text>"+
    "   </xsl:attribute>" +
    "</xsl:template>"+
    "<xsl:template name=\"get-Numeric-type\">"+
    "   <xsl:attribute name=\"type\">"+
    "      <xsl:text>xsd:nonNegativeInteger</xsl:text>"+
    "   </xsl:attribute>" +
    "</xsl:template>"+
    "<xsl:template name=\"get-Binary-type\">"+
    "   <xsl:attribute name=\"type\">"+
    "      <xsl:text>binary64</xsl:text>"+
    "   </xsl:attribute>" +
    "</xsl:template>"+
    "<xsl:template name=\"get-BinaryHex-type\">"+
    "   <xsl:attribute name=\"type\">"+
    "      <xsl:text>binary16</xsl:text>"+
    "   </xsl:attribute>" +
    "</xsl:template>"+
    "<xsl:template name=\"output-binary-type\">"+
    "  <xsl:if test=\"count(//FieldFormat[@type='Binary'])!=0\">"+
    "    <xsl:element name=\"xsd:simpleType\" >" +
    "       <xsl:attribute name=\"name\">" +
    "          <xsl:text>binary64</xsl:text>" +
    "       </xsl:attribute>" +
    "       <xsl:call-template name=\"new-line\"/>" +
    "       <xsl:call-template name=\"tab\"/>"+
    "       <xsl:element name=\"xsd:restriction\" >"+
    "          <xsl:attribute name=\"base\">"+
    "             <xsl:text>xsd:base64Binary</xsl:text>"+
    "          </xsl:attribute>"+
    "       </xsl:element>"+
    "       <xsl:call-template name=\"new-line\"/>"+
    "    </xsl:element>"+
    "    <xsl:call-template name=\"new-line\"/>"+
    "    <xsl:call-template name=\"new-line\"/>"+
    "  </xsl:if>"+
    "</xsl:template>"+
    "<xsl:template name=\"output-binaryhex-type\">"+
    "  <xsl:if test=\"count(//FieldFormat[@type='BinaryHex'])!=0\">"+
    "    <xsl:element name=\"xsd:simpleType\" >" +
    "       <xsl:attribute name=\"name\">" +
    "          <xsl:text>binary16</xsl:text>" +
    "       </xsl:attribute>" +
    "       <xsl:call-template name=\"new-line\"/>" +
    "       <xsl:call-template name=\"tab\"/>"+
    "       <xsl:element name=\"xsd:restriction\" >"+
    "          <xsl:attribute name=\"base\">"+
    "             <xsl:text>xsd:hexBinary</xsl:text>"+
    "          </xsl:attribute>"+
    "       </xsl:element>"+
    "       <xsl:call-template name=\"new-line\"/>" +
    "    </xsl:element>"+
    "    <xsl:call-template name=\"new-line\"/>"+
    "    <xsl:call-template name=\"new-line\"/>"+
    "  </xsl:if>"+
    "</xsl:template>"+
    "<xsl:template name=\"get-Float-type\">"+
    "   <xsl:attribute name=\"type\">"+
    "      <xsl:text>xsd:float</xsl:text>"+
    "   </xsl:attribute>" +
    "</xsl:template>"+
    "<xsl:template name=\"get-Double-type\">"+
    "   <xsl:attribute name=\"type\">"+
    "      <xsl:text>xsd:double</xsl:text>"+
    "   </xsl:attribute>" +
    "</xsl:template>"+
    "<!--                                      -->"+
    "<!-- Convert Endian Integer types to Schema types -->"+
    "<!--                                      -->"+
    "<xsl:template name=\"get-Integer-type\">"+
    "  <xsl:attribute name=\"type\">" +
    "  <xsl:choose>" +
    "    <xsl:when test=\"starts-with(@type,'U')\">" +
    "      <xsl:choose>" +
    "        <xsl:when test='substring-after(@type,\"Endian\")=2'>" +
    "           <xsl:text>xsd:unsignedShort</xsl:text>" +
    "        </xsl:when>" +
    "        <xsl:when test='substring-after(@type,\"Endian\")=4'>" +
    "           <xsl:text>xsd:unsignedInt</xsl:text>" +
    "        </xsl:when>" +
    "        <xsl:when test='substring-after(@type,\"Endian\")=8'>" +
    "           <xsl:text>xsd:unsignedLong</xsl:text>" +
    "        </xsl:when>" +
    "      </xsl:choose>" +
    "    </xsl:when>" +
    "    <xsl:otherwise>" +
    "      <xsl:choose>" +
    "        <xsl:when test='substring-after(@type,\"Endian\")=2'>" +
    "          <xsl:text>xsd:short</xsl:text>" +
    "        </xsl:when>" +
    "        <xsl:when test='substring-after(@type,\"Endian\")=4'>" +
    "          <xsl:text>xsd:int</xsl:text>" +
    "        </xsl:when>" +
    "        <xsl:when test='substring-after(@type,\"Endian\")=8'>" +
    "          <xsl:text>xsd:long</xsl:text>" +
    "        </xsl:when>" +
    "      </xsl:choose>" +
    "    </xsl:otherwise>" +
    "  </xsl:choose>" +
    "  </xsl:attribute>" +
    "</xsl:template>"+
    "<xsl:template name=\"get-Tiny-Int-type\">"+
    "  <xsl:attribute name=\"type\">" +
    "  <xsl:choose>" +
    "    <xsl:when test=\"starts-with(@type,'U')\">" +
    "       <xsl:text>xsd:unsignedByte</xsl:text>" +
    "    </xsl:when>" +
    "    <xsl:otherwise>" +
    "       <xsl:text>xsd:byte</xsl:text>" +
    "    </xsl:otherwise>" +
    "  </xsl:choose>" +
    "  </xsl:attribute>" +
    "</xsl:template>"+
    "<!--                                            -->"+
    "<!-- Packed and Zoned use the same Schema types -->"+
    "<!--                                            -->"+
    "<xsl:template name=\"get-Packed-type\">"+
    "         <xsl:call-template name='get-Zoned-type'/>"+
    "</xsl:template>"+
    "<!--                                      -->"+
    "<!-- Convert Zoned types to Schema types  -->"+
    "<!--                                      -->"+
    "<xsl:template name=\"get-Zoned-type\">"+
    "  <xsl:attribute name=\"type\">" +
    "     <xsl:text>xsd:decimal</xsl:text>" +
    "   </xsl:attribute>" +
    "</xsl:template>"+
    "<!--                          -->"+
    "<!--  Output Schema date type -->"+
    "<!--                          -->"+
    "<xsl:template name=\"get-Date-type\">"+
    "   <xsl:attribute name=\"type\">"+
    "      <xsl:text>xsd:string</xsl:text>"+
    "   </xsl:attribute>" +
    "</xsl:template>"+
    "<!--                          -->"+
    "<!--  Output Schema month type -->"+
    "<!--                          -->"+
    "<xsl:template name=\"get-Month-type\">"+
    "   <xsl:attribute name=\"type\">"+
    "      <xsl:text>xsd:string</xsl:text>"+
    "   </xsl:attribute>" +
    "</xsl:template>"+
    "<!--                                 -->"+
    "<!--  Output Schema date time type   -->"+
    "<!--                                 -->"+
    "<xsl:template name=\"get-DateTime-type\">"+
    "   <xsl:attribute name=\"type\">"+
    "      <xsl:text>xsd:string</xsl:text>"+
    "   </xsl:attribute>" +
    "</xsl:template>"+
    "<!--                          -->"+
    "<!--  Output Schema time type -->"+
    "<!--                          -->"+
    "<xsl:template name=\"get-Time-type\">"+
    "   <xsl:attribute name=\"type\">"+
    "      <xsl:text>xsd:string</xsl:text>"+
    "   </xsl:attribute>" +
    "</xsl:template>"+
    "<!--                   -->"+
    "<!-- Output a new line -->"+
    "<!--                   -->"+
    "<xsl:template name=\"new-line\"><xsl:text>&#10;</xsl:text></xsl:template>"+
    "<!--                         -->"+
    "<!-- Output a horizontal tab -->"+
    "<!--                         -->"+
    "<xsl:template name=\"tab\"><xsl:text>&#9;</xsl:text></xsl:template>"+
    "<!--                                              -->"+
    "<!-- Output some comments in the resulting schema -->"+
    "<!--                                              -->"+
    "<xsl:template name=\"output-schema-doc\">"+
    "  <xsl:element name=\"xsd:annotation\" >"+
    "  <xsl:call-template name=\"new-line\"/>"+
    "  <xsl:call-template name=\"tab\"/>"+
    "  <xsl:element name=\"xsd:documentation\" >"+
    "  <xsl:call-template name=\"new-line\"/>"+
    "  <xsl:call-template name=\"tab\"/>"+
    "  <xsl:call-template name=\"tab\"/>"+
    "  <xsl:text>This schema created for MFL MessageFormat </xsl:text><xsl:value-of select=\"//MessageFormat/@name\"/><xsl:text>.</xsl:text>"+
    "  <xsl:call-template name=\"new-line\"/>"+
    "  <xsl:call-template name=\"tab\"/>"+
    "  </xsl:element>"+
    "  <xsl:call-template name=\"new-line\"/>"+
    "  </xsl:element>"+
    "  <xsl:call-template name=\"new-line\"/>"+
    "  <xsl:call-template name=\"new-line\"/>"+
    "</xsl:template>"+
    "</xsl:transform>";
}

/*
 * Builds sample XML for an MFL message format and round-trips it: main parses the MFL file,
 * generates a DOM of test values, writes it to binary with MFLBinaryWriter, hex-dumps the bytes,
 * then reads them back with MFLBinaryReader and prints the XML it gets. Generation first walks the
 * whole format tree to pick a count for every repeat field and store it in shared state. It then
 * walks the tree again, building elements recursively and asking a GenerateHelper for repeat
 * counts, alternatives and whether optional items appear. Field text comes from a per-type table,
 * random IBM fractions, generated dates or the field name, and is then trimmed or padded to any
 * fixed length.
 */
package com.bea.wlxt.mfl;

import com.bea.wlxt.WLXT;
import com.bea.wlxt.bintype.BinDump;
import com.bea.wlxt.bintype.BintypeDate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import org.apache.xerces.dom.DocumentImpl;

public class MFLBinaryWriterTest {

    /**
     * Maps data type names to sample value strings. It is filled once by createTestData from the
     * constructor and read only by retrieveTestData.
     */
    private Hashtable testData;
    private MFLParser mflParser = new MFLParser();
    /**
     * Names of the fields that some node uses as its repeat counter. A Vector, so a name shared by
     * two nodes is stored twice.
     */
    private Vector repeatFields;
    /**
     * Maps each repeat-field name to the Integer count chosen for it. The node's repetitions and
     * the field's text both read this one value, so the two always agree.
     */
    private Hashtable repeatFieldValues;

    public static void main(String[] args)
    {
        MFLBinaryWriter bw = new MFLBinaryWriter();
        MFLBinaryWriterTest btest = new MFLBinaryWriterTest();
        PrintWriter out = new PrintWriter(System.out, true);

        // Exactly one argument, the MFL file path, is accepted. Anything else prints usage and
        // exits with 127.
        if (args.length != 1) {
            System.out.println("Usage: java com.bea.wlxt.MFL.MFLBinaryWriterTest some_mfl.mfl");
            System.exit(127);
        }
        // Create some test XML data.
        Document xml = btest.getTestXML(new InputSource(args[0]),null, out);
        // A null document means the MFL parse failed, and the stack trace has already gone to out.
        if (xml == null)
            System.exit(1);
        System.out.println("--------------------------------------------");
        System.out.println("Created XML test data:");
        System.out.println("--------------------------------------------");

        WLXT.printDOM(xml, new PrintWriter(System.out, true), 0, 2);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // Convert that XML to MFL data.
        try {

            // The MFL file is parsed again here, apart from the parse inside getTestXML. The
            // binary output is collected in memory so it can be dumped and then fed back to the
            // reader.
            bw.write(xml, (new MFLParser()).parseMFL (new InputSource(args[0])),
            bytes, new PrintWriter(System.out, true));

            // Print out the data.
            System.out.println("--------------------------------------------");
            System.out.println("Resulting Binary Data:");
            System.out.println("--------------------------------------------");
            BinDump.HexDump(bytes.toByteArray());

        } catch (Exception e) {

            e.printStackTrace(System.out);
            System.exit(1);
        }

        // Now spin it around again...

        MFLBinaryReader br = new MFLBinaryReader();
        Document result = null;

        try {
            // The bytes just written are read back through the same MFL description. If the writer
            // and reader agree, the XML printed here should match the generated data.
            result = br.read(new InputSource(args[0]),
                        "UTF-8",
                        new ByteArrayInputStream(bytes.toByteArray()),
                        null, null, null, new PrintWriter(System.out, true));
            System.out.println("--------------------------------------------");
            System.out.println("Resulting XML Data:");
            System.out.println("--------------------------------------------");
            WLXT.printDOM(result, new PrintWriter(System.out, true),0,2);
        }
        catch (Exception e) {

            e.printStackTrace(System.out);
            System.exit(1);
        }

    }

    /**
     * testData must be filled before any getTestXML call, because retrieveTestData looks up every
     * field's type in it.
     */
    public MFLBinaryWriterTest()
    {
        createTestData();
    }

    /**
    * Get some test XML produced from an MFL document.
    */
    public Document getTestXML(InputSource mflFile, GenerateHelper helper,
                                PrintWriter log) {

        MFLRoot mfl = null;

        // A parse failure is logged, and null is returned.
        try{
            // Only MFLException is caught. The trace goes to log and null is returned, which main
            // treats as fatal.
            mfl = mflParser.parseMFL(mflFile);
        }catch (MFLException mflE){
            mflE.printStackTrace(log);
            return null;
        }
        return getTestXML(mfl, helper, log);

    }

    /**
    * Get some test XML produced by the given MFLRoot.
    */
    public Document getTestXML(MFLRoot mflroot, GenerateHelper helper,
                                PrintWriter log) {

        // log may be null. Every progress message in the generation methods is guarded by a null
        // check.
        if (log != null) {
            log.println("--------------------------------------------");
            log.println("Creating XML test data for MFL document:");
            log.println("--------------------------------------------");
            log.println(mflroot);
        }

        // With no helper given, RandomGenerator decides the repeat counts, alternatives and
        // optional items.
        if (null == helper)
            helper = new RandomGenerator();
        // The repeat state is rebuilt on each call and filled before the tree walk below. The walk
        // reads repeat counts back from repeatFieldValues, so reversing the order would send every
        // repeat field down the fallback path.
        repeatFields = new Vector();
        repeatFieldValues = new Hashtable();
        initRepeatFields(mflroot.getMessageFormat(), helper);

        // The document serves as both the owner and the parent node, so the top message element is
        // appended straight to the document.
        DocumentImpl doc = new DocumentImpl();
        getTestDataForStruct(mflroot.getMessageFormat(), doc, doc, helper, log);

        return doc;
    }

    private void getTestDataForStruct(AbstractMFLMessage message, Node parentNode,
                                        Document doc, GenerateHelper helper,
                                        PrintWriter log){

        getTestDataForRepeatingNode(message, parentNode, doc, helper, log);

        return;
    }

    private void getTestDataForRepeatingNode(RepeatingNode node, Node parentNode,
                                                Document doc, GenerateHelper helper,
                                                PrintWriter log) {


        Element child = null;
        Integer repeats;

        // The count comes from the repeat field's chosen value, else a fixed repeat count, else
        // the helper for unbounded or delimited nodes. A repeating node with none of these leaves
        // i at 0 and produces no element. For example, if repeat field COUNT was given 4, four
        // elements are made here and the COUNT field's text becomes "4".
        if (node.isRepeating()) {

            int i = 0;

            if (node.hasRepeatField()) {
                 repeats = (Integer)repeatFieldValues.get(node.getRepeatField());

                if (repeats == null){

                    if (log != null)
                        log.println("BinaryWriterTest unable to retrieve repeat field value for field "
                                    + node.getRepeatField());
                    // This fallback of 3 matches the one in getTestDataForField, so a missing
                    // entry still gives the same count on both sides.
                    repeats = new Integer(3);
                }
                i = repeats.intValue();
            } else if (node.hasRepeatCount()) {
                i = node.getRepeatCount();
            } else if (node.isRepeatUnbounded() || node.hasRepeatDelim()) {
                i = helper.howMany(node);
            }

            if (log != null)
                log.println("--- Structure " + node.getName() +
                            " repeats " + i + " times. ---");

            // Each pass builds a fresh element. A null result, such as an optional item that was
            // skipped, is dropped, so fewer than i elements may be appended.
            for (int j=0; j<i; ++j) {

                child = getTestDataForSingleNode(node, doc, helper, log);
                if (child != null) {
                    parentNode.appendChild(child);
                }
            }

        }
        else {

            child =  getTestDataForSingleNode(node, doc, helper, log);
            if (child != null) {
                parentNode.appendChild(child);
            }
        }
        return;
    }

    private Element getTestDataForSingleNode(RepeatingNode node, Document doc,
                                             GenerateHelper helper, PrintWriter log) {

        Element child = null;

        // A node that is neither a message nor a field yields null, and the caller appends
        // nothing.
        if (node instanceof AbstractMFLMessage) {
            child = getTestDataForSingleStruct((AbstractMFLMessage)node, doc, helper, log);
        } else if (node instanceof AbstractMFLField) {
            child = getTestDataForField((AbstractMFLField)node, doc, helper, log);
        }

        return child;

    }

    private Element getTestDataForSingleStruct(AbstractMFLMessage message, Document doc,
                                               GenerateHelper helper, PrintWriter log) {

        Element child = null;

        // An alternative group becomes a wrapper element named after the message, holding the one
        // child the helper picks. The group itself is not checked for being optional.
        if (message.isAlternative()) {

            child = doc.createElement(message.getName());

            MFLChildNode altNode = helper.whichAlternative(message);

            if (altNode.isFieldType()) {

                AbstractMFLField alternative = (AbstractMFLField)altNode;
                if (alternative == null)
                    return null;

                if (log != null)
                    log.println("--- Using alternative field " + alternative.getName() + " ---");

                Element grandChild = getTestDataForField(alternative, doc, helper, log);
                if (grandChild != null) {
                    child.appendChild(grandChild);
                }
            }
            else {


                AbstractMFLMessage alternative = (AbstractMFLMessage)altNode;

                if (log != null)
                    log.println("--- Using alternative struct " + alternative.getName() + " ---");

                // The chosen struct is built once through getTestDataForSimpleStruct, so its own
                // repeat and optional settings are not applied here.
                Element grandChild = getTestDataForSimpleStruct(alternative, doc, helper, log);
                if (grandChild != null) {
                    child.appendChild(grandChild);
                }
            }

        } else {

            // A required struct is always built. An optional one is built only if the helper
            // agrees, otherwise null is returned.
            if (!message.isOptional() || helper.populateOptional(message))
                child = getTestDataForSimpleStruct(message, doc, helper, log);
            else if (log != null)
                log.println("--- Struct " + message.getName() + " not populated. ---");
        }
        return child;

    }

    private Element getTestDataForSimpleStruct(AbstractMFLMessage message, Document doc,
                                               GenerateHelper helper, PrintWriter log) {

        RepeatingNode child = null;
        MFLChildNode c = null;

        Element struct = doc.createElement(message.getName());

        // Only children that are RepeatingNode take part. Each goes through the repeating path, so
        // its own repeat settings decide how many elements it gives.
        Iterator i = message.getChildIterator();

        while (i.hasNext()) {

            c = (MFLChildNode)i.next();

            if (c instanceof RepeatingNode) {

                child = (RepeatingNode)c;
                getTestDataForRepeatingNode(child, struct, doc, helper, log);
            }
        }

        return struct;
    }

    private Element getTestDataForField(AbstractMFLField field, Document doc,
                                        GenerateHelper helper, PrintWriter log) {

        // Literals and fillers return null, so the XML has no element for them.
        if (field.isLiteral() || field.isFiller())
            return null;

        // The value is computed before the optional check, so IBM float fields draw random numbers
        // even when they are left out.
        String data = retrieveTestData(field, log);

        if (field.isOptional()) {
            if (!helper.populateOptional(field)) {
                if (log != null)
                    log.println("--- Field " + field.getName() + " not populated ---");
                return null;
            }
        }
        // Length trimming or padding runs before the repeat-field override below, so a count value
        // is never cut to the field length.
        if (field.hasLength())
            data = getFixedLengthData(field, data);

        if (isRepeatField(field)) {

            // The field's text is replaced by the count picked in initRepeatFields, which is the
            // same value used for the node's repetitions.
            Integer d = (Integer)repeatFieldValues.get(field.getName());

            if (d == null) {

                if (log != null)
                    log.println("BinaryReadTest unable to retrieve repeat field value for field " + field.getName());
                d = new Integer(3);
            }
            data = d.toString();
        }

        Element element = doc.createElement(field.getName());
        element.appendChild(doc.createTextNode(data));
        return element;

    }

    private String retrieveTestData(AbstractMFLField field, PrintWriter log) {

        String type = field.getType();

        String data = "";

        // String and EBCDIC fields use their own name as the value, so each field is easy to spot
        // in the output.
        if (type.equals("String") || type.equals("EBCDIC")) {

            // String types use the field name as the data.
            data = field.getName();

        } else if ("IBMFloat".equals(type) || "IBMDouble".equals(type)){
            // Random fraction for the IBM floating point types.
            int val1 = RandomGenerator.getRandomInt(1,20000);
            // Both values are at least 1, so there is no division by zero. For example, 3 and 4
            // give "0.75".
            int val2 = RandomGenerator.getRandomInt(1,20000);
            data = ((double)val1 / (double)val2) + "";
        } else {
            // The table is keyed by type name. A type with no entry falls back to a generated date
            // for date types and to the field name for all others.
            data = (String)testData.get(type);

            if (data == null) {
                if (MFLDataType.isDateType(type))
                    data = generateDate(type, log);
                else
                    data = field.getName();
            }
        }

        return data;

    }

    private String generateDate(String type, PrintWriter log) {

        String data = "";
        try {
            // Any exception, including a failed cast, is printed to log, and the empty string is
            // returned as the value.
            data = ((BintypeDate)MFLDataType.getBintype(type)).getLocalizedDate();
        } catch (Exception mflE) {
            mflE.printStackTrace(log);
        }
        return data;
    }

    /**
     * Matching is by field name only, so any field anywhere in the tree with a repeat field's name
     * gets the count override.
     */
    private boolean isRepeatField(AbstractMFLField field) {
        if (repeatFields.contains(field.getName()))
            return true;
        return false;
    }

    /**
     * This is a depth-first walk over the whole tree, making one helper.howMany call per node that
     * has a repeat field. If two nodes share a repeat-field name, the later put wins, and both use
     * that count.
     */
    private void initRepeatFields(RepeatingNode node, GenerateHelper helper) {

        if (node.hasRepeatField()) {

            repeatFields.add(node.getRepeatField());

            int value = helper.howMany(node);

            repeatFieldValues.put(node.getRepeatField(), new Integer(value));
        }
        if (node instanceof AbstractMFLMessage) {
            MFLChildNode child;
            Iterator i = ((AbstractMFLMessage)node).getChildIterator();
            while (i.hasNext()) {
                child = (MFLChildNode)i.next();
                if (child instanceof RepeatingNode)
                    initRepeatFields((RepeatingNode)child, helper);
            }
        }
    }

    private String getFixedLengthData(AbstractMFLField field, String data) {

        String newData = data;

        int length = field.getLength();
        // If the type lookup fails, dataType stays 0. No case matches 0, so the data comes back
        // unchanged.
        int dataType = 0;

        try {
            dataType = MFLDataType.getDataType(field.getType()).getType();
        } catch (MFLException e) {
            // We aren't going to check it
        }
        // Each type code is routed to text truncation, numeric truncation or binary sizing. Codes
        // not listed here leave the data as it is.
        switch (dataType) {
            case 1:
            case 4:
            case 101:
                newData = truncateTextData(field.getLength(), data);
                break;
            case 2:
            case 7:
                newData = truncateNumericData(field.getLength(), data);
                break;
            case 3:
            case 100:
                newData = sizeBinaryData(field.getLength(), data);
        }

        return newData;
    }

    /**
     * Keeps the first length characters and never pads. For example, length 5 turns "ASCIIString"
     * into "ASCII".
     */
    private String truncateTextData(int length, String data) {

        String newData = data;
        if (newData.length() > length) {
            newData = data.substring(0, length);
        }
        return newData;
    }

    /**
     * Keeps the leftmost length digits and never pads. For example, length 4 turns "123456789"
     * into "1234", and shorter data passes through unchanged.
     */
    private String truncateNumericData(int length, String data) {

        String newData = data;
        if (data.length() > length) {
            newData = data.substring(0, length);
        }
        return newData;
    }

    /**
     * length is in bytes, while data is hex text. Short data is padded with "00" pairs and long
     * data is cut to length*2 characters. For example, 32 hex chars (16 bytes) with length 20 get
     * four "00" pairs, and with length 8 they keep the first 16 chars. Odd-length text rounds its
     * byte count down.
     */
    private String sizeBinaryData(int length, String data) {

        String newData = data;
                                                    // Our data is Hex encoded:
                                                    // two characters per byte.
        int dataBytes = data.length() / 2;

        if (dataBytes < length) {

            StringBuffer sb = new StringBuffer();
            for (int i=0; i<(length - dataBytes); ++i)
                sb.append("00");
            newData = data + sb.toString();
        }
        else if (dataBytes > length) {

            newData = data.substring(0, length * 2);
        }

        return newData;
    }

    /**
     * Keys are the names that MFLDataType gives for the listed codes. Codes that are skipped have
     * no entry and use the fallbacks in retrieveTestData.
     */
    private void createTestData() {

        testData = new Hashtable();

        testData.put(MFLDataType.getDataTypeName(0), "");
        testData.put(MFLDataType.getDataTypeName(1), "ASCIIString");
        testData.put(MFLDataType.getDataTypeName(2), "123456789");
        // Binary sample values are hex text, two characters per byte, which is the form
        // sizeBinaryData expects.
        testData.put(MFLDataType.getDataTypeName(3), "000A1B2C3D4F5E6F01A2B3C46F324156");
        testData.put(MFLDataType.getDataTypeName(4), "EBCDICString");

        testData.put(MFLDataType.getDataTypeName(5), "1234");
        testData.put(MFLDataType.getDataTypeName(6), "12345");
        testData.put(MFLDataType.getDataTypeName(7), "4321");
        testData.put(MFLDataType.getDataTypeName(8), "4333");
        testData.put(MFLDataType.getDataTypeName(9), "5432");
        testData.put(MFLDataType.getDataTypeName(10), "5556");

        testData.put(MFLDataType.getDataTypeName(11), "923456");
        testData.put(MFLDataType.getDataTypeName(12), "523456");
        testData.put(MFLDataType.getDataTypeName(13), "5234");
        testData.put(MFLDataType.getDataTypeName(14), "6234");
        testData.put(MFLDataType.getDataTypeName(15), "723456");
        testData.put(MFLDataType.getDataTypeName(16), "823456");

        testData.put(MFLDataType.getDataTypeName(19), "1234");
        testData.put(MFLDataType.getDataTypeName(20), "1234");
        testData.put(MFLDataType.getDataTypeName(21), "123456");
        testData.put(MFLDataType.getDataTypeName(22), "123456");
        testData.put(MFLDataType.getDataTypeName(23), "1234");
        testData.put(MFLDataType.getDataTypeName(24), "1234");
        testData.put(MFLDataType.getDataTypeName(25), "123456");
        testData.put(MFLDataType.getDataTypeName(26), "123456");

        testData.put(MFLDataType.getDataTypeName(86), "-25");
        testData.put(MFLDataType.getDataTypeName(87), "225");
        testData.put(MFLDataType.getDataTypeName(88), "-123456");
        testData.put(MFLDataType.getDataTypeName(89), "123456");
        testData.put(MFLDataType.getDataTypeName(90), "-123456");
        testData.put(MFLDataType.getDataTypeName(91), "123456");

        testData.put(MFLDataType.getDataTypeName(92), "-1.2345");
        testData.put(MFLDataType.getDataTypeName(93), "-1.2345");
        testData.put(MFLDataType.getDataTypeName(94), "1.23456789");
        testData.put(MFLDataType.getDataTypeName(95), "1.23456789");

        testData.put(MFLDataType.getDataTypeName(96), "4321");
        testData.put(MFLDataType.getDataTypeName(97), "-4321");
        testData.put(MFLDataType.getDataTypeName(98), "-4321");

        testData.put(MFLDataType.getDataTypeName(100), "000A1B2C3D4F5E6F01A2B3C46F324156");
        testData.put(MFLDataType.getDataTypeName(101), "ASCIICString");
    }

}

/*
 * Drives the WLXT engine end to end with MFL files from the test classpath: parsing a binary
 * record into a DOM, serializing it back byte for byte, transforming it with a stylesheet,
 * reporting bad data and running main. Before each test, init builds a fresh engine from
 * Properties that name two MFL documents, the stylesheet and the user data type FlagType, which
 * flag.mfl relies on. Other tests build small MFL roots inline through mfl(body) and call
 * MFLBinaryReader and MFLBinaryWriter directly, or check that toXML output parses back. record
 * assembles the sample record from text and raw bytes so that one byte, the zoned sign, can be
 * varied to force a failure.
 */
package com.bea.wlxt;

import com.bea.wlxt.bintype.Bintype;
import com.bea.wlxt.bintype.BintypeException;
import com.bea.wlxt.bintype.BintypeOutputStream;
import com.bea.wlxt.mfl.MFLBinaryReader;
import com.bea.wlxt.mfl.MFLBinaryWriter;
import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLParser;
import com.bea.wlxt.mfl.MFLRoot;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.SequenceInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The WLXT engine: init, parse, serialize, transform and its main.
 */
public class WLXTTest {

    /** A user data type: one byte, Y or N, as true or false. */
    public static class FlagType extends Bintype {
        /**
         * readTag runs before the value byte, matching writeTag in write. Y gives "true" and N
         * gives "false"; any other byte, the -1 of end of stream, or an IOException falls through
         * to a BintypeException that names the field.
         */
        public String read(InputStream in, MFLField f) throws BintypeException {
            readTag(in, f);
            try {
                int c = in.read();
                if (c == 'Y') return "true";
                if (c == 'N') return "false";
            } catch (IOException e) {
            }
            throw new BintypeException(f, "Not a flag");
        }
        /**
         * Any value other than exactly "true", including null, is written as N.
         */
        public void write(BintypeOutputStream out, MFLField f, String v) throws BintypeException {
            writeTag(out, f);
            try {
                out.write("true".equals(v) ? 'Y' : 'N');
            } catch (IOException e) {
                throw new BintypeException(f, e);
            }
        }
    }

    /**
     * Both resources resolve against this class's package. The URL of the MFL also serves as the
     * key the engine uses in parse and serialize.
     */
    private URL mfl = WLXTTest.class.getResource("record.mfl");
    private URL xsl = WLXTTest.class.getResource("record.xsl");
    private WLXT engine;

    /**
     * Each character of s and each int in b is cast to a byte, keeping only the low eight bits, so
     * ints such as 0xD2 can be written as unsigned values. For example, bytes("AB", {0xFF}) gives
     * 41 42 FF.
     */
    static byte[] bytes(String s, int[] b) {
        byte[] r = new byte[s.length() + b.length];
        for (int i = 0; i < s.length(); i++) r[i] = (byte)s.charAt(i);
        for (int i = 0; i < b.length; i++) r[s.length() + i] = (byte)b[i];
        return r;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** Record with a data delimited name, the optional note, two items and a cash payment. */
    static byte[] record(int zonedSign) {
        // The quotes around Smith, J act as data delimiters, so the comma inside the name stays
        // part of the value. zonedSign is the last byte of the ZonedDecimal: callers pass 0xD2 for
        // the -42 noted beside it, or 0x41 to make the Balance field unreadable.
        byte[] head = bytes("REC\"Smith, J\",AB12  2;", new int[] {
            0x00, 0x12, 0x34, 0x5D,              // Packed -123.45
            0xF0, 0xF0, 0xF0, 0xF4, zonedSign,   // ZonedDecimal -42
            0x00, 0x01, 0x11, 0x70,              // BigEndian4 70000
            0xFE, 0xFF });                       // LittleEndian2 -2
        return concat(head, bytes("032298N:HelloX015;Y0217;KEUR", new int[0]));
    }

    static String text(Document d, String tag) {
        // Takes the first element with the tag. If no such element exists, item(0) returns null
        // and the call fails with a NullPointerException.
        return d.getElementsByTagName(tag).item(0).getTextContent();
    }

    @BeforeEach
    public void init() throws Exception {
        Properties p = new Properties();
        // flag.mfl uses the user type, so the types are registered before the documents load.
        p.setProperty("WLXT.MFLDocuments", mfl + "," + WLXTTest.class.getResource("flag.mfl"));
        p.setProperty("WLXT.stylesheets", xsl.toString());
        p.setProperty("WLXT.datatype.Flag", FlagType.class.getName());
        // Each test gets a new engine, so a test that re-inits it with empty properties or clears
        // its cache leaves nothing behind for the others.
        engine = new WLXT();
        engine.init(p);
    }

    static MFLRoot mfl(String body) throws Exception {
        // The body is wrapped in a MessageFormat named M at version 2.02, so XML handed to the
        // writer uses M as its root element, as the padding case does.
        return new MFLParser().parseMFL(new InputSource(new StringReader(
            "<!DOCTYPE MessageFormat SYSTEM 'mfl.dtd'><MessageFormat name='M' version='2.02'>" + body + "</MessageFormat>")));
    }

    @Test
    public void countedRepeatAndPaddingReadAndWrite() throws Exception {
        // the last of a counted repeat ends with the enclosing struct's shared delimiter
        MFLRoot shared = mfl("<StructFormat name='Outer' delim=';' sharedDelim='y'>"
            + "<StructFormat name='Item' repeat='2'><FieldFormat name='V' type='String' delim=','/>"
            + "</StructFormat></StructFormat><FieldFormat name='Tail' type='String' length='1'/>");
        // Trace of "a,b;X": the first Item's V reads a up to the comma. The second V reads b and
        // ends at the semicolon, which Outer shares as its delimiter. Tail then reads the X that
        // is left.
        Document doc = new MFLBinaryReader().read(shared,
            new ByteArrayInputStream("a,b;X".getBytes()), null, null, null, null);
        assertEquals("b", doc.getElementsByTagName("V").item(1).getTextContent());
        assertEquals("X", text(doc, "Tail"));

        // an absent pass literal leaves the next element in place; padded rows keep their literal
        MFLRoot padded = mfl("<FieldFormat name='Lit' type='Literal' value='H' passLiteral='y'/>"
            + "<FieldFormat name='A' type='String' length='2'/>"
            + "<StructFormat name='Row' repeat='2'><FieldFormat name='Sep' type='Literal' value='-'/>"
            + "<FieldFormat name='B' type='String' length='1' defaultValue='x'/></StructFormat>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The XML has no Lit and only one Row. The writer still emits the literal H, then ab. The
        // given row writes -c, and the missing second row is padded with its literal - and B's
        // default x, giving Hab-c-x.
        new MFLBinaryWriter().write(new InputSource(new StringReader(
            "<M><A>ab</A><Row><B>c</B></Row></M>")), padded, out);
        assertEquals("Hab-c-x", out.toString());
    }

    @Test
    public void mflTextReadsBack() throws Exception {
        // no encoding stated, and a struct whose delimRef value is set at the time
        MFLRoot root = mfl("<FieldFormat name='D' type='String' length='1'/>"
            + "<StructFormat name='S' delim=';' delimRef='D'><FieldFormat name='E' type='String' length='1'/>"
            + "<FieldFormat name='F' type='String' delim=',' delimRef='D'/></StructFormat>");
        // Child 1 is S, because D comes first.
        MFLMessage s = (MFLMessage)root.getMessageFormat().getChildAt(1);
        // These runtime values differ from the static delimiters, so the read-back checks show
        // that toXML writes the declared ";" and "," and not the value set through the delimRef.
        s.setDelimRefValue("|");
        ((MFLField)s.getChildAt(1)).setDelimRefValue("|");
        StringWriter sw = new StringWriter();
        root.toXML(null, new PrintWriter(sw, true), 0, 2);
        MFLRoot back = MFLParser.parse(new InputSource(new ByteArrayInputStream(sw.toString().getBytes())), "");
        s = (MFLMessage)back.getMessageFormat().getChildAt(1);
        assertEquals(";", s.getDelim());
        assertEquals(",", ((MFLField)s.getChildAt(1)).getDelim());
        // a root without a message refreshes to no user types
        new MFLRoot().refreshUDTNames();
        // a copy's version and user types are its own
        root.addUDTName("Flag");
        // The copy's version and user type names are changed, then the original is checked to be
        // unaffected.
        MFLRoot copy = root.createCopy();
        copy.setVersion("1.00");
        copy.refreshUDTNames();
        assertEquals("2.02", root.getVersion().getVersion());
        assertEquals(1, root.getUDTNames().length);
    }

    @Test
    public void parseAndSerializeRoundTrip() throws Exception {
        byte[] data = record(0xD2);
        Document doc = engine.parse(mfl, new ByteArrayInputStream(data), null);
        assertEquals("Smith, J", text(doc, "Name"));
        assertEquals("AB12", text(doc, "Code"));
        assertEquals("-123.45", text(doc, "Amount"));
        assertEquals("-42", text(doc, "Balance"));
        assertEquals("70000", text(doc, "Big"));
        assertEquals("-2", text(doc, "Little"));
        assertEquals("032298", text(doc, "When"));
        assertEquals("Hello", text(doc, "Note"));
        assertEquals(2, doc.getElementsByTagName("Item").getLength());
        assertEquals("17", doc.getElementsByTagName("Qty").item(1).getTextContent());
        assertEquals("EUR", text(doc, "Currency"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        engine.serialize(mfl, doc, out, null);
        // Serializing the parsed document must give back exactly the bytes that were parsed,
        // including the quotes, the packed and zoned bytes and both byte orders.
        assertArrayEquals(data, out.toByteArray());

        // a stream that hands the data over in two short reads
        doc = engine.parse(mfl, new SequenceInputStream(new ByteArrayInputStream(data, 0, 10),
                           new ByteArrayInputStream(data, 10, data.length - 10)), null);
        assertEquals("EUR", text(doc, "Currency"));
    }

    @Test
    public void initWithoutMFLsAndAddFromStream() throws Exception {
        // Re-init with empty properties loads no MFL documents. The cache is then cleared and the
        // document is added from an open stream under its URL, which parse then finds.
        engine.init(new Properties());
        URL flag = WLXTTest.class.getResource("flag.mfl");
        engine.clearMFLCache();
        engine.addMFLDocument(flag, new BufferedInputStream(flag.openStream()));
        // The final N is read by FlagType, so Paid comes out as false.
        Document doc = engine.parse(flag, new ByteArrayInputStream("042N".getBytes()), null);
        assertEquals("false", text(doc, "Paid"));
    }

    @Test
    public void userDataTypeFromProperties() throws Exception {
        URL flag = WLXTTest.class.getResource("flag.mfl");
        // This works only because init registered FlagType under the type name Flag, from the
        // WLXT.datatype.Flag property.
        Document doc = engine.parse(flag, new ByteArrayInputStream("042Y".getBytes()), null);
        assertEquals("true", text(doc, "Paid"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        engine.serialize(flag, doc, out, null);
        // write maps "true" back to Y, so the four bytes come back unchanged.
        assertEquals("042Y", out.toString());
    }

    @Test
    public void transformWithStylesheet() throws Exception {
        Document doc = engine.parse(mfl, new ByteArrayInputStream(record(0xD2)), null);
        Element summary = engine.transform(doc, xsl).getDocumentElement();
        assertEquals("Summary", summary.getTagName());
        assertEquals("Smith, J", summary.getAttribute("name"));
        assertEquals("2", summary.getAttribute("items"));
        assertEquals("Cash", summary.getAttribute("paidBy"));
    }

    @Test
    public void badDataNamesTheField() {
        try {
            // A sign byte of 0x41 makes the zoned Balance field unreadable, and the engine's error
            // must name that field.
            engine.parse(mfl, new ByteArrayInputStream(record(0x41)), null);
            fail("bad zoned data parsed");
        } catch (WLXTException e) {
            assertTrue(e.getMessage().indexOf("Balance") >= 0, e.getMessage());
        }
        try {
            // One extra byte after a complete record is an error whose message contains "remain";
            // it is not silently ignored.
            engine.parse(mfl, new ByteArrayInputStream(concat(record(0xD2), "X".getBytes())), null);
            fail("trailing data parsed");
        } catch (WLXTException e) {
            assertTrue(e.getMessage().indexOf("remain") >= 0, e.getMessage());
        }
    }

    @Test
    public void mainRoundTrip() throws Exception {
        File xml = new File(WLXTTest.class.getResource("record.xml").toURI());
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Only standard error is captured; main passes when it prints nothing there, and its
        // standard output still goes to the console.
        System.setErr(new PrintStream(buf, true));
        try {
            WLXT.main(new String[] { mfl.toString(), xml.getPath() });
        } finally {
            System.setErr(err);
        }
        assertEquals("", buf.toString());
    }
}

package com.bea.wlxt;

import com.bea.wlxt.bintype.Bintype;
import com.bea.wlxt.bintype.BintypeException;
import com.bea.wlxt.bintype.BintypeOutputStream;
import com.bea.wlxt.mfl.MFLField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The WLXT engine: init, parse, serialize, transform and its main.
 */
public class WLXTTest {

    /** A user data type: one byte, Y or N, as true or false. */
    public static class FlagType extends Bintype {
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
        public void write(BintypeOutputStream out, MFLField f, String v) throws BintypeException {
            writeTag(out, f);
            try {
                out.write("true".equals(v) ? 'Y' : 'N');
            } catch (IOException e) {
                throw new BintypeException(f, e);
            }
        }
    }

    private URL mfl = WLXTTest.class.getResource("record.mfl");
    private URL xsl = WLXTTest.class.getResource("record.xsl");
    private WLXT engine;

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
        byte[] head = bytes("REC\"Smith, J\",AB12  2;", new int[] {
            0x00, 0x12, 0x34, 0x5D,              // Packed -123.45
            0xF0, 0xF0, 0xF0, 0xF4, zonedSign,   // ZonedDecimal -42
            0x00, 0x01, 0x11, 0x70,              // BigEndian4 70000
            0xFE, 0xFF });                       // LittleEndian2 -2
        return concat(head, bytes("032298N:HelloX015;Y0217;KEUR", new int[0]));
    }

    static String text(Document d, String tag) {
        return d.getElementsByTagName(tag).item(0).getTextContent();
    }

    @BeforeEach
    public void init() throws Exception {
        Properties p = new Properties();
        // flag.mfl uses the user type, so the types are registered before the documents load.
        p.setProperty("WLXT.MFLDocuments", mfl + "," + WLXTTest.class.getResource("flag.mfl"));
        p.setProperty("WLXT.stylesheets", xsl.toString());
        p.setProperty("WLXT.datatype.Flag", FlagType.class.getName());
        engine = new WLXT();
        engine.init(p);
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
        assertArrayEquals(data, out.toByteArray());
    }

    @Test
    public void userDataTypeFromProperties() throws Exception {
        URL flag = WLXTTest.class.getResource("flag.mfl");
        Document doc = engine.parse(flag, new ByteArrayInputStream("042Y".getBytes()), null);
        assertEquals("true", text(doc, "Paid"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        engine.serialize(flag, doc, out, null);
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
            engine.parse(mfl, new ByteArrayInputStream(record(0x41)), null);
            fail("bad zoned data parsed");
        } catch (WLXTException e) {
            assertTrue(e.getMessage().indexOf("Balance") >= 0, e.getMessage());
        }
    }

    @Test
    public void mainRoundTrip() throws Exception {
        File xml = new File(WLXTTest.class.getResource("record.xml").toURI());
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            WLXT.main(new String[] { mfl.toString(), xml.getPath() });
        } finally {
            System.setErr(err);
        }
        assertEquals("", buf.toString());
    }
}

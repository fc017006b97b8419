/*
 * Checks the encoding rules of the binary data types by writing and reading single fields of one
 * MFL message, parsed from the MFL constant on first use and then kept in a static. The helpers
 * look a field up by name, write it through a BintypeOutputStream into a byte array, or read it
 * from one. roundTrip checks the exact bytes in both directions, while rejected and unreadable
 * expect a BintypeException whose message names the field. The tests cover packed and zoned signs,
 * endian ranges, padding, trimming and truncation, delimiters with escapes and alternatives,
 * base64 and hex binaries, two-digit years with a cutoff, and JavaDate text.
 */
package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLDataType;
import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLParser;
import com.bea.wlxt.mfl.MFLRoot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The rules the data types rest on, through fields of a parsed MFL.
 */
public class BintypeRulesTest {

    /**
     * Every child is a FieldFormat, which field relies on when it casts each child to MFLField.
     * Alt's delimiters are given as decimal 59 and octal 072, which the tests read as ";" and ":".
     * EscCsv's delimiter writes as a comma.
     */
    private static final String MFL =
        "<?xml version='1.0' encoding='UTF-8'?>"
        + "<!DOCTYPE MessageFormat SYSTEM 'mfl.dtd'>"
        + "<MessageFormat name='Rules' version='2.02'>"
        + "<FieldFormat name='Packed' type='Packed' length='4' decimalPlaces='2'/>"
        + "<FieldFormat name='UPacked' type='UPacked' length='3'/>"
        + "<FieldFormat name='Zoned' type='ZonedDecimal' length='5'/>"
        + "<FieldFormat name='UZoned' type='UZonedDecimal' length='3'/>"
        + "<FieldFormat name='Leading' type='ZonedDecimalLeadingSign' length='3'/>"
        + "<FieldFormat name='LeadingSep' type='ZonedDecimalLeadingSepSign' length='3'/>"
        + "<FieldFormat name='TrailingSep' type='ZonedDecimalTrailingSepSign' delim=';'/>"
        + "<FieldFormat name='AsciiZoned' type='ZonedDecimal' basetype='String' length='3'/>"
        + "<FieldFormat name='Big2' type='BigEndian2'/>"
        + "<FieldFormat name='ULittle2' type='ULittleEndian2'/>"
        + "<FieldFormat name='Little4' type='LittleEndian4'/>"
        + "<FieldFormat name='Padded' type='String' length='6' pad='*' padType='leading' trimLeading='*'/>"
        + "<FieldFormat name='PadRight' type='String' length='4' pad='.' trimTrailing='.'/>"
        + "<FieldFormat name='Cut' type='String' length='3' truncateFirst='1' truncateAfter='3'/>"
        + "<FieldFormat name='Csv' type='String' delim=',' dataDelim='\"'/>"
        + "<FieldFormat name='Hex' type='BinaryHex' delim=';'/>"
        + "<FieldFormat name='Alt' type='String' delimSeparator='|' delim='\\59|\\072'/>"
        + "<FieldFormat name='Blob' type='Binary' length='3'/>"
        + "<FieldFormat name='Day' type='mmddyy' cutoff='50'/>"
        + "<FieldFormat name='Old' type='mmddyy' cutoff='0'/>"
        + "<FieldFormat name='Stamp' type='JavaDate'/>"
        + "<FieldFormat name='Cs' type='CString' length='4' codepage='UTF-8'/>"
        + "<FieldFormat name='Alts' type='String' delim='\u00e9|;' delimSeparator='|' codepage='UTF-8'/>"
        + "<FieldFormat name='EscCsv' type='String' delim='\\\\x2C' dataDelim='\"'/>"
        + "<FieldFormat name='SizedBlob' type='Binary'><LenField type='UTinyInt'/></FieldFormat>"
        + "<FieldFormat name='Sized' type='String'><LenField type='UTinyInt'/></FieldFormat>"
        + "</MessageFormat>";

    /**
     * Parsed once on the first field call and shared by all tests, which only read fields from it.
     */
    private static MFLRoot root;

    /**
     * A linear search over the message's children; an unknown name throws IllegalArgumentException
     * carrying that name.
     */
    private static MFLField field(String name) throws Exception {
        if (root == null) {
            root = MFLParser.parse(MFL, "UTF-8");
        }
        Enumeration e = root.getMessageFormat().children();
        while (e.hasMoreElements()) {
            MFLField f = (MFLField)e.nextElement();
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException(name);
    }

    private static byte[] write(String name, String value) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        BintypeOutputStream out = new BintypeOutputStream(b);
        field(name).write(out, value);
        // The stream is closed before its bytes are taken, because delimiters still pending at
        // close are written only then; without this, a trailing delimiter would be missing.
        out.close();
        return b.toByteArray();
    }

    private static String read(String name, byte[] data) throws Exception {
        return field(name).read(new ByteArrayInputStream(data));
    }

    private static byte[] bytes(int[] b) {
        byte[] r = new byte[b.length];
        // Each int is cast to a byte, so values of 0x80 and above can be written as unsigned
        // literals.
        for (int i = 0; i < b.length; i++) r[i] = (byte)b[i];
        return r;
    }

    /** Writes the value, checks the bytes and that they read back as the value. */
    private static void roundTrip(String name, String value, int[] expected) throws Exception {
        assertArrayEquals(bytes(expected), write(name, value), name + " " + value);
        // The read uses the expected bytes, not the bytes just written, so a writer fault can't
        // hide a reader fault.
        assertEquals(value, read(name, bytes(expected)), name);
    }

    private static void rejected(String name, String value) throws Exception {
        try {
            write(name, value);
            fail(name + " accepted [" + value + "]");
        } catch (BintypeException e) {
            // The message must contain the field's name, so errors can be traced to the field.
            assertTrue(e.getMessage().indexOf(name) >= 0, e.getMessage());
        }
    }

    private static void unreadable(String name, byte[] data) throws Exception {
        try {
            read(name, data);
            fail(name + " read bad data");
        } catch (BintypeException e) {
            assertTrue(e.getMessage().indexOf(name) >= 0, e.getMessage());
        }
    }

    @Test
    public void packedSigns() throws Exception {
        // Four packed bytes hold seven digits and a sign nibble: -123.45 with two decimal places
        // is 0012345 followed by D, and 7.00 is 0000700 followed by C. UPacked writes F as its
        // sign, and reading B gives a negative value.
        roundTrip("Packed", "-123.45", new int[] { 0x00, 0x12, 0x34, 0x5D });
        roundTrip("Packed", "7.00", new int[] { 0x00, 0x00, 0x70, 0x0C });
        roundTrip("UPacked", "12345", new int[] { 0x12, 0x34, 0x5F });
        assertEquals("-12345", read("UPacked", bytes(new int[] { 0x12, 0x34, 0x5B })));
        // UPacked's three bytes leave room for five digits, so both a negative value and six
        // digits fail. Packed also rejects a third decimal place and a non-digit. On read, an A in
        // a digit nibble and a 6 in the sign nibble both fail.
        rejected("UPacked", "-1");
        rejected("UPacked", "123456");
        rejected("Packed", "1.234");
        rejected("Packed", "a22");
        unreadable("UPacked", bytes(new int[] { 0x12, 0x3A, 0x5F }));
        unreadable("UPacked", bytes(new int[] { 0x12, 0x34, 0x56 }));
    }

    @Test
    public void zonedSigns() throws Exception {
        // Each zoned byte has an F zone and one digit. The sign rides in the zone of the last byte
        // (D2 is a negative 2, C0 a positive 0), or of the first byte for Leading, or in a
        // separate byte: 4E before the digits for LeadingSep, 60 after them and before the
        // delimiter for TrailingSep. With a String basetype, the last character carries both the
        // sign and the digit, K here for a negative 2.
        roundTrip("Zoned", "-42", new int[] { 0xF0, 0xF0, 0xF0, 0xF4, 0xD2 });
        roundTrip("Zoned", "420", new int[] { 0xF0, 0xF0, 0xF4, 0xF2, 0xC0 });
        roundTrip("UZoned", "42", new int[] { 0xF0, 0xF4, 0xF2 });
        roundTrip("Leading", "-42", new int[] { 0xD0, 0xF4, 0xF2 });
        roundTrip("LeadingSep", "7", new int[] { 0x4E, 0xF0, 0xF7 });
        roundTrip("TrailingSep", "-42", new int[] { 0xF4, 0xF2, 0x60, ';' });
        roundTrip("AsciiZoned", "-42", new int[] { '0', '4', 'K' });
        // the reader test's data: plain digits with a C zone on the last
        assertEquals("23456", read("Zoned", bytes(new int[] { 0xF2, 0xF3, 0xF4, 0xF5, 0xC6 })));
        rejected("UZoned", "-1");
        // LeadingSep's first byte is the sign, leaving two digit positions, so 123 doesn't fit;
        // data with a plain digit where the sign should be can't be read. In UZoned, a C zone in
        // the middle byte is unreadable.
        rejected("LeadingSep", "123");
        unreadable("LeadingSep", bytes(new int[] { 0xF0, 0xF0, 0xF7 }));
        unreadable("UZoned", bytes(new int[] { 0xF0, 0xC1, 0xF2 }));
    }

    @Test
    public void endianRanges() throws Exception {
        // Big2 covers -32768 to 32767 and ULittle2 covers 0 to 65535. -500 is 0xFFFFFE0C in two's
        // complement, written lowest byte first as 0C FE FF FF; two bytes are too few for Little4.
        roundTrip("Big2", "32767", new int[] { 0x7F, 0xFF });
        roundTrip("Big2", "-32768", new int[] { 0x80, 0x00 });
        roundTrip("ULittle2", "65535", new int[] { 0xFF, 0xFF });
        roundTrip("Little4", "-500", new int[] { 0x0C, 0xFE, 0xFF, 0xFF });
        rejected("Big2", "32768");
        rejected("ULittle2", "65536");
        rejected("ULittle2", "-1");
        unreadable("Little4", bytes(new int[] { 0x0C, 0xFE }));
    }

    @Test
    public void padTrimAndTruncate() throws Exception {
        // Padded fills six bytes with leading asterisks, which trimLeading strips again on read.
        // PadRight pads with trailing dots and rejects five characters in four bytes. Cut drops
        // the first character of abcdef and keeps the next three: bcd.
        assertEquals("****ab", new String(write("Padded", "ab")));
        assertEquals("ab", read("Padded", "****ab".getBytes()));
        assertEquals("ab..", new String(write("PadRight", "ab")));
        assertEquals("ab", read("PadRight", "ab..".getBytes()));
        assertEquals("bcd", new String(write("Cut", "abcdef")));
        rejected("PadRight", "abcde");
        // one byte over with fewer characters than the length: only the terminator is dropped
        assertArrayEquals("\u00e9\u00e9".getBytes("UTF-8"), write("Cs", "\u00e9\u00e9"));
        assertEquals("\u00e9\u00e9", read("Cs", "\u00e9\u00e9".getBytes("UTF-8")));
        // an empty value with a length field
        roundTrip("SizedBlob", "", new int[] { 0 });
        roundTrip("Sized", "", new int[] { 0 });
    }

    @Test
    public void delimiters() throws Exception {
        // A value containing the delimiter is wrapped in the quote data delimiter, and one without
        // a comma is written bare. On read, the quotes are removed and the field ends at the first
        // comma outside them; abc with no comma before the end can't be read.
        assertEquals("\"a,b\",", new String(write("Csv", "a,b")));
        assertEquals("ab,", new String(write("Csv", "ab")));
        ByteArrayInputStream in = new ByteArrayInputStream("\"a,b\",x,".getBytes());
        assertEquals("a,b", field("Csv").read(in));
        assertEquals("x", field("Csv").read(in));
        unreadable("Csv", "abc".getBytes());
        // decimal and octal escapes, separator given before the delimiter
        in = new ByteArrayInputStream("a:b;".getBytes());
        assertEquals("a", field("Alt").read(in));
        assertEquals("b", field("Alt").read(in));
        // The writer ends the value with the first alternative, the semicolon.
        assertEquals("ab;", new String(write("Alt", "ab")));

        // Each byte reads as two lowercase hex digits up to the semicolon; without the delimiter
        // the data can't be read.
        assertEquals("0a1b", read("Hex", bytes(new int[] { 0x0A, 0x1B, ';' })));
        assertArrayEquals(bytes(new int[] { 0x0A, 0x1B, ';' }), write("Hex", "0a1b"));
        unreadable("Hex", bytes(new int[] { 0x0A, 0x1B }));

        // Binary fields hold base64 text: the bytes of ABC are QUJD. @ is not a base64 character,
        // so writing it is rejected.
        assertEquals("QUJD", read("Blob", "ABC".getBytes()));
        assertEquals("ABC", new String(write("Blob", "QUJD")));
        rejected("Blob", "Q@JD");

        // an alternative of several bytes, offered as one character
        in = new ByteArrayInputStream("ab\u00e9x;".getBytes("UTF-8"));
        assertEquals("ab", field("Alts").read(in));
        assertEquals("x", field("Alts").read(in));
        assertEquals("\"a,b\",", new String(write("EscCsv", "a,b")));
    }

    @Test
    public void dateCutoff() throws Exception {
        // The same 022900 reads with cutoff 50 but fails with cutoff 0, so the cutoff changes
        // which dates are valid. 023000, the thirtieth of February, fails either way, and 2/9/00
        // is not in mmddyy form.
        assertEquals("022900", read("Day", "022900".getBytes()));
        unreadable("Old", "022900".getBytes());
        unreadable("Day", "023000".getBytes());
        rejected("Day", "2/9/00");
        String stamp = "Wed Mar 22 13:52:01 UTC 2006";
        assertEquals(stamp, read("Stamp", write("Stamp", stamp)));
        // March 22, 2006 was a Wednesday, so the same date labelled Thu is rejected.
        rejected("Stamp", "Thu Mar 22 13:52:01 UTC 2006");
        // test data of now still fits where the local zone name has four letters
        TimeZone zone = TimeZone.getDefault();
        // The default zone is process wide, so it is put back in the finally block to keep other
        // tests unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
        try {
            // getLocalizedDate gives the current time as JavaDate text in the default zone, which
            // must survive a write and read with a four-letter zone name.
            String now = ((BintypeDate)MFLDataType.getBintype("JavaDate")).getLocalizedDate();
            assertEquals(now, read("Stamp", write("Stamp", now)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}

/*
 * Runs the main methods of several harness classes by reflection, with standard output and error
 * captured into one buffer, then checks the printed text for expected lines, exact counts and the
 * absence of "Exception" or "UNEXPECTED". The reader and writer harnesses get the file path of
 * record.mfl, found next to this class on the classpath. readBacks splits the zoned and packed
 * harness output into cases and compares each written value with the value read back.
 * MarkedInputStream is also driven directly, to check that a stream exactly one buffer long ends
 * there.
 */
package com.bea.wlxt;

import com.bea.wlxt.bintype.BintypeEndianTest;
import com.bea.wlxt.bintype.BintypeOutputStream;
import com.bea.wlxt.bintype.BintypePackedTest;
import com.bea.wlxt.bintype.BintypeZonedTest;
import com.bea.wlxt.markedstream.MarkedInputStream;
import com.bea.wlxt.mfl.EntityReplacer;
import com.bea.wlxt.mfl.MFLBinaryReaderTest;
import com.bea.wlxt.mfl.MFLBinaryWriterTest;
import com.bea.wlxt.mfl.MFLVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The self-test mains kept in the main source run to their end.
 */
public class SelfTestMainsTest {

    /**
     * Runs the main of a class and returns what it printed.
     */
    public static String run(Class c, String[] args) throws Exception {
        // The original streams are saved so the finally block can put them back even when main
        // throws; otherwise later tests would print into this buffer.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(buf, true);
        System.setOut(ps);
        // Output and error share one PrintStream, so their lines appear in the buffer in the order
        // they were printed.
        System.setErr(ps);
        try {
            // main is static, so the target is null. args is wrapped in an Object array so invoke
            // passes it as the single String[] parameter instead of spreading its elements.
            // Anything main throws arrives wrapped in InvocationTargetException.
            c.getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] { args });
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // Carriage returns are removed so the checks that split on "\n" or look at line ends give
        // the same result with CRLF line separators.
        return buf.toString().replace("\r", "");
    }

    private static String mfl() throws Exception {
        // getResource resolves the name against this class's package. Going through toURI and File
        // turns the URL into a plain path, which is the form the mains take as an argument.
        return new File(SelfTestMainsTest.class.getResource("record.mfl").toURI()).getPath();
    }

    @Test
    public void binaryReaderTest() throws Exception {
        String s = run(MFLBinaryReaderTest.class, new String[] { mfl() });
        assertTrue(s.indexOf("Message Record was successfully parsed.") >= 0, s);
        assertTrue(s.trim().endsWith("</Record>"), s);
        assertEquals(-1, s.indexOf("Exception"), s);
    }

    @Test
    public void binaryWriterTest() throws Exception {
        String s = run(MFLBinaryWriterTest.class, new String[] { mfl() });
        assertTrue(s.indexOf("Resulting XML Data:") >= 0, s);
        assertTrue(s.trim().endsWith("</Record>"), s);
        assertEquals(-1, s.indexOf("Exception"), s);
    }

    /**
     * Every value a harness reads back equals the one it wrote; returns how many were read.
     */
    private static int readBacks(String s) {
        // Text before the first marker lands at index 0, which is why the loop starts at 1. Each
        // case then starts with the written value, running up to its first newline.
        String[] cases = s.split("Test Data: ");
        int n = 0;
        for (int i = 1; i < cases.length; i++) {
            int at = cases[i].indexOf("Read string:\n");
            if (at >= 0) {
                String value = cases[i].substring(0, cases[i].indexOf('\n'));
                // 13 is the length of "Read string:\n", so read starts on the line after the
                // marker, and its first line is the value read back.
                String read = cases[i].substring(at + 13);
                assertEquals(value, read.substring(0, read.indexOf('\n')));
                // Cases with no read-back line, such as values the harness rejects, are not
                // counted.
                n++;
            }
        }
        return n;
    }

    @Test
    public void zonedAndPackedTests() throws Exception {
        String zoned = run(BintypeZonedTest.class, new String[0]);
        // The exact counts catch a case that silently stops reading back, which the equality check
        // alone would miss.
        assertEquals(215, readBacks(zoned));
        assertEquals(-1, zoned.indexOf("UNEXPECTED"), zoned);
        String packed = run(BintypePackedTest.class, new String[0]);
        assertEquals(231, readBacks(packed));
        assertEquals(-1, packed.indexOf("UNEXPECTED"), packed);
    }

    @Test
    public void endianTest() throws Exception {
        String s = run(BintypeEndianTest.class, new String[0]);
        // Passed 130, Out of Range 140 and Invalid Value 30 add up to all 300 tests, with none
        // failed.
        assertTrue(s.indexOf("Results: Tests(300) Passed(130) Failed(0) Out of Range(140) "
                             + "Invalid Value(30)") >= 0, s);
    }

    @Test
    public void otherMains() throws Exception {
        assertTrue(run(MFLVersion.class, new String[0]).indexOf("Testing for version: 2.02") >= 0);
        assertTrue(run(EntityReplacer.class, new String[0]).indexOf("&quot;Look&quot; said Alex.") >= 0);
        assertTrue(run(MarkedInputStream.class, new String[0]).trim().endsWith("GOT  byte at index 2: 10"));
        // a stream of exactly one buffer ends there
        MarkedInputStream m = new MarkedInputStream(new ByteArrayInputStream(new byte[1024]));
        // One read asking for 2048 bytes gets all 1024, and the next read must report end of
        // stream with -1 instead of blocking or repeating data.
        assertEquals(1024, m.read(new byte[2048]));
        assertEquals(-1, m.read());
        // the delimiters still pending at close are written last
        assertTrue(run(BintypeOutputStream.class, new String[0])
                   .indexOf("00000050: 32 64 65 6C 69 6D 31 64 65 6C 69 6D 32") >= 0);
    }
}

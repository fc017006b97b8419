/*
 * Checks how COBOL copybooks become MFL field types, lengths, repeats and defaults. Each test
 * writes a copybook into the temp directory and runs CobolToMfl.runmfl with option bits, an MFL
 * version and an optional codepage. It cuts the MFL XML out of the returned text and parses it
 * with MFLParser. describe then flattens the tree into one line, so a single string comparison
 * covers names, types, lengths, decimals, repeats and alternatives.
 */
package com.bea.wlxt.mfl.importer.ccbi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLParser;
import com.bea.wlxt.mfl.MFLRoot;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the copybook mapping rests on, through CobolToMfl.runmfl and MFLParser as the
 * importer calls them.
 */
public class CopybookMappingTest {

  /**
   * Bit flags OR'ed into runmfl's options argument. The values 1, 2 and 4 are distinct bits, so
   * ASCII | LITTLE is 3 and ASCII | OTHER is 5.
   */
  static final int ASCII = 1;
  static final int LITTLE = 2;
  static final int OTHER = 4;

  /**
   * JUnit gives each test its own directory, so copybooks with the same name in different tests
   * cannot collide.
   */
  @TempDir
  File dir;

  /**
   * Writes the text as ISO-8859-1, one byte per character. The fixed-format columns stay exactly
   * where they were typed: sequence number, indicator column and the cutoff after column 72.
   */
  static File copybook(File dir, String name, String text) throws Exception {
    File f = new File(dir, name);
    FileOutputStream out = new FileOutputStream(f);
    out.write(text.getBytes("ISO-8859-1"));
    out.close();
    return f;
  }

  static String runmfl(File cpy, int options, String version, String codepage) {
    // The returned bytes are turned into a String with the platform default charset.
    return new String(CobolToMfl.runmfl(cpy.getPath(), options, 0, version, codepage));
  }

  /** The MFL text after the parser log, parsed the way the importer does. */
  static MFLRoot tree(String out) throws Exception {
    // Everything before the first "<?xml" is log text. If the output holds no XML, indexOf gives
    // -1 and substring throws, so the test fails here.
    return MFLParser.parse(out.substring(out.indexOf("<?xml")), "UTF-8");
  }

  /**
   * One line for a tree: name:type@codepage/length.decimals~basetype*repeat='default' for a field,
   * name|*repeat(children) for a group, where | marks alternatives.
   */
  static String describe(MFLChildNode node) {
    // Walks the direct children and recurses into each group through describe. For example, a
    // field TAGS of type EBCDIC, length 2 and repeat count 3 appends "TAGS:EBCDIC/2*3 ". Children
    // that are neither fields nor messages are skipped.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < node.getChildCount(); i++) {
      MFLChildNode c = (MFLChildNode)node.getChildAt(i);
      if (c instanceof MFLField) {
        MFLField f = (MFLField)c;
        sb.append(f.getName()).append(':').append(f.getType());
        if (f.hasCodepage())
          sb.append('@').append(f.getCodepage());
        if (f.hasLength())
          sb.append('/').append(f.getLength());
        if (f.hasDecimalPlaces())
          sb.append('.').append(f.getDecimalPlaces());
        if (f.hasBaseType())
          sb.append('~').append(f.getBaseType());
        // A repeat count and a repeat field both print after '*'. TAGS*3 and LINES*CNT are told
        // apart only by the value.
        if (f.hasRepeatCount())
          sb.append('*').append(f.getRepeatCount());
        if (f.hasRepeatField())
          sb.append('*').append(f.getRepeatField());
        if (f.hasDefaultValue())
          sb.append("='").append(f.getDefaultValue()).append('\'');
        sb.append(' ');
      } else if (c instanceof MFLMessage) {
        MFLMessage m = (MFLMessage)c;
        sb.append(m.getName());
        // The '|' marks a message read as one of several alternatives, the form a REDEFINES set
        // takes.
        if (m.isAlternative())
          sb.append('|');
        if (m.hasRepeatCount())
          sb.append('*').append(m.getRepeatCount());
        if (m.hasRepeatField())
          sb.append('*').append(m.getRepeatField());
        sb.append('(').append(describe(m)).append(") ");
      }
    }
    // trim drops the space after the last child, so a group closes as "(...)" with no space before
    // the parenthesis.
    return sb.toString().trim();
  }

  @Test
  public void usageAndPictureGiveTypeLengthAndDecimals() throws Exception {
    // Fixed format: sequence numbers, '*' and '/' comment lines, and text after column 72.
    File cpy = copybook(dir, "map.cpy",
        "000100* usages and pictures                                             MAPTEST1\n"
      + "000200 01  MAP-REC.                                                     MAPTEST2\n"
      + "000300     05  ALNUM        PIC X(5).\n"
      + "000400     05  ALPHA        PIC A(3).\n"
      + "000500     05  EDITED       PIC ZZ,ZZ9.99-.\n"
      + "000600/    05  COMMENTED    PIC X(99).\n"
      + "000700     05  UZONED       PIC 9(4).\n"
      + "000800     05  SZONED       PIC S9(5)V99.\n"
      + "000900     05  LEAD-SIGN    PIC S9(3) SIGN LEADING.\n"
      + "001000     05  LEAD-SEP     PIC S9(3) SIGN LEADING SEPARATE CHARACTER.\n"
      + "001100     05  TRAIL-SEP    PIC S9V9 TRAILING SEPARATE.\n"
      + "001200     05  PACKED-ODD   PIC S9(7)V99 COMP-3.\n"
      + "001300     05  PACKED-EVEN  PIC 9(4) PACKED-DECIMAL.\n"
      + "001400     05  BIN-2        PIC S9(4) COMP.\n"
      + "001500     05  BIN-4        PIC 9(5) BINARY.\n"
      + "001600     05  BIN-8        PIC S9(18) COMP-4.\n"
      + "001700     05  NATIVE       PIC S9(9) COMP-5.\n"
      + "001800     05  SINGLE       COMP-1.\n"
      + "001900     05  DOUBLE       USAGE COMPUTATIONAL-2.\n"
      + "002000     05  SCALED       PIC PP99.\n"
      + "002100     05  BIN-GROUP    USAGE BINARY.\n"
      + "002200         10  BG-1     PIC S9(9).\n"
      + "002300         10  BG-2     PIC 9(2).                                   X(77).\n");
    // Options 0 give EBCDIC text, big-endian binaries and an EBCDIC zoned base. S9(7)V99 COMP-3 is
    // 9 digits plus a sign nibble, 10 nibbles, so 5 bytes; 9(4) packed is 5 nibbles, so 3 bytes.
    // SIGN SEPARATE adds one byte (S9(3) gives 4). PP99 gives length 2 with 4 decimals. The '/'
    // line and the X(77) past column 72 do not appear.
    MFLRoot root = tree(runmfl(cpy, 0, "2.02", null));
    assertEquals("map.cpy(MAP-REC("
        + "ALNUM:EBCDIC/5 ALPHA:EBCDIC/3 EDITED:EBCDIC/10 UZONED:UZonedDecimal/4~EBCDIC"
        + " SZONED:ZonedDecimal/7.2~EBCDIC LEAD-SIGN:ZonedDecimalLeadingSign/3~EBCDIC"
        + " LEAD-SEP:ZonedDecimalLeadingSepSign/4~EBCDIC TRAIL-SEP:ZonedDecimalTrailingSepSign/3.1~EBCDIC"
        + " PACKED-ODD:Packed/5.2 PACKED-EVEN:UPacked/3 BIN-2:BigEndian2 BIN-4:UBigEndian4"
        + " BIN-8:BigEndian8 NATIVE:BigEndian4 SINGLE:Binary/4 DOUBLE:Binary/8"
        + " SCALED:UZonedDecimal/2.4~EBCDIC BIN-GROUP(BG-1:BigEndian4 BG-2:UBigEndian2)))",
        describe(root));
  }

  @Test
  public void characterSetAndByteOrderChooseTheTypes() throws Exception {
    File cpy = copybook(dir, "cs.cpy",
        "       01  CS-REC.\n"
      + "           05  TXT   PIC X(2).\n"
      + "           05  NUM   PIC S9(4) COMP.\n"
      + "           05  ZON   PIC 9.\n");
    // Default options: EBCDIC text, big-endian binary and an EBCDIC zoned base.
    assertEquals("cs.cpy(CS-REC(TXT:EBCDIC/2 NUM:BigEndian2 ZON:UZonedDecimal/1~EBCDIC))",
        describe(tree(runmfl(cpy, 0, "2.02", null))));
    // ASCII switches text to String with the US-ASCII codepage and the zoned base to String.
    // LITTLE turns COMP into LittleEndian2.
    assertEquals("cs.cpy(CS-REC(TXT:String@US-ASCII/2 NUM:LittleEndian2 ZON:UZonedDecimal/1~String))",
        describe(tree(runmfl(cpy, ASCII | LITTLE, "2.02", null))));
    // ASCII wins over Other.
    assertEquals("cs.cpy(CS-REC(TXT:String@IBM037/2 NUM:BigEndian2 ZON:UZonedDecimal/1~EBCDIC))",
        describe(tree(runmfl(cpy, OTHER, "2.02", "IBM037"))));
    // OTHER alone gives text the supplied IBM037 codepage but leaves the zoned base EBCDIC. Adding
    // ASCII replaces both the codepage and the zoned base.
    assertEquals("cs.cpy(CS-REC(TXT:String@US-ASCII/2 NUM:BigEndian2 ZON:UZonedDecimal/1~String))",
        describe(tree(runmfl(cpy, ASCII | OTHER, "2.02", "IBM037"))));
    // MFL 1.0 has no codepage attribute.
    assertEquals("cs.cpy(CS-REC(TXT:String/2 NUM:BigEndian2 ZON:UZonedDecimal/1))",
        describe(tree(runmfl(cpy, ASCII, "1.0", null))));
    // A FILLER table is named in MFL 1.0 as well.
    File fil = copybook(dir, "fil.cpy", "       01  F-REC.\n           05  FILLER PIC X OCCURS 2.\n");
    // An unnamed FILLER with OCCURS 2 becomes a named group repeated twice, holding one 1-byte
    // element field.
    assertEquals("fil.cpy(F-REC(Filler-L3*2(iarray-3:EBCDIC/1)))", describe(tree(runmfl(fil, 0, "1.0", null))));
  }

  @Test
  public void occursRedefinesFillerAndValues() throws Exception {
    // OCCURS n sets a repeat count, and OCCURS DEPENDING ON sets a repeat field naming CNT.
    // INDEXED BY leaves no trace. A field and its REDEFINES are wrapped in one alternative group.
    // A VALUE on FILLER is dropped, while VALUE ZEROS on X(2) becomes '00'. S9(7) COMP-3 is 8
    // nibbles, so 4 bytes.
    File cpy = copybook(dir, "occ.cpy",
        "       01  OCC-REC.\n"
      + "           05  CNT          PIC 9(2) VALUE 3.\n"
      + "           05  TAGS         PIC X(2) OCCURS 3 TIMES.\n"
      + "           05  LINES        OCCURS 1 TO 9 DEPENDING ON CNT.\n"
      + "               10  DUP      PIC X.\n"
      + "           05  BOXES        OCCURS 2 INDEXED BY BX.\n"
      + "               10  DUP      PIC X.\n"
      + "           05  FILLER       PIC X(4) VALUE SPACES.\n"
      + "           05  KIND         PIC X(4).\n"
      + "           05  KIND-N REDEFINES KIND PIC 9(4).\n"
      + "           05  KIND-P REDEFINES KIND PIC S9(7) COMP-3.\n"
      + "           05  NAME         PIC X(3) VALUE 'A&B'.\n"
      + "           05  ZEROED       PIC X(2) VALUE ZEROS.\n");
    // DUP is not unique: each gets its serial number. FILLER gets a serial as well.
    assertEquals("occ.cpy(OCC-REC(CNT:UZonedDecimal/2~EBCDIC='3' TAGS:EBCDIC/2*3"
        + " LINES*CNT(DUP.6:EBCDIC/1) BOXES*2(DUP.9:EBCDIC/1) filler.11:Filler/4"
        + " KIND.14|(KIND:EBCDIC/4 KIND-N:UZonedDecimal/4~EBCDIC KIND-P:Packed/4)"
        + " NAME:EBCDIC/3='A&B' ZEROED:EBCDIC/2='00'))",
        describe(tree(runmfl(cpy, 0, "2.02", null))));
    // defaultValue comes with MFL 2.01.
    assertTrue(describe(tree(runmfl(cpy, 0, "2.00", null))).indexOf("='") < 0);
    // MFL 1.0 quotes each declaration in a source attribute, where the '&' is escaped.
    MFLMessage rec = (MFLMessage)tree(runmfl(cpy, 0, "1.0", null)).getMessageFormat().getChildAt(0);
    // The record is the message format's first child. Since ZEROED is last, getChildCount() - 2
    // picks NAME. The source is lower case with the usage category appended, and reading it back
    // yields a literal '&'.
    assertEquals("pic x(3) value \"a&b\".(alphanumeric)", ((MFLField)rec.getChildAt(rec.getChildCount() - 2)).getSource());
  }
}

/*
 * Exercises CParser directly: parsing C text, listing structs, laying out a struct as MFL under a
 * hardware profile, and generating C data code. runparse returns null on success or an error
 * message. listStructs, genMfl and genCData take only a struct name, so they work on what the last
 * runparse left. Each test therefore parses before asking for output. Layouts are flattened with
 * CsparseTest.describe for one-string comparisons.
 */
package com.bea.wlxt.mfl.importer.csi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlxt.mfl.MFLParser;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules under the importer's jobs, through CParser as csparse calls it: layout per profile,
 * arrays, typedef resolution, and what a parse reports.
 */
public class CParserTest {

  @TempDir
  File dir;

  /**
   * Writes the source to the temp directory and returns runparse's result. Tests assert null for a
   * clean parse.
   */
  private String parse(String name, String text) throws Exception {
    File f = new File(dir, name);
    FileWriter out = new FileWriter(f);
    out.write(text);
    out.close();
    return CParser.runparse(f.getPath(), 0);
  }

  /** The MFL tree of the struct under a profile of key / value pairs. */
  private String layout(String struct, String[] profile) throws Exception {
    // The profile array alternates key and value, so it must have an even length; an odd one
    // throws ArrayIndexOutOfBoundsException.
    Properties p = new Properties();
    for (int i = 0; i < profile.length; i += 2)
      p.setProperty(profile[i], profile[i + 1]);
    String mfl = CParser.genMfl(struct, "1.0", 0, p);
    // Any error text ahead of the XML makes this fail, with the whole output as the message.
    assertEquals(0, mfl.indexOf("<?xml"), mfl);
    return CsparseTest.describe(MFLParser.parse(mfl, "UTF-8").getMessageFormat());
  }

  @Test
  public void sizesAndAlignmentFollowTheProfile() throws Exception {
    assertNull(parse("s.h", "struct s { char c; double d; long l; short h; long double ld; unsigned u; int *p; };\n"
                     + "struct t { char c; struct s in; int n; };\n"));
    // Default profile: little-endian, double aligned to 8, 4-byte long, 16-byte long double and
    // 4-byte pointer. Offsets run c 0, Filler/7, d 8, l 16, h 20, Filler/2, ld 24, u 40, p 44.
    assertEquals(" s ( c=String/1 Filler/7 d=LittleEndianDouble l=LittleEndian4 h=LittleEndian2"
                 + " Filler/2 ld=Binary/16 u=ULittleEndian4 p=Binary/4 )",
                 layout("s", new String[0]));
    // With DOUBLE_ALIGN 2, d starts at 2 after one filler byte. An 8-aligned long needs Filler/6
    // to reach 16, and h ends at 26, so Filler/6 reaches 32. An 8-byte long double is typed as a
    // double. u ends at 44, so Filler/4 aligns the 8-byte pointer at 48.
    assertEquals(" s ( c=String/1 Filler/1 d=BigEndianDouble Filler/6 l=BigEndian8 h=BigEndian2"
                 + " Filler/6 ld=BigEndianDouble u=UBigEndian4 Filler/4 p=Binary/8 )",
                 layout("s", new String[] {"BYTE_ORDER", "BigEndian", "DOUBLE_ALIGN", "2",
                                           "LONG_SIZE", "8", "LONG_ALIGN", "8", "LONGDOUBLE_SIZE", "8",
                                           "VOIDPTR_SIZE", "8", "VOIDPTR_ALIGN", "8"}));
    // With STRUCT_ALIGN 4, the nested struct starts at offset 4, so three filler bytes follow c.
    assertTrue(layout("t", new String[] {"STRUCT_ALIGN", "4"}).startsWith(" t ( c=String/1 Filler/3 in ( s ("));

    // a type the profile gives no size is reported ahead of the MFL, which then holds no struct
    Properties p = new Properties();
    p.setProperty("INT_SIZE", "none");
    String mfl = CParser.genMfl("t", "1.0", 0, p);
    // The member n of t has type int, which the profile marks "none". The message names both. '\r'
    // is removed so the comparison holds with either line separator.
    assertEquals("Error - n undefined data type - INT\n", mfl.substring(0, mfl.indexOf("<?xml")).replace("\r", ""));
    assertTrue(mfl.indexOf("<MessageFormat") < 0, mfl);
  }

  @Test
  public void arraysRepeatTheirElements() throws Exception {
    assertNull(parse("a.h", "struct pt { short x; short y; };\n#define LEN 5\n"
                     + "struct a { char s[20]; int m[2][3]; struct pt pts[4]; char one; unsigned char b[3]; double v[0x2]; char n[LEN]; };\n"));
    // m[2][3] becomes a group repeated 2 times holding m*3. A struct array nests the struct under
    // the member, repeated 4 times. A char array becomes one String, and an unsigned char array
    // becomes UTinyInt repeats. The hex size 0x2 and the #define LEN both resolve to plain counts.
    assertEquals(" a ( s=String/20 m.1*2 ( m=LittleEndian4*3 ) pts ( pt*4 ( x=LittleEndian2 y=LittleEndian2 ) )"
                 + " one=String/1 b=UTinyInt*3 v=LittleEndianDouble*2 n=String/5 )",
                 layout("a", new String[0]));
  }

  @Test
  public void testDataProgramCompilesForNestedArrays() throws Exception {
    // arrays only inside a nested struct, and char arrays whose last size is 1
    assertNull(parse("n.h", "# define W 3\nstruct in { int m[2][3]; char t[2][1]; char w[W]; };\nstruct out { struct in i; };\n"));
    File c = new File(dir, "datagen.c");
    // genCData writes a C program for struct out to the given path and returns true on success.
    assertTrue(CParser.genCData("out", c.getPath(), "1.0"));
    // a size given by a #define name
    assertTrue(new String(java.nio.file.Files.readAllBytes(c.toPath())).indexOf("\"w\",2);") > 0);
    // Needs gcc on the path. -I points at the temp directory, where n.h was written; a compile
    // error fails the test with gcc's output.
    CsparseTest.run(new String[] {"gcc", "-I", dir.getPath(), "-o", dir + "/datagen", c.getPath()});
  }

  @Test
  @Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
  public void typedefsResolveToTheirTypes() throws Exception {
    assertNull(parse("t.h", "typedef unsigned long UL;\ntypedef UL COUNT;\ntypedef const int CI;\n"
                     + "typedef int *IP;\ntypedef struct { short a; } ANON;\ntypedef struct tag { char b; } TAGGED;\n"
                     + "typedef int len;\n"
                     + "struct s { UL a; COUNT c; CI ci; IP p; ANON an; TAGGED t; long len; len n; };\n"));
    // A tagged typedef is listed by its tag and an anonymous one by its typedef name.
    assertEquals("[ANON, s, tag]", Arrays.asList(CParser.listStructs()).toString());
    // Chained typedefs resolve to unsigned long, const is dropped, and a pointer typedef becomes
    // Binary/4. The member a of ANON gets a suffix because s also has an a. A typedef name can
    // still name a field. Offsets: t's char at 18, Filler/1, len at 20.
    assertEquals(" s ( a=ULittleEndian4 c=ULittleEndian4 ci=LittleEndian4 p=Binary/4 an ( ANON ( a.1=LittleEndian2 ) )"
                 + " t ( tag ( b=String/1 ) ) Filler/1 len=LittleEndian4 n=LittleEndian4 )",
                 layout("s", new String[0]));
  }

  @Test
  public void parseReportsItsErrors() throws Exception {
    // a source file: function bodies, expressions, casts and sizeof pass through
    assertNull(parse("n.c", "#include <stdio.h>\nstruct node { struct node *next; int v; };\n"
                     + "static int count(struct node *n)\n{\n  int k = 0; /* count */\n"
                     + "  while (n) { k += n->v > 0 ? 1 : 0; n = n->next; }\n"
                     + "  return (int)sizeof(struct node) * k;\n}\n"));
    assertEquals("[node]", Arrays.asList(CParser.listStructs()).toString());

    String msg = parse("e.h", "struct e {\n  int a\n  int b;\n};\n");
    assertTrue(msg.startsWith("Encountered \" \"int\" \"int \"\" at line 3, column 3."), msg);
    // A failed parse leaves no structs, so node from the previous parse is gone.
    assertEquals(0, CParser.listStructs().length);

    // An unclosed comment runs to end of input, reported after the last line.
    msg = parse("c.h", "struct c { int a; };\n/* never closed\n");
    assertTrue(msg.startsWith("Lexical error at line 3"), msg);

    msg = CParser.runparse(new File(dir, "none.h").getPath(), 0);
    // The message for a missing file contains its path, not at the very start.
    assertTrue(msg.indexOf("none.h") > 0, msg);
  }
}

package com.bea.wlxt.bintype;

import com.bea.wlxt.EncodingMap;
import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.xtstream.XTInputStreamReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Reads and writes a field whose content must equal the field's value. With a literal separator,
 * the value lists alternatives, and any one of them matches on read.
 */
public class BintypeLiteral extends Bintype {

  public String read(InputStream rawData, MFLField field)
      throws BintypeException {
    try {
      String elementData = null;
      String scanString = null;
      TreeSet literalTree = null;

      // check tag
      readTag(rawData, field);

      // get literal
      String separator = field.getLiteralSeparator();
      String lit = field.getValue();
      // Unescaped before tokenizing, since reads are compared against the unescaped form.
      if (field.isEscaped()) lit = MFLField.unescapeLiteral(lit);

      // if there is a literal separator to work with, break
      // up the tokens and store in a set.  We're going to do
      // this because we want to sort the tokens smallest to
      // largest and then check the ones that relate to the
      // incoming data first.  That way, if the MFL contains
      // a literal that is one or more characters "smaller" than
      // another, we will get an appropriate match.
      if ((separator != null) && !separator.equals("")) {
        // Sorted shortest first, with ties in string order; exact duplicates collapse into one
        // entry.
        literalTree = new TreeSet(new LiteralSizeComparator());
        // Each character of the separator acts as a delimiter, and empty tokens are skipped.
        StringTokenizer st = new StringTokenizer(lit, separator);
        while (st.hasMoreTokens()) {
          literalTree.add(st.nextToken());
        }
      }

      // check the literal(s)
      if (literalTree != null) {
        // Length already read. Each step reads only the extra characters beyond it. For "AB" then
        // "ABCD", 2 characters are read, then 2 more are appended. An equal-length alternative
        // reads nothing and compares the same string.
        int previousLength = 0;

        String[] literals =
            (String[]) literalTree.toArray(new String[literalTree.size()]);
        // Characters read for a failed alternative are not pushed back. If every token was empty,
        // the set is empty and the error below reports a null scan string.
        for (int i = 0; i < literals.length; i++) {

          // allocate scanstring and read data in
          scanString =
              getLiteralString(field, rawData, literals[i].length()
                  - previousLength, scanString);

          // check the literal, return if we're ok.
          if (scanString.equals(literals[i])) {
            return scanString;
          }

          // if the current compare string was larger than the last
          // one we checked, make a note of that.
          if (literals[i].length() > previousLength) {
            // Because of the ascending-length order, this always ends up equal to the current
            // literal's length.
            previousLength = literals[i].length();
          }
        }

        // we have exhausted the check list and haven't found a match
        throw new BintypeException(field, "Literal [" + scanString
            + "] " + "does not match [" + field.getValue() + "]");
      } else
      // no literal tokens found - try to simply compare
      // the lengths
      {
        // Without a separator the whole value is one literal, read in a single call.
        scanString = getLiteralString(field, rawData, lit.length(), null);
        if (scanString.equals(lit)) {
          elementData = lit;
        } else {
          throw new BintypeException(field, "Literal [" + scanString + "] "
              + "does not match [" + field.getValue() + "]");
        }
      }

      return elementData;
    } catch (BintypeException btE) {
      throw btE;
    } catch (Exception e) {
      throw new BintypeException(field, "Error parsing Literal ["
          + field.getValue() + "]", e);
    }
  }

  /**
   * Returns existingString with len more units appended. For escaped fields len counts bytes,
   * which makeString turns into a String. Otherwise len counts characters decoded in the field's
   * own codepage, or else the root node's. A len of zero or less reads nothing.
   */
  private String getLiteralString(MFLField field, InputStream rawData,
      int len, String existingString) throws Exception {
    String readString = "";
    if (field.isEscaped()) {

      // read first container part
      if (len > 0) {
        byte[] byteArray = new byte[len];

        // Reads repeat until len bytes arrive; end of stream first is reported as end of data.
        int red = 0, n;
        while (red < len && (n = rawData.read(byteArray, red, len - red)) >= 0)
          red += n;
        if (red < len) {
          throw new BintypeException(field, "End of data reached reading "
              + "Literal [" + field.getValue() + "]");
        }

        // convert what we have to Java Unicode String
        readString = makeString(byteArray);
      }

      // if we need to tack on a previously read Java string, do so
      if (existingString != null) readString = existingString
          + readString;
    } else {

      // read data
      if (len > 0) {
        String explicitCodePage = null;
        String inputEncoding = null;
        XTInputStreamReader isr;

        // which code page to use - does this field have its own or do we
        // use the root node?
        if (field.hasEncoding())
          explicitCodePage = field.getCodepage();
        else explicitCodePage = field.getRootNode().getEncoding();
        inputEncoding = EncodingMap
            .getJavaEncoding(explicitCodePage);

        // create stream for reading characters.
        isr = new XTInputStreamReader(rawData, inputEncoding);

        // read in some characters
        char[] charArray = new char[len];
        // Reads repeat until len characters arrive; end of stream first is treated as end of data.
        int red = 0, n;
        while (red < len && (n = isr.read(charArray, red, len - red)) > 0)
          red += n;
        if (red != len) {
          throw new BintypeException(field, "End of data reached reading "
              + "Literal [" + field.getValue() + "]");
        }

        // convert what we have to Java string
        readString = new String(charArray);
      }

      // if we need to tack on a previously read Java string, do so
      if (existingString != null) readString = existingString
          + readString;
    }
    return readString;
  }

  /**
   * A non-empty input is written in place of the field value and is always unescaped. Otherwise
   * the field value is used, cut to its first alternative when a separator is set.
   */
  public void write(BintypeOutputStream outputStream, MFLField field,
      String input) throws BintypeException {
    try {

      // write tag
      writeTag(outputStream, field);

      String explicitCodePage = null;
      String outputEncoding = null;
      String writeData;

      // which code page to use - does this field have its own or do we
      // use the root node?
      if (field.hasEncoding()) explicitCodePage = field.getCodepage();
      else explicitCodePage = field.getRootNode().getEncoding();
      outputEncoding = EncodingMap.getJavaEncoding(explicitCodePage);

      // Determine what data is to be written
      if (input != null && !input.equals("")) {
        writeData = MFLField.unescapeLiteral(input);
      } else {
        writeData = field.isEscaped() ? MFLField.unescapeLiteral(field
            .getValue()) : field.getValue();
        String separator = field.getLiteralSeparator();
        if (separator != null && !separator.equals("")) {
          StringTokenizer st = new StringTokenizer(writeData,
              separator);
          // A value made only of separator characters yields no token, so the whole value is
          // written.
          if (st.hasMoreTokens()) {
            // Since we are writing data, we will take only the first
            // literal token (since the rest are really just for detection
            // purposes)
            writeData = st.nextToken();
          }
        }
      }

      // write data.
      if (field.isEscaped()) {
        // getBinaryBytes is used here, so the codepage computed above applies only to the
        // unescaped branch.
        outputStream.write(getBinaryBytes(writeData));
      } else
      // we're writing unescaped data.
      {
        outputStream.write(writeData.getBytes(outputEncoding));
      }
    } catch (Exception e) {
      throw new BintypeException(field, "Error writing Literal ["
          + field.getValue() + "]", e);
    }
  }

  /**
   * Override method in base class to indicate a field using this bintype
   * can be the target of a FLD reference
   */
  public boolean canBeFieldType() {
    return true;
  }

  /**
   * Override method in base class to indicate a field using this bintype
   * can NOT be the target of a LEN reference
   */
  public boolean canBeLenFieldType() {
    return false;
  }

  /**
   * Override method in base class to indicate a field using this bintype
   * can be the target of a TAG reference
   */
  public boolean canBeTagFieldType() {
    return true;
  }

  /**
   * Override method in base class to indicate a field using this bintype
   * cannot be delimited
   */
  public boolean canBeDelimited() {
    return false;
  }

  /**
   * Override method in base class to indicate a field using this bintype
   * is NOT a fixed size
   */
  public boolean isFixedSize() {
    return false;
  }

  /**
   * Override method in base class to indicate the bintype is not a date type
   */
  public boolean isDateType() {
    return false;
  }

  /**
   * Override method in base class to indicate whether or not size-cutoff 
   * logic needs to be applied to a field of this type.
   */
  public boolean isCutoffRequired() {
    return false;
  }

  /**
   * Override this method in sub classes which contain character field data.
   * This will allow the code generator to check to make sure the user
   * isn't changing the codepage where it can confuse the type.
   */
  public boolean isCodepageOK() {
    return true;
  }

  /**
   * Override this method to indicate whether to do a value check to ensure
   * the data is correct.
   */
  public boolean isValueOK() {
    return true;
  }

  /**
   * Small sort comparator that sorts literals according to length.
   */
  public final static class LiteralSizeComparator
      implements
        Comparator<String> {
    /**
     * Orders by length, then lexically; it returns 0 only for equal strings.
     */
    public int compare(String o1, String o2) {
      if (o1.length() < o2.length()) {
        return -1;
      } else if (o1.length() == o2.length()) {
        return o1.compareTo(o2);
      } else {
        return 1;
      }
    }
  }

  /**
   * Self-test. The 6-character "Shazam" must read back and be written from an empty input. Reads
   * must fail on a 3-byte stream and on mismatched data.
   */
  public static void main(String[] args) throws Exception {
    MFLField field = null;
    BintypeLiteral blit = new BintypeLiteral();
    ByteArrayInputStream bais;
    BintypeOutputStream boas;
    ByteArrayOutputStream baos;
    String readString;

    // Create field object
    field = new MFLField("Literal");
    field.setValue("Shazam");

    System.out.println("=================");

    System.out.println("Reading literal " + field.getValue());
    bais =
      new ByteArrayInputStream(field.getValue().getBytes()); 
    readString = blit.read(bais, field);
    System.out.println("Value read = [" + readString + "]");

    System.out.println("=================");

    baos = new ByteArrayOutputStream();
    boas = new BintypeOutputStream(baos);
    System.out.println("Writing literal " + field.getValue());
    blit.write(boas, field, "");
    BinDump.HexDump(baos.toByteArray());

    System.out.println("=================");

    System.out.println("Reading literal from stream which is too short");
    bais = new ByteArrayInputStream("XXX".getBytes()); // too short
    try {
      readString = blit.read(bais, field);
      System.out.println("Read [" + readString + "] **This is wrong**");
    } catch (Exception e) {
      System.out.println("Code correctly returned error: " + e.getMessage());
    }

    System.out.println("=================");

    System.out
        .println("Reading literal from stream which contains wrong data");
    bais = new ByteArrayInputStream("XXXXXXXXXXXXXXXXXXXXXXXXX".getBytes());
    try {
      readString = blit.read(bais, field);
      System.out.println("Read [" + readString + "] **This is wrong**");
    } catch (Exception e) {
      System.out.println("Code correctly returned error: " + e.getMessage());
    }

    System.out.println("=================");
  }
}

package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLField;

import java.io.InputStream;
import java.text.SimpleDateFormat;

/**
 * Bintype that reads and writes a Java date string.
 * Note that this reader is not multi-locale compliant.  The reason that
 * it isn't is that the java date format will, in some cases, output the
 * day of the week and month name in the current locale's language.  There's
 * no way in Java to specify the day of the week and month names in another
 * language.  So if MFL authors desire this date type to be supported, we
 * will need to expand the MFL syntax to allow the author to specify the
 * alternate language.
 */
public class BintypeJavaDate extends BintypeDate {
  // these date parsing fragments rely on the fact that the day of the week,
  // the month, and the day of the month are always the same length.
  private static final int VARIABLE_LENGTH_PART_READ_LEN = 11;
  /**
   * "EEE MMM dd " is 11 characters (3+1+3+1+2+1), the same as VARIABLE_LENGTH_PART_READ_LEN, so
   * the two must change together.
   */
  private static final String VARIABLE_LENGTH_DATE_FMT_PATTERN = "EEE MMM dd ";

  /** Constructor - simply calls superclass:<br><code>
   *  &nbsp;&nbsp;super(bintypeName, javaDateFormat, fixedDateSize);</code>
   *  <br>
   *  See {@link Bintype#Bintype} for parameter description.
   */
  public BintypeJavaDate(String bintypeName, String javaDateFormat, 
                         int dateLength) {
    super(bintypeName, javaDateFormat, dateLength);
  }

  public String read(InputStream rawData, MFLField field)
      throws BintypeException {
    try {
      // check tag
      readTag(rawData, field);

      // read first fixed length part of date
      String firstPart = readDateField(rawData, field,
                                       VARIABLE_LENGTH_PART_READ_LEN);
      SimpleDateFormat sdf = new SimpleDateFormat(VARIABLE_LENGTH_DATE_FMT_PATTERN);
      // If this result is k characters shorter than 11, the second read is k shorter too. With
      // m_dateLength 28 and a 10-character result, 28 - 11 - 1 = 16 characters are read.
      String parsedFirstPart = readDate(firstPart, sdf);

      // read second fixed length part of date
      String secondPart =
          readDateField(rawData, field, (m_dateLength - VARIABLE_LENGTH_PART_READ_LEN
              - (VARIABLE_LENGTH_PART_READ_LEN - parsedFirstPart.length())));

      // construct entire date from the two date parts
      String sourceString = firstPart + secondPart;

      // interpret date
      return readDate(sourceString, getInputDateFormat());
    } catch (BintypeException bintypeE) {
      // Rethrown as-is so the generic handler below does not wrap it again.
      throw bintypeE;
    } catch (Exception e) {
      throw new BintypeException(field, "Error parsing JavaDate", e);
    }
  }

  // inherit write from super
}

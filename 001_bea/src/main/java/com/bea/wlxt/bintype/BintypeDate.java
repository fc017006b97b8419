package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.xtstream.XTInputStreamReader;

import java.io.InputStream;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Reads and writes date and time fields. The data is text of a fixed
 * length in the field's base type encoding; the XML value is the same
 * text. For a two-digit year the century is taken from the field's
 * cutoff: a year below the cutoff is in the 2000s, any other in the 1900s.
 */
public class BintypeDate extends Bintype {

    /** Number of characters of the date text. */
    protected int m_dateLength;

    private String m_name;
    private String m_javaDateFormat;
    private String m_javaDateFormat4DigitYear;
    private int m_yearOffset = -1;

    /**
     * @param bintypeName the date format shown to the user, e.g. "MMDDYYYY"
     * @param javaDateFormat the SimpleDateFormat pattern of the data
     * @param dateLength the number of characters of the data
     */
    public BintypeDate(String bintypeName, String javaDateFormat,
                       int dateLength) {
        m_name = bintypeName;
        m_javaDateFormat = javaDateFormat;
        m_dateLength = dateLength;
    }

    /**
     * For a two-digit year at yearOffset, in both pattern and data.
     */
    public BintypeDate(String bintypeName, String javaDateFormat,
                       int dateLength, int yearOffset) {
        this(bintypeName,
             javaDateFormat.substring(0, yearOffset) + "yy" +
             javaDateFormat.substring(yearOffset),
             javaDateFormat, dateLength, yearOffset);
    }

    /**
     * For a two-digit year at yearOffset, with the same pattern for a
     * four-digit year.
     */
    public BintypeDate(String bintypeName, String javaDateFormat4DigitYear,
                       String javaDateFormat2DigitYear, int dateLength,
                       int yearOffset) {
        this(bintypeName, javaDateFormat2DigitYear, dateLength);
        m_javaDateFormat4DigitYear = javaDateFormat4DigitYear;
        m_yearOffset = yearOffset;
    }

    public String read(InputStream in, MFLField field)
        throws BintypeException
    {
        try {
            readTag(in, field);
            String data = readDateField(in, field, m_dateLength);
            checkDate(data, field);
            return data;
        } catch (BintypeException be) {
            throw be;
        } catch (Exception e) {
            throw new BintypeException(field, "Error parsing " + m_name, e);
        }
    }

    public void write(BintypeOutputStream out, MFLField field, String value)
        throws BintypeException
    {
        try {
            writeTag(out, field);
            checkDate(value, field);
            if (value.length() != m_dateLength) {
                throw new BintypeException(field, "Date value [" + value +
                                "] is not of size " + m_dateLength);
            }
            out.write(value.getBytes(getEncoding(field)));
        } catch (BintypeException be) {
            throw be;
        } catch (Exception e) {
            throw new BintypeException(field, "Error writing " + m_name, e);
        }
    }

    /**
     * Checks that the text is a date of this type. A two-digit year is
     * given its century from the cutoff first.
     */
    private void checkDate(String text, MFLField field)
        throws BintypeException
    {
        String src = text;
        SimpleDateFormat fmt = getInputDateFormat();
        if (m_yearOffset >= 0 && text.length() >= m_yearOffset + 2) {
            int cutoff = field.hasCutoff() ? field.getCutoff() : 50;
            int yy = -1;
            try {
                yy = Integer.parseInt(text.substring(m_yearOffset, m_yearOffset + 2));
            } catch (NumberFormatException nfe) {
            }
            if (yy >= 0) {
                src = text.substring(0, m_yearOffset) + (yy < cutoff ? "20" : "19") +
                      text.substring(m_yearOffset);
                fmt = new SimpleDateFormat(m_javaDateFormat4DigitYear);
                fmt.setLenient(false);
            }
        }
        // a time of day without a zone is checked in GMT, which has no daylight saving gaps
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            if (readDate(src, fmt).length() == src.length()) {
                return;
            }
        } catch (ParseException pe) {
        }
        throw new BintypeException(field, "Date value [" + text +
                        "] does not match format " + m_name);
    }

    /**
     * Reads len characters of the field in its base type encoding.
     */
    protected String readDateField(InputStream in, MFLField field, int len)
        throws Exception
    {
        XTInputStreamReader rdr = new XTInputStreamReader(in, getEncoding(field));
        char[] buf = new char[len];
        int red = 0, n;
        while (red < len && (n = rdr.read(buf, red, len - red)) > 0)
            red += n;
        if (len > 0 && red != len) {
            throw new BintypeException(field, "End of data reached reading " +
                            m_name + " field " + field.getName());
        }
        return new String(buf);
    }

    /**
     * Parses src strictly with fmt.
     *
     * @return the part of src that makes up the date
     */
    protected String readDate(String src, SimpleDateFormat fmt)
        throws ParseException
    {
        ParsePosition pos = new ParsePosition(0);
        Date d = fmt.parse(src, pos);
        if (d == null) {
            throw new ParseException("Date value [" + src + "] does not match " +
                            "format " + m_name, pos.getErrorIndex());
        }
        return src.substring(0, pos.getIndex());
    }

    /**
     * @return the format of the date text in the data.
     */
    protected SimpleDateFormat getInputDateFormat() {
        SimpleDateFormat fmt = new SimpleDateFormat(m_javaDateFormat);
        fmt.setLenient(false);
        return fmt;
    }

    /**
     * @return the current date and time in GMT as text of this type.
     */
    public String getLocalizedDate() {
        SimpleDateFormat fmt = getInputDateFormat();
        // GMT, as a zone name of three letters keeps a JavaDate at its fixed length
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        return fmt.format(new Date());
    }

    private String getEncoding(MFLField field) {
        if (field.hasBaseType() && "EBCDIC".equals(field.getBaseType())) {
            return "cp037";
        }
        return BintypeString.getJavaCodePage(field, null);
    }

    public String getDisplayName() {  return m_name;  }

    public String getTypeName() {  return m_name;  }

    public boolean isDateType() {  return true;  }

    public boolean isFixedSize() {  return true;  }

    public boolean isCutoffRequired() {  return m_yearOffset >= 0;  }
}

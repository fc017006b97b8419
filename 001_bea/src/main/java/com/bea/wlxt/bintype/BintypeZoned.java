/*
 * Converts zoned decimal text to a plain decimal string and back. read decodes the bytes from
 * readByteField into characters and strips or decodes the sign, as set by flags the constructor
 * fixes from the type name. It then checks that only digits remain and applies the implied decimal
 * places. write does the reverse, filling with zeros to any fixed length before it places the
 * sign. toUnscaled is shared with BintypePacked to scale and check XML values.
 */
package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLField;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Reads and writes zoned decimal fields: one digit per byte, with the sign
 * either in the zone of the first or last digit or in a byte of its own.
 * A zoned sign is written as the character of that zone and digit, '{' and
 * 'A' to 'I' for plus, '}' and 'J' to 'R' for minus; a separate sign is '+'
 * or '-'. The characters are in EBCDIC (code page 037) unless the base type
 * is "String", which takes the encoding of a String field. Decimal places
 * are implied.
 */
public class BintypeZoned extends Bintype {

    /**
     * The index of a sign character in either string is the digit it stands for, so 'L' is a minus
     * 3 and '{' is a plus 0.
     */
    private static final String PLUS = "{ABCDEFGHI";
    private static final String MINUS = "}JKLMNOPQR";

    private String typeName;
    private boolean signed = true;
    private boolean leading = false;
    private boolean separate = false;

    /**
     * @param typeName ZonedDecimal, UZonedDecimal, ZonedDecimalLeadingSign,
     * ZonedDecimalLeadingSepSign or ZonedDecimalTrailingSepSign
     */
    public BintypeZoned(String typeName) {
        // Any type name not matched below, such as ZonedDecimal, keeps the defaults: signed, with
        // the sign in the zone of the last digit.
        this.typeName = typeName;
        if (typeName.equals("UZonedDecimal")) {
            signed = false;
        } else if (typeName.equals("ZonedDecimalLeadingSign")) {
            leading = true;
        } else if (typeName.equals("ZonedDecimalLeadingSepSign")) {
            leading = true;
            separate = true;
        } else if (typeName.equals("ZonedDecimalTrailingSepSign")) {
            separate = true;
        }
    }

    public String read(InputStream in, MFLField field) throws BintypeException {
        String text;
        try {
            byte[] data = readByteField(in, field);
            text = new String(data, getEncoding(field));
        } catch (BintypeException be) {
            throw be;
        } catch (Exception e) {
            throw new BintypeException(field, "Error parsing " + typeName, e);
        }

        boolean negative = false;
        StringBuffer digits = new StringBuffer(text);
        // An unsigned type leaves every character as it is, so a sign character in its data fails
        // the digit check below.
        if (signed && digits.length() > 0) {
            int at = leading ? 0 : digits.length() - 1;
            char c = digits.charAt(at);
            if (separate) {
                if (c == '-') {
                    negative = true;
                } else if (c != '+') {
                    throw new BintypeException(field, "Invalid sign [" + c +
                                    "] in " + typeName + " field " + field.getName());
                }
                digits.deleteCharAt(at);
            } else if (PLUS.indexOf(c) >= 0) {
                digits.setCharAt(at, (char)('0' + PLUS.indexOf(c)));
            } else if (MINUS.indexOf(c) >= 0) {
                digits.setCharAt(at, (char)('0' + MINUS.indexOf(c)));
                negative = true;
            }
        }
        for (int i = 0; i < digits.length(); i++) {
            if (digits.charAt(i) < '0' || digits.charAt(i) > '9') {
                throw new BintypeException(field, "Invalid " + typeName +
                                " data [" + text + "] in field " + field.getName());
            }
        }
        // Text made only of a separate sign, such as a lone '+', has no digits left at this point
        // and is refused here.
        if (digits.length() == 0) {
            throw new BintypeException(field, "No digits in " + typeName +
                            " field " + field.getName());
        }
        BigInteger value = new BigInteger(digits.toString());
        if (negative) {
            value = value.negate();
        }
        return new BigDecimal(value, field.getDecimalPlaces()).toPlainString();
    }

    public void write(BintypeOutputStream out, MFLField field, String value)
        throws BintypeException
    {
        BigInteger number = toUnscaled(field, value, signed, typeName);
        String digits = number.abs().toString();
        boolean negative = number.signum() < 0;

        if (field.hasLength()) {
            // A separate sign takes one byte of the fixed length, so a length of 5 leaves room for
            // 4 digits.
            int room = field.getLength() - (separate ? 1 : 0);
            if (digits.length() > room) {
                throw new BintypeException(field, "Value [" + value + "] does not fit in " +
                                typeName + " field " + field.getName() +
                                " of length " + field.getLength());
            }
            StringBuffer sb = new StringBuffer();
            for (int i = digits.length(); i < room; i++) {
                sb.append('0');
            }
            digits = sb.toString() + digits;
        }

        StringBuffer text = new StringBuffer(digits);
        if (signed) {
            if (separate) {
                // Example for ZonedDecimalTrailingSepSign of length 5: -42 becomes 0042-.
                text.insert(leading ? 0 : text.length(), negative ? '-' : '+');
            } else if (text.length() > 0) {
                // Example for ZonedDecimal of length 4: -42 becomes 0042, and its last digit 2 is
                // replaced by MINUS.charAt(2), giving 004K.
                int at = leading ? 0 : text.length() - 1;
                int d = text.charAt(at) - '0';
                text.setCharAt(at, (negative ? MINUS : PLUS).charAt(d));
            }
        }

        try {
            writeFieldBytes(out, field, text.toString().getBytes(getEncoding(field)));
        } catch (BintypeException be) {
            throw be;
        } catch (Exception e) {
            throw new BintypeException(field, "Write failed for field " +
                                        field.getName(), e);
        }
    }

    /**
     * Turns an XML value into the integer of its digits, the decimal point
     * moved right by the field's decimal places. An empty value is 0.
     */
    static BigInteger toUnscaled(MFLField field, String value, boolean signed,
                                 String typeName)
        throws BintypeException
    {
        // A null value is treated like an empty one and becomes 0.
        if (value == null || value.equals("")) {
            value = "0";
        }
        BigDecimal bd;
        try {
            bd = new BigDecimal(value);
        } catch (NumberFormatException nfe) {
            throw new BintypeException(field, "Invalid value specified for " +
                            typeName + " field " + field.getName() + " value: " + value);
        }
        // Only unsigned types refuse a negative value; a signed type keeps the sign in the result.
        if (!signed && bd.signum() < 0) {
            throw new BintypeException(field, "Invalid negative value specified for " +
                            typeName + " field " + field.getName() + " value: " + value);
        }
        try {
            // toBigIntegerExact refuses any fraction left after the shift. With 2 decimal places,
            // 1.5 becomes 150, while 1.234 becomes 123.4 and is refused.
            return bd.movePointRight(field.getDecimalPlaces()).toBigIntegerExact();
        } catch (ArithmeticException ae) {
            throw new BintypeException(field, "Value " + value + " has more than " +
                            field.getDecimalPlaces() + " decimal places for " +
                            typeName + " field " + field.getName());
        }
    }

    /**
     * EBCDIC code page 037 is used unless the base type is String. read and write both use this
     * choice, so a field's bytes and characters stay in the same encoding.
     */
    private String getEncoding(MFLField field) {
        if (field.hasBaseType() && "String".equals(field.getBaseType())) {
            return BintypeString.getJavaCodePage(field, null);
        }
        return "cp037";
    }

    public boolean canBeDelimited() {  return true;  }

    public boolean isFixedSize() {  return false;  }

    public boolean canHaveDecimalPlaces() {  return true;  }

    public String toString() {
        return typeName;
    }
}

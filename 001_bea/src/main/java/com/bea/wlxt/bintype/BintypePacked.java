/*
 * Converts packed decimal bytes to a plain decimal string and back. read gets the raw bytes from
 * readByteField, so the base class handles the tag, length field, fixed length or delimiter, and
 * then decodes the half bytes. write scales the XML value with BintypeZoned.toUnscaled, packs the
 * digits and sign, and hands the bytes to writeFieldBytes. The signed flag is set once from the
 * type name and is used only when writing the sign.
 */
package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLField;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Reads and writes packed decimal fields: two digits per byte and a sign
 * in the last half byte, C for plus and D for minus in a Packed field, F in
 * an UPacked field. A field of n bytes holds 2n-1 digits. Decimal places
 * are implied.
 */
public class BintypePacked extends Bintype {

    private String typeName;
    private boolean signed;

    /**
     * @param typeName Packed or UPacked
     */
    public BintypePacked(String typeName) {
        this.typeName = typeName;
        this.signed = !typeName.equals("UPacked");
    }

    public String read(InputStream in, MFLField field) throws BintypeException {
        byte[] data;
        try {
            data = readByteField(in, field);
        } catch (BintypeException be) {
            throw be;
        } catch (Exception e) {
            throw new BintypeException(field, "Error parsing " + typeName, e);
        }
        if (data.length == 0) {
            throw new BintypeException(field, "No data in " + typeName +
                            " field " + field.getName());
        }

        StringBuffer digits = new StringBuffer();
        // Every half byte except the last is a digit, high half first, so the bytes 12 3D give the
        // digits 1, 2 and 3.
        for (int i = 0; i < data.length * 2 - 1; i++) {
            int nibble = ((i % 2) == 0) ? (data[i / 2] >> 4) & 0x0f : data[i / 2] & 0x0f;
            if (nibble > 9) {
                throw new BintypeException(field, "Invalid digit in " + typeName +
                                " field " + field.getName());
            }
            digits.append((char)('0' + nibble));
        }
        int sign = data[data.length - 1] & 0x0f;
        // Sign half bytes A to F are accepted, and only B and D make the value negative. So 12 3D
        // reads as -123, or as -1.23 with two decimal places.
        if (sign < 0x0a) {
            throw new BintypeException(field, "Invalid sign in " + typeName +
                            " field " + field.getName());
        }
        BigInteger value = new BigInteger(digits.length() == 0 ? "0" : digits.toString());
        if (sign == 0x0b || sign == 0x0d) {
            value = value.negate();
        }
        return new BigDecimal(value, field.getDecimalPlaces()).toPlainString();
    }

    public void write(BintypeOutputStream out, MFLField field, String value)
        throws BintypeException
    {
        BigInteger number = BintypeZoned.toUnscaled(field, value, signed, typeName);
        String digits = number.abs().toString();

        // Without a fixed length, the field gets the fewest bytes that hold the digits plus the
        // sign: 3 digits take 2 bytes, and 4 digits take 3.
        int len = field.hasLength() ? field.getLength() : (digits.length() + 2) / 2;
        if (digits.length() > len * 2 - 1) {
            throw new BintypeException(field, "Value [" + value + "] does not fit in " +
                            typeName + " field " + field.getName() +
                            " of length " + len);
        }
        byte[] data = new byte[len];
        // digits right aligned, sign in the last half byte
        int nibble = len * 2 - 1;
        data[len - 1] = (byte)(signed ? (number.signum() < 0 ? 0x0d : 0x0c) : 0x0f);
        for (int i = digits.length() - 1; i >= 0; i--) {
            nibble--;
            int d = digits.charAt(i) - '0';
            if ((nibble % 2) == 0) {
                data[nibble / 2] |= (byte)(d << 4);
            } else {
                data[nibble / 2] |= (byte)d;
            }
        }

        writeFieldBytes(out, field, data);
    }

    public boolean canBeDelimited() {  return true;  }

    public boolean isFixedSize() {  return false;  }

    public boolean canHaveDecimalPlaces() {  return true;  }

    public String toString() {
        return typeName;
    }
}

package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLDataType;
import com.bea.wlxt.mfl.MFLField;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * General IBM Floating Point support. This class can deal with IBM's 'hex' floating point types, regardless
 * of whether or not they support IEEE format. Supported types include:
 * 
 * IBMFloat - 4 bytes IBMDouble - 8 bytes
 */
public class Bintype_IBMFloat extends Bintype {

	private int dataType = 0;
	private int floatLength = 0;
	private final static BigDecimal sixteen = new BigDecimal("16.0");

	public Bintype_IBMFloat(int dataType) {
		this.dataType = dataType;
		if (103 == dataType)
			floatLength = 4;
		else
			floatLength = 8;
	}

	public String read(InputStream in, MFLField f) throws BintypeException {
		byte[] buf = null;
		try {
			buf = new byte[floatLength];
			readTag(in, f);

			int n = 0, r = 0;
			while (n < buf.length && (r = in.read(buf, n, buf.length - n)) >= 0)
				n += r;
			if (n < buf.length)
				throw new BintypeException(f, "End of data reached reading " + f.getName() + " "
						+ MFLDataType.getDataTypeName(this.dataType));

			return fromIBMFloat(buf);
		} catch (BintypeException be) {
			throw be;
		} catch (Exception e) {
			throw new BintypeException(f,
					"Error parsing " + f.getName() + " " + MFLDataType.getDataTypeName(this.dataType));
		}
	}

	public void write(BintypeOutputStream out, MFLField f, String data) throws BintypeException {
		byte[] buf = null;
		try {
			writeTag(out, f);
			buf = toIBMFloat(data);
			out.write(buf, 0, buf.length);

		} catch (Exception e) {
			throw new BintypeException(f, "Error writing " + f.getName() + ": "
					+ MFLDataType.getDataTypeName(this.dataType) + "=" + e.getMessage());
		}
	}

	private static char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
			'f' };

	/**
	 * Generate the hex value for the specified byte
	 * 
	 * @param b
	 *            the byte to get a hex representation for
	 * @return String containing 2 hex characters
	 */
	private static String getHex(byte b) {
		char[] buf = new char[2];
		buf[0] = hexDigit[(b & 0xff) >>> 4];
		buf[1] = hexDigit[b & 0x0f];
		return new String(buf);
	}

	/**
	 * Generate the int value for the specified hex digit
	 * 
	 * @param c
	 *            the hex value
	 * @return int value, or -1 if the hex character is unparseable
	 */
	private static int fromHex(char c) {
		for (int ii = 0; ii < hexDigit.length; ii++)
			if (c == hexDigit[ii])
				return ii;
		return -1;
	}

	/**
	 * Convert the specified byte String to a hex string
	 * 
	 * @param s
	 *            the byte String to convert
	 * @return the hex String
	 */
	private static String toHexString(String s) {
		StringBuffer sb = new StringBuffer(s.length() * 2);
		for (int ii = 0; ii < s.length(); ii++)
			sb.append(getHex((byte) (s.charAt(ii) & 0xff)));
		return sb.toString();
	}

	/**
	 * Converts an array of bytes containing IBM floating point data to a String representation
	 * 
	 * @param buf
	 *            the byte array containing IBM floating point data
	 * @return a String representation of the data
	 */
	private String fromIBMFloat(byte[] buf) {
		String strBuf = null;
		BigInteger b = null;
		double d = 0.0;
		int ii = 0;
		int negative = (buf[0] & 0x80) == 0x80 ? 1 : 0;
		int isReverse = (buf[0] & 0x40) == 0 ? 1 : 0;
		int exponent = buf[0] & 0x3f;
		int pos = 0;
		StringBuffer sb = new StringBuffer(getHex(buf[1]));

		for (ii = 2; ii < buf.length; ii++) {
			sb.append(getHex(buf[ii]));
		}
		if (isReverse > 0)
			while (exponent-- > 0)
				sb.insert(0, "0");
		else {
			pos = exponent;
			while (pos > sb.length())
				sb.append("0");
		}
		String exp = sb.substring(0, pos);
		String fraction = sb.substring(pos);

		// pad the hex digits with 0's to make an even number
		if (0 == exp.length())
			exp = "00";
		if ((exp.length() & 1) > 0)
			exp = "0" + exp;
		if ((fraction.length() & 1) > 0)
			fraction = fraction + "0";

		b = new BigInteger(exp, 16);

		d = 0.0;
		double op = 16.0;
		for (ii = 0; ii < fraction.length(); ii++) {
			int i = fromHex(fraction.charAt(ii));
			if (i > 0)
				d += ((double) i / op);
			op = op * 16.0;
		}

		BigDecimal bd = new BigDecimal(d);
		int scale = buf.length < 8 ? 6 : 15;
		bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);

		BigDecimal bd2 = new BigDecimal(b);
		bd2 = bd.add(bd2);
		strBuf = bd2.toString();

		if (negative > 0)
			strBuf = "-" + strBuf;

		// Trim all the trailing 0's
		ii = strBuf.length() - 1;
		while (ii > 0) {
			char c = strBuf.charAt(ii);
			if ('0' == c)
				ii--;
			else if ('.' == c)
				break;
			else {
				ii++;
				break;
			}
		}

		return strBuf.substring(0, ii);
	}

	/**
	 * Converts a String representation of a number to IBM floating point format
	 * 
	 * @param value
	 *            the String representation of the float
	 * @return a byte array containing IBM floating point data
	 */
	private byte[] toIBMFloat(String value) throws BintypeException {
		int negative = 0;
		int shifted = 1;
		byte[] b = new byte[floatLength];
		int p = 0;

		for (int ii = 0; ii < b.length; ii++)
			b[ii] = 0;

		if (null == value || 0 == value.length())
			value = "0";

		if ('-' == value.charAt(0)) {
			negative = 1;
			value = value.substring(1);
		}

		// locate and save the decimal point, if present
		int dot = value.indexOf('.');
		String mant = null;
		String fract = null;
		if (dot < 0) {
			mant = value;
			fract = "";
		} else {
			mant = value.substring(0, dot);
			fract = value.substring(dot + 1);
		}

		// create BigInteger values for the fraction and mantissa
		BigInteger bi = new BigInteger("0" + mant);
		BigInteger bi2 = new BigInteger(fract + "0");

		// Convert them to hex strings
		String inc = bi.toString(16);
		String dec = bi2.toString(16);

		// strip leading zeroes and set the value of shifted to
		// indicate if the exponent value can be shifted as well
		while (inc.length() > 0 && '0' == inc.charAt(0))
			inc = inc.substring(1);

		if (inc.length() > 0)
			p = inc.length();
		else {
			p = 0;
			while (dec.length() > 0 && '0' == dec.charAt(0)) {
				shifted = 0;
				dec = dec.substring(1);
				p++;
			}
		}

		String hexFraction = null;
		if (dot >= 0)
			hexFraction = calcHexFraction(value.substring(dot));
		else
			hexFraction = "";

		// if both inc and dec are empty, then the value passed
		// in should have been zero...
		if (0 == inc.length() && 0 == dec.length()) {
			// Return a byte array with negative flag set
			// only
			b[0] = (byte) ((negative & 1) << 7);
			return b;
		}

		StringBuffer sb = new StringBuffer(inc + hexFraction);

		// Start populating the byte array
		b[0] = (byte) (((negative & 1) << 7) | ((shifted & 1) << 6) | (p & 0x3f));
		for (int ii = 1; sb.length() > 0 && ii < b.length; ii++) {
			b[ii] = (byte) ((fromHex(sb.charAt(0)) << 4) | (sb.length() > 1 ? fromHex(sb.charAt(1)) : 0));
			sb.delete(0, 2);
		}
		return b;
	}

	/**
	 * This method obtains the hex fraction as a String
	 * 
	 * @param s
	 *            the double as a string
	 * @return the fraction, as a String of hex digits
	 */
	private String calcHexFraction(String s) {
		// our resulting digits array
		long[] digits = new long[20];
		int ii = 0;

		// Our rounding method
		int roundMethod = BigDecimal.ROUND_HALF_UP;

		// we use the passed in BigDecimal value to calculate the fraction
		BigDecimal d = new BigDecimal(s);
		BigDecimal mul = sixteen;
		for (ii = 0; ii < digits.length; ii++) {
			long pdiv = 0L;
			long p = 15L;
			long l = 0L;
			do {
				pdiv = (p + l) / 2;
				BigDecimal bd = new BigDecimal((double) pdiv);

				// Check to see if this fraction is the value
				int chk = bd.divide(mul, digits.length + 4, roundMethod).compareTo(d);
				if (0 == chk)
					break;
				else if (chk > 0)
					p = pdiv - 1;
				else
					l = pdiv + 1;
				// The search range is exhausted; end the loop.
				if (l > p) {
					// Step back one digit when the last guess was too large
					if (chk > 0 && pdiv > 0)
						pdiv--;
					break;
				} // if (l > p)
			} while (l <= p);

			digits[ii] = pdiv;
			BigDecimal bdx = new BigDecimal((double) pdiv);
			bdx = bdx.divide(mul, digits.length + 4, roundMethod);
			d = d.subtract(bdx);
			mul = mul.multiply(sixteen);
		}
		StringBuffer sb = new StringBuffer();
		for (ii = 0; ii < digits.length; ii++)
			sb.append(hexDigit[(int) digits[ii]]);
		return sb.toString();
	}
}

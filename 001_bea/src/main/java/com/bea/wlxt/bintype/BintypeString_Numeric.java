package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLLenField;
import com.bea.wlxt.mfl.MFLTagField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * Reads and writes Numeric fields from either Strings or byte Arrays. Any data is valid as long
 * as it can evaluate as a number.
 */
public class BintypeString_Numeric extends BintypeString {
	
	public String read(InputStream in, MFLField field) throws BintypeException {
		String rawData = makeString(readField(in,field),field);
		String data = rawData;
		
		/*
		 * If there is an entity length for the field, then we trim the leading 
		 * zeros from the string.
		 * (An internal field length does not require trimming.)
		 */
		if(field.hasLength() && !field.isInternalUseOnly()) {
			data = trimLeading(data, '0');
			if(data.equals(""))
				data = "0";
		}
		
		/*
		 * If there is no data and the delimiter is not optional, the empty string is returned.
		 */
		if(data.equals("") && !field.isDelimOptional())
			return data;
		else {
			/*
			 * Verify that the data is a valid String representation of an Integer before
			 * applying pad, trim and truncate.
			 */
			if(!isNumeric(data))
				throw new BintypeException(field, "Field " + field.getName() + " value [" +
						data + "] is not numeric");
			data = applyPadTrimAndTruncate(data, field, false, true, false);
			return data;
		}
	}
	
	public void write(BintypeOutputStream out, MFLField field, String rawData) throws BintypeException {
		String data = "0";
		int dlen = 0;
		
		if(null != rawData && !rawData.equals(""))
			data = rawData;
		
		// Verify that the data is a valid String representation of an Integer. A BintypeException
		// is thrown if there is a problem with the data
		data = applyPadTrimAndTruncate(data, field, true, true, true);
		if(!isNumeric(data))
			throw new BintypeException(field, "Field " + field.getName() + " value [" + data +
					"]" + " is not numeric");
		
		// If we have a predefined data size, then data that is too long is rejected and
		// shorter data is padded with leading 0's.
		if(field.hasLength()) {
			dlen = data.length();
			if(dlen > field.getLength())
				throw new BintypeException(field, "Field " + field.getName() +
						" specifies that numeric data must be " + "of size " + field.getLength() + 
						", but " + "data [" + data + "] is larger than " + "this size.");
			else
			if(dlen < field.getLength()) {
				StringBuffer sb = new StringBuffer();
				for(int ii=0; ii<(field.getLength() - dlen); ii++)
					sb.append('0');
				data = sb.toString() + data;
			}
		}
						
		writeField(out, field, data, field.getCodepage());
	}
	
	/**
	 * Returns true if the specified string parses to a BigInteger
	 * 
	 * @param val
	 *            the value to check for numeric
	 * @return true if the data is numeric
	 */
	private boolean isNumeric(String val) {
		try {
			BigInteger bi = new BigInteger(val);
			return true;
		} catch(Exception e) {
			return false;
		}
	}
	
	/*************************************************************************************
	 * Basic Test for Bintype String classes
	 * 
	 * Various test fields are defined and data is parsed from a single data stream
	 * buffer.
	 * 
	 * Results are displayed. 
	 *************************************************************************************
	 */
	public static void main(String[] args) throws Exception {
		String s = null;
		InputStream stream = null;
		new BintypeString_String();
		MFLField f1 = new MFLField("String");

		f1.setName("TEST1");
		f1.setDelim("*ABC*");
		f1.setTagField(new MFLTagField("String", "*Start*"));
		f1.setTagBeforeLength(true);
		
		s = "*Start*12345*ABC**Start*8;12345678";
		stream = new ByteArrayInputStream(s.getBytes());
		System.out.println("Parsing data [" + s + "]");
		
		// Read the first field, followed by the second field with a length
		System.out.println("Field1 is [" + f1.read(stream) + "]");
		
		MFLLenField lf = new MFLLenField("Numeric");
		lf.setDelim(";");
		f1.setLenField(lf);
		System.out.println("Field2 is [" + f1.read(stream) + "]");
		
		// Save our len field, as we don't want to use it for the first write
		MFLLenField tempLf = f1.getLenField();
		f1.setLenField(null);
		f1.setDelim("*ABC*");
		
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BintypeOutputStream binOut = new BintypeOutputStream(baos);
		System.out.println("Writing new output fields");
		f1.write(binOut, "5588");
		f1.setLenField(tempLf);
		f1.setDelim("");
		f1.write(binOut, "99977");
		BinDump.HexDump(baos.toByteArray());
		System.out.println("Result is [" + binOut + "]");
        
	}
}

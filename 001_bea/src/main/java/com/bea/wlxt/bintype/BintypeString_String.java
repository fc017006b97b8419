package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLLenField;
import com.bea.wlxt.mfl.MFLTagField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Just reads and writes String fields from either Strings or byte Arrays.
 */
public class BintypeString_String extends BintypeString {
	
	public String read(InputStream in, MFLField f) throws BintypeException {
		String data = makeString(readField(in,f), f);
		data = applyPadTrimAndTruncate(data, f, false, true, false);
		if(f.hasLength() && !f.isInternalUseOnly())
			data = trimTrailing(data, ' ');
		return data;
	}
	
	public void write(BintypeOutputStream out, MFLField f, String data) throws BintypeException {
		byte[] bData = null;
		data = applyPadTrimAndTruncate(data, f, true, true, true);
		if(f.hasLength())
			bData = getPaddedStrBytes(data, f, false);
		writeField(out, f, data, f.getCodepage(), bData);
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
		MFLField f1 = new MFLField("String");
		f1.setName("TEST1");
		f1.setTagBeforeLength(true);
		f1.setDelim("*ABC*");
		f1.setTagField(new MFLTagField("String", "*Start*"));
		
		String s = "*Start*This is the data*ABC**Start*11;End of data";
		ByteArrayInputStream stream = new ByteArrayInputStream(s.getBytes());
		System.out.println("Parsing data [" + s + "]");
		
		// Read the first field, followed by the second field with a length
		System.out.println("Field1 is [" + f1.read(stream) + "]");
		
		MFLLenField lf = new MFLLenField("String");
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
		f1.write(binOut, "New field 1");
		f1.setLenField(tempLf);
		f1.setDelim("");
		f1.write(binOut, "New field 2");
		BinDump.HexDump(baos.toByteArray());
		System.out.println("Result is [" + binOut + "]");
	}	
}

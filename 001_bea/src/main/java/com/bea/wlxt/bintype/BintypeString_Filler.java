package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLLenField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Implementation of the "Filler*" data types.  These are removed on reads, and are added to write buffers when
 * writing records.
 */
public class BintypeString_Filler extends BintypeString {
	
	public String read(InputStream in, MFLField f) throws BintypeException {
		readField(in, f);
		return "";
	}
	
	/**
	 * Fillers just write out the appropriate number of spaces.
	 */
	public void write(BintypeOutputStream out, MFLField f, String data) throws BintypeException {
		String nbs = "";
		int len = 0;
		StringBuffer sb = new StringBuffer();
		if(f.hasLength())
			len = f.getLength();
		if(f.hasLenField())
			len = 1;
		for(int ii=0; ii<len; ii++)
			sb.append(' ');
		nbs = sb.toString();
		writeField(out, f, nbs, f.getCodepage());
		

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
		new BintypeString_Filler();
		new BintypeString_String();
		MFLField f = null;
		String result2 = "";
		String s = "";
		InputStream stream = null;
		
		// Filler fields
		f = new MFLField("Filler");
		f.setName("Filler1");
		f.setLength(5);
		
		MFLField s1 = new MFLField("String");
		s1.setName("TEST1");
		MFLLenField lf = new MFLLenField("String");
		lf.setDelim(";");
		s1.setLenField(lf);
		
		s = "trash5;ABCDE";
		stream = new ByteArrayInputStream(s.getBytes());
		System.out.println("Parsing data [" + s + "]");
		f.read(stream);
		result2 = s1.read(stream);
		System.out.println("Field1 is [" + result2 + "]");
		
		f.setLength(0);
		f.setLenField(new MFLLenField("BigEndian2"));
		
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BintypeOutputStream binOut = new BintypeOutputStream(baos);
		System.out.println("Writing new output fields");
		f.write(binOut, "Filler1");
		s1.write(binOut, "TEST1");
		BinDump.HexDump(baos.toByteArray());
		
		System.out.println("Result is [" + binOut + "]");
        
	}
}

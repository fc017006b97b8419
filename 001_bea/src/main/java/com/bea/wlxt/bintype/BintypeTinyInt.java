/*
 * Reads and writes one raw byte as a decimal string, signed or unsigned as chosen at construction,
 * after first handling the field's tag through readTag or writeTag. The main method round-trips
 * 22, -1 and 1 through a signed and an unsigned instance and prints hex dumps of the bytes
 * written.
 */
package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BintypeTinyInt extends Bintype {
	
	/**
	 * Decides only how a read byte is turned back into a number; write sends the same low eight
	 * bits either way.
	 */
	private boolean isSigned = true;
	
	public BintypeTinyInt(boolean isSigned) {
		this.isSigned = isSigned;
	}
	
	/*
	 * Read an 8-bit value, either as signed or unsigned. No length was specified
	 * so all 8 bits are used.
	 */
	public String read(InputStream in, MFLField f) throws BintypeException {				
		readTag(in, f);
		try {
			int val = in.read();
			// InputStream.read returns -1 at end of stream, so a negative value means no byte was
			// left; otherwise val is 0..255, and the signed path turns 0xFF into -1 through the
			// byte cast.
			if(val < 0)
				throw new BintypeException(f, "End of data reached reading TinyInt");
			// Cast to byte will handle the signed vs. unsigned better
			return "" + (isSigned ? (int)((byte)val) : val);
		} catch (IOException ioe) {
			throw new BintypeException(f, "Error reading TinyInt", ioe);
		}
	}
	
	public void write(BintypeOutputStream out, MFLField f, String data) throws BintypeException {
		// A null or empty value is written as the byte 0.
		if(null == data || data.equals(""))
			data = "0";
		writeTag(out, f);
		try {
			int val = Integer.parseInt(data);
			// Only the low eight bits are kept, so out-of-range input wraps instead of failing: -1
			// becomes 0xFF and 300 becomes 0x2C.
			out.write(val & 0xff);
		} catch (IOException ioe) {
			throw new BintypeException(f, "Error writing TinyInt", ioe);
		} catch (NumberFormatException nfe) {
			throw new BintypeException(f, "Invalid TinyInt value", nfe);
		}
	}
	
	public static void main(String[] args) throws Exception {
		BintypeTinyInt si = new BintypeTinyInt(true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BintypeOutputStream bos = new BintypeOutputStream(baos);
		
		si.write(bos, null, "22");
		si.write(bos, null, "-1");
		si.write(bos, null, "1");
		System.out.println("Signed wrote: 22, -1, 1");
		BinDump.HexDump(baos.toByteArray());
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		System.out.println("Read " + si.read(bais, null));
		System.out.println("Read " + si.read(bais, null));
		System.out.println("Read " + si.read(bais, null));
		System.out.println();
		// With the unsigned reader, the 0xFF written for -1 reads back as 255.
		BintypeTinyInt ui = new BintypeTinyInt(false);
		ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
		BintypeOutputStream bos2 = new BintypeOutputStream(baos2);
		
		ui.write(bos2, null, "22");
		ui.write(bos2, null, "-1");
		ui.write(bos2, null, "1");
		System.out.println("Unsigned wrote: 22, -1, 1");
		BinDump.HexDump(baos2.toByteArray());
		ByteArrayInputStream bais2 = new ByteArrayInputStream(baos2.toByteArray());
		System.out.println("Read " + ui.read(bais2, null));
		System.out.println("Read " + ui.read(bais2, null));
		System.out.println("Read " + ui.read(bais2, null));
	}
}

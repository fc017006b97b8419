package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * Class representing a MFL Double type field in a MFL binary file.
 *
 */
public class BintypeDouble extends Bintype {

  private boolean isLittleEndian = false;

  /**
   * Byte order is fixed per instance, so read and write on the same instance agree with each
   * other.
   */
  public BintypeDouble(boolean isLittleEndian) {
    this.isLittleEndian = isLittleEndian;
  }
  
  
  /**
   * 
   * @return The string representation of the value of the Double read.
   * 
   * @throws BintypeException if end of data is reached or if the data read
   * was not the right format.
   */
  public String read(InputStream is, MFLField field) throws BintypeException {
    
    try {
      byte[] bbuf = new byte[dataSize];
      
      //Read the tag to get passed it.
      readTag(is, field);
  
      // Reads repeat until all 8 bytes are delivered. Reaching end of stream first is reported
      // as end of data.
      int got = 0;
      while (got < bbuf.length) {
        int n = is.read(bbuf, got, bbuf.length - got);
        if (n < 0) {
          throw (new BintypeException(field, "End of data reached reading "
                                             + field.getName() + " Double"));
        }
        got += n;
      }
      
      // This mirrors write, which applies the same step after DataOutputStream produces its
      // big-endian bytes, so a value written little-endian reads back as written.
      if (isLittleEndian) {
        reverseBytes(bbuf);
      }
     
      //Convert bytes to a Double.
      DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(bbuf));
      
      // The result is in Double.toString form, so "1" written reads back as "1.0".
      return ((Double.valueOf(dataIn.readDouble())) + "");
      
    } catch (BintypeException be) {
      // Rethrown so the end-of-data message is not replaced by the generic parse message below.
      throw be;
    } catch (Exception e) {
      throw (new BintypeException(field, "Error parsing "
                                         + field.getName() + " Double"));
    }
  }

  /**
   * 
   * @param dout The BintypeOutputStream to write the Double value to.
   * @param field The field being written.
   * @param value The Double value to write.  Null is converted to "0".
   * 
   * @throws BintypeException if writing fails.
   */
  public void write(BintypeOutputStream dout,
                    MFLField field,
                    String value) throws BintypeException {
    
    // Null or empty values are written as 0.0, which is eight zero bytes.
    if (null == value || value.equals("")) {
      value = "0";
    }
    
    try {
      writeTag(dout, field);
      
      //Create a Double of the value.  This is to validate the value as
      //being a Double.
      Double.valueOf(value);
     
      //Convert the Double to a byte[].
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream daos = new DataOutputStream(baos);
      daos.writeDouble((Double.valueOf(value)).doubleValue());
      // Example: 1.0 serializes to 3F F0 00 00 00 00 00 00. The little-endian form is the same
      // bytes in reverse order.
      byte[] bbuf = baos.toByteArray();
      
      if (isLittleEndian) {
        reverseBytes(bbuf);
      }

      dout.write(bbuf, 0, bbuf.length);
    } catch (Exception e) {
      // Any failure becomes this one message, whether it is non-numeric text rejected by
      // Double.valueOf or an I/O error.
      throw (new BintypeException(field, "Error writing "
                                         + field.getName() + " Double"));
    }
  }
  
  
  /**
   * The number of bytes in a binary Double.
   */
  private static int dataSize = 8;
  
  
  public static void main(final String args[]) throws Exception {
    MFLField testField = new MFLField("Double");
    testField.setName("UnitTest");
    BintypeDouble bintypeDouble = new BintypeDouble(false); //Don't reverse bytes.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // The same dout wraps baos throughout, so after reset() the little-endian test writes into the
    // emptied buffer. Each hex dump shows all bytes written so far.
    BintypeOutputStream dout = new BintypeOutputStream(baos);
    System.out.println("======== Test Big Endian");
    
    String testValue = "22.58";
    bintypeDouble.write(dout, testField, testValue);
    System.out.println("Wrote " + testValue);
    BinDump.HexDump(baos.toByteArray());
    
    testValue = "1.0";
    bintypeDouble.write(dout, testField, testValue);
    System.out.println("Wrote " + testValue);
    BinDump.HexDump(baos.toByteArray());
    
    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
    System.out.println("Read [" + bintypeDouble.read(bais, testField) + "]");
    System.out.println("Read [" + bintypeDouble.read(bais, testField) + "]");
    
    System.out.println();
    System.out.println("======== Test Little Endian");
    bintypeDouble = new BintypeDouble(true); //Reverse bytes.
    baos.reset();
    
    testValue = "22.58";
    bintypeDouble.write(dout, testField, testValue);
    System.out.println("Wrote " + testValue);
    BinDump.HexDump(baos.toByteArray());
    
    testValue = "1.0";
    bintypeDouble.write(dout, testField, testValue);
    System.out.println("Wrote " + testValue);
    BinDump.HexDump(baos.toByteArray());
    
    bais = new ByteArrayInputStream(baos.toByteArray());
    System.out.println("Read [" + bintypeDouble.read(bais, testField) + "]");
    System.out.println("Read [" + bintypeDouble.read(bais, testField) + "]");
  } //main
} //class BintypeDouble

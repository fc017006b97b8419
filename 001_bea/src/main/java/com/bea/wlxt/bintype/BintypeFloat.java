package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * Class representing a MFL Float type field in a MFL binary file.
 *
 */
public class BintypeFloat extends Bintype {

  private boolean isLittleEndian = false;

  /**
   * Byte order is fixed per instance, so read and write on the same instance agree with each
   * other.
   */
  public BintypeFloat(boolean isLittleEndian) {
    this.isLittleEndian = isLittleEndian;
  }
  
  
  /**
   * 
   * @return The string representation of the value of the Float read.
   * 
   * @throws BintypeException if end of data is reached or if the data read
   * was not the right format.
   */
  public String read(InputStream is, MFLField field) throws BintypeException {
    
    try {
      byte[] bbuf = new byte[dataSize];
      
      //Read the tag to get passed it.
      readTag(is, field);
  
      // Reads are repeated until all 4 bytes arrive. Reaching end of stream first is reported as
      // end of data.
      int count = 0;
      int got;
      while (count < bbuf.length && (got = is.read(bbuf, count, bbuf.length - count)) >= 0) {
        count += got;
      }
      if (count < bbuf.length) {
        throw (new BintypeException(field, "End of data reached reading "
                                           + field.getName() + " Float"));
      }
      
      // This mirrors write, which applies the same step after DataOutputStream produces its
      // big-endian bytes, so a value written little-endian reads back as written.
      if (isLittleEndian) {
        reverseBytes(bbuf);
      }
     
      //Convert bytes to a Float.
      DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(bbuf));
      
      // The result is in Float.toString form, so "1" written reads back as "1.0".
      return ((Float.valueOf(dataIn.readFloat())) + "");
      
    } catch (BintypeException be) {
      // Rethrown so the end-of-data message is not replaced by the generic parse message below.
      throw be;
    } catch (Exception e) {
      throw (new BintypeException(field, "Error parsing "
                                         + field.getName() + " Float"));
    }
  }

  /**
   * 
   * @param dout The BintypeOutputStream to write the Float value to.
   * @param field The field being written.
   * @param value The Float value to write.  Null is converted to "0".
   * 
   * @throws BintypeException if writing fails.
   */
  public void write(BintypeOutputStream dout,
                    MFLField field,
                    String value) throws BintypeException {
    
    // Null or empty values are written as 0.0, which is four zero bytes.
    if (null == value || value.equals("")) {
      value = "0";
    }
    
    try {
      writeTag(dout, field);
      
      //Create a Float of the value.  This is to validate the value as
      //being a Float.
      Float.valueOf(value);
     
      //Convert the Float to a byte[].
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream daos = new DataOutputStream(baos);
      daos.writeFloat((Float.valueOf(value)).floatValue());
      // Example: 1.0 serializes to 3F 80 00 00. The little-endian form is 00 00 80 3F.
      byte[] bbuf = baos.toByteArray();
      
      if (isLittleEndian) {
        reverseBytes(bbuf);
      }

      dout.write(bbuf, 0, bbuf.length);
    } catch (Exception e) {
      // Any failure becomes this one message, whether it is non-numeric text rejected by
      // Float.valueOf or an I/O error.
      throw (new BintypeException(field, "Error writing "
                                         + field.getName() + " Float"));
    }
  }
  
  
  /**
   * The number of bytes in a binary Float.
   */
  private static int dataSize = 4;
  
  
  public static void main(final String args[]) throws Exception {
    MFLField testField = new MFLField("Float");
    testField.setName("UnitTest");
    BintypeFloat bintypeFloat = new BintypeFloat(false); //Don't reverse bytes.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // The same dout wraps baos throughout, so after reset() the little-endian test writes into the
    // emptied buffer. Each hex dump shows all bytes written so far.
    BintypeOutputStream dout = new BintypeOutputStream(baos);
    System.out.println("======== Test Big Endian");
    
    String testValue = "22.58";
    bintypeFloat.write(dout, testField, testValue);
    System.out.println("Wrote " + testValue);
    BinDump.HexDump(baos.toByteArray());
    
    testValue = "1.0";
    bintypeFloat.write(dout, testField, testValue);
    System.out.println("Wrote " + testValue);
    BinDump.HexDump(baos.toByteArray());
    
    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
    System.out.println("Read [" + bintypeFloat.read(bais, testField) + "]");
    System.out.println("Read [" + bintypeFloat.read(bais, testField) + "]");
    
    System.out.println();
    System.out.println("======== Test Little Endian");
    bintypeFloat = new BintypeFloat(true); //Reverse bytes.
    baos.reset();
    
    testValue = "22.58";
    bintypeFloat.write(dout, testField, testValue);
    System.out.println("Wrote " + testValue);
    BinDump.HexDump(baos.toByteArray());
    
    testValue = "1.0";
    bintypeFloat.write(dout, testField, testValue);
    System.out.println("Wrote " + testValue);
    BinDump.HexDump(baos.toByteArray());
    
    bais = new ByteArrayInputStream(baos.toByteArray());
    System.out.println("Read [" + bintypeFloat.read(bais, testField) + "]");
    System.out.println("Read [" + bintypeFloat.read(bais, testField) + "]");
  } //main
} //class BintypeFloat

package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLField;

import java.io.InputStream;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * Class representing a MFL Endian types in a MFL binary file.
 *
 */
public class BintypeEndian extends Bintype {

  private TypeInfo dataTypeInfo;
    
  /**
   * Indicates values supported for Endian data types.
   */
  private static BigInteger MIN_SIGNED_BIG_ENDIAN2 = new BigInteger("-32768");
  private static BigInteger MAX_SIGNED_BIG_ENDIAN2 = new BigInteger("32767");
  /**
   * Filled in by the static block below: 65535, 4294967295 and 18446744073709551615.
   */
  private static BigInteger MAX_UNSIGNED_BIG_ENDIAN2;
  private static BigInteger MIN_SIGNED_BIG_ENDIAN4 = new BigInteger("-2147483648");
  private static BigInteger MAX_SIGNED_BIG_ENDIAN4 = new BigInteger("2147483647");
  private static BigInteger MAX_UNSIGNED_BIG_ENDIAN4;
  private static BigInteger MIN_SIGNED_BIG_ENDIAN8 = new BigInteger("-9223372036854775808");
  private static BigInteger MAX_SIGNED_BIG_ENDIAN8 = new BigInteger("9223372036854775807");
  private static BigInteger MAX_UNSIGNED_BIG_ENDIAN8;

  static {
    byte[] temp2 = new byte[2];
    byte[] temp4 = new byte[4];
    byte[] temp8 = new byte[8];
    
    for (int i = 0; i < temp8.length; i++) {
      if (i < temp2.length) {
        temp2[i] = (byte) 0xFF;
      }

      if (i < temp4.length) {
        temp4[i] = (byte) 0xFF;
      }
      
      temp8[i] = (byte) 0xFF;
    }
    
    // Signum 1 makes the all-0xFF arrays read as unsigned, so FF FF gives 65535 rather than -1.
    MAX_UNSIGNED_BIG_ENDIAN2 = new BigInteger(1, temp2);
    MAX_UNSIGNED_BIG_ENDIAN4 = new BigInteger(1, temp4);
    MAX_UNSIGNED_BIG_ENDIAN8 = new BigInteger(1, temp8);
  }
  
  /**
   * Contains the different type of types supported, and how to process them.
   */
  private static final Map typeInfo = new HashMap();
  static {
    // Arguments are name, little-endian, nibble-swapped, signed and size in bytes. Keys must equal
    // the MFL field type name, because isEndian compares the two.
    typeInfo.put("LittleEndian2", new TypeInfo("LittleEndian2", true, false, true, 2));
    typeInfo.put("LittleEndian4", new TypeInfo("LittleEndian4", true, false, true, 4));
    typeInfo.put("LittleEndian8", new TypeInfo("LittleEndian8", true, false, true, 8));
    typeInfo.put("LittleSwapEndian2", new TypeInfo("LittleSwapEndian2", true, true, true, 2));
    typeInfo.put("LittleSwapEndian4", new TypeInfo("LittleSwapEndian4", true, true, true, 4));
    typeInfo.put("ULittleEndian2", new TypeInfo("ULittleEndian2", true, false, false, 2));
    typeInfo.put("ULittleEndian4", new TypeInfo("ULittleEndian4", true, false, false, 4));
    typeInfo.put("ULittleEndian8", new TypeInfo("ULittleEndian8", true, false, false, 8));
    typeInfo.put("ULittleSwapEndian2", new TypeInfo("ULittleSwapEndian2", true, true, false, 2));
    typeInfo.put("ULittleSwapEndian4", new TypeInfo("ULittleSwapEndian4", true, true, false, 4));
    typeInfo.put("BigEndian2", new TypeInfo("BigEndian2", false, false, true, 2));
    typeInfo.put("BigEndian4", new TypeInfo("BigEndian4", false, false, true, 4));
    typeInfo.put("BigEndian8", new TypeInfo("BigEndian8", false, false, true, 8));
    typeInfo.put("BigSwapEndian2", new TypeInfo("BigSwapEndian2", false, true, true, 2));
    typeInfo.put("BigSwapEndian4", new TypeInfo("BigSwapEndian4", false, true, true, 4));
    typeInfo.put("UBigEndian2", new TypeInfo("UBigEndian2", false, false, false, 2));
    typeInfo.put("UBigEndian4", new TypeInfo("UBigEndian4", false, false, false, 4));
    typeInfo.put("UBigEndian8", new TypeInfo("UBigEndian8", false, false, false, 8));
    typeInfo.put("UBigSwapEndian2", new TypeInfo("UBigSwapEndian2", false, true, false, 2));
    typeInfo.put("UBigSwapEndian4", new TypeInfo("UBigSwapEndian4", false, true, false, 4));
  }

  /**
   * Tells the BintypeEndian class what data type it will process.
   * 
   * @param dataType Data type to process.
   */
  public BintypeEndian(final String dataType) {
    dataTypeInfo = (TypeInfo) typeInfo.get(dataType);

    // An unknown type name falls back to BigEndian2, and isEndian then rejects any field whose
    // type is not BigEndian2.
    if (null == dataTypeInfo) {
      this.dataTypeInfo = (TypeInfo) typeInfo.get("BigEndian2");
    }
  }

  /**
   * Read the next Endian field from the InputStream.
   * 
   * @param is The InputStream.
   * @param field The MFLField describing the data.
   * @return The value of the field read as a string.
   * @throws BintypeException if the endian model does not match the data type or
   * the field was not set up properly.
   */
  public String read(InputStream is, MFLField field) throws BintypeException {

    if (!this.isEndian(field)) {
      throw (new BintypeException(field,
                                  " read() called with MFL field that is not "
                                  + this));
    }
    
    //Read the Tag to get passed it.
    readTag(is, field);

    //Read the required bytes starting at the passed index of the byte[].
    byte bbuf[] = new byte[dataTypeInfo.dataSize];
    
    // Bytes are read one at a time. End of stream before dataSize bytes raises an error rather
    // than returning a partial value.
    for (int i = 0; i < dataTypeInfo.dataSize; i++) {
      int tempImageByte = 0;

      try {
        tempImageByte = is.read();
      } catch (Exception e) {
        throw(new BintypeException(field, e));
      }

      if (tempImageByte < 0) {
        throw (new BintypeException(field,
                                    "End of byte stream encountered reading field "
                                    + field));
      }

      byte b = (byte) (tempImageByte & 0xFF);

      //Handle nibble swaps.
      if (dataTypeInfo.isSwapped) {
         // Nibbles are swapped within each byte, independent of byte position, so write can apply
         // the swap after reordering.
         bbuf[i] = BitUtility.swapNibbles(b);
      } else {
         bbuf[i] = b;
      }
    }

    //Handle reversing the bytes for the little endian model.
    if (dataTypeInfo.isLittleEndian) {
      // This reverses into big-endian order, which the BigInteger constructors expect; for
      // example, 0C FE becomes FE 0C.
      byte[] newBbuf = new byte[dataTypeInfo.dataSize];
      for (int i = 0; i < dataTypeInfo.dataSize; i++) {
        newBbuf[dataTypeInfo.dataSize - 1 - i] = bbuf[i];
      }

      bbuf = newBbuf; //replace the old one with the new one.
    }
    
    //Now create the BigInteger value.
    BigInteger tempBigInteger;
    
    try {
      // Signed types decode as two's complement, so FE 0C is -500. Unsigned types force a positive
      // sign, so FF FF is 65535.
      tempBigInteger = (dataTypeInfo.isSigned
                        ? new BigInteger(bbuf)
                        : new BigInteger(1, bbuf));
    } catch (NumberFormatException nfe) {
      throw (new BintypeException(field, "Invalid value read for " + field));
    }
    
    return tempBigInteger.toString();
  }

  /**
   * Write an Endian field to the output stream.
   * 
   * @param dout BinTypeOutputStream to write to.
   * @param field MFLField that defines the data being written.
   * @param value Value to be written.
   * @throws BintypeException if the Endian type cannot be processed
   * correctly or if the value is out of range for the type.
   */
  public void write(BintypeOutputStream dout,
                    MFLField field,
                    String value) throws BintypeException {
    
    if ((null == value) || (value.equals(""))) {
      value = "0"; //Send 0's instead.
    }
    
    if (!this.isEndian(field)) {
      throw (new BintypeException(field,
                                  this + " write() called with MFL field that is not " + this));
    }

    // Any '-' rejects an unsigned value before parsing, including "-0". This is the only lower
    // bound for unsigned types, since isInRange checks only their maximum.
    if (!dataTypeInfo.isSigned && value.indexOf("-") != -1) {
      throw(new BintypeException(field,
                                 "Invalid negative value specified for " + this + " field "
                                 + field + " value: " + value));
    }
    
    writeTag(dout, field);
    
    BigInteger tempBigInteger;
    
    try {
      tempBigInteger = new BigInteger(value);
    } catch (NumberFormatException nfe) {
      throw(new BintypeException(field,
                                 "Invalid value specified for " + this + " field "
                                 + field + " value: " + value));
    }
    
    if (!isInRange(tempBigInteger)) {
      throw(new BintypeException(field,
                                 "Value out of range for " + this + " field "
                                 + field + " value: " + value));
    }
    
    // toByteArray gives the minimal two's complement big-endian form, which can be shorter than
    // dataSize or one byte longer.
    byte[] b = tempBigInteger.toByteArray();
    
    // Reversed first so the low-order byte sits at index 0, and padding or truncation below works
    // on the array's tail.
    if (dataTypeInfo.isLittleEndian) {
      byte[] nb = new byte[b.length];
      for (int src = b.length-1, dst = 0; dst < b.length; src--, dst++) {
        nb[src] = b[dst];
      }
      
      b = nb;
    }
    
    if ((b.length < dataTypeInfo.dataSize) && dataTypeInfo.isLittleEndian) {
      byte[] nb = new byte[dataTypeInfo.dataSize];
      for (int dst = 0; dst < b.length; dst++) {
        nb[dst] = b[dst];
      }
      
      for (int dst = b.length; dst < dataTypeInfo.dataSize; dst++) {
        // testBit at bitLength() reads the sign bit, which is true only for negative values; these
        // are padded with 0xFF. For example, -500 in LittleEndian4 becomes 0C FE FF FF.
        if (dataTypeInfo.isSigned ? tempBigInteger.testBit(tempBigInteger.bitLength()) : false) {
          nb[dst] = (byte) 0xFF;
        } else {
          nb[dst] = 0;
        }
      }

      b = nb;
    } else if ((b.length < dataTypeInfo.dataSize) && !dataTypeInfo.isLittleEndian) {
      byte[] nb = new byte[dataTypeInfo.dataSize];
      // Big-endian padding goes in front. For example, -500 in BigEndian4 becomes FF FF FE 0C, and
      // 22 becomes 00 00 00 16.
      for (int dst = 0; dst < (dataTypeInfo.dataSize - b.length); dst++) {
        if (dataTypeInfo.isSigned ? tempBigInteger.testBit(tempBigInteger.bitLength()) : false) {
          nb[dst] = (byte) 0xFF;
        } else {
          nb[dst] = 0;
        }
      }

      for (int src = 0, dst = (dataTypeInfo.dataSize - b.length); dst < dataTypeInfo.dataSize; dst++) {
        nb[dst] = b[src++];
      }

      b = nb;
    }
    
    // After the range check, only the extra zero sign byte of a large unsigned value can be
    // dropped here. For example, 65535 gives 00 FF FF, which becomes FF FF for UBigEndian2.
    if ((b.length > dataTypeInfo.dataSize) && dataTypeInfo.isLittleEndian) {
      byte[] nb = new byte[dataTypeInfo.dataSize];
      for (int dst = 0; dst < nb.length; dst++) {
        nb[dst] = b[dst];
      }
      
      b = nb;
    } else if ((b.length > dataTypeInfo.dataSize) && !dataTypeInfo.isLittleEndian) {
      byte[] nb = new byte[dataTypeInfo.dataSize];
      for (int src = (b.length - dataTypeInfo.dataSize), dst = 0; src < b.length; dst++, src++) {
        nb[dst] = b[src];
      }
      
      b = nb;
    }
    
    //Handle nibble swaps.
    if (dataTypeInfo.isSwapped) {
      // Swapping is applied to the final dataSize bytes, matching the byte layout that read
      // expects.
      for (int i = 0; i < b.length; i++) {
        b[i] = BitUtility.swapNibbles(b[i]);
      }
    }

    try {
      dout.write(b, 0, b.length);
    } catch (Exception e) {
      throw (new BintypeException(field, e));
    }
  }


  /**
   * Helper method to determine if a field is an endian field.
   * 
   * @param field The field to check.
   * @return true if the field is an endian field.
   */
  public boolean isEndian(MFLField field) {
    if (field == null) {
      return false;
    } else if (!field.getType().equals(dataTypeInfo.dataType)) {
      return false;
    }

    return true;
  }

  /**
   * Indicates if the value is in the range specified of values for the endian field.
   *
   * @param value The value to check is in range for the field type.
   *
   * @return True if value is in range, false if not valid range for data type.
   */
  public boolean isInRange(BigInteger value) {
     // Only sizes 2, 4 and 8 appear in the type table. Any other size reports every value as out
     // of range.
     switch (dataTypeInfo.dataSize) {
       case 2:
         if (dataTypeInfo.isSigned) {
           return value.compareTo(MIN_SIGNED_BIG_ENDIAN2) >= 0
                  && value.compareTo(MAX_SIGNED_BIG_ENDIAN2) <= 0;
         } else {
           return value.compareTo(MAX_UNSIGNED_BIG_ENDIAN2) <= 0;
         }
       case 4:
         if (dataTypeInfo.isSigned) {
           return value.compareTo(MIN_SIGNED_BIG_ENDIAN4) >= 0
                  && value.compareTo(MAX_SIGNED_BIG_ENDIAN4) <= 0;
         } else {
           return value.compareTo(MAX_UNSIGNED_BIG_ENDIAN4) <= 0;
         }
       case 8:
         if (dataTypeInfo.isSigned) {
           return value.compareTo(MIN_SIGNED_BIG_ENDIAN8) >= 0
                  && value.compareTo(MAX_SIGNED_BIG_ENDIAN8) <= 0;
         } else {
           return value.compareTo(MAX_UNSIGNED_BIG_ENDIAN8) <= 0;
         }
       default:
         return false;
     }
  }

  public String toString() {
    // The type name, which is used in error messages.
    return dataTypeInfo.dataType;
  }
  
  /**
   * Describes byte order, nibble swapping, sign and size of an endian type.
   */
  private static class TypeInfo {
    String dataType;
    boolean isLittleEndian, isSwapped, isSigned;
    int dataSize;
    
    TypeInfo(String type, boolean isLittleEndian, boolean isSwapped, boolean isSigned, int dataSize) {
      this.dataType = type;
      this.isLittleEndian = isLittleEndian;
      this.isSwapped = isSwapped;
      this.isSigned = isSigned;
      this.dataSize = dataSize;
    }
  } //class TypeInfo  
} //class BintypeEndian

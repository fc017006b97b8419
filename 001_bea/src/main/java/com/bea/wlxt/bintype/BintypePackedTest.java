package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Testbed for verifying logic of non-buffering Packed classes.
 *
 */
public class BintypePackedTest {

  public static void main(String[] argv) {
    testPackedTypes();
  }
  
  /**
   * Signedness is decided solely by the type name "UPacked".
   */
  private static boolean isUnsigned(MFLField field) {
    if (field.getType().equals("UPacked")) {
      return true;
    }
    return false;
  }
  
  public static void testPackedTypes() {
    String[] testData =
      { 
        new String("22"),  // 1 byte
        new String("4660"), // 2 bytes
        new String("-500"), // 2 bytes
        new String("12345678"), // 4 bytes
        new String("-12345678"),  // 4 bytes
        new String("65000"), // 3 bytes
        new String("-32768"), // 3 bytes
        new String("32767"), // 3 bytes
        new String("4294967296"), // 5 bytes
        new String("1999999980339"), // 6 bytes
        new String("-500999999999"), // 6 bytes
        new String("-3.632"), // 3 bytes
        new String("a22") // Invalid
      };
    
    String[] types = 
      { 
        "UPacked",
        "Packed"
      };
    
    // Each type is tried at every field length from 1 to 16.
    int[] lengths = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };
    
    BintypePacked[] bintypes = new BintypePacked[types.length];
    // One field per type and length, at index t*lengths.length + l; "Packed" at length 3 is index
    // 1*16+2 = 18.
    MFLField[] fields = new MFLField[types.length*lengths.length];
    
    for (int t = 0; t < types.length; t++) {

      try {
        bintypes[t] = new BintypePacked(types[t]);
      } catch (Exception ex) {
        System.out.println("UNEXPECTED EXCEPTION CREATING PACKED TEST OBJECTS" + ex);
        ex.printStackTrace(System.out);
        System.out.flush();
      }
      
      for (int l = 0; l < lengths.length; l++) {
        fields[t*lengths.length + l] = new MFLField(types[t]);
        fields[t*lengths.length + l].setLength(lengths[l]);
      }
    }
    
    for (int d = 0; d < testData.length; d++) {      
      for (int b = 0; b < bintypes.length; b++) {
        for (int f = 0; f < fields.length; f++) {
          try {
            // Any value containing a minus sign is skipped for unsigned fields.
            if (isUnsigned(fields[f]) && testData[d].indexOf("-") >= 0) {
              // Skip negative numbers for unsigned packed tests
              continue;
            }
            // A field is tested only when its type string equals the bintype's toString().
            if (!fields[f].getType().equals(bintypes[b].toString())) {
              // Only test fields whose type matches the bintype
              continue;
            }
            System.out.println("\n---------------------------------------------------------------");
            System.out.println("Test Data: " + testData[d]);
            System.out.println("Data type: " + fields[f] + " length " + fields[f].getLength() + "\n");
            
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            BintypeOutputStream boas = new BintypeOutputStream(bout);
  
            bintypes[b].write(boas, fields[f], testData[d]);
          
            byte[] bytes = bout.toByteArray();
            System.out.println("Wrote bytes:");
            BinDump.HexDump(bytes);
            
            // The readback is printed, not compared with the input. Any exception is printed and
            // the loops continue.
            String readback = bintypes[b].read(new ByteArrayInputStream(bytes), fields[f]);
            System.out.println("Read string:");
            System.out.println(readback);
          } catch (Exception ex) {
            System.err.println("EXCEPTION " + ex);
            ex.printStackTrace(System.err);
          }
        }
      }
    }
  }
}

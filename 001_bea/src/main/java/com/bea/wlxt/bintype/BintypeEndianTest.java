package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Class used to test the Bintype Endian types.
 * 
 */
public class BintypeEndianTest {

   public static void main(final String args[]) {
      testEndianTypes();
   }

   public static void testEndianTypes() {

      // Each value is written and read back with all 20 types, giving 300 tests. A test passes
      // only when the read string equals the input exactly.
      String[] testData = {new String ("22"),
                           new String ("4660"),
                           new String ("-500"),
                           new String ("12345678"),
                           new String ("-12345678"),
                           new String ("65000"),
                           new String ("-32768"),
                           new String ("32767"),
                           new String ("4294967296"),
                           new String ("1999999980339"),
                           new String ("-500999999999"),
                           new String ("-3.632"),
                           new String ("a22"),
                           new String ("9223372036854775807"),
                           new String ("9223372036854775808")
      };


      // Covers every key of the BintypeEndian type table.
      String[] endianTypes = new String[20];
      
      endianTypes[0] = "LittleEndian2";
      endianTypes[1] = "LittleSwapEndian2";
      endianTypes[2] = "LittleEndian4";
      endianTypes[3] = "LittleSwapEndian4";
      endianTypes[4] = "LittleEndian8";
      endianTypes[5] = "BigEndian2";
      endianTypes[6] = "BigSwapEndian2";
      endianTypes[7] = "BigEndian4";
      endianTypes[8] = "BigSwapEndian4";
      endianTypes[9] = "BigEndian8";
      endianTypes[10] = "ULittleEndian2";
      endianTypes[11] = "ULittleSwapEndian2";
      endianTypes[12] = "ULittleEndian4";
      endianTypes[13] = "ULittleSwapEndian4";
      endianTypes[14] = "ULittleEndian8";
      endianTypes[15] = "UBigEndian2";
      endianTypes[16] = "UBigSwapEndian2";
      endianTypes[17] = "UBigEndian4";
      endianTypes[18] = "UBigSwapEndian4";
      endianTypes[19] = "UBigEndian8";

      
      int testResults = 0;
      int testsPassed = 0;
      int testsFailed = 0;
      int outOfRange = 0;
      int invalidValue = 0;
      
      //Create the BintypeEndian objects once for each type.
      BintypeEndian[] endians = new BintypeEndian[endianTypes.length];
      MFLField[] fields = new MFLField[endianTypes.length];
      
      // One BintypeEndian per type is reused for every value. Each field is built from the same
      // type name so that isEndian accepts it.
      for (int x = 0; x < endianTypes.length; x++) {
         try {
            endians[x] = new BintypeEndian(endianTypes[x]);
         } catch (Exception e) {
            System.out.println("UNEXPECTED EXCEPTION CREATING ENDIAN OBJECTS" + e);
            e.printStackTrace(System.out);
            System.out.flush();
         }
         
         fields[x] = new MFLField(endianTypes[x]);
      } //Create Endian objects.

      
      for (int i = 0; i < testData.length; i++) {
         for (int j = 0; j < endianTypes.length; j++) {
            try {
               System.out.println();
               System.out.println("---------------------------------------------------------------");
               testResults++;
               System.out.println("Test Data: " + testData[i]);
               System.out.println("Data type: " + fields[j]);
               System.out.println();
               
               //Create an output stream to write the test data to.
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               // A fresh stream per test keeps each read limited to the bytes of that one write.
               BintypeOutputStream bos = new BintypeOutputStream(baos);
               
               //Write the binary format test data.
               endians[j].write(bos, fields[j], testData[i]);
               byte bbuf[] = baos.toByteArray();
               System.out.println("Wrote bytes:");
               BinDump.HexDump(bbuf);

               //Create an inputstream to read the test data from.
               ByteArrayInputStream bais = new ByteArrayInputStream(bbuf);

               String readData = null;
              
               //Read the binary format data.
               readData = endians[j].read(bais, fields[j]);
               System.out.println("Read string:");
               System.out.println(readData);
               
               // This compares BigInteger.toString output, so inputs with leading zeros or a '+'
               // sign would count as failures.
               if (readData.equals(testData[i])) {
                  testsPassed++;
                  System.out.println("Test passed.");
               } else {
                  testsFailed++;
                  System.out.println("Test failed.");
               }
            } catch (BintypeException e) {
               String msg = e.getMessage();
               // Exceptions are sorted by message text after the "ERROR: At ... Msg: " prefix.
               // Range and unsigned-negative rejections count as out of range, parse failures
               // count as invalid values, and anything else counts as a failure.
               msg = msg.substring(msg.indexOf(" Msg: ") + 6);
               if (msg.startsWith("Value out of range") ||
                   msg.startsWith("Invalid negative value")) {
                  outOfRange++;
               } else if (msg.startsWith("Invalid value specified")) {
                  invalidValue++;
               } else {
                  testsFailed++;
                  System.out.println("Marking test as failed");
               }
               System.out.println("EXCEPTION " + e);
            } catch (Exception e) {
               testsFailed++;
               System.out.println("UNEXPECTED EXCEPTION " + e);
            }
          } //for each endian type.
      } //for each piece of test data.

      System.out.println();
      System.out.println("============================================================");
      // The 30 invalid values: "a22" fails parsing for all 20 types, and "-3.632" fails for the 10
      // signed ones. The 10 unsigned types reject "-3.632" earlier as negative.
      System.out.println("Expect 140 tests to be Out of Range, 30 Invalid Value");
      System.out.println("Results: Tests(" + testResults + ") Passed(" + testsPassed
                         + ") Failed(" + testsFailed + ") Out of Range(" + outOfRange
                         + ") Invalid Value(" + invalidValue + ")");
      System.out.println("============================================================");
  }
   
   /**
    * Determines if a field is unsigned.  The name of the field is irrelevant,
    * just the endian type.
    * 
    * @param field The field to determine the sign for.
    * @return true if the field is unsigned.
    */
   private static boolean isUnsigned(MFLField field) {
      if (field.getType().equals("ULittleEndian2") ||
          field.getType().equals("ULittleSwapEndian2") ||
          field.getType().equals("ULittleEndian4") ||
          field.getType().equals("ULittleSwapEndian4") ||
          field.getType().equals("UBigEndian2") ||
          field.getType().equals("UBigSwapEndian2") ||
          field.getType().equals("UBigEndian4") ||
          field.getType().equals("UBigSwapEndian4") ) {
         return true;
      }
      
      return false;
   }
} //class BintypeEndianTest

/*
 * Exercises BintypeZoned over every combination of sample value, zoned type name and field length.
 * One BintypeZoned is built per type name and one MFLField per type and length pair; each matching
 * pair then writes a value, hex-dumps the bytes and reads them back. Failures are printed per case
 * and the loops carry on, so inputs such as "a22" or values too wide for length 1 only show up as
 * printed exceptions.
 */
package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BintypeZonedTest 
{
	public static void main(String[] args)
	{
		testZonedTypes();		
	}
	
	public static void testZonedTypes()
	{
		String[] testData = new String[] { 
				new String("22"),
				new String("4660"),
				new String("-500"),
				new String("12345678"),
				new String("-12345678"),
				new String("65000"),
				new String("-32768"),
				new String("32767"),
				new String("4294967296"),
				new String("1999999980339"),
				new String("-500999999999"),
				new String("-3.632"),
				
				new String("a22")
		};
		
		String[] fieldTypes = new String[] {
				"ZonedDecimal",
				"UZonedDecimal",
				"ZonedDecimalLeadingSign",
				"ZonedDecimalLeadingSepSign",
				"ZonedDecimalTrailingSepSign"
		};
		
		int[] lengths = new int[] {
				1,
				5,
				10,
				15,
				25,
				100
		};
					
		
		BintypeZoned zoned[] = new BintypeZoned[fieldTypes.length];
		// Holds every type and length pair, 5 times 6 = 30 fields, stored at index i *
		// lengths.length + j; type 2 with length index 3 lands at 15.
		MFLField field[] = new MFLField[fieldTypes.length * lengths.length];

		for (int i = 0; i < fieldTypes.length; i++)
		{
			try
			{
				zoned[i] = new BintypeZoned(fieldTypes[i]);
			}
			catch(Exception e)
			{
				System.out.println("UNEXPECTED EXCEPTION CREATING PACKED TEST OBJECTS" + e);
				e.printStackTrace(System.out);
				System.out.flush();
			}
			
			for(int j = 0; j < lengths.length; j++)
			{
				field[i * lengths.length + j] = new MFLField(fieldTypes[i]);
				field[i * lengths.length + j].setLength(lengths[j]);
			}
		}
		
		for (int i = 0; i < testData.length; i++)
		{
			for (int j = 0; j < zoned.length; j++)
			{
				for (int k = 0; k < field.length; k++)
				{
					try {

						// Skip some test cases
						if (isUnsigned(field[k]) && testData[i].indexOf("-") >= 0)
							continue;
						// Of the 30 fields only those whose type string equals this zoned object's
						// toString are run, so each field is tried with one converter at most.
						if (!field[k].getType().equals(zoned[j].toString()))
							continue;

						System.out.println(
								"\n---------------------------------------------------------------");
						System.out.println("Test Data: " + testData[i]);
						System.out.println("Data type: " + field[k] + " length " + field[k].getLength() + "\n");
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						BintypeOutputStream bos = new BintypeOutputStream(baos);
						zoned[j].write(bos, field[k], testData[i]);

						byte[] bytes = baos.toByteArray();
						System.out.println("Wrote bytes:");
						BinDump.HexDump(bytes);
						ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
						String s = zoned[j].read(bais, field[k]);
						System.out.println("Read string:");
						System.out.println(s);

						} catch (Exception e) {
							System.out.println("EXCEPTION " + e);
					}
				}
			}
		}

	}

	/**
	 * Only the type name "UZonedDecimal" counts as unsigned here.
	 */
	private static boolean isUnsigned(MFLField field) {
		if (field.getType().equals("UZonedDecimal"))
			return true;
		else
			return false;
	}

}

package com.bea.wlxt.mfl;

import com.bea.wlxt.WLXT;
import com.bea.wlxt.bintype.BinDump;
import com.bea.wlxt.bintype.BintypeOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/***************************************************************************
 *
 * MFLBinaryReaderTest
 *  
 *     A program which will generate the appropriate binary data for an
 *     MFL specification.
 * 
 ***************************************************************************/
public class MFLBinaryReaderTest
{   
	// contains test data for simple types
	private Hashtable testData;

	// MFLParser -- used to obtain MFL Tree structure
	private MFLParser mflParser = new MFLParser();

	// Contains repeat fields -- used to store implied values
	private Vector repeatFields;
	private Hashtable repeatFieldValues;

	// Contains value reference data -- used to store value reference value
	private Hashtable delimRefValues;
	

	/***************************************************************************
	 *  main()
	 *		Public static method for MFLBinaryReaderTest.  Parses an MFL
	 *		specification, creates binary data for that specification, and
	 *		uses the MFLBinaryReader to read in that binary data into XML.
	 *
	 * @params	args		String array holding command-line arguments
	 ***************************************************************************/
	public static void main( String[] args )
	{
		MFLBinaryReader reader = new MFLBinaryReader();
		MFLBinaryReaderTest test = new MFLBinaryReaderTest();
		PrintWriter debug = new PrintWriter( System.out, true );
			
		// The same MFL is parsed twice, once to generate data and once by the reader below.
		byte[] binaryData = test.getTestData( new InputSource(args[0]), null, debug );

		// Print out the binary data for visual inspection
		System.out.println( "--------------------------------------------");
		System.out.println( "Created binary test data:");
		System.out.println( "--------------------------------------------");
		BinDump.HexDump( binaryData );

		// Now use the MFLBinaryReader to translate binary data to XML
		ByteArrayInputStream bin = new ByteArrayInputStream( binaryData );
		try
		{
			// reader.read is what does the work, converting binary to XML
			Document newDocument = reader.read( 
								new InputSource(args[0]), 
								"UTF-8", 
								bin, 
								null, null, null, 
								debug );

			// print the XML document
			System.out.println( "--------------------------------------------");
			System.out.println( "Resulting XML Data:");
			System.out.println( "--------------------------------------------");
			WLXT.printDOM( newDocument, new PrintWriter( System.out, true ), 0, 2 );
		} 
		catch (java.lang.Exception e) 
		{
			e.printStackTrace( System.out );
		}
	}

	/***************************************************************************
	 *  MFLBinaryReaderTest()
	 *		Public constructor for MFLBinaryReaderTest.  Initializes the 
	 *		testData hashtable with appropriate test binary data.
	 *
	 ***************************************************************************/
	public MFLBinaryReaderTest()
	{
		createTestData();
	}

	/***************************************************************************
	 *  getTestData()
	 *		Public method for MFL Binary Test Data Generation.  Creates binary 
	 *		test data and returns that data as a byte array.  This method 
	 *		parses the given MFL document/saxDriver in order to obtain an 
	 *		MFL parse tree, and uses that tree in creating the binary data.
	 *		
	 ***************************************************************************/
	public byte[] getTestData( InputSource is, 
							   GenerateHelper helper,
							   PrintWriter out )
	{
		MFLRoot mflDoc = null;
		try
		{
			mflDoc = mflParser.parseMFL( is );
		}
		catch( MFLException e )
		{
			if( out != null ) e.printStackTrace( out );
			return new byte[0];
		}
		// If parsing fails, an empty array is returned.
		return getTestData( mflDoc, helper, out );
	}

	/***************************************************************************
	 *  getTestData()
	 *		Public method for MFL Binary Test Data Generation.  Creates binary 
	 *		test data and returns that data as a byte array.  This method 
	 *		requires that a valid MFL tree is passed in.
	 *		
	 ***************************************************************************/
	public byte[] getTestData( MFLRoot mflDoc, 
							   GenerateHelper helper,
							   PrintWriter out )
	{
		ByteArrayOutputStream resultAsByteArray = new ByteArrayOutputStream();

		// initialize any unspecified parameters
		if (null == helper)
		{
			// A null helper means RandomGenerator decides repeat counts, optional fields and
			// alternatives, so output can differ between runs.
			helper = new RandomGenerator();
		}

		// debug output
		if( out != null )
		{
			out.println( "--------------------------------------------");
			out.println( "Creating binary test data for MFL document:");
			out.println( "--------------------------------------------");
			out.println( mflDoc );
		}

		// Initialize Repeating Fields
		repeatFields = new Vector();
		repeatFieldValues = new Hashtable();
		// Repeat counts are chosen here, before any bytes are generated, because a count field may
		// come before the node it counts. Both the field's value and the later repeat loop read
		// the same stored number, so the data stays consistent.
		initRepeatFields( mflDoc.getMessageFormat(), helper );

		// Initialize Delimiter References
		delimRefValues = new Hashtable();

		try
		{ 
			// create binary data (or get it, if internal to MFL)
			byte[] value =  getTestDataForMFLNode( mflDoc.getMessageFormat(), 
												   helper, out );
			// On IOException the method returns whatever reached the stream, which may be an empty
			// array.
			resultAsByteArray.write( value );


		}
		catch (IOException e) 
		{
			if( out != null ) 
			{
				out.println( "ERROR: IOException occured creating binary data!" );
				e.printStackTrace( out );
			}
		}

		return resultAsByteArray.toByteArray();
	}


	/***************************************************************************
	 *  getTestDataForMFLNode()
	 *		Private method which creates a binary representation of a Format
	 *		by recursive calls to the parse tree.  This method has all the 
	 *		logic necessary for determining repeats and decomposing repeating
	 *		objects/fields into it's data.
	 *
	 ***************************************************************************/
	private byte[] getTestDataForMFLNode( MFLChildNode mflNode, 
										  GenerateHelper helper, 
										  PrintWriter out ) throws IOException
	{
		// In all cases, if the object can repeat, we need to replicate it's
		// time in the stream X times.  Here's where we do that.
		if( mflNode.canRepeat() ) 
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			RepeatingNode repeatingNode = (RepeatingNode) mflNode;
			if( repeatingNode.isRepeating() ) 
			{
				int repeatCount = 0;
				if( repeatingNode.hasRepeatField() )
				{
					// Calculate Repeat Field Value (or get it, if it's there)
					Integer r = (Integer)repeatFieldValues.get( repeatingNode.getRepeatField());
					if( r == null ) 
					{
						if( out != null ) 
						{
							out.println( "ERROR: Unable to retrieve repeat field value for field " + repeatingNode.getRepeatField() );
						}
						r = new Integer( 3 );
					}
					repeatCount = r.intValue();
				}
				else if( repeatingNode.hasRepeatCount() )
				{
					repeatCount = repeatingNode.getRepeatCount();
				}
				else if( repeatingNode.isRepeatUnbounded() || repeatingNode.hasRepeatDelim() )
				{
					// If this is an unbounded repeating object, or
					// if it contains a repeat delimiter, allow
					// helper to determine number of repeats
					repeatCount = helper.howMany( repeatingNode );
					if( out != null ) 
					{
						out.println("--- " + repeatingNode.getElementName() + " " + repeatingNode.getName() + " repeats " + repeatCount + " times. ---" );
					}
				}

				// Now create however many occurrences of this object
				// are needed in the data.
				for( int i=0; i<repeatCount; i++ ) 
				{
					byte[] value = getTestDataForSingleNode( (MFLChildNode) repeatingNode, helper, out );
					stream.write( value );
				}

				// If there's a repeat delim, generate it.
				if( repeatingNode.hasRepeatDelim() )
				{
					stream.write( repeatingNode.getRepeatDelim().getBytes());
				}
			}
			else 
			{
				// Not repeating -- generate a single occurrence.
				byte[] value = getTestDataForSingleNode( (MFLChildNode) repeatingNode, helper, out );
				stream.write( value );
			}
			return stream.toByteArray();
		} 
		else 
		{
			// Nodes that cannot repeat produce no data.
			return new byte[0];
		}
	}
	
	/***************************************************************************
	 *  getTestDataForSingleNode()
	 *		Private method which creates a binary representation of an MFL
	 *		object, completely disregarding whether or not that object repeats.
	 * 
	 ***************************************************************************/
	private byte[] getTestDataForSingleNode( MFLChildNode mflNode, 
									  	     GenerateHelper helper,
										     PrintWriter out ) throws IOException
	{
		byte[] populated = null;

		// deal with optional fields / messages here
		if( mflNode.isOptional() && 
            		helper.populateOptional( mflNode ) == false ) 
		{
			if( out != null ) 
			{
				out.println( "--- " + mflNode.getElementName() + " " + mflNode.getName() + " not populated. ---" );
			}	
			// If we're told not to populate this node,
			// then just return an empty one.
			return new byte[0];
		}

		if( mflNode.isMessageType() )
		{
			AbstractMFLMessage msgNode = (AbstractMFLMessage) mflNode;
			if( msgNode.isAlternative() ) 
			{
				MFLChildNode msgAlternative = helper.whichAlternative( msgNode );
				if( null == msgAlternative ) 
				{
					return new byte[0];
				}
				else
				{
					if( null != out ) out.println( "--- Using alternative " + msgAlternative.getName() + " ---" );
					// The chosen alternative goes straight to getTestDataForSimpleNode, so its own
					// repeat and optional settings are not applied here.
					populated = getTestDataForSimpleNode( msgAlternative, helper, out );
				}
			} 
			else 
			{
				populated = getTestDataForSimpleNode( msgNode, helper, out );
			}
		} 
		else if( mflNode.isFieldType() )
		{
			populated = getTestDataForSimpleNode( mflNode, helper, out );
		}
		return populated;
	}

	/***************************************************************************
	 *  getTestDataForSimpleNode
	 *		Private method which creates a binary representation of a simple 
	 *		node, completely disregarding whether or not that node repeats or
	 *		may be optional.
	 * 
	 ***************************************************************************/
	private byte[] getTestDataForSimpleNode( MFLChildNode mflNode,
										     GenerateHelper helper,
										     PrintWriter out ) throws IOException
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if( mflNode.isFieldType() )
		{
			AbstractMFLField fieldNode = (AbstractMFLField) mflNode;
			os.write( getTestDataForField( fieldNode, helper, out ));
		}
		else if( mflNode.isMessageType() )
		{
			AbstractMFLMessage msgNode = (AbstractMFLMessage) mflNode;
			Iterator children;	

			// Handle Tag Field
			if( msgNode.hasTagField() ) 
			{
				os.write( msgNode.getTagField().getValue().getBytes());
			}

			// Create Children
			children = msgNode.getChildIterator();
			while( children.hasNext()) 
			{
				MFLChildNode child = (MFLChildNode) children.next();
				byte[] value = getTestDataForMFLNode( child, helper, out );
				os.write( value );
			}

			// add delimiter
			if (msgNode.hasDelimRef())
			{
				// look up delimiter in list of refs
				String delim = (String)delimRefValues.get(msgNode.getDelimRef());
				if (null != delim)
				{
					os.write(delim.getBytes());
				}
				else
				{
					// didn't find it. use regular one
					if (msgNode.hasDelim())
					{
						os.write( msgNode.getDelim().getBytes());
					}
				}
			}
			else
			{
				// If there's a delimiter, write it before 
				// returning to indicate the end of this node
				if( msgNode.hasDelim())
				{
					os.write( msgNode.getDelim().getBytes());
				}
			}
		}

		return os.toByteArray();
	}

	/***************************************************************************
	 *  getTestDataForField()
	 *		Method which creates an array of bytes -- a required input for the
	 *		MFL Binary Reader -- and passes them back to the caller.
	 * 
	 ***************************************************************************/
	private byte[] getTestDataForField( AbstractMFLField mflField,
									    GenerateHelper helper,
									    PrintWriter out )
	{
		String testValue = getRandomTestValue( mflField );

		// See if field is a repeat field.  If so, override test data with implied value
		if( isRepeatField( mflField ) ) 
		{
			// A repeat field writes the stored count as its value in place of the table value. For
			// example, a stored count of 4 is written as the text "4" and then padded or converted
			// by the type's writer.
			Integer r = (Integer)repeatFieldValues.get( mflField.getName() );
			if( r == null ) 
			{
				if( null != out ) 
				{
					out.println( "ERROR: Unable to retrieve repeat field value for field " + mflField.getName() );
				}
				r = new Integer( 3 );
			}
			testValue = r.toString();
		}

		byte[] result = null;
		int dataType = 0;
		try 
		{
			// If the type is unknown, dataType stays 0. No case lists 0, so the default branch
			// writes the field name as ASCII.
			dataType = MFLDataType.getDataType( mflField.getType()).getType();
		}
		catch( MFLException e ) 
		{
			// unknown type -- handled by the default case below
		}

		switch (dataType)
		{
			case 1:
			case 101:
			case 102:
				// For these codes a non-repeat field writes its own name, not the table value. A
				// repeat field must write its stored count instead.
				if( isRepeatField( mflField ) )
				{
					result = getAsciiTestData( mflField, testValue, out );
				}
				else
				{
					result = getAsciiTestData( mflField, mflField.getName(), out );
				}
				break;

			case 2:
				result = getAsciiTestData( mflField, testValue, out );
				break;
	
			case 3:
				// The field name is used even for repeat fields here, so the stored count is not
				// written for this code.
				result = getBinaryTestData ( mflField, mflField.getName(), out );
				break;

			case 4:
				if( isRepeatField( mflField ) )
				{
					result = getEBCDICTestData( mflField, testValue, out );
				}
				else
				{
					result = getEBCDICTestData( mflField, mflField.getName(), out );
				}
				break;

			case 5:
			case 6:
				result = getPackedTestData( mflField, testValue, out );
				break;

			case 7:
			case 8:
			case 96:
			case 97:
			case 98:
				result = getZonedTestData( mflField, testValue, out );
				break;

			case 9:
			case 10:
			case 11:
			case 12:
			case 19:
			case 20:
			case 21:
			case 22:
			case 86:
			case 87:
			case 88:
			case 89:
				result = getBigEndianTestData( mflField, testValue, out );
				break;

			case 13:
			case 14:
			case 15:
			case 16:
			case 23:
			case 24:
			case 25:
			case 26:
			case 90:
			case 91:
				result = getLittleEndianTestData( mflField, testValue, out );
				break;

			// date and time types
			case 27:
			case 28:
			case 29:
			case 30:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			case 58:
			case 59:
			case 60:
			case 61:
			case 62:
			case 63:
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
			case 75:
			case 76:
			case 77:
			case 78:
			case 79:
			case 80:
			case 99:
				// The base type decides the encoding. Only the exact string "EBCDIC" selects
				// cp037; any other base type is written as ASCII.
				if( mflField.getBaseType().equals( "EBCDIC" )) 
				{
					result = getEBCDICTestData( mflField, testValue, out );
				}
				else 
				{
					result = getAsciiTestData( mflField, testValue, out );
				}	
				break;

			case 50:
				result = getLiteralTestData( mflField, out );
				break;

			case 92:
			case 94:
				result = getBigEndianFloatData( mflField, testValue, out );
				break;

			case 93:
			case 95:
				result = getLittleEndianFloatData( mflField, testValue, out );
				break;

			case 100:
				result = getBinaryTestData ( mflField, mflField.getName(), out );
				break;

            case 103:
            case 104:
                result = getIBMFloatTestData( mflField, testValue, out );
                break;
			default:
				// unknown data type
				result = getAsciiTestData( mflField, mflField.getName(), out );
				break;
		}

		return result;
	}
    private byte[] getIBMFloatTestData( AbstractMFLField mflField, 
          String testValue,                              
          PrintWriter out ) {
          


          // return an IBMFloat data block 
       int a = RandomGenerator.getRandomInt(1,20000);
       int b = RandomGenerator.getRandomInt(1,20000);
       Double d = new Double((double)a/(double)b);
       String testData = d.toString();
       ByteArrayOutputStream resultAsByteArray = new ByteArrayOutputStream();
       BintypeOutputStream obin = new BintypeOutputStream( resultAsByteArray ); 
       try 
       {
        mflField.write(obin,testData);
        obin.close();
	   return resultAsByteArray.toByteArray();
           
       } 
       catch (Exception e) 
       {
          if (null != out) out.println("Error in getIBMFloatTestData: " + e.getMessage());
          return null;
       }
	}

	private byte[] getAsciiTestData( AbstractMFLField mflField, 
											    String testValue,
											    PrintWriter out )
	{
		// pre-process a little here.  Force fixed length (if set).

		// check the constraints -- these value affect the test data
		if( mflField.hasLength() ) 
		{
			// Padding uses the digit at each absolute position, not a restart from '0'. For
			// example, "123456789" padded to length 12 becomes "123456789901", with positions 9,
			// 10 and 11 giving '9', '0' and '1'.
			if( testValue.length() < mflField.getLength() ) 
			{
				char[] filler = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'}; 
				StringBuffer s = new StringBuffer( testValue );
				for( int j=testValue.length(); j<mflField.getLength(); j++ ) 
				{
					s.append(filler[j%filler.length]);
				}
				testValue = s.toString();
			}
			else if( testValue.length() > mflField.getLength())
			{
				// Omit any bytes over the length
				testValue = testValue.substring(0, mflField.getLength());
			}
		}
	
		// Remember any delim ref's value for later use
		if( mflField.isValueRefTarget()) 
		{
			delimRefValues.put( mflField.getName(), testValue );
		}

		// Done, return
		return addTagLenAndDelim( testValue.getBytes(), mflField, out );
	}

	private byte[] getEBCDICTestData( AbstractMFLField mflField, 
											     String testValue,
											     PrintWriter out )
	{
		String result = null;
		byte[] bytes = null;
		try 
		{
			// The ASCII path first applies padding, truncation, tag, length and delimiter. The
			// whole resulting block is then re-encoded to cp037.
			bytes = getAsciiTestData( mflField, testValue, out );
			result = new String( bytes );
			bytes = result.getBytes( codepageEBCDIC );
		}
		catch( java.lang.Exception e ) 
		{
			if( out != null )
			{
				out.println( "ERROR: Unable to EBCDIC data from testData " + testValue + " for field " + mflField );
				e.printStackTrace( out );
			}
			// create an empty array
			bytes = new byte[0];
		}
		return bytes;
	}

	private byte[] getBinaryTestData ( AbstractMFLField mflField, 
											     String testValue,
											     PrintWriter out )
	{
		// just pass through to ASCII
		return getAsciiTestData( mflField, testValue, out );
	}

	private byte[] getLiteralTestData( AbstractMFLField mflField, PrintWriter out )
	{
		// A literal always writes its declared value, never test data.
		return addTagLenAndDelim(mflField.getValue().getBytes(), mflField, out );
	}


	private byte[] getPackedTestData( AbstractMFLField mflField, 
											     String testValue,
											     PrintWriter out )
	{
		int[] prepackedData = { 0x12, 0x34, 0x56, 0x78, 0x90, 0x12, 0x34, 0x56, 0x78, 0x12, 0x34, 0x56, 0x78, 0x90, 0x1f };

		
		int start = 0;
		int length = 0;
		if( mflField.hasLength() ) 
		{
			length = mflField.getLength();
		}
		else 
		{
			length = RandomGenerator.getRandomInt( 1, 10 );
		}

		byte[] result = new byte[length];
		// The last `length` entries of the table are taken. For example, length 3 copies its final
		// three entries.
		start = prepackedData.length - result.length;
		for( int i=0; i<result.length; i++ ) 
		{
			result[i] = (byte) prepackedData[start++];
		}
		// Only the type named exactly "Packed" has its final byte replaced.
		if (mflField.getType().equals("Packed"))
		{
			result[result.length-1] = (byte) 0x1C;
		}
		// Done, return
		return addTagLenAndDelim( result, mflField, out );
	}

	private byte[] getZonedTestData( AbstractMFLField mflField, 
											     String testValue,
											     PrintWriter out )
	{
		int[] prezonedData = { 0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8, 0xf9, 0xf0, 0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6};

		
		int start = 0;
		int length = 0;
		if( mflField.hasLength() ) 
		{
			length = mflField.getLength();
		}
		else 
		{
			length = RandomGenerator.getRandomInt( 1, 10 );
		}

		byte[] result = new byte[length];
		start = prezonedData.length - result.length;
		for( int i=0; i<result.length; i++ ) 
		{
			result[i] = (byte) prezonedData[start++];
		}
		// set the sign byte according to the zoned type
		if (mflField.getType().equals("ZonedDecimal"))
		{
			result[result.length-1] = (byte) 0xc6;
		}
		if (mflField.getType().equals( "UZonedDecimal" ))
		{
			result[result.length-1] = (byte)0xF6;	
		}
		else if (mflField.getType().equals("ZonedDecimalLeadingSign"))
		{
			result[0] = (byte) 0xc1;
		}
		else if (mflField.getType().equals("ZonedDecimalTrailingSepSign"))
		{
			result[result.length-1] = (byte) 0x4e;
		}
		else if (mflField.getType().equals("ZonedDecimalLeadingSepSign"))
		{
			result[0] = (byte) 0x4e;
		}

		// Done, return
		return addTagLenAndDelim( result, mflField, out );
	}

	/**
	 * This wraps a value with its optional length field, tag and delimiter. It is used by every
	 * writer that builds on the ASCII, packed, zoned or literal paths.
	 */
	public byte[] addTagLenAndDelim(
		byte[] value,
		AbstractMFLField mflField,
		PrintWriter out )
	{
		// Generate Length Field if there is one
		byte [] lengthBytes = new byte[0];
		// The length counts only the value bytes, not the tag or the delimiter. For example, a
		// 12-byte value gives a length field of 12, whatever the tag's size.
		if( mflField.hasLenField() ) 
		{
			lengthBytes = getLenFieldData( mflField.getLenField(), value.length, out );
		}

		// Generate Tag Field if there is one
		String tagValue = null;
		if( mflField.hasTagField()) 
		{
			tagValue = mflField.getTagField().getValue();				
		}

		// Write the data to a byte array
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		try 
		{
			// Write tag and/or length (swap, in special case)
      			if( mflField.isTagBeforeLength() && mflField.hasTagField() 
				&& mflField.hasLenField() ) 
			{
				result.write( tagValue.getBytes() );
				result.write( lengthBytes );
				result.write( value );
			}
			else 
			{
				if( mflField.hasTagField() && mflField.hasLenField() ) 
				{
					result.write( lengthBytes );
					result.write( tagValue.getBytes() );
					result.write( value );
				}
				else if( mflField.hasTagField() ) 
				{
					result.write( tagValue.getBytes() );
					result.write( value );
				}
				else if( mflField.hasLenField() ) 
				{
					result.write( lengthBytes );
					result.write( value );
				}
				else 
				{
					result.write( value );
				}
			}

			// add delimiter
			if (mflField.hasDelimRef())
			{
				// look up delimiter in list of refs
				String delim = (String)delimRefValues.get(mflField.getDelimRef());
				if (null != delim)
				{
					result.write(delim.getBytes());
				}
				else
				{
					// didn't find it. use regular one
					if (mflField.hasDelim())
					{
						result.write( mflField.getDelim().getBytes());
					}
				}
			}
			else
			{
				// add delimiter if there is one
				if( mflField.hasDelim()) 
				{
					result.write( mflField.getDelim().getBytes());
				}
			}
		}
		catch( IOException e ) 
		{
			if( out != null ) 
			{
				out.println( "ERROR: Unable to generate data for field " + mflField );
				e.printStackTrace( out );
			}
		}

		return result.toByteArray();
	}

	private byte[] getBigEndianTestData ( AbstractMFLField mflField, 
												     String testValue,
												     PrintWriter out )
	{
		BigInteger bi = null;
		byte[] archBytes = null;

		// Java can handle this just fine -- use it's facility 
		try 
		{
			bi = new BigInteger( testValue );
		}
		catch( java.lang.Exception e ) 
		{
			if( out != null ) 
			{
				out.println( "ERROR: Unable to create integer from testData " + testValue + " for field " + mflField );
				e.printStackTrace( out );
			}
			// create an empty array
			return new byte[0];
		}

		// Get it's opinion as to what the binary data looks like  
		// in big-endian format -- includes the signed-ness bit
		// for any numbers, regardless of significant bit position.
		archBytes = bi.toByteArray();
	
		// getEndianSize returns 0 for types it does not list, so such fields end up with an empty
		// array.
		if (archBytes.length == getEndianSize( mflField.getType() ))
		{
			// already the desired size
		}
		else
		{
			// we need to convert the data into our own format.
			byte[] result = new byte[getEndianSize( mflField.getType() )];
			
			int i = 0;
			if (archBytes.length > result.length)
			{
				int start = archBytes.length-result.length;
				for (i=0; i<result.length; i++)
				{
					result[i] = archBytes[start++];
				}
			}
			else
			{
				// Shorter values are left-padded to the fixed size. For example, 123456 gives 01
				// E2 40 from toByteArray; at size 4 it becomes 00 01 E2 40. -1234567890 gives B6
				// 69 FD 2E; at size 8 it is padded with four 0xFF bytes.
				for (i=0; i<(result.length-archBytes.length);i++)
				{
					// sign-extend negative values
					if( bi.signum() == -1 ) 
					{
						result[i] = (byte)0xFF;
					}
					else
					{
						result[i] = (byte)0x00;
					}
				}

				int j=0;
				while (i<result.length)
				{
					result[i++] = archBytes[j++];
				}
			}
			return result;
		}	
		return archBytes;
	}

	/**
	 * This builds the big-endian form and then reverses its bytes.
	 */
	private byte[] getLittleEndianTestData ( AbstractMFLField mflField, 
													    String testValue,
													    PrintWriter out )
	{
		// Java can handle this just fine -- use it's facility to pad
		// data to appropriate size -- that's not really that 
		// significant on little-endian stuff, but it tells the
		// conversion algorithm the size of the result.
		byte[] utilityResult = getBigEndianTestData( mflField, testValue, out );

		// Now we have data in big-endian, but we want to reverse 
		// it, because we want to store this binary data in 
		// little-endian
		byte result[] = new byte[utilityResult.length];
		// The full padded big-endian block is reversed. For example, 00 01 E2 40 becomes 40 E2 01
		// 00.
		for (int i=0; i<utilityResult.length; i++) 
		{
			result[(utilityResult.length-i)-1] = utilityResult[i];
		}
		return result;
	}
	
	/**
	 * This gives the fixed byte width for the integer type codes handled by the endian writers.
	 * Unlisted codes give 0.
	 */
	private int getEndianSize( String type )
	{
		int result = 0;
		int dataType = 0;
		try 
		{
			dataType = MFLDataType.getDataType( type ).getType();
		}
		catch( MFLException e ) 
		{
			// unknown type -- size stays 0
		}

		result = 0;
		switch( dataType )
		{
			case 9:
			case 10:
			case 13:
			case 14:
			case 19:
			case 20:
			case 23:
			case 24:
				result = 2;
				break;

			case 11:
			case 12:
			case 15:
			case 16:
			case 21:
			case 22:
			case 25:
			case 26:
				result = 4;
				break;

			case 86:
			case 87:
				result = 1;
				break;

			case 88:
			case 89:
			case 90:
			case 91:
				result = 8;
				break;

			default:
				result = 0;
				break;	
		}
		return result;
	}


	private byte[] getBigEndianFloatData( AbstractMFLField mflField, 
							     											    String testValue,
													   						    PrintWriter out )
	{ 
		Double dd = null;
		try 
		{
			dd = new Double( testValue );
			
		}
		catch( java.lang.Exception e ) 
		{
			if( out != null ) 
			{
				out.println( "ERROR: Unable to create double from testData " + testValue + " for field " + mflField );
				e.printStackTrace( out );
			}
			// Create an empty array
			return new byte[0];
		}
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream( result );
		try 
		{
			// A type name containing "Float" gives 4 bytes; any other name gives 8.
			// DataOutputStream writes both big-endian.
			if( mflField.getType().indexOf("Float") != -1 ) 
				dos.writeFloat( dd.floatValue() );												
			else
				dos.writeDouble( dd.doubleValue() );	
		}
		catch( java.lang.Exception e ) 
		{
				if( out != null ) 
			{
				out.println( "ERROR: Unable to create floating data " + testValue + " for field " + mflField );
				e.printStackTrace( out );
			}
			// Create an empty array
			return new byte[0];
		}
		
		return result.toByteArray();	
						
	}

	/**
	 * The float form is reversed here the same way as the integer form.
	 */
	private byte[] getLittleEndianFloatData( AbstractMFLField mflField, 
													    String testValue,
													    PrintWriter out )
	{
		byte[] utilityResult = getBigEndianFloatData( mflField, testValue, out );

		// reverse order
		byte result[] = new byte[utilityResult.length];
		// This reverses the whole 4- or 8-byte big-endian encoding. An empty array from a parse
		// failure stays empty.
		for (int i=0; i<utilityResult.length; i++) 
		{
			result[(utilityResult.length-i)-1] = utilityResult[i];
		}
		return result;
	}


	private String getRandomTestValue( AbstractMFLField mflField )
	{
		String result = null;

		// Get test data for this field's type, falling back to its name
		result = (String)testData.get( mflField.getType());
		if( result == null )
			return mflField.getName();

			return result;
	}

	private boolean isRepeatField( AbstractMFLField mflField )
	{
		// Repeat fields are matched by name only, so any field sharing a repeat field's name also
		// receives the count.
		if( repeatFields.contains( mflField.getName() ) )
		{
			return true;
		}
		return false;
	}

	
	/**
	 * This walks the message tree and records each repeat field with a count from the helper.
	 */
	private void initRepeatFields( RepeatingNode repeatingNode, GenerateHelper helper )
	{
		// Record repeat fields and their generated repeat counts.
		if( repeatingNode.hasRepeatField() ) 
		{
			repeatFields.add( repeatingNode.getRepeatField() );
			// howMany is called once per node that names a repeat field. If two nodes name the
			// same field, the Hashtable keeps only the later count, while the Vector holds the
			// name twice.
			int r = helper.howMany( repeatingNode );
			repeatFieldValues.put( repeatingNode.getRepeatField(), new Integer( r ));
		}

		// Continue to recurse appropriately
		MFLChildNode mflChild = (MFLChildNode) repeatingNode;
		if( mflChild instanceof AbstractMFLMessage) 
		{
			Iterator children = ((AbstractMFLMessage)mflChild).getChildIterator();
			while( children.hasNext() ) 
			{	
				MFLChildNode child = (MFLChildNode) children.next();
				// Recursion follows only children that canRepeat. This matches
				// getTestDataForMFLNode, which generates nothing for any other child.
				if( child.canRepeat()) 
				{
					initRepeatFields( (RepeatingNode)child, helper );
				}
			}
		}
	}

	/**
	 * This encodes a length with the length field's own writer.
	 */
	private byte[] getLenFieldData( MFLLenField lengthField, int len, PrintWriter out )
	{
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		BintypeOutputStream obin = new BintypeOutputStream( result ); 

		try 
		{
			lengthField.write( obin, len );
			// The stream is closed before the array is read.
			obin.close();
		}
		catch( java.lang.Exception e ) 
		{
			if( out != null )
			{
				out.println( "ERROR: Unable to generate length field value for field " + lengthField.getParent() );
				e.printStackTrace( out );
			}

			// Fall back to writing the length as a string
			return (new String( "" + len )).getBytes();
		}
		
		return result.toByteArray(); 
	}

	private void createTestData()
	{
		// Test values keyed by data type name.
		testData = new Hashtable();

		int testValue = 1;
		// Keys are the names returned by MFLDataType.getDataTypeName. Codes not put here make
		// getRandomTestValue return the field's name.
		testData.put( MFLDataType.getDataTypeName( 0 ), "" );
		testData.put( MFLDataType.getDataTypeName( 1 ), "ASCIIString" );
		testData.put( MFLDataType.getDataTypeName( 2 ), "123456789" );
		testData.put( MFLDataType.getDataTypeName( 3 ), "BinaryString" );
		testData.put( MFLDataType.getDataTypeName( 4 ), "EBCDICString" );
		testData.put( MFLDataType.getDataTypeName( 5 ), "0123456789C" );
		testData.put( MFLDataType.getDataTypeName( 6 ), "0123456789F" );
		testData.put( MFLDataType.getDataTypeName( 7 ), "F1F2F3D4" );
		testData.put( MFLDataType.getDataTypeName( 8 ), "F1F2F3F4" );
		testData.put( MFLDataType.getDataTypeName( 9 ),  "1234" );
		testData.put( MFLDataType.getDataTypeName( 10 ), "1234" );
		testData.put( MFLDataType.getDataTypeName( 11 ), "123456" );
		testData.put( MFLDataType.getDataTypeName( 12 ), "123456" );
		testData.put( MFLDataType.getDataTypeName( 13 ), "1234" );
		testData.put( MFLDataType.getDataTypeName( 14 ), "1234" );
		testData.put( MFLDataType.getDataTypeName( 15 ), "123456" );
		testData.put( MFLDataType.getDataTypeName( 16 ), "123456" );
		testData.put( MFLDataType.getDataTypeName( 19 ), "1234" );
		testData.put( MFLDataType.getDataTypeName( 20 ), "1234" );
		testData.put( MFLDataType.getDataTypeName( 21 ), "123456" );
		testData.put( MFLDataType.getDataTypeName( 22 ), "123456" );
		testData.put( MFLDataType.getDataTypeName( 23 ), "1234" );
		testData.put( MFLDataType.getDataTypeName( 24 ), "1234" );
		testData.put( MFLDataType.getDataTypeName( 25 ), "123456" );
		testData.put( MFLDataType.getDataTypeName( 26 ), "123456" );

		testData.put( MFLDataType.getDataTypeName( 27 ), "19980322012533" );
		testData.put( MFLDataType.getDataTypeName( 28 ), "012533" );
		testData.put( MFLDataType.getDataTypeName( 29 ), "19980322" );
		testData.put( MFLDataType.getDataTypeName( 30 ), "03/22/1998" );

		testData.put( MFLDataType.getDataTypeName( 50 ), "Literal" );

		testData.put( MFLDataType.getDataTypeName( 51 ), "032298" );
		testData.put( MFLDataType.getDataTypeName( 52 ), "03221998" );
		testData.put( MFLDataType.getDataTypeName( 53 ), "0322981325" );
		testData.put( MFLDataType.getDataTypeName( 54 ), "032298132532" );
		testData.put( MFLDataType.getDataTypeName( 55 ), "03/22/98" );
		testData.put( MFLDataType.getDataTypeName( 56 ), "03/22/1998" );
		testData.put( MFLDataType.getDataTypeName( 57 ), "03/22/98 13:52" );
		testData.put( MFLDataType.getDataTypeName( 58 ), "03/22/98 01:52 PM" );
		testData.put( MFLDataType.getDataTypeName( 59 ), "03/22/98 13:52:01" );
		testData.put( MFLDataType.getDataTypeName( 60 ), "03/22/98 01:52:01 PM" );
		testData.put( MFLDataType.getDataTypeName( 61 ), "01JAN99" );
		testData.put( MFLDataType.getDataTypeName( 62 ), "01JAN1999" );
		testData.put( MFLDataType.getDataTypeName( 63 ), "22/03/98" );
		testData.put( MFLDataType.getDataTypeName( 64 ), "22/03/1998" );
		testData.put( MFLDataType.getDataTypeName( 65 ), "22/03/98 13:24" );
		testData.put( MFLDataType.getDataTypeName( 66 ), "22/03/98 01:22 PM" );
		testData.put( MFLDataType.getDataTypeName( 67 ), "22/03/98 14:22:00" );
		testData.put( MFLDataType.getDataTypeName( 68 ), "22/03/98 01:22:00 PM" );
		testData.put( MFLDataType.getDataTypeName( 69 ), "22-JAN-98" );
		testData.put( MFLDataType.getDataTypeName( 70 ), "22-MAR-1998" );
		testData.put( MFLDataType.getDataTypeName( 71 ), "JAN-98" );
		testData.put( MFLDataType.getDataTypeName( 72 ), "JAN-1998" );
		testData.put( MFLDataType.getDataTypeName( 73 ), "JAN98" );
		testData.put( MFLDataType.getDataTypeName( 74 ), "JAN1998" );
		testData.put( MFLDataType.getDataTypeName( 75 ), "JAN031998" );
		testData.put( MFLDataType.getDataTypeName( 76 ), "143022" );
		testData.put( MFLDataType.getDataTypeName( 77 ), "12:30 PM" );
		testData.put( MFLDataType.getDataTypeName( 78 ), "14:30" );
		testData.put( MFLDataType.getDataTypeName( 79 ), "01:30:22 PM" );
		testData.put( MFLDataType.getDataTypeName( 80 ), "14:30:22" );


		testData.put( MFLDataType.getDataTypeName( 86 ), "-25" );
		testData.put( MFLDataType.getDataTypeName( 87 ), "132" );
		testData.put( MFLDataType.getDataTypeName( 88 ), "-1234567890" );
		testData.put( MFLDataType.getDataTypeName( 89 ), "1234567890" );
		testData.put( MFLDataType.getDataTypeName( 90 ), "-1234567890" );
		testData.put( MFLDataType.getDataTypeName( 91 ), "1234567890" );
		testData.put( MFLDataType.getDataTypeName( 92 ), "1.23456" );
		testData.put( MFLDataType.getDataTypeName( 93 ), "1.23456" );
		testData.put( MFLDataType.getDataTypeName( 94 ), "1.2345678901234" );
		testData.put( MFLDataType.getDataTypeName( 95 ), "1.2345678901234" );

		testData.put( MFLDataType.getDataTypeName( 96 ), "1.2345678901234" );
		testData.put( MFLDataType.getDataTypeName( 97 ), "1.2345678901234" );
		testData.put( MFLDataType.getDataTypeName( 98 ), "1.2345678901234" );
		testData.put( MFLDataType.getDataTypeName( 102 ), "This is Filler" );
		testData.put( MFLDataType.getDataTypeName( 100 ), "BinaryHexString" );
        	testData.put( MFLDataType.getDataTypeName( 99 ),  "WED NOV 15 10:55:37 CST 2000" );
        	testData.put( MFLDataType.getDataTypeName( 101 ), "CString" );
		
	}


	
	// private static variables.
	private static final String codepageEBCDIC = "cp037";
	private static Random random = new Random();
}

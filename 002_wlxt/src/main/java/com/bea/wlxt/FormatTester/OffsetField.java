package com.bea.wlxt.FormatTester;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * This class is a modified JTextField used to input offsets for formatBuilder
 *
 */
public class OffsetField extends JTextField
{
	
	// hexMode
	private boolean hexMode = false;
	
	public OffsetField( int columns )
	{
		super( columns );
	}
	
	/**
	 * Creates OffsetDocument, a custom Document which filters invalid
	 * characters for the current radix.
	 */
	protected Document createDefaultModel()
	{
		// The JTextField constructor calls this, so every OffsetField filters its input through
		// OffsetDocument.
		return new OffsetDocument();
	}
	
	/**
	 * Retrieve the offset value entered by the user.
	 */
	public int getOffset()
	{
		// The method returns 0 when the text is empty or does not fit an int, e.g. decimal
		// "3000000000" or hex "80000000".
		int offset = 0;
		String str = "";
		Document doc = getDocument();
		try
		{
			str = doc.getText( 0, doc.getLength() );
		}
		catch ( BadLocationException e )
		{
			// hopefully never happens
		}
		
		if ( hexMode )
		{
			try
			{
				offset = Integer.parseInt( str, 16 );
			}
			catch ( NumberFormatException e )
			{
				//ignore
			}
		}
		else
		{
			try
			{
				offset = Integer.parseInt( str );
			}
			catch ( NumberFormatException e )
			{
				//ignore
			}
		}
		
		return offset;
	}
	
	/**
	 * Change the radix to hexadecimal.
	 */
	public void setHexMode()
	{
		if ( hexMode == false )
		{
			Document doc = getDocument();
			
			if ( doc.getLength() != 0 )
			{
				// The value is read before hexMode flips, because getOffset parses with the
				// current radix; e.g. "255" becomes "ff".
				int novalue = getOffset();
				hexMode = true;
				// setText passes through OffsetDocument.insertString, which now checks against
				// hex; toHexString output is lowercase and therefore passes.
				setText( getHexString( novalue ) );
			}
			else
			{
				hexMode = true;
			}
		}
		//else already set
	}
	
	/**
	 * Change the radix to decimal.
	 */
	public void setDecimalMode()
	{
		if ( hexMode )
		{
			Document doc = getDocument();
			
			if ( doc.getLength() != 0 )
			{
				int novalue = getOffset();
				hexMode = false;
				// e.g. "ff" becomes "255"; unparsable text becomes "0".
				setText( new String( "" + novalue ) );
			}
			else
			{
				hexMode = false;
			}
		}
		//else already set
	}
	
	/**
	 * Convert the int offset value to its hexadecimal string
	 * representation.
	 */
	private String getHexString( int novalue )
	{
		return Integer.toHexString( novalue );
	}
	
	/**
	 * The custom document which validates decimal and hexadecimal
	 * numbers that can be typed into this text field.
	 */
	class OffsetDocument extends PlainDocument
	{
		/**
		 * Only lowercase digits are listed, which is why insertString lowercases its input first.
		 */
		private static final String validHex = "0123456789abcdef";
		private static final String validDecimal = "0123456789";
		
		/**
		 * Overriden so we can check validity.
		 */
		public void insertString( int offset, String str, AttributeSet attributes ) throws BadLocationException
		{
			if ( str == null )
			{
				return;
			}
			else if ( str.length() == 0 )
			{
				return;
			}
			
			// Ensure the input String is lowercase!
			str = toLowerString( str );
			
			// The whole insert is dropped if any character is invalid, e.g. pasting "12x" inserts
			// nothing; '-' is never accepted, so values cannot be negative.
			if ( validOffset( str ) )
			{
				super.insertString( offset, str, attributes );
			}
		}
		
		/**
		 * Returns a string representation of the input string, but with any
		 * uppercase letters turned to lowercase.
		 */
		private String toLowerString( String str )
		{
			char[] inputChars = str.toCharArray();
			for ( int i = 0; i < inputChars.length; i++ )
			{
				inputChars[i] = Character.toLowerCase( inputChars[i] );
			}
			
			return new String( inputChars );
		}
		
		/**
		 * returns true if the parameter is a valid offset string in the
		 * current mode. Assumes the string is lowercase already.
		 * @param str the input string representing a numerical offset
		 */
		private boolean validOffset( String str )
		{
			// verify appropriate characters for the given mode.
			if ( hexMode )
			{
				if ( validHexString( str ) )
				{
					return true;
				}
			}
			else
			{
				if ( validDecimalString( str ) )
				{
					return true;
				}
			}
			
			return false;
		}
		
		private boolean validHexString( String str )
		{
			boolean validFlag = true;
			
			for ( int i = 0; i < str.length(); i++ )
			{
				if ( validHexChar( str.charAt( i ) ) == false )
				{
					validFlag = false;
					break;
				}
			}
			
			return validFlag;
		}
		
		private boolean validHexChar( char achar )
		{
			if ( validHex.indexOf( achar ) >= 0 )
			{
				return true;
			}
			return false;
		}
		
		private boolean validDecimalString( String str )
		{
			boolean validFlag = true;
			
			for ( int i = 0; i < str.length(); i++ )
			{
				if ( validDecimalChar( str.charAt( i ) ) == false )
				{
					validFlag = false;
					break;
				}
			}
			
			return validFlag;
		}
		
		private boolean validDecimalChar( char achar )
		{
			if ( validDecimal.indexOf( achar ) >= 0 )
			{
				return true;
			}
			return false;
		}
	}
}

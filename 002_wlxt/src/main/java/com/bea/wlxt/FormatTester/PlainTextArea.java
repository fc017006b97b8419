package com.bea.wlxt.FormatTester;

import com.bea.wlxt.HexPanel.BinaryEditor;
import com.bea.wlxt.HexPanel.SearchableDocument;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;

/**
 * A TextArea that represents the binary data as a string
 */
public class PlainTextArea extends JTextArea implements BinaryEditor
{
	/**
	 * This tracks the newline appended by setBytes; as a Position it moves with edits made before
	 * it.
	 */
	private Position extraCharPosition;
	private String encoding = "UTF8";
	private static PrintStream redirectedOut = null;
	
	/**
	 * constructor; redirects standard output to FBoutput.txt
	 */
	public PlainTextArea()
	{
	    try {
	        // This redirects System.out for the whole JVM to FBoutput.txt in the working
	        // directory, truncating the file each time a PlainTextArea is built; any failure
	        // leaves standard output unchanged.
	        FileOutputStream fret = new FileOutputStream("FBoutput.txt");
	        PrintStream ps = new PrintStream(fret);
	        System.setOut(ps);
	        if (redirectedOut != null) { redirectedOut.close(); }
	        redirectedOut = ps;
	    } catch (Exception e) {
	        
	    }
	}
	
	/**
	 * Also true while a menu opened in this window holds the focus: the menu takes it only for a
	 * moment, and its items act before it is back here.
	 */
	public boolean hasFocus()
	{
		return super.hasFocus() || this == java.awt.KeyboardFocusManager
			.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
	}
	
	/**
	 * Creates the document model for this text area.
	 */
	protected Document createDefaultModel()
	{
		return new PlainTextDocument();
	}
	
	/**
	 * @return the searchabledocument for the text area
	 */
	public SearchableDocument getSearchableDocument()
	{
		// The cast holds because createDefaultModel returns a PlainTextDocument.
		return ( SearchableDocument ) getDocument();
	}
	
	/**
	 * @return true if the text area is empty
	 */
	public boolean isEmpty()
	{
		if ( getDocument().getLength() == 0 )
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * @return true if there is text selected
	 */
	public boolean hasSelection()
	{
		if ( getSelectionEnd() - getSelectionStart() > 0 )
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * clear the text area of any string/caret position
	 */
	public void clear()
	{
		setText( "" );
		setCaretPosition( 0 );
		
		// With no marker, getBytes converts the text unchanged.
		extraCharPosition = null;
	}
	
	/**
	 * set a byte array to be converted to a string and displayed.
	 * @param bytes a byte array of data to set the file to
	 * @param useEncoding a string arg that has the encoding to use
	 */
	public void setBytes( byte[] bytes, String useEncoding )
	    throws UnsupportedEncodingException
	{
		String str = convertBytesToString( bytes, useEncoding );
		// The encoding is set only after decoding succeeds; an unsupported name throws first and
		// keeps the previous encoding.
		encoding = useEncoding;
		
		// A newline is appended after the data; getBytes strips it again through
		// extraCharPosition.
		setText( str + "\n" );
		setCaretPosition( 0 );
		
		Document d = getDocument();
		try
		{
			// Index str.length() is the appended newline; e.g. bytes "AB" give text "AB\n" and
			// position 2.
			extraCharPosition = d.createPosition( str.length() );
		}
		catch ( BadLocationException e )
		{
			// won't happen
			extraCharPosition = null;
		}
	}
	
	/**
	 * set a byte array to be converted to a string and displayed.
	 * @param bytes a byte array of data to set the file to
	 * Assumes UTF8
	 */
	public void setBytes( byte[] bytes )
	{
		// Some decoding/encoding pattern must be set
		String str = null;
		try
		{
			str = convertBytesToString( bytes, "UTF8" );
			encoding = "UTF8";
		}
		catch ( UnsupportedEncodingException e )
		{
			System.out.println( e.getMessage() );
		}
		setText( str + "\n" );
		setCaretPosition( 0 );
		
		Document d = getDocument();
		try
		{
			extraCharPosition = d.createPosition( str.length() );
		}
		catch ( BadLocationException e )
		{
			// won't happen
			extraCharPosition = null;
		}
	}
	
	/**
	 * get the bytes from the text area
	 * @return byte array that represents the string at the textarea
	 */
	public byte[] getBytes()
	{
		String str = getText();
		// Example: after inserting "X" at the front, the marker moves to 3, where the '\n' is
		// found and removed. If the user deleted it, the character check fails and nothing is
		// removed.
		if ( str.length() > 0 && extraCharPosition != null )
		{
			int loc = extraCharPosition.getOffset();
			char ec = '\n';
			// the appended newline may already have been deleted by the user
			if ( loc < str.length() && ec == str.charAt( loc ) )
			{
				StringBuffer buf = new StringBuffer( str );
				buf.deleteCharAt( loc );
				str = buf.toString();
			}
		}
		return convertStringToBytes( str );
	}
	
	/**
	 * @return the one-dimensional CaretPosition (aka bytePosition)
	 */
	public int getBytePosition()
	{
		return getCaretPosition();
	}
	
	/**
	 * Sets both the byte position (aka CaretPosition) and SelectionPositions
	 * to the passed value. 
	 * @param pos the new position
	 */
	public void setBytePosition( int pos )
	{
		setCaretPosition( pos );
	}
	
	/**
	 * set the selection start/end points
	 * @param selectionStart the new start point of selection
	 * @param selectionEnd the new end point of selection
	 */
	public void setSelection( int selectionStart, int selectionEnd )
	{
		setSelectionStart( selectionStart );
		setSelectionEnd( selectionEnd );
	}
	
	/* Converts a buffer of raw data to a String object using the 
	 * given encoding. */
	private String convertBytesToString( byte[] buffer, String encod )
	    throws UnsupportedEncodingException
	{
		return new String( buffer, encod );
	}
	
	/* Converts a String object to a buffer of data. */
	private byte[] convertStringToBytes( String data )
	{
		try
		{
			// The text is encoded with the charset of the last setBytes so that it round-trips; an
			// unsupported name yields an empty array.
			return data.getBytes( encoding );
		}
		catch ( UnsupportedEncodingException e )
		{
			e.printStackTrace();
		}
		return new byte[0];
	}
	
	/**
	 * PlainTextDocument - the searchable document of the PlainTextArea.
	 */
	class PlainTextDocument extends PlainDocument implements SearchableDocument
	{
		/**
		 * Returns the entire text in the document.
		 */
		public String getText()
		{
			String str = "";
			
			try
			{
				str = getText( 0, getLength() );
			}
			catch ( BadLocationException e )
			{
				System.out.println( "INTERNAL ERROR: BadLocation in getText()" );
			}
			
			return str;
		}
		
		/**
		 * Returns the caretPosition of the start of the searchTerm from
		 * a given starting point moving forwards or backwards. finds the
		 * first occurrance of search term and returns caret position, -1
		 * if not found.
		 * @param searchTerm string to search for - coded in hex characters
		 * @param startPosition the start point to begin the serach 
		 * @param forwards true if search should go forwards, false if need to 
		 *               go backwards
		 */
		public int find( String searchTerm, int startPosition, boolean forwards )
		{
			String term = convertHexToText( searchTerm );
			String docString = getText();
			int index = -1;
			int match = -1;
			
			// check that startPosition is within valid range
			if ( startPosition >= 0 && startPosition < docString.length() )
			{
				if ( forwards )
				{
					// go through search string starting at startPosition
					for ( index = startPosition;
					      index < docString.length(); index++ )
					{
						if ( docString.charAt( index ) == term.charAt( 0 ) )
						{
							int endIndex = index + term.length();
							// This check stops the substring from running past the document end
							// near the last characters.
							if ( endIndex <= docString.length() )
							{
								String subString = docString.substring( index,
								                                        endIndex );
								if ( subString.equals( term ) )
								{
									match = index;
									break;
								}
							}
						}
					}
				}
				else // searching backwards
				{
					// go through search string from startPosition backwards
					for ( index = startPosition;
					      index >= 0; index-- )
					{
						if ( docString.charAt( index ) == term.charAt( 0 ) )
						{
							int endIndex = index + term.length();
							if ( endIndex <= docString.length() )
							{
								String subString = docString.substring( index,
								                                        endIndex );
								if ( subString.equals( term ) )
								{
									match = index;
									break;
								}
							}
						}
					}
				}
			}
			
			return match;
		}
		
		/**
		 * Calculates the caret position for this document given a start 
		 * position, num byte offset, and direction.
		 * @param baseCaretPosition the beginning position to start the
		 *                         offset calculation from 
		 * @param forwards true if moving up, false if moving backwards
		 * @param byteCount the number of bytes to move the caret
		 */
		public int calculateCaretPosition( int baseCaretPosition,
		                                   boolean forwards, int byteCount )
		{
			int retVal = 0;
			
			if ( forwards )
			{
				// Caret and byte positions are equal here, so no scaling is needed; there is no
				// bounds check, e.g. base 10, backwards 40 gives -30.
				retVal = byteCount + baseCaretPosition;
			}
			else
			{
				retVal = baseCaretPosition - byteCount;
			}
			
			return retVal;
		}
		
		/**
		 * Calculates the byte position from a given caret position. The
		 * two concepts are equivalent in this implementation.
		 * @param caretPosition the caret position for this document
		 */
		public int calculateBytePositionFromCaret( int caretPosition )
		{
			return caretPosition;
		}
		
		/**
		 * take in a string of hexadecimal numbers and convert it to
		 * a string so they can be searched for
		 * assumes that the hex String is even in length and consists
		 * of valid hex chars
		 * @param hexString the search term to be converted
		 * @return the converted string
		 */
		private String convertHexToText( String hexString )
		{
			int hLen = hexString.length();
			byte[] outBuf = new byte[hLen / 2]; // should be even length anyway
			for ( int i = 0; i + 1 < hLen; i = i + 2 )
			{
				// get the byte from the string
				char highChar = hexString.charAt( i );
				char lowChar = hexString.charAt( i + 1 );
				
				// e.g. "ff" gives 15 * 16 + 15 = 255, stored as byte -1; the mask keeps the low 8
				// bits.
				int value = Character.digit( highChar, 16 ) * 16 +
				            Character.digit( lowChar, 16 );
				
				// store
				outBuf[i / 2] = ( byte ) ( value & 0xff );
			}
			
			// decode with the charset of the document
			try
			{
				return new String( outBuf, encoding );
			}
			catch ( UnsupportedEncodingException e )
			{
				return new String( outBuf );
			}
		}
	}
}

/*
 * Decodes characters from a byte stream while consuming only the bytes that those characters
 * occupy. Each bulk read marks the stream, reads a block of bytes ahead, and resets. It then
 * decodes ever longer prefixes of that block with a fresh decoder until it gets the requested
 * count of characters. Finally it skips exactly the bytes those characters re-encode to, so later
 * bytes stay unread.
 */
package com.bea.wlxt.xtstream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class XTInputStreamReader extends InputStreamReader
{
    /**
     * Stream these reads actually use; it must support mark and reset, so a stream without them is
     * wrapped in a BufferedInputStream.
     */
    private InputStream in;
                                                                                                    
    public XTInputStreamReader(InputStream in) {
        super(in);
        this.in=in.markSupported() ? in : new BufferedInputStream(in);
    }
                                                                                                    
    public XTInputStreamReader(InputStream in, String enc)
            throws UnsupportedEncodingException {
        super(in, enc);
        this.in=in.markSupported() ? in : new BufferedInputStream(in);
    }
                                                                                                    
    public int read () throws IOException
    {
        // Single characters go through the bulk read, so they get the same byte-exact consumption.
        char[]  aChar = new char[1];
        if ( -1 ==( read( aChar, 0, 1 ) ) )
            return -1;
        else
            return aChar[0];
    }
                                                                                                    
    public int read( char[] cbuf, int off, int len ) throws IOException
    {
        char[] cbuffer = new char[ cbuf.length ];
                                                                                                    
        in.mark( len*4 + 2000 );    //read-ahead limit: up to 4 bytes per char plus slack
        byte[]  bbuffer = new byte[ len*4 ];
        // Reads up to four bytes per requested character into the look-ahead block; the reset that
        // follows means nothing is consumed yet.
        int byteNumRead = in.read(bbuffer,0,len*4);
        in.reset();
        if( -1 ==  byteNumRead )
            return byteNumRead;
        int charNumRead = -1;
        IOException exceptionToReport = null;
                                                                                                    
        // Tries prefix lengths from len (fewer if fewer bytes came) up to all bytes read, since
        // each character needs at least one byte. UTF-8 example with len 2 and bytes C3 A9 41 42:
        // two bytes decode to one character, and three bytes give two characters, so the loop
        // stops there.
        for ( int i = ((byteNumRead >=len)?len:byteNumRead) ;
                  i <= byteNumRead; i++ )
        {
            exceptionToReport = null;
            ByteArrayInputStream mybstream = new ByteArrayInputStream( bbuffer, 0, i );
            InputStreamReader myXInputstreamReader = new InputStreamReader( mybstream, this.getEncoding() );
            try
            {
                charNumRead = myXInputstreamReader.read( cbuffer, 0, len );
            }
            catch(IOException ioe)
            {
                // A failing prefix is passed over; the error is only rethrown if the last attempt
                // also failed, because each pass clears it first.
                exceptionToReport = ioe;
                continue;
            }
            if ( charNumRead == len )
            {
                // Re-encoding checks that the decoded characters stand for exactly the leading
                // bytes of the block.
                byte[] bbuffer2  = (new String( cbuffer, 0, charNumRead)).getBytes( this.getEncoding() );
                boolean match = true;
                for ( int i2 = 0; i2 < bbuffer2.length ; i2++ )
                    if ( bbuffer2[i2] != bbuffer[i2] )
                    {
                        match = false;
                        break;
                    }
                if( match ) break;
            }
        }
        if( null !=  exceptionToReport )
            throw exceptionToReport;
        if ( -1 == charNumRead )
            return charNumRead;
        byte[]  bbuffer3 = (new String(cbuffer,0,charNumRead)).getBytes( this.getEncoding() );
        // Moves the stream past only the returned characters' bytes: three in the example, leaving
        // 42 unread.
        in.skip(bbuffer3.length);
                                                                                                    
                                                                                                    
        for ( int j = 0; j < charNumRead ; j++ )
            cbuf[ j + off ]= cbuffer[ j ];
                                                                                                    
        return charNumRead;
    }
                                                                                                    
}

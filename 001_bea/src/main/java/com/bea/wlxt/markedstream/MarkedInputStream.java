package com.bea.wlxt.markedstream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Marks hold indices into m_buffer, not stream positions. Each reload that keeps marked data
 * shifts every mark down by the lowest mark. m_pos - m_bufferPos is always the stream offset of
 * m_buffer[0].
 */
public class MarkedInputStream extends InputStream 
//
// m_bufSize is the size of each chunk read from the backing stream.  The buffer is reloaded whenever
// the current buffer position is just past the highest filled index in the buffer.
//
{
	/* 
		The java.io.BufferedInputStream has .mark and .reset that reflect a single mark and single reset operation.  
		This class provides these methods but also provides a mark and unmark method that support multiple marks simultaneously, which are retained in an 
		internal stack.  The private removeMark() method pops the top mark.

		The input stream backing this marked input stream does not need to support mark. 

		The size of the buffer allocated by this MarkedInputStream is always >= 1K.  
		Marks are maintained on the stack in order to know where to truncate the buffer. 
		1.  if there are no marks registered, the buffer is reset to 1K in size.
		2.  if there is at least 1 mark registered, the buffer is truncated before the "lowest" mark and filled with the remaining read data.
		3.  the buffer is truncated/replaced whenever a read is attempted and the current buffer position is just past the highest filled index.
		A reset pops only the most recent mark.

		The standard InputStream functions that are supported by this implementation are:
			available() - 1 if bytes are known to remain, otherwise 0
			mark() - Mark the position.  
			reset() - Return to the position of the most recent mark.
			read() - Read a byte
			read(byte[]) - Read bytes 
			read(byte, offset, length) - Read up to length number of bytes into array byte starting at offset.
		Extension functions also provided:
			mark() / unmark() - push / pop a mark without a read limit.
			getPosition() - Get the current position. 
			getPrevPosition() - Get the previous highest position read.
	*/

	// beginnings of the buffer offset is tracked via the markstack.
	// keep track of the most recent read position.  
	private int m_pos = 0;
	// position in the current buffer
	private int m_bufferPos = 0; 
	// keep track of the highest read position (so count is available even after a reset)
	private int m_prevPos = 0;

	//	Integer objects tracking the mark positions
	private Stack m_marks = new Stack();

	// buffer to store the read input and use for marks and resets
	private byte[] m_buffer;
	private InputStream m_inp ;

	// initial size of the buffer in bytes.
	// note that this buffer grows or shrinks depending on the presence of marks.
	final private int m_bufSize = 0x400; 

	// position at which the EOF byte occurs 
	private int m_eofPos = -1; 

	// highest index of the data in the buffer.  
	// Examine this to determine if it is necessary to read in more bytes.
	private int m_bufTopIndex = -1;

	public MarkedInputStream(InputStream inp) throws IOException 
	{
		super();

		if (inp == null)
			throw new NullPointerException("ERROR: InputStream parameter is null");
		
		m_buffer = new byte[m_bufSize];
		m_inp = inp;
	}
	
	/*
		Returns whether bytes can be read without blocking
		@return int - 1 if bytes are known to remain before EOF, otherwise 0
	 */
	public int available() 
	{
		// Only bytes already in the buffer past the current position are known to remain.
		if (m_bufferPos <= m_bufTopIndex)
			// return 1 if there are one or more bytes remaining in the stream: specific amount of bytes isn't important
			return 1;
		else 
			return 0;
	}

	// accepts a readlimit that is ignored -- all marks go on the stack
	public void mark(int readlimit) 
	{
		mark();
	}
	
	/**
	 * Marks stack without limit and stay until reset() or unmark() pops them. Buffered data from
	 * the lowest mark onward is kept for as long as that mark exists.
	 */
	public void mark() 
	{
		// push the current buffer position onto the stack as a mark
		m_marks.push(new Integer(m_bufferPos));
	}

	public void unmark()
	{
		// remove the mark that has been previously created. 
		removeMark(); 
	}

	/**
	 * Stack.pop throws EmptyStackException when no mark exists. unmark() lets it escape unchecked,
	 * while reset() turns it into an IOException.
	 */
	private Integer removeMark()
	// remove the top mark from the stack. 
	{
		return (Integer)m_marks.pop();
	}
	
	/**
	 * Example: m_pos 10, m_bufferPos 6, mark 2 gives m_pos = 10 - (6 - 2) = 6 and m_bufferPos 2.
	 * The mark is consumed, so a second reset goes to the next older mark.
	 */
	public void reset() throws IOException 
	{
		try
		{
			// pull the most recent mark off of the stack
			Integer mark = removeMark();

			// remember the highest position read before moving back
			if (m_prevPos < m_pos)
				m_prevPos = m_pos;

			// set the current stream position to equal mark+current stream position - current buffer position
			m_pos -= m_bufferPos - (mark.intValue());

			// mark position in the buffer
			m_bufferPos = mark.intValue();
		}
		catch (EmptyStackException e)
		{
			// Keeps the InputStream contract that a reset without a mark fails with IOException.
			IOException rese = new IOException(e.getMessage());
			throw rese;
		}
	}
	
	public boolean markSupported() 
	{
		return true;
	}

	public int getPosition() 
	{
		return m_pos;
	}

	public int getPrevPosition() 
	{
		return m_prevPos;
	}

	public int read() throws IOException 
	{
		// if positioned after the EOF byte, return EOF.  Can't continue reading.
		if (m_pos == m_eofPos)
		{
			return -1;

		}

		// if positioned above the highest index in the buffer, read more from the backing inputStream 
		// and extend the buffer if some buffer data is marked, or throw out the buffer if it isn't
		// if previously eof encountered, don't try to read from the backing buffer.
		if ((m_bufferPos == m_bufTopIndex+1) && (m_eofPos == -1))
		{
			// if the stack is empty, read more bytes into the buffer at the beginning.
			// this covers the first time a read is invoked and the buffer is empty.
			byte[] temp;
			int len;
			int readStartPos;

			// With no marks the old data is dropped and reading restarts at index 0.
			if (m_marks.isEmpty())
			{
				temp = new byte[m_bufSize];
				// set the start of the read to the first element of the buffer
				readStartPos = 0;
				// buffer position in the index never moves if there are no marks present.
				m_bufferPos = 0;
			}
			else
			{
				// if marks are on the stack, these marks need to be retained as data arrays are truncated
				// this means, on read, the buffer needs to be truncated at the lowest mark and appended
				// according to the preferred size of the buffer.

				//  truncate the buffer before the lowest mark.
				// copy the bytes starting at lowest mark to len, copy them to an array equalling 
				// the retained data plus an additional m_bufSize number of bytes.
				int lowestMark = ((Integer)m_marks.firstElement()).intValue();

				// get number of elements between lowestMark and buffer top.
				// add 1 since the buffer starts at zero.
				len = (m_bufTopIndex - lowestMark) + 1;  // how many elements occur between the lowest mark index, and the top of the buffer?

				// create buffer just big enough to accommodate existing elements plus an additional m_bufSize number of bytes.
				temp = new byte[len+m_bufSize];

				// copy elements from the local buffer into the new buffer.  
				System.arraycopy(m_buffer,lowestMark,temp,0,len);

				// read starting right after the last element in the truncated buffer
				readStartPos = len;
				// set the new position in the index
				m_bufferPos -= lowestMark;

				// readjust the positions of the remaining marks
				// need to subtract the removed mark positions from every one of the marks remaining in the stack
				for (int j=0; j<m_marks.size(); j++)
					m_marks.set(j,new Integer(((Integer)m_marks.get(j)).intValue()-lowestMark));

			}


			// read in up to the size of the buffer.
			len = m_inp.read(temp,readStartPos,m_bufSize);

			// if end of file or no bytes were read, mark that this is an eof position
			if (len == -1 || len==0 )
			{
				m_eofPos = m_pos; 
				// only the retained data remains in the buffer
				m_bufTopIndex = readStartPos - 1;
			}
			else 
			{
				// set the highest point in the index of an element in the local buffer 
				m_bufTopIndex = len + readStartPos - 1;
			}

			// finally, update the buffer reference to the temp var.
			m_buffer = temp;
		}

		// return the value read. Mask the sign bit since a byte is converted into an unsigned int.
		int ret;
		if (m_bufferPos <= m_bufTopIndex )
			ret = m_buffer[m_bufferPos] & 0xff;
		else 
			ret = -1;

		// m_bufferPos and m_pos advance together, even when -1 is returned, so the offset between
		// m_pos and m_bufferPos holds. m_prevPos keeps the highest position reached.
		m_bufferPos++;
		m_pos++;
		if (m_prevPos < m_pos)
			m_prevPos = m_pos;

		return ret;
	}

	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}

	/**
	 * Returns -1 only if the first byte is already past the end. len 0 returns 0 without reading.
	 */
	public int read(byte[] b, int off, int len) throws IOException 
	{
		// validate values being passed to the read method.
		if (b == null)
		{
			throw new NullPointerException("ERROR: Null byte[] parameter passed to read method of MarkedInputStream.");
		}
		if (off < 0)
		{
			throw new IndexOutOfBoundsException("ERROR: Offset parameter is negative.");
		}
		if (len < 0)
		{
			throw new IndexOutOfBoundsException("ERROR: Len parameter is negative.");
		}
		if ((off + len) > b.length)
		{	
			throw new IndexOutOfBoundsException("ERROR: off + len greater than size of byte array.");
		}

		int count = 0;
		for (int i=off; i<(off + len); i++)
		{
			int c = read();
			if (c != -1)
			{
				b[i] = (byte)c;
				count ++;
			}
			else 
			{
				// Bytes already copied are returned as a count; -1 is reported only on the next
				// call.
				if (count == 0)
					count = -1;
				
				break;
			}
		}

		return count;
	}

	/**
	 * 11 bytes come back as chunks of 4, 4 and 3; the next call returns -1.
	 */
	public static void main(String[] args) 
	{
		try 
		{
			byte[] bb = new byte[11];
			for (int i = 0; i < bb.length; i++)
				bb[i] = (byte)i;
			ByteArrayInputStream bai = new ByteArrayInputStream(bb);
			MarkedInputStream s = new MarkedInputStream(bai);

			byte[] buf = new byte[4];
			int c;
			int i=0;
			while ((c = s.read(buf,0,4)) >= 0)
				for (int j=0; j<c; j++)
					System.out.println("\nGOT  byte at index " + j + ": " + buf[j]);
		}
		catch (Exception e) 
		{
			System.out.println("ex");
			e.printStackTrace();
		}
	}
}

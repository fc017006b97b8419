/*
 * A growable char array with a count of used slots, supporting append, insert at any index up to
 * the length, range removal, and copying out as arrays or strings. Every write calls
 * checkFreeLength first. Only usedLen marks valid content, and slots past it hold stale chars.
 * Insert and remove reject out-of-range positions with BadLocationException, whose message reports
 * the current valid range.
 */
package com.bea.wlxt.HexPanel;

class CharDataBuffer implements java.io.Serializable
{
    public
    CharDataBuffer()  
    {
      this(100);
    }

    public
    CharDataBuffer(int size) 
    {
      // A size of 0 still works, because growth adds at least the requested count to the capacity.
      data = new char[size];
    }

    public void
    append(char ch)  {
        checkFreeLength(1);
        data[usedLen++] = ch;
    }

    public void
    append(String str)  {
       char[] cArr = str.toCharArray();
       checkFreeLength(cArr.length);
       System.arraycopy(cArr, 0, data, usedLen, cArr.length);
       usedLen += cArr.length;
    }

    public void 
    insert(int location, char ch) throws javax.swing.text.BadLocationException {
        // A location equal to usedLen is accepted and acts as an append.
        if((location < 0) || (location > usedLen))
            throw new javax.swing.text.BadLocationException(validLocMsg(location),
                                                            location);
        else {
            checkFreeLength(1);
            // Shifting the tail up one opens a gap; the shift is skipped when inserting at the
            // end.
            if(location < usedLen)   {
                System.arraycopy(data, location, data, location + 1,
                                 (usedLen - location));
            }
            data[location] = ch;
            ++usedLen;
        }
    }
    public void 
    insert(int location, String str)  throws javax.swing.text.BadLocationException
    {
        if((location < 0) || (location > usedLen))
            throw new javax.swing.text.BadLocationException(validLocMsg(location),
                                                            location);
        else {
            char[] cArr = str.toCharArray();
            checkFreeLength(cArr.length);
            if(location < usedLen) {
                // Inserting "ab" at 1 into "xyz" moves "yz" to indices 3–4, then fills 1–2, giving
                // "xabyz".
                System.arraycopy(data, location, data, location + cArr.length,
                                 (usedLen - location));
            }
            System.arraycopy(cArr, 0, data, location, cArr.length); 
            usedLen += cArr.length;
        }
    }

    public void 
    remove(int location, int length) throws javax.swing.text.BadLocationException
    {
        // endIdx is the inclusive last index: location 2 with length 3 gives 4, so usedLen must be
        // at least 5.
        int endIdx = location + length - 1;

        if((length < 1) || (location < 0) || (endIdx >= usedLen) )
            throw new javax.swing.text.BadLocationException(validLocMsg(location, endIdx),
                                                            location);
        else {
            // chars after the removed range move down to location
            int count = usedLen - endIdx - 1;
            // For "abcdef", removing at 2 with length 3 gives count 6 − 4 − 1 = 1, so "f" moves to
            // index 2, leaving "abf".
            if(count > 0) {
                System.arraycopy(data, endIdx + 1, data, location, count);
			}
            usedLen -= length; 
        }
    }

    public void
    empty()
    {
      // Only the count is reset; the capacity and the old chars stay.
      usedLen = 0;
    }

    public int
    length()  {
        return usedLen;
    }

    public char[]
    getChars()  {
        return getChars(0, usedLen);
    }

    public char[]
    getChars(int start)  {
        return getChars(start, usedLen);
    }

    public char[]
    getChars(int start, int end)  {
        // end is exclusive, and start == end yields an empty array.
        int len = end - start;
        char[] charArr = new char[len];
        System.arraycopy(data, start, charArr, 0, len); 

        return charArr;
    }

    public String
    toString()  {
        return toString(0, usedLen);
    }

    public String
    toString(int start)  {
        return toString(start, usedLen);
    }
    
    public String
    toString(int start, int end)  {
      // end is exclusive, as in getChars.
      return new String(data, start, end - start);
    }

    private String
    validLocMsg(int loc)  {
        return validLocMsg(loc, loc);
    }


    private String
    validLocMsg(int l1, int l2)  {
        StringBuffer buf = new StringBuffer("Invalid location [");
        if(l1 == l2)
          buf.append(l1 + "");
        else
          buf.append(l1 +"-" + l2);
        buf.append("] valid range is [0-" + usedLen + "]");
        
        return buf.toString();
    }
    private void
    checkFreeLength(int cap)  {
      int maxCapacity = data.length;
      if((maxCapacity - usedLen) < cap) {
          // With capacity 100, 95 used and a 20-char insert, free space 5 < 20, so the new
          // capacity is max(200, 120) = 200. The max covers inserts larger than a doubling.
          int newCap = Math.max(maxCapacity * 2, maxCapacity + cap); 
          char[] newArr = new char[newCap];
          // Only the used part is copied into the new array.
          if(usedLen > 0)
              System.arraycopy(data, 0, newArr, 0, usedLen);
          data = newArr;
      }
    }


    private int    usedLen   = 0;
    private char[] data      = null;
}

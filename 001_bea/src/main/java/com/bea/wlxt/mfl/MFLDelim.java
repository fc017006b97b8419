/*
 * Matches a delimiter step by step against bytes passed to successive matched() calls, and keeps
 * its progress in pos between calls. A delimiter can be split by parseDelimiters into several
 * alternatives. When there is more than one, matched() narrows a candidate list byte by byte and
 * records which alternative completed, and getDelim() and getDelimLength() then report that
 * alternative. A miss disables the delimiter when disableOnMiss is set, and it stays disabled
 * until reset(), which also clears any partial progress.
 */
package com.bea.wlxt.mfl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Used to store and manipulate MFL delimiters
 */
public class MFLDelim
{
  /**
   * Constructor.
   */
  public MFLDelim(String clrTxtDelim, String delim, boolean shared,
    boolean disableOnMiss)
  {
    this.shared = shared;
    this.disableOnMiss = disableOnMiss;
    if (null != delim)
    {
      // String delimiters are turned into bytes with the platform default charset.
      // parseDelimiters(byte[]) then splits them on spaces, so "ab cd" yields the two alternatives
      // "ab" and "cd".
      this.delim = delim.getBytes();
    }
    this.clrTxtDelim = clrTxtDelim;
    // delims is null when delim is null or empty; matched() then returns false.
    this.delims = parseDelimiters(this.delim);
  }

  /**
   * Constructor.
   */
  public MFLDelim(String clrTxtDelim, byte[] delim, boolean shared,
    boolean disableOnMiss)
  {
    this.disableOnMiss = disableOnMiss;
    this.shared = shared;
    this.delim = delim;
    this.clrTxtDelim = clrTxtDelim;
    // This overload also splits on spaces, through parseDelimiters(byte[]).
    this.delims = parseDelimiters(this.delim);
  }

  /**
   * Constructor.
   */
  public MFLDelim(String clrTxtDelim, String delim, String delimChars,
    boolean shared, boolean disableOnMiss)
  {
    this.shared = shared;
    this.disableOnMiss = disableOnMiss;
    if (null != delim)
    {
      this.delim = delim.getBytes();
    }
    // delimChars lists the separator characters; a null or empty value keeps the whole delimiter
    // as one alternative.
    this.delims = parseDelimiters(this.delim, delimChars);
    this.clrTxtDelim = clrTxtDelim;
  }

  /**
   * Constructor.
   */
  public MFLDelim(String clrTxtDelim, byte[] delim, byte[] delimChars,
    boolean shared, boolean disableOnMiss)
  {
    this.disableOnMiss = disableOnMiss;
    this.shared = shared;
    this.delim = delim;
    // delimChars is decoded with the default charset to form the separator list, so it must not be
    // null here.
    this.delims = parseDelimiters(this.delim, new String(delimChars));
    this.clrTxtDelim = clrTxtDelim;
  }

  public String getClrTxtDelim()
  {
    return this.clrTxtDelim;
  }

  /**
   * Check to see if this delim has been matched.
   */
  public boolean matched(byte[] input)
  {
    // A null delimiter, or an empty one (which leaves delims null), never matches.
    if (disabled || (null == this.delim) || (null == this.delims))
    {
      return false;
    }

    boolean retVal = false;
    // Multi-alternative path. Example with alternatives "ab" and "cd": input 'a' at pos 0 drops
    // "cd" and leaves pos at 1; the next call with 'b' completes "ab", sets pos back to 0 and
    // returns true with lastMatchedDelim set to "ab".
    if (this.delims.size() > 1)
    {
      // pos 0 marks the start of a fresh attempt, and only then is the candidate list rebuilt from
      // every alternative.
      if (0 == this.pos)
      {
        this.matchedDelims = new ArrayList(this.delims);
        this.lastMatchedDelim = null;
      }
      if (this.matchedDelims.size() > 0)
      {
        for (int index = 0; index < input.length; index++)
        {
          Iterator iter = this.matchedDelims.iterator();
          while (iter.hasNext())
          {
            byte[] dl = (byte[])iter.next();
            if (this.pos < dl.length)
            {
              if (input[index] != dl[this.pos])
              {
                iter.remove();
              }
              else if (this.pos + 1 >= dl.length)
              {
                this.pos = 0;
                this.matchedDelims = null;
                this.lastMatchedDelim = dl;
                return true;
              }
            }
          }
          // pos is shared by all candidates, so it advances once per input byte, not once per
          // candidate.
          if (this.matchedDelims.size() > 0)
          {
            this.pos++;
          }
          else
          {
            // No candidate is left, so the attempt fails; the delimiter disables itself only if
            // disableOnMiss is set.
            this.pos = 0;
            this.disabled = this.disableOnMiss;
            this.matchedDelims = null;
            return false;
          }
        }
      }
      else
      {
        this.matchedDelims = null;
      }
      return false;
    }

    if ((disabled) || (null == this.delim))
    {
      return retVal;
    }
    // Single-alternative path: input that would run past the end of the delimiter counts as a
    // miss. After a full match pos stays at the delimiter length, so any further non-empty input
    // lands here until reset().
    if (this.pos + input.length > this.delim.length)
    {
      this.pos = 0;
      this.disabled = disableOnMiss;
    }
    else
    {
      // Bytes are compared starting at the current pos. For example, a delimiter "\r\n" fed '\r'
      // and then '\n' moves pos from 0 to 1 to 2, and the second call returns true.
      for (int index = 0; index < input.length; index++)
      {
        // pos already advances with each matched byte
        if (input[index] == this.delim[this.pos])
        {
          this.pos++;
        }
        else
        {
          // The mismatching byte is not tried again as the start of a new match.
          this.pos = 0;
          this.disabled = disableOnMiss;
          break;
        }
      }
    }
    // This is true only once every delimiter byte has matched, counted across calls.
    return (this.pos >= this.delim.length);
  }

  public boolean equals(String delim)
  {
    // Compares against the raw delimiter bytes, not against the individual alternatives.
    return this.equals(delim.getBytes());
  }

  public boolean equals(MFLDelim that)
  {
    // Multi-alternative delimiters are compared by their alternative lists, in order; otherwise
    // the raw bytes are compared.
    if (this.delims.size() > 1)
    {
      return this.equals(that.getDelims());
    }
    else
    {
      return this.equals(that.getDelim());
    }
  }

  public boolean equals(byte[] dlm)
  {
    if (dlm.length != this.delim.length)
    {
      return false;
    }
    for (int index = 0; index < dlm.length; index++)
    {
      if (dlm[index] != this.delim[index])
      {
        return false;
      }
    }
    return true;
  }

  public boolean equals(ArrayList list)
  {
    if (list.size() != this.delims.size())
    {
      return false;
    }
    for (int i=0; i<list.size(); i++)
    {
      if (!Arrays.equals((byte[])list.get(i), (byte[])this.delims.get(i)))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Used to check if this MFLDelim is disabled.
   */
  public boolean isDisabled()
  {
    return this.disabled;
  }
  
  public boolean isSharedDelim()
  {
    return this.shared;
  }

  /**
   * Return the bits that make up the delimiter.
   */
  public byte[] getDelim()
  {
    // For a multi-alternative delimiter this reports the alternative that last completed, or the
    // first alternative before any match.
    if ((null != this.delims) && (this.delims.size() > 1))
    {
      if (null != this.lastMatchedDelim)
      {
        return this.lastMatchedDelim;
      }
      else
      {
        return (byte[])this.delims.get(0);
      }
    }
    else
    {
      return this.delim;
    }
  }

  public ArrayList getDelims()
  {
    return this.delims;
  }

  /**
   * Return the delimiter length.
   */
  public int getDelimLength()
  {
    // Follows getDelim(): the length of the last matched alternative, of the first alternative, or
    // of the raw delimiter.
    if ((null != this.delims) && (this.delims.size() > 1))
    {
      if (null != this.lastMatchedDelim)
      {
        return this.lastMatchedDelim.length;
      }
      else
      {
        return ((byte[])this.delims.get(0)).length;
      }
    }
    else
    {
      return this.delim.length;
    }
  }

  /**
   * Reset the delimiter so that it can be checked again.
   */
  public void reset()
  {
    this.pos = 0;
    // This also re-enables a delimiter that was disabled by disableOnMiss.
    this.disabled = false;
    this.matchedDelims = null;
    this.lastMatchedDelim = null;
  }

  public static ArrayList parseDelimiters(byte[] origDelim, String delimChars)
  {
    if (null == origDelim)
    {
      return null;
    }
    String dlm = new String(origDelim);
    if (dlm.length() == 0)
    {
      return null;
    }
    // StringTokenizer treats each character of delimChars as a separator and drops empty tokens.
    // So "a  b" gives two alternatives, and a delimiter made only of separators gives an empty
    // list, which matched() handles as the single-alternative case.
    if ((null == delimChars) || delimChars.equalsIgnoreCase(""))
    {
      ArrayList tmp = new ArrayList(1);
      tmp.add(origDelim);
      return tmp;
    }
    // Split the delimiter into its alternatives.
    StringTokenizer st = new StringTokenizer(dlm, delimChars);
    ArrayList result = new ArrayList(st.countTokens());

    while (st.hasMoreElements())
    {
      String next = (String)st.nextElement();
      // Tokens are turned back into bytes with the default charset.
      result.add(next.getBytes());
    }
    return result;
  }

  public static ArrayList parseDelimiters(byte[] origDelim)
  {
    // A single space is the default separator.
    return parseDelimiters(origDelim, " ");
  }

  private boolean disableOnMiss = false;
  private boolean disabled = false;
  /**
   * The number of delimiter bytes matched so far in the current attempt; both matching paths use
   * it.
   */
  private int pos = 0;
  private boolean shared = false;
  private byte[] delim = null;
  private String clrTxtDelim = null;
  private ArrayList delims = null;
  /**
   * The alternatives still consistent with the bytes seen in the current attempt; null between
   * attempts.
   */
  private ArrayList matchedDelims = null;
  private byte[] lastMatchedDelim = null;
}

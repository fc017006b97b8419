package com.bea.wlxt.mfl;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Used to store and manipulate sets of MFL delimiters.  If a there are
 * more than one delimiter that could be valid at a point in a header then
 * these can be grouped together in a set.
 */
public class MFLDelimSet
{
  /**
   * Add a delimiter to the delimiter set.
   */
  public void add(MFLDelim delim)
  {
    this.delimList.add(delim);
  }

  /**
   * Add a delimiter to the delimiter set.
   */
  public void add(String clrTxtDelim, String delim, boolean shared,
    boolean disableOnMiss)
  {
    this.add(new MFLDelim(clrTxtDelim, delim, shared, disableOnMiss));
  }

  /**
   * Add a delimiter to the delimiter set.
   */
  public void add(String clrTxtDelim, byte[] delim, boolean shared,
    boolean disableOnMiss)
  {
    this.add(new MFLDelim(clrTxtDelim, delim, shared, disableOnMiss));
  }

  /**
   * Add a delimiter to the delimiter set.
   */
  public void add(String clrTxtDelim, String delim, String delimChars,
    boolean shared, boolean disableOnMiss)
  {
    this.add(new MFLDelim(clrTxtDelim, delim, delimChars, shared, disableOnMiss));
  }

  /**
   * Add a delimiter to the delimiter set.
   */
  public void add(String clrTxtDelim, byte[] delim, byte[] delimChars,
    boolean shared, boolean disableOnMiss)
  {
    this.add(new MFLDelim(clrTxtDelim, delim, delimChars, shared, disableOnMiss));
  }

  /**
   * Check to see if a delimiter in this set has been matched and store it.
   * Return true if it has, else return false.
   */
  public boolean matched(byte[] input)
  {
    if (null != this.delimMatched)
    {
      return true;
    }
    if (this.disabled)
    {
      return false;
    }

    int numDisabled = 0;
    Iterator iter = this.delimList.iterator();
    // Members are fed the same input in list order. The first match wins, and members after it do
    // not see this input.
    while (iter.hasNext())
    {
      MFLDelim delim = (MFLDelim)iter.next();
      if (delim.matched(input))
      {
        this.delimMatched = delim;
        return true;
      }
      if (delim.isDisabled())
      {
        numDisabled++;
      }
    }
    // If all of the delimiters in this set have been disabled,
    // disable the whole set.
    if (numDisabled == this.delimList.size())
    {
      this.disabled = true;
    }
    return false;
  }

  /**
   * Used to check if this delimiter set is disabled.
   */
  public boolean isDisabled()
  {
    return this.disabled;
  }

  /**
   * Get the delimiter that was matched.
   */
  public MFLDelim getMatchingDelim()
  {
    return this.delimMatched;
  }

  /**
   * Empty the contents of this delimiter set.
   */
  public void empty()
  {
    while (!this.delimList.isEmpty())
    {
      this.delimList.remove(0);
    }
  }

  /**
   * Reset the contents of this delim set so that all delimiters in the
   * set can be reevaluated.
   */
  public void reset()
  {
    this.delimMatched = null;
    this.disabled = false;
    Iterator iter = this.delimList.iterator();
    while (iter.hasNext())
    {
      ((MFLDelim)iter.next()).reset();
    }
  }

  /**
   * Check if this delim set is empty.
   */
  public boolean isEmpty()
  {
    return this.delimList.isEmpty();
  }

  private boolean disabled = false;
  /**
   * Non-null only between a successful match and reset().
   */
  private MFLDelim delimMatched = null;
  private ArrayList delimList = new ArrayList();
}

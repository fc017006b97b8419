package com.bea.wlxt.FormatBuilder;

/**
 * Version number for the <code>FormatBuilder.java</code> program
 *
 * @see         com.bea.wlxt.FormatBuilder.FormatBuilder
 */
public class VersionNumber
{
  /**
   * Returned by getVersionNumber.
   */
  private static String 
    VersionNumberText = "Format Builder 1.1.0.0";

  /**
   * Get the current version number
   *
   * @return      The version of the program
   */
  public static String getVersionNumber() { return VersionNumberText; };

  private static String 
    ReleaseDateText = "March 2008";

  /**
   * Get the current release date
   *
   * @return      The version release date of the program
   */
  public static String getReleaseDate() { return ReleaseDateText; };

  public static void main (String args []) 
  {
    // Uses print, not println, so no line break follows the version and release text.
    System.out.print (getVersionNumber() + " Released " + getReleaseDate ());
  }

} // VersionNumber

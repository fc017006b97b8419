/*
 * An unchecked exception that carries a message, with fixed license-error texts kept as constants
 * for use as that message.
 */
package com.bea.wlxt;

public class LicenseException extends java.lang.RuntimeException {

    public LicenseException(String msg)
    {
	super(msg);
    }
    public final static String InvalidLicense =
	                          "$$$$$$$$$Invalid License $$$$$$$$$$$$$$\n";
    /**
     * UNCHECKED begins with the same first line as InvalidLicense, then adds a tab-indented detail
     * line with no trailing newline.
     */
    public final static String UNCHECKED =
	                          "$$$$$$$$$Invalid License $$$$$$$$$$$$$$\n" +
				  "\t\t $$$$$$$$$$$$$$$$$" +
				  "License was Not Checked On Startup" +
				  "$$$$$$$$$$$$$"; 

    /**
     * Built like UNCHECKED, sharing its first line but with a different detail text.
     */
    public final static String INVALID_WLI_DEVELOPER_LICENSE =
	                          "$$$$$$$$$Invalid License $$$$$$$$$$$$$$\n" +
				  "\t\t $$$$$$$$$$$$$$$$$" +
				  "WLI Developer's License Does not match " +
				  "with underneath WLS License" +
				  "$$$$$$$$$$$$$"; 
}

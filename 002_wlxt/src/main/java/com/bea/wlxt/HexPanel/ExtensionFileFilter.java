/*
 * A file chooser filter that shows every directory and any file whose text after the last dot
 * equals the stored extension, ignoring case.
 */
package com.bea.wlxt.HexPanel;

import java.io.File;

public class ExtensionFileFilter extends javax.swing.filechooser.FileFilter
                                 implements java.io.Serializable {
    /**
     * Private, so other classes must supply an extension and a description.
     */
    private ExtensionFileFilter()  {
        super();
    }

    public ExtensionFileFilter(String ext, String desc)  {
        // The extension is lower-cased once and must be given without the dot, since accept
        // compares only the text after the last dot.
        fileExtension = ext.toLowerCase();
        description   = desc;
    }
    
    // Accept all directories and any files that have file extension we like
    public boolean
    accept(File f)  {
        if (f.isDirectory()) {
            return true;
        }	 

        String fileName = f.getName();
        String extn     = "";
        int    lastDot  = fileName.lastIndexOf('.');
        boolean result = false;
        
        // lastDot > 0 rejects names such as ".profile", and the upper bound rejects a trailing
        // dot; "Data.BIN" yields "bin".
        if((lastDot > 0) && (lastDot < fileName.length() - 1)) {
            extn = fileName.substring(lastDot + 1).toLowerCase();
            result = extn.equals(fileExtension);
        }
        return result;
    }
    
    
    // The description of this filter
    public String
    getDescription()  {
        return description;
    }
    
    // **************************************************************************
    // ivars
    // **************************************************************************
    private String    fileExtension    = null;
    private String    description      = null;
}

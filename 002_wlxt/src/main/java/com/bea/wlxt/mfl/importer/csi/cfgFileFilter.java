package com.bea.wlxt.mfl.importer.csi;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class cfgFileFilter extends FileFilter 
{

    @Override
    public boolean accept(File f) 
	{
	    // Directories are accepted so the chooser can navigate into them.
	    if (f.isDirectory()) 
		{
	        return true;
	    }

	    String extension = null;
	    String s = f.getName();
	    int i = s.lastIndexOf('.');
	    boolean rv = false;
	
	    // The dot must be neither first nor last, and the test ignores case.
	    if (i > 0 &&  i < (s.length() - 1)) 
		{
	        extension = s.substring(i+1).toLowerCase();
	        
	        if (extension.equals("cfg"))
	        	rv = true;	        	
	    }
	    
	    return rv;
	}

	//The description of this filter
	@Override
	public String getDescription() 
	{
	    return "Hardware Profiles (*.cfg)";
	}
}

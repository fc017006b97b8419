/*
 * Accepts what the cpy extension filter accepts, plus what a second filter for copy accepts, so
 * one chooser entry covers both extensions.
 */
package com.bea.wlxt.mfl.importer.ccbi;

import java.io.File;

import com.bea.wlxt.FormatBuilder.ExtensionFileFilter;

/**
 * Shows directories and COBOL copybooks (*.cpy, *.copy).
 */
class cpyFileFilter extends ExtensionFileFilter 
{
    /**
     * Only its accept test is used, so it has no description.
     */
    private ExtensionFileFilter copyFilter = new ExtensionFileFilter("copy", null);

    cpyFileFilter()
    {
        super("cpy", "COBOL Copybooks (*.cpy, *.copy)");
    }

    public boolean accept(File f)
    {
        return super.accept(f) || copyFilter.accept(f);
    }
}

package com.bea.wlxt.mfl.importer.csi;

import com.bea.wlxt.FormatBuilder.ExtensionFileFilter;

/**
 * Shows directories and hardware profiles (*.cfg).
 */
class cfgFileFilter extends ExtensionFileFilter 
{
    cfgFileFilter()
    {
        super("cfg", "Hardware Profiles (*.cfg)");
    }
}

/*
 * Loads pluggable MFL importers named in a Properties set and runs the one the user picks by
 * display name. loadImporters takes each property whose key has the importer prefix, treats its
 * value as a class name, and instantiates that class by reflection. It then initialises the
 * importer with the same properties and the builder's frame. getImporterNames and importMFL read
 * the resulting name-to-importer map.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLRoot;
import com.bea.wlxt.mfl.importer.AbstractMFLImporter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class ImporterManager {

  /**
   * Maps display name to importer; a later importer with the same display name replaces the
   * earlier one.
   */
  private HashMap importers;
  public static final String IMPORTER_PROPERTY_PREFIX = "wlxt.mfl.importer.";

  private FormatBuilder formatBuilder;

  public ImporterManager(FormatBuilder formatBuilder) {
    importers = new HashMap();
    this.formatBuilder = formatBuilder;
  }

  public static void main (String[] args) {

  }

  /**
   * Clears first, so importers missing from the new properties are dropped; a class that fails to
   * load is skipped and the rest still load.
   */
  public void loadImporters(Properties props) {
    importers.clear();
    String[] importerList = getImporterList(props);
    for(int i=0; i<importerList.length; i++) {
      AbstractMFLImporter importer = loadImporter(importerList[i], props);
      if(importer != null) {
        importers.put(importer.getDisplayName(), importer);
      }
    }
  }

  private AbstractMFLImporter loadImporter(String importer, Properties props) {
    AbstractMFLImporter importerClass = null;
    if(importer != null) {
      try {
        Class _importer = Class.forName(importer);
        importerClass = (AbstractMFLImporter)_importer.newInstance();
      }
      catch (Exception e) {
        System.out.println("ERROR: Unable to load importer class " +
                           importer);
        e.printStackTrace(System.out);
        return null;
      }
      importerClass.init(props, formatBuilder.getJFrame());
    }
    return importerClass;
  }

  private String[] getImporterList(Properties props) {
    ArrayList list = new ArrayList();
    Enumeration propNames = props.propertyNames();
    while(propNames.hasMoreElements()) {
      String key = (String)propNames.nextElement();
      if(key.startsWith(IMPORTER_PROPERTY_PREFIX)) {
        list.add(key);
      }
    }
    String[] returnVals = new String[list.size()];
    for(int i=0; i<list.size(); i++) {
      // The key only marks the entry and the value is the class name, e.g.
      // wlxt.mfl.importer.x=some.pkg.Importer yields some.pkg.Importer.
      returnVals[i] = props.getProperty((String)list.get(i));
    }
    return returnVals;
  }

  /**
   * The order follows the HashMap key set, so no particular order is guaranteed.
   */
  public String[] getImporterNames() {
    Set set = importers.keySet();
    String[] retVal = new String[set.size()];
    Iterator iter = set.iterator();
    int i=0;
    while(iter.hasNext()) {
      retVal[i] = (String)iter.next();
      i++;
    }
    return retVal;
  }

  /**
   * Returns null when no importer has that display name.
   */
  public MFLRoot importMFL(String importerName) {
    AbstractMFLImporter importer = (AbstractMFLImporter)importers.get(importerName);
    if(importer != null) {
      return importer.importMFL();
    }
    else {
      return null;
    }
  }
  

}

package com.bea.wlxt.mfl.importer.fml;

import weblogic.wtc.jatmi.FldTbl;

/**
 * A field table as a user would jar it for the FML importer.
 */
public class SampleFldTbl implements FldTbl {
  public String[] getFldNames() {
    return new String[] { "NAME", "AMOUNT", "ID" };
  }
}

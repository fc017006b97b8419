/*
 * Stand-in for the FML field table interface of an outside connector library
 * (weblogic.wtc.jatmi.FldTbl), which no public registry serves. It holds only the member the FML
 * importer calls: a field table class implements it and lists its field names.
 */
package weblogic.wtc.jatmi;

public interface FldTbl {

  /**
   * The names of all fields in this field table.
   */
  public String[] getFldNames();
}

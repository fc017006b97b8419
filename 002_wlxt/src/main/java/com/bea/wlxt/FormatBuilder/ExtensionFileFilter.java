package com.bea.wlxt.FormatBuilder;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This class implements methods to get a filter element, get its description, and to accept just chosen option.
 */
public class ExtensionFileFilter extends FileFilter {
  private String fileExtension;
  private String description;

  /**
   * Hidden so that every filter has an extension and a description.
   */
  @SuppressWarnings("unused")
  private ExtensionFileFilter() {}

  /**
   * The constructor receives the file extension and a description of the file.
   * 
   * @param iExtension
   *          this value is used to set the fileExtension attribute in lower characters
   * @param iDescription
   *          this value is used to set the description attribute
   */
  public ExtensionFileFilter(String iExtension, String iDescription) {
    fileExtension = iExtension.toLowerCase();
    description = iDescription;
  }

  /**
   * This methods implements the way to file filter works! It tells if a file is accepted as VALID.
   * 
   * @param iFile
   *          file to be tested for validation
   * 
   * @return true, if file is valid. False, if file is not valid
   */
  public boolean accept(File iFile) {
    // Directories are always accepted so the chooser can navigate into them.
    if (iFile.isDirectory()) {
      return true;
    }
    String filename = iFile.getName(), extension = null;
    boolean valid = false;
    int index = filename.lastIndexOf('.');
    // Needs a dot that is neither first nor last, and case is ignored: "a.MFL" matches "mfl", but
    // ".mfl" and "a." do not.
    if (index > 0 && index < filename.length() - 1) {
      extension = filename.substring(index + 1).toLowerCase();
      if (extension.equals(fileExtension)) {
        valid = true;
      }
    }
    return valid;
  }

  /**
   * @return description of the file
   */
  public String getDescription() {
    return description;
  }
}

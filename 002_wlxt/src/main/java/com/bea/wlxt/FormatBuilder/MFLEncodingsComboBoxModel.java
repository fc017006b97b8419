/*
 * Combo box model listing character encodings as sorted "name - description" strings read from a
 * bundled properties resource, with static lookups between names, descriptions and display
 * strings. Construction loads the resource and fills nameDescriptionHash from trimmed keys and
 * values. It then builds the display array and the reverse map, and sorts the array. Both maps are
 * static and are replaced by every construction, so the static lookups need a model to have been
 * built first and reflect the most recent one.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.EncodingMap;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class MFLEncodingsComboBoxModel extends AbstractListModel
                                       implements ComboBoxModel {

  public String[] encodingDescriptions;

  /**
   * Reverse of nameDescriptionHash; if two names share a description, only one of them survives
   * here.
   */
  public static HashMap descriptionNameHash = null;
  public static HashMap nameDescriptionHash = null;

  public String selection = "";
  private Properties properties = null;

  public static final String ENCODING_PROP_FILE =
    "com/bea/wlxt/text_files/Encodings.properties";

  public MFLEncodingsComboBoxModel() {
    super();
    init();
  }

  private void init() {
    properties = new Properties();

    // Load the encoding properties
    try {
      ClassLoader cl = this.getClass().getClassLoader();
      InputStream is = cl.getResourceAsStream(ENCODING_PROP_FILE);
      properties.load(is);
      is.close();
    }
    catch (Exception ex) {
      // A missing or unreadable resource is only printed, and the model then holds whatever
      // entries were loaded, possibly none.
      ex.printStackTrace();
    }

    Enumeration propNames = properties.propertyNames();

    int count = 0;
    nameDescriptionHash = new HashMap(143);

    while(propNames.hasMoreElements()) {
      String key = (String) propNames.nextElement();
      String value = properties.getProperty(key);
      key = key.trim();
      value = value.trim();
      nameDescriptionHash.put(key, value);
      count++;
    }

    encodingDescriptions = new String[count];
    descriptionNameHash = new HashMap(143);
    count = 0;

    Iterator iter = nameDescriptionHash.keySet().iterator();

    while(iter.hasNext()) {
      String key = (String) iter.next();
      String value = (String) nameDescriptionHash.get(key);
      // Pairs name and description, e.g. name ABC with description Some text gives "ABC - Some
      // text".
      encodingDescriptions[count] = createDisplayDescription(key, value);
      descriptionNameHash.put(value, key);
      count++;
    }

    sort(encodingDescriptions);
  }

  public Object getElementAt(int index) {
    return encodingDescriptions[index];
  }

  public int getSize() {
    return encodingDescriptions.length;
  }

  public String[] getAllValues() {
    return encodingDescriptions;
  }

  public void setSelectedItem(Object selection) {
    this.selection = (String) selection;
  }

  public Object getSelectedItem() {
    return selection;
  }

  /**
   * Takes the first whitespace-separated token, so "ABC - Some text" yields ABC; null or empty
   * input gives null.
   */
  public static String getEncodingNameFromDisplay(String display) {
    if(display != null && !display.equals("")) {
      StringTokenizer st = new StringTokenizer(display);
      return st.nextToken();
    }
    return null;
  }

  public String getDisplayDescriptionFromEncodingName(String encName) {
    return createDisplayDescription(encName,
                                    getEncodingDescriptionFromName(encName));
  }

  public String createDisplayDescription(String name, String desc) {
    return name + " - " + desc;
  }

  /**
   * Reads the charset an InputStreamReader picks when none is given, i.e. the platform default,
   * and maps it to its IANA name through EncodingMap.
   */
  public static String getLocalEncodingName() {
    ByteArrayInputStream bis = new ByteArrayInputStream(new byte[97]);
    InputStreamReader ir = new InputStreamReader(bis);
    String def_encoding = EncodingMap.getIanaEncoding(ir.getEncoding());
    return def_encoding;
  }

  public static String getLocalEncodingDescription() {
    String ianaName = getLocalEncodingName();
    return (String) nameDescriptionHash.get(ianaName);
  }

  public static String getEncodingNameFromDescription(String description) {
    return (String) descriptionNameHash.get(description);
  }

  public static String getEncodingDescriptionFromName(String encName) {
    return (String) nameDescriptionHash.get(encName);
  }

  /**
   * Bubble sort by String.compareTo: each pass moves the largest remaining entry to the end, so
   * ordering is by character value, with upper case before lower case.
   */
  private void sort(String[] array) {
    for(int top=array.length; --top >= 0;) {
      for(int i=0; i < top; i++) {
        if(array[i].compareTo(array[i+1]) > 0 ) { // out of order
          String temp = array[i];
          array[i] = array[i+1];
          array[i+1] = temp;
        }
      }
    }
  }

}

/*
 * Works out where the help pages live and opens a help topic in an external browser. The
 * constructor takes the location from a system property, then from the passed properties, then
 * from a fallback URL, and makes it end in "/". It also loads a resource bundle that maps topic
 * keys to page names and can replace the fallback URL and the default page. displayHelp builds the
 * page URL and checks that it opens. If it doesn't, it uses the same page under the fallback URL
 * and starts a browser process.
 */
package com.bea.wlxt.FormatBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public class FormatBuilderHelp
{
    public  ResourceBundle helpBundle;
    /**
     * Set from the system property before the constructor body runs, so it is null when the
     * property is unset.
     */
    private String helpLocation =
      System.getProperty(helpLocationProperty);
    public  static final String helpLocationProperty           = "wlxt.default.document.dev.name";
    public  static final String helpResourceFileName           = "com/bea/wlxt/text_files/FormatBuilderHelp";
    /**
     * Static, and overwritten by each constructor that finds the bundle keys, so all instances
     * share the last loaded value.
     */
    private static       String defaultHelpUrl = "http://download.oracle.com/docs/cd/E13160_01/wli/docs10gr3/fbhelp/";
    private static       String defaultHelpPage = "index.html";
    private static String fileSep = System.getProperty("file.separator");
    public  static final String helpPrefix                     = "wlxt.1_00.document.dev.10.";

    public FormatBuilderHelp(Properties p) {
       this(p, Locale.getDefault());
    }

    public FormatBuilderHelp(Properties calledProperties, Locale theLocale)
    {
        if (helpLocation == null) {
           helpLocation = calledProperties.getProperty(helpLocationProperty, defaultHelpUrl);
        } else {
           // The system property takes precedence; copy it into calledProperties
           // so other FormatBuilder instances in the same JVM use it as well.
           calledProperties.setProperty(helpLocationProperty, helpLocation);
        }
        // The location is a URL, so "/" separates on every platform. Example: "file:E:\\work\\help"
        // becomes "file:E:/work/help/".
        helpLocation = helpLocation.replace('\\', '/');
        if (!helpLocation.endsWith("/"))  helpLocation += "/";
        // Set up the help resources
        try {
           this.helpBundle = ResourceBundle.getBundle(helpResourceFileName,theLocale);
           // If getBundle succeeds but a key is missing, helpBundle stays set while the fallbacks
           // keep their earlier values.
           defaultHelpUrl = helpBundle.getString("wlxt.1_00.document.edoc.location");
           defaultHelpPage = helpBundle.getString(helpPrefix + "default");
        } catch(MissingResourceException mre) {
          System.out.println(mre);
        }
        if (helpLocation == null) {
            this.helpLocation     = defaultHelpUrl;
        } else {
            this.helpLocation     = helpLocation;
        }
    }

    public void displayHelp(String hm) {
      URL testUrl = null;
      String helpPage;

      try {
        if (null == this.helpBundle) {
           // With no bundle, the base location itself is opened.
           helpPage = this.helpLocation;
        } else {
           helpPage = this.helpLocation + helpBundle.getString(helpPrefix + hm);
        }
      } catch (java.util.MissingResourceException mre) {
        helpPage = this.helpLocation + defaultHelpPage;
      }
      try {
        // Opening and closing a stream tests whether the page can be reached; any Throwable,
        // including a malformed URL, leads to the fallback.
        testUrl = new URL(helpPage);
        InputStream is = testUrl.openStream();
        is.close();
      } catch (Throwable t) {
        // The same page name, at the fallback location.
        helpPage = defaultHelpUrl + helpPage.substring(this.helpLocation.length());
      }
      launchBrowser(helpPage);
    }

    private void launchBrowser(String url)
    {
        String browser;
        try
        {
            // A "/" separator selects the Unix-style browser command, anything else the Windows
            // URL handler.
            if ("/".equals(fileSep)) {
              browser = "netscape ";
            } else {
              browser = "rundll32 url.dll,FileProtocolHandler ";
            }
            // exec(String) splits the command on whitespace, so a URL containing spaces becomes
            // several arguments.
            Runtime.getRuntime().exec (browser+url);
            
        }
        catch (IOException ioe)
        {
            System.out.println("Unable to start browser for on-line help");
            ioe.printStackTrace (System.out);
        }
    }

    public static void main(String[] args)
        throws Exception
    {
        String theKey;
        Properties p = new Properties();
        p.setProperty(helpLocationProperty,"file:E:\\work\\help\\");

        FormatBuilderHelp hh = new FormatBuilderHelp(p);
        Enumeration keys = hh.helpBundle.getKeys();
        while(keys.hasMoreElements()) {
          theKey = (String)keys.nextElement();
          // displayHelp takes the topic, without the prefix of its key
          if (theKey.startsWith(helpPrefix)) theKey = theKey.substring(helpPrefix.length());
          hh.displayHelp(theKey);
          // Waits five seconds between launching each topic.
          Thread.currentThread().sleep(5000);
        }
    }
}

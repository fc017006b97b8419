package com.bea.wlxt.mfl.importer.ccbi;

import com.bea.dmd.cobol.DataParser;
import com.bea.dmd.symbol.SymbolTable;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;

/**
 * Converts a COBOL copybook into an MFL file.
 * <p>
 * Can also be invoked using the command:
 * <pre>
 *   JDK> java CobolToMfl file
 * </pre>
 */
public class CobolToMfl
{
  /** Identifier string */
  private static final String ID = "@(#)$Header: /repos/wlii/importers/ccbi/CobolToMfl.java,v 1.7 2001/03/07 15:38:12 devuser Exp $";

  /** Copyright string */
  private static final String CopyRight = 
              "Copyright \u00a92008, Oracle and/or its affiliates. All rights reserved.";

  private static final int E_OKAY  = 0;
  private static final int E_WRITE = 1;
  private static final int E_READ  = 2;
  private static final int E_USAGE = 127;

  public static final int VERS = 100;
  
  private String m_name  = "_unnamed";

  private PrintWriter  m_out   = null;
  private String       m_outFname = "-";

  private Reader       m_in      = null;
  private String       m_inFname = null;

  private String       m_vers    = "1.0";

  private DataParser   m_parser = null;	// Parser
  private PrintWriter  m_dbg    = null;

  private WriteMflDecl m_mflOut = null;	// MFL writer



  /**
   * Program entry.
   * <p>
   * Reads command-line arguments, instantiates a class object,
   * and executes the application.
   *
   * @param args Command line arguments.
   */
  public static void main(String[] args) throws Exception {

    // Check usage
    if (args.length != 1) {
      new CobolToMfl().usage();
      return;
    }
    
    String filename;
    filename = args[0];
    
    CobolToMfl xwin = new CobolToMfl();
    // The two-argument defaults apply here: host option 0 gives EBCDIC, big-endian output, with
    // MFL version "1.0" and no codepage.
    byte[] x = runmfl(filename);
    // runmfl returns an empty array, not null, when the file cannot be opened or parsed, so in
    // that case nothing is printed.
    if (x != null) {
    	
	// This decodes with the platform default charset, the same one the PrintWriter in runmfl used
	// to encode, so the text round-trips.
	String result = new String(x);   
        System.out.print( result);      
    }

         
    return;
  }



  private void usage() 
  {
    System.err.println("[CobolToMfl.java, " + 
                         "$Revision: 1.7 $" + "]");
    System.err.println();
    System.err.println("usage:  java CobolToMfl " +
                       "file");
    System.err.println("");
    System.err.println(
      "Parses a COBOL copybook source file, converting it into an MFL");
    System.err.println("structure meta-definition file.");
    // This exits the JVM with status 127, so the return in main after usage() is never reached.
    System.exit(E_USAGE);
  }
  
  
    public static byte[] runmfl(String iFName) {
	 return runmfl(iFName, 0, 0, "1.0", null);
   }
    
    public static byte[] runmfl(String iFName, int hostOption, int symbolId) {
	return runmfl(iFName, hostOption, symbolId, "1.0", null);
   }
    
    /**
     * Returns the whole MFL document as bytes. Returns an empty array, never null, when opening or
     * parsing fails.
     */
    public static byte[] runmfl(String iFName, int hostOption, int symbolId, String mflVersion, String codepage) {
    
	String name;
	String revision;
	Reader in;
	String inputFilename;
	PrintWriter out;
	ByteArrayOutputStream bout = null;
	DataParser parser;
	WriteMflDecl mflOut;
	byte[] xsl = null;
	byte[]  empty = new byte[0];
	 
	name = null;
	revision = null;
	in = null;
	inputFilename = iFName;
	// generate uses this as the struct name. It reopens it as the copybook to quote declarations
	// and takes the MessageFormat name from its last path part.
	String source = iFName;		// File name or other context string
	 
	try
	{
	    in = new FileReader(inputFilename);
	}
 catch (FileNotFoundException fnf)
     {
	// Open failures go to stdout. The caller only sees the empty result.
	System.out.print( "Can't open/read '" );
	System.out.print( iFName );
	System.out.println( "' " );
	System.out.println( fnf.getMessage() );
	return empty;
      }


   bout = new ByteArrayOutputStream();
   out = new PrintWriter(bout );    
   // The parser and the MFL writer share one in-memory writer, so the returned bytes hold whatever
   // either one prints.
   parser = new DataParser(out);
   mflOut = new WriteMflDecl(  out);
   SymbolTable table;

   // Parse input; produce SymbolTable data structures
   try
   {
       parser.setSourceName(inputFilename );
       table = parser.parse(in );
   }
   catch (IOException ex)
     {
       // Read failure: reported on stdout as an open failure is, with empty output
       System.out.println( "Can't read '" + iFName + "' " + ex );
       return empty;
   } 
   catch (Exception ex)
     {
	// Any other parser exception is also reported and turned into an empty result.
	System.out.println( "Can't parse '" + iFName + "' " + ex );
	return empty;
    }
   finally
   {
       try
       {
           in.close();
       }
       catch (IOException closeEx)
       {
       }
   }
     

    // Generate output
    mflOut.generate(table, source, hostOption, symbolId, mflVersion, codepage);
    // Flush before toByteArray, or text still buffered in the writer would be missing from the
    // result.
    out.flush();
    xsl = bout.toByteArray();
    out.close();
   return xsl;
   
  }

  


}

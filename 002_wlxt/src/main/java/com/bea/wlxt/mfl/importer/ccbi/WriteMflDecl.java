/*
 * Writes a SymbolTable tree, as built from a COBOL copybook, as MFL XML to the PrintWriter set by
 * setOutput or the constructor; generate does nothing until one is set. generate decodes the
 * hostOption bits and the MFL version string into instance fields, writes the XML header, then
 * passes each top-level symbol to genADecl. genADecl recurses through groups and arrays, emitting
 * StructFormat elements for groups and FieldFormat elements for elementary items, using genType,
 * genLength, genMflId and source text that getFieldString reads back from the copybook file. Array
 * handling hands one-shot ACCESS_MODE and REPEAT values to the next FieldFormat written, which
 * prints and clears them.
 */
package com.bea.wlxt.mfl.importer.ccbi;

import com.bea.dmd.symbol.Symbol;
import com.bea.dmd.symbol.SymbolAggreg;
import com.bea.dmd.symbol.SymbolArray;
import com.bea.dmd.symbol.SymbolElem;
import com.bea.dmd.symbol.SymbolGroup;
import com.bea.dmd.symbol.SymbolNum;
import com.bea.dmd.symbol.SymbolTable;
import com.bea.dmd.symbol.SymbolUnion;
import com.bea.dmd.symbol.Test;
import com.bea.dmd.xml.WriteXmlDecl;
import com.bea.wlxt.FormatBuilder.VersionNumber;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;

/**
 * Converts a SymbolTable data structure hierarchy
 * into an MFL meta-data declaration file.
 */
public class WriteMflDecl
{
  /** Identifier string */
  private static final String ID = 
               "@(#)$Header: /repos/wlii/importers/ccbi/WriteMflDecl.java,v 1.16 2001/03/07 21:24:10 devuser Exp $";
  
  /** Copyright string */
  private static final String CopyRight = 
               "Copyright \u00a92008, Oracle and/or its affiliates. All rights reserved.";

  private static final String REV =
               "$Revision: 1.16 $";

  public static final int VERS = 100 ;

  private String HOST_CHAR_SET ;	// "String" or "EBCDIC", or "Codepage" for MFL version > 1.0
  private String HOST_ENDIAN ;	// Endianness
  /**
   * Set to "Controlling" by a version 1.00 array and reset to "" by the first FieldFormat written
   * after it.
   */
  private String ACCESS_MODE ;	// "Controlling" otherwise ""
  private String CODE_PAGE = null; // code page specified when mfl version > 1.0
  /**
   * One-shot: printed and then cleared by the next FieldFormat written.
   */
  private String REPEAT = "";	// repeat attribute of an OCCURS elementary item, MFL version > 1.0

  private int ASCII = 0x0001 ;  // host option flag: ASCII character set (EBCDIC otherwise)
  /**
   * hostOption bit that selects "Little" instead of "Big" in the endian type names built by
   * genType.
   */
  private int LITTLEENDIAN = 0x0002 ;
  /**
   * hostOption bit that selects the "Codepage" character set; honoured only above MFL version 1.0
   * and only when the ASCII bit is clear.
   */
  private int OTHER = 0x0004;

  /**
   * Overwritten by every generate call from its mflVersion string; the 2.0 here holds only until
   * then. Code tests it against 1.0, 2.01 and 2.02.
   */
  private double MFL_VERSION = 2.0 ;	// parameter version in MFL specification
  /**
   * Zero means no suffix is added to version 1.00 group and array names.
   */
  private int SYMBOL_NAME_SEED = 0 ;  // suffix for group names in MFL 1.00

  private PrintWriter m_out = null;
 private int m_nFiller = 0;


  /**
   * Command-line entry.
   */

  public static void main(String[] args) 
  {
  	// run ends the JVM with System.exit, so the return below is never reached.
  	WriteMflDecl writeMflDecl = new WriteMflDecl();
  	writeMflDecl.run(args);
  	return;
  }

  /**
   * Leaves m_out null, so generate writes nothing until setOutput is called.
   */
  public WriteMflDecl()
  {
  }

  public WriteMflDecl(PrintWriter pw)
  {
    setOutput( pw);
  }



  /**
   * Also resets the filler counter, so each new output starts from zero.
   */
  public void setOutput( PrintWriter pw)
  {
    m_out = pw;
    m_nFiller = 0;		
  }



  /**
   * Generates a MFL structure definition.
   */
    public void generate(SymbolTable theStruct, String structName,
                       int hostOption, int symbolId) throws java.lang.IllegalStateException
    {
	// Passes "1.00", which parses to 1.0, so the version 1.00 naming, repeat and type rules apply
	// and the OTHER bit is ignored.
	generate(theStruct , structName, hostOption,  symbolId , "1.00", null);  
    }



  /**
   * Generates a MFL structure definition.
   */
    public void generate(SymbolTable theStruct, String structName,
                       int hostOption, int symbolId, String mflVersion, 
			 String codepage) throws java.lang.IllegalStateException
    {

	int marker;
	
        // Extracts the number from REV: for "$Revision: 1.16 $" the text after ':' is " 1.16 $",
        // cutting at the last '$' and trimming gives "1.16"; with no colon it falls back to "1.0".
        marker = REV.indexOf( ":" );
        String version;		// Version number as string
	if ( marker < 0 )
	{	
	    // revision tag not found: use default value
	    version = "1.0";
	}
	else {
	    // get the text of revision
	    version = REV.substring( marker + ":".length());
	    marker = version.lastIndexOf( "$" );        
	    version = version.substring( 0, marker).trim();
	}

	// The revision shown in the header comes from VersionNumber.getVersionNumber().
	String dt = VersionNumber.getVersionNumber();
	
	generate(theStruct, structName, hostOption, symbolId, mflVersion, codepage, dt);
    }



  /**
   * Generates a MFL representation into the declared output stream.
   * @param theStruct The root element in a SymbolTable hierarchy
   * @param structName The name of the table
   * @param hostOption Endian and host character set option flags
   * @throws java.lang.IllegalStateException Data inconsistency
   */

    public void generate(SymbolTable theStruct, String structName,
                       int hostOption, int symbolId, String mflVersion, 
			 String codepage,
                       String coBolVersion) throws java.lang.IllegalStateException
    {
        Enumeration elems;
        String name = structName;
        String version = coBolVersion;
        String structRootId = null;
	
        // With no writer the method returns before the copybook is opened.
        if (m_out == null)
	    return;
            
	// "1.00" parses to 1.0 and so fails every "> 1.0" test below; a non-numeric string makes
	// parseDouble throw NumberFormatException and null makes it throw NullPointerException.
	MFL_VERSION = Double.parseDouble(mflVersion);

	// The ASCII bit takes precedence: hostOption 0x5 gives "String", 0x4 with version 2.0 gives
	// "Codepage", and 0x4 with version 1.00 gives "EBCDIC".
	if ( 0 != (hostOption & ASCII))
	{	
	    HOST_CHAR_SET = "String";
	}

	else if ( (MFL_VERSION > 1.0)   && 0 != (hostOption  & OTHER ) ){
	    HOST_CHAR_SET = "Codepage";
	    	// Stays on the instance and is printed on each FieldFormat whose genType result is
	    	// "Codepage".
	    	CODE_PAGE = codepage;   // for any non ASCII and non EBCDIC codepage
	}

	else
	{   
	    HOST_CHAR_SET = "EBCDIC";	   
	}


	// The endian word feeds genType, e.g. "Little" turns type 32 into "LittleEndian4".
	if	( 0 != (hostOption & LITTLEENDIAN))
	{
	    HOST_ENDIAN = "Little";
	}
  	else
	{
	    HOST_ENDIAN = "Big";
	}
	SYMBOL_NAME_SEED = symbolId;
	if ( name == null ){
		name = "_unnamed" ;
	}
	if (version == null) {
		version = "1.0";
   	}
	// Cleared so that each run starts with no pending accessMode.
	ACCESS_MODE = "";

        

	// get the ccbid file
	LineNumberReader lnr = (structName == null) ? null : getCopyBook(structName);
	// The finally block closes the copybook reader even when genADecl throws IllegalStateException
	// for an unknown type.
	try {
        
        // Generate XML Document Header
        Date now = new Date();

 	this.m_out.println( "<?xml version='1.0' encoding=\"UTF-8\"?>" );
        // The header comment carries the name, the revision string and the current time, the time
        // printed twice.
        this.m_out.println( "<!--" );
        this.m_out.print(   " ! " );
        this.m_out.println(   name );	// Generated name
        this.m_out.print(   " ! Generated:   " );
        this.m_out.println( now.toString( ));
        this.m_out.println( " !" );
        this.m_out.print(   " ! ");
        this.m_out.print(   " <revision> '" );
        this.m_out.print(   version );
        this.m_out.println( "' </revision>" );
        this.m_out.print(   " ! ");
        this.m_out.print(   " <date> '");
        this.m_out.print(   now.toString( ));
        this.m_out.println( "' </date>" );
        this.m_out.println( " !-->" );
        this.m_out.println( "<!DOCTYPE MessageFormat SYSTEM 'mfl.dtd'>" );
   // Validate input

        if (theStruct == null) 
        { 
            // Try to continue processing with empty MFL file
            this.m_out.println( " <!-- (Empty) -->" );
		// A null table still yields a well-formed header followed by an "(Empty)" marker, with no
		// MessageFormat element.
		this.m_out.flush();
            return;
        }
        
	// Process nominal cases - is a structure
	this.m_out.print(   " <MessageFormat name='" );
	// Only the base file name of the source path is used as the format name.
	this.m_out.print(   getFileName(name) );
	this.m_out.print( "'" );
	// Versions above 1.0 copy the caller's string unchanged, e.g. "2.02" prints version="2.02".
	if (MFL_VERSION > 1.0) {
		this.m_out.print( " version=" + "\"" + mflVersion + "\"" );
    	}
	this.m_out.println(  ">" );
	

        // Top-level symbols start at indent level 1 and use their own names as context.
        elems = theStruct.children();
        while (elems.hasMoreElements()) 
	{
          Symbol sym = (Symbol)elems.nextElement();
          genADecl(sym, sym.name(), 1, lnr);	// Top-level fields
	}
        
	this.m_out.println( " </MessageFormat>" );
	this.m_out.flush();
	} finally {
	    closeCopyBook(lnr);
	}
    }
    
    /**
     * Recursive writer for one symbol: context is the name genMflId starts from, and level is the
     * indent depth; the copybook reader is passed down only for getFieldString.
     */
    private void genADecl(Symbol sym, String context, int level, LineNumberReader lnr)
      throws java.lang.IllegalStateException
  {
      if (sym instanceof SymbolAggreg) 
      {
          if (sym instanceof SymbolGroup) 
	  {
              Symbol child;
              SymbolGroup agg;
              Enumeration elems;
              agg = (SymbolGroup)sym;
              // A group becomes a StructFormat whose children are written one level deeper, each
              // under its own name.
              indent( level);
	      this.m_out.print( "<StructFormat name='" );

              this.m_out.print(genMflId(sym, context));
              this.m_out.println( "'" );
            
              // Groups that are SymbolUnion instances are marked alternative='y'.
              if ( generateUnion(sym) ) {	// group is union type
		this.m_out.println(  " \talternative='y' ");
              }
	      this.m_out.println(  ">" );
	      for (elems = agg.children(); elems.hasMoreElements(); ) 
	      {
                  child = (Symbol)elems.nextElement();
                  genADecl(child, child.name(), level + 1, lnr);
              }
              indent( level);
	      this.m_out.println(  "</StructFormat>" );
          } 
	  else if (sym instanceof SymbolArray) 
	  {
              SymbolArray array;
              array = (SymbolArray)sym;
              // Above 1.0 the repeat sits on the element itself; in 1.00 an extra wrapping
              // StructFormat carries it.
              if (MFL_VERSION > 1.0) {
		  indent( level);
		  Symbol subs;
		  subs = array.subtype();
		  if (subs instanceof SymbolGroup) {
		      this.m_out.print( "<StructFormat name='" );
		      this.m_out.print(genMflId(sym, context));
		      this.m_out.print(  "'" );
		      // Variable-size arrays (occurMin differs from occurMax) name their depending field
		      // in repeatField; fixed arrays print the count, e.g. min and max 5 give repeat='5'.
		      if (array.occurMin() != array.occurMax()) {
			  this.m_out.print( " repeatField='" );
			  this.m_out.print( array.depends().name());
		      }
		      else {
			  this.m_out.print( " repeat='");
			  this.m_out.print( array.occurMin());
		      }
		      this.m_out.println(  "'>" );
		      // array of structures
		      SymbolGroup agg = (SymbolGroup) subs;
		      for (Enumeration elems = agg.children(); elems.hasMoreElements(); ) 
		      {
			  Symbol child = (Symbol)elems.nextElement();
			  genADecl(child, child.name(), level + 1, lnr);
		      }
		      indent( level);
		      this.m_out.println(  "</StructFormat>" ); 
		  }
		  else
		  {   
		      // Returning here leaves REPEAT empty, so the repeat count does not attach to a later
		      // field.
		      if (subs.type()== 163)  // if symbol rename
			  return;
		      // The element's own FieldFormat, with its type and length, carries the repeat.
		      if (array.occurMin() != array.occurMax()) {
			  // The recursive call below reaches the FieldFormat branch, which prints this string
			  // and then clears it.
			  REPEAT = " repeatField='" + array.depends().name() + "'";
		      }
		      else {
			  REPEAT = " repeat='" + array.occurMin() + "'";
		      }
		      // Same level and the array's context, so the field is written under the array's
		      // name.
		      genADecl(subs, context, level, lnr);
		  }
              } 
	      else {	// The MFL specification version is 1.00

		  // Version 1.00 always wraps the element in its own StructFormat carrying the repeat.
		  indent( level);
		  this.m_out.print( "<StructFormat name='" );
		  String lname = genMflId(sym, context);	// names a FILLER table too
		  // Seed suffix plus 30-character cap: "ACCOUNT-TABLE" with seed 7 becomes
		  // "ACCOUNT-TABLE-7"; anything longer than 30 characters keeps its first 30.
		  if ( 0 != SYMBOL_NAME_SEED)
		  {
		      lname += "-" + SYMBOL_NAME_SEED;
		      if (lname.length() > 30)
		      {
			  lname = lname.substring(0, 30);
		      }
		  }

		  this.m_out.print( lname );  // To avoid duplication
		  this.m_out.print( "'" );
		  // The first FieldFormat written inside this array prints accessMode='Controlling' and
		  // clears the flag.
		  ACCESS_MODE = "Controlling";
	
		  if (array.occurMin() != array.occurMax()) {
		      this.m_out.print( " repeatField='" );
		      this.m_out.print( array.depends().name());
		  }
		  else {
		      this.m_out.print( " repeat='");
		      this.m_out.print( array.occurMin());
		  }
		  this.m_out.println(  "'>" );

		  Symbol subtyp;
		  subtyp = array.subtype();
		  String parmPrefix;
		  // The child's context becomes e.g. "iarray-12" for serial number 12, so genMflId names
		  // it from that prefix rather than from the element's own name.
		  if (subtyp instanceof SymbolElem) 
		      parmPrefix = "iarray-";
		  else 
		      parmPrefix = "istruct-";
  
		  // array of Scalar(fieldFormat)
		  genADecl(subtyp, parmPrefix + array.serialNo(), level + 1, lnr);
		  indent(level );
		  this.m_out.println("</StructFormat>" );
	      }
          } 
	  else {
              // Aggregates other than groups and arrays are rejected.
              throw new IllegalStateException("Bad aggregate datatype: " + sym.type());
          }
      } 
      else if (sym instanceof SymbolElem) 
	{
          //  Write an MFL FieldFormat element.
          int t = sym.type();
          if (t == 163)	// Skip rename types
          { 
          	return;
          }

		boolean formatCompliant = false;

		// Above 1.0 the copybook text goes into an XML comment, string fields get
		// codepage='US-ASCII', and decimalPlaces is written.
		if (MFL_VERSION  > 1.0) formatCompliant = true;

		
          // Get MFL data type
          indent(level );
          
	String copyField = null;
	// In the shown code getFieldString never returns null; it returns declaration text plus a type
	// suffix, the suffix alone, or "not found".
	copyField = getFieldString(lnr, sym);

	if ( null != copyField && formatCompliant) {

		// commentSafe is needed because an XML comment may not contain "--".
		this.m_out.print( "<!-- COBOL declaration of " + sym.name() + ": ");
		this.m_out.println( commentSafe(copyField) + " -->");

		indent(level);
	}

          this.m_out.print( "<FieldFormat name='" );
          	this.m_out.print(genMflId(sym, context));
          this.m_out.print( "'" );
          
          // Above 1.0 an unnamed symbol yields "Filler" regardless of its type code, and is
          // printed as type='Filler'.
          String ftype = genType(sym);
          
          // check if user specified data type is a codepage, ASCII or other
          
          if (ftype.equals("Codepage") )	
          {
            this.m_out.print(  "  type='String' codepage='" + CODE_PAGE + "'");
          }

          else if (ftype.equals("String")) 
        	this.m_out.print( "  type='String'" + (formatCompliant ? " codepage='US-ASCII'" : ""));
          else
         	this.m_out.print(  "  type='" + ftype + "'");          

	  // Consumes the flag set by a version 1.00 array, so only its first field gets the attribute.
	  if (ACCESS_MODE.equals( "Controlling")) {
		this.m_out.print( " accessMode='Controlling'" );
		ACCESS_MODE = "";
   	  }
	  // Prints and clears the repeat left by a non-group array element; empty otherwise.
	  this.m_out.print( REPEAT );
	  REPEAT = "";

          // Fixed-size binary integers carry no length
          if (t != 30 && t != 31 && t != 32 && t != 33
              && (!formatCompliant || t != 34)
              && (!formatCompliant || t != 35))
          {
                // Omitted for codes 30 to 33, and above 1.0 also for 34 and 35, which genType maps
                // to fixed-width Endian2, Endian4 and Endian8 types; in 1.00 codes 34 and 35
                // become "Binary" and need a length.
                this.m_out.print(  " length='" );
                genLength(sym);
                this.m_out.print( "'");
          }

            // From 2.02 on, zoned codes 70 to 76 get a basetype; any host set other than "String",
            // including "Codepage", is written as EBCDIC.
            if (MFL_VERSION >= 2.02)
            {
              if (t == 70 || t == 71 || t == 72 || t == 73 ||
                  t == 74 || t == 75 || t == 76)
              {
                  this.m_out.print(" basetype=" + "'" );

		    if ( HOST_CHAR_SET.equals("String"))
	    		this.m_out.print( "String" );
         	    else {	// NONSTRING case
    			this.m_out.print( "EBCDIC");
    		    }
                  this.m_out.print( "'" );
              }
            }


	   if (formatCompliant )
	   {
              // Packed codes 60 and 61 and zoned codes 70 to 76 get decimalPlaces; the cast
              // assumes these symbols are SymbolNum.
              if (t == 60 || t == 61 ||
                  t == 70 || t == 71 || t == 72 || t == 73 ||
                  t == 74 || t == 75 || t == 76)
              {
                this.m_out.print(" decimalPlaces=" + "'" );
                int decplac = ((SymbolNum)sym).precision();
                this.m_out.print( decplac );
                this.m_out.print( "'" );
              }
	   }



	  // Add source="" attribute if we have it
          if ( !formatCompliant	&&	copyField != null)
          {
          	// Single quotes were already turned into double quotes by getFieldString, so the text
          	// cannot end this single-quoted attribute.
          	this.m_out.print(  "  source='" );
          	this.m_out.print( escapeXml(copyField) );
          	this.m_out.print( "'" );
          }


	  // From 2.01 on the default is printed exactly as getDefault returns it, with no quotes
	  // added.
	  if (sym.hasDefault() && MFL_VERSION >= 2.01 && !ftype.equals("Filler")) {
 		this.m_out.print(  " defaultValue=" + sym.getDefault());
	  }
          this.m_out.println(  "/>" );
          }
      else {
          // Symbols that are neither aggregates nor elementary items are rejected.
          throw new IllegalStateException("Bad datatype: " + sym.type());
      }
    }

    
    private boolean generateUnion(Symbol sym) 
    {
		if (sym instanceof SymbolUnion) 
			
    		return true;
    	else {
		return false;
	}
    }
  
   /**
    * Two spaces per level, e.g. level 3 prints six spaces.
    */
   private void indent(int level) {
     for (int i = level; i > 0; i--) {
     		this.m_out.print( "  ");
     }
   }
  
  
  
    /**
     * Maps a symbol's type code to an MFL type name. Above 1.0 unnamed symbols become "Filler"
     * before the code is looked at. Endian types combine the host endian word, e.g. "Big" with 33
     * gives "UBigEndian4"; codes 120 to 123 and 133 return the current HOST_CHAR_SET, so the host
     * option decides string versus EBCDIC versus Codepage. Unknown codes throw
     * IllegalStateException.
     */
    private String genType( Symbol sym)
	throws java.lang.IllegalStateException
  {
    String name;

    boolean newtype = false;
   if (MFL_VERSION > 1.0) newtype = true;
   if (sym.isUnnamed() && newtype) {
	name = "Filler";
	return name;
    }	

    int t = sym.type();
    switch (t) 
    {
        case 1    :	return "Binary";
        case 5    :	return "void";
        case 6    :	return "bool";
        case 10   :	return "bin_b_p";
        case 11   :	return "bin_b_s";
        case 12   :	return "bin_b_u";
        case 13   :	return "bin_s_s";
        case 14   :	return "bin_s_u";
        case 15   :	return "bin_i_s";
        case 16   :	return "bin_i_u";
        case 17   :	return "bin_l_s";
        case 18   :	return "bin_l_u";
        case 19   :	return "bin_ll_s";
        case 20   :	return "bin_ll_u";
        case 30   :	return HOST_ENDIAN + "Endian2";
        case 31   :	return "U" + HOST_ENDIAN + "Endian2";
        case 32   :	return HOST_ENDIAN + "Endian4";
        case 33   :	return "U" + HOST_ENDIAN + "Endian4";
        case 34   :	return newtype ? HOST_ENDIAN + "Endian8" : "Binary";
        case 35   :	return newtype ? "U" + HOST_ENDIAN + "Endian8" : "Binary";
        case 40   :	return "comp5_h_s";
        case 41   :	return "comp5_h_p";
        case 42   :	return "comp5_f_s";
        case 43   :	return "comp5_f_p";
        case 44   :	return "comp5_l_s";
        case 45   :	return "comp5_l_p";
        case 50   :	return "compx_h_s";
        case 51   :	return "compx_h_p";
        case 52   :	return "compx_f_s";
        case 53   :	return "compx_f_p";
        case 54   :	return "compx_l_s";
        case 55   :	return "compx_l_p";
        case 60   :	return "Packed";
        case 61   :	return "UPacked";
        case 62   :	return "dec";
        case 70   :	return "ZonedDecimal";
        case 71   :	return "UZonedDecimal";
        case 72   :	return newtype ? "ZonedDecimalLeadingSign" : "ZonedDecimal";
        case 73   :	return newtype ? "ZonedDecimalLeadingSepSign" : "ZonedDecimal";
        case 74   :	return newtype ? "ZonedDecimalTrailingSepSign" : "ZonedDecimal";
        case 75   :	return "ZonedDecimal";
        case 76   :	return "UZonedDecimal";
        case 80   :	return "enum_b";
        case 81   :	return "enum_s";
        case 82   :	return "enum_i";
        case 83   :	return "enum_l";
        case 84   :	return "enum_c";
        case 85   :	return "Binary";
        case 90   :	return "Binary";
	case 100  :	return "Binary";
    	case 101  :	return "Binary";
    	case 102  :	return "float_l";
    	case 111  :	return  "complex_s";
    	case 112  :	return  "complex_d";
    	case 113  :	return  "complex_l";
        case 120  :
        case 121  :
        case 122  :
        case 123  :	return HOST_CHAR_SET;
        case 124  :	return "alnum_w";
        case 125  :	return "alnum_w_r";
        case 130  :	return "e_zone";
        case 131  :	return "e_zone_b";
        case 132  :	return "e_float";
    	case 133  :	return HOST_CHAR_SET; 
        case 134  :	return "e_alnum_w";
    	case 140  :	return "fig_a";
    	case 141  :	return "fig_w";
    	case 142  :	return "fig_z";
    	case 143  :	return "fig_n";
    	case 150  :	return "Binary";
    	case 151  :	return "Binary";
        case 160  :	return "struct";
        case 161  :	return "union";
        case 162  :	return "class";
        case 163  :	return "rename";
    	case 170  :	return "array";
	case 171  :	return "array_v";
    	case 180  :	return "cond";
    	case 190  :	return "typedef";
    	case 191  :	return "alias";

	default   :	throw new IllegalStateException("Bad datatype: " + t);
      }
  }

  // Method to generate a byte-based length
  private void genLength(Symbol sym) 
  {
    // Both branches print length(); numeric codes read it through SymbolNum, so such a symbol must
    // be a SymbolNum or the cast throws ClassCastException. Codes in neither list throw
    // IllegalStateException.
    SymbolNum symnum;
    int t = sym.type();

    switch (t) 
    {
// Non-numeric types
      case 1   :
      case 5   :
      case 80  :
      case 81  :
      case 82  :
      case 83  :
      case 84  :
      case 85  :
      case 90  :
      case 100 :
      case 101 :
      case 102 :
      case 111 :
      case 112 :
      case 113 :
      case 120 :
      case 121 :
      case 122 :
      case 123 :
      case 124 :
      case 125 :
      case 130 :
      case 131 :
      case 132 :
      case 133 :
      case 134 :
      case 140 :
      case 141 :
      case 142 :
      case 143 :
      case 150 :
      case 151 :
      case 160 :
      case 161 :
      case 162 :
      case 163 :
      case 170 :
      case 171 :
      case 180 :
      case 190 :
      case 191 :
	this.m_out.print(  sym.length());
        break;

// Numeric types
      case 6   :
      case 10  :
      case 11  :
      case 12  :
      case 13  :
      case 14  :
      case 15  :
      case 16  :
      case 17  :
      case 18  :
      case 19  :
      case 20  :
      case 30  :
      case 31  :
      case 32  :
      case 33  :
      case 34  :
      case 35  :
      case 40  :
      case 41  :
      case 42  :
      case 43  :
      case 44  :
      case 45  :
      case 50  :
      case 51  :
      case 52  :
      case 53  :
      case 54  :
      case 55  :
      case 60  :
      case 61  :
      case 62  :
      case 70  :
      case 71  :
      case 72  :
      case 73  :
      case 74  :
      case 75  :
      case 76  :
	symnum = (SymbolNum)sym;
        this.m_out.print(symnum.length());
        break;

      default  :

	 throw new IllegalStateException("Bad datatype: " + t);
      }
    }

    /**
     * Demonstration: writes the Test table to stdout with hostOption 0 (EBCDIC, Big endian) and
     * seed 0, then exits the JVM.
     */
    private  void run(String[] args) 
    {
        PrintWriter out = new PrintWriter(System.out, true);
        setOutput(out);
        SymbolTable struct = Test.create();
        generate(struct, "Test", 0x0000, 0) ;
        System.exit(0);
    }

    /**
     * Opens the structName path as the copybook, or returns null after a message on stdout. The
     * buffer is sized to the whole file so the mark stays valid and getFieldString can reset to
     * the start from any position; Math.max keeps the size at least 1 for an empty file. Starting
     * the count at 1 makes getLineNumber one past the last line read.
     */
    private LineNumberReader getCopyBook(String structName) 
    {
        File fp;
        FileReader fv;
        LineNumberReader lnv = null;
        int fsize;

        try {
            fp = new File(structName);
            fv = new FileReader(fp);
            fsize = (int) fp.length();
            lnv = new LineNumberReader(fv, Math.max(fsize, 1));
            lnv.mark(fsize + 1);
            lnv.setLineNumber(1);
        } catch (IOException e) {
            System.out.println("Unsuccessful CopyBook read");
        }

        return lnv;
    }

    private void closeCopyBook(LineNumberReader lnr)
    {
        if (lnr == null)
            return;
        try {
            lnr.close();
        } catch (IOException e) {
        }
    }

    /**
     * '&' is replaced first so the '&' in the added entities is not escaped again.
     */
    private static String escapeXml(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Loops because one replace pass can leave "--": "---" becomes "- --" and then "- - -".
     */
    private static String commentSafe(String s)
    {
        while (s.indexOf("--") >= 0) {
            s = s.replace("--", "- -");
        }
        return s;
    }

	// Return String if possible, otherwise original type.
    private String getFieldString(LineNumberReader lnv, Symbol sym) 
    {
    	// Returned when reading the copybook fails.
    	String notFound = "not found";
        // The parenthesized type name from WriteXmlDecl ends every result, alone when no text is
        // found.
        String symText = "(" + WriteXmlDecl.genType(sym) + ")";
        if (lnv == null) {	// copybook not readable
            return symText;
        }

	// Unnamed symbols are searched as "filler"; named ones by their lower-cased name.
	if ( ! (0 == sym.name().length()) || sym.isUnnamed() ) {

		String name;
		if (sym.isUnnamed()) name = "filler";
		else name = sym.name().toLowerCase();
		// The trailing space stops "acct" from matching inside "acct-no".
		name += " ";

	    int ln = sym.lineNo();
	    String ftext = null;
	    try {
		// The reader only moves forward, so a symbol on an earlier line rewinds to the mark at
		// file start.
		if (lnv.getLineNumber() > ln) {
		    lnv.reset();
		    lnv.setLineNumber(1);
		}

	    	    String atext = "";
	    	    while (atext != null && lnv.getLineNumber() <= ln) {
	              atext = lnv.readLine();
	            }

	            ftext = atext;
	        } catch (IOException e) {
	            return notFound;
	        }

		// Select text chunk to the next '.'.
           if (ftext == null) {
               return symText;
           }
           // Tabs become spaces and the line is lower-cased so the search matches regardless of
           // layout or case.
           ftext = ftext.replace('\t',' ').trim().toLowerCase(); // simplify search

           // Only the symbol's own line is searched; without a '.' after the name the rest of the
           // line is taken.
           int k = ftext.indexOf(name);
               
           if (k >= 0) {
               int l = k + name.length();     // skip name
               l = ftext.indexOf(".", l);     // look for trailer
               if (l >= 0) {
                   // For "05 ACCT-NO PIC 9(5)." and name "acct-no " this keeps "pic 9(5).", the
                   // period included.
                   ftext = ftext.substring(k + name.length(), l + 1);
               } else {
                   ftext = ftext.substring(k + name.length());
               }
               // Single quotes become double quotes so the text can sit inside the single-quoted
               // source attribute.
               ftext = ftext.trim().replace('\'','"');
               return ftext.concat(symText);
           } else {
               return symText;
           }
        } else {
           return symText;
        }
    }// getFieldString()


    
    /**
     * Names an unnamed symbol: "Filler-L" plus line number for elementary items, "Filler-X" plus
     * serial number otherwise.
     */
    private String genFillerxxx(Symbol sym) {
    	if (sym instanceof SymbolElem) {
    		int id = ((SymbolElem) sym).lineNo();
    		return "Filler-L" + id;
    	} else {
    		int id = sym.serialNo();
    		return "Filler-X" + id;
    	}
    }


    // Builds the MFL name of a symbol; adds the serial number to non-unique names
    private String genMflId(Symbol sym, String context) {

    	// Starts from context, or the symbol's name when context is empty. Above 1.0 an empty name
    	// becomes "filler." plus serial and a non-unique name gets "." plus serial, e.g. "AMOUNT"
    	// serial 42 gives "AMOUNT.42". In 1.00 an empty name becomes "Filler-X9" for a group with
    	// serial 9 or "Filler-L9" otherwise, groups get the seed suffix ("Filler-X9-3" for seed
    	// 3), and the result is cut to 30 characters.
    	String ptName;

        boolean xGroup = sym instanceof SymbolGroup;
		int id = sym.serialNo();
		

		// use the symbol name when no context is given
		if ( 0 == context.compareTo("")) {
			ptName = sym.name();
		}
		else {
			ptName = context;
		}
	

    	if ( 0 == ptName.compareTo ( "") )	//filler
	{
		if (MFL_VERSION > 1.0) {
			ptName = "filler." + id;
		}
		else {
			ptName = xGroup ? "Filler-X" + id  : "Filler-L" + id ;
		}
    	}
    	else if (MFL_VERSION > 1.0  && !sym.hasUniqueName()) {
    		ptName =  ptName + "." + id;
    	}

    	if ( xGroup && MFL_VERSION <= 1.0) {

    		if (0 != SYMBOL_NAME_SEED)
    		{
    			ptName += "-" + SYMBOL_NAME_SEED;
    		}
    	}

	if (MFL_VERSION <= 1.0 && ptName.length() > 30)
    	{
    		ptName = ptName.substring(0, 30);
    	}
    	return ptName;
    }

    /**
     * Drops text up to the first ':' and then any directories, e.g. "C:\copy\acct.cpy" gives
     * "\copy\acct.cpy" and then "acct.cpy"; '/' is used only when no backslash is present.
     */
    private String getFileName(String name) 
    {
            int k;
            k = name.indexOf(':');
            if (k != -1) {
                name = name.substring(k + 1);
            }
            k = name.lastIndexOf('\\');
            if (k == -1) {
                k = name.lastIndexOf('/');
            }
            if (k != -1) {
                name = name.substring(k + 1);
            }
            return name;
    }

}

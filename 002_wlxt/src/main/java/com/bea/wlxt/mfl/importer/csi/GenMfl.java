package com.bea.wlxt.mfl.importer.csi;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * All state is static and shared by every export, so two exports must not run at the same time.
 * WriteMfl resets baseOffset and fillCount; its caller, CParser.genMfl, clears mflNameList before
 * each export.
 */
public class GenMfl
{
		// class-wide variables
		
		static int baseOffset;									// must be managed across calls to genFldDecl()
		/**
		 * Numbers the filler fields so their names stay unique within one export.
		 */
		static int fillCount;										// must be managed across calls to genFldDecl()
		/**
		 * Maps each emitted name to how many times it has been used; see mflNameCounter.
		 */
		static Hashtable mflNameList	= new Hashtable();	// implemented to handle multiple fields with the same name
		

		// locally defined values in private profile that describe host data types		
		
		static String BYTE_ORDER;				// byte order prefix of the MFL type names, e.g. LittleEndian
		static String HOST_CHAR_SET;			// MFL string type used for char data

		static String VOIDPTR_SIZE;
		static String UNSIGNED_SIZE;
		static String SHORTINT_SIZE;
		static String INT_SIZE;			   
		static String SHORT_SIZE;			
		static String LONGINT_SIZE;					
		static String LONGDOUBLE_SIZE;	
		static String LONGLONG_SIZE;		
		static String LONG_SIZE;	
		static String INT64_SIZE;			
		static String DOUBLE_SIZE;		
		static String FLOAT_SIZE;	

		static String VOIDPTR_ALIGN;
		static String UNSIGNED_ALIGN;
		static String SHORTINT_ALIGN;
		static String INT_ALIGN;			   
		static String SHORT_ALIGN;			
		static String LONGINT_ALIGN;					
		static String LONGDOUBLE_ALIGN;	
		static String LONGLONG_ALIGN;		
		static String LONG_ALIGN;	
		static String INT64_ALIGN;			
		static String DOUBLE_ALIGN;		
		static String FLOAT_ALIGN;
		static String STRUCT_ALIGN;	

		
	/**
	 ******************************************************************************
	 *  Initialize values from the private profile
	 ******************************************************************************
	 */
	static void initProfileVals(Properties profile)
	{
		// Every profile value is kept as a String and parsed only where it is used. A value that
		// does not parse becomes 0, which validateDataTypes reports as an error.
		BYTE_ORDER			= profile.getProperty("BYTE_ORDER", "LittleEndian");
		HOST_CHAR_SET		= profile.getProperty("HOST_CHAR_SET", "String");

		VOIDPTR_SIZE			= profile.getProperty("VOIDPTR_SIZE", "4");
		UNSIGNED_SIZE			= profile.getProperty("UNSIGNED_SIZE", "4");
		SHORTINT_SIZE			= profile.getProperty("SHORTINT_SIZE", "2");
		INT_SIZE					= profile.getProperty("INT_SIZE", "4");		   
		SHORT_SIZE				= profile.getProperty("SHORT_SIZE", "2");			
		LONGINT_SIZE			= profile.getProperty("LONGINT_SIZE", "4");					
		LONGDOUBLE_SIZE		= profile.getProperty("LONGDOUBLE_SIZE", "16");	
		LONGLONG_SIZE			= profile.getProperty("LONGLONG_SIZE", "8");		
		LONG_SIZE				= profile.getProperty("LONG_SIZE", "4");	
		INT64_SIZE				= profile.getProperty("INT64_SIZE", "8");			
		DOUBLE_SIZE				= profile.getProperty("DOUBLE_SIZE", "8");
		FLOAT_SIZE				= profile.getProperty("FLOAT_SIZE", "4");

		VOIDPTR_ALIGN			= profile.getProperty("VOIDPTR_ALIGN", "4");
		UNSIGNED_ALIGN			= profile.getProperty("UNSIGNED_ALIGN", "4");
		SHORTINT_ALIGN			= profile.getProperty("SHORTINT_ALIGN", "2");
		INT_ALIGN				= profile.getProperty("INT_ALIGN", "4");		   
		SHORT_ALIGN				= profile.getProperty("SHORT_ALIGN", "2");			
		LONGINT_ALIGN			= profile.getProperty("LONGINT_ALIGN", "4");					
		LONGDOUBLE_ALIGN		= profile.getProperty("LONGDOUBLE_ALIGN", "8");	
		LONGLONG_ALIGN			= profile.getProperty("LONGLONG_ALIGN", "8");		
		LONG_ALIGN				= profile.getProperty("LONG_ALIGN", "4");	
		INT64_ALIGN				= profile.getProperty("INT64_ALIGN", "8");			
		DOUBLE_ALIGN			= profile.getProperty("DOUBLE_ALIGN", "8");
		FLOAT_ALIGN				= profile.getProperty("FLOAT_ALIGN", "4");
		STRUCT_ALIGN			= profile.getProperty("STRUCT_ALIGN", "2");
	}

	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////   MflList Export Routine   //////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	
	/** WriteMfl
	 ******************************************************************************
	 *  This function genrates a MFL for the specified structure name.
	 * 	  @param inputFname	The name you would like to associate with the source data.
	 * 	  @param structName	The name of the structure you choose to export.
	 *    @param mflAltName	The revision text written into the MFL header.
	 * 	  @param structTable	A hash table that holds all of the fields of all of the structures
	 * 							found in the source data.
	 *    @param profile	All of the user settable definitions of the host data types.
	 *    @param mflOutput	The end result of the translation process.
	 ******************************************************************************
	 */
	 
	public static void WriteMfl(String inputFname, 
								String structName, 
								String mflAltName, 
								Hashtable structTable,
								Properties profile, 
								PrintWriter mflOutput)
	{							
		final String MFLVERSION = "2.01";
		
		// init values from the private profile
		String mflName = cputility.getFileName(inputFname);		
		// Indentation depth; indent writes one space per level.
		int lvl = 1;
		baseOffset = 0;
		fillCount = 0;
		initProfileVals(profile);
		
		// validate the structure data types vs the profile types
		int errorCnt = validateDataTypes(structName, structTable, mflOutput);

		
		// generate the mfl header
		genMflHeader(mflName, mflAltName, mflOutput);
		
		// Any error lines have already been written to mflOutput ahead of the header. When there
		// are errors, only the header follows them.
		if (errorCnt == 0)
		{
			// The post-increments give MessageFormat level 1, the top StructFormat level 2 and its
			// fields level 3. genFldDecl receives 3 while lvl drops to 2, so genSfEnd closes at 2
			// and genMfEnd at 1.
			genMfStart(lvl++, mflName, MFLVERSION, mflOutput);
			
			genSfStart(lvl++, structName, 0, mflOutput);
			
			genFldDecl(lvl--, structName, structTable, profile, mflOutput, 0);
				
			genSfEnd(lvl--, mflOutput);
			
			genMfEnd(lvl, mflOutput);
		}
		
	}	
	
	
	/** genFldDecl
	 ******************************************************************************
	 *  This function generates the field format statements for the specified rank.
	 * 	  @param lvl	The recursive level of this function.
	 * 	  @param structName	The specified rank for the data.
	 * 	  @param structTable	A hash table that holds all of the fields of all of the structures
	 * 							found in the source data.
	 *    @param profile	All of the user settable definitions of the host data types.
	 *    @param mflOutput	The end result of the translation process.
	 *    @param thisRank	The nesting depth of the structure.
	 ******************************************************************************
	 */
	static void genFldDecl(int lvl, 
							String structName, 
							Hashtable structTable,
							Properties profile,
							PrintWriter mflOutput,
							int thisRank)
	{
		// get this structs fields from the hash table
		Vector structVec = (Vector) structTable.get(structName);
		Vector dTypeVec, arraySizeVec;
		String fldStr;
		Token dTypeTok;
		
		// process the struct using a fresh set of iterators
		for (int j = 0; j < structVec.size(); j++)
		{
			// Each field entry is a Vector of [field name, type token Vector, array size token
			// Vector].
			Vector nameVec = (Vector) structVec.elementAt(j);
			fldStr = (String) nameVec.elementAt(0);
	
			dTypeVec = (Vector) nameVec.elementAt(1);
			arraySizeVec = (Vector) nameVec.elementAt(2);
			
			// 34 is the "struct" token kind
			if ((dTypeVec.size() == 2) && (dTypeVec.elementAt(0) != null) && (((Token)dTypeVec.elementAt(0)).kind == 34))
			{
				// reps is still 0 when the field's own StructFormat is opened just below. The
				// repeat count therefore lands only on the nested struct's StructFormat.
				int reps = 0;
				dTypeTok = (Token) dTypeVec.elementAt(0);

				// guarantee alignment before starting to process the recursive struct definition
				genFillSpace(lvl, getIntValue(STRUCT_ALIGN), mflOutput);
						
				// open the StructFormat for the field itself
				genSfStart(lvl, fldStr, reps, mflOutput);

				// Only the first array dimension of a struct field is used as its repeat count.
				if (arraySizeVec.size() >= 1)
				{
					Token sizTok= (Token) arraySizeVec.elementAt(0);
					reps = getIntValue(sizTok.image);
				}

				// get the embedded struct name and process it				
				String recurStructName = dTypeTok.next.image;
								
				// for an inline struct body, take the name from the second type token
				if (recurStructName.equals("{"))
				{		
					// For an inline body the name is taken from the second type token; otherwise
					// the token after "struct" names the struct.
					if ((dTypeVec.size() >= 2) && (dTypeVec.elementAt(1) != null))
						recurStructName = ((Token) dTypeVec.elementAt(1)).image;
				}	
				
				// dependencies on the lvl variables must be maintained						
				// generate a required MFL StructFormat delcaration
				lvl++;	genSfStart(lvl, recurStructName, reps, mflOutput);
		
				// to indentify the repeating pattern of this structure
				int key = baseOffset;
									
				// dependencies on the lvl variables must be maintained				
				// recursive call for this struct (will rely on globals for variable initalization)
				lvl++;	genFldDecl(lvl, recurStructName, structTable, profile, mflOutput, thisRank + 1);
				// lvl is local, so these changes never reach the caller. After this line it sits
				// one level above the field's StructFormat.
				lvl--;		
						
				// account for the size of the remaining repetitions of the struct
				int reEntry = baseOffset;
				// One instance spans reEntry - key bytes, and the recursion counted it once.
				// Example: a 6-byte struct repeated 4 times adds 3 * 6 = 18 more bytes.
				if (reps > 1)
					baseOffset += ((reps - 1) * (reEntry - key));
									
				// terminate the struct 
				genSfEnd(lvl--, mflOutput);		
							
				// terminate the embedded struct definition
				genSfEnd(lvl, mflOutput);							
			}
			else
			{
				// Any type not headed by the "struct" token with exactly two type tokens is
				// written as a single FieldFormat.
				genFfStart(lvl, fldStr, dTypeVec, arraySizeVec, profile, mflOutput);
			}
		}		
	}

	
	/** genMflHeader
	 ******************************************************************************
	 *  This function genrates the MFL header.
	 * 	  @param inputFname	The name you would like to associate with the source data.
	 *    @param mflAltName	The revision text written into the header.
	 *    @param mflOutput	The end result of the translation process.
	 ******************************************************************************
	 */	
	static void genMflHeader(String inputFname, 
								String mflAltName,
								PrintWriter mflOutput)
	{	
		// record the current date as part of every mfl that is generated
		Date todayDate = new Date();

		// The XML declaration must be the first line of the MFL document, so it is written before
		// the comment block.
		mflOutput.println("<?xml version='1.0'?>");
		
		mflOutput.println("<!--");
		mflOutput.println(" ! " + inputFname);
		mflOutput.println(" ! Generated: " + todayDate.toString());
		mflOutput.println(" !");
		mflOutput.println(" !  <revision> " + "'"+ mflAltName + "' </revision>");
		mflOutput.println(" !  <date> " + "'"+ todayDate.toString() + "' </date>");		
		mflOutput.println(" !-->");
		
		// generate the mfl header
		mflOutput.println("<!DOCTYPE MessageFormat SYSTEM 'mfl.dtd'>");		
	}
	
	
	/** genMfStart
	 ******************************************************************************
	 *  This function genrates the MESSAGE statement.
	 * 	  @param lvl	The recursive level of this function.
	 * 	  @param mflName	The name you would like to associate with the source data.
	 *    @param MFLVERSION	The MFL version written into the statement.
	 *    @param mflOutput	The end result of the translation process.
	 ******************************************************************************
	 */	
	static void genMfStart(int lvl, String mflName, String MFLVERSION, PrintWriter mflOutput)
	{
		String outLine;
		
		String msgName = mflName;
		// Message, struct and field names share one counter table. A message named like an earlier
		// name gets a ".n" suffix.
		int msgDisam = mflNameCounter(mflName);
	
		if (msgDisam != 0)
			msgName += ("." + msgDisam);
			
		// dependencies on the lvl variables must be maintained
		indent(lvl,mflOutput);
		
		// generate a required MFL MessageFormat delcaration
		outLine = "<MessageFormat name='" + msgName + "' version=\"" + MFLVERSION + "\">";		
		mflOutput.println(outLine);		
	}

	
	/** genMfEnd
	 ******************************************************************************
	 *  This function genrates the MESSAGE terminating statement.
	 * 	  @param lvl	The recursive level of this function.
	 *    @param mflOutput	The end result of the translation process.
	 ******************************************************************************
	 */
	static void genMfEnd(int lvl, PrintWriter mflOutput)
	{
		String outLine;

		// dependencies on the lvl variables must be maintained
		indent(lvl,mflOutput);
		outLine = "</MessageFormat>";		
		mflOutput.println(outLine);	
	}
	

	/** genSfStart
	 ******************************************************************************
	 *  This function generates the STRUCT statement (for primitive and non).
	 * 	  @param lvl	The recursive level of this function.
	 * 	  @param fieldName	The name of the structure.
	 *    @param reps	The repeat count, or 0 if the structure does not repeat.
	 *    @param mflOutput	The end result of the translation process.                 
	 ******************************************************************************
	 */	
	static void genSfStart(int lvl, String fieldName, int reps, PrintWriter mflOutput)
	{
		String outLine;
		
		String fldName = fieldName;
		int fieldDisam = mflNameCounter(fieldName);
	
		if (fieldDisam != 0)
			fldName += ("." + fieldDisam);
					
		// dependencies on the lvl variables must be maintained
		indent(lvl,mflOutput);
		
		// A reps of 0 means no repeat, so the attribute is left out entirely.
		if (reps > 0)
			outLine = "<StructFormat name='" + fldName + "' repeat='" + reps + "'>";
		else
			outLine = "<StructFormat name='" + fldName + "'>";
			
		mflOutput.println(outLine);		
	}	

	
	/** genSfEnd
	 ******************************************************************************
	 *  This function genrates the STRUCT terminating statement.
	 * 	  @param lvl	The recursive level of this function.
	 *    @param mflOutput	The end result of the translation process.
	 ******************************************************************************
	 */
	static void genSfEnd(int lvl, PrintWriter mflOutput)
	{
		String outLine;

		// dependencies on the lvl variables must be maintained
		indent(lvl,mflOutput);
		outLine = "</StructFormat>";		
		mflOutput.println(outLine);	
	}
	

	/** genFfStart
	 ******************************************************************************
	 *  This function genrates the field format for each primitive in the C source.
	 * 	  @param lvl	The recursive level of this function.
	 * 	  @param fldStr	The name of the field.
	 *    @param dTypeVec	The type decl of the field.
	 *    @param szValVec	The vector containing the array size.
	 *    @param profile	All of the user settable definitions of the host data types.
	 *    @param mflOutput	The end result of the translation process.                 
	 ******************************************************************************
	 */	
	static void genFfStart(int lvl, 
							String fldStr, 
							Vector dTypeVec,
							Vector szValVec, 
							Properties profile,
							PrintWriter mflOutput)
	{
		String typeStr = "";
		String outLine;
		Token nextTok;
								
		String lengthStr = null;
		int fieldSize = 1;
		int fieldRepeat = 0;
		int fieldCnt = 1;				
		// true writes an array count as repeat='n'. A char field sets it false so the count is
		// written as length='n' on its string type.
		boolean USE_REPEAT = true;		// for strings and arrays of chars

		
		String fieldName = fldStr;
		int fieldDisam = mflNameCounter(fldStr);
		
		if (fieldDisam != 0)
			fieldName += ("." + fieldDisam);
			
		// generate an 'internally aligned' MFL FillerFormat declaration for alignment
		genFillSpace(lvl, getFieldAlignment(dTypeVec), mflOutput);		
																				
		// dependencies on the lvl variables must be maintained
		indent(lvl,mflOutput);
		
		// generate a debug comment of the original C ascii datatype
		mflOutput.print("<!-- C declaration of " + fldStr + ": ");
		
		for (int j = 0; j < dTypeVec.size();)
		{
			Token dTypeTok = (Token) dTypeVec.elementAt(j++);
			
			int tknVal = dTypeTok.kind;
			
			// pointer
			if (tknVal == 56)
			{
				mflOutput.print(" * ");
				continue;
			}

			// identifier
			if (tknVal == 57)
			{
				mflOutput.print(" <" + dTypeTok.image + ">");
				continue;
			}	
			
			// tokenImage entries are quoted literals; the quotes are blanked and trimmed so only
			// the keyword is printed.
			String tknStr = (CParserConstants.tokenImage[tknVal]).replace('\"', ' ');
			tknStr = tknStr.trim();
			mflOutput.print(" " + tknStr);
		}
		
		// this allows for multi-dimentional arrays that are currently unsupported by MFL
		for (int j = 0; j < szValVec.size(); j++)
		{
			Token tmpTok= (Token) szValVec.elementAt(j);
			int tmpSiz = getIntValue(tmpTok.image);
			// fieldCnt is the product of all dimensions and fieldRepeat is the last one. Example:
			// int a[3][4] gives fieldCnt 12 and fieldRepeat 4.
			fieldCnt *= tmpSiz;	
			fieldRepeat = tmpSiz;	
			// Dimensions that parse to 0 are left out of the comment. They still set fieldCnt to
			// 0.
			if (tmpSiz > 0)
				mflOutput.print("[" + tmpSiz + "]");
		}			
		mflOutput.println(" -->");			
															 							
		// recursive MFL StructFormat delcarations are needed in order to handle 
		// arrays of dimensions greater than one; the math is a bit messy				
		
		// this multi-dimentional support will probably become obsolete when MFL supports that syntax
		int msDim = (szValVec.size() - 1); 			
		// Every dimension except the last becomes a wrapping StructFormat. Example: int a[3][4]
		// yields StructFormat a.1 repeat 3 around a FieldFormat with repeat 4.
		for (int j = 0; j < msDim; j++)
		{
			Token tmpTok= (Token) szValVec.elementAt(j);
			int tmpSiz = getIntValue(tmpTok.image);

			String mflMiniName = fieldName + "." + (j+1);
			
			// struct names are required to be unique!
			genSfStart(lvl++, mflMiniName, tmpSiz, mflOutput);
			// Counts fldStr one more time, so a later field with the same name gets a higher
			// suffix.
			mflNameCounter(fldStr);
																				
		}	

		// dependencies on the lvl variables must be maintained
		indent(lvl,mflOutput);
	
		// search for and translate the known types within the data type specifier vector
		for (int j = 0; j < dTypeVec.size(); j++)
		{
			// for aligning the next C datatype
			Token curTok= (Token) dTypeVec.elementAt(j);
			int curKind = curTok.kind;

			nextTok = null;
			int nextKind = 0;
			
			// With no following token nextKind stays 0, which matches no case, so lookahead pairs
			// cannot read past the end.
			if (j < (dTypeVec.size() - 1))
			{
				nextTok = (Token) dTypeVec.elementAt(j+1);
				nextKind = nextTok.kind;
			}
			
			switch (curKind)
			{
				// "unsigned char" becomes UTinyInt and keeps fieldSize 1. Before short, int, long
				// or int64 only "U" is added and the next token supplies the rest, e.g. "unsigned
				// short" gives U + LittleEndian + 2. Any other case uses UNSIGNED_SIZE.
				case 26:	// unsigned

					// catch "unsigned char"
					if (nextKind == 49)
					{
						typeStr += "UTinyInt";
					
						// push the ptr past the next primitive
						j++;
					}
					else if ((nextKind == 42) ||
								(nextKind == 52) ||
								(nextKind == 45) ||
								(nextKind == 55))
					{
						// the following primitive supplies the rest of the type name
						typeStr += ("U");
					}
					else
					{
						// INCOMPLETE; currently brute forces an integer
						typeStr += ("U" + BYTE_ORDER + UNSIGNED_SIZE);	
						fieldSize = getIntValue(UNSIGNED_SIZE);					
					}
											
					break;
				
				case 29:	// double
					typeStr += (BYTE_ORDER + "Double");		
					fieldSize = getIntValue(DOUBLE_SIZE);	
					
					break;

				case 41:	// float
					typeStr += (BYTE_ORDER + "Float");			
					fieldSize = getIntValue(FLOAT_SIZE);	
					
					break;

				case 42:	// short
				
					// catch "short int"
					if (nextKind == 52)
					{
						// Type names are the byte order prefix plus a byte count, e.g.
						// LittleEndian2 with the defaults.
						typeStr += BYTE_ORDER + SHORTINT_SIZE;
						fieldSize = getIntValue(SHORTINT_SIZE);

						// push the ptr past the next primitive
						j++;
					}
					else
					{
						typeStr += BYTE_ORDER + SHORT_SIZE;
						fieldSize = getIntValue(SHORT_SIZE);
					}
					
					break;

				case 45:	// long
					// catch "long int"
					if (nextKind == 52)
					{							
						typeStr += BYTE_ORDER + LONGINT_SIZE;
						fieldSize = getIntValue(LONGINT_SIZE);
							
						// push the ptr past the next primitive
						j++;
					}								
					// catch "long double"
					else if (nextKind == 29)
					{
						int lngdblSiz = getIntValue(LONGDOUBLE_SIZE);				
						fieldSize = getIntValue(LONGDOUBLE_SIZE);
						
						// reals of 16 bytes or more are written as Binary
						if (lngdblSiz < 16) 
						{
							typeStr += (BYTE_ORDER + "Double");
						}
						else
						{
							typeStr += "Binary";
							lengthStr = LONGDOUBLE_SIZE;	
						}
			
						// push the ptr past the next primitive
						j++;
					}
					// catch "long long"
					else if (nextKind == 45)
					{
						typeStr += BYTE_ORDER + LONGLONG_SIZE;
						fieldSize = getIntValue(LONGLONG_SIZE);													
						// push the ptr past the next primitive
						j++;
					}								
					else
					{
						typeStr += BYTE_ORDER + LONG_SIZE;
						fieldSize = getIntValue(LONG_SIZE);
					}
						
					break;

				case 49:	// char

					// INCOMPLETE; currently brute forces a string
					typeStr += HOST_CHAR_SET;
					// Char arrays are written as a string with length='n' instead of repeat.
					USE_REPEAT = false;	
					
					// only strings can have a size of 0; others will be resized to 1
					if (fieldRepeat == 0)
						fieldRepeat = 1;
						
					// A lone char ends up with length='1' because fieldRepeat was raised from 0 to
					// 1.
					break;
				
				case 52:	// int
				
					// catch "int long"
					if (nextKind == 45)
					{
						typeStr += BYTE_ORDER + LONGINT_SIZE;
						fieldSize = getIntValue(LONGINT_SIZE);

						// push the ptr past the next primitive
						j++;
					}
					// catch "int short"
					else if (nextKind == 42)
					{
						typeStr += BYTE_ORDER + SHORTINT_SIZE;
						fieldSize = getIntValue(SHORTINT_SIZE);
						
						// push the ptr past the next primitive
						j++;
					}		
					else // catch "int"
					{
						typeStr += BYTE_ORDER + INT_SIZE;
						fieldSize = getIntValue(INT_SIZE);
					}
						
					break;						
				
				case 55:	// int64
				
					typeStr += BYTE_ORDER + INT64_SIZE;
					fieldSize = getIntValue(INT64_SIZE);									
					
					break;

				case 56:	// pointer
				
					USE_REPEAT = true;		// actually catches the (unsupported) array of Binary
					// Assignment rather than append drops any type text built so far. "int *p"
					// therefore becomes Binary with length VOIDPTR_SIZE, and its size replaces the
					// int's.
					typeStr = "Binary";							
					lengthStr = VOIDPTR_SIZE;
					fieldSize = getIntValue(VOIDPTR_SIZE);	
					
					break;
				
				// to fall outside the mainstream C-primitives
				// error handling for these conditions was handled in the validateDataTypes routine 
				default:				
					break;
				}
		}

		// fieldSize stays 1 for char and when no primitive was matched. Example: char s[20] adds
		// 20, and int a[3][4] with INT_SIZE 4 adds 48.
		baseOffset += (fieldSize * fieldCnt);	
				
		// dependencies on the lvl variables must be maintained
		outLine = "<FieldFormat name=" + "'" + fieldName + "'";
		outLine += (" type='" + typeStr + "'");

		if (lengthStr != null)
			outLine += (" length='" + lengthStr + "'");
			
		// fieldRepeat 0 means a scalar, non-char field, which gets neither repeat nor a second
		// length.
		if (fieldRepeat > 0)
		{
			if (USE_REPEAT == true)
				outLine += (" repeat='" + fieldRepeat + "'");
			else
				outLine += (" length='" + fieldRepeat + "'");
		}
				
		outLine += "/>";							
		mflOutput.println(outLine);

		// dependencies on the lvl variables must be maintained
		lvl--;
		
		// close the StructFormats opened for the extra array dimensions
		for (int j = 0; j < msDim; j++)
		{
			Token tmpTok= (Token) szValVec.elementAt(j);
			int tmpSiz = getIntValue(tmpTok.image);

			String mflMiniName = fieldName + "." + (j+1);
			
			// lvl starts one below the innermost opened level, so the wrappers close innermost
			// first at their opening levels.
			genSfEnd(lvl--, mflOutput);
			
			
		}
	}	
	

	/** genFillSpace
	 ******************************************************************************
	 *  This function genrates the mflFiller field needed for internal alignment;
	 *  nothing is written when the current offset is already aligned.
	 * 	  @param lvl	The recursive level of this function.
	 *    @param fldAlign	The alignment required by the next field.
	 *    @param mflOutput	The end result of the translation process.
	 ******************************************************************************
	 */
	static void genFillSpace(int lvl, int fldAlign, PrintWriter mflOutput)
	{		
		// nothing to align for values of 1 or less
		if (fldAlign <= 1)
			return;
		
		// Example: baseOffset 6 with fldAlign 4 gives remainder 2, so a 2-byte filler is written
		// and the offset becomes 8.
		int fillSize = (baseOffset % fldAlign);
		if (fillSize == 0)
			return;
			
		fillSize = fldAlign - fillSize;		
		
		// dependencies on the fillCount variable must be maintained
		indent(lvl, mflOutput);
		// fillCount is pre-incremented, so filler names start at mfl.filler.1 after each reset in
		// WriteMfl.
		mflOutput.print("<FieldFormat name='mfl.filler." + (++fillCount) + "'");		
		mflOutput.println(" type='Filler' length='"+ fillSize + "'/>");	
		baseOffset += fillSize;						
	}
	
	
	
	/** getIntValue
	 ******************************************************************************
	 *  This function parses a string for a numerical value.
	 * 	  @param sz	A string that should contain a decimal, hex or octal number.	  
	 * 	  @return	The internal integer form of the string, or 0 if it does not parse.                 
	 ******************************************************************************
	 */	
	static int getIntValue(String sz)
	{			
		Integer iSz;
		try
		{
			// Integer.decode accepts decimal, 0x or # hex and leading-zero octal, so "010" yields
			// 8. A #define name stands for its value. Text that does not parse yields 0.
			iSz = Integer.decode(CParser.defined(sz));
		}	
		catch (NumberFormatException e) 
		{
			iSz = new Integer(0);
		}			
		return (iSz.intValue());		
	}					


	/** indent
	 ******************************************************************************
	 *  This function is used to apply the correct indentation for each level of
	 *  recursion encountered in processing the MFL structure.
	 * 	  @param lvl	The recursive level of this function.
	 *    @param mflOutput	The end result of the translation process.                   
	 ******************************************************************************
	 */
	
	static void indent(int lvl, PrintWriter mflOutput)
	{
		for (int j = lvl; j > 0; j--)
			mflOutput.print(" ");		
	}

	
	/** getFieldAlignment
	 ******************************************************************************
	 *  This function parses each primitive and returns its correct alignment.
	 * 	  @param dTypeVec	The type decl of the field.
	 * 	  @return	The internal integer form of the value returned from the
	 *                profile (private profile) table.                 
	 ******************************************************************************
	 */
	static int getFieldAlignment(Vector dTypeVec)
	{
			// Stays 1 when no primitive is recognised, e.g. a field typed only by an identifier.
			String alignVal = "1";
			int nextKind;
			Token curTok, nextTok;
			
			for (int j = 0; j < dTypeVec.size(); j++)
			{
				curTok = (Token) dTypeVec.elementAt(j);
				int curKind = curTok.kind;
				nextKind = 0;
				
				if (j < (dTypeVec.size() - 1))
				{
					nextTok = (Token) dTypeVec.elementAt(j+1);
					nextKind = nextTok.kind;
				}
				
				// The last recognised token sets the result, because only some pairs skip their
				// second token. "unsigned short" first sets UNSIGNED_ALIGN and then SHORT_ALIGN,
				// and a trailing pointer gives VOIDPTR_ALIGN.
				switch (curKind)
				{
					case 26:	// unsigned

						// catch "unsigned char"
						if (nextKind == 49)
						{
							alignVal = "1";
							// push the ptr past the next primitive
							j++;
						}
						else
						{
							alignVal = UNSIGNED_ALIGN;	
						}
												
						break;

					case 29:	// double
						alignVal = DOUBLE_ALIGN;	
						break;

					case 41:	// float
						alignVal = FLOAT_ALIGN;	
						break;
						
					case 42:	// short

						// catch "short int"
						if (nextKind == 52)
						{
							alignVal = SHORTINT_ALIGN;

							// push the ptr past the next primitive
							j++;
						}
						else
							alignVal = SHORT_ALIGN;
						break;				

					case 45:	// long
					
						// catch "long int"
						if (nextKind == 52)
						{
							alignVal = LONGINT_ALIGN;	
								
							// push the ptr past the next primitive
							j++;							
						}
						// catch "long double"
						else if (nextKind == 29)
						{
							alignVal = LONGDOUBLE_ALIGN;	
				
							// push the ptr past the next primitive
							j++;							
						}
						// catch "long long"
						else if (nextKind == 45)
						{
							alignVal = LONGLONG_ALIGN;	
													
							// push the ptr past the next primitive
							j++;							
						}
						else	// catch "long"
							alignVal = LONG_ALIGN;																			
															
						break;

					case 49:	// char
						alignVal = "1";
						break;

					case 52:	// int
					
						// catch "int long"
						if (nextKind == 45)
						{
							alignVal = LONGINT_ALIGN;

							// push the ptr past the next primitive
							j++;
						}
						// catch "int short"
						else if (nextKind == 42)
						{
							alignVal = SHORTINT_ALIGN;

							// push the ptr past the next primitive
							j++;							
						}			
						else	// catch "int"
							alignVal = INT_ALIGN;	
						
						break;						
						
					case 55:	// int64
						alignVal = INT64_ALIGN;							
						break;		

					case 56:	// pointer
						alignVal = VOIDPTR_ALIGN;							
						break;		
				
					// to fall outside the mainstream C-primitives					
					default:				
						break;
				}
			}
			
			return(getIntValue(alignVal));
	}


	/** validateDataTypes
	 ******************************************************************************
	 *  This function verifes that every C input primitive has a corresponding entry
	 *  in the C Profile (C data type table).
	 * 	  @param structName	The name of the structure you choose to export.
	 * 	  @param structTable	A hash table that holds all of the fields of all of the structures
	 * 							found in the source data.	 
	 * 	  @return	Integer that defines the number of missing and/or erroneous
	 *                translation entries that were found while processing the source.                 
	 ******************************************************************************
	 */	
	static int validateDataTypes(String structName, 
								Hashtable structTable,
								PrintWriter mflOutput)
	{
			// Only the fields listed directly under structName are checked, using the same token
			// pairing as genFfStart. char has no profile entry, so it is never flagged.
			int errCnt = 0;
			String errStr;
			Token curTok;			
			Token nextTok;
			
			// get this structs fields from the hash table
			Vector structVec = (Vector) structTable.get(structName);
		
			// process the struct using a fresh set of iterators
			for (int j = 0; j < structVec.size(); j++)
			{
				Vector nameVec = (Vector) structVec.elementAt(j);
				String fldStr = (String) nameVec.elementAt(0);
		
				Vector dTypeVec = (Vector) nameVec.elementAt(1);
				
				for (int k = 0; k < dTypeVec.size();)
				{
					curTok = (Token) dTypeVec.elementAt(k);
					int curKind = curTok.kind;					
					int nextKind = 0;
					
					// this guards against go beyond the array bounds
					if (k < (dTypeVec.size() - 1))
					{
						// for aligning the next C datatype
						nextTok = (Token) dTypeVec.elementAt(k+1);
						nextKind = nextTok.kind;
					}
					
					errStr = "Error - " + fldStr + " undefined data type - ";

							
					// search for and translate the known types within the data type specifier vector
					switch (curKind)
					{
						// For "unsigned" followed by short, int, long or int64, UNSIGNED is not
						// checked here. The next token is checked on its own pass.
						case 26:	// unsigned

							// catch "unsigned char"
							if (nextKind == 49)
							{
								// push the ptr past the next primitive
								k++;														
							}
							else
							{				
								if ((getIntValue(UNSIGNED_SIZE) == 0) ||
									(getIntValue(UNSIGNED_ALIGN) == 0))									
									{
										errCnt++;
										mflOutput.println(errStr + "UNSIGNED");
									}
							}
													
							break;

						case 29:	// double
						
							if ((getIntValue(DOUBLE_SIZE) == 0) ||
								(getIntValue(DOUBLE_ALIGN) == 0))
								{	
									errCnt++;									
									mflOutput.println(errStr + "DOUBLE");
								}									
								
							break;
							
						case 41:	// float
						
							if ((getIntValue(FLOAT_SIZE) == 0) ||
								(getIntValue(FLOAT_ALIGN) == 0))								
								{	
									errCnt++;									
									mflOutput.println(errStr + "FLOAT");
								}								

							break;
							
						case 42:	// short
						
							// catch "short int"
							if (nextKind == 52)
							{
								if ((getIntValue(SHORTINT_SIZE) == 0) ||
									(getIntValue(SHORTINT_ALIGN) == 0))
									{		
										errCnt++;
										mflOutput.println(errStr + "SHORTINT");
									}
									
								// skip past this token sequence so it is only processed once
								k++;
							}
							else
							{
								if ((getIntValue(SHORT_SIZE) == 0) ||
									(getIntValue(SHORT_ALIGN) == 0))										
									{
										errCnt++;
										mflOutput.println(errStr + "SHORT");
									}
							}	
							
							break;

						case 45:	// long

							// catch "long int"
							if (nextKind == 52)
							{
								if ((getIntValue(LONGINT_SIZE) == 0) ||
									(getIntValue(LONGINT_ALIGN) == 0))
									{		
										errCnt++;									
										mflOutput.println(errStr + "LONGINT");					
									}
									
								// skip past this token sequence so it is only processed once
								k++;																									
							}
							// catch "long double"
							else if (nextKind == 29)
							{
								if ((getIntValue(LONGDOUBLE_SIZE) == 0) ||
									(getIntValue(LONGDOUBLE_ALIGN) == 0))								
									{		
										errCnt++;									
										mflOutput.println(errStr + "LONGDOUBLE");
									}
										
								// skip past this token sequence so it is only processed once
								k++;		
							}
							// catch "long long"
							else if (nextKind == 45)
							{
								if ((getIntValue(LONGLONG_SIZE) == 0) ||
									(getIntValue(LONGLONG_ALIGN) == 0))
									{
										errCnt++;
										mflOutput.println(errStr + "LONGLONG");
									}									
								// skip past this token sequence so it is only processed once
								k++;		
							}										
							else	// catch "long"
							{
								if ((getIntValue(LONG_SIZE) == 0) ||
									(getIntValue(LONG_ALIGN) == 0))									
									{	
										errCnt++;									
										mflOutput.println(errStr + "LONG");
									}
							}																			
															
							break;
						
						case 52:	// int

							// catch "int long"
							if (nextKind == 45)
							{
								if ((getIntValue(LONGINT_SIZE) == 0) ||
									(getIntValue(LONGINT_ALIGN) == 0))
									{		
										errCnt++;									
										mflOutput.println(errStr + "LONGINT");
									}
									
								// skip past this token sequence so it is only processed once
								k++;		
							}
							// catch "int short"
							else if (nextKind == 42)
							{
								if ((getIntValue(SHORTINT_SIZE) == 0) ||
									(getIntValue(SHORTINT_ALIGN) == 0))
									{		
										errCnt++;									
										mflOutput.println(errStr + "SHORTINT");
									}
									
								// skip past this token sequence so it is only processed once
								k++;		
							}							
							else	// catch "int"
							{
								if ((getIntValue(INT_SIZE) == 0) ||
									(getIntValue(INT_ALIGN) == 0))
									{		
										errCnt++;									
										mflOutput.println(errStr + "INT");					
									}
							}		
							
							break;						

						case 55:	// int64

								if ((getIntValue(INT64_SIZE) == 0) ||
									(getIntValue(INT64_ALIGN) == 0))									
									{	
										errCnt++;									
										mflOutput.println(errStr + "INT64");
									}
																				
							break;

						case 57:	// identifier

							// a type named only by an identifier has no MFL type
							if (dTypeVec.size() == 1)
							{
								errCnt++;
								mflOutput.println(errStr + curTok.image);
							}

							break;

						case 56:	// pointer

							if ((getIntValue(VOIDPTR_SIZE) == 0) ||
								(getIntValue(VOIDPTR_ALIGN) == 0))
								{	
									errCnt++;									
									mflOutput.println(errStr + "VOIDPTR");
								}
								
							break;		
					
						// to fall outside the mainstream C-primitives					
						default:
							break;
					}
					
					// This is the normal advance; paired tokens also do an inner k++ so the pair
					// is counted once.
					k++;
				}
			}
	
		return(errCnt);
	}		
	
	
	
	


	/** mflNameCounter
	 ******************************************************************************
	 *  This function maintains a list (hash table) of the previously used MFL
	 *  field names, in order to disambiguate them so they remain unique.
	 * 	  @param fName	A name assigned to a particular field....
	 * 	  @return	The number of earlier uses of the name; nonzero means it needs disambiguation               
	 ******************************************************************************
	 */
	static int mflNameCounter(String fName)
	{
		// Returns the number of earlier uses. "x" seen three times returns 0, 1 and 2, giving
		// names x, x.1 and x.2.
		Integer val = (Integer) mflNameList.get(fName);
		
		if (val == null)
			val = new Integer(0);
		int nameCnt = val.intValue(); 
		
		mflNameList.put(fName, (new Integer(++nameCnt)));	
		return (nameCnt-1);	
	}	
}

package com.bea.wlxt.mfl.importer.csi;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * GenCCode  -  Generate C Code.
 */
public class GenCCode
{
  // Names of the loop variables used for array dimensions in the generated code.
  static String loopVars = "ijklmnopqrstuvwxyz";

 /**
  * WriteCMfl - Methods used to handle MFL generation. */
  public static void WriteCMfl(String o_str, String k_key, String cs_cmt, String cs_rev, Hashtable k_list, Hashtable nl_list, PrintWriter outs)
  {
    String cs_ver = "2.01";
    Date cu_date = new Date();
    int ii = 0;
    int l_cnt = 0;
    Vector fld = null;
    String mem_name = null;
    // k_key must be a key in k_list. An unknown name gives null, and the size() calls then fail.
    Vector mem_v = (Vector)k_list.get(k_key);
    String cs_fnam = cputility.getFileName(o_str);

   // [x.y]
   // Generate C function to generate matching MFL.
   //
   // o_str   - name of input file.
   // k_key   - struct name.
   // cs_cmt  - comment used as title of the generated file.
   // cs_rev  - revision used by the generated file.
   // k_list  - key is structure name, value is vector of field defns.
   // nl_list - if it contains the struct name, the struct keyword is omitted.
   //
   // CCode format is
   //   <fld_name>         - name of the field.
   //                      - Not filled in for the struct entry
   //   fld                - Vector.
   //     [0]              - The field name.
   //     [1]              - Vector of tokens for the field type.
   //     [2]              - Vector of tokens for the field sizes.
   //

   // [x.y,w]
   // Write out the beginning of the .c file.  This will be followed by
   // the parser constants and genmfl.h.  The latter will be
   // followed by  the rest of this method.
   //
    outs.println("/* " + cs_cmt + " */");
    outs.println("/* MFL Generation Function */");
    outs.println("/* Generated: " + cu_date.toString() + " */");
    outs.println("/* Revision:  " + cs_rev + " */");
    outs.println("");
    outs.println("#include <stdio.h>");
    outs.println("#include <string.h>");
    outs.println("");
    outs.println("#include \"" + cs_fnam + "\"");
    outs.println("");

   // [x.y]
   // Write out the parser constants.
    outs.println("/* CParserConstants.java. */");
    writeParserConstants(outs);

   // [x.y]
   // Write out contents of MFL code id software.
    outs.println("");
    GenCCode.writeFile("genmfl.h", outs);

   // [x.y]
   // Now, write out the main function and its declarations.
   //
   outs.println("");
   outs.println("void main(int argc, char * argv[])");
   outs.println("{");

   // A name in nl_list is a typedef name and is used without the struct keyword.
   if(nl_list.containsKey(k_key))
     { outs.println("   " + k_key + " wct_data;");
     }
    else
     { outs.println("   struct " + k_key + " wct_data;");
     }

   outs.println("   size_t wct_struct[2];");
   // One row per top-level member: [0] the address, [1] the size. Nested struct members get no
   // rows.
   outs.println("   size_t wct_offs[" + mem_v.size() + "][2];");
   outs.println("   size_t wct_i, wct_count;");
   outs.println("   size_t wct_fillr, wct_sum;");
   outs.println("   int wct_sizes[64], wct_types[64];");
   outs.println("   FILE * wct_fptr;");

   // [x.y]
   // Write the main function ...
   outs.println("");
   outs.println("");
   outs.println("   if(argc != 2)");
   outs.print("    { fprintf(stderr, \"%s - generate test data\\n\",");
   outs.println("argv[0]);");
   outs.print("      fprintf(stderr, \"Usage:  %s filename\\n\",");
   outs.println("argv[0]);");
   outs.println("      return;");
   outs.println("    }");
   outs.println("");
   outs.println("   wct_fptr = fopen(argv[1], \"wb\");");
   outs.println("   if(wct_fptr == NULL)");
   outs.print("    { fprintf(stderr, \"unable to open file %s for write\\n\",");
   outs.println("argv[1]);");
   outs.println("      return;");
   outs.println("    }");
   outs.println("   /* First, generate hardware parameters */");
   outs.println("   getPlatformInfo();");
   outs.println("");
   outs.println("   /* Next, gather info regarding data */");
   outs.println("   wct_struct[0] = (size_t)&wct_data;");
   outs.println("   wct_struct[1] = sizeof(wct_data);");
   outs.println("");

   // [x.y]
   // Record the offset and size of each field.
   for(ii = 0; ii < mem_v.size(); ii++)
    { fld = (Vector)mem_v.elementAt(ii);
      mem_name = (String)fld.elementAt(0);
      Vector sz_toks = (Vector)fld.elementAt(2);
      // Arrays already yield an address; scalars need '&'.
      String addr_op = "&";
      if((sz_toks != null) && (sz_toks.size() != 0))
       { addr_op = " ";
       }

      outs.println("   wct_offs[" + ii + "][0] = (size_t)" + addr_op +
                   "wct_data." + mem_name + ";");
      outs.println("   wct_offs[" + ii + "][1] = sizeof(" +
                   "wct_data." + mem_name + ");");
    }

   outs.println("");
   outs.println("   wct_count = " + mem_v.size() + ";");
   outs.println("   wct_sum = 0;");
   outs.println("   for(wct_i = 0; wct_i < wct_count; wct_i++)");
   outs.println("    { wct_sum += wct_offs[wct_i][1];");
   outs.println("    }");
   outs.println("");
   outs.println("   for(wct_i = 1; wct_i < wct_count; wct_i++)");
   outs.println("    { wct_fillr = wct_offs[wct_i][0] - ");
   outs.println("                  (wct_offs[wct_i - 1][0] + wct_offs[wct_i - 1][1]);");
   outs.println("    }");
   outs.println("");
   outs.println("   memset(mflNameList, 0, sizeof(mflNameList));");

   // [x.y]
   //
   // Extract the MFL information ....
   //
   outs.println("");
   outs.println("   /* Start with the MFL ... */");
   outs.println("   genMflHeader(wct_fptr, \"" + cs_fnam + "\", " +
                "\"" + cs_rev + "\");");
   // Levels are 1 for the message, 2 for the top struct, and 3 and deeper for its fields. The End
   // calls below must use the same numbers.
   l_cnt = 1;
   ii = 0;
   outs.println("   genMfStart(wct_fptr, " + l_cnt + ", \"" + cs_fnam + "\", " +
                "\"" + cs_ver + "\");");
   outs.println("   genSfStart(wct_fptr, " + (l_cnt + 1) + ", \"" + k_key +
                "\", " + ii + ");");

   // [x.y,a]
   // Process the fields.
   genFldDecl(l_cnt + 2, k_key, k_list, nl_list, outs, 0);
   outs.println("   genSfEnd(wct_fptr, " + (l_cnt + 1) + ");");
   outs.println("   genMfEnd(wct_fptr, " + l_cnt+ ");");
   outs.println("");
   outs.println("   mflNameFree();");

   // [x.y]
   // Finished the code.
   outs.println("");
   outs.println("}");
   outs.println("");
   // genmfl.c is appended after main, so the generated file holds the constants, genmfl.h, main
   // and then genmfl.c, in that order.
   GenCCode.writeFile("genmfl.c", outs);
  }


 /**
  * genFldDecl  -  Generate field type information. */
  static void genFldDecl(int cnt, String k_key, Hashtable k_list, Hashtable nl_list, PrintWriter outs, int nested)
  {
    Vector mem_v = null;
    Vector fld = null;           // One element of mem_v
    String mem_name = null;      // fld[0]
    Vector fld_tok = null;       // fld[1] - Type
    Vector sz_toks = null;       // fld[2] - Sizes
    int ii = 0;

    mem_v = (Vector)k_list.get(k_key);

   // [x.y,a]
   // Process the fields.
    for(int jj = 0; jj < mem_v.size(); jj++)
     { fld = (Vector)mem_v.elementAt(jj);
       mem_name = (String)fld.elementAt(0);
       fld_tok = (Vector)fld.elementAt(1);
       sz_toks = (Vector)fld.elementAt(2);

       outs.println("   /* field " + mem_name + " ... */");

       // Token kind 34 marks a struct type.
       if((fld_tok.size() == 2) && (fld_tok.elementAt(0) != null) &&
          (((Token)fld_tok.elementAt(0)).kind == 34))
        { ii = 0;

         // [x.y,a.b]
         // Output field name before processing struct fields.
         Token t_rep = ((Token)fld_tok.elementAt(0));
         // cnt is raised after each genSfStart and lowered again by the two genSfEnd calls below,
         // so it returns to its entry value for the next field. Example: entering with cnt 3
         // writes the field start at 3 and the struct start at 4, nests the members at 6, then
         // ends 4 and 3.
         outs.println("   genSfStart(wct_fptr, " + cnt++ + ", \"" +
                      mem_name + "\", " + ii + ");");

         // [x.y,a.b]
         // Get size info.
         if(sz_toks.size() >= 1)
           { ii = getIntValue(((Token)sz_toks.elementAt(0)).image);
           }

         // [x.y,a.b]
         // Use exact struct name (except in cases where it appears
         // there is a typedef struct statement in the source code.
         String struct_nam = t_rep.next.image;
         // t_rep.next is the token after the struct keyword. When that is "{", the second type
         // token's image names the struct instead, and that name must be a key in k_list.
         if(struct_nam.equalsIgnoreCase("{") && (fld_tok.size() >= 2))
           { struct_nam = ((Token)fld_tok.elementAt(1)).image;
           }

         // The struct start carries the element count from the first size token, e.g. 4 for a
         // member p[4], while the field start above always carries 0. Further dimensions are not
         // used.
         outs.println("   genSfStart(wct_fptr, " + cnt++ + ", \"" +
                      struct_nam + "\", " + ii + ");");

         // [x.y,a.b]
         // Process the fields within the struct.
         genFldDecl(cnt + 1, struct_nam, k_list, nl_list, outs, nested + 1);

         // [x.y,a.b]
         // Output struct name after processing struct fields.
         outs.println("   genSfEnd(wct_fptr, " + --cnt + ");");
         outs.println("   genSfEnd(wct_fptr, " + --cnt + ");");

         // Fill space is written only for top-level fields and never after the last one. jj is
         // then the row of wct_offs that WriteCMfl wrote for this member, since that table holds
         // top-level members only.
         if((jj < (mem_v.size() - 1)) && (nested == 0))
           { outs.println("   genFillSpace(wct_fptr, " + cnt +
                          ", \"" + mem_name + ".f" + "\", wct_offs, " + jj + ");");
           }
        }
       else
        { // not a struct, but a scalar is identified.
          // Output the field name.  Type information, then size
          // information follow.
          outs.println("   memset(wct_types, 0, sizeof(wct_types));");
          outs.println("   memset(wct_sizes, 0, sizeof(wct_sizes));");
          // Kinds are written as plain numbers that match the CP_ defines, because those use the
          // token index as their value.
          for(ii = 0; ii < fld_tok.size(); ii++)
           { int i_type = ((Token)fld_tok.elementAt(ii)).kind;
             outs.println("   wct_types[" + ii + "] = " + i_type + ";");
           }

          // Retrieve size information.
          for(ii = 0; ii < sz_toks.size(); ii++)
           { int i_sz = getIntValue(((Token)sz_toks.elementAt(ii)).image);
             outs.println("   wct_sizes[" + ii + "] = " + i_sz + ";");
           }

          String mfl_id = genMflId(mem_name);
          outs.println("   genFfStart(wct_fptr, " + cnt + ", \"" +
                       mfl_id + "\", wct_types, wct_sizes);");

          // Same rule as for struct fields: top level only, and not after the last member.
          if((jj < (mem_v.size() - 1)) && (nested == 0))
           { outs.println("   genFillSpace(wct_fptr, " + cnt +
                          ", \"" + mem_name + ".f" + "\", wct_offs, " + jj + ");");
           }
        }
     }
  }


 /**
  * WriteCData - Methods used to handle Data testcase generation. */
  public static void WriteCData(String o_str, String k_key, String cs_cmt, String cs_rev, Hashtable k_list, Hashtable nl_list, PrintWriter outs)
  {
    String cs_ver = "2.01";
    String cs_fnam = null;
    Date cu_date = new Date();
    int ii = 0;
    Vector fld = null;

   // [x.y]
   //
   // Find the largest number of array dimensions among the fields
   // of this structure and of its nested structs.  One loop variable
   // is declared for each.
   //
   // k_list is the list of structs.
   int max_dim = 0;
   Vector mem_v = (Vector)k_list.get(k_key);

   for(int jj = 0; jj < mem_v.size(); jj++)
    { fld = (Vector)mem_v.elementAt(jj);
      int n_dim = fldDims(fld, k_list);
      if(n_dim > max_dim)
        { max_dim = n_dim;
        }
    }

   // [x.y]
   // Generate C function to populate a data testcase.
   //
   // o_str  - name of input file.
   // k_key  - struct name.
   // cs_cmt  - comment used as title of the generated file.
   // cs_rev  - revision used by the generated file.
   // k_list  - key is structure name, value is vector of field defns.
   // nl_list - if it contains the struct name, the struct keyword is omitted.
   //
   // CCode format is
   //   fld                - Vector.
   //     [0]              - The field name.
   //     [1]              - Vector of tokens for the field type.
   //     [2]              - Vector of tokens for the field sizes.
   //
    outs.println("/* " + cs_cmt + " */");
    outs.println("/* Test Data Generation Function */");
    outs.println("/* Generated: " + cu_date.toString() + " */");
    outs.println("/* Revision:  " + cs_rev + " */");
    outs.println("");
    outs.println("#include <stdio.h>");
    outs.println("#include <string.h>");
    outs.println("");

    cs_fnam = cputility.getFileName(o_str);
    outs.println("#include \"" + cs_fnam + "\"");
    outs.println("");

   // [x.y]
   // Write out the parser constants.
    outs.println("/* CParserConstants.java. */");
    writeParserConstants(outs);

   // [x.y]
   // Write out contents of MFL code id software.
    outs.println("");
    GenCCode.writeFile("genmfl.h", outs);

   // [x.y]
   // Now, write out the main function and its declarations.
   //
   outs.println("");
   outs.println("void main(int argc, char * argv[])");
   outs.println("{");

   if(nl_list.containsKey(k_key))
     { outs.println("   " + k_key + " wct_data;");
     }
    else
     { outs.println("   struct " + k_key + " wct_data;");
     }
    outs.println("   FILE * wct_fptr;");
    // One int is declared per dimension of the most-dimensioned field at any depth, named the way
    // genFldData names them: wct_i, wct_j and so on.
    for(ii = 0; ii < max_dim; ii++)
     { outs.println("   int wct_" + loopVars.charAt(ii) + ";");
     }
   outs.println("");
   outs.println("   if(argc != 2)");
   outs.print("    { fprintf(stderr, \"%s - generate test data\\n\",");
   outs.println("argv[0]);");
   outs.print("      fprintf(stderr, \"Usage:  %s filename\\n\",");
   outs.println("argv[0]);");
   outs.println("      return;");
   outs.println("    }");
   outs.println("");
   outs.println("   wct_fptr = fopen(argv[1], \"wb\");");
   outs.println("   if(wct_fptr == NULL)");
   outs.print("    { fprintf(stderr, \"unable to open file %s for write\\n\",");
   outs.println("argv[1]);");
   outs.println("      return;");
   outs.println("    }");
   outs.println("");
   // Zeroing first means any byte not set below, padding included, is written as 0.
   outs.println("   memset(&wct_data, 0, sizeof(wct_data));");

   // [x.y,a]
   // Process all fields to write out the test data.
   outs.println("");
   genFldData("wct_data", k_key, k_list, nl_list, outs, 0);

   // [x.y]
   // Write out the data.
   outs.println("");
   outs.println("   if(wct_fptr != NULL)");
   // The struct is written as raw bytes in the C compiler's own layout.
   outs.println("    { fwrite(&wct_data, sizeof(wct_data), 1, wct_fptr);");
   outs.println("      fclose(wct_fptr);");
   outs.println("    }");
   outs.println("");
   outs.println("}");
   outs.println("");
   GenCCode.writeFile("genmfl.c", outs);
  }


 /**
  * genFldData  -  Generate field type information. */
  static void genFldData(String lvalue, String k_key, Hashtable k_list, Hashtable nl_list, PrintWriter outs, int dim_l)
  {
    Vector mem_v = null;
    Vector fld = null;           // One element of mem_v
    String mem_name = null;      // fld[0]
    Vector fld_tok = null;       // fld[1] - Type
    Vector sz_toks = null;       // fld[2] - Sizes
    boolean is_str = false;
    int ii = 0; int jj = 0;

    mem_v = (Vector)k_list.get(k_key);

   // [x.y,a]
   // Process the fields.
   STYPE_CHK: for(int kk = 0; kk < mem_v.size(); kk++)
     { fld = (Vector)mem_v.elementAt(kk);
       mem_name = (String)fld.elementAt(0);
       fld_tok = (Vector)fld.elementAt(1);
       sz_toks = (Vector)fld.elementAt(2);

       // Token kind 34 marks a struct type.
       if((fld_tok.size() == 2) && (fld_tok.elementAt(0) != null) &&
          (((Token)fld_tok.elementAt(0)).kind == 34))
        { // Handle structures based on information currently
          // available.

         // [x.y,a.b]
         Token t_rep = ((Token)fld_tok.elementAt(0));

         // [x.y,a.b]
         // Use exact struct name (except in cases where it appears
         // there is a typedef struct statement in the source code.
         String struct_nam = t_rep.next.image;
         if(struct_nam.equalsIgnoreCase("{") && (fld_tok.size() >= 2))
           { struct_nam = ((Token)fld_tok.elementAt(1)).image;
           }

         String fld_name = lvalue + "." + mem_name;
         // A single struct recurses with the member path extended, e.g. wct_data.hdr.
         if(sz_toks.size() == 0)
          { genFldData(fld_name, struct_nam, k_list, nl_list, outs, dim_l + 1);
          }
         else
          { // 1 or more structure.
            // For arrays of structs only the first size token is used, and the elements are
            // unrolled. p[3] recurses for p[0], p[1] and p[2].
            ii = getIntValue(((Token)sz_toks.elementAt(0)).image);
            for(jj = 0; jj < ii; jj++)
             { // Process the fields within the struct.
               genFldData((fld_name + "[" + jj + "]"), struct_nam, k_list,
                          nl_list, outs, (dim_l + 1));
             }
          }
          continue STYPE_CHK;
        }

       // [x.y,a.b]
       // Must be a scalar/pointer/array of scalar reference.
       // The last type token decides whether it is treated as a
       // string (token kind 49) or as a number.
       is_str = false;
       for(ii = 0; ii < fld_tok.size(); ii++)
        { int typ = ((Token)fld_tok.elementAt(ii)).kind;
          switch(typ)
           { case 49:
               is_str = true;
               break;

             default:
               is_str = false;
               break;
           }
        }

       // [x.y,a.b]
       // Set values for the scalar characteristics.
       String value = "";
       if(is_str == false)
        { if(sz_toks.size() == 0)
           { outs.println("   " + lvalue + "." + mem_name + " = " + 123 + ";");
             continue STYPE_CHK;
           }

          // [x.y,a.b]
          // Process all array/pointer dimensions.
          jj = 0;
          // Each dimension opens one loop named by the next letter of loopVars. The first loop has
          // no brace, and later ones open with "{". Sizes 2 and 3 give a loop over wct_i up to 2,
          // then "{ for" over wct_j up to 3, and one closing brace. More than 18 dimensions runs
          // past loopVars.
          for(ii = 0; ii < sz_toks.size(); ii++)
           { String loopvar = "wct_" + loopVars.charAt(ii);
             value = value + "[" + loopvar + "]";
             String i_str = ((Token)sz_toks.elementAt(ii)).image;
             int i_val = 0;

             i_val = getIntValue(i_str);
             indentC(ii, outs);
             if(ii >= 1)
              { outs.print(" { for(");
              }
             else
              { outs.print("   for(");
              }
             outs.print(loopvar + " = 0;" + loopvar + " < " + i_val);
             outs.println("; " + loopvar + "++)");
             jj = ii;
           }

          jj++;
          indentC(jj, outs);
          outs.print("   " + lvalue + "." + mem_name);
          outs.println(value + " = " + 123 + ";");

          // jj is back to the last dimension index, which equals the number of braces opened,
          // since the first loop opened none.
          jj--;
          for(ii = jj; ii > 0; ii--)
           { indentC(ii, outs);
             outs.println(" }");
           }
        }
       else
        { // Process the string value
          if(sz_toks.size() == 0)
           { outs.println("   " + lvalue + "." + mem_name + " = 'a';");
             continue STYPE_CHK;
           }

          // [x.y,a.b]
          // One less array/pointer dimensions -- the strings itself.
          // Process all the remaining array/pointer dimensions.
          jj = sz_toks.size() - 1;
          String i_str = ((Token)sz_toks.elementAt(jj)).image;
          int str_size = getIntValue(i_str);

          for(ii = 0; ii < jj; ii++)
           { String loopvar = "wct_" + loopVars.charAt(ii);
             value = value + "[" + loopvar + "]";
             i_str = ((Token)sz_toks.elementAt(ii)).image;
             int i_val = getIntValue(i_str);
             indentC(ii, outs);
             if(ii >= 1)
              { outs.print(" { for(");
              }
             else
              { outs.print("   for(");
              }
             outs.print(loopvar + " = 0;" + loopvar + " < " + i_val);
             outs.println("; " + loopvar + "++)");
           }

          indentC(ii, outs);
          // A one-character string is set directly. Longer ones get the member name passed with a
          // limit of str_size - 1, e.g. 19 for a char[20].
          if(str_size == 1)
           { outs.println("   " + lvalue + "." + mem_name + value + "[0]" + " = 'a';");
           }
          else
           { outs.print("   strmcpy(" + lvalue + "." + mem_name);
             outs.print(value + "," + "\"" + mem_name + "\"," + (str_size - 1));
             outs.println(");");
           }

          // ii equals the number of loops, and one fewer brace was opened because the first loop
          // has none.
          ii--;
          for(; ii > 0; ii--)
           { indentC(ii, outs);
             outs.println(" }");
           }
        }
     }
  }


 /**
  * fldDims  -  Largest number of array dimensions of a field,
  *             including the members of a struct field.        */
  private static int fldDims(Vector fld, Hashtable k_list)
  { int dims = ((Vector)fld.elementAt(2)).size();
    Vector fld_tok = (Vector)fld.elementAt(1);
    if((fld_tok.size() == 2) && (fld_tok.elementAt(0) != null) &&
       (((Token)fld_tok.elementAt(0)).kind == 34))
     { String struct_nam = ((Token)fld_tok.elementAt(0)).next.image;
       if(struct_nam.equalsIgnoreCase("{"))
        { struct_nam = ((Token)fld_tok.elementAt(1)).image;
        }
       Vector mem_v = (Vector)k_list.get(struct_nam);
       for(int jj = 0; jj < mem_v.size(); jj++)
        { dims = Math.max(dims, fldDims((Vector)mem_v.elementAt(jj), k_list));
        }
     }
    return(dims);
  }


 /**
   *indentC  -  Start indention at current position.        */
   static void indentC(int lvl, PrintWriter outs)
    { // 3 spaces as a level of indentation
      for(int ii = 0; ii < lvl; ii++)
       { outs.print("   ");
       }
    }

 /**
  * genMflId  -  Generate an ID using the statement information
  *              and a counter.                               */
   static String genMflId(String m_nam)
    { String mfl_fld = m_nam;
      int count = 0;
      Token t_rep = null;

      // Count the name tokens (kind 57) matching this name.
      for(int ii = 0; ii < CParser.tokenList.size(); ii++)
       { t_rep = (Token)CParser.tokenList.get(ii);
         if(t_rep.kind == 57)
          { if(t_rep.image.equals(m_nam))
             { count++;
             }
          }
       }

      // A name seen twice or more among the identifier tokens gets a suffix from a counter shared
      // across calls, so repeated names stay distinct. With namesCounter at 0, a duplicated len
      // becomes len.1 and then len.2 on the next call.
      if(count >= 2)
       { mfl_fld += ("." + ++CParser.namesCounter);
       }

      return(mfl_fld);
    }


 /**
   * writeFile  -  read a file from the jar file using the ClassLoader
   *
   *   filename  - name of the file included in the jar file.
   *   outs      - PrintWriter used for output to file.
   *           Note, this method prints out except for lines at the
   *           beginning that start with a comment ... "/*" or "*"
   */
   static boolean writeFile(String filename, PrintWriter outs)
    { boolean ret = true;
      boolean add_line = false;
      String a_line = null;
      BufferedReader lrd = null;
      InputStream in = null;

      try
       { String f_name = "/com/bea/wlxt/mfl/importer/csi/" + filename;
         in = GenCCode.class.getResourceAsStream(f_name);
         lrd = new BufferedReader(new InputStreamReader(in));

         while((a_line = lrd.readLine()) != null)
          { if(add_line == false)
             { if(a_line.startsWith("/*") || a_line.startsWith("*"))
                { continue;
                }
                else
                { add_line = true;
                }
             }
            outs.println(a_line);
          }

         lrd.close();
       }
      catch(FileNotFoundException e)
       { ret = false;
       }
      catch(IOException e)
       { ret = false;
       }

     // false means reading stopped on an I/O error. Lines already printed stay in the output.
     return(ret);
    }


 /**
  * writeParserConstants  -  write contents of CParserConstants
  *                          into output file.          */
  static void writeParserConstants(PrintWriter outs)
   { String a_line = " {";
     String substitution = "DFLT";
     // Token 0 and tokens 15 through 58 get a #define.
     for(int ii = 0; ii < 59; ii++)
      { if((ii > 0) && (ii < 15))
         { continue;
         }
        // Angle brackets and quotes are blanked and the result trimmed, so an image of "char" in
        // quotes becomes char and then CP_CHAR. DEFAULT and __int64 map to DFLT and INT64.
        a_line = CParserConstants.tokenImage[ii].replace('<', ' ');
        a_line = a_line.replace('>', ' ');
        a_line = a_line.replace('"', ' ');
        a_line = a_line.trim();

        if(a_line.equalsIgnoreCase("DEFAULT"))
         { substitution = "DFLT";
         }
        else
         { if(a_line.equalsIgnoreCase("__int64"))
            { substitution = "INT64";
            }
           else
            { substitution = a_line.toUpperCase();
            }
         }

        a_line = "#define " + "CP_" + substitution +
                 " " + ii;
        outs.println(a_line);
      }

     a_line = "";
     outs.println(a_line);
     a_line = "char * typesImage[] =";
     outs.println(a_line);
     a_line = " {";
     outs.println(a_line);
     // typesImage covers every token kind, not only those given a define, so it can be indexed by
     // any kind. Each entry is quoted once, and all but the last end with a comma.
     for(int ii = 0; ii < CParserConstants.tokenImage.length; ii++)
      { a_line = CParserConstants.tokenImage[ii];
        if(false == a_line.startsWith("\""))
         { a_line = "\"" + a_line;
         }
        if(false == a_line.endsWith("\""))
         { a_line = a_line + "\"";
         }
        if(ii != (CParserConstants.tokenImage.length - 1))
         { a_line = a_line + ",";
         }
        outs.println("   " + a_line);
       }

     outs.println(" };");
   }


 /**
  * getIntValue  -  Convert the input string to an int value.   */
   static int getIntValue(String i_rep)
    { Integer i_c = null;
      try
         { i_c = Integer.decode(CParser.defined(i_rep));
         }
       catch(NumberFormatException e)
         { i_c = new Integer(0);
         }

     return(i_c.intValue());
   }
}

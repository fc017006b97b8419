/* genmfl.c
** Helper functions of the generated programs. The MFL generator writes the MFL
** of a struct as this machine's compiler lays it out: sizes come from sizeof,
** alignments from offsetof, the byte order from a test at run time. types[]
** holds the CP_ token kinds of a field's C type and sizes[] its array
** dimensions, each list ended by 0.
*/

struct mflName mflNameList[MFL_MAXNAMES];

/* Set by getPlatformInfo. */
static char * mflByteOrder = "LittleEndian";
static char * mflCharSet = "String";
static size_t mflAlignShort, mflAlignInt, mflAlignLong, mflAlignLongLong;
static size_t mflAlignFloat, mflAlignDouble, mflAlignLongDouble, mflAlignPtr;

/* Bytes of the struct described so far, and the number of fillers written. */
static size_t mflOffset = 0;
static int mflFillCount = 0;

/* The offset, repeat count and alignment of each StructFormat open,
** innermost last.
*/
#define MFL_MAXDEPTH 64
static size_t mflStructStart[MFL_MAXDEPTH];
static int mflStructReps[MFL_MAXDEPTH];
static size_t mflStructAlign[MFL_MAXDEPTH];
static int mflDepth = 0;

struct mflShort { char c; short x; };
struct mflInt { char c; int x; };
struct mflLong { char c; long x; };
struct mflLongLong { char c; long long x; };
struct mflFloat { char c; float x; };
struct mflDouble { char c; double x; };
struct mflLongDouble { char c; long double x; };
struct mflPtr { char c; void * x; };


void getPlatformInfo(void)
 { int one = 1;

   if(*(char *)&one == 1)
     mflByteOrder = "LittleEndian";
   else
     mflByteOrder = "BigEndian";

   mflAlignShort = offsetof(struct mflShort, x);
   mflAlignInt = offsetof(struct mflInt, x);
   mflAlignLong = offsetof(struct mflLong, x);
   mflAlignLongLong = offsetof(struct mflLongLong, x);
   mflAlignFloat = offsetof(struct mflFloat, x);
   mflAlignDouble = offsetof(struct mflDouble, x);
   mflAlignLongDouble = offsetof(struct mflLongDouble, x);
   mflAlignPtr = offsetof(struct mflPtr, x);
   mflOffset = 0;
   mflFillCount = 0;
   mflDepth = 0;
 }


/* Returns how many times name was written before, and counts this use. */
static int mflNameCounter(char * name)
 { int ii;

   for(ii = 0; ii < MFL_MAXNAMES && mflNameList[ii].name != NULL; ii++)
    { if(strcmp(mflNameList[ii].name, name) == 0)
        return mflNameList[ii].count++;
    }
   if(ii < MFL_MAXNAMES)
    { mflNameList[ii].name = malloc(strlen(name) + 1);
      if(mflNameList[ii].name != NULL)
       { strcpy(mflNameList[ii].name, name);
         mflNameList[ii].count = 1;
       }
    }
   return 0;
 }


/* Copies name into buf, with ".n" added when it was written n times before. */
static char * mflUniqueName(char * buf, char * name)
 { int disam = mflNameCounter(name);

   if(disam != 0)
     sprintf(buf, "%s.%d", name, disam);
   else
     strcpy(buf, name);
   return buf;
 }


static void mflIndent(FILE * fptr, int lvl)
 { for(; lvl > 0; lvl--)
     fprintf(fptr, " ");
 }


/* Writes a filler that brings the described offset to a multiple of align,
** and raises the alignment of the struct open to align.
*/
static void mflAlign(FILE * fptr, int lvl, size_t align)
 { size_t fill;

   if(mflDepth > 0 && mflDepth <= MFL_MAXDEPTH && align > mflStructAlign[mflDepth - 1])
     mflStructAlign[mflDepth - 1] = align;
   if(align <= 1 || (mflOffset % align) == 0)
     return;
   fill = align - (mflOffset % align);
   mflIndent(fptr, lvl);
   fprintf(fptr, "<FieldFormat name='mfl.filler.%d' type='Filler' length='%lu'/>\n",
           ++mflFillCount, (unsigned long)fill);
   mflOffset += fill;
 }


void genMflHeader(FILE * fptr, char * name, char * rev)
 { char date[64];
   time_t now = time(NULL);

   strftime(date, sizeof(date), "%a %b %d %H:%M:%S %Y", localtime(&now));
   fprintf(fptr, "<?xml version='1.0'?>\n");
   fprintf(fptr, "<!--\n");
   fprintf(fptr, " ! %s\n", name);
   fprintf(fptr, " ! Generated: %s\n", date);
   fprintf(fptr, " !\n");
   fprintf(fptr, " !  <revision> '%s' </revision>\n", rev);
   fprintf(fptr, " !  <date> '%s' </date>\n", date);
   fprintf(fptr, " !-->\n");
   fprintf(fptr, "<!DOCTYPE MessageFormat SYSTEM 'mfl.dtd'>\n");
 }


void genMfStart(FILE * fptr, int lvl, char * name, char * ver)
 { char buf[256];

   mflIndent(fptr, lvl);
   fprintf(fptr, "<MessageFormat name='%s' version=\"%s\">\n", mflUniqueName(buf, name), ver);
 }


void genMfEnd(FILE * fptr, int lvl)
 { mflIndent(fptr, lvl);
   fprintf(fptr, "</MessageFormat>\n");
 }


void genSfStart(FILE * fptr, int lvl, char * name, int reps)
 { char buf[256];

   if(mflDepth < MFL_MAXDEPTH)
    { mflStructStart[mflDepth] = mflOffset;
      mflStructReps[mflDepth] = reps;
      mflStructAlign[mflDepth] = 1;
    }
   mflDepth++;
   mflIndent(fptr, lvl);
   if(reps > 0)
     fprintf(fptr, "<StructFormat name='%s' repeat='%d'>\n", mflUniqueName(buf, name), reps);
   else
     fprintf(fptr, "<StructFormat name='%s'>\n", mflUniqueName(buf, name));
 }


/* A struct ends padded to its alignment, as the compiler pads it, and the
** struct around it takes that alignment. The fields of a repeated struct were
** described once; the other repeats follow them.
*/
void genSfEnd(FILE * fptr, int lvl)
 { mflDepth--;
   if(mflDepth < MFL_MAXDEPTH)
     mflAlign(fptr, lvl + 1, mflStructAlign[mflDepth]);
   if(mflDepth < MFL_MAXDEPTH && mflStructReps[mflDepth] > 1)
     mflOffset += (mflStructReps[mflDepth] - 1) * (mflOffset - mflStructStart[mflDepth]);
   mflIndent(fptr, lvl);
   fprintf(fptr, "</StructFormat>\n");
 }


/* Writes one field: the C type in a comment, a StructFormat for each array
** dimension but the last, and the FieldFormat, as GenMfl does from a profile.
*/
void genFfStart(FILE * fptr, int lvl, char * name, int types[], int sizes[])
 { char fldName[256], miniName[300], typeName[64];
   size_t fieldSize = 1, fieldAlign = 1, length = 0;
   int fieldRepeat = 0, useRepeat = 1;
   int msDim = 0, ii, next;

   mflUniqueName(fldName, name);
   typeName[0] = '\0';

   for(ii = 0; types[ii] != 0; ii++)
    { next = types[ii + 1];
      switch(types[ii])
       { case CP_UNSIGNED:
           if(next == CP_CHAR)
            { strcat(typeName, "UTinyInt");
              fieldAlign = 1;
              ii++;
            }
           else if(next == CP_SHORT || next == CP_INT || next == CP_LONG || next == CP_INT64)
             strcat(typeName, "U");
           else
            { sprintf(typeName + strlen(typeName), "U%s%lu", mflByteOrder, (unsigned long)sizeof(unsigned));
              fieldSize = sizeof(unsigned);
              fieldAlign = mflAlignInt;
            }
           break;

         case CP_DOUBLE:
           sprintf(typeName + strlen(typeName), "%sDouble", mflByteOrder);
           fieldSize = sizeof(double);
           fieldAlign = mflAlignDouble;
           break;

         case CP_FLOAT:
           sprintf(typeName + strlen(typeName), "%sFloat", mflByteOrder);
           fieldSize = sizeof(float);
           fieldAlign = mflAlignFloat;
           break;

         case CP_SHORT:
           if(next == CP_INT)
             ii++;
           sprintf(typeName + strlen(typeName), "%s%lu", mflByteOrder, (unsigned long)sizeof(short));
           fieldSize = sizeof(short);
           fieldAlign = mflAlignShort;
           break;

         case CP_LONG:
           if(next == CP_DOUBLE)
            { fieldSize = sizeof(long double);
              fieldAlign = mflAlignLongDouble;
              if(sizeof(long double) == sizeof(double))
                sprintf(typeName + strlen(typeName), "%sDouble", mflByteOrder);
              else
               { strcpy(typeName, "Binary");
                 length = sizeof(long double);
               }
              ii++;
              break;
            }
           if(next == CP_LONG)
            { fieldSize = sizeof(long long);
              fieldAlign = mflAlignLongLong;
              ii++;
            }
           else
            { if(next == CP_INT)
                ii++;
              fieldSize = sizeof(long);
              fieldAlign = mflAlignLong;
            }
           sprintf(typeName + strlen(typeName), "%s%lu", mflByteOrder, (unsigned long)fieldSize);
           break;

         case CP_CHAR:
           strcat(typeName, mflCharSet);
           fieldAlign = 1;
           useRepeat = 0;
           break;

         case CP_INT:
           if(next == CP_LONG || next == CP_SHORT)
            { fieldSize = (next == CP_LONG) ? sizeof(long) : sizeof(short);
              fieldAlign = (next == CP_LONG) ? mflAlignLong : mflAlignShort;
              ii++;
            }
           else
            { fieldSize = sizeof(int);
              fieldAlign = mflAlignInt;
            }
           sprintf(typeName + strlen(typeName), "%s%lu", mflByteOrder, (unsigned long)fieldSize);
           break;

         case CP_INT64:
           sprintf(typeName + strlen(typeName), "%s%lu", mflByteOrder, (unsigned long)sizeof(long long));
           fieldSize = sizeof(long long);
           fieldAlign = mflAlignLongLong;
           break;

         case CP_POINTER:
           strcpy(typeName, "Binary");
           useRepeat = 1;
           length = sizeof(void *);
           fieldSize = sizeof(void *);
           fieldAlign = mflAlignPtr;
           break;

         default:
           break;
       }
    }

   /* the last dimension is the field's repeat, the others are StructFormats */
   for(ii = 0; sizes[ii] != 0; ii++)
     fieldRepeat = sizes[ii];
   msDim = ii - 1;
   if(useRepeat == 0 && fieldRepeat == 0)
     fieldRepeat = 1;

   mflAlign(fptr, lvl, fieldAlign);

   mflIndent(fptr, lvl);
   fprintf(fptr, "<!-- C declaration of %s: ", name);
   for(ii = 0; types[ii] != 0; ii++)
    { if(types[ii] == CP_POINTER)
        fprintf(fptr, " * ");
      else
        fprintf(fptr, " %s", typesImage[types[ii]]);
    }
   for(ii = 0; sizes[ii] != 0; ii++)
     fprintf(fptr, "[%d]", sizes[ii]);
   fprintf(fptr, " -->\n");

   for(ii = 0; ii < msDim; ii++)
    { sprintf(miniName, "%s.%d", fldName, ii + 1);
      genSfStart(fptr, lvl++, miniName, sizes[ii]);
      mflNameCounter(name);
    }

   mflIndent(fptr, lvl);
   fprintf(fptr, "<FieldFormat name='%s' type='%s'", fldName, typeName);
   if(length != 0)
     fprintf(fptr, " length='%lu'", (unsigned long)length);
   if(fieldRepeat > 0)
    { if(useRepeat)
        fprintf(fptr, " repeat='%d'", fieldRepeat);
      else
        fprintf(fptr, " length='%d'", fieldRepeat);
    }
   fprintf(fptr, "/>\n");
   mflOffset += fieldSize * (fieldRepeat > 0 ? fieldRepeat : 1);

   for(ii = 0; ii < msDim; ii++)
     genSfEnd(fptr, --lvl);
 }


/* Writes the filler between member idx and member idx + 1 of the top struct,
** from the offsets the compiler gave them.
*/
void genFillSpace(FILE * fptr, int lvl, char * name, size_t offs[][2], int idx)
 { char buf[256];
   size_t next = offs[idx + 1][0] - offs[0][0];

   if(next <= mflOffset)
     return;
   mflIndent(fptr, lvl);
   fprintf(fptr, "<FieldFormat name='%s' type='Filler' length='%lu'/>\n",
           mflUniqueName(buf, name), (unsigned long)(next - mflOffset));
   mflOffset = next;
 }


void mflNameFree(void)
 { int ii;

   for(ii = 0; ii < MFL_MAXNAMES && mflNameList[ii].name != NULL; ii++)
    { free(mflNameList[ii].name);
      mflNameList[ii].name = NULL;
      mflNameList[ii].count = 0;
    }
 }


/* Copies at most max characters of src to dst and ends dst with a 0. */
void strmcpy(char * dst, char * src, int max)
 { int ii;

   for(ii = 0; ii < max && src[ii] != '\0'; ii++)
     dst[ii] = src[ii];
   dst[ii] = '\0';
 }

/* genmfl.h
** Declarations of the helper functions that the generated MFL-generator and
** data-generator programs call. GenCCode copies this file into each program
** after the CP_ token kinds, leaving out these first comment lines; genmfl.c
** follows the program's main function.
*/
#include <stdlib.h>
#include <stddef.h>
#include <time.h>

#define MFL_MAXNAMES 1024

/* Each name written to the MFL, with the number of times it has been written. */
struct mflName
 { char * name;
   int count;
 };

extern struct mflName mflNameList[MFL_MAXNAMES];

void getPlatformInfo(void);
void genMflHeader(FILE * fptr, char * name, char * rev);
void genMfStart(FILE * fptr, int lvl, char * name, char * ver);
void genMfEnd(FILE * fptr, int lvl);
void genSfStart(FILE * fptr, int lvl, char * name, int reps);
void genSfEnd(FILE * fptr, int lvl);
void genFfStart(FILE * fptr, int lvl, char * name, int types[], int sizes[]);
void genFillSpace(FILE * fptr, int lvl, char * name, size_t offs[][2], int idx);
void mflNameFree(void);
void strmcpy(char * dst, char * src, int max);

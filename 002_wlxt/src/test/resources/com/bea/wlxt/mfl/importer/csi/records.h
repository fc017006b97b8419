/* Records for the C struct importer tests; gcc compiles the generated programs with it. */
#ifndef RECORDS_H
#define RECORDS_H
#ifdef __GNUC__
#define __int64 long long
#endif

typedef unsigned short USHORT;
typedef struct point POINT;

struct point {
	short x;
	short y;
};

struct inner {
	char c;
	int i;
};

struct rec {
	char name[6];
	USHORT us;
	long l;
	double d;
	__int64 big;
	struct inner in;
	int grid[2][3];
	POINT pts[2];
	short s;
	float f;
	char code;
	unsigned char uc;
	int *ptr;
};
#endif

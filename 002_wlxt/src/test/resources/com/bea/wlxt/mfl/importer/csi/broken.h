struct ok {
	int a;
};
struct bad {
	int a
	int b;
};

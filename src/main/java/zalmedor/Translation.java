package zalmedor;

/**
 * Dictionary entry whose word may end in ":part-of-speech", plus index and lang values.
 */
class Translation
{
	String word;
	int index[];
	int lang;


	/** Creates a new instance of Translation */
	Translation(String w, int []i, int l)
	{
		word = w;
		index = i;
		lang = l;
	}

}

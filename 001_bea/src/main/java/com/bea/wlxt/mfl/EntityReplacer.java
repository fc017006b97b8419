package com.bea.wlxt.mfl;

/**
 *
 * Class to insert/replace entities < -> &lt; in XML data.
 * simple find and replace replacement operations only.
 *
 */
public class EntityReplacer {

	final static String lessThan = "<";
	final static String lessThanEntity = "&lt;";

	final static String greaterThan = ">";
	final static String greaterThanEntity = "&gt;";

	final static String apostrophe = "'";
	final static String apostropheEntity = "&apos;";

	final static String quote = "\"";
	final static String quoteEntity = "&quot;";

	final static String ampersand = "&";
	final static String ampersandEntity = "&amp;";

	/**
	 * &amp; is decoded last, so "&amp;lt;" becomes "&lt;" and not "<". A null str throws
	 * NullPointerException.
	 */
	public static String replaceEntities(String str) {
		StringBuffer buf = new StringBuffer(str);
		searchAndReplace(lessThanEntity, lessThan, buf);
		searchAndReplace(greaterThanEntity, greaterThan, buf);
		searchAndReplace(apostropheEntity, apostrophe, buf);
		searchAndReplace(quoteEntity, quote, buf);
		searchAndReplace(ampersandEntity, ampersand, buf);

		return buf.toString();
	}

	/**
	 * A null str throws NullPointerException.
	 */
	public static String insertEntities(String str) {
		// ampersands first so the inserted entities are not escaped again
		StringBuffer buf = new StringBuffer(str);
		searchAndReplace(ampersand, ampersandEntity, buf);
		searchAndReplace(lessThan, lessThanEntity, buf);
		searchAndReplace(greaterThan, greaterThanEntity, buf);
		searchAndReplace(apostrophe, apostropheEntity, buf);
		searchAndReplace(quote, quoteEntity, buf);
		return buf.toString();
	}

	private static void searchAndReplace(String source, String replacement, StringBuffer buf) {
		int start = buf.toString().indexOf(source);
		while (start != -1) {
			buf.replace(start, start + source.length(), replacement);
			// The search resumes after the inserted text, so a replacement holding the source,
			// like "&amp;" for "&", is not matched again.
			start = buf.toString().indexOf(source, start + replacement.length());
		}
	}

	public static void main(String[] args) {
		String s = "Me & my friend's beer had > fun.";
		String s2 = "\"Look\" said Alex. ";

		System.out.println(s);
		System.out.println(insertEntities(s));
		System.out.println(replaceEntities(insertEntities(s)));
		System.out.println(s2);
		System.out.println(insertEntities(s2));
		System.out.println(replaceEntities(insertEntities(s2)));
	}
}

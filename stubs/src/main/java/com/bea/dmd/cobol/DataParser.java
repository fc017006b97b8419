/*
 * Stand-in for the COBOL copybook parser of an outside library, which no public registry serves.
 * It reads the data description entries of a copybook and builds the symbol tree of
 * com.bea.dmd.symbol that the copybook importer turns into MFL:
 *  - level numbers 01-49, 66, 77 and 88 (an 88 condition-name adds nothing to the tree);
 *  - PIC / PICTURE, USAGE (DISPLAY, COMP, COMP-1 to COMP-5, BINARY, PACKED-DECIMAL),
 *    SIGN [LEADING|TRAILING] [SEPARATE], OCCURS n / OCCURS m TO n DEPENDING ON, REDEFINES,
 *    VALUE and FILLER;
 *  - fixed-format copybooks (sequence number in columns 1-6, '*' or '/' in column 7 for a comment
 *    line and '-' for a continuation line, code in columns 8-72); a copybook whose first columns
 *    hold more than a sequence number is read from column 1, with '*' starting a comment line.
 * Each problem is logged as "source(line): error: text"; the log ends with a summary line that
 * starts with "Lines:". Log lines end with CR LF. parse returns null when there were errors.
 */
package com.bea.dmd.cobol;

import com.bea.dmd.symbol.Symbol;
import com.bea.dmd.symbol.SymbolArray;
import com.bea.dmd.symbol.SymbolElem;
import com.bea.dmd.symbol.SymbolGroup;
import com.bea.dmd.symbol.SymbolNum;
import com.bea.dmd.symbol.SymbolTable;
import com.bea.dmd.symbol.SymbolUnion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

public class DataParser
{
	// Token kinds
	private static final int WORD = 0;
	private static final int LITERAL = 1;
	private static final int HEXLIT = 2;
	private static final int PERIOD = 3;

	// SIGN clause
	private static final int LEADING = 1;
	private static final int TRAILING = 2;

	// VALUE clause
	private static final int V_TEXT = 1;
	private static final int V_ZEROS = 2;
	private static final int V_SPACES = 3;

	private static final String CLAUSES = " REDEFINES PIC PICTURE USAGE SIGN LEADING TRAILING"
		+ " OCCURS VALUE VALUES RENAMES ASCENDING DESCENDING INDEXED IS ";

	private PrintWriter	m_log;
	private String		m_source = "";
	private int		m_errors;
	private int		m_serial;
	private int		m_nItems;

	private Vector		m_tokens;
	private int		m_pos;
	private Token		m_openLit;	// literal still open at the end of the last code line
	private char		m_quote;

	private Hashtable	m_nameCount;	// upper-case data name -> Integer
	private Hashtable	m_defined;	// upper-case data name -> elementary Symbol

	private static class Token
	{
		int	kind;
		String	text;
		int	line;

		Token(int kind, String text, int line)
		{
			this.kind = kind;
			this.text = text;
			this.line = line;
		}
	}

	/** One data description entry and the entries subordinate to it. */
	private static class Item
	{
		int	level;
		int	line;
		String	name = "";
		String	redefines;
		String	pic;
		String	usage;
		int	sign;
		boolean	separate;
		boolean	occurs;
		int	occursMin;
		int	occursMax;
		String	depends;
		int	valueKind;
		String	value;
		Vector	children = new Vector();
	}

	/** What a PICTURE string describes; category 0 is numeric. */
	private static class Pic
	{
		int	category;
		int	size;
		int	digits;
		int	scale;
		boolean	signed;
	}

	public DataParser(PrintWriter log)
	{
		m_log = log;
	}

	/**
	 * The name that log lines start with.
	 */
	public void setSourceName(String name)
	{
		m_source = name;
	}

	/**
	 * Parses the copybook; returns its symbol table, or null when errors were logged.
	 */
	public SymbolTable parse(Reader in) throws IOException
	{
		m_errors = 0;
		m_serial = 0;
		m_nItems = 0;
		m_tokens = new Vector();
		m_pos = 0;
		m_openLit = null;
		m_nameCount = new Hashtable();
		m_defined = new Hashtable();

		Vector lines = new Vector();
		BufferedReader br = new BufferedReader(in);
		String line;
		while ((line = br.readLine()) != null)
		{
			lines.addElement(line);
		}
		br.close();

		boolean fixed = isFixedFormat(lines);
		for (int i = 0; i < lines.size(); i++)
		{
			scanLine((String)lines.elementAt(i), i + 1, fixed);
		}
		if (null != m_openLit)
		{
			error(m_openLit.line, "literal is not closed");
		}

		Vector roots = new Vector();
		Vector stack = new Vector();
		while (m_pos < m_tokens.size())
		{
			Item item = parseEntry();
			if (null != item)
			{
				place(item, roots, stack);
			}
		}

		SymbolTable table = new SymbolTable();
		if (0 == roots.size())
		{
			error(lines.size(), "no data description entries found");
		}
		Vector syms = convertList(roots, null);
		for (int i = 0; i < syms.size(); i++)
		{
			table.add((Symbol)syms.elementAt(i));
		}

		m_log.print("Lines: " + lines.size() + ", data items: " + m_nItems + "\r\n");
		return (0 == m_errors) ? table : null;
	}

	private void error(int line, String msg)
	{
		m_errors++;
		m_log.print(m_source + "(" + line + "): error: " + msg + "\r\n");
	}

	/**
	 * Fixed format when every line holds only digits or blanks in columns 1-6 and a blank,
	 * comment or continuation indicator in column 7.
	 */
	private boolean isFixedFormat(Vector lines)
	{
		for (int i = 0; i < lines.size(); i++)
		{
			String line = (String)lines.elementAt(i);
			if (0 == line.trim().length())
			{
				continue;
			}
			for (int k = 0; k < 6 && k < line.length(); k++)
			{
				char c = line.charAt(k);
				if (c != ' ' && !Character.isDigit(c))
				{
					return false;
				}
			}
			if (line.length() > 6 && " *-/Dd".indexOf(line.charAt(6)) < 0)
			{
				return false;
			}
		}
		return true;
	}

	private static boolean isSpace(char c)
	{
		return (c == ' ' || c == '\t');
	}

	/**
	 * Splits the code of one line into tokens.
	 */
	private void scanLine(String line, int lineNo, boolean fixed)
	{
		String code;
		boolean cont = false;
		if (fixed)
		{
			if (line.length() <= 6)
			{
				return;
			}
			char ind = line.charAt(6);
			if (ind == '-')
			{
				cont = true;
			}
			else if (ind != ' ')
			{
				return;		// comment or debugging line
			}
			// Code ends at column 72; a literal that is continued runs up to that column.
			StringBuffer sb = new StringBuffer(line.length() > 72 ? line.substring(0, 72) : line);
			while (sb.length() < 72)
			{
				sb.append(' ');
			}
			code = sb.substring(7);
		}
		else
		{
			if (line.trim().startsWith("*"))
			{
				return;
			}
			code = line;
		}

		int i = 0;
		int n = code.length();
		if (cont)
		{
			while (i < n && isSpace(code.charAt(i)))
			{
				i++;
			}
			if (i == n)
			{
				return;
			}
			if (null != m_openLit)
			{
				if (code.charAt(i) == m_quote)
				{
					i++;
				}
				i = scanLiteral(code, i, m_openLit);
			}
			else if (m_tokens.size() > 0 && WORD == ((Token)m_tokens.lastElement()).kind)
			{
				// a word split over two lines
				Token last = (Token)m_tokens.lastElement();
				m_tokens.removeElementAt(m_tokens.size() - 1);
				int s = i;
				while (i < n && !isSpace(code.charAt(i)))
				{
					i++;
				}
				addWord(last.text + code.substring(s, i), last.line);
			}
		}
		else if (null != m_openLit)
		{
			error(m_openLit.line, "literal is not closed");
			m_openLit = null;
		}

		while (i < n)
		{
			char c = code.charAt(i);
			if (isSpace(c))
			{
				i++;
			}
			else if ((c == ',' || c == ';') && (i + 1 == n || isSpace(code.charAt(i + 1))))
			{
				i++;
			}
			else if (c == '"' || c == '\'')
			{
				Token t = new Token(LITERAL, "", lineNo);
				m_tokens.addElement(t);
				m_quote = c;
				i = scanLiteral(code, i + 1, t);
			}
			else if ((c == 'X' || c == 'x') && i + 1 < n
				 && (code.charAt(i + 1) == '"' || code.charAt(i + 1) == '\''))
			{
				Token t = new Token(HEXLIT, "", lineNo);
				m_tokens.addElement(t);
				m_quote = code.charAt(i + 1);
				i = scanLiteral(code, i + 2, t);
			}
			else
			{
				int s = i;
				while (i < n && !isSpace(code.charAt(i)))
				{
					i++;
				}
				addWord(code.substring(s, i), lineNo);
			}
		}
	}

	/**
	 * Reads literal text up to the closing quote; a doubled quote stands for one quote. Returns
	 * the index after the literal; at the end of the code the literal is left open.
	 */
	private int scanLiteral(String code, int i, Token t)
	{
		StringBuffer sb = new StringBuffer(t.text);
		int n = code.length();
		while (i < n)
		{
			char c = code.charAt(i);
			if (c == m_quote)
			{
				if (i + 1 < n && code.charAt(i + 1) == m_quote)
				{
					sb.append(c);
					i += 2;
					continue;
				}
				t.text = sb.toString();
				m_openLit = null;
				return i + 1;
			}
			sb.append(c);
			i++;
		}
		t.text = sb.toString();
		m_openLit = t;
		return n;
	}

	/**
	 * Adds a word; a period at its end is the separator that ends an entry.
	 */
	private void addWord(String w, int line)
	{
		if (w.endsWith(",") || w.endsWith(";"))
		{
			w = w.substring(0, w.length() - 1);
		}
		if (w.endsWith("."))
		{
			if (w.length() > 1)
			{
				m_tokens.addElement(new Token(WORD, w.substring(0, w.length() - 1), line));
			}
			m_tokens.addElement(new Token(PERIOD, ".", line));
		}
		else if (w.length() > 0)
		{
			m_tokens.addElement(new Token(WORD, w, line));
		}
	}

	private Token peek()
	{
		return (m_pos < m_tokens.size()) ? (Token)m_tokens.elementAt(m_pos) : null;
	}

	private Token next()
	{
		Token t = peek();
		if (null != t)
		{
			m_pos++;
		}
		return t;
	}

	/** Takes the next token when it is the given word. */
	private boolean skip(String word)
	{
		Token t = peek();
		if (null != t && WORD == t.kind && word.equalsIgnoreCase(t.text))
		{
			m_pos++;
			return true;
		}
		return false;
	}

	/** Takes the next word that completes the clause at t; logs an error when there is none. */
	private String word(Token at)
	{
		Token t = peek();
		if (null != t && WORD == t.kind)
		{
			m_pos++;
			return t.text;
		}
		error(at.line, at.text + " is not followed by a name or value");
		return null;
	}

	/** Moves past the period that ends the current entry. */
	private void skipEntry()
	{
		Token t;
		while (null != (t = next()) && PERIOD != t.kind)
		{
		}
	}

	private static boolean isLevel(String text)
	{
		if (text.length() > 2)
		{
			return false;
		}
		for (int i = 0; i < text.length(); i++)
		{
			if (!Character.isDigit(text.charAt(i)))
			{
				return false;
			}
		}
		int level = Integer.parseInt(text);
		return ((level >= 1 && level <= 49) || level == 66 || level == 77 || level == 88);
	}

	private static boolean isClause(String text)
	{
		return (CLAUSES.indexOf(" " + text.toUpperCase() + " ") >= 0 || null != usage(text));
	}

	/** The usage a word names, with COMPUTATIONAL shortened to COMP; null for other words. */
	private static String usage(String text)
	{
		String w = text.toUpperCase();
		if (w.startsWith("COMPUTATIONAL"))
		{
			w = "COMP" + w.substring(13);
		}
		if (w.equals("DISPLAY") || w.equals("COMP") || w.equals("COMP-1") || w.equals("COMP-2")
		    || w.equals("COMP-3") || w.equals("COMP-4") || w.equals("COMP-5")
		    || w.equals("BINARY") || w.equals("PACKED-DECIMAL"))
		{
			return w;
		}
		return null;
	}

	private static String label(Item it)
	{
		return (0 == it.name.length()) ? "FILLER" : it.name;
	}

	/**
	 * Parses one entry up to its period. Returns null for an 88 level and for an entry in error.
	 */
	private Item parseEntry()
	{
		Token t = next();
		if (WORD != t.kind || !isLevel(t.text))
		{
			error(t.line, "level number expected instead of '" + t.text + "'");
			if (PERIOD != t.kind)
			{
				skipEntry();
			}
			return null;
		}
		Item item = new Item();
		item.level = Integer.parseInt(t.text);
		item.line = t.line;

		Token p = peek();
		if (null != p && WORD == p.kind && !isClause(p.text))
		{
			m_pos++;
			if (!"FILLER".equalsIgnoreCase(p.text))
			{
				item.name = p.text;
			}
		}
		if ((88 == item.level || 66 == item.level) && 0 == item.name.length())
		{
			error(item.line, "level " + t.text + " needs a name");
			skipEntry();
			return null;
		}
		if (88 == item.level)
		{
			if (!skip("VALUE") && !skip("VALUES"))
			{
				error(item.line, "condition-name " + item.name + " needs a VALUE clause");
			}
			skipEntry();
			return null;
		}
		if (66 == item.level)
		{
			boolean ok = skip("RENAMES");
			if (!ok)
			{
				error(item.line, item.name + " needs a RENAMES clause");
			}
			skipEntry();
			return ok ? item : null;
		}

		while (true)
		{
			t = next();
			if (null == t)
			{
				error(item.line, "entry " + label(item) + " does not end with a period");
				return null;
			}
			if (PERIOD == t.kind)
			{
				return item;
			}
			if (!clause(item, t))
			{
				skipEntry();
				return null;
			}
		}
	}

	/**
	 * Reads the clause that starts with t into the item.
	 */
	private boolean clause(Item item, Token t)
	{
		if (WORD != t.kind)
		{
			error(t.line, "literal not expected in entry " + label(item));
			return false;
		}
		String w = t.text.toUpperCase();
		if (w.equals("REDEFINES"))
		{
			item.redefines = word(t);
			return (null != item.redefines);
		}
		if (w.equals("PIC") || w.equals("PICTURE"))
		{
			skip("IS");
			item.pic = word(t);
			return (null != item.pic);
		}
		if (w.equals("USAGE"))
		{
			skip("IS");
			Token u = peek();
			if (null == u || WORD != u.kind || null == usage(u.text))
			{
				error(t.line, "unknown USAGE in entry " + label(item));
				return false;
			}
			m_pos++;
			w = u.text;
		}
		if (null != usage(w))
		{
			item.usage = usage(w);
			return true;
		}
		if (w.equals("SIGN"))
		{
			skip("IS");
			Token s = peek();
			if (null == s || WORD != s.kind
			    || !(s.text.equalsIgnoreCase("LEADING") || s.text.equalsIgnoreCase("TRAILING")))
			{
				error(t.line, "SIGN needs LEADING or TRAILING in entry " + label(item));
				return false;
			}
			m_pos++;
			w = s.text.toUpperCase();
		}
		if (w.equals("LEADING") || w.equals("TRAILING"))
		{
			item.sign = w.equals("LEADING") ? LEADING : TRAILING;
			if (skip("SEPARATE"))
			{
				item.separate = true;
				skip("CHARACTER");
			}
			return true;
		}
		if (w.equals("OCCURS"))
		{
			return occurs(item, t);
		}
		if (w.equals("VALUE"))
		{
			skip("IS");
			return value(item, t);
		}
		error(t.line, "unknown clause '" + t.text + "' in entry " + label(item));
		return false;
	}

	/** OCCURS n [TO m] [TIMES] [DEPENDING [ON] name] [ASCENDING|DESCENDING KEY ...] [INDEXED BY ...] */
	private boolean occurs(Item item, Token t)
	{
		item.occurs = true;
		item.occursMin = number(t);
		item.occursMax = item.occursMin;
		if (item.occursMin < 0)
		{
			return false;
		}
		if (skip("TO"))
		{
			item.occursMax = number(t);
			if (item.occursMax < 0)
			{
				return false;
			}
		}
		skip("TIMES");
		if (skip("DEPENDING"))
		{
			skip("ON");
			item.depends = word(t);
			if (null == item.depends)
			{
				return false;
			}
		}
		while (skip("ASCENDING") || skip("DESCENDING") || skip("INDEXED"))
		{
			skip("KEY");
			skip("IS");
			skip("BY");
			Token k;
			while (null != (k = peek()) && WORD == k.kind && !isClause(k.text))
			{
				m_pos++;
			}
		}
		return true;
	}

	private int number(Token at)
	{
		Token t = peek();
		if (null != t && WORD == t.kind && t.text.matches("[0-9]+"))
		{
			m_pos++;
			return Integer.parseInt(t.text);
		}
		error(at.line, at.text + " needs a whole number");
		return -1;
	}

	/** VALUE literal, number, ZERO(S) or SPACE(S); other figurative constants give no default. */
	private boolean value(Item item, Token at)
	{
		Token v = peek();
		if (null != v && (LITERAL == v.kind || HEXLIT == v.kind))
		{
			m_pos++;
			if (LITERAL == v.kind)
			{
				item.valueKind = V_TEXT;
				item.value = v.text;
			}
			return true;
		}
		if (null != v && WORD == v.kind)
		{
			String w = v.text.toUpperCase();
			if (w.matches("[+-]?[0-9]*\\.?[0-9]+"))
			{
				item.valueKind = V_TEXT;
				item.value = v.text;
			}
			else if (w.equals("ZERO") || w.equals("ZEROS") || w.equals("ZEROES"))
			{
				item.valueKind = V_ZEROS;
			}
			else if (w.equals("SPACE") || w.equals("SPACES"))
			{
				item.valueKind = V_SPACES;
			}
			else if (w.equals("ALL"))
			{
				m_pos++;
				v = peek();
				if (null == v || PERIOD == v.kind)
				{
					error(at.line, "ALL needs a literal in entry " + label(item));
					return false;
				}
			}
			else if (!(w.equals("HIGH-VALUE") || w.equals("HIGH-VALUES") || w.equals("LOW-VALUE")
				   || w.equals("LOW-VALUES") || w.equals("QUOTE") || w.equals("QUOTES")
				   || w.equals("NULL") || w.equals("NULLS")))
			{
				error(at.line, "VALUE needs a literal in entry " + label(item));
				return false;
			}
			m_pos++;
			return true;
		}
		error(at.line, "VALUE needs a literal in entry " + label(item));
		return false;
	}

	/**
	 * Puts the item under the nearest earlier item of a lower level; 01, 77 and 66 items and
	 * items with no such parent go to the top.
	 */
	private void place(Item item, Vector roots, Vector stack)
	{
		m_nItems++;
		if (66 == item.level)
		{
			roots.addElement(item);
			return;
		}
		if (0 != item.name.length())
		{
			String key = item.name.toUpperCase();
			Integer count = (Integer)m_nameCount.get(key);
			m_nameCount.put(key, new Integer((null == count) ? 1 : count.intValue() + 1));
		}
		int rank = (77 == item.level) ? 1 : item.level;
		while (stack.size() > 0)
		{
			Item top = (Item)stack.lastElement();
			if (((77 == top.level) ? 1 : top.level) < rank)
			{
				break;
			}
			stack.removeElementAt(stack.size() - 1);
		}
		if (0 == stack.size())
		{
			roots.addElement(item);
		}
		else
		{
			Item parent = (Item)stack.lastElement();
			if (null != parent.pic || 77 == parent.level)
			{
				error(item.line, label(parent) + " is elementary and cannot contain " + label(item));
			}
			else
			{
				parent.children.addElement(item);
			}
		}
		stack.addElement(item);
	}

	/**
	 * Converts items of one level; an item that REDEFINES the one before it joins that one in a
	 * SymbolUnion.
	 */
	private Vector convertList(Vector items, String usage)
	{
		Vector syms = new Vector();
		for (int i = 0; i < items.size(); i++)
		{
			Item it = (Item)items.elementAt(i);
			Symbol sym = convert(it, usage);
			if (null == sym)
			{
				continue;
			}
			if (null == it.redefines)
			{
				syms.addElement(sym);
				continue;
			}
			Symbol last = (0 == syms.size()) ? null : (Symbol)syms.lastElement();
			if (last instanceof SymbolUnion && last.name().equalsIgnoreCase(it.redefines))
			{
				((SymbolUnion)last).add(sym);
			}
			else if (null != last && last.name().equalsIgnoreCase(it.redefines))
			{
				SymbolUnion u = new SymbolUnion(last.name(), 161, last.lineNo(), ++m_serial);
				u.setUniqueName(false);
				u.add(last);
				u.add(sym);
				syms.setElementAt(u, syms.size() - 1);
			}
			else
			{
				error(it.line, label(it) + " REDEFINES " + it.redefines
				      + ", which is not the entry before it at the same level");
			}
		}
		return syms;
	}

	private Symbol convert(Item it, String usage)
	{
		String use = (null != it.usage) ? it.usage : usage;
		Symbol sym;
		if (66 == it.level)
		{
			return new SymbolElem(it.name, 163, 0, it.line, ++m_serial);
		}
		if (it.children.size() > 0)
		{
			SymbolGroup g = new SymbolGroup(it.name, 160, it.line, ++m_serial);
			Vector kids = convertList(it.children, use);
			for (int i = 0; i < kids.size(); i++)
			{
				g.add((Symbol)kids.elementAt(i));
			}
			sym = g;
		}
		else
		{
			sym = elementary(it, use);
			if (null == sym)
			{
				return null;
			}
			if (0 != it.name.length() && null == m_defined.get(it.name.toUpperCase()))
			{
				m_defined.put(it.name.toUpperCase(), sym);
			}
		}
		Integer count = (Integer)m_nameCount.get(it.name.toUpperCase());
		sym.setUniqueName(null == count || count.intValue() < 2);

		if (it.occurs)
		{
			Symbol dep = null;
			if (null != it.depends)
			{
				dep = (Symbol)m_defined.get(it.depends.toUpperCase());
				if (null == dep)
				{
					error(it.line, "DEPENDING ON item " + it.depends + " of " + label(it)
					      + " is not declared before it");
					return null;
				}
			}
			SymbolArray a = new SymbolArray(it.name, (null == dep) ? 170 : 171, it.line, ++m_serial,
							sym, it.occursMin, it.occursMax, dep);
			a.setUniqueName(sym.hasUniqueName());
			sym = a;
		}
		return sym;
	}

	/**
	 * The symbol of an elementary item: its type code and storage length follow from the
	 * PICTURE, the usage (possibly inherited from a group) and the SIGN clause.
	 */
	private Symbol elementary(Item it, String use)
	{
		if (null == use)
		{
			use = "DISPLAY";
		}
		Symbol sym;
		Pic p = null;
		if (use.equals("COMP-1") || use.equals("COMP-2"))
		{
			boolean dbl = use.equals("COMP-2");
			sym = new SymbolNum(it.name, dbl ? 101 : 100, dbl ? 8 : 4, it.line, ++m_serial, 0);
		}
		else
		{
			if (null == it.pic)
			{
				error(it.line, label(it) + " has no PICTURE clause");
				return null;
			}
			p = parsePic(it);
			if (null == p)
			{
				return null;
			}
			if (0 != p.category)
			{
				if (!use.equals("DISPLAY"))
				{
					error(it.line, "USAGE " + use + " of " + label(it) + " needs a numeric PICTURE");
					return null;
				}
				sym = new SymbolElem(it.name, p.category, p.size, it.line, ++m_serial);
			}
			else if (use.equals("DISPLAY"))
			{
				int type = p.signed ? 70 : 71;
				int len = p.digits;
				if (p.signed && LEADING == it.sign)
				{
					type = it.separate ? 73 : 72;
				}
				else if (p.signed && TRAILING == it.sign && it.separate)
				{
					type = 74;
				}
				if (p.signed && it.separate)
				{
					len++;
				}
				sym = new SymbolNum(it.name, type, len, it.line, ++m_serial, p.scale);
			}
			else if (use.equals("COMP-3") || use.equals("PACKED-DECIMAL"))
			{
				sym = new SymbolNum(it.name, p.signed ? 60 : 61, p.digits / 2 + 1, it.line, ++m_serial,
						    p.scale);
			}
			else
			{
				// COMP, COMP-4, COMP-5 and BINARY take 2, 4 or 8 bytes by the number of digits
				if (p.digits > 18)
				{
					error(it.line, label(it) + " has more than 18 digits for USAGE " + use);
					return null;
				}
				int len = (p.digits <= 4) ? 2 : ((p.digits <= 9) ? 4 : 8);
				int type = ((2 == len) ? 30 : ((4 == len) ? 32 : 34)) + (p.signed ? 0 : 1);
				sym = new SymbolNum(it.name, type, len, it.line, ++m_serial, p.scale);
			}
		}

		String def = null;
		if (V_TEXT == it.valueKind)
		{
			def = it.value;
		}
		else if (V_ZEROS == it.valueKind)
		{
			def = (sym instanceof SymbolNum) ? "0" : fill('0', p.size);
		}
		else if (V_SPACES == it.valueKind && !(sym instanceof SymbolNum))
		{
			def = fill(' ', p.size);
		}
		// a COMP-1 or COMP-2 item (no PICTURE) is raw binary, which a number cannot default
		if (null != def && null != p)
		{
			sym.setDefault(quote(def));
		}
		return sym;
	}

	private Pic parsePic(Item it)
	{
		String s = it.pic.toUpperCase();
		Pic p = new Pic();
		boolean afterV = false;
		boolean x = false;
		boolean a = false;
		boolean nine = false;
		boolean edit = false;
		boolean numEdit = false;
		int i = 0;
		int n = s.length();
		while (i < n)
		{
			char c = s.charAt(i);
			int len = (s.startsWith("CR", i) || s.startsWith("DB", i)) ? 2 : 1;
			int count = 1;
			int j = i + len;
			if (j < n && s.charAt(j) == '(')
			{
				int k = s.indexOf(')', j);
				count = (k > j + 1 && s.substring(j + 1, k).matches("[0-9]+"))
					? Integer.parseInt(s.substring(j + 1, k)) : 0;
				if (count < 1)
				{
					error(it.line, "bad repeat count in PICTURE " + it.pic + " of " + label(it));
					return null;
				}
				j = k + 1;
			}
			switch (c)
			{
			case 'S':
				if (0 != i)
				{
					error(it.line, "S must come first in PICTURE " + it.pic + " of " + label(it));
					return null;
				}
				p.signed = true;
				break;
			case 'V':
				afterV = true;
				break;
			case 'P':
				// leading P's scale the digits to the right of an assumed decimal point
				if (0 == p.digits || afterV)
				{
					afterV = true;
					p.scale += count;
				}
				break;
			case '9':
				nine = true;
				p.digits += count;
				p.size += count;
				if (afterV)
				{
					p.scale += count;
				}
				break;
			case 'X':
				x = true;
				p.size += count;
				break;
			case 'A':
				a = true;
				p.size += count;
				break;
			case 'B':
			case '0':
			case '/':
				edit = true;
				p.size += count;
				break;
			case 'Z':
			case '*':
			case '+':
			case '-':
			case '$':
			case ',':
			case '.':
				numEdit = true;
				p.size += count;
				break;
			case 'C':
			case 'D':
				if (2 == len)
				{
					numEdit = true;
					p.size += 2 * count;
					break;
				}
			default:
				error(it.line, "bad PICTURE " + it.pic + " of " + label(it));
				return null;
			}
			i = j;
		}

		if (numEdit || (edit && nine && !x && !a))
		{
			p.category = 123;
		}
		else if (x || a)
		{
			p.category = edit ? 122 : ((a && !x && !nine) ? 121 : 120);
		}
		else if (!nine)
		{
			error(it.line, "PICTURE " + it.pic + " of " + label(it) + " has no digit or character");
			return null;
		}
		return p;
	}

	private static String fill(char c, int n)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++)
		{
			sb.append(c);
		}
		return sb.toString();
	}

	/** The text as a single-quoted XML attribute value. */
	private static String quote(String text)
	{
		StringBuffer sb = new StringBuffer("'");
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '&')
			{
				sb.append("&amp;");
			}
			else if (c == '<')
			{
				sb.append("&lt;");
			}
			else if (c == '\'')
			{
				sb.append("&apos;");
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.append('\'').toString();
	}
}

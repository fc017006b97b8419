/*
 * Stand-in for the symbol tree of an outside COBOL copybook parser library: a small sample table,
 * the tree DataParser builds from this copybook:
 *
 *   01  TEST-RECORD.
 *       05  REC-ID          PIC 9(6).
 *       05  REC-NAME        PIC X(20).
 *       05  BALANCE         PIC S9(7)V99 COMP-3.
 *       05  ITEM-COUNT      PIC S9(4) COMP.
 *       05  ITEMS           OCCURS 1 TO 5 DEPENDING ON ITEM-COUNT.
 *           10  ITEM-CODE   PIC X(4).
 *           10  ITEM-QTY    PIC 9(3).
 */
package com.bea.dmd.symbol;

public class Test
{
	public static SymbolTable create()
	{
		SymbolTable table = new SymbolTable();
		SymbolGroup rec = new SymbolGroup("TEST-RECORD", 160, 1, 1);
		rec.add(new SymbolNum("REC-ID", 71, 6, 2, 2, 0));
		rec.add(new SymbolElem("REC-NAME", 120, 20, 3, 3));
		rec.add(new SymbolNum("BALANCE", 60, 5, 4, 4, 2));
		SymbolNum count = new SymbolNum("ITEM-COUNT", 30, 2, 5, 5, 0);
		rec.add(count);
		SymbolGroup item = new SymbolGroup("ITEMS", 160, 6, 6);
		item.add(new SymbolElem("ITEM-CODE", 120, 4, 7, 7));
		item.add(new SymbolNum("ITEM-QTY", 71, 3, 8, 8, 0));
		rec.add(new SymbolArray("ITEMS", 171, 6, 9, item, 1, 5, count));
		table.add(rec);
		return table;
	}
}

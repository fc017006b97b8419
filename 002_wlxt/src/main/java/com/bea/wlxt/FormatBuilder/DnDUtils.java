package com.bea.wlxt.FormatBuilder;

import java.awt.dnd.DnDConstants;

/**
 *	Helpers for the drag source and drop target: a debug trace that is
 *	printed only when the system property print.dndDebug is set, and the
 *	text of a set of DnDConstants actions.
 */

public class DnDUtils {

	public static void debugPrintln(String s) {
		if (System.getProperty("print.dndDebug") != null) {
			System.out.println(s);
		}
	}

	public static String showActions(int dndAction) {
		if (dndAction == DnDConstants.ACTION_NONE) {
			return "NONE";
		}
		String actions = "";
		if ((dndAction & DnDConstants.ACTION_COPY) != 0) {
			actions += "COPY ";
		}
		if ((dndAction & DnDConstants.ACTION_MOVE) != 0) {
			actions += "MOVE ";
		}
		if ((dndAction & DnDConstants.ACTION_LINK) != 0) {
			actions += "LINK ";
		}
		return actions.trim();
	}
}

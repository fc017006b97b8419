/*
 * Provides a single MFLManager, created when the class loads and returned by instance(). The
 * private constructor stops any other instance from being made. Static storage holds a map and an
 * inner record type for an XML string, a file and a message.
 */
package com.bea.wlxt.mfl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MFLManager {
	// public singleton
	public static MFLManager instance() {
		return mgr;
	}

	// PUBLIC
	public MFLMessage parse(String xml) throws MFLException {
		Integer hash = new Integer(xml.hashCode());
		return null;
	}

	public MFLMessage parse(File xmlFile) throws MFLException {
		return null;
	}

	// PRIVATE
	private MFLManager() {
	}

	// inner class
	private class Node {
		String xmlDoc;
		File xmlFile;
		MFLMessage mflMsg;
	}

	// private members
	private static MFLManager mgr = new MFLManager();
	private static Map nodes = new HashMap();
}

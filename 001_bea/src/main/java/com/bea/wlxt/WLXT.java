package com.bea.wlxt;

import com.bea.wlxt.bintype.Bintype;
import com.bea.wlxt.bintype.BintypeException;
import com.bea.wlxt.mfl.MFLBinaryReader;
import com.bea.wlxt.mfl.MFLBinaryWriter;
import com.bea.wlxt.mfl.MFLDataType;
import com.bea.wlxt.mfl.MFLException;
import com.bea.wlxt.mfl.MFLParser;
import com.bea.wlxt.mfl.MFLRoot;
import com.bea.wlxt.mfl.ParseException;
import com.bea.xsltwrapper.XSLTWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import org.apache.xerces.parsers.DOMParser;

/**
 * <p>The WLXT engine is the entry point for the transformation of XML
 * documents to and from native format.  The work of parsing, serializing, and
 * transforming documents is done in other objects.  This class calls those
 * objects.  It also is responsible for managing the native format and
 * stylesheets that are user configurable.</p>
 *
 * <p>Parsed MFL documents are cached, so that each MFL document is only
 * parsed once until the cache is cleared or the engine is reinitialized.</p>
 */

public class WLXT  implements XT {

	// Storage for MFLRoot nodes
	private Hashtable mflDocuments = new Hashtable();

	// Engine for XSLT transformations
	private XSLTWrapper xsltEngine = new XSLTWrapper();

	// Configuration properties
	private static final String STYLESHEET_PROPERTY_KEY         = "WLXT.stylesheets";
	private static final String MFL_PROPERTY_KEY                = "WLXT.MFLDocuments";
	private static final String XSLTWRAPPER_STYLESHEET_PROPERTY_KEY = "XSLTWrapper.stylesheets";
	private static final String PROPERTY_DELIM                  = ",";

	
	/** 
	 * Default Constructor
	 */    
	public WLXT() throws RuntimeException {
	}

	/** 
	 * Initialize Engine with system defaults
	 *
	 * @param properties System properties
	 */
	public void init (Properties properties) throws WLXTException {
	  
		// Pass the stylesheet list on to the stylesheet wrapper
		String stylesheetList = properties.getProperty(STYLESHEET_PROPERTY_KEY);

		if (stylesheetList != null) {
		  // The list is copied under the wrapper's own key into the caller's Properties object,
		  // which is modified. Without a stylesheet list the wrapper's init is never called.
		  properties.setProperty(XSLTWRAPPER_STYLESHEET_PROPERTY_KEY, stylesheetList);

	      try {
	        xsltEngine.init(properties);
	      } catch (Exception e) {
	        throw new WLXTException("ERROR: Unable to load stylesheets.", e);
	      }
	    }

	    
		// These are declared outside the try so the error message can name the entry that failed.
		String key = "";
        String datatypeName ="";
		String datatypeValue = "";
		  
		try {
			
			java.util.Enumeration e = properties.propertyNames();

			while (e.hasMoreElements()){

				key = (String)e.nextElement();
				
				// Keys of the form WLXT.datatype.<name> register a Bintype. 14 is the length of
				// "WLXT.datatype.", so "WLXT.datatype.Money=x.y.MoneyType" registers "Money". The
				// named class needs a public no-argument constructor and must be a Bintype, or the
				// cast fails.
				if (key.startsWith("WLXT.datatype.")){
					datatypeName = key.substring(14);
					datatypeValue = properties.getProperty(key);
					addNewDataType(datatypeName, (Bintype)Class.forName(datatypeValue).newInstance());
				}
			}	
		}
		catch (Exception e){
            throw new WLXTException("Unable to add user defined type " + key + "=" + datatypeValue, e);
		}   

	    // Load MFLs
	    String mflDocumentString = properties.getProperty(MFL_PROPERTY_KEY);
		// Each comma-separated entry is opened as a URL and parsed. The first failure aborts init,
		// and entries loaded before it stay cached.
		StringTokenizer st = new StringTokenizer(mflDocumentString == null ? "" : mflDocumentString, PROPERTY_DELIM);

		try {
			while (st.hasMoreTokens()){
			  addMFLDocument(new URL(st.nextToken()));
			}
		}
		catch (Exception e) {
		  throw new WLXTException("ERROR: Unable to load MFL documents.", e);
		}
	}


	/** 
	 * Initialize Engine with system defaults
	 *
	 * @param filename the name of the system property file for the engine.
	 */
	public void init (String filename) throws WLXTException {
		Properties properties = new Properties();

		// Check if properties file exists
		File propertiesFile = new File(filename);

		// A missing file is reported by this message rather than through the load failure below.
		if (!propertiesFile.exists()) {
		  throw new WLXTException("ERROR: Properties file " + filename + " does not exist!");
		}

		// Load properties.
		FileInputStream propertiesStream = null;
		try {
			propertiesStream = new FileInputStream(propertiesFile);
			properties.load(propertiesStream);
		} catch (Exception e) {
		  throw new WLXTException("ERROR: Unable to read properties file " + filename + ".", e);
		} finally {
			if (propertiesStream != null) {
				try {
					propertiesStream.close();
				} catch (IOException e) {
				}
			}
		}

        init(properties);
	}

	
	public void reinitStylesheet(URL url) throws WLXTException {
		try {
			xsltEngine.reinit(url);
		} catch (Exception e) {
			throw new WLXTException("ERROR: Unable to load stylesheet" + url + ".", e);
		}
	}

	
	/** 
	 * Reinitialize Engine with new  properties.
	 * The cached stylesheets and MFL documents are discarded and the
	 * engine is initialized again from the given properties.
	 *
	 * @param properties System properties
	 */
	public void reinit (Properties properties) throws WLXTException {
	// Reset member XSLTWrapper
		xsltEngine = null;                   // Cached stylesheets are kept in this object
	    // Replacing both holders drops every cached stylesheet and MFL root. The request and hit
	    // counters and the registered data types are kept.
	    xsltEngine = new XSLTWrapper();      // Read stylesheets are kept in object
	    
		mflDocuments = null;                 // Cached MFLRoot nodes are kept in here
	    mflDocuments = new Hashtable();      // new Table allocated...
		
	    init(properties);                    // Reinit all properties
	}
	

	 
	public void addStylesheet( URL url) throws WLXTException {
		try {
			xsltEngine.addStylesheet(url);    // Adds stylesheet to list of sheets managed by engine
		} catch (Exception e) {
			  throw new WLXTException("ERROR: Unable to load stylesheet" + url + ".", e);
		}
	}


	public void addStylesheet( URL url, InputSource reader ) throws WLXTException {
		try {
			xsltEngine.addStylesheet(url, reader);  // Adds stylesheet to list of sheets managed by engine
		} catch (Exception e) {
		  throw new WLXTException("ERROR: Unable to load stylesheet" + url + ".", e);
		}
	}
		

	/** 
	 * Receives a new MFL document
	 *
	 * @param url A unique url representing this MFL, from which it is read
	 */
	public void addMFLDocument(URL url) throws WLXTException {
		MFLParser parser = new MFLParser();
		InputStreamReader MFLFile = null;
		
		String streamEncoding = null;
		String javaEncoding = null;
		
        // The URL is opened twice: once here to read up to the first '>' for the declared
        // encoding, and again below for the parse. The parser is given the IANA name and the
        // InputStreamReader its Java equivalent.
        streamEncoding = extractEncodingFromXMLSource(url);
		javaEncoding  = EncodingMap.getJavaEncoding(streamEncoding);

		MFLRoot mflDocument = null;
		InputStream stream = null;
		
		try {
			stream = url.openStream();
			MFLFile = new InputStreamReader(stream, javaEncoding );
			parser.setEncoding(streamEncoding);

			mflDocument = parser.parseMFL(new InputSource(MFLFile));
			MFLFile.close();
			stream.close();

		}
		catch (Exception e) {
            throw new WLXTException("ERROR: Unable to parse MFL document " + url.toString() + ".", e);
		}
		finally {
			try {
				if (MFLFile != null) {
					MFLFile.close();
				}
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
			}
		}

		//we do a remove in case there is already a MFL document with the same key
		mflDocuments.remove(url);
		mflDocuments.put(url, mflDocument);
	}


	/** 
	 * Receives a new MFL document
	 *
	 * @param url A unique url representing this MFL
	 * @param source Source of the mfl document
	 */
	public void addMFLDocument(URL url, InputSource source) throws WLXTException {
		MFLParser parser = new MFLParser();
		MFLRoot mflDocument = null;

		// This is a lightweight test to protect againt causers of NullPointerExceptions.
		if (source == null)
		  throw new WLXTException("ERROR: InputSource passed to addMFLDocument is null.");
		
		try {
		  String encoding = source.getEncoding();
		  // Only an encoding set on the InputSource reaches the parser.
		  if (encoding != null) {
		    parser.setEncoding(encoding);
		  }
		  
		  mflDocument = parser.parseMFL(source);
		}
		catch (Exception e) {
			throw new WLXTException("ERROR: Unable to parse MFL document.", e);
		}

		//we do a remove in case there is already a MFL document with the same key
		mflDocuments.remove(url);
		mflDocuments.put(url, mflDocument);
	}
	
	
	/** 
	 * Receives a new MFL document
	 *
	 * @param url A unique url representing this MFL
	 * @param mflDocument The parsed MFL structure
	 */
	public void addMFLDocument(URL url, MFLRoot mflDocument) throws WLXTException {
	  // Both arguments are required; nothing is cached when either is null.
	  if (url == null || mflDocument == null)
	    throw new WLXTException("ERROR: Null parameters passed to addMFLDocument.");
	  
      //we do a remove in case there is already a MFL document with the same key	  
	  mflDocuments.remove(url);
	  mflDocuments.put(url, mflDocument);
	}
	
	/** 
	 * Receives a new MFL document
	 *
	 * @param url A unique url representing this MFL
	 * @param is The InputStream containing the MFL document
	 */
	public void addMFLDocument(URL url, InputStream is) throws WLXTException {
		// The stream is rewound after sniffing, and the detected name is set on the InputSource,
		// which the InputSource overload forwards to the parser.
		addMFLDocument(url, createInputSource(is));
	}


	/** 
	 * Receives a new MFL document
	 *
	 * @param url A unique url representing this MFL
	 * @param reader The Reader containing the MFL document
	 */
	public void addMFLDocument(URL url, Reader reader) throws WLXTException {
		// No encoding is set on this InputSource, so none is passed to the parser.
		addMFLDocument(url, new InputSource(reader));
	}


	/** 
	 * Extracts the encoding from a given XML Source
	 */
	public String extractEncodingFromXMLSource(File file) throws WLXTException {
		try {
		
			FileReader fr = new FileReader(file);
			StringBuffer buffer = new StringBuffer();
			int c = 0;
			
			// Only characters before the first '>' are examined, decoded with the platform default
			// charset.
			while ((c = fr.read()) != '>' && c != -1) {
				buffer.append((char) c);
			}
		
			fr.close();
			
			return extractEncodingFromXMLSource(buffer.toString());

		} catch (FileNotFoundException e) {
            throw new WLXTException("ERROR: Unable to extract encoding from File " + file.toString() + ".  File Not Found Exception.", e);
        } catch (IOException e) {
            throw new WLXTException("ERROR: Unable to extract encoding from File " + file.toString() + ".  File IO Exception.", e);
        }
	}
	
	
	/** 
	 * Extracts the encoding from a given XML Source
	 */
	public String extractEncodingFromXMLSource(URL url) throws WLXTException {
		try {
		
			InputStream is = url.openStream();

			InputStreamReader isr = new InputStreamReader(is);
			StringBuffer buffer = new StringBuffer();
			int c = 0;
			
			while ((c = isr.read()) != '>' && c != -1) {
				buffer.append((char) c);
			}
		
			is.close();
			isr.close();			
			
			return extractEncodingFromXMLSource(buffer.toString());

        } catch (FileNotFoundException e) {
            throw new WLXTException("ERROR: Unable to extract encoding from URL " + url.toString() + ".  Location Not Found Exception.", e);
        } catch (IOException e) {
            throw new WLXTException("ERROR: Unable to extract encoding from URL " + url.toString() + ".  Location IO Exception.", e);
        }
	}
	
	
	/** 
	 * Extracts the encoding from a given XML Source
	 */
	private static String extractEncodingFromXMLSource(InputStream is) throws WLXTException {
		
		try {
		
			byte[] head = new byte[1000];
			int n = 0;
			int r = 0;
			while (n < head.length && (r = is.read(head, n, head.length - n)) > 0) {
				n += r;
			}
			InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(head, 0, n));
			StringBuffer buffer = new StringBuffer();
			int c = 0;
			
			while ((c = isr.read()) != '>' && c != -1) {
				buffer.append((char) c);
			}
		
			isr.close();

			return extractEncodingFromXMLSource(buffer.toString());

		} catch (IOException e) {
            throw new WLXTException("ERROR: Unable to extract encoding from InputStream " + is.toString() + ".  Location IO Exception.", e);
        }

	}


	/** 
	 * Extracts the encoding from a given XML Source
	 */
	private String extractEncodingFromXMLSource(Reader reader) throws WLXTException {
		
		try {
		
			StringBuffer buffer = new StringBuffer();
			int c = 0;
			
			while ((c = reader.read()) != '>' && c != -1) {
				buffer.append((char) c);
			}
		
			return extractEncodingFromXMLSource(buffer.toString());

		} catch (IOException e) {
            throw new WLXTException("ERROR: Unable to extract encoding from Reader " + reader.toString() + ".  Reader IO Exception.", e);
        }

	}


	/** 
	 * Extracts the encoding from a given XML Source
	 */
	public static String extractEncodingFromXMLSource(String s){
		
        InputStreamReader reader = null;
        StringTokenizer st = null;
        String encode = null;
        
		// This is a plain substring match on the whole string, so the word counts wherever it
		// appears, not only inside an XML declaration.
		int idx = s.indexOf("encoding");

	    if ( idx == -1 ){
	        // Use default platform encoding set via file.encoding
			byte bytes[] = new byte[0x61];
			ByteArrayInputStream arrayinstream = new ByteArrayInputStream(bytes);
	        reader = new InputStreamReader(arrayinstream);
			// The reader is never read from. It exists only so getEncoding() reports the platform
			// default charset, whose name is then converted to its IANA form.
			encode   = EncodingMap.getIanaEncoding(reader.getEncoding());
		}
      	else {

			// Tokenizing on both quote characters after the eight letters of "encoding" leaves the
			// "=" (with any spaces) as the first token and the declared name as the second. For
			// <?xml version="1.0" encoding="UTF-8"? the substring is ="UTF-8"?, giving "=" and
			// then "UTF-8". When fewer than two tokens follow the word, the tokenizer throws
			// NoSuchElementException.
			st = new StringTokenizer(s.substring(idx+8),"\"'");
	    	st.nextToken();            // text before the opening quote
	        encode = st.nextToken(); // encoding value
		}
	
		return encode;
	}	



	private static InputSource createInputSource(InputStream is) throws WLXTException {
	
		InputStream in2 = null;
		InputSource inputSource = null;

        try {
			// Streams that cannot be marked are copied fully into memory, so the encoding can be
			// sniffed and the stream rewound to its start. The copy stops on a read of 0 as well
			// as at end of stream.
			if (!is.markSupported()) {

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				byte[] buffer = new byte[2048];
				int n = 0;
					
				do {
					n = is.read(buffer);
					
					if (n > 0) {
						baos.write(buffer, 0, n);
					}
				} while (n > 0);

				// A ByteArrayInputStream supports mark and reset, which the sniff below needs.
				in2 = new ByteArrayInputStream(baos.toByteArray());			
				baos.close();

			} else {
				in2 = is;
			}

        } catch (IOException e) {
            throw new WLXTException("ERROR: Unable to extract encoding from InputStream " + is.toString() + ".  Location IO Exception.", e);
        }
			
	
			// Sniff the encoding so it can be set on the InputSource
		  
		String encoding = sniffEncodingFromMarkedInputStream(in2);
		inputSource = new InputSource(in2);
		inputSource.setEncoding(encoding);
		
		return inputSource;
	}



	/**
	 * Reads from an input stream that supports marks to determine its encoding.  Note: this method then resets the
	 * stream to its original position.
	 * @param is the input stream to read.  It must support marks.
	 * @return the IANA encoding that is on the XML document.
	 * @throws WLXTException.
	 */
	public static String sniffEncodingFromMarkedInputStream(InputStream is)
			throws WLXTException {
		// Now we have to read a few bytes of the inputstream to determine
		// the encoding.
		
		// We need to reset the input stream.  Place a mark so we can at least come back.
		is.mark(1000); 
		
		// Now we can read the start of the XML document.
		String encoding = extractEncodingFromXMLSource(is);
		
		// Resetting returns to the mark placed before the sniff, so whoever reads the stream next
		// starts at its first byte, declaration included.
		try {
			// Reset it to beginning.
			is.reset();
		} catch (IOException e) {
			throw new WLXTException("ERROR: Unable to reset InputStream " + is.toString() + ".  Location IO Exception.", e);
		}
		return encoding;
	}
 

	private InputSource createInputSource(Reader reader) throws WLXTException {

	    Reader mark = null;
		InputSource inputSource = null;
		
		try {
			if (!reader.markSupported()) {
				CharArrayWriter caw = new CharArrayWriter();
				char[] buffer = new char[2048];
				int n = 0;
				
				do {
					n = reader.read(buffer);
					
					if (n > 0) {
						caw.write(buffer, 0, n);
					}
					
				} while (n > 0);
				
				mark = new CharArrayReader(caw.toCharArray());
				
				caw.close();
				
			} else {
				mark = reader;
			}
		} catch (IOException e) {
            throw new WLXTException("ERROR: Unable to extract encoding from Reader " + reader.toString() + ".  Location IO Exception.", e);
		}
		
		try {
		
			mark.mark(1000);
				
		} catch (IOException e) {
            throw new WLXTException("ERROR: Unable to mark Reader " + reader.toString() + ".  Location IO Exception.", e);
		}
			
		// Sniff the encoding so it can be set on the InputSource
		String encoding = extractEncodingFromXMLSource(mark);
		
		try {
		
			mark.reset();
		
		} catch (IOException e) {
            throw new WLXTException("ERROR: Unable to reset Reader " + reader.toString() + ".  Location IO Exception.", e);
		}
		
		inputSource = new InputSource(mark);
		// This form sets the Java charset name on the InputSource, whereas the InputStream form
		// sets the name as returned by the sniff.
		inputSource.setEncoding(EncodingMap.getJavaEncoding(encoding));
		
		return inputSource;
	}

	
	/** 
	 * Clear MFL Cache
	 */
	public void clearMFLCache() {
		mflDocuments.clear();
	}
	
	
	/**
	 * retrieve a MFLRoot (out of that MFL's cache). If the MFLRoot doesn't 
	 * exist, go ahead and parse it.
	 */


	public MFLRoot getMFLDocument(URL url) throws WLXTException {
        MFLRoot mflDocument=null;
	   // Every lookup counts as a request; only lookups served from the cache count as hits. On a
	   // miss the MFL is loaded from the URL itself, so the key must be readable, and a parse
	   // failure throws and leaves nothing cached.
	   requests++;
		
		mflDocument = (MFLRoot)mflDocuments.get(url);

		if (mflDocument==null) {
         addMFLDocument(url);
         mflDocument= (MFLRoot)mflDocuments.get(url);
		}
		else {
		  cacheHits++;
        
		}
		return mflDocument;
	}

	/**
	 * Creates a DOM structure from a non XML, byte document
	 * @param url The URL for the MFL document to use to parse the byte document
	 * @param is The input stream for the byte document
	 * @return The new DOM structure
	 */
	 public Document parse (URL url, InputStream is, PrintWriter out, boolean escape) throws WLXTException {
     // Same as the three-argument form, but with escaping chosen by the caller; the other
     // overloads always pass true.
     return parse(url, is, null, null, null, out, escape);
   }
	/**
	 * Creates a DOM structure from a non XML, byte document
	 * @param url The URL for the MFL document to use to parse the byte document
	 * @param is The input stream for the byte document
	 * @return The new DOM structure
	 */
	public Document parse (URL url, InputStream is, PrintWriter out) throws WLXTException {
		return parse(url, is, null, null, null, out, true);
	}


	/**
	 * Creates a DOM structure from a non XML, byte document
	 * @param url The URL for the MFL document to use to parse the byte document
	 * @param is The input stream for the byte document
	 * @param nestedRootMFLName Does the given MFL node need to handled differently because it is nested.
	 * @return The new DOM structure
	 */
	public Document parse (URL url, InputStream is, String nestedRootMFLName, PrintWriter out) throws WLXTException {
		return parse(url, is, nestedRootMFLName, null, null, out, true);	
	}
	

	/**
	 * Creates a DOM structure from a non XML, byte document
	 * @param url The URL for the MFL document to use to parse the byte document
	 * @param is The input stream for the byte document
	 * @param startOffsetString If only process a subportion of the byte stream, i.e. start at some point.
	 * @param endOffsetString If only process a subportion of the byte stream, i.e. end at some point.
	 * @return The new DOM structure
	 */
	public Document parse (URL url, InputStream is, String startOffsetString, String endOffsetString,PrintWriter out) throws WLXTException {
		return parse(url, is, null, startOffsetString, endOffsetString, out, true);
	}


	/**
	 * Creates a DOM structure from a non XML, byte document
	 * @param url The URL for the MFL document to use to parse the byte document
	 * @param is The input stream for the byte document
	 * @param nestedRootMFLName Does the given MFL node need to handled differently because it is nested.
	 * @param startOffsetString If only process a subportion of the byte stream, i.e. start at some point.
	 * @param endOffsetString If only process a subportion of the byte stream, i.e. end at some point.
	 * @return The new DOM structure
	 */
	private Document parse (URL url, 
	                        InputStream is, 
				   						  String nestedRootMFLName, 
											  String startOffsetString, 
				   						  String endOffsetString,
                        PrintWriter out, boolean escape) throws WLXTException {

		MFLBinaryReader reader = new MFLBinaryReader();
		Document document = null;
		MFLRoot mflDoc = getMFLDocument(url);
	    try {
        reader.setEscape(escape);
        // The reader receives a clone of the cached root, never the cached instance.
        document =  reader.read((MFLRoot)mflDoc.clone(), is, nestedRootMFLName, startOffsetString, endOffsetString, out);
	    } catch (MFLException e) {
				throw new WLXTException(e);
		} catch (ParseException e) {
				throw new WLXTException(e);
      }		

	    return document;
	}
	
	
  /**
	 * Prints a non XML, binary document given a DOM structure
	 * @param url The URL for the MFL document to use to print the binary document
	 * @param document The DOM structure for the xml document
	 * @param binOut The output stream to write the byte document to.
	 */
	public void serialize(URL url, Document document, OutputStream binOut, PrintWriter out) throws WLXTException {
		MFLRoot mflDoc = getMFLDocument(url);

		serialize(mflDoc, document, binOut, out);
	}


	/**
	 * Prints a non XML, binary document given a DOM structure
	 * @param mflDoc The MFL document to use to print the binary document
	 * @param document The DOM structure for the xml document
	 * @param binOut The output stream to write the byte document to.
	 */
	public static void serialize(MFLRoot mflDoc, Document document, OutputStream binOut, PrintWriter out) throws WLXTException {
		MFLBinaryWriter writer = new MFLBinaryWriter();
		
		try {
		  writer.write(document,  mflDoc, binOut, out);
		} catch (MFLException e) {
				throw new WLXTException(e);
		} catch (BintypeException e) {
				throw new WLXTException(e);
		}
	}
	
	
	
	/**
	 * Prints a non XML, binary document given an XML document
	 * @param url The URL for the MFL document to use to print the binary document
	 * @param inputStream The input stream for the xml document
	 * @param binOut The output stream to write the byte document to.

	 */
	public void serialize(URL url, InputStream inputStream, OutputStream binOut) throws WLXTException {

		serialize(url, new InputSource(inputStream), binOut, null);
	}
	
	/**
	 * Prints a non XML, binary document given an XML document
	 * @param url The URL for the MFL document to use to print the binary document
	 * @param inputSource The input source for the xml document
	 * @param binOut The output stream to write the byte document to.
	 */
	
	public void serialize(URL url, InputSource inputSource, OutputStream binOut) throws WLXTException {

		serialize(url, inputSource, binOut, null);
	}
	
	/**
	 * Prints a non XML, binary document given an XML document
	 * @param url The URL for the MFL document to use to print the binary document
	 * @param inputStream The input stream for the xml document
	 * @param binOut The output stream to write the byte document to.
	 */
	public void serialize(URL url, InputStream inputStream, OutputStream binOut, PrintWriter out) throws WLXTException {

		serialize(url, new InputSource(inputStream), binOut, out);
	}

	
	/**
	 * Prints a non XML, binary document given an XML document
	 * @param url The URL for the MFL document to use to print the binary document
	 * @param inputSource The input source for the xml document
	 * @param binOut The output stream to write the byte document to.
	 * @param out The PrintWriter to optionally write errors to
	 */
	public void serialize(URL url, InputSource inputSource, OutputStream binOut, PrintWriter out) throws WLXTException {
		MFLBinaryWriter writer = new MFLBinaryWriter();
		MFLRoot mflDoc = getMFLDocument(url);
		Document document = null;

		try {
			DOMParser parser = new DOMParser();

			// Do not resolve external entities in the XML input
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			parser.parse(inputSource);
			document = parser.getDocument();
		}
		catch (SAXParseException e) {
			if (out != null){
				out.println("ERROR: Parse of XML input failed.");

			}
			// Only the message and position are kept; the SAXParseException is not attached as the
			// cause.
			throw new  WLXTException("XML parse error at line " + e.getLineNumber() + " column " + e.getColumnNumber() + " : " + e.getMessage());
		} 
		catch (Exception e) {
			if (out != null){
				out.println("ERROR: Parse of XML input failed.");
			}
			throw new WLXTException(e);
		}

		try {
			writer.write(document,  mflDoc, binOut, out);
		} catch (MFLException e) {
				throw new WLXTException(e);
		} catch (BintypeException e) {
				throw new WLXTException(e);
		}
    }



	/** 
	 * Hand off the transformation to the other object
	 *
	 * @param docReader an InputSource of an XML document
	 * @param writer a stream that the output document is written to
	 * @param systemIdTreeName URL of the XSL stylesheet
	 */
	public void transform(InputSource docReader, OutputStream writer, URL systemIdTreeName) throws WLXTException {
		try {
			// The encoding on the caller's InputSource is replaced by its Java name before the
			// XSLT engine sees it.
			String encoding = docReader.getEncoding();

			if(encoding != null){				
				docReader.setEncoding(EncodingMap.getJavaEncoding(encoding));				
			}
			xsltEngine.transform(docReader, new StreamResult(writer), systemIdTreeName);
		} catch (Exception e) {
		    throw new WLXTException("ERROR: Unable to perform XSLT transformation using stylesheet " + systemIdTreeName, e);
		}
	}
	

	/** 
	 * Hand off the transformation to the other object
	 *
     * @param docReader an XML document
	 * @param writer a stream that the output document is written to
	 * @param systemIdTreeName URL of the XSL stylesheet
	 */
	public void transform(Document docReader, OutputStream writer, URL systemIdTreeName) throws WLXTException {
		try {
			xsltEngine.transform(docReader, new StreamResult(writer), systemIdTreeName);
		} catch (Exception e) {
			throw new WLXTException("ERROR: Unable to perform XSLT transformation using stylesheet " + systemIdTreeName, e);
		}
	}
	

	/** 
	 * Hand off the transformation to the other object
	 *
     * @param docReader an InputSource of an XML document
	 * @param systemIdTreeName URL of the XSL stylesheet
	 * @return a Document that is transformed from the original document received.
	 */
	public Document transform(InputSource docReader, URL systemIdTreeName) throws WLXTException {
		DOMResult resultDocument = new DOMResult();

		try {
			// The caller's InputSource is modified the same way as in the stream form.
			String encoding = docReader.getEncoding();
			
			if(encoding != null){							
				docReader.setEncoding(EncodingMap.getJavaEncoding(encoding));
			}

			xsltEngine.transform(docReader, resultDocument, systemIdTreeName);
		} catch (Exception e) {
			throw new WLXTException("ERROR: Unable to perform XSLT transformation using stylesheet " + systemIdTreeName, e);
		}

		// A DOMResult given no node receives a new Document created by the transformer, which is
		// why the cast holds.
		return (Document) resultDocument.getNode();
	}

	
	/** 
	 * Hand off the transformation to the other object
	 *
     * @param docReader an XML document
	 * @param systemIdTreeName URL of the XSL stylesheet
	 * @return a Document that is transformed from the original document received.
	 */
	public Document transform(Document docReader, URL systemIdTreeName) throws WLXTException {
		DOMResult resultDocument = new DOMResult();

		try {
			xsltEngine.transform(docReader, resultDocument, systemIdTreeName);
		} catch (Exception e) {
			throw new WLXTException("ERROR: Unable to perform XSLT transformation using stylesheet " + systemIdTreeName, e);
		}

		return (Document) resultDocument.getNode();
	}

	public static String stringDOM(Document doc, int indent, int indentWidth ){

		StringWriter writer = new StringWriter();
		PrintWriter out = new PrintWriter(writer);
		printDOM(doc, out, indent, indentWidth);
		out.flush();
		return writer.toString();
 	}
	
	
	public static String stringDOM(Document doc, int indent, int indentWidth, String encoding ){

		StringWriter writer = new StringWriter();
		PrintWriter out = new PrintWriter(writer);
		// The depth starts at 0 and the encoding goes into the declaration.
		printDOM(doc, out, 0, indent, indentWidth, encoding);
		out.flush();
		return writer.toString();
 	}
	
	public static void printDOM (Document doc, PrintWriter out) {
        printDOM(doc, out, 0, 0, 2);
                out.flush();
	}
	
	public static void printDOM (Document doc, PrintWriter out, int indent, int indentWidth) {
        printDOM(doc, out, 0, indent, indentWidth);
		out.flush();
	}
	
	private static void printDOM (Node node, PrintWriter out, int depth, int indent, int indentWidth) {
        printDOM(node, out, depth, indent, indentWidth, null);
		out.flush();
	}
    	
	/** 
	 * Convenience method to dump the given DOM to the PrintWriter
	 *
	 * @param node Node in the dom to print
	 * @param depth Nesting depth of the node
	 * @param indent Number of indents
	 * @param indentWidth Width of each indent
	 * @param encoding Encoding to declare, or null for the platform default
	 */
	static public void printDOM (Node node, PrintWriter out, int depth, int indent, int indentWidth, String encoding) {

        if (node == null)
            return;

		boolean hasBlockChild = false;
		NodeList children;
		NamedNodeMap attributes;
		
		InputStreamReader reader = null;
		String ascii7bit 		= "";
		
		byte bytes[] = new byte[0x61];
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        reader = new InputStreamReader(inputStream);
        // The declaration defaults to the IANA name of the platform charset, found the same way as
        // in extractEncodingFromXMLSource(String). It is computed on every call, even when an
        // encoding is given.
        ascii7bit   = EncodingMap.getIanaEncoding(reader.getEncoding()); 
		
		switch(node.getNodeType()) {

    		case Node.DOCUMENT_NODE:
                indent(out, 1, indent);
        		
        		if (encoding == null) {        		
 				    out.print("<?xml version=\"1.0\" encoding=\"" + ascii7bit +  "\"?>");
        		} else {
 				    out.print("<?xml version=\"1.0\" encoding=\"" + encoding +  "\"?>");
        		}
				
                // A width of 0 suppresses every line break, so the document comes out on one line.
                insertNewLine(out, indentWidth);

        		if (((Document) node).getDoctype() != null) {
        		
                    DocumentType dtn = ((Document) node).getDoctype();
                    
        		    out.print("<!DOCTYPE " + dtn.getName() + " ");

	       		
        			if (dtn.getPublicId() != null) {
	                    out.print("PUBLIC '" + dtn.getPublicId() + "' ");        			
        			}

        			if (dtn.getSystemId() != null) {
 					    out.print((dtn.getPublicId() != null ? "'" : "SYSTEM '") + dtn.getSystemId() + "' ");
        			}

                    out.print(">");
	

               		
					insertNewLine(out, indentWidth);
        		}
				
    			// Children go through the five-argument overload, which passes a null encoding, so
    			// the encoding argument only affects the declaration.
    			printDOM(((Document)node).getDocumentElement(), out, 0, indent, indentWidth);          	
    			break;

		    case Node.ELEMENT_NODE:
		    
                // Each line starts with indent spaces, then depth times indentWidth spaces. With
                // indent 4, width 2 and depth 3 that is 4 + 6 = 10 spaces.
                indent(out, 1, indent);
        		indent(out, depth, indentWidth);
        		
        		out.print('<');
		
		        out.print(node.getNodeName());
		
				// print attributes
				attributes = node.getAttributes();
				
				for (int i=0; i < attributes.getLength(); i++) {
					Node attribute = attributes.item(i);
					out.print(' ');
					out.print(attribute.getNodeName());
					out.print('=');
					out.print('"');
					out.print(attribute.getNodeValue());
					out.print('"');
				}
				
				out.print('>');
			
		        children = node.getChildNodes();
		
				if (children != null) {
				
    				int len = children.getLength();
					
    				if (len > 0) {
		
    					// Only the first child decides the layout. If it is text, the element
    					// stays inline, as in <a>text</a>, and its closing tag is not indented.
    					// Any other first child puts the children on their own lines.
    					if (children.item(0).getNodeType() != Node.TEXT_NODE) {
							hasBlockChild = true;
                        	insertNewLine(out, indentWidth);	
					    }
		
    					for (int i = 0; i < len; i++) {
    						printDOM(children.item(i), out, depth + 1, indent, indentWidth);
    					}
				    }
				}
			
				break;
    	
    		case Node.TEXT_NODE:
			
    			out.print(node.getNodeValue());
    			break;

    		case Node.CDATA_SECTION_NODE:
			
    			indent(out, 1, indent);
        		indent(out, depth, indentWidth);
        		out.print("<![CDATA[");
    			out.print(node.getNodeValue());
        		out.print("]]>");
                insertNewLine(out, indentWidth);
    			break;
    	
    		case Node.PROCESSING_INSTRUCTION_NODE:

    			indent(out, 1, indent);
        		indent(out, depth, indentWidth);	
    			out.print("<?");
    			out.print(node.getNodeName());
    			String data = node.getNodeValue();
    			if (data != null && data.length() > 0) {
    				out.print(' ');
    				out.print(data);
    			}
				
    			out.print("?>");
                insertNewLine(out, indentWidth);	
    			break;
    	
    		case Node.ENTITY_REFERENCE_NODE:
			
    			out.print('&');
    			out.print(node.getNodeName());
    			out.print(';');
    			break;

    		case Node.COMMENT_NODE:
                indent(out, 1, indent);
        		indent(out, depth, indentWidth);        		
				out.print("<!-- " + node.getNodeValue() + " -->");
                insertNewLine(out, indentWidth);	
        		break;
		    
		}
		
		// The closing tag is written after the switch, so it follows every child printed by the
		// recursion above.
		if(node.getNodeType() == Node.ELEMENT_NODE) 
		{
		    if (hasBlockChild) {
                indent(out, 1, indent);
        		indent(out, depth, indentWidth);
		    }
        		
			out.print("</");
			out.print(node.getNodeName());
			out.print(">");
            insertNewLine(out, indentWidth);	
		}
    }
	

	static public String getXMLText(Document xmlDocument, int indent, int indentWidth)
	{
		StringWriter foo= new StringWriter();
		// Autoflush acts only on println, but the printDOM call flushes before returning, so the
		// StringWriter holds the full text.
		PrintWriter out= new PrintWriter(foo,true);

        printDOM(xmlDocument, out, 0, indent, indentWidth);
		
		return foo.toString();
	}
	
	 public static void addNewDataType(String name, Bintype bintype)
   {
		// Registration goes through a static method, so the type is not tied to this engine
		// instance, and reinit does not remove it.
		MFLDataType.addNewDataType(name, bintype);
   }


   public static void removeDataType(String name)
   {
		MFLDataType.removeDataType(name);
   }


	/**
	 * A product of zero or less prints nothing.
	 */
	private static void indent(PrintWriter out, int depth, int indentWidth) {
        
        int numSpaces = (indentWidth * depth);
        
        while (numSpaces-- > 0) {
            out.print(" ");
        }        
    }        

	/**
	 * The parameter is the indent width; 0 means no line breaks.
	 */
	private static void insertNewLine(PrintWriter out, int insertNewLine)
    {
        if(insertNewLine != 0)
        {out.println();}
    }



int getVersion() {
  return version;
}


  void setVersion(int v) {
    version=v;
}

  int getTotalRequests() {
     return requests;
}

  int getCacheHits() {
     return cacheHits;
}

  /**
   * Returns the requests since the previous call and moves the baseline. With 10 requests and a
   * baseline of 4 it returns 6, and the baseline becomes 10.
   */
  int getDeltaRequests() {
    int ret = requests - oldRequests;
    oldRequests=requests;
    return ret;
}

  /**
   * Works like getDeltaRequests but on cache hits.
   */
  int getDeltaCacheHits() {
    int ret = cacheHits - oldCacheHits;
    oldCacheHits=cacheHits;
    return ret;
}

 
  private int version=0;
  private int requests=0;
    private int oldRequests=0;
    private int cacheHits=0;
      private int oldCacheHits=0;

/**
 * Round trip: args[0] is the MFL URL and args[1] an XML file. The XML is serialized to bytes and
 * those bytes are parsed back; the result is discarded. init is never called, so the MFL is loaded
 * through the cache on first use.
 */
public static void main(String[] args) {
    try  {
        WLXT engine = new WLXT();
        URL URLMFLFile = new URL(args[0]);
        File xmlFile = new File(args[1]);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        engine.serialize(URLMFLFile, new FileInputStream(xmlFile), baos, null);
        engine.parse(URLMFLFile, new ByteArrayInputStream(baos.toByteArray()), null);
        
     } catch (Exception e) {
       e.printStackTrace();
     }
  }
	

}

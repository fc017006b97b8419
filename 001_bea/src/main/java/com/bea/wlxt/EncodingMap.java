package com.bea.wlxt;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import java.util.concurrent.ConcurrentHashMap;

/*
 *  Serve as a Java-IANA map and Java encoding 
 *  name utility, also cache the name mapping from 
 *  Java to IANA and vice verser.
 *   
*/
public class EncodingMap{

    private static final String DEFAULT_ENCODING;
    
    /**
     * The bytes are never read, so their content does not matter; getEncoding only reports the
     * charset the reader was built with, which is the platform default.
     */
    static 
    {
	/**
	 *  Return The Default Java Encoding
	 *  Does not give Null
	 */
	byte b[] = new byte[97];
	ByteArrayInputStream bais = new ByteArrayInputStream(b);
	java.io.InputStreamReader isr = new java.io.InputStreamReader(bais);
	DEFAULT_ENCODING = isr.getEncoding();
    }

    /*
     *  A static cache which caches IANA name
     *  encoding name. 
     */
     private static ConcurrentHashMap cache = new ConcurrentHashMap();

    /*
     *  A static cache which caches Java name
     *  to IANA encoding name.
     */
     private static ConcurrentHashMap javaToIanaCache = new ConcurrentHashMap();


    /*
     * Just Return Java Encoding Names from Any Valid IANA Name,
     * this method also allows default as an encoding name.
    */
    public static String getJavaEncoding( String iana )
    {
	String javaName = null;
	// "default" in any case, and "" (no encoding stated), skip the cache and the lookup.
	if( iana.equalsIgnoreCase("default") || iana.length() == 0 ) javaName = DEFAULT_ENCODING;
	else{
	    // Each direction has its own map, so a key here is always an IANA name.
	    javaName = (String)cache.get(iana);
	    if( javaName == null )
	    {
		javaName = org.apache.xerces.util.EncodingMap.getIANA2JavaMapping( iana.toUpperCase() );
		/* now cache the mapping; an unmapped name is not cached */
		if( javaName != null )
		{
		    javaToIanaCache.put( javaName, iana );
		    cache.put( iana, javaName );
		}
	    }
	}
	// Unmapped names are returned unchanged rather than as null.
	return ((javaName==null) ? iana : javaName);
    }

    /*
     * Return IANA encoding names for given Java encoding names.
    */
    public static String getIanaEncoding( String java )
    {
	String ianaName = (String)javaToIanaCache.get(java);
	if( ianaName == null )
	{
	    ianaName = org.apache.xerces.util.EncodingMap.getJava2IANAMapping( java.toUpperCase() );
	    /* now cache the mapping; an unmapped name is not cached */
	    if( ianaName != null )
	    {
		cache.put( ianaName, java );
		javaToIanaCache.put( java, ianaName );
	    }
	}
	// Unmapped names fall back to the given Java name.
	return ianaName==null ? java : ianaName ;
    }

}

/*
 * Runs XSLT transformations with stylesheets compiled once into Templates and cached by URL.
 * Stylesheets enter the cache from a comma-separated URL list in a properties object or file,
 * through addStylesheet, or lazily the first time transform names an uncached URL. InputSource
 * input is first parsed into a DOM by a shared DocumentBuilder, whose entity resolver can be set.
 * Each transformation makes a fresh Transformer from the cached Templates. The reinit methods
 * refresh one entry or rebuild the whole cache from new properties.
 */
package com.bea.xsltwrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XSLTWrapper 
{
    /**
     * Shared by every transform call that takes an InputSource, so setEntityResolver affects all
     * later parses; it stays null if the constructor could not configure it.
     */
    DocumentBuilder parser = null;
    TransformerFactory tFactory = null;

    /** Compiled stylesheets, keyed by their URL.
    */
    Hashtable stylesheets = null;
    private static final String STYLESHEET_PROPERTY_KEY = "XSLTWrapper.stylesheets";
    private static final String STYLESHEET_DELIM = ",";

    /**
        Creates the document parser, the transformer factory and an empty stylesheet cache.
    */
    public XSLTWrapper()
    {
        // A parser configuration failure is only printed; construction still completes with parser
        // left null.
        try
        {
            parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        }
        catch (ParserConfigurationException pce)
        {
            pce.printStackTrace();
        }

        tFactory = TransformerFactory.newInstance();
        stylesheets = new Hashtable(10);
    }

    /**
     * Compiles and caches each listed URL; entries already cached, including repeats within the
     * list, are kept rather than recompiled. The first bad URL or stylesheet ends the loop with an
     * exception, leaving earlier entries cached.
     */
    public void init( Properties props ) throws IOException,
                                            SAXException,
                                            TransformerException,
                                            MalformedURLException,
                                            FileNotFoundException
    {
        //STYLESHEET_PROPERTY_KEY will point to a String of urls delimited by ','
        String delimiteds = props.getProperty( STYLESHEET_PROPERTY_KEY );

        // Splits on each comma, so "file:/x/a.xsl,file:/x/b.xsl" yields two URLs, compiled in that
        // order.
        StringTokenizer st = new StringTokenizer( delimiteds, STYLESHEET_DELIM );
        while (st.hasMoreTokens())
        {
            //need to parse, compile and cache the stylesheet
            this.addStylesheet( new URL( st.nextToken() ) );
        }

    }

    /**
     * Loads the file as properties and hands them to init(Properties); the stream is closed before
     * any compiling starts, and a missing file raises FileNotFoundException with no message.
     */
    public void init(String file) throws IOException,
                                         SAXException,
                                         TransformerException,
                                         MalformedURLException,
                                         FileNotFoundException
    {
        Properties props = new Properties();
        File propsFile = new File(file);
        if (propsFile.exists())
        {
            FileInputStream in = new FileInputStream(propsFile);
            try
            {
                props.load( in );
            }
            finally
            {
                in.close();
            }
            init( props );
        }
        else
            throw new FileNotFoundException();
    }

    /**
     * Drops one entry and compiles it again from its URL, picking up changes to the stylesheet; if
     * that compile fails the key stays absent until a later lookup compiles it.
     */
    public void reinit( URL stylesheetKey ) throws  IOException,
                                                    SAXException,
                                                    TransformerException,
                                                    MalformedURLException,
                                                    FileNotFoundException
    {
        stylesheets.remove( stylesheetKey );
        addStylesheet( stylesheetKey );
    }

    public void reinit( Properties newProps ) throws IOException,
                                                     SAXException,
                                                     TransformerException,
                                                     MalformedURLException,
                                                     FileNotFoundException
    {
        // Replaces the whole cache, so stylesheets missing from newProps are forgotten and the
        // listed ones are all compiled afresh.
        stylesheets = null;
        stylesheets = new Hashtable();
        init( newProps );
    }

    public void transform(  InputSource input, 
                            Result result,
                            URL stylesheetKey ) throws  IOException,
                                                        TransformerException,
                                                        SAXException,
                                                        MalformedURLException,
                                                        FileNotFoundException
                            {
                                // Parses the input into a DOM with the shared parser, then
                                // proceeds as the Document overload does.
                                transform( parser.parse(input), result, stylesheetKey );
                            }


    public void transform(  Document input, 
                            Result result,
                                                URL stylesheetKey ) throws  IOException,
                                                                            TransformerException,
                                                                            SAXException,
                                                                            MalformedURLException,
                                                                            FileNotFoundException
    {
        // Compiles and caches the stylesheet on a miss, so only the first call for a URL pays the
        // compile cost.
        Templates sRoot = getStylesheet( stylesheetKey );

        // Templates are reusable, but a Transformer holds the state of one run, so each call makes
        // a new one.
        Transformer tf = sRoot.newTransformer();

        tf.transform( new DOMSource( input ), result );
    }


    public void addStylesheet(URL stylesheetKey) throws IOException,
                                                        SAXException,
                                                        MalformedURLException,
                                                        FileNotFoundException,
                                                        TransformerException
    {
        // Compiles only when the key is absent, so a second call for one URL costs nothing and
        // keeps the first result.
        if( !(stylesheets.containsKey(stylesheetKey)) ) 
        {
            Templates stylesheetRoot = getStylesheetRootFromURL( stylesheetKey );
            stylesheets.put( stylesheetKey, stylesheetRoot );
        }
    }

    private Templates getStylesheetRootFromURL( URL stylesheetURL ) throws  IOException,
                                                                            TransformerException
    {
        // get the xsl
        Templates rv = null;

        // The stream is closed in the finally block even when compilation throws.
        InputStream in = stylesheetURL.openStream();
        try
        {
            rv = tFactory.newTemplates
                (new StreamSource( in ) );
        }
        finally
        {
            in.close();
        }

        return rv;

    }

    //add a stylesheet read from the given input under the given key
    public void addStylesheet(URL stylesheetKey, InputSource stylesheetInput)
                                                        throws IOException,
                                                                SAXException,
                                                                TransformerException,
                                                                MalformedURLException,
                                                                FileNotFoundException
    {
        // Caches a stylesheet read from the caller's input under a chosen key, which need not
        // match where the content came from; later transforms naming that key use this compiled
        // result.
        Templates stylesheetRoot = null;

        if (stylesheetInput == null)
        {
            throw new java.io.FileNotFoundException
                ("ERROR: InputSource stylesheetInput is null!");
        }

        StreamSource source = null;

        //An InputSource may have a stream or a reader
        //If the input is a character stream
        if ( stylesheetInput.getCharacterStream() != null)
        {
            // When the InputSource holds both, the reader is used and the byte stream is ignored.
            source = new StreamSource( stylesheetInput.getCharacterStream() );
        }

        //If the input is a byte stream
        else if ( stylesheetInput.getByteStream() != null)
        {
            source = new StreamSource( stylesheetInput.getByteStream() );
        }

        else
        {
            //The InputSource contains neither a reader nor a stream
            throw new FileNotFoundException
                ("ERROR: InputSource stylesheetInput does not contain a stream or a reader!");
        }

        // If the key is already cached, the existing entry wins and the given input is never read.
        if( !(stylesheets.containsKey(stylesheetKey)) ) 
        {
            stylesheetRoot = tFactory.newTemplates(source);
            stylesheets.put( stylesheetKey, stylesheetRoot );
        }

    }

    private Templates getStylesheet( URL stylesheetKey ) throws IOException,
                                                                    SAXException,
                                                                    TransformerException,
                                                                    MalformedURLException,
                                                                    FileNotFoundException
    {
        Templates rv = null;

        // Hashtable cannot hold null values, so null here means the URL has not been cached yet.
        rv = (Templates)stylesheets.get( stylesheetKey );
        if (rv == null)
        {
            addStylesheet( stylesheetKey );
            rv = (Templates)stylesheets.get( stylesheetKey );
        }

        return rv;
    }

    /**
     * Affects only documents parsed for transform(InputSource...), not stylesheet compilation,
     * which goes through the transformer factory.
     */
    public void setEntityResolver( EntityResolver er )
    {
        parser.setEntityResolver( er );
    }
}

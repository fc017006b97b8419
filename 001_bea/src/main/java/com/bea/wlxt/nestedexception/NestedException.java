package com.bea.wlxt.nestedexception;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.xml.sax.SAXException;

/**
    This class can be used as the base class of other exceptions. <br>
    It makes possible to get underlying exception or exceptions. 

  <br/>
*/

/*  Class's Description : 
    -------------------------

    The NestedException Class can be used to create a more informative  
    exception that should be thrown in the application instead of some 
    system exception thrown while processing a request. 
    Any system exception like java.io.filenotfound or SAXException 
    thrown should be an indication of some problem and the cause is known 
    to the developer. The developer needs to do some give additional info.

    to the user(programmar).
       
    A class that needs to be extended by all app. specific exceptions is
    expected to either call NestedException's constructor or to set exception 
    and msg. fields appropriately.
*/


public abstract class NestedException extends Exception {
  
    /**
     * default constructor
     */
    public NestedException()
    {
    }

    /**
     * assigns the string to the base exception object
     * enables the use of getMessage() method
     */
    public NestedException(String str)
    {
        super(str);
    }

    /**
     * constructs the Nested exception with a predefined exception
     *
     *@params exc is the exception/nested exception that thrown 
     * at first, i.e. before this exception object was created.
     */
    public NestedException(Exception exc)
    {
        excp = exc;
    }

    /**
     * constructs an exception object with a user supplied message
     * and predefined exception
     *
     *@params str user string
     *@parms exc probable exception thrown.
     */
    public NestedException(String str, Exception exc)
    {
        super(str);
    	excp = exc;
    }

    /**
     * Prints the stack trace on standard out.
     */
    public void printStackTrace()
    {
        printStackTrace(System.out);
    }

    /**
     * prints a formatted stack trace of both nested and current exception.
     *
     *@parms pw the printwriter to write the stack trace to.
     */
    public void printStackTrace(PrintWriter pw)
    { 
        pw.println("--------");
        super.printStackTrace(pw);
        if ( null != excp )
        {
            if( !( excp instanceof NestedException) )
            {
                pw.println("--------");
            }
            excp.printStackTrace(pw);
            if( excp instanceof SAXException)
            {
                Exception root = ((SAXException) excp).getException();
                if ( null != root )
                {
                    pw.println("--------");
                    root.printStackTrace(pw);
                }
            }
        }
    }

    /**
     * prints a formatted stack trace of both nested and current exception.
     *
     *@parms ps the PrintStream to print the stack trace on
     */
    public void printStackTrace(PrintStream ps)
    { 
        PrintWriter pw = new PrintWriter( ps,true) ; 
        printStackTrace( pw );
        pw.flush();
    }
    
    /**
     * @returns user's string as well as the text string of the nested exception.
     */
    public String getMessage()
    {
        String msg = super.getMessage();
        if( ( null != excp) && (null!=excp.getMessage()) )
        {
            if( null ==  msg )
            {
                msg = excp.getMessage();
            }
            else
            {
                msg += "\n" + excp.getMessage();
            }
        }
        return msg;
    }
    /**
     * @returns Nested Exception 
     */
    public Exception getNestedException()
    {
        return excp;
    }

    /**
     *@returns  booleans stating whether the nested exception 
     *is a system exception.
     */
    public boolean  isSystemException()
    {
        if(excp != null)
            return true;
        else
            return false;
    }

    /**
     * @return both user's string and the nested exceptions text string
     */
    public String toString()
    {
        if ( null == excp )
            return super.toString() ;
        return  super.toString()+ "\n" + excp.toString();
    }


    private Exception excp = null;
}

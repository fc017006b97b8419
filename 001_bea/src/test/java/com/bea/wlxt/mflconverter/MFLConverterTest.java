/*
 * Checks that MFL files are turned into a DTD and an XML Schema. The first two tests run each
 * converter class through SelfTestMainsTest.run, passing the path of the record.mfl resource, and
 * look for fragments in the returned text. The third feeds an inline MFL string to the converter
 * methods through a Reader, then compiles the schema with the JDK validation API. Each assertion
 * passes the whole output as its message.
 */
package com.bea.wlxt.mflconverter;

import com.bea.wlxt.SelfTestMainsTest;

import java.io.File;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The converter mains print the DTD and the XML Schema of an MFL file.
 */
public class MFLConverterTest {

    /**
     * Resolves the classpath resource to a file-system path through its URI, which decodes escaped
     * characters such as spaces.
     */
    private String mfl() throws Exception {
        return new File(MFLConverterTest.class.getResource("/com/bea/wlxt/record.mfl").toURI()).getPath();
    }

    @Test
    public void printsDTD() throws Exception {
        String dtd = SelfTestMainsTest.run(MFLtoDTDConverter.class, new String[] { mfl() });
        // Optional Note appears as Note?, repeated Item as (Item)*.
        assertTrue(dtd.indexOf("<!ELEMENT Record (Name,Code,Count,Amount,Balance,Big,Little,When,"
                               + "Note?,(Item)*,Payment)>") >= 0, dtd);
        // Payment is a choice, so its members are joined with a bar.
        assertTrue(dtd.indexOf("<!ELEMENT Payment (Card|Cash)>") >= 0, dtd);
        assertTrue(dtd.indexOf("<!ATTLIST Amount type CDATA #FIXED \"decimal\">") >= 0, dtd);
    }

    @Test
    public void printsSchema() throws Exception {
        String xsd = SelfTestMainsTest.run(MFLtoSchemaConverter.class, new String[] { mfl() });
        assertTrue(xsd.indexOf("<xsd:element name=\"Record\">") >= 0, xsd);
        // An optional field becomes minOccurs 0 and maxOccurs 1.
        assertTrue(xsd.indexOf("<xsd:element ref=\"Note\" minOccurs=\"0\" maxOccurs=\"1\"/>") >= 0, xsd);
        assertTrue(xsd.indexOf("<xsd:element ref=\"Item\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>") >= 0, xsd);
        assertTrue(xsd.indexOf("<xsd:element name=\"Big\" type=\"xsd:int\"/>") >= 0, xsd);
    }

    @Test
    public void dollarNamesAndBinaryTypes() throws Exception {
        // Names starting with $ lose the $ in the output: $Msg becomes Msg and $Grp becomes Grp.
        String mfl = "<?xml version='1.0'?><!DOCTYPE MessageFormat SYSTEM 'mfl.dtd'>"
            + "<MessageFormat name='$Msg' version='1.00'><StructFormat name='$Grp'>"
            + "<FieldFormat name='Bin' type='Binary' length='2'/>"
            + "<FieldFormat name='Hex' type='BinaryHex' length='2'/></StructFormat></MessageFormat>";
        String dtd = new MFLtoDTDConverter().convertMFLtoDTD(new StringReader(mfl));
        assertTrue(dtd.indexOf("<!ELEMENT Msg (Grp)>") >= 0, dtd);
        assertTrue(dtd.indexOf("<!ELEMENT Grp (Bin,Hex)>") >= 0, dtd);
        String xsd = new MFLtoSchemaConverter().convertMFLtoSchema(new StringReader(mfl));
        // the schema compiles: group names match their references, binary types are built in
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
            .newSchema(new StreamSource(new StringReader(xsd)));
    }
}

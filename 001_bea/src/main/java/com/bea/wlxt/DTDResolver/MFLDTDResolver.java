/*
 * Supplies the MFL document type definition to a SAX parser from an in-memory string, so a
 * document whose DTD reference names MFL can be parsed without reading that DTD from disk or the
 * network. The parser calls resolveEntity for each external entity. When the system id contains
 * "mfl" in any letter case, the method answers with a character stream over the embedded DTD text.
 * Otherwise it hands the request to an optional second resolver. If none is set, it returns null,
 * so the parser resolves the entity the usual way. The delegate is the only mutable state, and it
 * must be set through setEntityResolver before parsing starts to take part in resolution.
 */
package com.bea.wlxt.DTDResolver;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An instance is meant to be passed to a SAX reader's setEntityResolver; it then decides, per
 * external entity, whether to serve the built-in DTD or defer to another resolver.
 */
public class MFLDTDResolver implements EntityResolver {

	/**
	 * Optional fallback resolver consulted only for system ids that do not match TARGET_ENTITY; it
	 * stays null until setEntityResolver receives a non-null value.
	 */
	private EntityResolver m_anotherEntityResolver= null; // initialize to null
	/**
	 * Matched as a substring of the lowercased system id, so this value must itself stay
	 * lowercase; an uppercase letter here would make the match impossible.
	 */
	private static final String TARGET_ENTITY = "mfl";
	/**
	 * Complete DTD text returned for matching entities: element declarations for MessageFormat and
	 * its nested structures and fields, parameter entities listing the allowed data, length and
	 * boolean types, and the attribute lists for each element. It is a constant, so every match
	 * sees identical text.
	 */
	private static final String TARGET_CONTENT = "<!--Note: MessageFormatSet is not currently supported.  All MFL docs must begin      with MessageFormat as the root element.--><!ELEMENT MessageFormatSet ( MessageFormat+ ) ><!ELEMENT MessageFormat    ( StructFormat | StructFormatRef | FieldFormat | FieldFormatRef )* ><!ELEMENT StructFormat     (TagField?, (StructFormat | StructFormatRef | FieldFormat | FieldFormatRef)*) ><!ELEMENT StructFormatRef  EMPTY ><!ELEMENT FieldFormat      ( (TagField?,LenField? ) | (LenField?,TagField? ) ) ><!ELEMENT FieldFormatRef  EMPTY ><!ELEMENT TagField         EMPTY ><!ELEMENT LenField         EMPTY ><!ENTITY % dataTypes    \"(Literal        | String | Numeric        | Binary | EBCDIC | Filler        | Packed | UPacked        | ZonedDecimal | UZonedDecimal\t| ZonedDecimalLeadingSign\t| ZonedDecimalLeadingSepSign\t| ZonedDecimalTrailingSepSign        | TinyInt | UTinyInt        | BigEndian2 | BigEndian4        | UBigEndian2 | UBigEndian4        | BigEndian8 | UBigEndian8\t| BigEndianFloat | LittleEndianFloat\t| BigEndianDouble | LittleEndianDouble\t| IBMFloat | IBMDouble        | LittleEndian2 | LittleEndian4        | ULittleEndian2 | ULittleEndian4        | LittleEndian8 | ULittleEndian8        | BigSwapEndian2 | BigSwapEndian4        | UBigSwapEndian2 | UBigSwapEndian4        | LittleSwapEndian2 | LittleSwapEndian4        | ULittleSwapEndian2 | ULittleSwapEndian4        | Date | Time | DateTime        | mmddyy | mmddyyyy | mmddyyhhmi | mmddyyhhmiss        | Smmddyy | Smmddyyyy | SCmmddyyhhmi        | SCmmddyyhhmipm | SCmmddyyhhmiss | SCmmddyyhhmisspm        | ddmonyy | ddmonyyyy        | Sddmmyy | Sddmmyyyy | SCddmmyyhhmi | SCddmmyyhhmipm        | SCddmmyyhhmiss | SCddmmyyhhmisspm\t| yymmdd | Syymmdd | Dyymmdd | Syyyymmdd | Dyyyymmdd        | Dddmonyy | Dddmonyyyy | Dmonyy        | Dmonyyyy | monyy | monyyyy | monddyyyy        | hhmiss | Chhmipm | Chhmi | Chhmisspm | Chhmiss | JavaDate        )\"><!ENTITY % baseTypes \"(String | Numeric | EBCDIC)\"><!ENTITY % lenTypes    \"(Literal        | String | Numeric        | EBCDIC        | Packed | UPacked        | ZonedDecimal | UZonedDecimal        | BigEndian2 | BigEndian4        | UBigEndian2 | UBigEndian4        | LittleEndian2 | LittleEndian4        | ULittleEndian2 | ULittleEndian4        | BigSwapEndian2 | BigSwapEndian4        | UBigSwapEndian2 | UBigSwapEndian4        | LittleSwapEndian2 | LittleSwapEndian4        | ULittleSwapEndian2 | ULittleSwapEndian4        | TinyInt | UTinyInt        | LittleEndian8 | BigEndian8        | ULittleEndian8 | UBigEndian8        | ZonedDecimalLeadingSign | ZonedDecimalLeadingSepSign        | ZonedDecimalTrailingSepSign        )\"><!ENTITY % boolean \"(y | n | true | false | yes | no)\"><!ENTITY % accessModes \"(Normal | Current | Next |                         Controlling | Relative | Increment)\" ><!ENTITY % versions \"(1.00 | 2.00 | 2.01 | 2.01.01 | 2.02)\" ><!ATTLIST MessageFormatSet><!ATTLIST MessageFormat   name            CDATA        #REQUIRED                          version         %versions;   '1.00' ><!--     StructFormat Notes:     If a structure is repeating only one of 'repeat', 'repeatField', or     'repeatDelim' may be specified.--><!ATTLIST StructFormat    name            CDATA        #REQUIRED                          repeat          CDATA        '0'                          repeatField     CDATA        #IMPLIED                          repeatDelim     CDATA        #IMPLIED                          delimRef        CDATA        #IMPLIED                          delim           CDATA        #IMPLIED                          sharedDelim     %boolean;    'n'                          alternative     %boolean;    'n'                          optional        %boolean;    'n'                           delimOptional   %boolean;    'y' ><!--     StructFormatRef Notes:     A StructFormatRef element is a reference to a previously defined     StructFormat element.  This indicates that this group of data appears     again and the format is identical.  The name attribute     should specify the name of the previously defined StructFormat.--><!ATTLIST StructFormatRef name            CDATA      #REQUIRED                          repeat          CDATA      '0'                          repeatField     CDATA      #IMPLIED                          repeatDelim     CDATA      #IMPLIED                          optional        %boolean;  'n'><!--     FieldFormat Notes:     The basetype and cutoff attributes are only valid for date types     The value attribute is only valid for Literal types     The length attribute is only valid for types 'String', 'Numeric',     'EBCDIC', and 'Binary'.     If a field is repeating only one of 'repeat', 'repeatField', or     'repeatDelim' may be specified.--><!ATTLIST FieldFormat     name            CDATA         #REQUIRED                          type            CDATA         'String'                          basetype        %baseTypes;   #IMPLIED                          cutoff          CDATA         #IMPLIED                          length          CDATA         #IMPLIED\t\t\t                    delimRef        CDATA         #IMPLIED                          delim           CDATA         #IMPLIED                          delimSeparator  CDATA         #IMPLIED                          literalSeparator CDATA        #IMPLIED                          passLiteral     %boolean;     #IMPLIED                          dataDelim       CDATA         #IMPLIED                                                    value           CDATA         #IMPLIED\t\t\t                    decimalPlaces   CDATA         #IMPLIED                          optional        %boolean;     'n'                          accessMode      %accessModes; 'Normal'\t\t\t                    codepage\t      CDATA         #IMPLIED                          controlName     CDATA         #IMPLIED                          source          CDATA         #IMPLIED                          repeat          CDATA         '0'\t\t\t                    defaultValue\t  CDATA\t        #IMPLIED                          repeatField     CDATA         #IMPLIED\t\t\t                    pad\t\t          CDATA\t\t      #IMPLIED\t\t\t                    trimLeading     CDATA\t\t      #IMPLIED\t\t\t                    trimTrailing\t  CDATA\t\t      #IMPLIED\t\t\t                    truncateFirst\t  CDATA\t\t      #IMPLIED\t\t\t                    truncateAfter\t  CDATA\t  \t    #IMPLIED\t\t\t                    padType\t        CDATA\t\t      #IMPLIED                          repeatField     CDATA         #IMPLIED                          repeatDelim     CDATA         #IMPLIED                          delimOptional   %boolean;     'y'                          strlenInChars   %boolean;     'n'                          delimEscChar    CDATA         #IMPLIED                          delimEscCharRef CDATA         #IMPLIED><!ATTLIST TagField        type            CDATA         #REQUIRED                          value           CDATA         #REQUIRED><!ATTLIST LenField        type            CDATA         #REQUIRED                          length          CDATA         #IMPLIED\t\t\t                    delim           CDATA         #IMPLIED><!--     FieldFormatRef Notes:     A FieldFormatRef element is a reference to a previously defined     FieldFormat element.  This indicates that this piece of data appears     again and the format is identical.  The name attribute     should specify the name of the previously defined FieldFormat.     If this data is repeating only one of 'repeat', 'repeatField', or     'repeatDelim' may be specified.--><!ATTLIST FieldFormatRef  name            CDATA      #REQUIRED                          optional        %boolean;     'n'                          repeat          CDATA      '0'                          repeatField     CDATA      #IMPLIED                          repeatDelim     CDATA      #IMPLIED>";

	/**
	 * Starts with no delegate, so unmatched entities resolve to null until a fallback resolver is
	 * set.
	 */
	public MFLDTDResolver() {
		super();
	}

	// Serves the built-in MFL DTD for system ids mentioning "mfl"; otherwise delegates.
	public InputSource resolveEntity(String pubID, String sysID)
			throws java.io.IOException, SAXException,MalformedURLException,
			FileNotFoundException {

		// The null test comes first because calling toLowerCase on a missing system id would
		// throw. Matching is case-insensitive and positional anywhere in the string, and the
		// public id is ignored. For example, "file:/formats/Order.MFL" lowercases to
		// "file:/formats/order.mfl", which contains "mfl" and gets the built-in DTD. A system id
		// such as "order.dtd" falls through.
		if ((null!= sysID) && (sysID.toLowerCase().indexOf(TARGET_ENTITY) != -1)) {
			// A new reader is built on each call because a reader is consumed as the parser reads
			// it; sharing one would leave later parses with an exhausted stream.
			StringReader reader = new StringReader(TARGET_CONTENT);
			// The InputSource carries only a character stream, with no system id, public id or
			// encoding set, so the parser reads the DTD text directly as characters.
			return new InputSource (reader);
		}
		// Both original ids are forwarded unchanged, and whatever the delegate returns or throws,
		// including null, passes straight back to the parser.
		if(m_anotherEntityResolver!=null){
			return m_anotherEntityResolver.resolveEntity(pubID, sysID);
		}
		// Under the SAX contract a null result tells the parser to open the system id itself, so
		// unmatched entities without a delegate keep default behaviour.
		return null;
	}

	/**
	 * Installs the fallback resolver; a later call with another non-null resolver replaces the
	 * earlier one.
	 */
	public void setEntityResolver(EntityResolver resolver) {
		// A null argument is ignored rather than stored, so once a delegate has been set it cannot
		// be cleared through this method.
		if (resolver != null) 
		{
			m_anotherEntityResolver = resolver;
		}
	}
	
}

<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns a gXML document into an MFL message format.
  The document element becomes the MessageFormat. An element that holds elements becomes a
  StructFormat; an element that holds only text, or nothing, becomes a String FieldFormat
  delimited by \x00. Siblings of the same name are written once, from the first of them, as a
  node that repeats (repeat='*'). Attributes and text beside child elements are not mapped.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="xml" indent="yes" doctype-system="mfl.dtd"/>

  <xsl:template match="/*" priority="2">
    <MessageFormat name="{local-name()}" version="2.01">
      <xsl:apply-templates select="*"/>
    </MessageFormat>
  </xsl:template>

  <xsl:template match="*[*]" priority="1">
    <xsl:if test="not(preceding-sibling::*[local-name() = local-name(current())])">
      <StructFormat name="{local-name()}">
        <xsl:call-template name="repeat"/>
        <xsl:apply-templates select="*"/>
      </StructFormat>
    </xsl:if>
  </xsl:template>

  <xsl:template match="*">
    <xsl:if test="not(preceding-sibling::*[local-name() = local-name(current())])">
      <FieldFormat name="{local-name()}" type="String" delim="\x00">
        <xsl:call-template name="repeat"/>
      </FieldFormat>
    </xsl:if>
  </xsl:template>

  <xsl:template name="repeat">
    <xsl:if test="following-sibling::*[local-name() = local-name(current())]">
      <xsl:attribute name="repeat">*</xsl:attribute>
    </xsl:if>
  </xsl:template>

</xsl:stylesheet>

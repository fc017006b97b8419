<?xml version="1.0"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:template match="/Record">
<Summary name="{Name}" items="{count(Item)}" paidBy="{name(Payment/*)}"/>
</xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:rw="urn:rw:localization" exclude-result-prefixes="rw">
    <xsl:template match="count">
        <span id="count"><rw:label msgid="count.label"/>: <xsl:value-of select="."/></span>
    </xsl:template>
</xsl:stylesheet>

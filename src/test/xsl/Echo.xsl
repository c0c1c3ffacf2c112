<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:rw="urn:rw:localization" exclude-result-prefixes="rw">
    <xsl:import href="Common.xsl"/>
    <xsl:output method="html" encoding="UTF-8"/>

    <xsl:template match="/">
        <html>
            <body>
                <xsl:apply-templates select="/pageData/TestHandler/count"/>
                <p id="echo"><xsl:value-of select="/pageData/TestHandler/echo"/></p>
                <p id="sentence"><rw:sentence msgid="echo.sentence"><rw:param>hello</rw:param><rw:param><xsl:value-of select="/pageData/TestHandler/count"/></rw:param></rw:sentence></p>
                <input type="submit"><rw:attr name="value" msgid="echo.button"/></input>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>

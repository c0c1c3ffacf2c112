<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:rw="urn:rw:localization" exclude-result-prefixes="rw">
    <xsl:output method="html" encoding="UTF-8"/>

    <xsl:template match="/">
        <html>
            <head><title><rw:label msgid="ErrorPage.title"/></title></head>
            <body>
                <h1><rw:label msgid="ErrorPage.title"/></h1>
                <ul>
                    <xsl:for-each select="/pageData/error/message">
                        <li><xsl:value-of select="."/></li>
                    </xsl:for-each>
                </ul>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>

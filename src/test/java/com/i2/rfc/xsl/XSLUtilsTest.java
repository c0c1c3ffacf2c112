/*
 * Exercises stylesheet localization. XSLUtils.getLocalizedXSLFile writes a per-locale copy of a
 * source stylesheet under the localized stylesheet path, replaces rw: label tags with text, points
 * imports at localized files, and writes the copy again when the source is newer. Other tests
 * cover the errors for bad sources, the choice of supported locale, and XMLLocalizer's output of
 * DOCTYPE, entity references and rw:removetag. Paths come from UIPropertyManager, so results
 * depend on the test configuration it reads.
 */
package com.i2.rfc.xsl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.allavan.rfc.exception.RFCException;
import com.allavan.rfc.exception.RFCRuntimeException;
import com.allavan.rfc.formatting.RFCLocaleObj;
import com.i2.rfc.utils.UIPropertyManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

public class XSLUtilsTest {
    /**
     * English-US for the default organization; with it every localized file gets the _en_US
     * suffix.
     */
    private static final RFCLocaleObj US = new RFCLocaleObj(Locale.US, "default");

    private static String read(String file) throws Exception {
        return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writesLocalizedStylesheetWithLocalizedImport() throws Exception {
        // Common.xsl is localized on its own so the test can check that Echo's import names
        // Common's localized path.
        String file = XSLUtils.getLocalizedXSLFile("Echo.xsl", US, "default");
        String common = XSLUtils.getLocalizedXSLFile("Common.xsl", US, "default");
        String locPath = UIPropertyManager.getLocStylesheetPath();

        // The localized file keeps the source's relative folder and adds the locale suffix:
        // test/xsl/Echo.xsl becomes test/xsl/Echo_en_US.xsl.
        assertEquals(new File(locPath, "test/xsl/Echo_en_US.xsl"), new File(file));
        String xsl = read(file);
        assertTrue(xsl.startsWith("<?xml version='1.0' encoding='UTF-8'?>"));
        assertTrue(xsl.contains("<xsl:import href=\"" + common + "\">"));
        assertTrue(xsl.contains("<p id=\"sentence\">Said hello after <xsl:value-of select=\"/pageData/TestHandler/count\"></xsl:value-of></p>"));
        assertTrue(xsl.contains("<input type=\"submit\" value=\"Send\"></input>"));
        // No rw: element survives; label tags are replaced by their text, such as Send.
        assertFalse(xsl.contains("<rw:"));
        assertTrue(read(common).contains("<span id=\"count\">Visits: <xsl:value-of"));

        // a source newer than its localized file is localized again
        Files.write(new File(file).toPath(), "stale".getBytes(StandardCharsets.UTF_8));
        // A modification time of zero makes the source newer, so the next call must overwrite the
        // stale content, and the result equals the first output exactly.
        new File(file).setLastModified(0);
        assertEquals(file, XSLUtils.getLocalizedXSLFile("Echo.xsl", US, "default"));
        assertEquals(xsl, read(file));
    }

    @Test
    public void refusesUnnamedMissingOrMalformedStylesheets() throws Exception {
        try {
            // Each bad source fails with a checked RFCException whose message carries its own
            // error code.
            XSLUtils.getLocalizedXSLFile("Unnamed.xsl", US, "default");
            fail();
        } catch (RFCException e) {
            assertTrue(e.getMessage().contains("1207"));
        }
        try {
            XSLUtils.getLocalizedXSLFile("Missing.xsl", US, "default");
            fail();
        } catch (RFCException e) {
            assertTrue(e.getMessage().contains("1208"));
        }
        // Deleting any earlier output first lets the last check show that a parse failure leaves
        // no partial localized file behind.
        File malformed = new File(UIPropertyManager.getLocStylesheetPath(), "test/xsl/Malformed_en_US.xsl");
        malformed.delete();
        try {
            XSLUtils.getLocalizedXSLFile("Malformed.xsl", US, "default");
            fail();
        } catch (RFCRuntimeException e) {
            // Malformed XML surfaces as an unchecked RFCRuntimeException that names the source
            // file.
            assertTrue(e.getMessage().contains("Malformed.xsl"));
        }
        assertFalse(malformed.exists());
    }

    @Test
    public void choosesSupportedLocaleAndUnlocalizedFile() throws Exception {
        // A locale of the same language falls back to en_US, and an unmatched language such as
        // French falls back to en.
        assertEquals("en_US", XSLUtils.getSupportedLocale(US));
        assertEquals("en_US", XSLUtils.getSupportedLocale(new RFCLocaleObj(Locale.UK)));
        assertEquals("en", XSLUtils.getSupportedLocale(new RFCLocaleObj(Locale.FRANCE)));
        // The unlocalized file is the source's relative path under the plain stylesheet path.
        assertEquals(new File(UIPropertyManager.getStylesheetPath(), "test/xsl/Echo.xsl"),
            new File(XSLUtils.getUnlocalizedXSLFile("Echo.xsl")));
    }

    @Test
    public void writesDoctypeAndEntityReferences() throws Exception {
        XMLLocalizer loc = new XMLLocalizer(US);
        // outbuf is set directly, so the parser callbacks below, called by hand without any parse,
        // write into a buffer the test can read.
        loc.outbuf = new StringBuffer();
        loc.startDtd("html");
        loc.externalDtdDecl("-//W3C//DTD XHTML 1.0 Strict//EN", "xhtml1-strict.dtd");
        loc.endDtd();
        loc.startElement("p", null);
        loc.startParsedEntity("nbsp");
        // An entity reported between start and end is written as a reference, &nbsp;, and is not
        // expanded.
        loc.endParsedEntity("nbsp", true);
        loc.endElement("p");
        assertEquals("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"xhtml1-strict.dtd\" ><p>&nbsp;</p>",
            loc.outbuf.toString());
    }

    @Test
    public void htmlOutputDropsRemoveTagAndDeclaration() throws Exception {
        File dir = new File(UIPropertyManager.getLocStylesheetPath());
        dir.mkdirs();
        File in = new File(dir, "in.html");
        File out = new File(dir, "out.html");
        Files.write(in.toPath(), "<div><rw:removetag><b><rw:label msgid=\"echo.button\"/></b></rw:removetag></div>"
            .getBytes(StandardCharsets.UTF_8));

        // In this mode the output has no XML declaration, rw:removetag is dropped while its
        // children stay, and the label becomes its text.
        new XMLLocalizer(US, null, false).localizeXML(in.getPath(), out.getPath());
        assertEquals("<div><b>Send</b></div>\n", read(out.getPath()));
    }
}

/*
 * Checks IntlUtils' static helpers with mocked servlet requests and plain values. It covers
 * turning parameters that were read as ISO-8859-1 back into the intended characters, ranking how
 * closely two locales match, parsing locale strings, and converting date strings between time
 * zones. Tests that change shared static state, IntlUtils.SERVER_TYPE or the JVM default time
 * zone, save it first and restore it in a finally block, so later tests see it unchanged.
 */
package com.i2.rfc.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.allavan.rfc.exception.RFCRuntimeException;

import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class IntlUtilsTest {
    // "é" as UTF-8 bytes decoded as ISO-8859-1
    private static final String LATIN1_E = "\u00c3\u00a9";

    /**
     * Builds a mock whose parameter p, alone or first in the array, is LATIN1_E, so any conversion
     * should give é back; only the method and the declared encoding vary between calls, and the
     * tests show these two values decide whether conversion happens.
     */
    private static HttpServletRequest request(String method, String encoding) {
        HttpServletRequest req = mock(HttpServletRequest.class);
        when(req.getMethod()).thenReturn(method);
        when(req.getCharacterEncoding()).thenReturn(encoding);
        when(req.getParameter("p")).thenReturn(LATIN1_E);
        when(req.getParameterValues("p")).thenReturn(new String[] { LATIN1_E, "a" });
        return req;
    }

    @Test
    public void convertsParametersToUTF8() {
        assertEquals("\u00e9", IntlUtils.toUTF8(LATIN1_E));
        // A GET whose declared encoding is ISO-8859-1 is converted; the second array value is
        // plain ASCII and comes back unchanged.
        assertEquals("\u00e9", IntlUtils.getUTF8Parameter(request("GET", "ISO-8859-1"), "p"));
        assertArrayEquals(new String[] { "\u00e9", "a" },
            IntlUtils.getUTF8ParameterValues(request("GET", "ISO-8859-1"), "p"));
        // an English system's POST, or a request without encoding, is left as decoded
        assertEquals(LATIN1_E, IntlUtils.getUTF8Parameter(request("POST", "ISO-8859-1"), "p"));
        assertEquals(LATIN1_E, IntlUtils.getUTF8Parameter(request("GET", null), "p"));
        // The mock returns null for the unstubbed parameter, and getUTF8ParameterValues passes
        // that null through instead of failing.
        assertNull(IntlUtils.getUTF8ParameterValues(request("GET", null), "none"));

        String server = IntlUtils.SERVER_TYPE;
        // With the server type set to SERVER_APACHE, a GET with no declared encoding is converted
        // too, unlike the same request checked above; the field is static and shared, hence the
        // restore in finally.
        IntlUtils.SERVER_TYPE = IntlUtils.SERVER_APACHE;
        try {
            assertEquals("\u00e9", IntlUtils.getUTF8Parameter(request("GET", null), "p"));
        } finally {
            IntlUtils.SERVER_TYPE = server;
        }
    }

    @Test
    public void matchesAndParsesLocales() {
        // The match levels step down from language, country and variant all equal, to language and
        // country, to language alone, to none; a null locale counts as no match.
        assertEquals(IntlUtils.LANG_COUNTRY_VAR_MATCH,
            IntlUtils.getLocaleMatch(new Locale("en", "US", "X"), new Locale("en", "US", "X")));
        assertEquals(IntlUtils.LANG_COUNTRY_MATCH, IntlUtils.getLocaleMatch(Locale.US, Locale.US));
        assertEquals(IntlUtils.LANG_MATCH, IntlUtils.getLocaleMatch(Locale.UK, Locale.US));
        assertEquals(IntlUtils.LANG_MATCH, IntlUtils.getLocaleMatch(Locale.ENGLISH, Locale.US));
        assertEquals(IntlUtils.NO_MATCH, IntlUtils.getLocaleMatch(Locale.FRENCH, Locale.ENGLISH));
        assertEquals(IntlUtils.NO_MATCH, IntlUtils.getLocaleMatch(null, Locale.ENGLISH));

        // A language_country_variant string maps to the Locale with those parts, null falls back
        // to English, and an empty string is rejected with RFCRuntimeException.
        assertEquals(new Locale("en", "US", "X"), IntlUtils.getLocaleFromString("en_US_X"));
        assertEquals(Locale.FRENCH, IntlUtils.getLocaleFromString("fr"));
        assertEquals(Locale.ENGLISH, IntlUtils.getLocaleFromString(null));
        try {
            IntlUtils.getLocaleFromString("");
            fail();
        } catch (RFCRuntimeException expected) {
        }
    }

    @Test
    public void convertsTimesBetweenZones() {
        // The default zone is set to one that differs from the zones under test, so a result that
        // depended on it would change.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            // Both calls read the string as wall time in America/Chicago, the second with the
            // pattern it is given, and return that instant as epoch milliseconds; these do not
            // depend on the default zone.
            assertEquals(1577944800000L, IntlUtils.getActualTime("01/02/2020", "America/Chicago").getTime());
            assertEquals(1577966400000L,
                IntlUtils.getActualTimeWithZone("2020-01-02 06:00", "America/Chicago", "yyyy-MM-dd HH:mm").getTime());
            // the JVM's default zone, which other requests use, is left as it was
            assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
            try {
                // A string that does not fit getActualTime's format throws RFCRuntimeException
                // instead of returning null.
                IntlUtils.getActualTime("2020-01-02", "GMT");
                fail();
            } catch (RFCRuntimeException expected) {
            }
            // 13:30 GMT becomes 08:30 in EST, five hours earlier, written as month/day/year with
            // the zone name appended.
            assertEquals("08/12/1995 08:30:00 EST",
                IntlUtils.getLocalizedTime("Sat, 12 Aug 1995 13:30:00 GMT", "EST"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}

/*
 * Checks PageRequest's layer over the servlet request and session. Parameters come back converted
 * to UTF-8 for an ISO-8859-1 GET, and session reads and writes reach the HttpSession. Errors added
 * to the request are flagged by hasError and written into its page data.
 */
package com.i2.webdriver.rwadmin.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

public class PageRequestTest {

    @Test
    public void readsParametersAndSessionAndKeepsErrors() {
        HttpServletRequest http = mock(HttpServletRequest.class);
        HttpSession session = mock(HttpSession.class);
        when(http.getSession()).thenReturn(session);
        when(http.getMethod()).thenReturn("GET");
        when(http.getCharacterEncoding()).thenReturn("ISO-8859-1");
        // The name is UTF-8 bytes read as ISO-8859-1, and getParameter should return it with é
        // restored.
        when(http.getParameter("name")).thenReturn("Jos\u00c3\u00a9");
        // Only getValue is stubbed, so getSessionAttribute must read through that call; writes are
        // checked against setAttribute.
        when(session.getValue("user")).thenReturn("tom");
        PageRequest request = new PageRequest(http, null, null);

        assertEquals("Jos\u00e9", request.getParameter("name"));
        assertEquals("tom", request.getSessionAttribute("user"));
        request.setSessionAttribute("cart", "1", true);
        verify(session).setAttribute("cart", "1");

        assertFalse(request.hasError());
        request.addError(new Exception("bad"));
        assertTrue(request.hasError());
        // addError puts the exception's message inside an error element of the page data.
        assertTrue(request.getXMLData().toString().contains("<error><message>bad</message></error>"));
    }
}

/*
 * Drives PageController directly with a PageRequest that wraps a mocked GET request. handlePage
 * runs the handler methods listed for a page in order and appends each one's output to the
 * request's page data. It keeps one handler instance per class in the caller's Hashtable, so later
 * requests reuse it. The other tests cover unknown pages, a listed method that does not exist, and
 * how a page name maps to its view and localized stylesheet.
 */
package com.i2.webdriver.rwadmin.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class PageControllerTest {
    private PageController controller = new PageController();

    /**
     * Only the method and the text parameter are stubbed; the other two constructor arguments are
     * null and no session is set up.
     */
    private PageRequest request(String text) {
        HttpServletRequest http = mock(HttpServletRequest.class);
        when(http.getMethod()).thenReturn("GET");
        when(http.getParameter("text")).thenReturn(text);
        return new PageRequest(http, null, null);
    }

    @Test
    public void runsHandlersInOrderAndReusesTheirObjects() throws Exception {
        Hashtable handlers = new Hashtable();
        PageRequest first = request("hi");

        // Echo runs count then echo, both on TestHandler, so two TestHandler elements appear in
        // that order and the table holds one entry keyed by the class name.
        assertTrue(controller.handlePage("Echo", handlers, first));
        assertTrue(first.getXMLData().toString().contains(
            "<pageData><TestHandler><count>1</count></TestHandler><TestHandler><echo>hi</echo></TestHandler></pageData>"));
        Object handler = handlers.get(TestHandler.class.getName());
        assertEquals(1, handlers.size());

        PageRequest second = request("again");
        // The same table is passed again, so the stored instance is reused and its counter goes
        // from 1 to 2; a new instance would report 1 again.
        controller.handlePage("Echo", handlers, second);
        assertTrue(second.getXMLData().toString().contains("<count>2</count>"));
        assertSame(handler, handlers.get(TestHandler.class.getName()));
    }

    @Test
    public void unknownPageOrMissingMethod() throws Exception {
        // An unknown page returns false instead of throwing; a known page whose handler lacks the
        // named method throws PageControllerException that wraps NoSuchMethodException.
        assertFalse(controller.handlePage("Nope", new Hashtable(), request(null)));
        try {
            controller.handlePage("NoMethod", new Hashtable(), request(null));
            fail();
        } catch (PageControllerException e) {
            assertTrue(e.getCause() instanceof NoSuchMethodException);
        }
    }

    @Test
    public void findsPageStylesheets() throws Exception {
        // getPageView gives the source stylesheet name and null for unknown pages;
        // getPageStyleSheet gives the localized file, found under test-xsl in this setup.
        assertEquals("Echo.xsl", controller.getPageView("Echo"));
        assertNull(controller.getPageView("Nope"));
        assertTrue(new File(controller.getPageStyleSheet("Echo")).getPath()
            .endsWith(new File("test-xsl/test/xsl/Echo_en_US.xsl").getPath()));
        assertNull(controller.getPageStyleSheet("Nope"));
        try {
            // A stylesheet error for a known page comes out as PageControllerException, and its
            // message keeps the underlying error code.
            controller.getPageStyleSheet("NoMethod");
            fail();
        } catch (PageControllerException e) {
            assertTrue(e.getMessage().contains("1207"));
        }
    }
}

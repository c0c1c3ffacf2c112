/*
 * Handler methods for the test pages: each takes the PageRequest and either adds to its page data
 * or throws, and the per-instance counter shows whether PageController reused the same object.
 */
package com.i2.webdriver.rwadmin.pages;

/**
 * Handler of the test pages
 */
public class TestHandler {
    /**
     * Counted per instance only, so a reused handler reports 2 on its second page.
     */
    private int calls = 0;

    public void count(PageRequest request) {
        request.getXMLData().addString("count", String.valueOf(++calls));
    }

    public void echo(PageRequest request) {
        request.getXMLData().addString("echo", request.getParameter("text"));
    }

    public void fail(PageRequest request) throws Exception {
        throw new Exception("handler failed <here>");
    }
}

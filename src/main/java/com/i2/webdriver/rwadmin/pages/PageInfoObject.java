package com.i2.webdriver.rwadmin.pages;

/**
 * Wrapper for Object/method pair for page Handlers
 */
class PageInfoObject {
    /**
     * Fully qualified handler class name and the name of its method taking one PageRequest.
     */
    String sourceObject;
    String method;

    public PageInfoObject(String src, String meth) {
        sourceObject = src;
        method = meth;
    }
}

package com.i2.webdriver.rwadmin.pages;

/**
 * Thrown when the page controller cannot run a page's handlers or find its stylesheet
 */
public class PageControllerException extends Exception {

    public PageControllerException(Exception cause) {
        super(cause);
    }

    public PageControllerException(String message) {
        super(message);
    }
}

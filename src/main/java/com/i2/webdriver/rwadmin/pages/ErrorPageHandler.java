package com.i2.webdriver.rwadmin.pages;

import java.util.Vector;

/**
 * Handler of the page ErrorPage: shows the exceptions that PageController put into the session
 */
public class ErrorPageHandler {
    public static final String CURRENT_EXCEPTIONS = "CURRENT_EXCEPTIONS";

    public void showErrors(PageRequest request) {
        Vector exceptions = (Vector)request.getSessionAttribute(CURRENT_EXCEPTIONS);

        if (exceptions == null) {
            return;
        }
        for (int i = 0; i < exceptions.size(); i++) {
            request.addError((Exception)exceptions.elementAt(i));
        }
        request.removeSessionAttribute(CURRENT_EXCEPTIONS);
    }
}

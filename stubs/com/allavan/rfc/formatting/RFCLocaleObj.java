/*
 * Stand-in for the Allavan RFC framework's locale object, which no registry serves.
 */
package com.allavan.rfc.formatting;

import java.util.Locale;

public class RFCLocaleObj implements RFCLocale {
    private Locale locale;
    private String org;

    public RFCLocaleObj(Locale locale) {
        this(locale, null);
    }

    public RFCLocaleObj(Locale locale, String org) {
        this.locale = locale;
        this.org = org;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getOrg() {
        return org;
    }
}

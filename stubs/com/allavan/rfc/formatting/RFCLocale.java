/*
 * Stand-in for the Allavan RFC framework's locale type, which no registry serves:
 * a locale together with the organization it is used for.
 */
package com.allavan.rfc.formatting;

import java.util.Locale;

public interface RFCLocale {

    Locale getLocale();

    String getOrg();
}

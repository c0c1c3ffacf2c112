/*
 * Stand-in for the Allavan RFC framework's store of customizable values, which no registry serves:
 * it reads the resource bundle config.i2.<dirName> of the type, where an organization's own value
 * is the key prefixed by the organization and a dot.
 */
package com.allavan.rfc.utils;

import com.allavan.rfc.formatting.RFCLocale;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CustomPropertyBean {

    /**
     * @return the organization's value of the key, else the key's value, formatted with params
     *         when they are given; null when the bundle has neither
     */
    public static String getCustomValue(RFCLocale locale, String org, CustomObjectType type,
                                        String key, Object[] params) {
        ResourceBundle bundle;
        try {
            bundle = ResourceBundle.getBundle("config.i2." + type.getDirName(), locale.getLocale());
        } catch (MissingResourceException e) {
            return null;
        }
        String value = null;
        if (org != null && bundle.containsKey(org + "." + key)) {
            value = bundle.getString(org + "." + key);
        } else if (bundle.containsKey(key)) {
            value = bundle.getString(key);
        }
        if (value != null && params != null) {
            value = new MessageFormat(value, locale.getLocale()).format(params);
        }
        return value;
    }
}

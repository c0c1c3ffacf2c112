/*
 * Stand-in for the Allavan RFC framework's kinds of customizable resources, which no registry serves:
 * each names the folder, and so the bundle under config.i2, that holds its values.
 */
package com.allavan.rfc.utils;

public enum CustomObjectType {
    XSL("xsl"), LABELS("labels"), USERMSG("usermsg");

    private String dirName;

    CustomObjectType(String dirName) {
        this.dirName = dirName;
    }

    public String getDirName() {
        return dirName;
    }

    /**
     * @return the type whose name matches, ignoring case, or null
     */
    public static CustomObjectType findFromType(String type) {
        for (CustomObjectType t : values()) {
            if (t.name().equalsIgnoreCase(type)) {
                return t;
            }
        }
        return null;
    }
}

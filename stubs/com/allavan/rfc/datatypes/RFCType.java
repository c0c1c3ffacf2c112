/*
 * Stand-in for the Allavan RFC framework's field type, which no registry serves:
 * a named type whose name is the request parameter's name.
 */
package com.allavan.rfc.datatypes;

public class RFCType {
    private String name;

    public RFCType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}

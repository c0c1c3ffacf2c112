/*
 * Stand-in for the Allavan RFC framework's checked exception, which no registry serves:
 * it keeps the error code and its arguments in the message, and the cause.
 */
package com.allavan.rfc.exception;

import java.util.Arrays;

public class RFCException extends Exception {

    public RFCException(int code, Object[] args, Throwable cause) {
        super(message(code, args), cause);
    }

    static String message(int code, Object[] args) {
        return "RFC error " + code + (args == null ? "" : ": " + Arrays.asList(args));
    }
}

/*
 * Stand-in for the Allavan RFC framework's unchecked exception, which no registry serves:
 * it keeps the error code and its arguments in the message, and the cause.
 */
package com.allavan.rfc.exception;

public class RFCRuntimeException extends RuntimeException {

    public RFCRuntimeException(int code, Object[] args, Throwable cause) {
        super(RFCException.message(code, args), cause);
    }
}

/*
 * Checked exception with the usual empty, message, cause and message-plus-cause constructors,
 * adding no state of its own.
 */
package com.fenroza.yunshang.mobile.stream.exception;

public class SameException extends Exception {
    public SameException() {
    }

    public SameException(String message, Throwable cause) {
        super(message, cause);
    }


    public SameException(String message) {
        super(message);
    }

    public SameException(Throwable cause) {
        super(cause);
    }

}

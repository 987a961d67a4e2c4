/*
 * Checked exception offering the four standard constructors, carrying only an optional message and
 * cause, with no extra state.
 */
package com.fenroza.yunshang.mobile.stream.exception;

public class BannedException extends Exception {
    public BannedException() {
    }

    public BannedException(String message, Throwable cause) {
        super(message, cause);
    }


    public BannedException(String message) {
        super(message);
    }

    public BannedException(Throwable cause) {
        super(cause);
    }

}

/*
 * Checked exception carrying a numeric errorcode, which stays -1 unless the code-and-message
 * constructor sets it.
 */
package com.fenroza.yunshang.mobile.stream.exception;

public class JkException extends Exception {
    public int errorcode = -1;

    public JkException() {

    }

    public JkException(int code, String mgsString) {
        super(mgsString);
        this.errorcode = code;
    }

    public JkException(String messge) {
        super(messge);
    }
}

/*
 * Checked exception carrying a message and, through the second constructor, an underlying cause
 * that callers must catch or declare.
 */
package com.solterix.spring.util.channel;

public class SignatureNotFoundException extends Exception {

    public static final long serialVersionUID = 1L;

    public SignatureNotFoundException(final String msg) {
        super(msg);
    }

    public SignatureNotFoundException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}

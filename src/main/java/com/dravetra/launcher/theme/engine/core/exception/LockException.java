/*
 * Checked base exception that the expression and XML parse exceptions extend.
 */
package com.dravetra.launcher.theme.engine.core.exception;

public class LockException extends Exception {
    public LockException() {}

    public LockException(String message) {
        super(message);
    }

    public static final long serialVersionUID = 1L;
}

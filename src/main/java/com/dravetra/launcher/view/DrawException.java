/*
 * Unchecked exception the layouts in this package throw when drawing fails, carrying the original
 * runtime exception as its cause.
 */
package com.dravetra.launcher.view;

public class DrawException extends RuntimeException {

    public DrawException() {
        super();
    }

    public DrawException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DrawException(String detailMessage) {
        super(detailMessage);
    }

    public DrawException(Throwable throwable) {
        super(throwable);
    }
}

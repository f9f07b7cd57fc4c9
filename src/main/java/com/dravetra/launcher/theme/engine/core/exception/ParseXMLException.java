/*
 * BaseContent.parse throws it for a null element or a missing name or uri.
 */
package com.dravetra.launcher.theme.engine.core.exception;

public class ParseXMLException extends LockException {

    public ParseXMLException(String message) {
        super(message);
    }

    public static final long serialVersionUID = 1L;
}

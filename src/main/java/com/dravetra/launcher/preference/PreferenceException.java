/*
 * Unchecked exception for preference errors, with message and cause constructors, so callers need
 * not declare it.
 */
package com.dravetra.launcher.preference;

public class PreferenceException extends RuntimeException {
    public static final long serialVersionUID = 1L;

    public PreferenceException() {
        super();
    }

    public PreferenceException(String reason) {
        super(reason);
    }

    public PreferenceException(String reason, Throwable cause) {
        super(reason, cause);
    }
}

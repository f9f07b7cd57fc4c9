/*
 * Expression.evaluate catches it from ParameterContainer.getNumber and falls back to its stored
 * value.
 */
package com.dravetra.launcher.theme.engine.core.exception;

public class LockExpressionException extends LockException {

    public static final long serialVersionUID = 1L;

    public LockExpressionException(String message) {
        super(message);
    }
}

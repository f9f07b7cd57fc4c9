/*
 * A checked exception whose detail message is the given result message.
 */
package com.base.weather.exception;

public class ApiException extends Exception {
    public ApiException(String resultMsg) {
        super(resultMsg);
    }
}

/*
 * Checked exception that carries only a message string.
 */
package com.lantaria.es.common;

public class LogoutException extends Exception {
    public LogoutException(String message) {
        super(message);
    }
}

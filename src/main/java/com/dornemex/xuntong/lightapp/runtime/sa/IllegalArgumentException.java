/*
 * Unchecked exception that carries only a message; inside this package its simple name refers to
 * this class rather than java.lang.IllegalArgumentException.
 */
package com.dornemex.xuntong.lightapp.runtime.sa;

public class IllegalArgumentException extends RuntimeException {
    public IllegalArgumentException(String message) {
        super(message);
    }
}

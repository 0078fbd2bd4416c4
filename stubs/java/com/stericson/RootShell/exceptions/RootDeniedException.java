/* Stand-in for com.stericson RootShell (see stubs/java/com/stericson/RootShell/RootShell.java). */
package com.stericson.RootShell.exceptions;

public class RootDeniedException extends Exception {
    public RootDeniedException(String message) {
        super(message);
    }
}

package ua.garsaza.tloader.exceptions;

/**
 * Thrown when a module cannot take another device; the message is shown to the user.
 */
public class CreatingException extends Exception {
    public CreatingException(String message) {
        super(message);
    }
}

package ua.garsaza.tloader.exceptions;

/**
 * Thrown when a config or one of its parts cannot be created or stored.
 */
public class SavingException extends Exception {
    public SavingException(String message) {
        super(message);
    }
}

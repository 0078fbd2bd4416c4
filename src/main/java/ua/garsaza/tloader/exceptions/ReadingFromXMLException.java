package ua.garsaza.tloader.exceptions;

/**
 * Thrown when a config element cannot be read from XML.
 */
public class ReadingFromXMLException extends Exception {
    public ReadingFromXMLException(String message) {
        super(message);
    }
}

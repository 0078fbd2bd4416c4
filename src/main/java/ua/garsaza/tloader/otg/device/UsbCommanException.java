package ua.garsaza.tloader.otg.device;

/**
 * A failed step of a SCSI command over USB, with a negative or other code telling which step.
 */
public class UsbCommanException extends Exception {

    private final int errorCode;

    public UsbCommanException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

package ua.garsaza.tloader.exceptions;

import ua.garsaza.tloader.data.interfaces.ConfigType;

/**
 * Thrown when a device type has no config for the given version; the message is shown to the user.
 */
public class UnsupportedConfigVersionException extends Exception {
    public UnsupportedConfigVersionException(ConfigType type, int version) {
        super("Unsupported config version " + version + " of " + type.name);
    }

    public UnsupportedConfigVersionException(ConfigType type, int hardware, int version) {
        super("Unsupported config version " + version + " of " + type.name + " (hardware " + hardware + ")");
    }
}

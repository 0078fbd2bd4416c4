/*
 * Maps a module type to the Tiras8 module class that implements it. Each call builds a new module
 * bound to the given configuration. Types the switch doesn't handle are rejected with an
 * IllegalArgumentException.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.exceptions.SavingException;

public class Tiras8ModuleFactory implements Serializable {

    /**
     * Lists the same eight types the switch below handles, so a type added to one should be added
     * to the other.
     */
    public static final Set<MainConfig.ModuleType> MODULES = EnumSet.of(
            MainConfig.ModuleType.ZONES,
            MainConfig.ModuleType.OUTS,
            MainConfig.ModuleType.USERS,
            MainConfig.ModuleType.SCRIPTS,
            MainConfig.ModuleType.SMS,
            MainConfig.ModuleType.MODULES,
            MainConfig.ModuleType.CHANNELS,
            MainConfig.ModuleType.SCRIPTS_METHODS
        );

    /**
     * Every supported case returns a new instance, so two calls with the same arguments give two
     * separate modules.
     */
    public static AbstractModule<? extends AbstractDevice> createInstance(MainConfig config, MainConfig.ModuleType type) throws SavingException {

        switch (type) {
            case USERS:
                return new Tiras8UsersModule(config);
            case ZONES:
                return new Tiras8ZoneModule(config);
            case SCRIPTS:
                return new Tiras8ScriptModule(config);
            case SMS:
                return new Tiras8SMSModule(config);
            case CHANNELS:
                return new Tiras8ChannelModule(config); 
            case OUTS:
                return new Tiras8OutModule(config); 
            case MODULES:
                return new ExtentionsModule(config); 
            case SCRIPTS_METHODS:
                return new ScriptRunMethodModule(config);
            // Any type outside the eight handled above ends here, and the exception message names
            // the type.
            default:
                throw new IllegalArgumentException("This type not supported: " + type);
        }
    }
}

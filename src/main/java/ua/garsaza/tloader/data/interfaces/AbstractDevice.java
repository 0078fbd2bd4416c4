/*
 * Base for an item stored in an AbstractModule; it keeps a numeric id, title, name, owner and the
 * set of module types whose devices can reference it. The constructor checks the id against the
 * module's capacity, and getDevice maps back to the stored instance through the module's map.
 * Strings and the main config are reached through the TLoaderApplication singleton rather than
 * through the module.
 */
package ua.garsaza.tloader.data.interfaces;

import java.io.Serializable;
import java.util.HashSet;

import org.w3c.dom.NodeList;

import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.exceptions.ReadingFromXMLException;

public abstract class AbstractDevice implements ListItem, XMLElement, Serializable, Owner {

    private Owner owner;
    private int id;
    private String title;
    private AbstractModule module;
    private String name;
    /**
     * Module types that checkBusyAtModules scans for devices referencing this one; it starts
     * empty.
     */
    private HashSet<MainConfig.ModuleType> linkedSet;


    public abstract String getTypeZoneString();

    public AbstractDevice(AbstractModule module, int id) {
        super();
        this.module = module;

        // Accepts ids from 0 through getNumberInConfig inclusive; for the 20-zone count that is 0
        // to 20.
        if ((id < 0) || (id > module.getNumberInConfig())) {
            throw new IllegalArgumentException("Min 0, max " + module.getNumberInConfig() + ". Got: " + id);
        }

        this.id = id;

        this.linkedSet = new HashSet<>();


    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public AbstractModule getModule() {
        return module;
    }

    public HashSet<MainConfig.ModuleType> getLinkedSet() {
        return this.linkedSet;
    }

    @Override
    public void readParamsFromXML(NodeList children) throws ReadingFromXMLException {
        // The base step clears the device through reset before any values are read.
        reset();
    }

    @Override
    public MainConfig.ModuleType getDeviceType() {
        return module.getType();
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract void reset();

    @Override
    public AbstractDevice getDevice() {
        // Looks up what the module stores under this id, so a working copy gets back the stored
        // original, and null comes back when nothing is stored under the id.
        return (AbstractDevice)
                module.getDevicesMap().get(getId());

    }

    public abstract Checker getChecker(Checker.CheckerType checkerType);




    public String getString(int stringId) {
        return TLoaderApplication.getInstance().getContext().getString(stringId);
    }

    /**
     * Returns the application's current main config, which is not necessarily the config of this
     * device's module.
     */
    public MainConfig getConfig() {
        return TLoaderApplication.getInstance().getMainConfig();
    }
}

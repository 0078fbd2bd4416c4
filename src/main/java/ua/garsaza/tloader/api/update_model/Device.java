/*
 * Maps the device element of an update request to and from XML through Simple XML annotations;
 * Request nests one of these under its device element, and the five fields are plain strings, each
 * with a getter and a setter.
 */
package ua.garsaza.tloader.api.update_model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "device")
public class Device {

    /**
     * A config read from a factory template has no id, so it may be left out.
     */
    @Element(name = "id", required = false)
    private String id;

    /**
     * Required by default, so reading a device element that lacks model fails; revision below is
     * required in the same way.
     */
    @Element(name = "model")
    private String model;

    @Element(name = "revision")
    private String revision;

    /**
     * hardware and version may be absent, and then their getters return null.
     */
    @Element(name = "hardware", required = false)
    private String hardware;

    @Element(name = "version", required = false)
    private String version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "ClassPojo [id = " + id + ", model = " + model + ", revision = " + revision
                + ", hardware = " + hardware + ", version = " + version + "]";
    }
}

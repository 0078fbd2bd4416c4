/*
 * Maps the <update_sw> block inside a device-update Response. Its revision and version elements
 * are both optional, so either may be absent and its getter then returns null. toString prints
 * each part's own toString, or "null" when it is missing.
 */
package ua.garsaza.tloader.api.update_model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "update_sw")
public class Update_sw {

    /**
     * required = false lets the reply omit this element without failing the whole parse.
     */
    @Element(name = "revision", required = false)
    private Revision revision;

    @Element(name = "version", required = false)
    private Version version;

    public Revision getRevision() {
        return revision;
    }

    public void setRevision(Revision revision) {
        this.revision = revision;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "ClassPojo [revision = " + revision + ", version = " + version + "]";
    }
}

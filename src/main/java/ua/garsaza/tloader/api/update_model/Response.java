/*
 * Maps the XML <response> root of the device-update reply, which ApiStore's updateDevice PUT call
 * parses, into a required status string and a required update_sw block. Simple XML elements
 * default to required, so a reply missing either element fails to parse instead of leaving a null.
 */
package ua.garsaza.tloader.api.update_model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response")
public class Response {

    @Element(name = "status")
    private String status;

    @Element(name = "update_sw")
    private Update_sw update_sw;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Update_sw getUpdate_sw() {
        return update_sw;
    }

    public void setUpdate_sw(Update_sw update_sw) {
        this.update_sw = update_sw;
    }

    @Override
    public String toString() {
        // The "ClassPojo" label is a fixed prefix, and a null update_sw prints as "null".
        return "ClassPojo [status = " + status + ", update_sw = " + update_sw + "]";
    }
}

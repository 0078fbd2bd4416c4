/*
 * Root request element that pairs an action string with one Device; Simple XML requires both when
 * reading, so a request missing either fails to parse, and toString embeds the device's own text.
 */
package ua.garsaza.tloader.api.update_model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "request")
public class Request {

    @Element(name = "action")
    private String action;

    @Element(name = "device")
    private Device device;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return "ClassPojo [action = " + action + ", device = " + device + "]";
    }
}

/*
 * Maps a revision element whose url, ver and size are all optional strings; Version has the same
 * shape under its own root name.
 */
package ua.garsaza.tloader.api.update_model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "revision")
public class Revision {

    /**
     * All three are left out when there is no newer revision; then getUrl returns null.
     */
    @Element(name = "url", required = false)
    private String url;

    @Element(name = "ver", required = false)
    private String ver;

    /**
     * size is kept as text, so a caller that wants a number must parse it and handle null when the
     * element is absent.
     */
    @Element(name = "size", required = false)
    private String size;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "ClassPojo [url = " + url + ", ver = " + ver + ", size = " + size + "]";
    }
}

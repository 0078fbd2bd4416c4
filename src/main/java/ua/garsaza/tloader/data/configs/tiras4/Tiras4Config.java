/*
 * Describes a TIRAS_4 device by reusing Tiras8Config and overriding only the device type, the
 * capacity table and the XML helper. The superclass constructor runs init first, so this
 * constructor body runs afterwards and replaces the SIM and Ethernet channel objects init already
 * set.
 */
package ua.garsaza.tloader.data.configs.tiras4;

import java.io.Serializable;
import java.util.Arrays;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ua.garsaza.tloader.data.configs.tiras8.Tiras8Config;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ChannelsPhone;
import ua.garsaza.tloader.data.tiras_basic.Tiras8SIM;
import ua.garsaza.tloader.data.xml.XMLHelper;
import ua.garsaza.tloader.exceptions.ReadingFromXMLException;
import ua.garsaza.tloader.exceptions.SavingException;

public class Tiras4Config extends Tiras8Config implements Serializable {

    private boolean[] channelsType = new boolean[5];

    /**
     * Declared again here, it hides the superclass field of the same name, so the XML overrides
     * below use this instance rather than the one init created.
     */
    private XMLHelper mXMLHelper;

    public Tiras4Config() throws SavingException {
        setSIM(new Tiras8SIM());
        setChEthernet(new Tiras8ChannelsPhone());
        Arrays.fill(channelsType, false);
        mXMLHelper = new XMLHelper();
    }

    @Override
    public void buildXMLElement(Element element) {
        mXMLHelper.buildXMLElement(element);
    }

    @Override
    public void readParamsFromXML(NodeList nodes) throws ReadingFromXMLException {
        mXMLHelper.readParamsFromXML(nodes);
    }

    /**
     * Limits come from Tiras4Values, so ZONES gives 4 instead of 8; a key missing from that map
     * fails with NullPointerException on unboxing.
     */
    @Override
    public int getCount(MainConfig.Counts target) {
        return Tiras4Values.getCountsMap().get(target);
    }

    @Override
    public String getDeviceName() {
        return getConfigType().name;
    }

    @Override
    public ConfigType getConfigType() {
        return ConfigType.TIRAS_4;
    }
}

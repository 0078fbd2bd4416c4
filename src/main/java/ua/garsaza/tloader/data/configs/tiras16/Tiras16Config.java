package ua.garsaza.tloader.data.configs.tiras16;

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

/**
 * Конфіг для Тірас-16
 */
public class Tiras16Config extends Tiras8Config implements Serializable {

    /**
     * Created in the constructor; all XML writing and reading goes through it.
     */
    private XMLHelper mXMLHelper;
    /**
     * Масив, в якому міститься інформація про типи каналів
     */
    private boolean[] channelsType = new boolean[5];

    /**
     * Створення пустого конфігу
     *
     * @throws SavingException
     */
    public Tiras16Config() throws SavingException {
        super();
        // Installs a Tiras8SIM and uses a Tiras8ChannelsPhone as the Ethernet channel.
        setSIM(new Tiras8SIM());
        setChEthernet(new Tiras8ChannelsPhone());
        Arrays.fill(channelsType, false);
        mXMLHelper = new XMLHelper();
    }

    /**
     * Повертає максимальну кількість елементів типу element
     */
    @Override
    public int getCount(MainConfig.Counts element) {
        // Unboxes the map value. A Counts value missing from Tiras16Values throws
        // NullPointerException here.
        return Tiras16Values.getCountsMap().get(element);

    }

    /**
     * Повертає ім'я устройства
     */
    @Override
    public String getDeviceName() {
        // Always the TIRAS_16 name, because getConfigType is fixed in this class.
        return getConfigType().name;
    }

    public void buildXMLElement(Element dev) {
        mXMLHelper.buildXMLElement(dev);
    }

    /**
     * Заповнення конфігу із завантаженого XML-файлу
     *
     * @param nodeList - збережені ноди, котрі потрібно парсити
     * @throws ReadingFromXMLException
     */
    public void readParamsFromXML(NodeList nodeList) throws ReadingFromXMLException {
        mXMLHelper.readParamsFromXML(nodeList);
    }

    @Override
    public ConfigType getConfigType() {
        return ConfigType.TIRAS_16;
    }

}

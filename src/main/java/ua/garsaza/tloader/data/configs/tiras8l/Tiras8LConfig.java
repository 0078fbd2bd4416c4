/*
 * Holds one TIRAS_8L configuration: global settings such as language and day/night times, device
 * identity strings, one communicator, SIM and Ethernet channel data, and one module for each type
 * in Tiras8ModuleFactory.MODULES. The constructor fills in defaults and then builds the modules,
 * passing each one this config. Each module reads its capacity back through getCount, which looks
 * up the fixed numbers in Tiras8LValues. Zone helpers and getModule read from that module map, and
 * XML building and reading are handed to an XMLHelper created in the constructor.
 */
package ua.garsaza.tloader.data.configs.tiras8l;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.CableAndOutCommon;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.Communicator;
import ua.garsaza.tloader.data.tiras_basic.Delay;
import ua.garsaza.tloader.data.tiras_basic.GlobalSettings;
import ua.garsaza.tloader.data.tiras_basic.Language;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ChannelsPhone;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Communicator;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ModuleFactory;
import ua.garsaza.tloader.data.tiras_basic.Tiras8SIM;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Zone;
import ua.garsaza.tloader.data.xml.XMLHelper;
import ua.garsaza.tloader.exceptions.ReadingFromXMLException;
import ua.garsaza.tloader.exceptions.SavingException;

public class Tiras8LConfig implements MainConfig, Serializable {

    private GlobalSettings globalSettings;


    private String deviceUID;
    private String version;
    private String hardware;
    private String revision;
    private boolean fromXML;
    private boolean fromFactory;
    private boolean usageMOUT4R;


    private Date deviceTime;
    private String logs;
    /**
     * One module per ModuleType, filled once in the constructor; getModule throws
     * IllegalArgumentException for any type not put here.
     */
    private final Map<ModuleType, AbstractModule<? extends AbstractDevice>> devicesModules = new HashMap<>();
    /**
     * Final and shared: setCommunicator changes its type in place, so any caller holding the
     * result of getCommunicator sees the new type.
     */
    private final Tiras8Communicator communicator = new Tiras8Communicator(Communicator.CommType.NONE);
    private Tiras8ChannelsPhone mChEthernet;
    private Tiras8SIM mSIM;

    private final XMLHelper mXMLHelper;

    public Tiras8LConfig() throws SavingException {
        // Defaults are Language.UA, day starting at 8:00, night starting at 20:00, a reset time of
        // 10 and MZ switched off.
        globalSettings = new GlobalSettings(Language.UA, new Delay(), false);
        globalSettings.setDayHours(8);
        globalSettings.setDayMinutes(0);
        globalSettings.setNightHours(20);
        globalSettings.setNightMinutes(0);
        globalSettings.setUseMZ(false);//MZ
        globalSettings.setResetTime(10);
        setSIM(new Tiras8SIM());//SIM
        setChEthernet(new Tiras8ChannelsPhone());
        setUsageMOUT4R(false);

        // Modules are built after the other defaults and receive this config, so a module's
        // capacity comes from getCount.
        for (ModuleType moduleType : Tiras8ModuleFactory.MODULES) {
            this.devicesModules.put(moduleType, Tiras8ModuleFactory.createInstance(this,moduleType));
        }
        mXMLHelper = new XMLHelper();
    }

    @Override
    public boolean isUsageMOUT4R() {
        return this.usageMOUT4R;
    }

    @Override
    public void setUsageMOUT4R(boolean usageMOUT4R) {
        this.usageMOUT4R = usageMOUT4R;
    }

    @Override
    public GlobalSettings getGlobalSettings() {
        return this.globalSettings;
    }

    public void setGlobalSettings(GlobalSettings settings) {
        this.globalSettings = settings;
    }

    @Override
    public String getDeviceUID() {
        return this.deviceUID;
    }

    @Override
    public void setDeviceUID(String deviceUID) {
        this.deviceUID = deviceUID;
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getHardware() {
        return this.hardware;
    }

    @Override
    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    @Override
    public String getRevision() {
        return this.revision;
    }

    @Override
    public void setRevision(String revision) {
        this.revision = revision;
    }

    @Override
    public boolean isFromXML() {
        return this.fromXML;
    }

    @Override
    public void setFromXML(boolean fromXML) {
        this.fromXML = fromXML;
    }

    @Override
    public boolean isFromFactory() {
        return this.fromFactory;
    }

    @Override
    public void setFromFactory(boolean fromFactory) {
        this.fromFactory = fromFactory;
    }

    @Override
    public int getCount(Counts counts) {
        // Unboxes the fixed count from Tiras8LValues, so Counts.ZONES gives 20. A Counts constant
        // with no entry there would make the unboxing throw NullPointerException.
        return Tiras8LValues.getCountsMap().get(counts);
    }

    @Override
    public void reset() {

    }

    public Tiras8Zone[] getZones() {
        // Copies the zone module's devices, in the order getDevices returns them, into a new
        // array; changing the array does not change the module.
        List<? extends AbstractDevice> devices = getModule(ModuleType.ZONES).getDevices();
        return devices.toArray(new Tiras8Zone[devices.size()]);
    }

    public List<Tiras8Zone> getZonesList() {
        // The list is the fresh copy made by getDevices, so adding or removing entries does not
        // touch the module.
        return (List<Tiras8Zone>) getModule(ModuleType.ZONES).getDevices();
    }


    /**
     * Collects list positions, not zone ids, of zones reporting busy. It walks positions 0 to 19
     * (the ZONES count), so the zone list must hold at least 20 entries or get throws
     * IndexOutOfBoundsException.
     */
    public Set<Integer> findBusyCables() {
        Set<Integer> result = new HashSet<>();
        for (int a = 0; a < getCount(Counts.ZONES); a++) {
            if (((Tiras8Zone) getModule(ModuleType.ZONES).getDevices().get(a)).isBusy())
                result.add(a);//index
        }
        return result;
    }


    @Override
    public AbstractModule<? extends AbstractDevice> getModule(ModuleType moduleType) {
        AbstractModule<? extends AbstractDevice> module = devicesModules.get(moduleType);
        if (module == null)
            throw new IllegalArgumentException("Not compatible module type " + moduleType);
        return module;
    }


    public Date getTime() {
        return this.deviceTime;
    }

    public void setTime(Date time) {
        this.deviceTime = time;
    }

    public CableAndOutCommon[] getOuts() {
        return null;
    }

    @Override
    public Communicator getCommunicator() {
        return communicator;
    }

    @Override
    public void setCommunicator(Communicator.CommType commType) {
        // Only the type changes; the communicator object stays the same.
        communicator.setType(commType);
    }

    @Override
    public String getLogs() {
        return this.logs;
    }

    @Override
    public void setLogs(String logs) {
        this.logs = logs;
    }


    @Override
    public void setLang(Language lang) {
        // Writes into the current globalSettings object, so it applies to whatever
        // setGlobalSettings last installed.
        this.globalSettings.setLanguage(lang);

    }

    @Override
    public int getVersionInt() {
        return 1;
    }


    @Override
    public void setVersionInt(int vInt) {

    }


    @Override
    public String getDeviceName() {
        return getConfigType().name;
    }

    @Override
    public void buildXMLElement(Element element) {
        mXMLHelper.buildXMLElement(element);
    }

    @Override
    public void readParamsFromXML(NodeList items) throws ReadingFromXMLException {
        mXMLHelper.readParamsFromXML(items);
    }

    public Tiras8ChannelsPhone getChEthernet() {
        return this.mChEthernet;
    }

    @Override
    public void setChEthernet(Tiras8ChannelsPhone channels) {
        this.mChEthernet = channels;
    }


    @Override
    public Tiras8SIM getSim() {
        return this.mSIM;
    }

    @Override
    public void setSIM(Tiras8SIM sim) {
        this.mSIM = sim;
    }


    @Override
    public ConfigType getConfigType() {
        return ConfigType.TIRAS_8L;
    }

}

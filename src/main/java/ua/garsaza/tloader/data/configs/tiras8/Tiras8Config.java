/*
 * Models a TIRAS_8 device configuration: identity strings, communicator, global time and language
 * settings, SIM and Ethernet channel objects, and a map of device modules built by
 * Tiras8ModuleFactory. The constructor calls init, which sets defaults and fills the module map,
 * and later lookups such as getZones and findBusyCables read devices back through getModule.
 * Capacity limits come from getCount, which subclasses override, and XML reading and writing are
 * handed to an XMLHelper.
 */
package ua.garsaza.tloader.data.configs.tiras8;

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

public class Tiras8Config implements MainConfig, Serializable {

    protected String deviceUID;
    protected String version;
    protected String hardware;
    protected String revision;
    protected String logs;
    protected Tiras8Communicator communicator;
    protected GlobalSettings globalSettings;
    protected boolean fromXML;
    protected boolean fromFactory;
    protected Date deviceTime;
    protected boolean usageMOUT4R;
    protected XMLHelper mXMLHelper;
    /**
     * Holds one module per ModuleType listed in Tiras8ModuleFactory.MODULES; getModule rejects any
     * other type.
     */
    protected final Map<ModuleType, AbstractModule<? extends AbstractDevice>> devicesModules = new HashMap<>();
    protected Tiras8ChannelsPhone mChEthernet;
    protected Tiras8SIM mSIM;

    /**
     * init is overridable and runs before subclass field initializers, so a subclass override, or
     * any virtual call it triggers, sees subclass fields still at their default values.
     */
    public Tiras8Config() throws SavingException {
        init();
    }

    protected void init() throws SavingException {
        communicator = new Tiras8Communicator(Communicator.CommType.NONE);
        // Defaults are Language.UA, a new Delay, a day starting at 08:00 and a night starting at
        // 20:00.
        globalSettings = new GlobalSettings(Language.UA, new Delay(), false);
        globalSettings.setDayHours(8);
        globalSettings.setDayMinutes(0);
        globalSettings.setNightHours(20);
        globalSettings.setNightMinutes(0);

        setSIM(new Tiras8SIM());
        setChEthernet(new Tiras8ChannelsPhone());
        setUsageMOUT4R(false);
        // Modules are created before mXMLHelper is set, so the helper is still null while
        // createModules runs.
        createModules();
        mXMLHelper = new XMLHelper();
    }

    protected void createModules() throws SavingException {
        for (ModuleType type : Tiras8ModuleFactory.MODULES) {
            // The factory receives this config while it is still being constructed; a type
            // repeated in MODULES would replace the earlier module under the same key.
            devicesModules.put(type, Tiras8ModuleFactory.createInstance(this, type));
        }
    }

    @Override
    public boolean isUsageMOUT4R() {
        return usageMOUT4R;
    }

    @Override
    public void setUsageMOUT4R(boolean usageMOUT4R) {
        this.usageMOUT4R = usageMOUT4R;
    }

    @Override
    public GlobalSettings getGlobalSettings() {
        return globalSettings;
    }

    public void setGlobalSettings(GlobalSettings globalSettings) {
        this.globalSettings = globalSettings;
    }

    @Override
    public boolean isFromXML() {
        return fromXML;
    }

    @Override
    public String getDeviceUID() {
        return deviceUID;
    }

    @Override
    public void setDeviceUID(String deviceUID) {
        this.deviceUID = deviceUID;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getHardware() {
        return hardware;
    }

    @Override
    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    @Override
    public String getRevision() {
        return revision;
    }

    @Override
    public void setRevision(String revision) {
        this.revision = revision;
    }

    @Override
    public void setFromXML(boolean fromXML) {
        this.fromXML = fromXML;
    }

    /**
     * Dispatches to Tiras8Values here and to Tiras4Values in Tiras4Config; a Counts key absent
     * from the map makes unboxing throw NullPointerException.
     */
    @Override
    public int getCount(Counts target) {
        return Tiras8Values.getCountsMap().get(target);
    }


    public Tiras8Zone[] getZones() {
        // The cast is unchecked: the zones module's device list is assumed to hold Tiras8Zone
        // objects.
        List<Tiras8Zone> list = (List<Tiras8Zone>) getModule(ModuleType.ZONES).getDevices();
        return list.toArray(new Tiras8Zone[list.size()]);
    }
    public List<Tiras8Zone> getZonesList() {
        return (List<Tiras8Zone>) getModule(ModuleType.ZONES).getDevices();
    }
    public CableAndOutCommon[] getOuts() {
        return null;
    }

    /**
     * Collects the indexes of busy zones among the first getCount(ZONES) devices. For TIRAS_8 the
     * limit is 8, so indexes 0 to 7 are checked, and if only zones 2 and 5 report busy the result
     * is {2, 5}; for TIRAS_4 only 0 to 3 are checked.
     */
    public Set<Integer> findBusyCables() {
        Set<Integer> cables = new HashSet<>();
        for (int i = 0; i < getCount(Counts.ZONES); i++) {
            if (((Tiras8Zone) getModule(ModuleType.ZONES).getDevices().get(i)).isBusy()) {
                cables.add(i);
            }
        }
        return cables;
    }

    public Set<Integer> findBusyOuts() {
        return null;
    }

    @Override
    public AbstractModule<? extends AbstractDevice> getModule(ModuleType type) {
        // The raw type drops the wildcard; a null entry means createModules did not create this
        // type.
        AbstractModule module = devicesModules.get(type);
        if (module == null) {
            throw new IllegalArgumentException("Not compatible module type " + type);
        }
        return module;
    }

    public Date getTime() {
        return deviceTime;
    }

    public void setTime(Date time) {
        this.deviceTime = time;
    }

    @Override
    public Communicator getCommunicator() {
        return communicator;
    }

    @Override
    public void setCommunicator(Communicator.CommType comms) {
        // Changes the type on the existing communicator object instead of replacing it, so
        // references already handed out by getCommunicator see the change.
        communicator.setType(comms);
    }

    @Override
    public String getLogs() {
        return logs;
    }

    @Override
    public void setLogs(String logs) {
        this.logs = logs;
    }

    @Override
    public void setLang(Language lang) {
        // Writes into the current globalSettings; after setGlobalSettings it affects the
        // replacement object.
        globalSettings.setLanguage(lang);
    }

    @Override
    public String getDeviceName() {
        // Goes through getConfigType, so a subclass that overrides the type also gets its name.
        return getConfigType().name;
    }

    @Override
    public boolean isFromFactory() {
        return fromFactory;
    }

    @Override
    public void setFromFactory(boolean fromFactory) {
        this.fromFactory = fromFactory;
    }

    @Override
    public void reset() {
    }

    @Override
    public void buildXMLElement(Element element) {
        mXMLHelper.buildXMLElement(element);
    }

    @Override
    public void readParamsFromXML(NodeList nodes) throws ReadingFromXMLException {
        mXMLHelper.readParamsFromXML(nodes);
    }

    public Tiras8ChannelsPhone getChEthernet() {
        return mChEthernet;
    }

    @Override
    public void setChEthernet(Tiras8ChannelsPhone chEthernet) {
        mChEthernet = chEthernet;
    }

    @Override
    public Tiras8SIM getSim() {
        return mSIM;
    }

    @Override
    public void setSIM(Tiras8SIM sim) {
        mSIM = sim;
    }

    @Override
    public ConfigType getConfigType() {
        return ConfigType.TIRAS_8;
    }

    @Override
    public int getVersionInt() {
        return 2;
    }

    @Override
    public void setVersionInt(int versionInt) {

    }
}

/*
 * Contract for a whole device configuration that is serializable and converts to and from XML
 * through XMLElement. Counts names the per-model capacities that ConfigType.getConfigCount looks
 * up. ModuleType selects a module for getModule and carries a string resource id for its title.
 * Implementations also expose the device identity, SIM, communicator, global settings and version
 * data, and reset returns them to defaults.
 */
package ua.garsaza.tloader.data.interfaces;

import java.io.Serializable;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.tiras_basic.Communicator;
import ua.garsaza.tloader.data.tiras_basic.GlobalSettings;
import ua.garsaza.tloader.data.tiras_basic.Language;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ChannelsPhone;
import ua.garsaza.tloader.data.tiras_basic.Tiras8SIM;

public interface MainConfig extends Serializable, XMLElement {

    String TAG = "CONFIG";

    /**
     * Counts is wider than ModuleType: ZONES_S, OUTS_S, GROUPS, COMMS and VIP32 have no ModuleType
     * counterpart.
     */
    enum Counts {
        ZONES,
        ZONES_S,
        OUTS,
        OUTS_S,
        MODULES,
        MRL,
        KEYPADS,
        USERS,
        GROUPS,
        SCRIPTS,
        SMS,
        CHANNELS,
        COMMS,
        VIP32,
        M_WRL,
        SCRIPTS_METHODS
    }

    enum ModuleType implements Serializable {
        ZONES(R.string.cables),
        OUTS(R.string.outs),
        MODULES(R.string.attaching_devices),
        MRL(R.string.m_out_8_r),
        KEYPADS(R.string.keyboards),
        USERS(R.string.users),
        SCRIPTS(R.string.scripts),
        SMS(R.string.sms_settings),
        CHANNELS(R.string.channels_setting_up),
        M_WRL(R.string.m_wrl),
        SCRIPTS_METHODS(R.string.script_run_methods);

        /**
         * Android string resource id from R, which the caller resolves to display text.
         */
        public final int stringId;

        ModuleType(int stringId) {
            this.stringId = stringId;
        }
    }

    ConfigType getConfigType();

    int getCount(MainConfig.Counts objectName);

    String getDeviceName();

    String getDeviceUID();

    Tiras8SIM getSim();

    AbstractModule<? extends AbstractDevice> getModule(MainConfig.ModuleType moduleType);

    GlobalSettings getGlobalSettings();

    Communicator getCommunicator();

    boolean isFromXML();

    boolean isFromFactory();

    String getVersion();

    String getHardware();

    String getRevision();

    String getLogs();

    void setFromFactory(boolean isFromFactory);

    void setFromXML(boolean isFromXML);

    void setDeviceUID(String uid);

    void setVersion(String version);

    void setVersionInt(int versionInt);

    void setHardware(String hardware);

    void setRevision(String revision);

    void setLogs(String logs);

    void setCommunicator(Communicator.CommType comm);

    void setSIM(Tiras8SIM sim);

    void setLang(Language lang);

    boolean isUsageMOUT4R();

    void setUsageMOUT4R(boolean usageMOUT4R);

    void setChEthernet(Tiras8ChannelsPhone chEthernet);

    int getVersionInt();

    /**
     * Returns 1 unless an implementation overrides it. ConfigType.createInstance(String, int)
     * passes the same value as its hardware version.
     */
    default int getHardwareInt() {
        return 1; // by default
    }

    void reset();
}

/*
 * Holds the settings of one Tiras1X device behind the MainConfig interface. On construction it
 * asks Tiras1XModuleFactory for one module per type in its MODULES list and stores them by module
 * type; getModule and the zone views read from that map. XML export and import go to a
 * Tiras1XXMLHelper. Count limits come from the fixed Tiras1XValues table. The version number is
 * always 1, whatever value is set.
 */
package ua.garsaza.tloader.data.configs.tiras1x

import java.io.Serializable
import java.util.HashMap

import org.w3c.dom.Element
import org.w3c.dom.NodeList

import ua.garsaza.tloader.data.interfaces.AbstractDevice
import ua.garsaza.tloader.data.interfaces.AbstractModule
import ua.garsaza.tloader.data.interfaces.ConfigType
import ua.garsaza.tloader.data.interfaces.MainConfig
import ua.garsaza.tloader.data.interfaces.MainConfig.Counts
import ua.garsaza.tloader.data.interfaces.MainConfig.ModuleType
import ua.garsaza.tloader.data.tiras_basic.Communicator
import ua.garsaza.tloader.data.tiras_basic.Language
import ua.garsaza.tloader.data.tiras_basic.Tiras8ChannelsPhone
import ua.garsaza.tloader.data.tiras_basic.Tiras8Communicator
import ua.garsaza.tloader.data.tiras_basic.Tiras8SIM
import ua.garsaza.tloader.data.tiras_basic.tiras1x.globalSettings.Tiras1XGlobalSettings
import ua.garsaza.tloader.data.tiras_basic.tiras1x.modules.Tiras1XModuleFactory
import ua.garsaza.tloader.data.tiras_basic.tiras1x.zones.Tiras1XZone
import ua.garsaza.tloader.data.xml.tiras1x.Tiras1XXMLHelper
import ua.garsaza.tloader.exceptions.ReadingFromXMLException
import ua.garsaza.tloader.exceptions.SavingException

class Tiras1XConfig @Throws(SavingException::class) constructor() : MainConfig, Serializable {
    /**
     * @return object represents Ethernet channels.
     */
    var chEthernet: Tiras8ChannelsPhone? = null
        private set

    private var version: String? = null
    private var hardware: String? = null
    private var revision: String? = null
    private var deviceUID: String? = null

    private var fromXML: Boolean = false
    private var fromFactory: Boolean = false
    private var mSIM: Tiras8SIM? = null
    /**
     * Flag of MOUT4R usage.
     */
    private var usageMOUT4R: Boolean = false

    /**
     * Filled once by the init block. A type missing here makes getModule throw.
     */
    private val devicesModules: MutableMap<ModuleType, AbstractModule<out AbstractDevice>> = HashMap()
    private var logs: String? = null
    /**
     * There is one instance for the config's lifetime. setCommunicator only changes its type, so a
     * reference already returned by getCommunicator sees later changes.
     */
    private val communicator: Tiras8Communicator = Tiras8Communicator(Communicator.CommType.NONE)

    /**
     * setLang writes into whichever object is held here, so a language set before a later
     * setGlobalSettings call is lost.
     */
    private var tiras1XGlobalSettings: Tiras1XGlobalSettings = Tiras1XGlobalSettings(Language.UA)

    override fun getGlobalSettings(): Tiras1XGlobalSettings = tiras1XGlobalSettings

    fun setGlobalSettings(globalSettings: Tiras1XGlobalSettings) {
        tiras1XGlobalSettings = globalSettings
    }

    override fun isFromXML(): Boolean = fromXML

    override fun setFromXML(fromXML: Boolean) {
        this.fromXML = fromXML
    }

    override fun getDeviceUID(): String? = deviceUID

    override fun setDeviceUID(value: String) {
        deviceUID = value
    }

    override fun getVersion(): String? = version

    override fun setVersion(value: String) {
        version = value
    }

    override fun getHardware(): String? = hardware

    /**
     * Stores the argument as hardware despite the parameter's name.
     */
    override fun setHardware(version: String) {
        hardware = version
    }

    override fun getRevision(): String? = revision

    override fun setRevision(value: String) {
        revision = value
    }

    override fun getVersionInt(): Int {
        return 1
    }

    /**
     * `Read-Only` method to get specific count
     */
    override fun getCount(count: Counts): Int {
        // Counts absent from the table yield 0. For example, ZONES gives 2, USERS gives 4, and any
        // other Counts value gives 0.
        return Tiras1XValues.countsMap[count] ?: return 0
    }

    val zones: Array<Tiras1XZone>
        get() {
            @Suppress("UNCHECKED_CAST")
            val items = getModule(ModuleType.ZONES).devices as List<Tiras1XZone>
            // Builds a new array on each call. Changing the array leaves the module untouched, but
            // the zones in it are the module's own objects.
            return items.toTypedArray()
        }

    val zonesList: List<Tiras1XZone>
        get() {
            @Suppress("UNCHECKED_CAST")
            return getModule(ModuleType.ZONES).devices as List<Tiras1XZone>
        }

    override fun getModule(type: ModuleType): AbstractModule<out AbstractDevice> {
        // Only types listed in Tiras1XModuleFactory.MODULES are present; any other type throws
        // IllegalArgumentException.
        return devicesModules[type] ?: throw IllegalArgumentException("Not compatible module type $type")
    }

    override fun getConfigType(): ConfigType = ConfigType.TIRAS_1X

    /**
     * Resolved through configType, which is always TIRAS_1X for this class.
     */
    override fun getDeviceName(): String = configType.deviceName

    override fun setLogs(logs: String) {
        this.logs = logs
    }

    /**
     * Throws NullPointerException until setLogs has been called.
     */
    override fun getLogs(): String = logs!!

    override fun reset() {
        // Do nothing
    }

    override fun buildXMLElement(parent: Element) {
        // The helper is built without a reference to this config.
        mXMLHelper.buildXMLElement(parent)
    }

    @Throws(ReadingFromXMLException::class)
    override fun readParamsFromXML(childList: NodeList) {
        mXMLHelper.readParamsFromXML(childList)
    }

    override fun setFromFactory(fromFactory: Boolean) {
        this.fromFactory = fromFactory
    }

    override fun isFromFactory(): Boolean = this.fromFactory

    /**
     * The value is ignored; getVersionInt always returns 1.
     */
    override fun setVersionInt(value: Int) {
        // Version of this config set by self
    }

    override fun isUsageMOUT4R(): Boolean {
        return usageMOUT4R
    }

    override fun setUsageMOUT4R(usageMOUT4R: Boolean) {
        this.usageMOUT4R = usageMOUT4R
    }

    override fun getCommunicator(): Communicator = communicator

    override fun setCommunicator(type: Communicator.CommType) {
        communicator.type = type
    }

    override fun setLang(lang: Language) {
        tiras1XGlobalSettings.language = lang
    }

    override fun setChEthernet(mChEthernet: Tiras8ChannelsPhone) {
        this.chEthernet = mChEthernet
    }

    /**
     * Throws NullPointerException until setSIM has been called.
     */
    override fun getSim(): Tiras8SIM = mSIM!!

    override fun setSIM(sim: Tiras8SIM) {
        this.mSIM = sim
    }

    /**
     * Runs after the fields declared above it are set but before mXMLHelper. The factory therefore
     * receives a partly built config whose XML helper is not yet assigned.
     */
    init {
        for (type in Tiras1XModuleFactory.MODULES) {
            devicesModules[type] = Tiras1XModuleFactory.createInstance(this, type)
        }
    }

    private val mXMLHelper: Tiras1XXMLHelper = Tiras1XXMLHelper()
}

/*
 * Loads the factory XML for the current panel from the app assets on a background thread and
 * builds a new main config from it. The asset is chosen from the config type and version that the
 * application's main config had when this task was built. Each attributed document element creates
 * a config, which becomes the application's main config, and its descriptor is saved to default
 * shared preferences. That config then reads its settings from the document list. The callback
 * hears about the start and then receives either the config or the exception.
 */
package ua.garsaza.tloader.data.xml

import android.os.AsyncTask
import android.preference.PreferenceManager
import android.util.Log

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import org.w3c.dom.Node

import ua.garsaza.tloader.TLoaderApplication
import ua.garsaza.tloader.data.interfaces.ConfigType
import ua.garsaza.tloader.data.interfaces.MainConfig

class AssetsReaderV2/*
 * Parses the factory config xml from the assets and creates the main config from it
 */
(private val assetResponseCallback: OnAssetResponseCallback?)
    : AsyncTask<Void, Void, MainConfig>() {

    private val config: MainConfig
    private val version: Int
    private val hardware: String?

    private var exception: Exception? = null
    // This flag is set only inside the configFileName getter. The open call evaluates that getter
    // before the parse loop reads the flag.
    private var isTiras1X = false

    // These values are read once, so replacing mainConfig in doInBackground does not change which
    // file this task picks.
    init {
        config = TLoaderApplication.getInstance().mainConfig
        version = config.versionInt
        hardware = config.hardware
    }

    override fun onPreExecute() {
        Log.i("CREATING_CONFIG", "Started parsing xml")
        assetResponseCallback?.onPreExecute()
        super.onPreExecute()
    }

    override fun doInBackground(vararg params: Void): MainConfig? {
        var newConfig: MainConfig? = null

        try {
            // An unmatched type and version combination or a missing asset throws here, and the
            // catch below reports it.
            val stream = TLoaderApplication.getInstance().resources.assets.open(configFileName)
                    ?: throw ParserConfigurationException("Error file name!")
            stream.use {
                //Using factory get an instance of document builder
                XMLParser.doc = DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder()
                        .parse(it)
                // normalize text representation
                XMLParser.doc!!.documentElement.normalize()
                //build a NodeList of main elements in xml file
                val nodeList = XMLParser.doc!!.getElementsByTagName("document")
                val nodeListSize = nodeList.length
                var nodeVersion: Int
                var hardwareVersion: Int
                var nodeDescriptor: String
                for (i in 0 until nodeListSize) {
                    val node = nodeList.item(i)
                    if (node.nodeType == Node.TEXT_NODE)
                        continue    // if it's a text node, just continue
                    // Every attributed element needs ver. Tiras-1X elements also need hv_ver and
                    // comm, while other types need ppkp and get hardware version 0. A missing
                    // attribute or non-numeric number throws into the catch.
                    if (node.hasAttributes()) { // check attributes
                        nodeVersion = Integer.parseInt(node.attributes
                                .getNamedItem("ver").nodeValue)
                        if (isTiras1X) {
                            hardwareVersion = Integer.parseInt(node.attributes
                                    .getNamedItem("hv_ver").nodeValue)
                            nodeDescriptor = node.attributes.getNamedItem("comm").nodeValue
                        } else {
                            nodeDescriptor = node.attributes.getNamedItem("ppkp").nodeValue
                            hardwareVersion = 0
                        }
                        // apply writes asynchronously, and the descriptor is saved even if
                        // createInstance then fails.
                        PreferenceManager.getDefaultSharedPreferences(
                                TLoaderApplication.getInstance().context)
                                .edit()
                                .putString("configType", nodeDescriptor)
                                .apply()

                        val createdConfig = ConfigType
                                .createInstance(nodeDescriptor, hardwareVersion, nodeVersion)

                        // With several attributed elements, each one replaces both the result and
                        // the application config, so the last one wins.
                        newConfig = createdConfig
                        TLoaderApplication.getInstance().mainConfig = createdConfig
                    }
                }
                // The whole list is passed, not just the matched element. If no element had
                // attributes, newConfig is null and this throws into the catch.
                newConfig!!.readParamsFromXML(nodeList)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            exception = e
            return null
        }

        return newConfig
    }

    // Runs on the main thread and passes either the config with a null exception or null with the
    // stored exception.
    override fun onPostExecute(result: MainConfig?) {
        assetResponseCallback?.onReadyAsset(result, exception)
        super.onPostExecute(result)
    }

    // Maps the type and version to an asset path; for example, TIRAS_8 with version 3 gives
    // factory_data/CONFIG_FACTORY_8_V3.XML. Unlisted pairs such as TIRAS_8L with version 2 leave
    // the path null and throw. For TIRAS_1X the flag is set even when the version is rejected.
    private val configFileName: String
        get() {
            var filename: String? = null

            when (config.configType) {
                ConfigType.TIRAS_16 -> when (version) {
                    2 -> filename = "factory_data/CONFIG_FACTORY_16.XML"
                    3 -> filename = "factory_data/CONFIG_FACTORY_16_V3.XML"
                }
                ConfigType.TIRAS_8 -> when (version) {
                    2 -> filename = "factory_data/CONFIG_FACTORY_8.XML"
                    3 -> filename = "factory_data/CONFIG_FACTORY_8_V3.XML"
                }
                ConfigType.TIRAS_4->when (version) {
                    2 -> filename = "factory_data/CONFIG_FACTORY_4.XML"
                    3 -> filename = "factory_data/CONFIG_FACTORY_4_V3.XML"
                }
                ConfigType.TIRAS_8L->when (version) {
                    1 -> filename = "factory_data/CONFIG_FACTORY_8L.XML"
                }
                ConfigType.TIRAS_1X->{
                    isTiras1X = true
                    filename = when (version) {
                        1 -> "factory_data/CONFIG_FACTORY_1X.XML"
                        else -> null
                    }
                }
            }

            if (filename == null)
                throw IllegalArgumentException("Invalid file for $hardware.$version")

            return filename
        }

    // onPreExecute is called on the main thread before parsing starts. onReadyAsset is called once
    // with the outcome.
    interface OnAssetResponseCallback {
        fun onPreExecute()
        fun onReadyAsset(config: MainConfig?, ex: Exception?)
    }

    companion object {
        private val TAG = AssetsReaderV2::class.java.simpleName
    }
}

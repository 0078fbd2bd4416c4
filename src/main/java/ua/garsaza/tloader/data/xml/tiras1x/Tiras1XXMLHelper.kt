/*
 * Moves a Tiras1X configuration between the app's shared config and an XML document held by
 * XMLParser. Writing appends the zone module, user module and global settings under one parent
 * element. Reading takes header attributes and global settings from the first "document" element,
 * then fills each module listed by Tiras1XModuleFactory from its matching element. The companion
 * supplies the shared config and the "on"/"off" boolean text both directions use.
 */
package ua.garsaza.tloader.data.xml.tiras1x

import android.util.Log
import java.io.Serializable
import java.util.Locale
import kotlin.text.equals
import org.w3c.dom.Element
import org.w3c.dom.NodeList
import ua.garsaza.tloader.TLoaderApplication
import ua.garsaza.tloader.data.AbstractXMLHelper
import ua.garsaza.tloader.data.configs.tiras1x.Tiras1XConfig
import ua.garsaza.tloader.data.interfaces.MainConfig
import ua.garsaza.tloader.data.tiras_basic.tiras1x.modules.Tiras1XModuleFactory
import ua.garsaza.tloader.data.xml.XMLParser
import ua.garsaza.tloader.exceptions.ReadingFromXMLException
import ua.garsaza.tloader.utils.getUserModule
import ua.garsaza.tloader.utils.getZoneModule

class Tiras1XXMLHelper: AbstractXMLHelper(), Serializable {

    /**
     * Children are appended in call order, so the output always lists zone, then user, then global
     * settings.
     */
    override fun buildXMLElement(parent: Element) {
        config.getZoneModule().buildXMLElement(parent)
        config.getUserModule().buildXMLElement(parent)
        config.globalSettings.buildXMLElement(parent)
    }

    @Throws(ReadingFromXMLException::class)
    override fun readParamsFromXML( childList: NodeList) {
        // Normalizing merges adjacent text nodes, so each textContent read below returns one whole
        // value.
        XMLParser.doc.normalize()
        // Each attribute is copied only when present; a missing one leaves the config's existing
        // value untouched.
        if  ( XMLParser.doc.getElementsByTagName( "document" ).item( 0 ).attributes.getNamedItem( "ver" ) != null ) {
            config.version = XMLParser.doc.getElementsByTagName("document").item(0).attributes.getNamedItem("ver").textContent
        }
        if  ( XMLParser.doc.getElementsByTagName( "document" ).item( 0 ).attributes.getNamedItem( "rev" ) != null ) {
            config.revision = XMLParser.doc.getElementsByTagName("document").item(0).attributes.getNamedItem("rev").textContent
        }
        if  ( XMLParser.doc.getElementsByTagName( "document" ).item( 0 ).attributes.getNamedItem( "ID" ) != null ) {
            config.deviceUID = XMLParser.doc.getElementsByTagName("document").item(0).attributes.getNamedItem("ID").textContent
        }
        if  ( XMLParser.doc.getElementsByTagName( "document" ).item( 0 ).attributes.getNamedItem( "hv_ver" ) != null ) {
            config.hardware = XMLParser.doc.getElementsByTagName("document").item(0).attributes.getNamedItem("hv_ver").textContent
        }
        // Global settings receive every child node of the document element and pick out their own
        // tags.
        XMLParser.doc.getElementsByTagName("document").item(0).childNodes.let { child ->
            config.globalSettings.readParamsFromXML(child)
        }
        Tiras1XModuleFactory.MODULES.forEach { moduleName ->
            config.getModule(moduleName).let { module ->
                val tag = module.tag.lowercase(Locale.getDefault())
                try {
                    XMLParser.doc.getElementsByTagName(tag).let { childList ->
                        for (pos in 0 until childList.length) {
                            // Only an element directly under "document" counts; same-named nested
                            // elements are skipped, and the break means later duplicates are
                            // ignored.
                            if (childList.item(pos).parentNode.nodeName.equals("document", ignoreCase = true)) {
                                config.getModule(moduleName).readParamsFromXML(childList.item(pos).childNodes)
                                break
                            }
                        }
                    }
                } catch (e: ReadingFromXMLException) {
                    // A read failure in one module is logged and the loop moves on to the next
                    // module; other exception types still propagate.
                    Log.e(TAG, "Unable to read $tag. More detail: ${e.message}")
                }
            }
        }
    }

    companion object {
        private val TAG = Tiras1XXMLHelper::class.java.simpleName

        /**
         * The config is fetched and cast on every access; a mainConfig that is not a Tiras1XConfig
         * throws ClassCastException.
         */
        val config: MainConfig
            get() = (TLoaderApplication.getInstance().mainConfig as Tiras1XConfig)

        /**
         * Matching is exact and case-sensitive: "on" and "true" give true, while "ON", "off", "1"
         * and null all give false.
         */
        fun readBooleanValue (value: String?) =
            when (value) {
                "true" -> true
                "on" -> true
                else -> false
            }

        /**
         * The output reads back correctly through readBooleanValue: true becomes "on", which maps
         * to true again.
         */
        fun setBooleanString (value: Boolean) = if (value) "on" else "off"

    }
}

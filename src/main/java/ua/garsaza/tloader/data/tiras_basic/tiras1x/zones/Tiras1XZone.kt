/*
 * Represents one Tiras-1X zone whose only saved setting is whether it is in use. buildXMLElement
 * writes the zone as an i element with a 1-based id and a using child set to on or off.
 * readParamsFromXML reads that using child back and stores the flag on the zone that the
 * application's main config zone module holds at the same id.
 */
package ua.garsaza.tloader.data.tiras_basic.tiras1x.zones

import android.util.Log

import org.w3c.dom.Element
import org.w3c.dom.NodeList

import ua.garsaza.tloader.TLoaderApplication
import ua.garsaza.tloader.data.interfaces.AbstractModule
import ua.garsaza.tloader.data.tiras_basic.Tiras8Zone
import ua.garsaza.tloader.exceptions.ReadingFromXMLException
import ua.garsaza.tloader.utils.getZoneModule

/*
Object to store zones configuration for Tiras-1Х
*/
class Tiras1XZone internal constructor(_module: AbstractModule<*>?, _id: Int) : Tiras8Zone(_module, _id) {

    override fun getSubtitle(): String = ""

    override fun buildXMLElement(parent: Element) {
        val doc = parent.ownerDocument
        Log.i(Tiras1XZone::class.java.simpleName, "Trying to build zones")
        val element = doc.createElement("i")
        // The id is kept 0-based and written 1-based, so zone id 0 is written as id="1".
        element.setAttribute("id", "" + (this.id + 1))

        val nodesToBuild = arrayOf(doc.createElement("using"))

        nodesToBuild[0].appendChild(doc.createTextNode(if (isUsableZone) "on" else "off"))

        for (node in nodesToBuild)
            element.appendChild(node)

        parent.appendChild(element)
    }

    @Throws(ReadingFromXMLException::class)
    override fun readParamsFromXML(childList: NodeList) {
        val config = TLoaderApplication.getInstance().mainConfig
        val count = childList.length
        for (i in 0 until count) {
            val node = childList.item(i)
            // The zone is looked up again in the global config, so the flag lands on the
            // registered instance, which need not be this object. The module's device at this id
            // must be a Tiras1XZone, or the cast throws.
            val zone = config.getZoneModule().getDevice(id) as Tiras1XZone

            // setting whether the zone is used
            if (node.nodeName == "using") {
                // Only the exact text "on" turns the zone on; any other text, including "ON" or
                // padded text, turns it off.
                zone.isUsableZone = node.textContent == "on"
                Log.d("ZonesParser", "Zone #: " + (this.id + 1) +
                        ", setting name (" + node.textContent + ")...")
            }
        }
    }

}

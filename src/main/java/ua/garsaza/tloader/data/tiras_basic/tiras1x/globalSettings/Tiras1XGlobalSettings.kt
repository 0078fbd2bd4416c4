/*
 * Holds the device's global settings and converts them to and from a "common" XML element. The
 * init block sets defaults. readParamsFromXML replaces only the fields whose tags it finds.
 * buildXMLElement always writes all nine fields under a new "common" element appended to the given
 * parent.
 */
package ua.garsaza.tloader.data.tiras_basic.tiras1x.globalSettings

import android.util.Log
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import ua.garsaza.tloader.data.tiras_basic.GlobalSettings
import ua.garsaza.tloader.data.tiras_basic.Language
import ua.garsaza.tloader.data.tiras_basic.Voltage
import ua.garsaza.tloader.data.xml.XMLHelper
import ua.garsaza.tloader.utils.forEach
import ua.garsaza.tloader.utils.newElement
import ua.garsaza.tloader.utils.text

class Tiras1XGlobalSettings(language: Language) : GlobalSettings(language) {

    //  Set default values
    init {
        // These defaults stay in effect for any tag that is missing from the parsed XML, because
        // reading only assigns fields whose tags are present.
        pirPow = Voltage.V12
        sirPow = Voltage.V24
        actDelay = 60
        pirDelay = 0
        extTime = 10
        tamperUsing = true
        rs485 = false
        verifyDischarge = false
    }

    override fun readParamsFromXML(childList: NodeList) {
        // If there is no "common" child list, nothing is read and every field keeps its current
        // value.
        val commonList = XMLHelper.getChildList(childList, "common") ?: return

        commonList.forEach {
            // Whitespace text nodes between tags are skipped. A non-numeric value in act_delay,
            // pir_delay or ext_time makes toInt throw, which stops parsing of the remaining tags.
            if (it.nodeType != Node.TEXT_NODE) {
                Log.i("SystemParser","Found system child: ${it.nodeName}")
                //  Unknown tags are ignored
                @Suppress("NON_EXHAUSTIVE_WHEN")
                when (it.nodeName) {
                    "language" -> language = Language.findLanguageByName(it.textContent)
                    "pir_pow" -> pirPow = Voltage.findVoltageByValue(it.textContent)
                    "sir_pow" -> sirPow = Voltage.findVoltageByValue(it.textContent)
                    "act_delay" -> actDelay = it.textContent.toInt()
                    "pir_delay" -> pirDelay = it.textContent.toInt()
                    "ext_time" -> extTime = it.textContent.toInt()
                    "rs485" -> rs485 = XMLHelper.readBooleanValue(it.textContent)
                    "tamper" -> tamperUsing = XMLHelper.readBooleanValue(it.textContent)
                    "verify" -> verifyDischarge = XMLHelper.readBooleanValue(it.textContent)
                }
            }
        }
    }

    /**
     * Each child element is created first and then appended in a fixed order: language, the two
     * voltages, the three timings, then the three flags.
     */
    override fun buildXMLElement(parent: Element) {
        val doc = parent.ownerDocument
        Log.i("XMLBuilder","Trying to build system")
        // Language is written by enum name and voltages by their value, which are the forms the
        // reader looks up.
        val languageElement = doc.newElement ("language") {
            text(language.name)
        }

        val pirPowElement = doc.newElement ("pir_pow") {
            text(pirPow.value)
        }

        val sirPowElement = doc.newElement ("sir_pow") {
            text(sirPow.value)
        }

        val actDelayElement = doc.newElement("act_delay") {
            text(actDelay.toString())
        }

        val pirDelayElement = doc.newElement("pir_delay") {
            text(pirDelay.toString())
        }

        val extTimeElement = doc.newElement("ext_time") {
            text(extTime.toString())
        }

        val tamperElement = doc.newElement("tamper") {
            text(XMLHelper.setBooleanString(tamperUsing))
        }

        val rs485Element = doc.newElement("rs485") {
            text(XMLHelper.setBooleanString(rs485))
        }

        val verifyElement = doc.newElement("verify") {
            text(XMLHelper.setBooleanString(verifyDischarge))
        }

        val commonElement = doc.newElement("common") {

            appendChild(languageElement)
            appendChild(pirPowElement)
            appendChild(sirPowElement)

            appendChild(actDelayElement)
            appendChild(pirDelayElement)
            appendChild(extTimeElement)

            appendChild(tamperElement)
            appendChild(rs485Element)
            appendChild(verifyElement)
        }


        // The "common" element is appended after any children the parent already has.
        parent.appendChild(commonElement)
    }
}

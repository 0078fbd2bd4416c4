/*
 * A Tiras1X device user that adds two text fields, tm access and tm mode, to the inherited
 * Tiras8User data. buildXMLElement writes the user as an "i" element with a 1-based id attribute.
 * readParamsFromXML fills name, password and the two tm fields from matching child elements. reset
 * clears the two extra fields along with the inherited ones.
 */
package ua.garsaza.tloader.data.tiras_basic.tiras1x.users

import android.util.Log

import org.w3c.dom.Element
import org.w3c.dom.NodeList

import ua.garsaza.tloader.data.interfaces.AbstractModule
import ua.garsaza.tloader.data.interfaces.MainConfig.ModuleType.USERS
import ua.garsaza.tloader.data.tiras_basic.Tiras8User
import ua.garsaza.tloader.exceptions.ReadingFromXMLException

class Tiras1XUser(module: AbstractModule<*>, id: Int) : Tiras8User(module, id) {

    /**
     * Starts empty and returns to empty on reset; it is written as tm_access text even when empty.
     */
    var tmAccess = ""
    var tmMode = ""

    override fun reset() {
        super.reset()
        tmAccess = ""
        tmMode = ""
    }

    override fun buildXMLElement(parent: Element) {
        val doc = parent.ownerDocument

        // Every exported user gets a using flag set to on, whatever its other fields hold.
        val using = doc.createElement("using")
        using.textContent = "on"

        val user = doc.createElement("i")
        user.setAttribute("id", (id + 1).toString()) // id начинается с 1
        val userName = doc.createElement("name")
        userName.textContent = name
        val userPassword = doc.createElement("password")
        userPassword.textContent = password
        val userTmAccess = doc.createElement("tm_access")
        userTmAccess.textContent = tmAccess
        val userTmMode = doc.createElement("tm_mode")
        userTmMode.textContent = tmMode

        user.appendChild(using)
        user.appendChild(userName)
        // An empty password is left out of the output, while name, tm_access and tm_mode are
        // always written, even as empty text.
        if (password.isNotEmpty()) user.appendChild(userPassword)
        user.appendChild(userTmAccess)
        user.appendChild(userTmMode)
        parent.appendChild(user)
    }

    @Throws(ReadingFromXMLException::class)
    override fun readParamsFromXML(childList: NodeList) {
        for (i in 0 until childList.length) {
            // Values go to the device registered under this id in the config's USERS module, which
            // need not be this object; that lookup repeats on each pass of the loop.
            val user = config.getModule(USERS).getDevice(id) as Tiras1XUser
            val child = childList.item(i)
            // Nodes without children, such as empty elements or text between elements, are
            // skipped, so an empty tag leaves the current value unchanged.
            if (child.hasChildNodes()) {
                Log.i("UserParser", "Found user child: " + child.nodeName)
                // Element names not listed here are ignored.
                when (child.nodeName) {
                    "name" -> {
                        user.name = child.textContent
                        Log.d("UserParser", "User #: " + (id + 1) + ", setting name (" + child.textContent + ")...")
                    }
                    "password" -> {
                        user.password = child.textContent
                        // Only the fact that a password was set is logged, never its text.
                        Log.d("UserParser", "User #: " + (id + 1) + ", setting password...")
                    }
                    "tm_access" -> {
                        user.tmAccess = child.textContent
                        Log.d("UserParser", "User #: " + (id + 1) + ", setting tm access (" + child.textContent + ")...")
                    }
                    "tm_mode" -> {
                        user.tmMode = child.textContent
                        Log.d("UserParser", "User #: " + (id + 1) + ", setting tm mode (" + child.textContent + ")...")
                    }
                }
            }
        }
    }

}

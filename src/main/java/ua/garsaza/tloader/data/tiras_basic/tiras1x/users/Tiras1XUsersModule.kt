/*
 * The users module for Tiras1X devices, built on Tiras8UsersModule. initPrimaryData seeds two
 * default users. createDevice places a new user in the lowest free slot of the devices table, and
 * getClone copies a stored user's fields into a new object.
 */
package ua.garsaza.tloader.data.tiras_basic.tiras1x.users

import ua.garsaza.tloader.R
import ua.garsaza.tloader.TLoaderApplication
import ua.garsaza.tloader.data.interfaces.MainConfig
import ua.garsaza.tloader.data.tiras_basic.Tiras8UsersModule
import ua.garsaza.tloader.exceptions.CreatingException

class Tiras1XUsersModule(config: MainConfig) : Tiras8UsersModule(config) {

    public override fun getTag(): String = TAG

    override fun initPrimaryData(config: MainConfig) {
        // Slots 0 and 1 are seeded with preset passwords, while their names and tm fields keep the
        // empty defaults.
        addDevice(Tiras1XUser(this, 0).apply { this.password = "1234" })
        addDevice(Tiras1XUser(this, 1).apply { this.password = "1" })
    }

    @Throws(CreatingException::class)
    override fun createDevice(): Tiras1XUser {
        // Only indices 0 until numberInConfig are checked; for example, with numberInConfig 4 and
        // slots 0 and 1 taken, the new user gets id 2, and with all four taken a CreatingException
        // carrying the limit in its message is thrown.
        val numberInConfig = numberInConfig
        var newDevice: Tiras1XUser? = null
        // first free slot gets the new user
        (0 until numberInConfig).firstOrNull { devices[it] == null }
                ?.let {
                    newDevice = Tiras1XUser(this, it)
                    setDeviceCopy(newDevice!!)
                }

        if (newDevice != null) {
            return newDevice!!
        } else {
            throw CreatingException(TLoaderApplication.getInstance().context.getString(R.string.cant_add_more_users)
                    .format(numberInConfig.toString()))
        }
    }

    override fun getClone(deviceId: Int): Tiras1XUser {
        val origin = devices[deviceId] as Tiras1XUser?
        val clone = Tiras1XUser(this, deviceId)
        // If no user is stored at deviceId, the result is a blank user with that id; otherwise
        // name, password, tmAccess and tmMode are copied into a new object.
        return if (origin == null) clone else clone.apply {
            this.name = origin.name
            this.password = origin.password
            this.tmAccess = origin.tmAccess
            this.tmMode = origin.tmMode
        }
    }

    companion object {
        private val TAG = "USERS"
    }
}

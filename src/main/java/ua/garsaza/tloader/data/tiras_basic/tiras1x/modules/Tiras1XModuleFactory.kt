/*
 * Maps a module type to the Tiras1X module that handles it. MODULES lists the supported types,
 * ZONES and USERS, and createInstance builds the matching zone or users module from the shared
 * MainConfig. Any other type ends in IllegalArgumentException.
 */
package ua.garsaza.tloader.data.tiras_basic.tiras1x.modules

import java.io.Serializable
import java.util.EnumSet

import ua.garsaza.tloader.data.interfaces.AbstractDevice
import ua.garsaza.tloader.data.interfaces.AbstractModule
import ua.garsaza.tloader.data.interfaces.MainConfig
import ua.garsaza.tloader.data.interfaces.MainConfig.ModuleType.USERS
import ua.garsaza.tloader.data.interfaces.MainConfig.ModuleType.ZONES
import ua.garsaza.tloader.data.tiras_basic.tiras1x.users.Tiras1XUsersModule
import ua.garsaza.tloader.data.tiras_basic.tiras1x.zones.Tiras1XZoneModule
import ua.garsaza.tloader.exceptions.SavingException

object Tiras1XModuleFactory : Serializable {

    /**
     * This set holds exactly the types that createInstance accepts, so checking membership first
     * avoids the exception thrown for any other type.
     */
    @JvmStatic
    val MODULES: Set<MainConfig.ModuleType> = EnumSet.of(ZONES, USERS)

    @JvmStatic
    @Throws(SavingException::class)
    fun createInstance(config: MainConfig, type: MainConfig.ModuleType): AbstractModule<out AbstractDevice> =
            when (type) {
                ZONES -> Tiras1XZoneModule(config)
                USERS -> Tiras1XUsersModule(config)
                else -> throw IllegalArgumentException("This type not supported: $type")
            }

}

/*
 * Shortcuts that fetch typed modules from a MainConfig and substitute a fallback for empty
 * strings.
 */
package ua.garsaza.tloader.utils

import ua.garsaza.tloader.data.interfaces.MainConfig
import ua.garsaza.tloader.data.tiras_basic.Tiras8UsersModule
import ua.garsaza.tloader.data.tiras_basic.Tiras8ZoneModule

/**
 * The cast throws ClassCastException if the module is another type.
 */
inline fun MainConfig.getUserModule() = getModule(MainConfig.ModuleType.USERS) as Tiras8UsersModule
inline fun MainConfig.getZoneModule() = getModule(MainConfig.ModuleType.ZONES) as Tiras8ZoneModule

/**
 * Null or "" yields the replacement; otherwise the string itself.
 */
inline fun String?.replaceIfNullOrEmpty(replacement: String) = when {
    this.isNullOrEmpty() -> replacement
    else -> this
}

inline fun String.replaceIfEmpty(replacement: String) = when {
    this.isEmpty() -> replacement
    else -> this
}

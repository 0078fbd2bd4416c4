/*
 * Maps a MainConfig to the fragment class that shows its main list, choosing first by device type
 * and then by config version. Each type accepts only its own version numbers. Any other version
 * throws UnsupportedConfigVersionException, which carries the type, hardware and version for
 * reporting.
 */
package ua.garsaza.tloader.ui.fragments.tiras.basic

import androidx.fragment.app.Fragment
import ua.garsaza.tloader.data.interfaces.ConfigType
import ua.garsaza.tloader.data.interfaces.MainConfig
import ua.garsaza.tloader.exceptions.UnsupportedConfigVersionException
import ua.garsaza.tloader.ui.fragments.Tiras1XMainListFragment
import ua.garsaza.tloader.ui.fragments.TirasPrime16MainListFragment
import ua.garsaza.tloader.ui.fragments.TirasPrime4MainListFragment
import ua.garsaza.tloader.ui.fragments.TirasPrime8LMainListFragment
import ua.garsaza.tloader.ui.fragments.TirasPrime8MainListFragment
import ua.garsaza.tloader.ui.fragments.tiras16.TirasPrime16V3MainListFragment
import ua.garsaza.tloader.ui.fragments.tiras4.TirasPrime4V3MainListFragment
import ua.garsaza.tloader.ui.fragments.tiras8.TirasPrime8V3MainListFragment

/**
 * Picks the main list fragment for the device type and config version.
 */
@Throws(UnsupportedConfigVersionException::class)
fun obtainFragmentClass(config: MainConfig): Class<out Fragment> {
    var fragmentClass: Class<out Fragment>
    with(config) {
        // The !! throws NullPointerException when the config has no type, before any version check
        // is made.
        val type = configType!!
        val version = versionInt
        // The hardware number plays no part in choosing the class. It is read only so that the
        // exception can report it.
        val hardware = hardwareInt
        // Each branch either assigns fragmentClass or throws, so the variable is set whenever the
        // function reaches its return.
        when (type) {
            ConfigType.TIRAS_8L -> {
                fragmentClass = when (version) {
                    1 -> TirasPrime8LMainListFragment::class.java
                    else -> throw UnsupportedConfigVersionException(type, hardware, version)
                }
            }
            // TIRAS_4, TIRAS_8 and TIRAS_16 share one scheme. Version 2 selects the older fragment
            // and version 3 the V3 one, so TIRAS_4 with version 3 gives
            // TirasPrime4V3MainListFragment, while version 1 or 4 throws.
            ConfigType.TIRAS_4 -> {
                fragmentClass = when (version) {
                    2 -> TirasPrime4MainListFragment::class.java
                    3 -> TirasPrime4V3MainListFragment::class.java
                    else -> throw UnsupportedConfigVersionException(type, hardware, version)
                }
            }
            ConfigType.TIRAS_8 -> {
                fragmentClass = when (version) {
                    2 -> TirasPrime8MainListFragment::class.java
                    3 -> TirasPrime8V3MainListFragment::class.java
                    else -> throw UnsupportedConfigVersionException(type, hardware, version)
                }
            }
            ConfigType.TIRAS_16 -> {
                fragmentClass = when (version) {
                    2 -> TirasPrime16MainListFragment::class.java
                    3 -> TirasPrime16V3MainListFragment::class.java
                    else -> throw UnsupportedConfigVersionException(type, hardware, version)
                }
            }
            // TIRAS_1X, like TIRAS_8L, accepts only version 1.
            ConfigType.TIRAS_1X -> {
                fragmentClass = when (version) {
                    1 -> Tiras1XMainListFragment::class.java
                    else -> throw UnsupportedConfigVersionException(type, hardware, version)
                }
            }
        }
    }
    return fragmentClass
}

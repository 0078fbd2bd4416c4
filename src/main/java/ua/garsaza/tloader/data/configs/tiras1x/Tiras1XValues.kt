/*
 * Fixed count limits for Tiras1X configs. Counts not listed here are reported as 0.
 */
package ua.garsaza.tloader.data.configs.tiras1x

import java.io.Serializable

import ua.garsaza.tloader.data.interfaces.MainConfig

object Tiras1XValues : Serializable {

    @JvmStatic
    val countsMap: Map<MainConfig.Counts, Int> = mapOf(
        MainConfig.Counts.ZONES to 2,
        MainConfig.Counts.USERS to 4
    )

}

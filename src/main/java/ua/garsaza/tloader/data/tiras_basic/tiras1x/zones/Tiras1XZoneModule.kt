/*
 * Keeps the list of Tiras-1X zones. initPrimaryData fills the list at start with one zone for each
 * configured zone, using ids 0 up to count minus one. createDevice later reuses the first empty
 * slot.
 */
package ua.garsaza.tloader.data.tiras_basic.tiras1x.zones

import ua.garsaza.tloader.R
import ua.garsaza.tloader.TLoaderApplication
import ua.garsaza.tloader.data.interfaces.MainConfig
import ua.garsaza.tloader.data.tiras_basic.Tiras8ZoneModule
import ua.garsaza.tloader.exceptions.CreatingException
import ua.garsaza.tloader.exceptions.SavingException

class Tiras1XZoneModule(config: MainConfig) : Tiras8ZoneModule(config) {

    override fun initPrimaryData(config: MainConfig) {
        val count = config.getCount(MainConfig.Counts.ZONES)

        for (i in 0 until count) {
            try {
                // A SavingException is printed, that zone is skipped, and the loop goes on with
                // the next id.
                addDevice(Tiras1XZone(this, i))
            } catch (e: SavingException) {
                e.printStackTrace()
            }

        }
    }

    @Throws(CreatingException::class)
    override fun createDevice(): Tiras1XZone {
        var newZone: Tiras1XZone? = null
        val maxCount = numberInConfig

        // If numberInConfig is 4, slots 0 and 1 are taken and slot 2 is null, a zone with id 2 is
        // created and stored through setDeviceCopy, and the search stops.
        for (i in 0 until maxCount) {
            if (this.devices[i] == null) {
                newZone = Tiras1XZone(this, i)
                setDeviceCopy(newZone)
                break
            }
        }

        if (newZone != null)
            return newZone

        // No free slot was found, so the error message is formatted with the slot limit.
        val formatString = TLoaderApplication.getInstance().context.getString(R.string.cant_add_common)
        throw CreatingException(String.format(formatString, numberInConfig))
    }
}

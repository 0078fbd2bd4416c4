/*
 * Shows the Tiras1X zones list as one checkable row that switches the use of all zones. The row is
 * shown checked when at least one zone in the main config's zone module is usable. Toggling it
 * sets the flag on every zone, then calls renewFragment. While zones are in use, the module's
 * default list rows are added below the switch.
 */
package ua.garsaza.tloader.ui.fragments.tiras.zones.tiras_1x

import android.view.View
import android.widget.AdapterView
import ua.garsaza.tloader.R
import ua.garsaza.tloader.data.interfaces.ListItem
import ua.garsaza.tloader.ui.adapters.models.CheckableListItem
import ua.garsaza.tloader.ui.fragments.tiras.zones.ZonesListFragment
import ua.garsaza.tloader.utils.getZoneModule

class Tiras1XZonesListFragment : ZonesListFragment() {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Returns at once when isItemClicked() reports true.
        if (isItemClicked()) return
        val item = listAdapter.getItem(position)
        when {
            item.title == getString(R.string.using_ecd_zone) -> {
                val checkableItem = listAdapter.getItem(position) as CheckableListItem
                // The flag is flipped on the list item first, and the new value is then applied to
                // all zones.
                checkableItem.isChecked = !checkableItem.isChecked
                changeZonesState(checkableItem.isChecked)
                renewFragment()
            }
        }
    }

    override fun fillListData(): List<ListItem> {
        // The module field is read again from mainConfig on each fill, before dataForDefaultList
        // is used.
        module = mainConfig.getZoneModule()
        val usingZones = isZonesUsing()
        val data = mutableListOf<ListItem>()
        // data is still empty here, so the switch row gets id 0.
        data.add(CheckableListItem(data.size, getString(R.string.using_ecd_zone), usingZones))
        if (usingZones) {
            data.addAll(module.dataForDefaultList)
        }
        return data
    }

    private fun isZonesUsing(): Boolean {
        // A single usable zone makes the switch show as checked; a null device list gives false.
        mainConfig.getZoneModule().devices?.forEach { zone ->
            if (zone.isUsableZone) {
                return true
            }
        }
        return false
    }

    private fun changeZonesState(newState: Boolean) {
        // Every zone flag is overwritten. For example, if two of five zones are usable, the row
        // shows checked, and unchecking it turns off all five.
        mainConfig.getZoneModule().devices?.forEach { zone ->
            zone.isUsableZone = newState
        }
    }
}

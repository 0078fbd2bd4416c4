/*
 * Adapts the inherited main list to one revision: its title comes from tiras_8_revisions, and
 * attaching-devices opens the v3 extension device list.
 */
package ua.garsaza.tloader.ui.fragments.tiras8

import android.content.res.Resources

import ua.garsaza.tloader.R
import ua.garsaza.tloader.ui.fragments.TirasPrime8MainListFragment
import ua.garsaza.tloader.ui.fragments.tiras.attaching_device.v3.ExtentionDeviceListFragment

class TirasPrime8V3MainListFragment : TirasPrime8MainListFragment() {

    override fun getVersionTitle(resources: Resources?): String {
        // Throws if resources is null or the array has fewer than two entries.
        return resources!!.getStringArray(R.array.tiras_8_revisions)[1]
    }

    override fun onSectionSelected(title: String) {
        if (title == getString(R.string.attaching_devices)) {
            setFragment(ExtentionDeviceListFragment(), R.string.attaching_devices)
        } else super.onSectionSelected(title)
    }
}

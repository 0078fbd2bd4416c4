/*
 * Provides the v3 extension device list, which opens the v3 settings fragment for a device. Its
 * add button asks for a device type, creates a device of that type through the module and opens it
 * for editing. A second M_OUT_8R is refused with an alert.
 */
package ua.garsaza.tloader.ui.fragments.tiras.attaching_device.v3

import android.view.View

import ua.garsaza.tloader.R
import ua.garsaza.tloader.data.interfaces.Module
import ua.garsaza.tloader.exceptions.CreatingException
import ua.garsaza.tloader.utils.DialogHelper
import ua.garsaza.tloader.utils.showDeviceTypeDialog

class ExtentionDeviceListFragment : ua.garsaza.tloader.ui.fragments.tiras.attaching_device.ExtentionDeviceListFragment() {

    override fun getSettingsFragmentClass(): Class<out ua.garsaza.tloader.ui.fragments.tiras.attaching_device.ExtentionDeviceSettingFragment> = ExtentionDeviceSettingFragment::class.java

    override fun getAddButtonOnClickListener(): View.OnClickListener {
        return View.OnClickListener {
            requireContext().showDeviceTypeDialog(null) { type ->
                try {
                    // The M_OUT_8R check runs before createDevice, so a refused type creates
                    // nothing; a CreatingException from createDevice is shown as an alert and
                    // printed instead of propagating.
                    if (type == Module.ExtentionType.M_OUT_8R && module.checkIfTwoMout8R()) DialogHelper.alertAddException(activity, R.string.no_able_to_add_two_mout8r)
                    else openContainsFragment(false, module.createDevice(type))
                } catch (ex: CreatingException) {
                    DialogHelper.alertAddException(activity, ex.message)
                    ex.printStackTrace()
                }
            }
        }
    }
}

/*
 * Edits one v3 extension device. Taps on the device type and zone rows are matched by their title
 * text, and every other row falls back to the base class. Both handled paths write into device and
 * then call renewFragment so the list is rebuilt from the new values.
 */
package ua.garsaza.tloader.ui.fragments.tiras.attaching_device.v3

import android.view.View
import android.widget.AdapterView

import ua.garsaza.tloader.R
import ua.garsaza.tloader.data.Checker
import ua.garsaza.tloader.data.interfaces.Module
import ua.garsaza.tloader.data.tiras_basic.Tiras8Zone
import ua.garsaza.tloader.ui.adapters.MyCheckableListItem
import ua.garsaza.tloader.utils.DialogHelper
import ua.garsaza.tloader.utils.getZoneModule
import ua.garsaza.tloader.utils.showDeviceTypeDialog
import ua.garsaza.tloader.utils.showMultiChoiceDialog
import ua.garsaza.tloader.utils.toast

class ExtentionDeviceSettingFragment : ua.garsaza.tloader.ui.fragments.tiras.attaching_device.ExtentionDeviceSettingFragment() {
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val item = listAdapter.getItem(position)
        when (item.title) {
            getString(R.string.type_device) -> {
                // The dialog preselects the current type; choosing M_OUT_8R while checkIfTwoMout8R
                // is true shows an alert and leaves device.type unchanged.
                requireContext().showDeviceTypeDialog(device.type) { type ->
                    if (type == Module.ExtentionType.M_OUT_8R && extentionsModule.checkIfTwoMout8R()) {
                        DialogHelper.alertAddException(activity, R.string.no_able_to_add_two_mout8r)
                        return@showDeviceTypeDialog
                    }
                    device.type = type
                    renewFragment()
                }
            }
            getString(R.string.puiz_zones) -> {
                val checker = device.getChecker(Checker.CheckerType.ZONES)
                // Only AUTHO_ALARM zones are offered, each pre-checked from the device's ZONES
                // checker.
                val list: List<MyCheckableListItem> = mainConfig.getZoneModule().devices.filter {
                    it.type == Tiras8Zone.PrimeZoneType.AUTHO_ALARM
                }.map {
                    MyCheckableListItem(it.id, it.title, it.subtitle, checker.isItemChecked(it.id))
                }
                requireContext().showMultiChoiceDialog(
                        getString(R.string.zones) + ":",
                        list
                ) { checked, dialog ->
                    // Either no zones or at least two zones may be selected
                    if (checked.isEmpty() || checked.size >= 2) {
                        // All checks are cleared and then rebuilt, so deselected zones drop out;
                        // e.g. choosing ids 3 and 5 leaves exactly those two checked. With one
                        // zone selected the dialog stays open and only a toast is shown.
                        checker.resetChecks()
                        for (id in checked) checker.setItemAsChecked(id.toInt(), true)
                        dialog.dismiss()
                        renewFragment()
                    } else toast(getString(R.string.incorrect_devices_zone_count))
                }
            }
            else -> {
                // Rows other than device type and zones keep the base class behaviour.
                super.onItemClick(parent, view, position, id)
            }
        }
    }
}

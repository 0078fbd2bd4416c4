/*
 * Shows and edits the global settings of a Tiras 1X config as a list of rows. fillListData builds
 * the rows from mainConfig.globalSettings. onItemClick works out which row was tapped by its title
 * and opens a choice dialog or time picker, or toggles a flag. Each dialog callback and each
 * toggle writes the new value straight into the shared GlobalSettings object and then calls
 * renewFragment, so the rows are rebuilt from the updated values. A title not matched here falls
 * through to the superclass handler.
 */
package ua.garsaza.tloader.ui.fragments.tiras.global_settings.tiras1x

import android.view.View
import android.widget.AdapterView
import ua.garsaza.tloader.R
import ua.garsaza.tloader.data.interfaces.ListItem
import ua.garsaza.tloader.data.tiras_basic.GlobalSettings
import ua.garsaza.tloader.data.tiras_basic.Language
import ua.garsaza.tloader.data.tiras_basic.Voltage
import ua.garsaza.tloader.ui.adapters.models.CheckableListItem
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem
import ua.garsaza.tloader.ui.custom.UniversalTimePicker
import ua.garsaza.tloader.ui.fragments.tiras.global_settings.GlobalSettingsListFragment
import ua.garsaza.tloader.utils.showSingleChoiceDialog
import ua.garsaza.tloader.utils.showSingleTimePickerDialog

class Tiras1XGlobalSettingsFragment : GlobalSettingsListFragment() {
    /**
     * Rows are matched by their localized title rather than by id or position. Each branch here
     * must use the same string resource as the row built in fillListData, or a tap on that row
     * reaches the superclass instead.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = listAdapter.getItem(position)
        val gs = mainConfig.globalSettings
        when (item.title) {
            getString(R.string.interface_language) -> {
                showInterfaceLanguageDialog(gs)
            }
            getString(R.string.pir_power) -> {
                // A setter lambda lets the one voltage dialog serve both the PIR and the siren
                // power fields.
                showVoltagePickDialog(item.title, gs.pirPow) { gs.pirPow = it }
            }
            getString(R.string.sir_power) -> {
                showVoltagePickDialog(item.title, gs.sirPow) { gs.sirPow = it }
            }
            getString(R.string.act_delay) -> {
                showActDelayDialog(gs)
            }
            getString(R.string.pir_delay) -> {
                showPirDelayDialog(gs)
            }
            getString(R.string.ext_time) -> {
                this.showExtTimeDialog(gs)
            }
            getString(R.string.tamper_using) -> {
                // Each checkable row toggles both the row's own checkmark and the matching boolean
                // in GlobalSettings.
                changeCheckedState(item) { gs.isTamperUsing = !gs.isTamperUsing }
            }
            getString(R.string.use_rs485) -> {
                changeCheckedState(item) { gs.isRs485 = !gs.isRs485 }
            }
            getString(R.string.control_of_discharge) -> {
                changeCheckedState(item) { gs.isVerifyDischarge = !gs.isVerifyDischarge }
            }
            else -> super.onItemClick(parent, view, position, id)
        }
    }

    /**
     * The rows get ids 0 to 8 in display order. Both delays are formatted as seconds through
     * convertSec, and the extended time as minutes through convertMinutes.
     */
    override fun fillListData(): List<ListItem> {
        val gs = mainConfig.globalSettings
        return mutableListOf<ListItem>(
                DefaultListItem(0, getString(R.string.sir_power), gs.sirPow.value),
                DefaultListItem(1, getString(R.string.pir_power), gs.pirPow.value),
                DefaultListItem(2, getString(R.string.act_delay), UniversalTimePicker.convertSec(context, gs.actDelay)),
                DefaultListItem(3, getString(R.string.pir_delay), UniversalTimePicker.convertSec(context, gs.pirDelay)),
                DefaultListItem(4, getString(R.string.ext_time), UniversalTimePicker.convertMinutes(gs.extTime)),
                CheckableListItem(5, getString(R.string.tamper_using), gs.isTamperUsing),
                CheckableListItem(6, getString(R.string.use_rs485), gs.isRs485),
                CheckableListItem(7, getString(R.string.control_of_discharge), gs.isVerifyDischarge),
                DefaultListItem(8, getString(R.string.interface_language), getString(gs.language.stringId))
        )
    }

    private fun showInterfaceLanguageDialog(globalSettings: GlobalSettings) {
        val entries = listOf(Language.UA, Language.RU)
        // indexOf returns -1 when the stored language is neither UA nor RU, and that -1 is passed
        // to the dialog as the preselected entry.
        val defaultSelection = entries.indexOf(globalSettings.language)
        val entryStrings = entries.map<Language, CharSequence> { getString(it.stringId) }
            .toTypedArray()

        requireContext().showSingleChoiceDialog(R.string.interface_language, entryStrings, defaultSelection) {
            // The callback receives an index into entries, the same order used for the labels.
            globalSettings.language = entries[it]
            renewFragment()
        }
    }

    private fun showVoltagePickDialog(title: String,
                                      oldValue: Voltage,
                                      onResult: (Voltage) -> Unit) {
        val entries = Voltage.values()
        val defaultSelection = entries.indexOf(oldValue)
        // The labels are the same Voltage.value strings that fillListData shows, so the
        // preselected entry matches the row's text.
        val entryStrings = entries.map<Voltage, CharSequence> { it.value }.toTypedArray()

        requireContext().showSingleChoiceDialog(title, entryStrings, defaultSelection) {
            onResult(entries[it])
            renewFragment()
        }
    }

    private fun showActDelayDialog(globalSettings: GlobalSettings) {
        // The act delay is kept in seconds, and minValue raises the picker's lower limit to 5.
        requireContext().showSingleTimePickerDialog(R.string.act_delay, globalSettings.actDelay, R.string.sec, 60, minValue = 5) {
            globalSettings.actDelay = it
            renewFragment()
        }
    }

    private fun showExtTimeDialog(globalSettings: GlobalSettings) {
        // The extended time is kept in minutes, the unit that convertMinutes formats in
        // fillListData.
        requireContext().showSingleTimePickerDialog(R.string.ext_time, globalSettings.extTime, R.string.min, 30, 5, 5) {
            globalSettings.extTime = it
            renewFragment()
        }
    }

    private fun showPirDelayDialog(globalSettings: GlobalSettings) {
        // The PIR delay picker gets no minValue, unlike the act delay picker.
        requireContext().showSingleTimePickerDialog(R.string.pir_delay, globalSettings.pirDelay, R.string.sec, 60) {
            globalSettings.pirDelay = it
            renewFragment()
        }
    }

    private fun changeCheckedState(item: ListItem, changeValue: () -> Unit) {
        // The cast throws ClassCastException for a non-checkable row. The only callers are the
        // three titles that fillListData builds as CheckableListItem.
        val checkableItem = item as CheckableListItem
        checkableItem.isChecked = !checkableItem.isChecked
        // The settings field is changed after the checkmark flips, and renewFragment then redraws
        // the list from GlobalSettings.
        changeValue()
        renewFragment()
    }
}

/*
 * Builds the settings list for one Tiras1X user and handles edits of its two TM keys. fillListData
 * turns the user held in tmpUser into four rows. onItemClick picks a key dialog by the row's title
 * and passes other rows to the base class. Each dialog checks the entered key's length and its
 * uniqueness against all users in the main config's user module, then writes the key into tmpUser
 * and calls renewFragment.
 */
package ua.garsaza.tloader.ui.fragments.tiras.users.tiras1x

import android.view.View
import android.widget.AdapterView
import ua.garsaza.tloader.R
import ua.garsaza.tloader.data.interfaces.ListItem
import ua.garsaza.tloader.data.tiras_basic.tiras1x.users.Tiras1XUser
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem
import ua.garsaza.tloader.ui.fragments.tiras.users.UserSettingsFragment
import ua.garsaza.tloader.utils.getUserModule
import ua.garsaza.tloader.utils.replaceIfNullOrEmpty
import ua.garsaza.tloader.utils.showTMKeyEditingDialog
import ua.garsaza.tloader.utils.toast

class Tiras1XUserSettingsFragment : UserSettingsFragment() {

    override fun fillListData(): List<ListItem> {
        // tmpUser must be set and be a Tiras1XUser, or this line throws.
        val user = tmpUser!! as Tiras1XUser
        // Null or empty fields are shown as the "no data" text; only the displayed string is
        // replaced, and the user keeps its value.
        val password = user.password.replaceIfNullOrEmpty(getString(R.string.no_data))
        val tmAccess = user.tmAccess.replaceIfNullOrEmpty(getString(R.string.no_data))
        val tmMode = user.tmMode.replaceIfNullOrEmpty(getString(R.string.no_data))
        val dataList = mutableListOf<ListItem>()
        // The index goes up after each add, so the rows get ids 0 to 3 in display order.
        var index = 0
        dataList.add(DefaultListItem(index++, getString(R.string.name), user.name))
        dataList.add(DefaultListItem(index++, getString(R.string.password), password))
        dataList.add(DefaultListItem(index++, getString(R.string.tm_access_key), tmAccess))
        dataList.add(DefaultListItem(index++, getString(R.string.tm_key_auto_manual), tmMode))
        return dataList
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val item = listAdapter.getItem(position)
        when {
            // Rows are matched by their localized title text, so renaming these strings changes
            // which dialog opens.
            item.title == getString(R.string.tm_access_key) -> showAccessKeyDialog()
            item.title == getString(R.string.tm_key_auto_manual) -> showAutoManualKeyDialog()
            else -> super.onItemClick(parent, view, position, id)
        }
    }

    private fun showAccessKeyDialog() {
        val user = tmpUser as Tiras1XUser
        requireContext().showTMKeyEditingDialog(R.string.tm_key_enter_hint, user.tmAccess) { text, dialog ->
            // An empty value clears the key, otherwise it must be exactly 12 characters long
            when {
                // A key of 11 characters, for example, shows the error toast and leaves the dialog
                // open.
                text.isNotEmpty() && text.length != 12 ->
                    toast(getString(R.string.invalid_tm_key))
                // The user's own auto/manual key is passed in, so one value can't be used for both
                // keys.
                isKeyUnique(text, user.id, listOf(user.tmMode)) -> {
                    // The dialog is dismissed only when the key is accepted, and only then is the
                    // new value stored.
                    dialog.dismiss()
                    user.tmAccess = text
                    renewFragment()
                }
                else -> toast(getString(R.string.tm_key_already_used))
            }
        }
    }

    private fun showAutoManualKeyDialog() {
        val user = tmpUser as Tiras1XUser
        requireContext().showTMKeyEditingDialog(R.string.tm_key_enter_hint, user.tmMode) { text, dialog ->
            // An empty value clears the key, otherwise it must be exactly 12 characters long
            when {
                text.isNotEmpty() && text.length != 12 ->
                    toast(getString(R.string.invalid_tm_key))
                // This is the reverse of the access-key check: the user's access key is passed in
                // here.
                isKeyUnique(text, user.id, listOf(user.tmAccess)) -> {
                    dialog.dismiss()
                    user.tmMode = text
                    renewFragment()
                }
                else -> toast(getString(R.string.tm_key_already_used))
            }
        }
    }

    // For the current user only its other keys are checked, for the rest both TM keys
    private fun isKeyUnique(key: String, currentUserId: Int, currentUserCheckKeys: List<String>): Boolean {
        // An empty key always passes, so any number of users can have no key.
        if (key.isEmpty()) {
            return true
        }
        // If the module has no device list, the !! throws; every entry must be a Tiras1XUser.
        mainConfig.getUserModule().devices!!.forEach {
            val user = it as Tiras1XUser
            // The current user's stored keys are skipped and only the passed keys are checked, so
            // entering the same key again for the same field passes.
            if (user.id == currentUserId) {
                if (currentUserCheckKeys.contains(key)) {
                    return false
                }
            } else if (user.tmAccess == key || user.tmMode == key) {
                return false
            }
        }
        return true
    }
}

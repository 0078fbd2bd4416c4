/*
 * Tells the shared users list which settings fragment class to use for Tiras1X users.
 */
package ua.garsaza.tloader.ui.fragments.tiras.users.tiras1x

import androidx.fragment.app.Fragment
import ua.garsaza.tloader.ui.fragments.tiras.users.UsersListFragment

class Tiras1XUsersListFragment : UsersListFragment() {

    override fun getSettingsFragmentClass(): Class<out Fragment> {
        return Tiras1XUserSettingsFragment::class.java
    }
}

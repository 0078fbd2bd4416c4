/*
 * Builds the Tiras 1X main menu from the tiras_1x_titles array and opens a content fragment when a
 * row is tapped. A tap first goes through the base class's handling. It then pops any back-stack
 * entries counted by the host activity's BackStackHelper and resets that counter. The tapped row's
 * displayed text then selects the zones, users or global settings screen. Before new content is
 * loaded, any action mode still open in loaderApplication is finished.
 */
package ua.garsaza.tloader.ui.fragments

import android.content.res.Resources
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.fragment.app.Fragment

import ua.garsaza.tloader.R
import ua.garsaza.tloader.TLoaderApplication
import ua.garsaza.tloader.data.interfaces.BackStackHelper
import ua.garsaza.tloader.data.interfaces.ListItem
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem
import ua.garsaza.tloader.ui.fragments.tiras.basic.AbstractMainListFragment
import ua.garsaza.tloader.ui.fragments.tiras.global_settings.tiras1x.Tiras1XGlobalSettingsFragment
import ua.garsaza.tloader.ui.fragments.tiras.users.tiras1x.Tiras1XUsersListFragment
import ua.garsaza.tloader.ui.fragments.tiras.zones.tiras_1x.Tiras1XZonesListFragment

class Tiras1XMainListFragment : AbstractMainListFragment() {

    /**
     * Each title's index in the array becomes its item id, so items keep array order; mainTitle is
     * set here as a side effect of building the list.
     */
    override fun fillListData(): List<ListItem> {
        val titles = resources.getStringArray(R.array.tiras_1x_titles)
        val items: MutableList<ListItem> = ArrayList()
        for (i in titles.indices) {
            items.add(DefaultListItem(i, titles[i], null))
        }
        mainTitle = getString(R.string.system_settings)
        return items
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        super.onItemClick(parent, view, position, id)
        // The base click handling runs first, and the rest is skipped whenever isItemClicked is
        // true afterwards.
        if (isItemClicked) return

        TLoaderApplication.hideSoftKeyboard(activity)
        // The host activity must implement BackStackHelper, otherwise this cast throws
        // ClassCastException.
        val bsHelper = activity as BackStackHelper

        // Drop the fragments opened from the previously selected section
        if (bsHelper.bsHelper > 0) {
            // One pop per counted entry, e.g. a counter of 3 pops three times; the reset then lets
            // the next section start counting from zero.
            for (i in 0 until bsHelper.bsHelper) fragmentManager!!.popBackStack()
            bsHelper.resetBsHelper()
        }

        // Matching uses the row's text rather than its position, so array titles must equal the
        // zones, users or global_settings strings exactly; any other title opens nothing.
        val tv = view.findViewById<TextView>(R.id.list_item_title)!!
        onSectionSelected(tv.text.toString())
    }

    protected fun onSectionSelected(title: String) {
        if (title == getString(R.string.zones)) {
            setFragment(Tiras1XZonesListFragment(), R.string.zones)
        } else if (title == getString(R.string.users)) {
            setFragment(Tiras1XUsersListFragment(), R.string.users)
        } else if (title == getString(R.string.global_settings)) {
            setFragment(Tiras1XGlobalSettingsFragment(), R.string.global_settings)
        }
    }

    protected fun setFragment(fragment: Fragment, id: Int) {
        // Closing the action mode first keeps it from outliving the content it belonged to.
        finishActionMode()
        loadContentFragment(fragment, R.id.main_contains, "maincontainer", false, id, 0)
    }

    /**
     * Only the first entry of tiras_1x_revisions is returned.
     */
    override fun getVersionTitle(resources: Resources): String = resources.getStringArray(R.array.tiras_1x_revisions)[0]

    protected fun finishActionMode() {
        if (loaderApplication.actionMode != null) loaderApplication.actionMode.finish()
    }
}

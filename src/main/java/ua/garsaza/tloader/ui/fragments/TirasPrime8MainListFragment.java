/*
 * Shows the list of configuration sections and opens the chosen section's fragment in the
 * main_contains area. A click first goes through the base class, then pops as many back stack
 * entries as the activity's BackStackHelper counter records, then maps the clicked row's title
 * text to a fragment. Content is loaded under the tag maincontainer, the same tag MainFragment
 * saves and restores. Subclasses change the version title and may override the title-to-fragment
 * mapping.
 */
package ua.garsaza.tloader.ui.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.fragments.tiras.AboutDeviceFragment;
import ua.garsaza.tloader.ui.fragments.tiras.EventJournalFragment;
import ua.garsaza.tloader.ui.fragments.tiras.attaching_device.ExtentionDeviceListFragment;
import ua.garsaza.tloader.ui.fragments.tiras.basic.AbstractMainListFragment;
import ua.garsaza.tloader.ui.fragments.tiras.communicator.CommunicatorListFragment;
import ua.garsaza.tloader.ui.fragments.tiras.global_settings.GlobalSettingsListFragment;
import ua.garsaza.tloader.ui.fragments.tiras.outs.OutsListFragment;
import ua.garsaza.tloader.ui.fragments.tiras.script.ScriptsListFragment;
import ua.garsaza.tloader.ui.fragments.tiras.users.UsersListFragment;
import ua.garsaza.tloader.ui.fragments.tiras.zones.ZonesListFragment;

public class TirasPrime8MainListFragment extends AbstractMainListFragment
{
    /**
     * Same value as MainFragment.MAIN_CONTAINER, so the content fragment loaded here is the one
     * MainFragment saves by tag.
     */
    public static final String MAINCONTAINER = "maincontainer";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The list's tag holds the selected position, starting with none selected.
        getListView().setTag(ListView.INVALID_POSITION); // invalid selected position
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public String getVersionTitle(Resources resources)
    {
        return resources.getStringArray(R.array.tiras_8_revisions)[0];
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The base handler runs first; when it reports the item as already handled, this click
        // goes no further.
        super.onItemClick(parent, view, position, id);
        if (isItemClicked())
            return;

        TLoaderApplication.hideSoftKeyboard(getActivity());

        // Pops every back stack entry counted by the activity, so screens opened inside the
        // previous section are removed before the new one loads; the counter is then reset.
        if (((BackStackHelper) getActivity()).getBsHelper() > 0)
        {
            for (int i = 0; i < ((BackStackHelper) getActivity()).getBsHelper(); i++)
            {
                getFragmentManager().popBackStack();
            }
            ((BackStackHelper) getActivity()).resetBsHelper();
        }
        // The section is found by its displayed title, not by its position, so the same mapping
        // works for either title array chosen in fillListData.
        TextView titleView = view.findViewById(R.id.list_item_title);
        String selectedItem = titleView.getText().toString();

        onSectionSelected(selectedItem);
    }

    /**
     * Checks are independent ifs compared against resource strings; a title that matches none of
     * them opens nothing.
     */
    protected void onSectionSelected(String selectedItem)
    {
        if (selectedItem.equals(getString(R.string.zones)))
        {
            setFragment(new ZonesListFragment(), R.string.zones);
            Log.i(getTag(), "Loading zones setup...");
        }

        if (selectedItem.equals(getString(R.string.outs)))
        {
            setFragment(new OutsListFragment(), R.string.outs);
            Log.i(getTag(), "Loading outs setup...");
        }

        if (selectedItem.equals(getString(R.string.global_settings)))
        {
            setFragment(new GlobalSettingsListFragment(), R.string.global_settings);
            Log.i(getTag(), "Loading global settings setup...");
        }

        if (selectedItem.equals(getString(R.string.communicator)))
        {
            setFragment(new CommunicatorListFragment(), R.string.communicator);
            Log.i(getTag(), "Loading communicator settings");

        }

        if (selectedItem.equals(getString(R.string.scripts)))
        {
            setFragment(new ScriptsListFragment(), R.string.scripts);
            Log.i(getTag(), "Loading scripts...");

        }

        if (selectedItem.equals(getString(R.string.users)))
        {
            setFragment(new UsersListFragment(), R.string.users);
            Log.i(getTag(), "Loading users module...");
        }

        if (selectedItem.equals(getString(R.string.attaching_devices)))
        {
            setFragment(new ExtentionDeviceListFragment(), R.string.attaching_devices);
            Log.i(getTag(), "Loading attaching devices module...");
        }

        if (selectedItem.equals(getString(R.string.event_journal)))
        {
            finishActionMode();
            setFragment(new EventJournalFragment(), R.string.event_journal);
            Log.i(getTag(), "Loading journal...");
        }

        if (selectedItem.equals(getString(R.string.about_device)))
        {
            setFragment(new AboutDeviceFragment(), R.string.about_device);
            Log.i(getTag(), "Loading special params setup...");
        }
    }

    @Override
    protected List<ListItem> fillListData()
    {
        String[] mainTitles;
        List<ListItem> listItems;
        int i;

        // Configurations loaded from XML and not from the factory get the about-device title list
        // instead.
        mainTitles = getResources().getStringArray(R.array.main_list_titles);

        if (getMainConfig().isFromXML() && !getMainConfig().isFromFactory())
        {
            mainTitles = getResources().getStringArray(R.array.main_list_titles_about_dev);
        }

        listItems = new ArrayList<>();
        for (i = 0; i < mainTitles.length; i++)
        {
            // Each item's id is its index in the chosen title array.
            listItems.add(new DefaultListItem(i, mainTitles[i], null));
        }

        // Also sets the inherited mainTitle heading while the list is built.
        mainTitle = getString(R.string.system_settings);

        return listItems;
    }

    protected void setFragment(Fragment fragment, int resString)
    {
        // Any open action mode is closed before the content area is replaced.
        finishActionMode();
        loadContentFragment(fragment, R.id.main_contains, MAINCONTAINER, false, resString, 0);
    }

    protected void finishActionMode()
    {
        // Ends the action mode held by the application object if one is open; otherwise nothing
        // happens.
        if (getLoaderApplication().getActionMode() != null)
            getLoaderApplication().getActionMode().finish();
    }
}

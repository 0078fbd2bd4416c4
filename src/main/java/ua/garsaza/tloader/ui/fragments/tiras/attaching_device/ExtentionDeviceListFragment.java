/*
 * Lists the extension devices of the MODULES module, leaving out every row whose title equals the
 * m_out_4_r string, and opens a settings fragment to add or edit one. The settings fragment is
 * swapped in over the main container with a title trail extended by the device's title. It is
 * linked back through setUpdatable, so that the list refreshes when editing finishes.
 */
package ua.garsaza.tloader.ui.fragments.tiras.attaching_device;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.ExtentionsModule;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.utils.fragment_helper.TitleItem;

public class ExtentionDeviceListFragment extends AbstractModuleListFragment {

    /**
     * The one point where subclasses can choose another settings fragment type, because
     * openContainsFragment is final.
     */
    protected Class<? extends ExtentionDeviceSettingFragment> getSettingsFragmentClass() {
        return ExtentionDeviceSettingFragment.class;
    }

    @Override
    public final void openContainsFragment(final boolean isEdit, final AbstractDevice abstractDevice) {
        try {
            // The fragment is built by reflection through its no-argument constructor; if that
            // fails, the error is only printed and no navigation happens.
            ExtentionDeviceSettingFragment addingFragment = getSettingsFragmentClass().newInstance();
            Bundle args = new Bundle();
            args.putInt("deviceID", abstractDevice.getId());
            args.putBoolean("isedit", isEdit);

            ArrayList<TitleItem> titleItems = new ArrayList<>();
            // The title trail is the list passed to this fragment under "title_item" with the
            // device title added, so the settings screen shows one level deeper.
            titleItems.addAll(getArguments().getParcelableArrayList("title_item"));
            titleItems.add(new TitleItem(abstractDevice.getTitle()));

            args.putParcelableArrayList("title_item", titleItems);
            addingFragment.setArguments(args);
            addingFragment.setUpdatable(this);
            // The "addModules" tag here is the one that onSaveInstanceState and onActivityCreated
            // use to find the settings fragment again.
            getFragmentManager().beginTransaction()
                    .addToBackStack("addModules")
                    .replace(R.id.main_contains_1, addingFragment, "addModules")
                    .commit();

            ((BackStackHelper) getActivity()).setBsHelper(1);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected MainConfig.ModuleType getModuleType() {
        return MainConfig.ModuleType.MODULES;
    }

    @Override
    protected List<ListItem> fillListData() {
        // Rows whose title matches the m_out_4_r string are dropped, and the rest are copied into
        // plain DefaultListItem rows with the same id, title and subtitle.
        List<ListItem> rawData = ((ExtentionsModule) getMainConfig().getModule(MainConfig.ModuleType.MODULES)).getDataForList();
        List<ListItem> finalData = new ArrayList<>();
        for (ListItem datum : rawData) {
            if (!datum.getTitle().equals(getString(R.string.m_out_4_r))){
                finalData.add(new DefaultListItem(datum.getId(), datum.getTitle(), datum.getSubtitle()));
            }
        }
        this.mainTitle = getString(getModuleType().stringId);
        return finalData;
    }
}

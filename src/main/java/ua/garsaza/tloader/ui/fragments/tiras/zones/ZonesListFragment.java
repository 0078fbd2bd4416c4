/*
 * Lists the devices of the zones module in a plain list and opens a settings screen for a tapped
 * zone. The module field is set only in fillListData, so onItemClick and update depend on the list
 * having been filled first. Opening a zone replaces the main container with the settings fragment
 * under the ADD_ZONES tag and registers this fragment as its Updatable, so a later update call
 * clears the module's device copy and rebuilds the list. The tagged child is saved in the instance
 * state and linked back in onActivityCreated, so the callback survives recreation.
 */
package ua.garsaza.tloader.ui.fragments.tiras.zones;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.Updatable;
import ua.garsaza.tloader.data.interfaces.Updater;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Zone;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.fragment_helper.TitleItem;

public class ZonesListFragment extends MyDefaultListFragment implements Updatable {

    /**
     * Tag of the settings fragment in the transaction, and also the key under which it is saved to
     * and restored from the instance state.
     */
    public static final String ADD_ZONES = "addZones";

    /**
     * Bundle key that carries the tapped zone's device id to the settings fragment.
     */
    public static final String CABLE_ID = "CableID";
    protected AbstractModule module;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rows act only as click targets, with no checked state.
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    }

    @Override
    public void onResume() {
        // Drops the zones module's device copy each time the screen comes back, before the list is
        // rebuilt.
        this.getMainConfig().getModule(MainConfig.ModuleType.ZONES).setDeviceCopy(null);
        renewFragment();

        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored while isItemClicked reports true.
        if (!isItemClicked()) {
            ArrayList<TitleItem> list = new ArrayList<>();
            // The new title trail is the caller's trail plus this zone's title; a missing
            // "title_item" argument makes addAll receive null and throw.
            list.addAll(getArguments().getParcelableArrayList("title_item"));
            // The title is looked up by list position, while the device passed on is looked up by
            // row id through getDevice.
            list.add(new TitleItem(((Tiras8Zone) module.getDevices().get(position)).getTitle()));
            loadContentFragment(ZonesSettingsFragment.class, "cables_type_settings", true, list, module.getDevice((int) id));
        }
    }

    @Override
    protected List<ListItem> fillListData() {
        module = this.getMainConfig().getModule(MainConfig.ModuleType.ZONES);
        return module.getDataForDefaultList();
    }

    /**
     * Creates the fragment by reflection, so the class needs a public no-argument constructor and
     * must implement Updater, and the host activity must implement BackStackHelper, or the casts
     * throw. Reflection failures are only printed, and then no navigation happens.
     */
    private void loadContentFragment(Class<? extends Fragment> fragmentClass, String backStackName, boolean backStack, ArrayList<TitleItem> titleItems, AbstractDevice device) {
        try {
            Fragment fragment = fragmentClass.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("title_item", titleItems);
            bundle.putInt(CABLE_ID, device.getId());
            fragment.setArguments(bundle);
            FragmentTransaction tran = getFragmentManager().beginTransaction();
            ((Updater) fragment).setUpdatable(this);
            if (backStack) {
                tran.addToBackStack(backStackName);
            }
            tran.replace(R.id.main_contains_1, fragment, ADD_ZONES);
            tran.commit();
            ((BackStackHelper) getActivity()).setBsHelper(1);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update() {
        // Skips the refresh when the callback arrives while this fragment is not attached.
        if (isAdded()) {
            module.setDeviceCopy(null);
            renewFragment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Stores the open settings fragment so it can be found again after recreation.
        Fragment f = getFragmentManager().findFragmentByTag(ADD_ZONES);
        if (f != null) {
            getFragmentManager().putFragment(outState, ADD_ZONES, f);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Relinks the restored settings fragment to this instance, because the Updatable reference
        // it held pointed at the destroyed fragment.
        if (savedInstanceState != null) {
            Fragment f;
            f = getFragmentManager().getFragment(savedInstanceState, ADD_ZONES);
            if (f != null) {
                ((Updater) f).setUpdatable(this);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

}

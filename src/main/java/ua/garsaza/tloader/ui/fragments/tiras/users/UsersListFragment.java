/*
 * Lists the users of the USERS module and opens a settings fragment to add or edit one. Users
 * selected with a long press can be deleted through a multi-choice action mode. The fragment it
 * opens gets this list as its Updatable, and update() clears the module's device copy and rebuilds
 * the rows. The module field is set in fillListData, so the click handlers rely on the list having
 * been filled first.
 */
package ua.garsaza.tloader.ui.fragments.tiras.users;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.Updatable;
import ua.garsaza.tloader.data.interfaces.Updater;
import ua.garsaza.tloader.data.tiras_basic.Tiras8User;
import ua.garsaza.tloader.data.tiras_basic.Tiras8UsersModule;
import ua.garsaza.tloader.exceptions.CreatingException;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.DialogHelper;
import ua.garsaza.tloader.utils.fragment_helper.TitleItem;

public class UsersListFragment extends MyDefaultListFragment implements Updatable,
        AdapterView.OnItemLongClickListener {

    /**
     * Set by fillListData and null before the first fill. Adding, editing and removing users all
     * go through this field.
     */
    protected Tiras8UsersModule module;

    /**
     * Subclasses can override this to open a different settings screen. The returned class must
     * implement Updater and have a public no-argument constructor.
     */
    protected Class<? extends Fragment> getSettingsFragmentClass() {
        return UserSettingsFragment.class;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.main_btn_add).setVisibility(View.VISIBLE);
        view.findViewById(R.id.main_btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes an open deletion action mode before adding, but only when the application
                // has a device type set.
                if (TLoaderApplication.getInstance().getDeviceType() != null) {
                    if (TLoaderApplication.getInstance().getActionMode() != null) {
                        TLoaderApplication.getInstance().getActionMode().finish();
                    }
                }
                try {
                    // The new user is opened with edit mode off and shown as user id + 1. If
                    // creation fails, the exception's message is shown in a dialog and nothing
                    // opens.
                    AbstractDevice abstractDevice = module.createDevice();
                    openContainsFragment(getSettingsFragmentClass(),
                            "adding_user", true, false,
                            new TitleItem(R.string.user, abstractDevice.getId() + 1), abstractDevice);
                } catch (CreatingException e) {
                    DialogHelper.alertAddException(getContext(), e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        getListView().setOnItemLongClickListener(this);
        getListView().setMultiChoiceModeListener(new MyMultiChoiceModeListener());
        super.onViewCreated(view, savedInstanceState);
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as an index into getDevices(), and the user found there supplies the
        // real id. This lookup runs before the isItemClicked guard.
        int userId = module.getDevices().get((int) id).getId();
        if (isItemClicked())
            return;
        openContainsFragment(getSettingsFragmentClass(),
                "adding_user", true, true,
                new TitleItem(R.string.user, userId + 1), module.getDevice(userId));
    }

    /**
     * Creates the fragment by reflection. Its arguments hold the user id, the edit flag, and the
     * title trail, which is this fragment's "title_item" list plus the new item, so this
     * fragment's arguments must contain that list. The fragment replaces the main container under
     * the tag "addUsers", which the save and restore code below looks up. After the commit the
     * activity's back-stack counter is set to 1. Reflection failures are only printed, and no
     * fragment opens.
     */
    protected void openContainsFragment(Class<? extends Fragment> fragmentClass, String tag,
                                        boolean addBS, boolean isEditMode,
                                        TitleItem item,
                                        AbstractDevice abstractDevice) {
        try {
            Fragment currentFragment = fragmentClass.newInstance();
            Bundle args = new Bundle();
            args.putInt("devId", abstractDevice.getId());
            args.putBoolean("isedit", isEditMode);
            List<TitleItem> titles = new ArrayList<>();
            titles.addAll(getArguments().getParcelableArrayList("title_item"));
            titles.add(item);
            args.putParcelableArrayList("title_item", (ArrayList) titles);
            currentFragment.setArguments(args);
            FragmentTransaction fragmentTransaction =
                    getFragmentManager().beginTransaction();
            ((Updater) currentFragment).setUpdatable(this);
            if (addBS) {
                fragmentTransaction.addToBackStack(tag);
            }
            fragmentTransaction.replace(R.id.main_contains_1, currentFragment,
                    "addUsers");
            fragmentTransaction.commit();
            ((BackStackHelper) getActivity()).setBsHelper(1);
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected List<ListItem> fillListData() {
        module = (Tiras8UsersModule) getMainConfig().getModule(MainConfig.ModuleType.USERS);
        return module.getDataForDefaultList();
    }

    @Override
    public void update() {
        // Does nothing while this fragment is not attached. Otherwise it clears the module's
        // device copy and rebuilds the rows.
        if (isAdded()) {
            module.setDeviceCopy(null);
            renewFragment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores a reference to the open settings fragment in the saved state so it can be found
        // again after the fragments are recreated.
        Fragment cf = getFragmentManager().findFragmentByTag("addUsers");
        if (cf != null)
            getFragmentManager().putFragment(outState, "addUsers", cf);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Relinks the restored settings fragment to this list, because setUpdatable is a plain
            // call and is not kept in the saved state.
            Updater cf = (Updater) getFragmentManager().getFragment(savedInstanceState, "addUsers");
            if (cf != null) {
                cf.setUpdatable(this);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // With CHOICE_MODE_MULTIPLE_MODAL, checking a row starts the deletion action mode.
        // Returning false leaves the long press unconsumed.
        getListView().setItemChecked(position, true);
        return false;
    }

    @Override
    public void onResume() {
        // Clears the module's device copy before rebuilding, so the list is redrawn from the
        // module each time it returns to the foreground.
        getMainConfig().getModule(MainConfig.ModuleType.USERS).setDeviceCopy(null);
        renewFragment();
        super.onResume();
    }

    private class MyMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Shows the users_selected text followed by the count, for example the text then "3".
            // When nothing is checked, the subtitle is cleared.
            final int checkedCount = getListView().getCheckedItemCount();
            if (checkedCount != 0) {
                mode.setSubtitle(getString(R.string.users_selected) + checkedCount);
            } else {
                mode.setSubtitle(null);
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.multichoice_remove, menu);
            mode.setTitle(R.string.delete_mode);
            // Stores the mode in the application so the add button can close it.
            getLoaderApplication().setActionMode(mode);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.remove:
                    // Stable item ids index getDevices(), as in onItemClick, and the users' own
                    // ids go to removeDevice. The toast says done only when every selected user
                    // was removed.
                    long[] selectedItemIds = getListView().getCheckedItemIds();
                    List<Tiras8User> users = module.getDevices();
                    boolean removed = true;
                    for (int i = 0; i < selectedItemIds.length; i++) {
                        removed &= module.removeDevice(users.get((int) selectedItemIds[i]).getId());
                    }
                    // finish() ends the mode and calls onDestroyActionMode, which clears the
                    // stored reference. The rows are then rebuilt without the removed users.
                    mode.finish();
                    renewFragment();
                    if (removed) {
                        Toast.makeText(getActivity(),
                                R.string.done, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(),
                                R.string.cant_remove_admin, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false leaves the menu as it was built in onCreateActionMode.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the stored mode so the add button no longer finds an active one.
            getLoaderApplication().setActionMode(null);
        }
    }
}

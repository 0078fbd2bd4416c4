/*
 * Lists the channel devices of the CHANNELS module as priority items and lets the user add, open,
 * reorder and remove them. A tap opens ChannelSettingsFragment for that device, and the add button
 * first creates a device and then opens it the same way. Either way the settings screen replaces
 * main_contains_1 and the activity's back-stack counter is set to 2. A long press starts an action
 * mode with single choice, where up and down swap priorities with a neighbor and remove deletes
 * the device and lowers the priorities of those after it. Registered as the settings screen's
 * Updatable, this list clears the pending copy and refreshes in update; after a rotation that link
 * is restored through a saved fragment reference.
 */
package ua.garsaza.tloader.ui.fragments.tiras.communicator.channels;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.IPriorityListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.Updatable;
import ua.garsaza.tloader.data.interfaces.Updater;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Channel;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ChannelModule;
import ua.garsaza.tloader.exceptions.CreatingException;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.DialogHelper;
import ua.garsaza.tloader.utils.fragment_helper.TitleItem;

public class ChannelsListFragment extends MyDefaultListFragment implements AdapterView.OnItemLongClickListener,
        ActionMode.Callback, Updatable {

    /**
     * Non-null while the action mode is active. Taps do not open devices during that time, and a
     * further long press is refused.
     */
    private ActionMode mActionMode;

    public static final String ADD_CHANELS = "addChanels";
    /**
     * Assigned in fillListData, so it is only set once the list has been filled.
     */
    protected Tiras8ChannelModule module;

    @Override
    public void onResume() {
        // Any pending device copy left by the settings screen is discarded each time the list
        // resumes.
        getMainConfig().getModule(MainConfig.ModuleType.CHANNELS).setDeviceCopy(null);
        renewFragment();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The priority flag is set before the base class onCreate runs.
        setIsPriority(true);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.main_btn_add).setVisibility(View.VISIBLE);
        view.findViewById(R.id.main_btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ends an active action mode before a new device is created.
                if (getLoaderApplication().getActionMode() != null){
                    getLoaderApplication().getActionMode().finish();
                }

                Tiras8Channel tiras8Channel = null;
                try {
                    // If createDevice throws CreatingException, its message is shown and nothing
                    // is opened.
                    tiras8Channel = module.createDevice();
                    openContainsFragment(false, tiras8Channel);
                } catch (CreatingException e) {
                    DialogHelper.alertAddException(getContext(), e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        getListView().setOnItemLongClickListener(this);
        super.onViewCreated(view, savedInstanceState);

        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isItemClicked()){
            return;
        }
        if (mActionMode==null){
            clearChoices();
            // The row id is used as the device id to look up the tapped channel.
            openContainsFragment(true, module.getDevice((int) id));
        }
    }

    //<editor-fold desc="Navigation">
    protected void openContainsFragment(boolean edit, AbstractDevice abstractDevice) {
        // Добавлем фрагмент под номером 2 (после списка)

        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();

        // The transaction goes on the back stack, so Back and popBackStack in the settings screen
        // return to this list.
        fragmentTransaction.addToBackStack("adding_channels");
        Fragment newFragment = new ChannelSettingsFragment();
        Bundle args = new Bundle();
        args.putInt("deviceID", abstractDevice.getId());
        args.putBoolean("isedit", edit);

        ArrayList<TitleItem> items = new ArrayList<>();
        // Builds the breadcrumb by copying this screen's "title_item" list and appending the
        // device title.
        items.addAll(getArguments().getParcelableArrayList("title_item"));
        items.add(new TitleItem(abstractDevice.getTitle()));
        args.putParcelableArrayList("title_item", items);
        newFragment.setArguments(args);
        ((Updater) newFragment).setUpdatable(ChannelsListFragment.this);
        fragmentTransaction.replace(R.id.main_contains_1, newFragment, ADD_CHANELS);
        fragmentTransaction.commit();
        ((BackStackHelper) getActivity()).setBsHelper(2);
    }
    //</editor-fold>

    @Override
    protected List<IPriorityListItem> fillListData() {
        // The module is fetched again on every fill, and its devices become the list rows.
        module = (Tiras8ChannelModule)getMainConfig().getModule(MainConfig.ModuleType.CHANNELS);
        return ( new ArrayList<IPriorityListItem>(module.getDevices()));
    }

    //<editor-fold desc="MultiChoises Container">
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mActionMode != null) {
            return false;
        }

        // startActionMode calls onCreateActionMode, which switches the list to single choice
        // before the pressed row is checked.
        mActionMode = getActivity().startActionMode(this);
        getListView().setItemChecked(position, true);
        return true;
    }
    //</editor-fold>

    @Override
    public void update() {
        if (isAdded()){
            // Runs only while attached. It clears the pending copy and refreshes the rows.
            module.setDeviceCopy(null);
            renewFragment();
        }
    }

    //<editor-fold desc="Action MultiChoise module">
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.multichoice_priority_remove, menu);
        mode.setTitle(R.string.change_priority);

        // Stores the mode on the application object so the add button can end it.
        getLoaderApplication().setActionMode(mode);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // maxPriority is the device count plus one; with 3 devices it is 4.
        int checked = getListView().getCheckedItemPosition();
        int deviceID = ((int) getListView().getCheckedItemIds()[0]);
        int maxPriority = getMainConfig().getModule(MainConfig.ModuleType.CHANNELS).getDevicesMap().size() + 1 ;

        switch (item.getItemId()){
            case R.id.up:
                // Up swaps priority values with the row above, so priorities 1 and 2 trade places.
                // The first row does not move.
                if (checked != 0) {
                    int curID = ((int) getListView().getCheckedItemIds()[0]);
                    int topID = ((int) getListView().getItemIdAtPosition(checked - 1));
                    int curPriority = module.getDevicesMap().get(curID).getListItemPriority();
                    int upPriority = module.getDevicesMap().get(topID).getListItemPriority();

                    module.getDevicesMap().get(topID).setListItemPriority(curPriority);
                    module.getDevicesMap().get(curID).setListItemPriority(upPriority);
                    renewFragment();
                }
                return true;
            case R.id.down:
                // Down is allowed while the position is below count minus one. With 3 devices,
                // rows 0 and 1 can move down and row 2 cannot.
                if (checked < maxPriority - 2){
                    int curID = ((int) getListView().getCheckedItemIds()[0]);
                    int botID = ((int) getListView().getItemIdAtPosition(checked + 1));
                    int curPriority = module.getDevicesMap().get(curID).getListItemPriority();
                    int downPriority = module.getDevicesMap().get(botID).getListItemPriority();

                    module.getDevicesMap().get(botID).setListItemPriority(curPriority);
                    module.getDevicesMap().get(curID).setListItemPriority(downPriority);
                    renewFragment();
                }
                return true;
            case R.id.remove:
                    // Choices are cleared before the device at the checked row is removed.
                    clearChoices();
                    module.removeDevice(deviceID);

                    // Shift the priorities of the channels that followed the removed one
                    for (int i = checked + 1; i < maxPriority + 1; i++){
                        // Walks map keys 0 to the old count plus one. Whenever a present device
                        // yields an id for priority i+1, the device with that id has its priority
                        // lowered by one.
                        for (int j = 0; j < maxPriority+1; j++){
                            int curID = -1;
                            if (module.getDevicesMap().get(j) != null){
                                curID = module.getDevicesMap().get(j).getIdByPriority(i + 1);
                            }
                            if (curID != -1) {
                                module.getDevicesMap().get(curID)
                                        .setPriority(module.getDevicesMap().get(curID).getPriority() - 1);
                            }
                        }
                    }

                    // Unchecks the old row, refreshes the list and ends the action mode.
                    getListView().setItemChecked(checked,false);
                    renewFragment();
                    mode.finish();
                return true;
            default:return false;
        }
    }



    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Once cleared, taps open devices again and a new long press can start the mode.
        mActionMode = null;
        clearChoices();
    }
    //</editor-fold>

    protected String convert(boolean l){
        // true gives the OK label and false gives the cancel label.
        return l ? getString(android.R.string.ok) : getString(R.string.cancel);
    }

    //<editor-fold desc="ROTATION">

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Stores the open settings screen, if any, in the saved state under ADD_CHANELS.
        Fragment containsFragment = getFragmentManager().findFragmentByTag(ADD_CHANELS);

        if (containsFragment != null)
            getFragmentManager().putFragment(outState, ADD_CHANELS, containsFragment);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        if (savedInstanceState != null){
            // Re-attaches this list as the Updatable of the restored settings screen.
            Updater settingsFragment = (Updater) getFragmentManager().getFragment(savedInstanceState, ADD_CHANELS);
            if (settingsFragment != null){
                settingsFragment.setUpdatable(this);
            }
        }

        super.onActivityCreated(savedInstanceState);
    }

    //</editor-fold>

    //<editor-fold desc="Multichoice MODE">

    private void clearChoices(){
        ListView myList = getListView();

        // Clears the checked positions, the list's choices and every row's checked state.
        if (myList.getCheckedItemPositions()!= null){
            myList.getCheckedItemPositions().clear();
        }
        myList.clearChoices();

        for (int i = 0; i < myList.getAdapter().getCount(); i++) {
            myList.setItemChecked(i, false);
        }
        myList.setItemChecked(getListView().getCheckedItemPosition(),false);
    }
    //</editor-fold>

    @Override
    public void onDetach() {
        // Decrements the activity's back-stack counter, never below zero, the same way the
        // settings screen does.
        FragmentActivity activity = getActivity();
        int bsHelper = ((BackStackHelper)getActivity()).getBsHelper();
        if (activity instanceof BackStackHelper) {
            ((BackStackHelper)activity).setBsHelper(bsHelper != 0 ? bsHelper-1 : 0);
        }
        super.onDetach();
    }
}

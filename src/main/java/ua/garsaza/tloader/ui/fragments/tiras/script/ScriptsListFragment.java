/*
 * Shows the scripts of the SCRIPTS module as a list and lets the user add, open and bulk-remove
 * them. fillListData() reads the module into the module field and builds one row per script, with
 * the script's id as the row id. The add button, row taps and the removal action all use that
 * field, so they rely on the list having been filled first. A tap or an add opens
 * ScriptContainsFragment with this fragment registered as its Updatable. When that editor calls
 * update(), the list is rebuilt, and that link is restored after the activity is recreated.
 */
package ua.garsaza.tloader.ui.fragments.tiras.script;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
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
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.Updatable;
import ua.garsaza.tloader.data.interfaces.Updater;
import ua.garsaza.tloader.data.tiras_basic.ScriptRunMethod;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Script;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ScriptModule;
import ua.garsaza.tloader.exceptions.CreatingException;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.fragments.tiras.basic.AbstractUpdaterFragment;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.DialogHelper;
import ua.garsaza.tloader.utils.fragment_helper.TitleItem;

/**
 * Handles row taps from the base list, long presses for selection, and update() calls coming back
 * from the script editor.
 */
public class ScriptsListFragment extends MyDefaultListFragment implements Updatable, AdapterView.OnItemLongClickListener {

    /**
     * Assigned only in fillListData() and re-read on every fill; it stays null until the list has
     * been filled once.
     */
    private Tiras8ScriptModule module;

    @Override
    public void onResume() {
        // Rebuilds the list each time the fragment comes back to the front, for example after
        // returning from the script editor.
        renewFragment();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.main_btn_add).setVisibility(View.VISIBLE);
        view.findViewById(R.id.main_btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends any open selection mode held by the application so it does not stay active
                // over the editor.
                if (getLoaderApplication().getActionMode() != null)
                    getLoaderApplication().getActionMode().finish();
                try {
                    // The limit compares the number of run-method devices with the configured
                    // SCRIPTS_METHODS count, and adding is refused only when the two are equal;
                    // with a count of 16 and 16 methods, the alert ends with "16.".
                    if (getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS_METHODS).getDevices().size()
                            != getMainConfig().getCount(MainConfig.Counts.SCRIPTS_METHODS)) {
                        // createDevice() may throw CreatingException, and the catch below shows
                        // its message in an alert.
                        Tiras8Script script = module.createDevice();
                        openContainsFragment(script);
                    } else
                        DialogHelper.alertAddException(ScriptsListFragment.this.getActivity(),
                                getString(R.string.cant_add_more_methods) + " " + getMainConfig().getCount(MainConfig.Counts.SCRIPTS_METHODS) + ".");
                } catch (CreatingException e) {
                    DialogHelper.alertAddException(getContext(), e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        // Listeners are attached before super.onViewCreated() runs.
        getListView().setOnItemLongClickListener(this);
        getListView().setMultiChoiceModeListener(new MyMultiChoiceModeListener());
        super.onViewCreated(view, savedInstanceState);

        // In multiple-modal mode a checked row starts the action mode that
        // MyMultiChoiceModeListener handles.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isItemClicked()) return;
        // The item id is the script's id, as fillListData() numbers the items.
        openContainsFragment(module.getDevice((int) id));
    }

    /**
     * Replaces main_contains_1 with a ScriptContainsFragment tagged and back-stacked as
     * "addScripts" and passes it the script id as "deviceID". The fragment's arguments must hold a
     * "title_item" list, because ArrayList.addAll(null) throws NullPointerException.
     */
    protected void openContainsFragment(AbstractDevice script) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.addToBackStack("addScripts");
        AbstractUpdaterFragment fragment = new ScriptContainsFragment();
        // Lets the editor call update() here once it finishes.
        fragment.setUpdatable(this);
        Bundle arg = new Bundle();
        arg.putInt("deviceID", script.getId());
        ArrayList<TitleItem> listTitles = new ArrayList<>();
        listTitles.addAll(getArguments().getParcelableArrayList("title_item"));
        // The title shows the script id plus one, so script id 0 appears as number 1.
        listTitles.add(new TitleItem(R.string.script,script.getId()+ 1));
        arg.putParcelableArrayList("title_item", listTitles);
        fragment.setArguments(arg);
        ft.replace(R.id.main_contains_1, fragment, "addScripts");
        ((BackStackHelper) getActivity()).setBsHelper(1);
        ft.commit();
    }

    @Override
    protected List<ListItem> fillListData() {
        module = (Tiras8ScriptModule) getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS);
        List<ListItem> objects = new ArrayList<>();
        // The first pass collects titles and subtitles; the second pairs each of them with its
        // script's id.
        List<String> titles = new ArrayList<>(), subtitles = new ArrayList<>();
        for (int i = 0; i < module.getDevices().size(); i++) {
            titles.add(module.getDevices().get(i).getTitle());
            subtitles.add(module.getDevices().get(i).getSubtitle());
        }

        for (int i = 0; i < titles.size(); i++) {
            // Each item's id is the script's id, which taps and removal use as the device key.
            objects.add(new DefaultListItem(module.getDevices().get(i).getId(), titles.get(i), subtitles.get(i)));
        }
        return objects;
    }

    @Override
    public void update() {
        // The editor may call back after this fragment is detached, so the rebuild is skipped
        // unless it is still added.
        if (isAdded()) {
            // Drops the module's device copy before the list is rebuilt.
            module.setDeviceCopy(null);
            renewFragment();
        }
    }

    @Override
    public void onSaveInstanceState(@androidx.annotation.NonNull Bundle outState) {
        // Puts the open editor into the saved state under its tag so onActivityCreated() can link
        // it to this fragment again after recreation.
        Fragment fragment = getFragmentManager().findFragmentByTag("addScripts");
        if (fragment != null)
            getFragmentManager().putFragment(outState, "addScripts", fragment);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The restored editor must implement Updater; it is pointed back at this new instance.
            Updater updater = (Updater) getFragmentManager().getFragment(savedInstanceState, "addScripts");
            if (updater != null)
                updater.setUpdatable(this);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Checking the row starts the modal selection, and returning false leaves the event
        // unconsumed.
        getListView().setItemChecked(position, true);
        return false;
    }

    private class MyMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // While rows are checked the subtitle shows their count; when none remain, only the
            // subtitle is cleared.
            final int checkedCount = getListView().getCheckedItemCount();
            if (checkedCount != 0) {
                mode.setTitle(getString(R.string.delete_mode));
                mode.setSubtitle(getString(R.string.selected) + checkedCount);
            } else {
                mode.setSubtitle(null);
            }
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // For each checked script, every run method whose script id matches is removed as
            // well, so no method keeps pointing at a deleted script.
            List methods = getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS_METHODS).getDevices();

            switch (item.getItemId()) {
                case R.id.remove:
                    // The checked ids are script ids, as numbered in fillListData().
                    long[] checked = getListView().getCheckedItemIds();

                    for (int i = 0; i < checked.length; i++) {
                        module.removeDevice((int) checked[i]);
                        for (ScriptRunMethod method : (List<ScriptRunMethod>) methods)
                            if (method.getScriptId() == (int) checked[i])
                                getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS_METHODS).removeDevice(method.getId());
                    }
                    // Closes the selection, then rebuilds the list from the module, which no
                    // longer holds the removed scripts.
                    mode.finish();
                    renewFragment();
                    Toast.makeText(getActivity(), R.string.done,
                            Toast.LENGTH_SHORT).show();
                    return true;
            }
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.multichoice_remove, menu);
            mode.setTitle(R.string.delete_mode);
            // Stored in the application so the add button can close it.
            getLoaderApplication().setActionMode(mode);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu needs no change after creation.
            return false;
        }
    }

}

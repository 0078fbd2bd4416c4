/*
 * Shows the OUTS module's outputs as a list and lets the user change how each one is used.
 * fillListData builds the rows in a fixed order: main block outputs, a checkable row that switches
 * the M_OUT_4R outputs on or off, those outputs when switched on, then one header row per
 * extension module followed by that module's outputs. A click either opens a relay-mode dialog,
 * which writes the new mode and commits the module's copy, or opens a settings fragment that gets
 * this fragment as its Updatable. update() and onResume clear the module's device copy and rebuild
 * the list. Toggling the M_OUT_4R row is refused while a script action checks output index 5, 6 or
 * 7.
 */
package ua.garsaza.tloader.ui.fragments.tiras.outs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.Checker.CheckerType;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.Module.ExtentionType;
import ua.garsaza.tloader.data.interfaces.Updatable;
import ua.garsaza.tloader.data.interfaces.Updater;
import ua.garsaza.tloader.data.tiras_basic.ExtentionDevice;
import ua.garsaza.tloader.data.tiras_basic.ExtentionsModule;
import ua.garsaza.tloader.data.tiras_basic.ScriptAction;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Out;
import ua.garsaza.tloader.data.tiras_basic.Tiras8OutModule;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Script;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ScriptModule;
import ua.garsaza.tloader.exceptions.SavingException;
import ua.garsaza.tloader.ui.adapters.models.CheckableListItem;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.DialogHelper;
import ua.garsaza.tloader.utils.fragment_helper.TitleItem;

import static ua.garsaza.tloader.R.string.script_action_activ;
import static ua.garsaza.tloader.R.string.script_action_deactiv;
import static ua.garsaza.tloader.data.interfaces.Module.ExtentionType.BASIC_BLOCK;
import static ua.garsaza.tloader.data.interfaces.Module.ExtentionType.M_OUT_4R;
import static ua.garsaza.tloader.data.interfaces.Module.ExtentionType.PUIZ_TIRAS;

public class OutsListFragment extends MyDefaultListFragment implements Updatable {

    public static final String TAG = OutsListFragment.class.getName();
    /**
     * Argument key under which loadContentFragment passes the chosen output's device id to the
     * fragment it opens.
     */
    public static final String OUT_ID = "OutID";
    /**
     * Fragment tag used when the opened fragment replaces the main content container.
     */
    public static final String ADD_OUT = "add_out";
    /**
     * The OUTS module, reassigned on every fillListData call; onItemClick and showDialogRelay read
     * devices from it, so they rely on the list having been filled first.
     */
    protected Tiras8OutModule module;

    @Override
    public void onResume() {
        // Clears the module's device copy before the list is rebuilt, so each return to this
        // screen starts without one.
        getMainConfig().getModule(MainConfig.ModuleType.OUTS).setDeviceCopy(null);
        renewFragment();

        super.onResume();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rows do not stay highlighted; the usage row shows its state through its own checked flag
        // instead.
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    }



    @Override
    public void update() {
        // Only while attached: rebuilding the list calls getString, which needs a host.
        if (isAdded()) {

            module.setDeviceCopy(null);

            renewFragment();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        if (isItemClicked()) return;

        TextView tv = v.findViewById(R.id.list_item_title);

        // Rows of view type 1 open nothing here. For other rows, the item id is the output's
        // device id, as collected in fillListData.
        if (getListAdapter().getItemViewType(position) != 1) {
            Tiras8Out d = module.getDevice((int) getListAdapter().getItemId(position));
            // Outputs of the M_OUT_4R block and the basic block open the settings screen; outputs
            // of any other extension type only get the relay-mode dialog.
            if (!d.getExtentionType().equals(M_OUT_4R) &&
                    !d.getExtentionType().equals(BASIC_BLOCK)) {
                showDialogRelay((int)getListAdapter().getItemId(position));
            } else
                loadContentFragment(OutsSettingsFragment.class,
                    "out_type_settings",
                    true,
                    getListAdapter().getItem(position).getTitle(),
                    module.getDevice((int) getListAdapter().getItemId(position)));
        }


        // The usage row is recognised by its title text, separately from the branch above.
        if (tv.getText().equals(getString(R.string.usage_mout4))) {
            if (!((Tiras8ScriptModule) getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS)).getDevices().isEmpty()) {
                boolean ifExistence = false;
                List<Tiras8Script> listScripts = ((Tiras8ScriptModule) getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS)).getDevices();
                // Scans every action of every script whose parameter includes an OUTS checker. A
                // checked output index of 5, 6 or 7 in either the activation or the deactivation
                // checker marks these outputs as in use. The break leaves only the checker-type
                // loop, but the flag stays true for the rest of the scan.
                for (Tiras8Script script : listScripts)
                    for (ScriptAction scriptAction : script.getActionsList())
                        for (int n = 0; n < scriptAction.getActionType().getParam().getCheckerTypes().size(); n++) {
                            if (scriptAction.getActionType().getParam().getCheckerTypes().get(n) == CheckerType.OUTS) {
                                if (scriptAction.getCheckerMap().get(script_action_activ) != null) {
                                    for (Integer integer : scriptAction.getCheckerMap().get(script_action_activ).getCheckedItems()) {
                                        if (integer > 4 && integer < 8) {
                                            ifExistence = true;
                                        }
                                    }
                                }
                                if (scriptAction.getCheckerMap().get(script_action_deactiv) != null) {
                                    for (Integer integer : scriptAction.getCheckerMap().get(script_action_deactiv).getCheckedItems()) {
                                        if (integer > 4 && integer < 8) {
                                            ifExistence = true;
                                        }
                                    }
                                }

                            }
                            if (ifExistence) {
                                break;
                            }
                        }
                // When the outputs are in use, only the alert is shown and the flag is left as it
                // is. Otherwise the row's check mark and the config flag flip together, and
                // renewFragment(true) rebuilds the list so the M_OUT_4R outputs appear or
                // disappear.
                if (ifExistence) {
                    DialogHelper.alertAddException(getActivity(), R.string.outs_used_in_scenario);
                } else {
                    CheckableListItem item = (CheckableListItem) getListAdapter().getItem(position);
                    item.setChecked(!item.isChecked());
                    getMainConfig().setUsageMOUT4R(!getMainConfig().isUsageMOUT4R());
                    renewFragment(true);
                }
            } else {
                CheckableListItem item = (CheckableListItem) getListAdapter().getItem(position);
                item.setChecked(!item.isChecked());
                getMainConfig().setUsageMOUT4R(!getMainConfig().isUsageMOUT4R());
                renewFragment(true);
            }
        }

    }

    /**
     * Takes a device id despite the parameter name; onItemClick passes the row's item id.
     */
    private void showDialogRelay(final int position) {
        final Tiras8Out tiras8Out = module.getDevice(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The list preselects the row at the current relay mode's ordinal and has no click
        // listener, so the choice is read only when OK is pressed.
        builder.setTitle(getString(R.string.out_type) + ":")
                .setSingleChoiceItems(getActivity().getResources().getTextArray(R.array.tiras_out_mode_type_relay),
                        tiras8Out.getOutModeRelay().ordinal(), null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        renewFragment();
                    }
                }).setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shifts the zero-based checked row to the case numbers: row 0 gives 1
                        // (NO_USED) and row 1 gives 2 (SCENARIO). Any other value, such as 0 when
                        // no row is checked (-1 + 1), changes nothing but still commits below.
                        int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition() + 1;
                        switch (position) {
                            case 1:
                                // Switching to NO_USED is refused while scripts reference this
                                // output. Their numbers come from List.toString(), e.g. "[1, 3].".
                                if (tiras8Out.getScriptsList().size() > 0) {
                                    String scriptNumbers = tiras8Out.getScriptsList().toString() + ".";
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(getString(R.string.out_mode))
                                            .setMessage(getString(R.string.cant_change_type_out) + scriptNumbers)
                                            .setPositiveButton(getString(android.R.string.ok),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    })
                                            .show();
                                } else
                                    tiras8Out.setOutModeRelay(Tiras8Out.OutModeRelay.NO_USED);
                                break;
                            case 2:
                                tiras8Out.setOutModeRelay(Tiras8Out.OutModeRelay.SCENARIO);
                                break;
                        }

                        // A SavingException is shown, and the list is refreshed either way.
                        try {
                            getMainConfig().getModule(MainConfig.ModuleType.OUTS).confirmCopy();
                        } catch (SavingException e) {
                            e.printStackTrace();
                            DialogHelper.alertAddException(getActivity(), R.string.saving_error);
                        }

                        renewFragment();
                    }
                })
                .show();
    }

    /**
     * Treats i from 4 to 8 inclusive as used by a scenario: it alerts and returns true. Otherwise
     * it flips the usage row at position and the config flag as onItemClick does, rebuilds with
     * renewFragment(), and returns false.
     */
    private boolean ifOutInActions(int i , int position){
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.outs_used_in_scenario));
        if (i>=4 && i<=8) {
            DialogHelper.alertAddException(getActivity(), sb.toString());
            return true;
        }
        CheckableListItem item = (CheckableListItem) getListAdapter().getItem(position);
        item.setChecked(!item.isChecked());
        getMainConfig().setUsageMOUT4R(!getMainConfig().isUsageMOUT4R());
        renewFragment();
        return false;
    }

    @Override
    protected List<ListItem> fillListData() {
        module = (Tiras8OutModule) getMainConfig().getModule(MainConfig.ModuleType.OUTS);

        List<ListItem> data = new ArrayList<>();
        // Titles, subtitles and ids are collected in three parallel lists, one index per row, and
        // turned into items at the end.
        List<String> titlesList = new ArrayList<>();
        List<String> subtitlesList = new ArrayList<>();
        List<Integer> integerList = new ArrayList<>();

        List<Tiras8Out> devices = module.getDevices();
        // Number of main block outputs; devices holds them first, starting at index 0.
        int count = getMainConfig().getCount(MainConfig.Counts.OUTS_S);

        for (int i = 0; i < count; i++) { // виходи основного блоку додаються до списку завжди
            titlesList.add(devices.get(i).getTitle());
            subtitlesList.add(devices.get(i).getSubtitle());
            integerList.add(devices.get(i).getId());
        }


        // The usage row always follows the main block outputs; its id of -1 matches no device.
        titlesList.add(getString(R.string.usage_mout4));
        subtitlesList.add("");
        integerList.add(-1);

        // count now ends the M_OUT_4R range whether or not that range is shown, so the module scan
        // below never picks up those outputs. For example, with 4 main outputs and 4 M_OUT_4R
        // outputs, indexes 4 to 7 are listed only when the flag is set, and the scan starts at 8.
        count +=  ExtentionType.getExtentionNumberOuts(M_OUT_4R);
        if (getMainConfig().isUsageMOUT4R()) {
            for (int i = getMainConfig().getCount(MainConfig.Counts.OUTS_S); i < count; i++) {
                titlesList.add(devices.get(i).getTitle());
                subtitlesList.add(devices.get(i).getSubtitle());
                integerList.add(devices.get(i).getId());
            }
        }


        List<ExtentionDevice> modules = ((ExtentionsModule) getMainConfig().getModule(MainConfig.ModuleType.MODULES)).getDevices();
        for (ExtentionDevice mod: modules) {
            // PUIZ_TIRAS modules get no header, and none of their outputs are listed.
            if (mod.getType().equals(PUIZ_TIRAS)) continue;

            // Every other module gets a header row with its name plus "~" and id -1, followed by
            // the outputs past count whose extension module id matches it.
            String name = mod.getName() + "~";
            titlesList.add(name);
            subtitlesList.add("");
            integerList.add(-1);


            for (int i = count; i < devices.size(); i++) {
                if (devices.get(i).getExtentionModuleId() == mod.getId()) {
                    titlesList.add(devices.get(i).getTitle());
                    subtitlesList.add(devices.get(i).getSubtitle());
                    integerList.add(devices.get(i).getId());
                }
            }
        }



        for (int i = 0; i < titlesList.size(); i++) {
            // Only the usage row becomes a CheckableListItem, checked from the config flag; every
            // other row, headers included, becomes a DefaultListItem.
            if (titlesList.get(i).length() != 0 && titlesList.get(i).equals(getString(R.string.usage_mout4)))
                data.add(new CheckableListItem(integerList.get(i), titlesList.get(i),
                        getMainConfig().isUsageMOUT4R()));
            else data.add(new DefaultListItem(integerList.get(i), titlesList.get(i), subtitlesList.get(i)));
        }

        return data;
    }

    /**
     * Opens clx in place of the main content. It hands the new fragment the breadcrumb titles
     * extended by title, plus the device id under OUT_ID.
     */
    private void loadContentFragment(Class<? extends Fragment> clx, String backStackTag, boolean addToBackStack,
                                     String title, AbstractDevice item) {
        try {
            Fragment fragment = clx.newInstance();
            Bundle args = new Bundle();

            ArrayList<TitleItem> titleItems = new ArrayList<>();
            // Adds this fragment's breadcrumb titles to a new list, so appending the new title
            // leaves this fragment's own argument list unchanged.
            titleItems.addAll(getArguments().<TitleItem>getParcelableArrayList("title_item"));
            titleItems.add(new TitleItem(title));

            args.putParcelableArrayList("title_item", titleItems);
            args.putInt(OUT_ID, item.getId());

            fragment.setArguments(args);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            ((Updater)fragment).setUpdatable(this);
            if (addToBackStack) transaction.addToBackStack(backStackTag);

            transaction.replace(R.id.main_contains_1, fragment, ADD_OUT);
            transaction.commit();

            ((BackStackHelper) getActivity()).setBsHelper(1);

        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
    }
}

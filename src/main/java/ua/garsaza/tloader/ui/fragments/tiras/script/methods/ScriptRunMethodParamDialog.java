/*
 * Lets the user pick, for one parameter of the current script run method, a set of items from a
 * configuration module, and stores the picks in that parameter's Checker. onCreateDialog reads the
 * scripts-methods module and uses the "key" argument as an index into both the parameter titles
 * (to find the Checker) and the parameter module types. For zones, the run method decides which
 * zones are listed; for any other module, the module's list data is shown as it is. The shown
 * dialog is switched to multiple choice, and for zones the earlier checks are restored. OK clears
 * the Checker, checks each selected item id and calls the optional Updatable, while an empty list
 * gives a message-only dialog.
 */
package ua.garsaza.tloader.ui.fragments.tiras.script.methods;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.Updatable;
import ua.garsaza.tloader.data.tiras_basic.ScriptRunMethod;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Zone;
import ua.garsaza.tloader.ui.adapters.BasicListAdapter;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;

/**
 * Fields are filled in onCreateDialog and read again by the OK click handler; updater is the only
 * one set from outside.
 */
public class ScriptRunMethodParamDialog extends DialogFragment {
    /**
     * Optional; when null, OK only rewrites the checker.
     */
    private Updatable updater;
    private MainConfig config;
    private MainConfig.ModuleType moduleType;
    private List<ListItem> listArray;
    private List<Tiras8Zone> tiras8Zones;
    private AlertDialog dialog;
    private Checker checker;
    private ScriptRunMethod.RunMethod method;
    private ScriptRunMethod scriptRunMethod;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        config = TLoaderApplication.getInstance().getMainConfig();
        scriptRunMethod = (ScriptRunMethod) config.getModule(MainConfig.ModuleType.SCRIPTS_METHODS).getDeviceCopy();
        // key indexes both the parameter titles and the module types, so both lists need at least
        // key + 1 entries; a Bundle without "key" gives 0.
        int key = getArguments().getInt("key");
        // The Checker is found by the parameter title at the same index and is the object the OK
        // button rewrites.
        checker = scriptRunMethod.getCheckerMap().get(scriptRunMethod.getRunMethod().getParam().getTitles().get(key));
        moduleType = scriptRunMethod.getRunMethod().getParam().getModuleTypes().get(key);
        method = scriptRunMethod.getRunMethod();
        if (moduleType.equals(MainConfig.ModuleType.ZONES)) {
            // Zones are read by position from 0 up to getActualSize(), skipping null slots.
            tiras8Zones = (List<Tiras8Zone>) config.getModule(MainConfig.ModuleType.ZONES).getDevices();
            listArray = new ArrayList<>();
            // Each case picks the zones this run method may take; every row's id is the zone's
            // position i in tiras8Zones, not its getId().
            switch (method) {
                case INPUT_ACT:
                case INPUT_OPEN:
                case INPUT_SHORT:
                    // The three input methods share one filter, kept in parametricZonesList.
                    parametricZonesList();
                    break;
                case ZONE_AL:
                    for (int i = 0; i < config.getModule(MainConfig.ModuleType.ZONES).getActualSize(); i++) {
                        // Keeps non-null zones whose type is AUTHO_ALARM.
                        if ((tiras8Zones.get(i) != null) && (tiras8Zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.AUTHO_ALARM)) && !tiras8Zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.ENTRANCE)) {
                            listArray.add(new DefaultListItem(i, tiras8Zones.get(i).getTitle(), tiras8Zones.get(i).getSubtitle()));
                        }
                    }
                    break;
                case MANUAL_AL:
                    for (int i = 0; i < config.getModule(MainConfig.ModuleType.ZONES).getActualSize(); i++) {
                        // Same as ZONE_AL but for zones of type MANUAL_ALARM.
                        if ((tiras8Zones.get(i) != null) && (tiras8Zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.MANUAL_ALARM)) && !tiras8Zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.ENTRANCE)) {
                            listArray.add(new DefaultListItem(i, tiras8Zones.get(i).getTitle(), tiras8Zones.get(i).getSubtitle()));
                        }
                    }
                    break;
                case ZONE_VERIFY:
                    for (int i = 0; i < config.getModule(MainConfig.ModuleType.ZONES).getActualSize(); i++) {
                        // Like ZONE_AL, but the zone must also have a verify type other than
                        // NON_VERIFICATION.
                        if ((tiras8Zones.get(i) != null) && (tiras8Zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.AUTHO_ALARM)) && !tiras8Zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.ENTRANCE) && tiras8Zones.get(i).getVerifyType() != Tiras8Zone.PrimeVerificationType.NON_VERIFICATION) {
                            listArray.add(new DefaultListItem(i, tiras8Zones.get(i).getTitle(), tiras8Zones.get(i).getSubtitle()));
                        }
                    }
                    break;
                default:
                    // Any other run method lists every non-null zone.
                    for (int i = 0; i < config.getModule(MainConfig.ModuleType.ZONES).getActualSize(); i++) {
                        if ((tiras8Zones.get(i) != null)) {
                            listArray.add(new DefaultListItem(i, tiras8Zones.get(i).getTitle(), tiras8Zones.get(i).getSubtitle()));
                        }
                    }
                    break;
            }
        } else {
            listArray = new ArrayList<>();
            // Other modules: getDataForList() items are copied in their own order, so rows keep
            // whatever ids those items carry.
            for (int i = 0; i < TLoaderApplication.getInstance().getMainConfig().getModule(moduleType).getDataForList().size(); i++) {
                listArray.add(TLoaderApplication.getInstance().getMainConfig().getModule(moduleType).getDataForList().get(i));
            }
        }
        // The picker is built only when there is something to pick.
        if (!listArray.isEmpty()) {
            dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(checker.getDefaultTitleRes())
                    .setSingleChoiceItems(new BasicListAdapter(getActivity(), listArray), -1, null)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, ((dialog, which) -> {
                        // getCheckedItemIds returns adapter item ids, not row positions, and
                        // ListView fills it only when the adapter reports stable ids; for zones
                        // these ids are the zone positions.
                        long[] selected = ((AlertDialog) dialog).getListView().getCheckedItemIds();
                        // Resetting first makes the checker hold exactly the final selection, so
                        // items unticked in the dialog are cleared.
                        checker.resetChecks();
                        for (long i : selected) {
                            // Each id is narrowed to int to serve as the checker's item index.
                            checker.setItemAsChecked((int) i, true);
                        }
                        dialog.dismiss();
                        // Runs after the checker is written, so the updater sees the new
                        // selection.
                        if (updater != null) {
                            updater.update();
                        }
                    }))
                    .show();
            // The list view exists only after show(); switching from single to multiple choice
            // lets several rows be ticked.
            dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            if (moduleType.equals(MainConfig.ModuleType.ZONES)) {
                // zone ids in list order, used to restore the checked positions
                List<Integer> zoneIds = new ArrayList<>();
                // Each case repeats the filter used to build listArray so that zoneIds.get(i)
                // belongs to row i; changing one filter without the other would tick the wrong
                // rows. Example: if zones at positions 0 and 3 pass, rows 0 and 1 get their
                // getId() values here.
                switch (method) {
                    case INPUT_ACT:
                    case INPUT_OPEN:
                    case INPUT_SHORT:
                        for (int i = 0; i < config.getModule(MainConfig.ModuleType.ZONES).getActualSize(); i++) {
                            // Same rule as parametricZonesList: ENTRANCE zones marked
                            // USED_IN_SCENARIO.
                            if ((tiras8Zones.get(i) != null) && (tiras8Zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.ENTRANCE)) && (tiras8Zones.get(i).getZoneEntranceType().equals(Tiras8Zone.ZoneEntranceType.USED_IN_SCENARIO))) {
                                zoneIds.add(tiras8Zones.get(i).getId());
                            }
                        }
                        break;
                    case ZONE_AL:
                        for (int i = 0; i < config.getModule(MainConfig.ModuleType.ZONES).getActualSize(); i++) {
                            if ((tiras8Zones.get(i) != null) && (tiras8Zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.AUTHO_ALARM)) && !tiras8Zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.ENTRANCE)) {
                                zoneIds.add(tiras8Zones.get(i).getId());
                            }
                        }
                        break;
                    case MANUAL_AL:
                        for (int i = 0; i < config.getModule(MainConfig.ModuleType.ZONES).getActualSize(); i++) {
                            if ((tiras8Zones.get(i) != null) && (tiras8Zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.MANUAL_ALARM)) && !tiras8Zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.ENTRANCE)) {
                                zoneIds.add(tiras8Zones.get(i).getId());
                            }
                        }
                        break;
                    case ZONE_VERIFY:
                        for (int i = 0; i < config.getModule(MainConfig.ModuleType.ZONES).getActualSize(); i++) {
                            if ((tiras8Zones.get(i) != null) && (tiras8Zones.get(i).getType() == Tiras8Zone.PrimeZoneType.AUTHO_ALARM) && !tiras8Zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.ENTRANCE) && tiras8Zones.get(i).getVerifyType() != Tiras8Zone.PrimeVerificationType.NON_VERIFICATION) {
                                zoneIds.add(tiras8Zones.get(i).getId());
                            }
                        }
                        break;
                    default:
                        for (int i = 0; i < config.getModule(MainConfig.ModuleType.ZONES).getActualSize(); i++) {
                            if ((tiras8Zones.get(i) != null)) {
                                // Here the id is read from the module's getDevices() at the same
                                // position rather than from tiras8Zones.
                                zoneIds.add(config.getModule(moduleType).getDevices().get(i).getId());
                            }
                        }
                        break;
                }
                // Row i is ticked when the checker holds zoneIds.get(i); other rows stay unticked,
                // and for modules other than zones no row is restored.
                for (int i = 0; i < zoneIds.size(); i++) {
                    // Guards against a title with no entry in the checker map.
                    if (checker != null && checker.isItemChecked(zoneIds.get(i))) {
                        dialog.getListView().setItemChecked(i, true);
                    }
                }
            }
        } else if (this.moduleType == MainConfig.ModuleType.ZONES) {
            // No zone passed the filter, so a message tells the user what the chosen run method
            // needs to be set up first.
            switch (method) {
                case INPUT_ACT:
                case INPUT_OPEN:
                case INPUT_SHORT:
                    dialog = new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.select_params_input_scenario)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                    break;
                case ZONE_AL:
                    dialog = new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.select_params_zone_al)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                    break;
                case MANUAL_AL:
                    dialog = new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.select_params_zone_manual)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                    break;
                case ZONE_VERIFY:
                    dialog = new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.select_params_zone_verify)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                    break;
            }
        } else {
            // Another module with no items: a message-only dialog, so a dialog is always returned.
            dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.select_params_first)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
        return dialog;
    }

    /**
     * Adds ENTRANCE zones whose entrance type is USED_IN_SCENARIO, with the zone position as the
     * row id, matching the filter used when restoring checks.
     */
    private void parametricZonesList() {
        for (int i = 0; i < config.getModule(MainConfig.ModuleType.ZONES).getActualSize(); i++) {
            if ((tiras8Zones.get(i) != null) && (tiras8Zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.ENTRANCE)))
                if (tiras8Zones.get(i) != null && tiras8Zones.get(i).getZoneEntranceType().equals(Tiras8Zone.ZoneEntranceType.USED_IN_SCENARIO)) {
                    listArray.add(new DefaultListItem(i, tiras8Zones.get(i).getTitle(), tiras8Zones.get(i).getSubtitle()));
                }
        }
    }

    /**
     * Can be set before or after the dialog opens, since it is read only when OK is pressed.
     */
    public void setUpdater(Updatable updater) {
        this.updater = updater;
    }
}

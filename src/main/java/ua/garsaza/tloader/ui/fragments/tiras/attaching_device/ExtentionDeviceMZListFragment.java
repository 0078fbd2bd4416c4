/*
 * Shows the extension device list under a single checkable "use MZ" row. Toggling that row flips
 * the global MZ flag and adds or removes the zones numbered from the ZONES_S count up to the ZONES
 * count in the zone module. If any of those zones is referenced elsewhere, the user must confirm;
 * the zones are then unlinked from scripts, outs and modules and removed. The add button first
 * asks for a device type, and an M_OUT_8R is refused when the module already reports one. Adding
 * and editing devices go through the v3 settings fragment, while list building and deletion come
 * from the parent.
 */
package ua.garsaza.tloader.ui.fragments.tiras.attaching_device;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.Module;
import ua.garsaza.tloader.data.tiras_basic.ExtentionDevice;
import ua.garsaza.tloader.data.tiras_basic.ExtentionsModule;
import ua.garsaza.tloader.data.tiras_basic.GlobalSettings;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Zone;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ZoneModule;
import ua.garsaza.tloader.exceptions.CreatingException;
import ua.garsaza.tloader.exceptions.SavingException;
import ua.garsaza.tloader.ui.adapters.BasicListAdapter;
import ua.garsaza.tloader.ui.adapters.models.CheckableListItem;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.utils.DialogHelper;
import ua.garsaza.tloader.utils.UiUtilsKt;
import ua.garsaza.tloader.utils.fragment_helper.TitleItem;

public class ExtentionDeviceMZListFragment extends AbstractModuleListFragment {

    private ListView mzList;

    private MainConfig config;
    /**
     * This class keeps its own field, separate from the inherited public one, and its methods use
     * this one; it is filled from the application's main config.
     */
    private ExtentionsModule module;
    private Tiras8ZoneModule zonesModule;
    private GlobalSettings settings;
    private BasicListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The config, modules and settings are resolved before super.onCreate, so they are set
        // before the parent's creation logic runs.
        this.config = TLoaderApplication.getInstance().getMainConfig();
        this.module = (ExtentionsModule) config.getModule(MainConfig.ModuleType.MODULES);
        this.zonesModule = (Tiras8ZoneModule) config.getModule(MainConfig.ModuleType.ZONES);
        this.settings = config.getGlobalSettings();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_modules, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mzList = view.findViewById(R.id.mz_list);
        // The MZ row list has its own adapter, so it can be refreshed with setNewData without
        // rebuilding the device list.
        adapter = new BasicListAdapter<>(getActivity(), fillMZFragment());
        mzList.setAdapter(adapter);

        mzList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty string from checkBusyZonesMZ means no high zone is referenced, so the
                // toggle needs no confirmation.
                if (!checkBusyZonesMZ().equals("")) {
                    String message = getString(R.string.delete_mz);
                    new AlertDialog.Builder(getActivity())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage(message)
                            .setNegativeButton(getString(android.R.string.cancel),
                                    new DialogInterface .OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // On cancel the flag is left as it was, and the
                                            // fragment is renewed so the row shows the stored
                                            // state again.
                                            renewFragment();

                                        }
                                    })
                            .setPositiveButton(getString(android.R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // On OK the flag is flipped, and the high zones are
                                            // first unlinked from what uses them and then removed.
                                            settings.setUseMZ(!settings.isUseMZ());
                                            uncheckMZZone();
                                            deleteHightZones();
                                            // Refreshing is skipped once detached, because
                                            // fillMZFragment needs getString and therefore a
                                            // context.
                                            if (isAdded()){
                                                adapter.setNewData(fillMZFragment());
                                            }

                                        }
                                    })
                            .show();
                } else {
                    settings.setUseMZ(!settings.isUseMZ());
                    // The freshly flipped value decides the zone work: when it is now on, the high
                    // zones are created; when off, they are removed.
                    if (getMainConfig().getGlobalSettings().isUseMZ()) {
                            createHightZones();
                    } else {
                            deleteHightZones();
                    }
                    if (isAdded()){
                        adapter.setNewData(fillMZFragment());
                    }
                }
            }
        });

        view.findViewById(R.id.main_btn_add).setVisibility(View.VISIBLE);
        view.findViewById(R.id.main_btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!module.checkIfTwoMout8R()) {
                        ExtentionDevice device = module.createDevice();
                        openContainsFragment(false, device);
                    } else {
                        DialogHelper.alertAddException(getActivity(), R.string.no_able_to_add_two_mout8r);
                    }
                } catch (CreatingException e) {
                    DialogHelper.alertAddException(getActivity(), e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        // The parent's onViewCreated then binds the add button to getAddButtonOnClickListener and
        // sets up long-click and multi-choice deletion on the main list.
        super.onViewCreated(view, savedInstanceState);
    }

    protected Class<? extends ExtentionDeviceSettingFragment> getSettingsFragmentClass() {
        // Points to the v3 variant of the settings fragment, which openContainsFragment
        // instantiates.
        return ua.garsaza.tloader.ui.fragments.tiras.attaching_device.v3.ExtentionDeviceSettingFragment.class;
    }

    @Override
    protected void openContainsFragment(boolean isEdit, AbstractDevice abstractDevice) {
        try {
            ExtentionDeviceSettingFragment addingFragment = getSettingsFragmentClass().newInstance();
            Bundle args = new Bundle();
            args.putInt("deviceID", abstractDevice.getId());
            args.putBoolean("isedit", isEdit);

            ArrayList<TitleItem> titleItems = new ArrayList<>();
            // The title trail is the "title_item" list passed in with the device title added; the
            // "addModules" tag below matches the lookup used when the instance state is saved.
            titleItems.addAll(getArguments().getParcelableArrayList("title_item"));
            titleItems.add(new TitleItem(abstractDevice.getTitle()));

            args.putParcelableArrayList("title_item", titleItems);
            addingFragment.setArguments(args);
            addingFragment.setUpdatable(this);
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
    protected View.OnClickListener getAddButtonOnClickListener() {
        return view ->
            UiUtilsKt.showDeviceTypeDialog(getActivity(), null, extentionType -> {
                try {
                    if (extentionType.equals(Module.ExtentionType.M_OUT_8R) &&
                        module.checkIfTwoMout8R()) {
                        DialogHelper.alertAddException(getActivity(), R.string.no_able_to_add_two_mout8r);
                    } else {
                        ExtentionDevice device = module.createDevice(extentionType);
                        openContainsFragment(false, device);
                    }
                } catch (CreatingException e) {
                    DialogHelper.alertAddException(getActivity(), e.getMessage());
                    e.printStackTrace();
                }
                // The callback is a Kotlin function type, so the Java lambda has to return
                // Unit.INSTANCE.
                return Unit.INSTANCE;
            });

    }

    @Override
    protected MainConfig.ModuleType getModuleType() {
        return MainConfig.ModuleType.MODULES;
    }

    private List<ListItem> fillMZFragment() {
        List<ListItem> rawData = new ArrayList<>();
        // The array has one entry, so the list holds exactly one CheckableListItem with id 0.
        String[] data = new String[] {
                getString(R.string.use_mz)
        };
        // The row is checked according to the global settings' current MZ flag.
        AtomicBoolean useMZ = new AtomicBoolean(settings.isUseMZ());
        for (int i = 0; i < data.length; i++) {
            rawData.add(new CheckableListItem(i, data[i], getString(R.string.use_mz_hint), useMZ));
        }
        return rawData;
    }

    @Override
    protected List<ListItem> fillListData() {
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

    private void deleteHightZones() {
        int min = config.getCount(MainConfig.Counts.ZONES_S);
        int max = config.getCount(MainConfig.Counts.ZONES);
        // The range includes the lower count and excludes the upper one: for counts 8 and 16,
        // zones 8 through 15 are removed.
        for (int i = min; i < max; i++) {
            zonesModule.removeDevice(i);
        }
    }

    private String checkBusyZonesMZ() {
        int min = config.getCount(MainConfig.Counts.ZONES_S);
        int max = config.getCount(MainConfig.Counts.ZONES);
        // Indices with no zone in the devices map are skipped, so only zones that exist are passed
        // to the usage check.
        List zones = new ArrayList<>();
        for (int i = min; i < max; i++) {
            Tiras8Zone zone = zonesModule.getDevicesMap().get(i);
            if (zone != null){
                zones.add(zone);
            }
        }
        return zonesModule.checkBusyAtModules(zones);
    }

    private void createHightZones() {
        int min = config.getCount(MainConfig.Counts.ZONES_S);
        int max = config.getCount(MainConfig.Counts.ZONES);
        for (int i = min; i < max; i++) {
            try {
                zonesModule.addDevice(new Tiras8Zone(zonesModule, i));
            } catch (SavingException e) {
                e.printStackTrace();
            }
        }
    }

    private void uncheckMZZone() {
        int min = config.getCount(MainConfig.Counts.ZONES_S);
        int max = config.getCount(MainConfig.Counts.ZONES);
        for (int i = min; i < max; i++) {
            Tiras8Zone zone = zonesModule.getDevicesMap().get(i);
            // Only zones without an owner are unlinked from scripts methods, outs and modules;
            // zones that have an owner are left alone.
            if (zone != null && zone.getOwner() == null) {
                zonesModule.uncheckZoneFrom(zone, MainConfig.ModuleType.SCRIPTS_METHODS);
                zonesModule.uncheckZoneFrom(zone, MainConfig.ModuleType.OUTS);
                zonesModule.uncheckZoneFrom(zone, MainConfig.ModuleType.MODULES);
            }
        }
    }
}

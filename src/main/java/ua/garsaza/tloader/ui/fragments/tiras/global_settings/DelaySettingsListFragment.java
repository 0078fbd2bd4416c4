/*
 * Lets the user edit the global delay values and the delay time of each output on a list screen
 * with OK and Cancel buttons. When the activity is created, usage is switched off if no zone uses
 * TYPE_C verification, the delays are snapshotted, and the list is built from the live delay
 * values. A row click is matched by its title text against string resources and opens a minutes or
 * seconds picker; the picker's OK writes straight into the shared settings object and rebuilds the
 * list. The screen's OK then calls confirmCopy on the outputs module and leaves; Cancel puts the
 * snapshot back and leaves.
 */
package ua.garsaza.tloader.ui.fragments.tiras.global_settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.Delay;
import ua.garsaza.tloader.data.tiras_basic.GlobalSettings;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Out;
import ua.garsaza.tloader.data.tiras_basic.Tiras8OutModule;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Zone;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ZoneModule;
import ua.garsaza.tloader.exceptions.SavingException;
import ua.garsaza.tloader.ui.adapters.models.CheckableListItem;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.custom.UniversalTimePicker;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.DialogHelper;

@SuppressWarnings({"MagicConstant", "FieldCanBeLocal"})
public class DelaySettingsListFragment extends MyDefaultListFragment implements View.OnClickListener {
    // Taken from the main config once, while the fragment is being constructed. Every read and
    // write below goes through its getDelays(), and Cancel swaps its delays for the snapshot with
    // setDelays.
    private GlobalSettings globalSettings = getMainConfig().getGlobalSettings();
    // The delays as they were on opening (after the usage check), put back by Cancel.
    private Delay delaysBefore;
    private Tiras8OutModule module;
    // Holds the output chosen by the last showDialogForOthers call. That picker's OK listener
    // reads this field rather than a local, so it writes to the most recently opened output.
    private Tiras8Out tiras8Out;


    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        module = (Tiras8OutModule) getMainConfig().getModule(MainConfig.ModuleType.OUTS);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // OK and Cancel both go to onClick in this class, which tells them apart by view id.
        view.findViewById(R.id.main_btn_ok).setVisibility(View.VISIBLE);
        view.findViewById(R.id.main_btn_ok).setOnClickListener(this);
        view.findViewById(R.id.main_btn_cancel).setVisibility(View.VISIBLE);
        view.findViewById(R.id.main_btn_cancel).setOnClickListener(this);
        // No row stays selected; rows act only through onItemClick.
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // This runs before the snapshot is taken, so when no zone has TYPE_C verification the
        // snapshot holds usage off and Cancel cannot turn usage back on.
        if (!isAddedTypeC())
            globalSettings.getDelays().setIsUsage(false);
        Delay d = globalSettings.getDelays();
        // The snapshot is a separate Delay built from the current values, so later setter calls
        // from the pickers on the live delays leave it unchanged.
        delaysBefore = new Delay(d.isUsage(), d.getFire(), d.getFault(), d.getFaultElecto(), d.getCommAlarmFaults());

        renewFragment();
        super.onActivityCreated(savedInstanceState);
    }

    // Rows are built from R.array.delays_settings, and each value string is matched to a title by
    // position. Index 1 shows the fault delay in seconds, index 2 the getFaultElecto delay in
    // minutes, index 5 the fire delay and index 6 the comm alarm delay in minutes. The empty
    // strings go to rows that show no value.
    @Override
    protected List<ListItem> fillListData() {
        String[] parameters;
        List<ListItem> itemList = new ArrayList<>();

        parameters = getResources().getStringArray(R.array.delays_settings);

        // With usage on, every title gets a row, so the seven-entry value array must have an entry
        // for each title.
        if (globalSettings.getDelays().isUsage()) {
            String[] value = {"",
                    globalSettings.getDelays().getFault()+ " " + getString(R.string.sec),
                    globalSettings.getDelays().getFaultElecto() + " "+ getString(R.string.min),
                    "",
                    "",
                    globalSettings.getDelays().getFire() + " " + getString(R.string.min),
                    globalSettings.getDelays().getCommAlarmFaults() + " " + getString(R.string.min)};

            for (int x = 0; x < parameters.length; x++) {
                // The usage row is found by its title and built as a checkable row that mirrors
                // isUsage(), with isAddedTypeC() as its last argument.
                if (parameters[x].equals(getString(R.string.usage_delays)))
                    itemList.add(new CheckableListItem(x, parameters[x],null, globalSettings.getDelays().isUsage(), isAddedTypeC()));
                else
                    itemList.add(new DefaultListItem(x, parameters[x], value[x]));
            }
        } else {
            String[] value = {"",
                    globalSettings.getDelays().getFault()+ " " + getString(R.string.sec),
                    globalSettings.getDelays().getFaultElecto() + " "+ getString(R.string.min),
                    "",
                    ""};
            // With usage off, the last two titles get no row, which drops the positions that show
            // the fire and comm alarm values. The five-entry value array must cover the remaining
            // parameters.length - 2 rows; for example, seven titles give rows 0 to 4.
            for (int x = 0; x < parameters.length - 2; x++) {
                if (parameters[x].equals(getString(R.string.usage_delays)))
                    itemList.add(new CheckableListItem(x, parameters[x],getString(R.string.usage_delays_hint), globalSettings.getDelays().isUsage(), isAddedTypeC()));
                else if (parameters[x].equals(getString(R.string.delay_time_out_fault))){
                    itemList.add(new DefaultListItem(x, parameters[x], value[x],  getString(R.string.delay_time_out_fault_hint)));
                }
                else if (parameters[x].equals(getString(R.string.delay_time_out_220))){
                    itemList.add(new DefaultListItem(x, parameters[x], value[x],  getString(R.string.delay_time_out_220_hint)));
                }
                else
                    itemList.add(new DefaultListItem(x, parameters[x], value[x]));
            }
        }
        return itemList;
    }

    // Scans the devices of the zones module and returns true at the first zone with TYPE_C
    // verification; an empty device list gives false. The result is used both to force usage off
    // and as an argument of the usage row.
    public boolean isAddedTypeC() {
        Tiras8ZoneModule zoneModule = (Tiras8ZoneModule) getMainConfig().getModule(MainConfig.ModuleType.ZONES);
        for (Tiras8Zone zone : zoneModule.getDevices()) {
            if (zone.getVerifyType() == Tiras8Zone.PrimeVerificationType.TYPE_C)
                return true;
        }
        return false;
    }


    @Override
    public void onItemClick(final AdapterView<?> parent, View v, int position, long id) {
        if (isItemClicked()) return;
        // The action is chosen by the clicked row's title text, not its position. The checks are
        // separate ifs, so a title equal to several resources would run each matching branch.
        final TextView text = v.findViewById(R.id.list_item_title);

        if (text.getText().equals(getString(R.string.usage_delays))) { //Включение использования задержек
            CheckableListItem item = (CheckableListItem) getListAdapter().getItem(position);
            item.setChecked(!item.isChecked());
            // Both the row and the model flag are flipped. renewFragment then rebuilds the list,
            // which adds or removes the two usage-only rows.
            globalSettings.getDelays().setIsUsage(!globalSettings.getDelays().isUsage());
            renewFragment();
        }

        if (text.getText().equals(getString(R.string.delay_time_out_fire))) { //Задержка времени на выход(пожар)
            showOnlyMinutePickerDialog(text.getText().toString());
        }
        if (text.getText().equals(getString(R.string.delay_time_allert_comm))) {
            showOnlyMinutePickerDialog(text.getText().toString());
        }
        if (text.getText().equals(getString(R.string.delay_time_out_fault))) {
            showOnlySecondsPickerDialog(text.getText().toString());
        }
        if (text.getText().equals(getString(R.string.delay_time_out_220))) {
            showOnlyMinutePickerDialog(text.getText().toString());
        }

        // Titles of the outputs module's list items are checked too; a match opens the per-output
        // picker with x, the item's index in that list. getDataForList() is called on each test,
        // so the list is read afresh every time.
        for (int x = 0; x < getMainConfig().getModule(MainConfig.ModuleType.OUTS).getDataForList().size(); x++) {
            if (text.getText().equals(((ListItem) getMainConfig().getModule(MainConfig.ModuleType.OUTS).getDataForList().get(x)).getTitle())) {
                showDialogForOthers(text.getText().toString(), x);
            }
        }

    }

    @SuppressWarnings("ConstantConditions")
    public void showOnlyMinutePickerDialog(final String title){
        // Minutes-only picker for the fire, comm alarm and 220 rows, seeded from delayTime(title)
        // and bounded to 0..10 minutes. Here the limits are applied after show().
        final UniversalTimePicker universalTimePicker = new UniversalTimePicker(getActivity());
        universalTimePicker.setTitle(title + " " + getString(R.string.delay_border) + ":");
        universalTimePicker.setMinute(delayTime(title));
        universalTimePicker.setVisibleHour(false);
        universalTimePicker.setVisibleSeconds(false);
        universalTimePicker.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // setDelayTime picks the field by the same title, so the value lands in the field
                // that seeded the picker.
                setDelayTime(title, universalTimePicker.getMinute());
                renewFragment();
            }
        });
        universalTimePicker.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; the delays keep their values.
                universalTimePicker.dismiss();
            }
        });
        universalTimePicker.show();
        universalTimePicker.setMaxMinutes(10);
        universalTimePicker.setMinMinutes(0);
    }
    @SuppressWarnings("ConstantConditions")
    public void showOnlySecondsPickerDialog(final String title){
        final UniversalTimePicker universalTimePicker = new UniversalTimePicker(getActivity());
        universalTimePicker.setTitle(title + " " + getString(R.string.delay_border_seconds) + ":");
        universalTimePicker.setSeconds(delayTime(title));
        universalTimePicker.setVisibleHour(false);
        universalTimePicker.setVisibleMinute(false);
        universalTimePicker.setVisibleSeconds(true);
        universalTimePicker.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // setDelayTime stores whatever unit the picker showed: seconds here, minutes for
                // the other delays.
                setDelayTime(title, universalTimePicker.getSeconds());
                renewFragment();
            }
        });
        universalTimePicker.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                universalTimePicker.dismiss();
            }
        });
        universalTimePicker.setMaximumSeconds(100);
        universalTimePicker.setMinimumSeconds(0);
        universalTimePicker.show();
    }

    public void showTimePickerDialog(final String title) {
        final UniversalTimePicker universalTimePicker = new UniversalTimePicker(getActivity());
        universalTimePicker.setTitle(getString(R.string.zone_type) + ":");
        universalTimePicker.setMinute(delayTime(title));
        universalTimePicker.setSeconds(delayTime(title));
        universalTimePicker.setVisibleHour(false);
        universalTimePicker.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setDelayTime(title, universalTimePicker.getMinute());
                renewFragment();
            }
        });
        universalTimePicker.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                universalTimePicker.dismiss();
            }
        });
        universalTimePicker.show();
    }

    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
        int bsHelper = ((BackStackHelper) getActivity()).getBsHelper();
        if (activity instanceof BackStackHelper) ((BackStackHelper) activity).setBsHelper(bsHelper == 0 ? bsHelper : --bsHelper);
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // The pickers have already written the delay edits into globalSettings, so OK only needs
        // to confirm the outputs module. A SavingException shows a saving-error alert, and the
        // back stack is popped in either case.
        switch (v.getId()) {
            //Кнопка "ОК" на панели команд
            case R.id.main_btn_ok:
                try {
                    getMainConfig().getModule(MainConfig.ModuleType.OUTS).confirmCopy();
                } catch (SavingException e) {
                    e.printStackTrace();
                    DialogHelper.alertAddException(getActivity(), R.string.saving_error);
                }
                getFragmentManager().popBackStack();
                break;
            //Кнопка "Отмена" на панели команд
            case R.id.main_btn_cancel:
                // Cancel puts back the delays from the opening of the screen, undoing the values
                // the pickers and the usage row wrote.
                globalSettings.setDelays(delaysBefore);
                getFragmentManager().popBackStack();
                break;
        }
    }

    // Maps a row title to its delay field: fault is in seconds and the others are in minutes. An
    // unknown title yields 0, which then seeds the picker.
    private int delayTime(String title) {

        if (title.equals(getString(R.string.delay_time_out_fire)))
            return globalSettings.getDelays().getFire();
        else if (title.equals(getString(R.string.delay_time_out_fault)))
            return globalSettings.getDelays().getFault();
        else if (title.equals(getString(R.string.delay_time_allert_comm)))
            return globalSettings.getDelays().getCommAlarmFaults();
        else if (title.equals(getString(R.string.delay_time_out_220)))
            return globalSettings.getDelays().getFaultElecto();

        return 0;
    }

    // Independent ifs keyed by title; a title that matches none of them writes nothing.
    private void setDelayTime(String title, int time) {
        if (title.equals(getString(R.string.delay_time_out_fire)))
            globalSettings.getDelays().setFire(time);
        if (title.equals(getString(R.string.delay_time_out_fault)))
            globalSettings.getDelays().setFault(time);
        if (title.equals(getString(R.string.delay_time_allert_comm)))
            globalSettings.getDelays().setCommAlarmFaults(time);
        if (title.equals(getString(R.string.delay_time_out_220)))
            globalSettings.getDelays().setFaultElecto(time);
    }

    @SuppressWarnings("ConstantConditions")
    private void showDialogForOthers(final String title, final int userChoice) {
        tiras8Out = (Tiras8Out) getMainConfig().getModule(MainConfig.ModuleType.OUTS).getDataForList().get(userChoice);
        final UniversalTimePicker universalTimePicker = new UniversalTimePicker(getActivity());
        universalTimePicker.setTitle(title + " " + getString(R.string.delay_border) + ":");
        universalTimePicker.setMinute(tiras8Out.getDelayTime());
        universalTimePicker.setVisibleHour(false);
        universalTimePicker.setVisibleSeconds(false);
        universalTimePicker.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tiras8Out.setDelayTime(universalTimePicker.getMinute());
                renewFragment();
            }
        });
        universalTimePicker.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                universalTimePicker.dismiss();
            }
        });
        universalTimePicker.show();
        universalTimePicker.setMaxMinutes(10);
        universalTimePicker.setMinMinutes(0);

    }
}

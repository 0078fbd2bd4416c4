/*
 * Edits the day and night profile in GlobalSettings: the usage flag plus a day time and a night
 * time. Every change is written into the config as it is made, and onActivityCreated keeps a copy
 * of the old values so that Cancel can restore them. fillListData shows only the usage toggle
 * while the profile is off, and adds the day and night time rows while it is on. Tapping the
 * toggle flips the flag, and tapping a time row opens a picker. The picker's OK passes through
 * setDayOrNightTime, which refuses a time equal to the other one.
 */
package ua.garsaza.tloader.ui.fragments.tiras.global_settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.tiras_basic.GlobalSettings;
import ua.garsaza.tloader.ui.adapters.models.CheckableListItem;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.custom.SampleTimePicker;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.DialogHelper;

public class DayAndNight extends MyDefaultListFragment implements View.OnClickListener {

    // The usage flag and the day and night hours and minutes as they were on opening, put back
    // by Cancel.
    private boolean usageBefore;
    private int[] timesBefore;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public DayAndNight() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // OK and Cancel are shown on this screen and both route to onClick, which tells them apart
        // by view id.
        view.findViewById(R.id.main_btn_ok).setVisibility(View.VISIBLE);
        view.findViewById(R.id.main_btn_ok).setOnClickListener(this);
        view.findViewById(R.id.main_btn_cancel).setVisibility(View.VISIBLE);
        view.findViewById(R.id.main_btn_cancel).setOnClickListener(this);
        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        GlobalSettings g = getMainConfig().getGlobalSettings();
        usageBefore = g.isUsage();
        // The copy is taken before any edits can happen and is stored in the order day hours, day
        // minutes, night hours, night minutes, which the Cancel branch relies on.
        timesBefore = new int[]{g.getDayHours(), g.getDayMinutes(), g.getNightHours(), g.getNightMinutes()};
        renewFragment();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected List<ListItem> fillListData() {
        List<ListItem> list = new ArrayList<>();
        String[] titlesStr;
        final String[] valuesStr;
        // The flag is read once per rebuild, so both the row set and the toggle's checked state
        // come from the same reading.
        AtomicBoolean dayAndNightUsage = new AtomicBoolean(getMainConfig().getGlobalSettings().isUsage());
        if (dayAndNightUsage.get()) {
            // The values are paired with this array by index: position 0 gets an empty value for
            // the toggle, position 1 the day time and position 2 the night time.
            titlesStr = getResources().getStringArray(R.array.day_night_mode);
            valuesStr = new String[]{"", getMainConfig().getGlobalSettings().getDayTime(), getMainConfig().getGlobalSettings().getNightTime()};
        } else {
            titlesStr = new String[]{getString(R.string.usage_day_nigth_profile)};
            valuesStr = new String[]{""};
        }
        for (int i = 0; i < titlesStr.length; i++) {
            if (titlesStr[i].equals(getString(R.string.usage_day_nigth_profile))) {
                list.add(new CheckableListItem(i, titlesStr[i], getString(R.string.day_nigth_profile_hint), dayAndNightUsage));
                continue;
            }
            if (titlesStr[i].equals(getString(R.string.time_day))) {
                list.add(new DefaultListItem(i, titlesStr[i], valuesStr[i], getString(R.string.time_day_hint)));
                continue;
            }
            if (titlesStr[i].equals(getString(R.string.time_night))) {
                list.add(new DefaultListItem(i, titlesStr[i], valuesStr[i], getString(R.string.time_night_hint)));
                continue;
            }
            // A title that matches none of the known strings still gets a row, with its value and
            // no hint.
            list.add(new DefaultListItem(i, titlesStr[i], valuesStr[i]));
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        // Changes are written to the config as each one is made; Cancel puts back the values
        // from the opening of the screen before leaving it.
        switch (v.getId()) {
            case R.id.main_btn_cancel:
                GlobalSettings g = getMainConfig().getGlobalSettings();
                g.setUsage(usageBefore);
                g.setDayHours(timesBefore[0]);
                g.setDayMinutes(timesBefore[1]);
                g.setNightHours(timesBefore[2]);
                g.setNightMinutes(timesBefore[3]);
                // The old values are written back before popping the back stack, so leaving
                // through Cancel leaves the config as it was on opening.
                getFragmentManager().popBackStack();
                break;
            case R.id.main_btn_ok:
                // OK only leaves the screen, because the edits are already in the config.
                getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDetach() {
        FragmentActivity parent = getActivity();
        // Decrements the activity's back-stack counter when this screen goes away but never takes
        // it below zero.
        int count = ((BackStackHelper) getActivity()).getBsHelper();
        if (parent instanceof BackStackHelper) {
            ((BackStackHelper) parent).setBsHelper(count != 0 ? --count : 0);
        }
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isItemClicked()) {
            return;
        }

        TextView tv = view.findViewById(R.id.list_item_title);

        if (tv.getText().equals(getString(R.string.usage_day_nigth_profile))) {
            CheckableListItem checkableListItem = (CheckableListItem) getListAdapter().getItem(position);
            // Both the adapter item and the config flag are flipped; renewFragment then rebuilds
            // the list and adds or removes the time rows.
            checkableListItem.setChecked(!checkableListItem.isChecked());
            getMainConfig().getGlobalSettings().setUsage(!getMainConfig().getGlobalSettings().isUsage());
            renewFragment();
        }

        if (tv.getText().equals(getString(R.string.time_day))) {
            // The day and night rows share one picker, and the title passed in decides which time
            // it edits.
            showTimePickerDialog(tv.getText().toString());
        }

        if (tv.getText().equals(getString(R.string.time_night))) {
            showTimePickerDialog(tv.getText().toString());
        }
    }

    public void showTimePickerDialog(String title) {
        SampleTimePicker universalTimePicker = new SampleTimePicker(getActivity());
        // The " (0-24):" suffix is for display only. The listeners keep the plain title, which
        // setDayOrNightTime and setDefaultTimeToPicker compare against the day and night strings.
        universalTimePicker.setTitle(title + " (0-24):");
        universalTimePicker.setVisibleHour(true);
        universalTimePicker.setVisibleSeconds(false);
        universalTimePicker.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setDayOrNightTime(title, universalTimePicker.getHour(), universalTimePicker.getMinute());
                renewFragment();
            }
        });
        // Cancel in the picker only closes it, and nothing is written.
        universalTimePicker.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                universalTimePicker.dismiss();
            }
        });
        // Loads the currently stored time into the picker before it is shown.
        setDefaultTimeToPicker(title, universalTimePicker);
        universalTimePicker.show();
    }

    private void setDayOrNightTime(String title, int hours, int minutes) {
        // Built without zero padding, so 7 hours 5 minutes gives "7:5"; it can match the other
        // time's compare string only if that string uses the same form.
        String strToCompare = hours + ":" + minutes;
        if (title.equals(getString(R.string.time_day))) {
            // A day time equal to the night time is refused with an alert and nothing is stored.
            // For example, with night at 22:0, choosing 22:0 for day is rejected.
            if (getMainConfig().getGlobalSettings().getNightTimeStringToCompare().equals(strToCompare)) {
                DialogHelper.alertAddException(getActivity(), R.string.cant_add_equals_data);
            } else {
                getMainConfig().getGlobalSettings().setDayHours(hours);
                getMainConfig().getGlobalSettings().setDayMinutes(minutes);
            }
        }
        if (title.equals(getString(R.string.time_night))) {
            // The same check in reverse: a night time equal to the day time is refused.
            if (getMainConfig().getGlobalSettings().getDayTimeStringToCompare().equals(strToCompare)) {
                DialogHelper.alertAddException(getActivity(), R.string.cant_add_equals_data);
            } else {
                getMainConfig().getGlobalSettings().setNightHours(hours);
                getMainConfig().getGlobalSettings().setNightMinutes(minutes);
            }
        }
        renewFragment();
    }

    private void setDefaultTimeToPicker(String title, SampleTimePicker universalTimePicker) {
        // A title that matches neither the day nor the night string leaves the picker at its own
        // default time.
        if (title.equals(getString(R.string.time_day))) {
            universalTimePicker.setDefaultTime(getMainConfig().getGlobalSettings().getDayHours(), getMainConfig().getGlobalSettings().getDayMinutes());
        }
        if (title.equals(getString(R.string.time_night))) {
            universalTimePicker.setDefaultTime(getMainConfig().getGlobalSettings().getNightHours(), getMainConfig().getGlobalSettings().getNightMinutes());
        }
        renewFragment();
    }

}

/*
 * Shows the global settings as a list and edits them: the language, the reset time (only for
 * TIRAS_8L configs), and the ground-control and always-alarm flags; it also opens the delays and
 * day/night screens. A row click is matched by its title text, and dialogs and toggles write
 * straight into the main config's global settings before rebuilding the list with renewFragment.
 * Nested screens are started by loadContentFragment, which extends the title trail and registers
 * this fragment as their Updatable, so their update() call can refresh this list. onResume
 * rebuilds the list as well.
 */
package ua.garsaza.tloader.ui.fragments.tiras.global_settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.Updatable;
import ua.garsaza.tloader.data.interfaces.Updater;
import ua.garsaza.tloader.data.tiras_basic.Language;
import ua.garsaza.tloader.ui.adapters.models.CheckableListItem;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.custom.UniversalTimePicker;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.fragment_helper.TitleItem;

@SuppressWarnings("ConstantConditions")
public class GlobalSettingsListFragment extends MyDefaultListFragment implements Updatable {

    protected AbstractModule module;
    /**
     * Back-stack names for the two nested screens. loadContentFragment adds the new fragment
     * itself under the tag DELAYS_SETTINGS, whichever screen it is.
     */
    public static final String DELAYS_SETTINGS = "delays_settings";
    public static final String DAY_NIGHT_SETTINGS = "day_night_settings";

    protected String lang;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.getListView().setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View v, int position, long id) {
        if (isItemClicked()) return;
        final TextView text = v.findViewById(R.id.list_item_title);

        // Index to preselect in R.array.lang_array: RU gives 1, EN gives 2, and any other language
        // gives 0. The starting 2 is always overwritten by the switch.
        int choise = 2;
        switch (getMainConfig().getGlobalSettings().getLanguage()) {
            case RU:
                choise = 1;
                break;
            case EN:
                choise = 2;
                break;
            default:
                choise = 0;
                break;
        }
        if (text.getText().equals(getString(R.string.event_log_language))) {
            // The dialog passes a null item listener, so picking an entry only marks it; the
            // language changes only when OK reads the checked position.
            new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.event_log_language)+":")
                    .setSingleChoiceItems(R.array.lang_array, choise , null)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            renewFragment();
                        }
                    })
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AlertDialog alertDialog = (AlertDialog) dialog;
                            ListView listView = alertDialog.getListView();
                            // The checked position plus one picks the case, and each case sets the
                            // language at that position of Language.values(), so the array's order
                            // must match the enum's order. With nothing checked the position is -1
                            // (ListView.INVALID_POSITION), which gives 0; no case matches and the
                            // language stays as it was.
                            switch (listView.getCheckedItemPosition()+1){
                                case 1:
                                    getMainConfig().setLang(Language.values()[listView.getCheckedItemPosition()]);
                                    break;
                                case 2:
                                    getMainConfig().setLang(Language.values()[listView.getCheckedItemPosition()]);
                                    break;
                                case 3:
                                    getMainConfig().setLang(Language.values()[listView.getCheckedItemPosition()]);
                                    break;

                            }
                            renewFragment();
                            dialog.cancel();
                        }
                    })
                    .show();
        }


        // Delays open in their own screen, pushed on the back stack with the delays title appended
        // to the trail.
        if (text.getText().equals(getString(R.string.delays))) { //Выход на внутренний фрагмент Задержки
            loadContentFragment(DelaySettingsListFragment.class, DELAYS_SETTINGS, true, R.string.delays);
        }
        if (text.getText().equals(getString(R.string.reset_time))) { //Задержка сброса
            showOnlySecondsPickerDialog(text.getText().toString());
        }

        if (text.getText().equals(getString(R.string.day_nigth_profile))) {
            loadContentFragment(DayAndNight.class, DAY_NIGHT_SETTINGS, true, R.string.day_nigth_profile);
        }
        if (text.getText().equals(getString(R.string.ground_control))) { //Проверка потенциала на зонах
            CheckableListItem item = (CheckableListItem) getListAdapter().getItem(position);
            item.setChecked(!item.isChecked());
            // Both the row and the stored flag are flipped, then the list is rebuilt from the
            // stored flag.
            getMainConfig().getGlobalSettings().setGroundConnection(!getMainConfig().getGlobalSettings().isGroundConnection());
            renewFragment();
        }

        if (text.getText().equals(getString(R.string.always_alarm))) {
            CheckableListItem item = (CheckableListItem) getListAdapter().getItem(position);
            item.setChecked(!item.isChecked());
            getMainConfig().getGlobalSettings().setAlwaysAlarm(!getMainConfig().getGlobalSettings().isAlwaysAlarm());
            renewFragment();
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void showOnlySecondsPickerDialog(final String title){
        final UniversalTimePicker universalTimePicker = new UniversalTimePicker(getActivity());
        universalTimePicker.setTitle(title + " " + getString(R.string.delay_reset_time_seconds) + ":");
        universalTimePicker.setSeconds(getMainConfig().getGlobalSettings().getResetTime());
        universalTimePicker.setVisibleHour(false);
        universalTimePicker.setVisibleMinute(false);
        universalTimePicker.setVisibleSeconds(true);
        universalTimePicker.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getMainConfig().getGlobalSettings().setResetTime(universalTimePicker.getSeconds());
                renewFragment();
            }
        });
        universalTimePicker.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                universalTimePicker.dismiss();
            }
        });
        universalTimePicker.setMaximumSeconds(30);
        universalTimePicker.setMinimumSeconds(2);
        universalTimePicker.show();
    }


    @Override
    protected List<ListItem> fillListData() {
        List<String> parameters;
        if (getMainConfig().getConfigType().equals(ConfigType.TIRAS_8L))
            parameters = Arrays.asList(getResources().getStringArray(R.array.global_parameters_for_8l));
        else
            parameters = Arrays.asList(getResources().getStringArray(R.array.global_parameters));
        // Filled in an instance initializer of an anonymous ArrayList subclass, which runs while
        // the list is being constructed.
        List<String> value = new ArrayList<String>() {{
            add("");
            add(getString(getMainConfig().getGlobalSettings().isUsage() ? R.string.enabled : R.string.disabled));
            add(getString(getMainConfig().getGlobalSettings().getLanguage().stringId));
            if (getMainConfig().getConfigType().equals(ConfigType.TIRAS_8L)){
                add(getMainConfig().getGlobalSettings().getResetTime()+ " " + getString(R.string.sec)); // задержка сброса
            }
            add("");
            add("");
        }};
        List<ListItem> tiras8ItemList = new ArrayList<>();
        for (int x = 0; x < parameters.size(); x++) {
            if (parameters.get(x).equals(getString(R.string.ground_control)))
                tiras8ItemList.add(new CheckableListItem(x, parameters.get(x), getString(R.string.ground_control_hint), getMainConfig().getGlobalSettings().isGroundConnection()));
            else if (parameters.get(x).equals(getString(R.string.always_alarm))) {
                tiras8ItemList.add(new CheckableListItem(x, parameters.get(x), getString(R.string.always_alarm_hint), getMainConfig().getGlobalSettings().isAlwaysAlarm()));
            }
            else
                tiras8ItemList.add(new DefaultListItem(x, parameters.get(x), value.get(x)));
        }
        // mainTitle is set here as a side effect of building the rows.
        mainTitle = getString(R.string.global_settings);
        return tiras8ItemList;
    }

    @Override
    public void onResume() {
        // The list is rebuilt on every resume, so values changed on a nested screen show up when
        // the user comes back.
        renewFragment();
        super.onResume();
    }

    /**
     * Смена фрагмента
     */
    @SuppressWarnings("ConstantConditions")
    protected void loadContentFragment(Class<? extends Fragment> fragmentTo, String frTag, final boolean backStack, int titleId) {
        try {
            //Создаем новый фрагмент для загрузки в странице
            final Fragment newFragment = fragmentTo.newInstance();
            Bundle args = new Bundle();

            ArrayList<TitleItem> titles = new ArrayList<>();
            titles.addAll(getArguments().getParcelableArrayList("title_item"));
            titles.add(new TitleItem(titleId));
            args.putParcelableArrayList("title_item", titles);

            newFragment.setArguments(args);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            ((Updater) newFragment).setUpdatable(this);
            // With backStack true, the replace is recorded under frTag, so Back returns to this
            // list.
            if (backStack)
                transaction.addToBackStack(frTag);
            transaction.replace(R.id.main_contains_1, newFragment, DELAYS_SETTINGS);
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


    @Override
    public void update() {
        if (isAdded()) renewFragment();
    }
}

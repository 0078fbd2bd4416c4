/*
 * Shows the calculator settings as title/value rows and lets the user change some of them.
 * fillListData pairs each title from R.array.tiras_calculator with a value read from calcConfig,
 * position by position. onItemClick matches the tapped row's displayed title against string
 * resources. The object name row opens a text dialog, and the device model and communicator rows
 * open single-choice dialogs. Every other row only shows its title as a toast. Each dialog writes
 * into calcConfig through its setters and then calls renewFragment, so the list is rebuilt from
 * the updated values.
 */
package ua.garsaza.tloader.ui.fragments.calculator;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.calculator.CalcConfig;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.tiras_basic.Communicator;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;

//настройки калькулятора
public class CalcSettingsFragment extends MyDefaultListFragment {
    private final String TAG = CalcSettingsFragment.class.getSimpleName();
    /**
     * Calculator settings taken from the application; every editor dialog changes this object, and
     * fillListData reads from it.
     */
    private CalcConfig calcConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The null check keeps an existing instance if onCreate runs again, and the value is in
        // place before the inherited creation steps run.
        if (calcConfig == null)
            calcConfig = getLoaderApplication().getCalcConfig();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setTag(-1);
        // Rows open dialogs or toasts instead of staying selected, so no checked-row highlight is
        // kept.
        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
        // Hides the shared list header from the inherited layout, because this screen has none.
        view.findViewById(R.id.main_list_header).setVisibility(View.GONE);
    }

    //заполнение фрагмента данными
    @Override
    protected List fillListData() {
        List<ListItem> listItems = new ArrayList<>();
        // The number of rows equals the length of this resource array.
        List<String> listTitles = Arrays.asList(getResources().getStringArray(R.array.tiras_calculator));
        // There must be at least as many values as titles, in the same order, or listValues.get(i)
        // throws IndexOutOfBoundsException. There are twenty-one values, and empty strings fill
        // rows that show no value: index 0, index 4 and the last eight.
        List<String> listValues = new ArrayList<>();
        listValues.add("");
        listValues.add(calcConfig.getObjectName());
        listValues.add(calcConfig.getOrganizationName());
        listValues.add(calcConfig.getOtherInformation());
        listValues.add("");
        // getName() is passed to getString, so the device model supplies a string resource id
        // rather than text.
        listValues.add(getString(calcConfig.getDeviceModel().getName()));
        // The communicator type's id is also used as a string resource id for its display text.
        listValues.add(getString(calcConfig.getCommType().getId()));
        // The empty-string prefix turns the count into text, for example 3 becomes "3".
        listValues.add("" + calcConfig.getAuthoSirenCount());
        listValues.add("" + calcConfig.getManualSirenCount());
        listValues.add("" + calcConfig.getLightSirenCount());
        listValues.add("" + calcConfig.getSoundLightSirenCount());
        listValues.add("" + calcConfig.getOtherPerfomance());
        listValues.add(getString(calcConfig.isUsageModuleMout4R() ? R.string.in_use : R.string.not_used));
        listValues.add("");
        listValues.add("");
        listValues.add("");
        listValues.add("");
        listValues.add("");
        listValues.add("");
        listValues.add("");
        listValues.add("");
        // The loop is bounded by the titles, so extra values are ignored, and each item's id is
        // its row index.
        for (int i = 0; i < listTitles.size(); i++) {
            listItems.add(new DefaultListItem(i, listTitles.get(i), listValues.get(i)));
        }
        return listItems;
    }

    //обработчик нажатий на элементы списка
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores the tap when the inherited isItemClicked check is true, before any dialog can
        // open.
        if (isItemClicked()) return;
        // Dispatch is by the displayed title text, not by position, so each title must match its
        // string resource exactly. The checks are independent ifs with no else, so two resources
        // with equal text would both fire.
        String listTitle = ((TextView) view.findViewById(R.id.list_item_title)).getText().toString();
        if (listTitle.equals(getString(R.string.object_information))) {
            toaster(listTitle);
        }
        if (listTitle.equals(getString(R.string.object_name))) {
            showEditDialog(listTitle);
        }
        if (listTitle.equals(getString(R.string.service_org))) {
            toaster(listTitle);
        }
        if (listTitle.equals(getString(R.string.other_info))) {
            toaster(listTitle);
        }
        if (listTitle.equals(getString(R.string.model_ppkp))) {
            showDialogChoiseModel();
        }
        if (listTitle.equals(getString(R.string.communicator_calc))) {
            showDialogChoiseCommType();
        }
        if (listTitle.equals(getString(R.string.number_autho_detectors))) {
            toaster(listTitle);
        }
        if (listTitle.equals(getString(R.string.number_manual_detectors))) {
            toaster(listTitle);
        }
        if (listTitle.equals(getString(R.string.number_light_detectors))) {
            toaster(listTitle);
        }
        if (listTitle.equals(getString(R.string.number_soundlight_detectors))) {
            toaster(listTitle);
        }
        if (listTitle.equals(getString(R.string.additional_load))) {
            toaster(listTitle);
        }
        if (listTitle.equals(getString(R.string.usage_mout4r))) {
            toaster(listTitle);
        }
        if (listTitle.equals(getString(R.string.work_time_duty))) {
            toaster(listTitle);
        }
        if (listTitle.equals(getString(R.string.work_time_fire))) {
            toaster(listTitle);
        }
        if (listTitle.equals(getString(R.string.m_out_4r_box))) {
            toaster(listTitle);
        }
        if (listTitle.equals(getString(R.string.m_out_8r))) {
            toaster(listTitle);
        }
        if (listTitle.equals(getString(R.string.PUIZ_TIRAS))) {
            toaster(listTitle);
        }
    }

    /**
     * Rows without an editor only echo their title through this short toast.
     */
    public void toaster(String st) {
        Toast.makeText(getActivity(), st, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog opens with the current type checked, using its row among NONE, M_GSM, M_PSTN
     * (the enum's ordinal counts M_GSM_SMS_ONLY too). R.array.communicator_type must list entries
     * in that order.
     */
    private void showDialogChoiseCommType() {
        // A null item listener means tapping a choice only moves the check mark; the value is read
        // when OK is pressed.
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.choise_comm_type))
                .setSingleChoiceItems(getActivity().getResources().getTextArray(R.array.communicator_type),
                        Arrays.asList(Communicator.CommType.NONE, Communicator.CommType.M_GSM, Communicator.CommType.M_PSTN).indexOf(calcConfig.getCommType()), null)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.cancel();
                    renewFragment();
                })
                .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                    // The checked row is 0-based, and adding 1 maps it to cases 1 to 3; for
                    // example, row 1 gives 2, which is M_GSM. When no row is checked, for instance
                    // when the current type is M_GSM_SMS_ONLY and indexOf gave -1, the position is
                    // -1 + 1 = 0, no case matches, and the type is left unchanged.
                    int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition() + 1;
                    switch (position) {
                        case 1:
                            calcConfig.setCommType(Communicator.CommType.NONE);
                            break;
                        case 2:
                            calcConfig.setCommType(Communicator.CommType.M_GSM);
                            break;
                        case 3:
                            calcConfig.setCommType(Communicator.CommType.M_PSTN);
                            break;

                    }
                    // The list is rebuilt before dismissing so the new type's name appears in its
                    // row.
                    renewFragment();
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * The preselected row is the DeviceModel ordinal, so R.array.device_model must follow the
     * enum's declaration order.
     */
    private void showDialogChoiseModel() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.choise_device_model))
                .setSingleChoiceItems(getActivity().getResources().getTextArray(R.array.device_model),
                        calcConfig.getDeviceModel().ordinal(), null)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.cancel();
                    renewFragment();
                })
                .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                    // Same 0-based to 1-based mapping: row 2 gives 3, which is PRIME16. Only three
                    // models are handled, so any other checked row leaves the model unchanged.
                    int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition() + 1;
                    switch (pos) {
                        case 1:
                            calcConfig.setDeviceModel(CalcConfig.DeviceModel.PRIME4);
                            break;
                        case 2:
                            calcConfig.setDeviceModel(CalcConfig.DeviceModel.PRIME8);
                            break;
                        case 3:
                            calcConfig.setDeviceModel(CalcConfig.DeviceModel.PRIME16);
                            break;
                    }
                    renewFragment();
                    dialog.dismiss();
                })
                .show();
    }

    //создает диалог, для ввода пользователем названия объекта
    private void showEditDialog(String listTitle) {
        final EditText input = new EditText(getActivity());
        input.setText(calcConfig.getObjectName());
        input.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Input is capped at 25 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        input.setSingleLine();

        // выделяем весь текст
        input.setSelection(0, input.getText().length());
        // The buttons get null listeners here; the positive one is replaced below so that it can
        // keep the dialog open.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(listTitle)
                .setView(input)
                .setMessage(R.string.input_new_title)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .show();

        // getButton is called only after show(), when the button exists. Overriding its click
        // listener stops the automatic dismiss, so empty input leaves the dialog open.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(v -> {
            // Whitespace-only input is rejected, but the text is saved untrimmed, so " Mall " is
            // stored with its spaces.
            if (input.getText().toString().trim().equals("")) {
                Toast.makeText(getActivity(), R.string.enter_name, Toast.LENGTH_SHORT).show();
            } else {
                calcConfig.setObjectName(input.getText().toString());
                renewFragment();
                dialog.dismiss();
            }
        });
    }

}

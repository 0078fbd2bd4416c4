/*
 * Shows one extension device's settings as a list and lets the user edit them before saving or
 * discarding the changes. In onCreate the device is looked up by the "deviceID" argument in the
 * extensions module from the main config. fillListData builds the rows for that device's type, and
 * renewFragment rebuilds them after each edit. Tapping the title or address row opens a dialog
 * that changes the device in place. OK asks the module to confirm its copy, and Cancel discards
 * it, both leaving by popping the back stack.
 */
package ua.garsaza.tloader.ui.fragments.tiras.attaching_device;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.Updatable;
import ua.garsaza.tloader.data.tiras_basic.ExtentionDevice;
import ua.garsaza.tloader.data.tiras_basic.ExtentionsModule;
import ua.garsaza.tloader.exceptions.SavingException;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.custom.EnterUIDDialog;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.DialogHelper;

import static ua.garsaza.tloader.data.interfaces.Module.ExtentionType.M_OUT_4R;
import static ua.garsaza.tloader.data.interfaces.Module.ExtentionType.M_OUT_8R;

/**
 * fragment to setting extention device
 */
public class ExtentionDeviceSettingFragment extends MyDefaultListFragment implements Serializable, View.OnClickListener, Updatable {
    private final String TAG = ExtentionDeviceSettingFragment.class.getName();
    /**
     * Taken from the main config in onCreate; the Cancel, OK and UID-check paths all go through
     * this module.
     */
    protected ExtentionsModule extentionsModule;
    /**
     * The device being edited, as the module returns it for the requested id; the dialogs change
     * it directly.
     */
    protected ExtentionDevice device;
    /**
     * Kept in a field so permission results can be forwarded to the open UID dialog.
     */
    EnterUIDDialog enterDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        // getInt returns 0 when the "deviceID" key is absent, so device 0 would be looked up.
        final int deviceID = arguments.getInt( "deviceID");
        extentionsModule = (ExtentionsModule) getMainConfig().getModule(MainConfig.ModuleType.MODULES);
        device = extentionsModule.getDevice(deviceID);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.main_btn_ok).setVisibility(View.VISIBLE);
        view.findViewById(R.id.main_btn_ok).setOnClickListener(this);
        view.findViewById(R.id.main_btn_cancel).setVisibility(View.VISIBLE);
        view.findViewById(R.id.main_btn_cancel).setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so it replaces any choice mode the base setup gave the
        // list.
        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
    }

    @Override
    protected List<ListItem> fillListData() {
        // The zones checker string appears only in the PUIZ_TIRAS rows; an empty string is shown
        // as the "not used" text.
        String strChecker = device.getChecker(Checker.CheckerType.ZONES).getCheckedString();
        if (strChecker.isEmpty()) strChecker = getString(R.string.not_used);
        String titles[] = null;
        String values[] = null;
        List<ListItem> items = new ArrayList<>();
        // Titles come from a string-array resource for each type and values from the device,
        // matched by index.
        switch (device.getType()) {
            case PUIZ_TIRAS:
                titles = getResources().getStringArray(R.array.attach_device_items_puiz_tiras);
                values = new String[]{
                        getString(device.getType().stringId), device.getName(),
                        device.getSerial().isEmpty() ? getString(R.string.empty) : device.getSerial(),
                        device.getPuizAddress() + "", strChecker
                };
                break;
            case M_OUT_4R:
                titles = getResources().getStringArray(R.array.attach_device_items_m_out4);
                values = new String[]{
                        getString(device.getType().stringId), device.getName(),
                        "",
                };
                break;
            case M_OUT_8R:
                titles = getResources().getStringArray(R.array.attach_device_items_m_out8);
                values = new String[]{
                        getString(device.getType().stringId),
                        device.getName(),
                        device.getSerial().isEmpty() ? getString(R.string.empty) : device.getSerial(),
                        ""
                };
                break;
        }
        // Reads values[i] for every title index, so each values array needs at least as many
        // entries as its string-array resource. M_OUT_4R supplies three values, so its resource
        // can hold at most three titles.
        for (int i = 0; i < titles.length; i++)
            items.add(new DefaultListItem(i, titles[i], values[i]));

        return items;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_btn_cancel:
                // A device the module already holds only drops the pending copy. A device not yet
                // in the module has its outputs cleared instead.
                if (extentionsModule.contains(device)) {
                    extentionsModule.setDeviceCopy(null);
                } else {
                    extentionsModule.clearOutsForExtentionModule(device);
                }
                getFragmentManager().popBackStack();
                break;
            case R.id.main_btn_ok:
                try {
                        // An empty serial blocks saving: the "enter UID" alert is shown and the
                        // fragment stays open.
                        if (device.getSerial().isEmpty()) {
                            DialogHelper.alertAddException(getActivity(), R.string.enter_uid);
                            return;
                        }
                        // If confirmCopy throws SavingException, popBackStack is skipped, the
                        // saving error is shown and the fragment stays open.
                        extentionsModule.confirmCopy();
                        getFragmentManager().popBackStack();

                } catch (SavingException e) {
                    e.printStackTrace();
                    DialogHelper.alertAddException(getActivity(), R.string.saving_error);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows react only while isItemClicked() is false.
        if (!isItemClicked()) {
            TextView tv = view.findViewById(R.id.list_item_title);
            tv.getText().equals(getString(R.string.type_device));
            // Rows are matched by their displayed title text, not by position. Only the title row
            // and the device-address row open dialogs.
            if (tv.getText().toString().equals(getString(R.string.title)))
                showTitleDialog();

            if (tv.getText().toString().equals(getString(R.string.adress_device))) {
                showDeviceAddressDialog();
            }


        }
    }

    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
        int bsHelper = (((BackStackHelper)(getActivity())).getBsHelper());
        // Lowers the activity's back-stack counter by one but never below zero: 2 becomes 1, and 0
        // stays 0.
        if (activity instanceof BackStackHelper) {
            ((BackStackHelper) activity).setBsHelper(bsHelper != 0 ? bsHelper - 1 : bsHelper);
        }
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Rebuilds the list before the base class finishes its own activity setup.
        renewFragment();
        super.onActivityCreated(savedInstanceState);
    }

    protected void showTitleDialog() {
        final EditText titleText = new EditText(getActivity());
        // Limits the name to 25 characters. The whole current name is then selected, so typing
        // replaces it.
        titleText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        titleText.setGravity(Gravity.LEFT);
        titleText.setSingleLine();
        titleText.setText(device.getName());
        titleText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        titleText.setSelection(0, device.getName().length());
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(device.getTitle())
                .setMessage(R.string.edit_title)
                .setView(titleText)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .show();

        // The listener is set after show() because getButton returns the button only once the
        // dialog is shown. Replacing the default listener keeps the dialog open when the input is
        // rejected.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The blank check trims, but the stored name keeps its spaces: "  a " passes and
                // is saved as "  a ".
                if (titleText.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), R.string.enter_name, Toast.LENGTH_SHORT).show();
                } else {
                    device.setName(titleText.getText().toString());
                    dialog.dismiss();
                    renewFragment();
                }
            }
        });
    }


    private void showDeviceAddressDialog() {
        // The dialog starts with the device's current serial and name.
        enterDialog = new EnterUIDDialog(this, device.getSerial(), device.getName());
        enterDialog.setPositiveButton(getString(android.R.string.ok), null);
        enterDialog.setNegativeButton(R.string.cancel, (di, w) -> {enterDialog.dismiss();});
        enterDialog.show();
        enterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            // While checkFields fails, the dialog stays open.
            if (!enterDialog.checkFields()) return;
            // If the module reports the entered UID as equal to one it already has, the serial is
            // left unchanged and the dialog stays open with an error toast.
            if (!extentionsModule.isUIDequals(enterDialog.getUIDFromDialog())) {
                device.setSerial(enterDialog.getUIDFromDialog());
                renewFragment();
                enterDialog.dismiss();
            } else {
                Toast.makeText(getActivity(), R.string.uid_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void update() {
        // Skips the refresh while the fragment is not attached to an activity.
        if (isAdded()) {
            renewFragment();
        }
    }

    private void showDialogAllModules() {
        // The initial selection is the enum ordinal of the current type, but the OK handler maps
        // list positions by hand: 0 is M_OUT_8R and 1 is M_OUT_4R.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.choose_device_type)
                .setSingleChoiceItems(R.array.device_type_all, device.getType().ordinal(), null)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        // Each type change is followed by refreshOuts, so the module rebuilds the
                        // outputs for the new type. Any other position leaves the type as it was,
                        // but the list is still rebuilt.
                        switch (position) {
                            case 0:
                                device.setType(M_OUT_8R);
                                ((ExtentionsModule) getMainConfig().getModule(MainConfig.ModuleType.MODULES)).refreshOuts(device);
                                break;
                            case 1:
                                device.setType(M_OUT_4R);
                                ((ExtentionsModule) getMainConfig().getModule(MainConfig.ModuleType.MODULES)).refreshOuts(device);
                                break;
                        }
                        dialog.cancel();
                        renewFragment();
                    }
                })
                .show();
    }

    private void showDialogMout8Modules() {
        // Offers a single entry, preselected. Confirming it sets M_OUT_8R and refreshes the
        // outputs.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.choose_device_type)
                .setSingleChoiceItems(R.array.device_type_mout_8, 0, null)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        switch (position) {
                            case 0:
                                device.setType(M_OUT_8R);
                                ((ExtentionsModule) getMainConfig().getModule(MainConfig.ModuleType.MODULES)).refreshOuts(device);
                                break;
                        }
                        dialog.cancel();
                        renewFragment();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the UID dialog only if it has been created at least once, since
        // enterDialog is null until then.
        if (enterDialog != null) {
            enterDialog.handlePermissions(requestCode, permissions, grantResults);
        }
    }
}

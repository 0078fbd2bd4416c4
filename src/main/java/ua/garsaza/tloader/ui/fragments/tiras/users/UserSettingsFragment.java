/*
 * Edits one user from the USERS module of the main config as a settings list, then either saves or
 * discards the changes. onCreate loads the user named by the "devId" argument into tmpUser.
 * fillListData turns tmpUser into rows. onItemClick picks a dialog by the clicked row's title, and
 * each dialog writes straight into tmpUser and calls renewFragment so the rows show the new
 * values. The OK button runs checkAllField, then calls the module's confirmCopy and pops the back
 * stack. Cancel calls setDeviceCopy(null) on the module and pops the back stack.
 */
package ua.garsaza.tloader.ui.fragments.tiras.users;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.Tiras8User;
import ua.garsaza.tloader.data.tiras_basic.Tiras8UsersModule;
import ua.garsaza.tloader.exceptions.SavingException;
import ua.garsaza.tloader.ui.adapters.SingleChoiceAdapter;
import ua.garsaza.tloader.ui.adapters.models.CheckableListItem;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.AddressValidator;
import ua.garsaza.tloader.utils.DialogHelper;
import ua.garsaza.tloader.utils.KeyBoardHelper;

public class UserSettingsFragment extends MyDefaultListFragment implements Serializable,
        View.OnClickListener {


    /**
     * This is the user being edited, and every dialog changes it in place. onCreate sets it only
     * while it is still null, so a value that is already there is kept.
     */
    protected Tiras8User tmpUser;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The argument bundle must hold the user's id under "devId". Bundle.getInt returns 0 when
        // the key is absent, so a missing key loads user 0.
        if (tmpUser == null)
            tmpUser = (Tiras8User) getMainConfig().getModule(MainConfig.ModuleType.USERS)
                    .getDevice(getArguments().getInt("devId"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        FragmentActivity fragmentActivity;
        fragmentActivity = getActivity();
        // Lowers the activity's back-stack counter by one without going below zero: a count of 2
        // becomes 1, and 0 stays 0.
        int bsCount = ((BackStackHelper) getActivity()).getBsHelper();
        if (fragmentActivity instanceof BackStackHelper) {
            ((BackStackHelper) fragmentActivity).
                    setBsHelper(bsCount != 0 ? bsCount - 1 : 0);
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Shows the shared OK and Cancel buttons and routes both to onClick, which tells them
        // apart by view id.
        view.findViewById(R.id.main_btn_ok).setVisibility(View.VISIBLE);
        view.findViewById(R.id.main_btn_ok).setOnClickListener(this);
        view.findViewById(R.id.main_btn_cancel).setVisibility(View.VISIBLE);
        view.findViewById(R.id.main_btn_cancel).setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
        // Set after the base setup so that taps only open dialogs and no row is left marked as
        // selected.
        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        renewFragment();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected List<ListItem> fillListData() {
        // The current SMS flag is wrapped in a mutable holder and passed to the checkbox row. The
        // phone and level rows below read the same value, so they are listed only while SMS
        // sending is on.
        AtomicBoolean isSMSUsage = new AtomicBoolean(tmpUser.isSmsUsage());
        String pass = tmpUser.getPassword();
        String phone = tmpUser.getPhone();
        // Empty password or phone values are shown as the no_data text rather than as blank rows.
        if (pass.equals("")) pass = getString(R.string.no_data);
        if (phone.equals("")) phone = getString(R.string.no_data);
         // The installer role overrides the admin/user label. A user that is both admin and
         // installer shows as installer, with the installer hint.
         String authority = tmpUser.isAdmin() ? getString(R.string.admin) : getString(R.string.user);
         String authorityHint = tmpUser.isAdmin() ? getString(R.string.set_administrator_hint) : getString(R.string.set_user_hint);
        if (tmpUser.isInstaller()) {
            authority = getString(R.string.installer);
            authorityHint = getString(R.string.installer_hint);
        }
        String[] items = getResources().getStringArray(R.array.users_params_simple);
        // data[i] is the value shown for items[i]. Slots 3 and 4 show no text. users_params_simple
        // may have at most seven entries, because any more would index past the end of this array.
        String[] data = {tmpUser.getName(), authority, pass, "", "",
                phone, tmpUser.getSmsPriority()};
        List<ListItem> newList = new ArrayList<>();
        // Rows are matched by their localized titles, not by position, and each row keeps its
        // resource index i as its id. When SMS is off, the phone and level rows are left out, so
        // list positions shift but the ids do not.
        for (int i = 0; i < items.length; ++i) {
            if (items[i].equals(getString(R.string.send_alarm_sms))) {
                newList.add(new CheckableListItem(i, items[i], getString(R.string.sms_notif_hint), isSMSUsage));
            } else if (items[i].equals(getString(R.string.phone_number))) {
                if (isSMSUsage.get()) {
                    newList.add(new DefaultListItem(i, items[i], data[i], getString(R.string.phone_number_hint)));
                }
            } else if (items[i].equals(getString(R.string.level_information))) {
                if (isSMSUsage.get()) {
                    newList.add(new DefaultListItem(i, items[i], data[i], getString(R.string.level_information_hint)));
                }
            } else if (items[i].equals(getString(R.string.authority))) {
                newList.add(new DefaultListItem(i, items[i], data[i], authorityHint));
            } else {
                newList.add(new DefaultListItem(i, items[i], data[i]));
            }
        }
        return newList;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Picks the editor from the clicked row's title text. Only one title can match, so only one
     * branch runs per tap. Each dialog replaces its OK button's listener after show() so that
     * invalid input keeps the dialog open.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {

        if (isItemClicked()) return;

        TextView tv = view.findViewById(R.id.list_item_title);
        if (tv.getText().equals(
                getString(R.string.name))) {
            final EditText et = new EditText(getActivity());
            et.setText(tmpUser.getName());
            et.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            // Names are limited to 25 characters on one line, and the old name is preselected so
            // typing replaces it.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
            et.setSingleLine();
            et.setSelection(0, (et.getText().length()));
            // The title numbers users from one (id + 1). The positive listener is null here and
            // set on the button below, because a listener passed to the builder would close the
            // dialog even when the input is rejected.
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).
                    setTitle(getString(R.string.user) + " " + (tmpUser.getId() + 1)).setView(et).setMessage(R.string.input_new_title).setPositiveButton(R.string.ok, null)
                    .setNegativeButton(R.string.cancel, null).show();
            final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(v -> {
                // A name made only of whitespace is rejected with a toast. Otherwise the text is
                // stored as typed, without trimming.
                if (et.getText().toString().trim().
                        equals("")) {
                    Toast.makeText(getActivity(),
                            R.string.enter_name, Toast.LENGTH_SHORT).show();
                } else {
                    tmpUser.setName(et.getText().toString());
                    android.util.Log.i(getTag(), "Item with id="
                            + tmpUser.getId()
                            + " saved with new title "
                            + et.getText().toString());
                    renewFragment();
                    alertDialog.dismiss();
                }
            });
        }
        if (tv.getText().equals(
                getString(R.string.authority))) {
            // Installers cannot change their authority, so the tap does nothing. The user with id
            // 0 cannot change it either, and gets a toast.
            if (!tmpUser.isInstaller()) {
                if (tmpUser.getId() == 0) {
                    Toast.makeText(getActivity(),
                            R.string.cant_repowers_admin, Toast.LENGTH_SHORT).show();
                } else {
                    showDialogAuthority();
                }
            }
        }
        if (tv.getText().equals(
                getString(R.string.password))) {

            final EditText et = new EditText(getActivity());
            et.setText(tmpUser.getPassword());
            // Numeric keyboard, up to 10 digits.
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
            et.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            et.setSelection(0, (et.getText().length()));
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.input_new_password)
                    .setView(et).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, null).show();
            final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener((v) -> {
                // Collects the password of every user in the module. The size passed in only sets
                // the list's starting capacity.
                List<String> passwords = new ArrayList<>(getMainConfig().getModule(MainConfig.ModuleType.USERS).getActualSize());
                for (Tiras8User user : ((Tiras8UsersModule) getMainConfig().getModule(MainConfig.ModuleType.USERS)).getDevices()) {
                    passwords.add(user.getPassword());
                }

                // If the trimmed input equals the current password, it is stored without a
                // duplicate check. Otherwise any match with another user's password is rejected.
                // For example, with the current password 1234 and another user on 5555, entering
                // 5555 shows incorrect_password and keeps the dialog open, while entering 1234
                // saves and closes it.
                if (!(tmpUser.getPassword().equals(et.getText().toString().trim()))) {
                    if (passwords.contains(et.getText().toString().trim())) {
                        DialogHelper.alertAddException(getActivity(), R.string.incorrect_password);
                    } else {
                        tmpUser.setPassword(et.getText().toString());
                        dialog.dismiss();
                    }
                } else {
                    tmpUser.setPassword(et.getText().toString());
                    dialog.dismiss();
                }
                // Runs after both outcomes, including a rejected entry.
                renewFragment();
            });
        }
        if (tv.getText().equals(
                getString(R.string.level_information))) {
            // The checkboxes start from tmpUser.getPriority(). With a null listener, checks are
            // tracked only by the dialog's ListView until OK copies them out. Cancel closes the
            // dialog without changing tmpUser.
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.level_information)).setMultiChoiceItems(getActivity().getResources().
                            getTextArray(R.array.users_sms_priority_simple), tmpUser.getPriority(), null).
                            setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    renewFragment();
                                }
                            })
                    .setPositiveButton(getString(android.R.string.ok),
                            null).show();
            final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListView mList = alertDialog.getListView();
                    // At least one level must stay checked. Each row's state is then copied into
                    // tmpUser.getArray() by position, so that list needs at least as many entries
                    // as the dialog has rows. SparseBooleanArray.get returns false for rows never
                    // checked.
                    if (mList.getCheckedItemCount() == 0) {
                        Toast.makeText(getActivity(), R.string.choise_one_priority_item, Toast.LENGTH_SHORT).show();
                    } else {
                        for (int i = 0; i < mList.getCount(); i++) {
                            tmpUser.getArray().set(i, mList.getCheckedItemPositions().get(i));
                        }
                        alertDialog.dismiss();
                        renewFragment();
                    }
                }
            });
        }
        if (tv.getText().equals(
                getString(R.string.phone_number))) { //PHONE NUMBER
            final EditText et = new EditText(getActivity());
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(21), KeyBoardHelper.inputFilter});
            et.setInputType(InputType.TYPE_CLASS_PHONE);
            et.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            et.setFilters(AddressValidator.getPhoneNumber(15));
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Keeps '+' only as the first character. For text that is empty or starts with
                    // '+' but is not a single '+' followed by digits, every '+' is removed and one
                    // is put back in front: "+38+0" becomes "+380". For text that does not start
                    // with '+', every '+' is removed: "38+0" becomes "380".
                    if (s.length() == 0 || s.charAt(0) == '+') {
                        if (s.toString().matches("^\\+{1}?\\d*$")) {

                        } else {
                            if (et.getText().toString().contains("+")) {
                                et.setText(et.getText().toString().replace("+", ""));
                                et.setText("+" + et.getText().toString());
                                et.setSelection(et.getText().length());
                            }
                        }
                    } else {
                        if (et.getText().toString().contains("+")) {
                            et.setText(et.getText().toString().replace("+", ""));
                            et.setSelection(et.getText().length());
                        }
                    }
                }
            });
            // The listener is added first, so it also checks the preset text. An existing number
            // is preselected for replacement. Otherwise the field starts as "+380" with the cursor
            // at the end.
            if (!tmpUser.getPhone().isEmpty()) {
                et.setText(tmpUser.getPhone());
                et.setSelection(0, et.getText().length());
            } else {
                et.setText("+380");
                et.setSelection(et.getText().length());
            }
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.edit_number)
                    .setView(et).setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).show();
            final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(v -> {
                // Blank input is stored as typed, which clears the number. Other input needs at
                // least 3 characters, counting the '+': "+38" is saved, while "+3" shows a toast
                // and keeps the dialog open.
                if (et.getText().toString().trim().equals("")) {
                    tmpUser.setPhone(et.getText().toString());
                    renewFragment();
                    dialog.dismiss();
                } else {
                    if (et.getText().length() >= 3) {
                        tmpUser.setPhone(et.getText().toString());
                        renewFragment();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(getActivity(), R.string.edit_phone_number, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        if (tv.getText().equals(
                getString(R.string.send_alarm_sms))) { //BUTTON SEND ALARM SMS
            // Flips both the row's checkbox and the user's flag. renewFragment then rebuilds the
            // rows, so the phone and level rows appear or disappear.
            CheckableListItem itemToUncheck = (CheckableListItem) getListAdapter().getItem(position);
            itemToUncheck.setChecked(!itemToUncheck.isChecked());
            tmpUser.setIsSmsUsage(!tmpUser.isSmsUsage());
            renewFragment();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons leave through popBackStack, and onDetach then lowers the activity's
        // back-stack counter.
        switch (v.getId()) {
            case R.id.main_btn_cancel:

                getMainConfig().getModule(MainConfig.ModuleType.USERS).setDeviceCopy(null);
                getFragmentManager().popBackStack();
                break;
            case R.id.main_btn_ok:
                try {
                    // An empty string means every check passed. Otherwise the first failing
                    // message is shown and the screen stays open.
                    String warnMessage = checkAllField();
                    if (warnMessage.isEmpty()) {
                        getMainConfig().getModule(MainConfig.ModuleType.USERS).confirmCopy();
                        getFragmentManager().popBackStack();
                    } else {
                        DialogHelper.alertAddException(getActivity(), warnMessage);
                    }
                } catch (SavingException e) {
                    e.printStackTrace();
                    DialogHelper.alertAddException(getActivity(), R.string.saving_error);
                }
                break;
        }
    }

    /**
     * The checks run in a fixed order and only the first failure is reported. For example, a user
     * with no password, SMS on and no phone gets only the password message. The phone and level
     * checks apply only while SMS sending is on.
     */
    protected String checkAllField() {
        if (tmpUser.getPassword().isEmpty()) {
            return getString(R.string.no_passwrd_for_user);
        }
        if (tmpUser.isSmsUsage() && tmpUser.getPhone().isEmpty())
            return getString(R.string.phone_number_is_empty);
        else if (tmpUser.isSmsUsage() && tmpUser.checkSmsProtiyIsNotSelected()) {
            return getString(R.string.choise_one_priority_item);
        }
        return "";
    }

    @Override
    public void onResume() {
        // Rebuilds the rows each time the screen returns to the foreground, so they show tmpUser's
        // current values.
        renewFragment();
        super.onResume();
    }

    /**
     * Reuses the search dialog layout with its search field hidden, and shows the authority
     * choices as a single-choice list. The adapter's starting row is the user's Powers ordinal
     * minus one.
     */
    private void showDialogAuthority() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.search_dialog, null);
        dialogView.findViewById(R.id.searchItem).setVisibility(View.GONE);
        RecyclerView.Adapter mAdapter;
        RecyclerView recyclerView = dialogView.findViewById(R.id.items_list);
        mAdapter = new SingleChoiceAdapter(getActivity(), R.array.dialog_authority,
                R.array.dialog_authority_hints, tmpUser.getPowers().ordinal()-1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        TextView title = new TextView(getActivity());
        title.setText(R.string.authority);
        title.setBackgroundColor(Color.DKGRAY);
        title.setPadding(10, 18, 10, 18);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        new AlertDialog.Builder(getActivity())
                .setCustomTitle(title)
                .setView(dialogView)
                .setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(android.R.string.ok),
                (dialog, which) -> {
                   // The checked row plus one picks the case: row 0 sets ADMINISTRATOR and isAdmin
                   // true, and row 1 sets USER and isAdmin false. Any other value leaves the user
                   // unchanged. Cancel has no listener, so it changes nothing.
                   switch (((SingleChoiceAdapter) mAdapter).getCheckedPos()+1) {
                        case (1):
                            tmpUser.setPowers(Tiras8User.Powers.ADMINISTRATOR);
                            tmpUser.setIsAdmin(true);
                            break;
                        case (2):
                            tmpUser.setPowers(Tiras8User.Powers.USER);
                            tmpUser.setIsAdmin(false);
                            break;
                    }
                    renewFragment();
                }).show();
        // Scrolls the list to the row that matches the user's current authority, using the same
        // ordinal-minus-one rule as the adapter.
        recyclerView.smoothScrollToPosition(tmpUser.getPowers().ordinal()-1);
    }

}

/*
 * Edits the settings of one communication channel on a list screen whose rows depend on the
 * communicator type. The GSM type shows the server IP and port; the PSTN type shows the phone
 * number, the dialing mode and a line-check toggle. onCreate finds the channel in the CHANNELS
 * module by the "deviceID" argument and keeps its GPRS and phone sub-objects. Each row dialog
 * writes straight into one of those sub-objects and then calls renewFragment, while fillListData
 * turns the current values into rows. OK checks the fields the current type needs and then calls
 * confirmCopy to commit the module's pending device copy; Cancel clears that copy, and both leave
 * by popping the back stack.
 */
package ua.garsaza.tloader.ui.fragments.tiras.communicator.channels;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Channel;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ChannelModule;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ChannelsPhone;
import ua.garsaza.tloader.data.tiras_basic.Tiras8GPRS;
import ua.garsaza.tloader.exceptions.SavingException;
import ua.garsaza.tloader.ui.adapters.models.CheckableListItem;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.custom.EnterNumberDialog;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.AddressValidator;
import ua.garsaza.tloader.utils.DialogHelper;

public class ChannelSettingsFragment extends MyDefaultListFragment {

    /**
     * Channel being edited. It is resolved only while still null, so a second onCreate on the same
     * instance keeps the channel and sub-objects it already has.
     */
    private Tiras8Channel mChannel;
    private List<Tiras8Channel> mChannels;

    /**
     * GPRS part of mChannel, edited in place by the IP and port dialogs and read by the GSM rows.
     */
    private Tiras8GPRS tiras8GPRS;
    /**
     * Phone part of mChannel, edited in place by the number, dialing and line-check rows and read
     * by the PSTN rows.
     */
    private Tiras8ChannelsPhone tiras8ChannelsPhone;

    @Override
    public void onResume() {
        // Rows are rebuilt from the current channel values on every resume, before the base class
        // resumes.
        renewFragment();
        super.onResume();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mChannel == null){
            mChannel = (Tiras8Channel) getMainConfig().getModule(MainConfig.ModuleType.CHANNELS).getDevice(getArguments().getInt("deviceID"));
            // The channel's type is copied from the communicator, so the rows and the OK checks
            // follow the communicator rather than a stored channel type.
            mChannel.setType(getMainConfig().getCommunicator().getType());
            tiras8GPRS = mChannel.getGPRS();
            tiras8ChannelsPhone = mChannel.getTiras8ChannelsPhone();
        }
        mChannels = ((Tiras8ChannelModule) getMainConfig()
                .getModule(MainConfig.ModuleType.CHANNELS)).getDevices();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
        // Decrements the activity's back-stack counter, never below zero: 2 becomes 1 and 0 stays
        // 0. The list screen sets the counter to 2 when it opens this screen.
        int bsHelper = ((BackStackHelper)getActivity()).getBsHelper();
        if (activity instanceof BackStackHelper) {
            ((BackStackHelper)activity).setBsHelper(bsHelper != 0 ? bsHelper-1 : 0);
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageButton bOK = view.findViewById(R.id.main_btn_ok);
        ImageButton bCancel = view.findViewById(R.id.main_btn_cancel);
        bOK.setVisibility(View.VISIBLE);
        bCancel.setVisibility(View.VISIBLE);

        bOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Required fields depend on the type: GSM needs a non-empty IP and port, and PSTN
                // needs a non-empty phone number. Any other type makes OK do nothing.
                switch (getMainConfig().getCommunicator().getType()) {
                    case M_GSM:
                        if (tiras8GPRS.getMainGPRSip().isEmpty()) {
                            DialogHelper.alertAddException(getActivity(), R.string.enter_ip);
                            return;
                        }
                        if (tiras8GPRS.getMainGPRSport().isEmpty()){
                            DialogHelper.alertAddException(getActivity(), R.string.enter_port);
                            return;
                        }
                        confirmCopy();
                        break;
                    case M_PSTN:
                        if (tiras8ChannelsPhone.getPhoneNumber().isEmpty()){
                            DialogHelper.alertAddException(getActivity(), R.string.phone_number_is_empty);
                            return;
                        }
                        confirmCopy();
                        break;
                    default:
                        return;
                }
            }
        });

        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sets the module's pending device copy to null before leaving, so
                // confirmCopy is never reached on this path.
                getMainConfig().getModule(MainConfig.ModuleType.CHANNELS).setDeviceCopy(null);
                getFragmentManager().popBackStack();
            }
        });
        super.onViewCreated(view, savedInstanceState);

        // Rows do not stay checked; a tap only opens that row's dialog or toggle.
        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
    }

    /**
     * Commits the module's pending device copy and pops the back stack. On a SavingException the
     * saving error is shown and the screen stays open.
     */
    public void confirmCopy(){
        // A channel with an empty type string is refused with a prompt to choose a device type,
        // and nothing is committed.
        if (mChannel.getType().equals("")){
            DialogHelper.alertAddException(getActivity(), R.string.choose_device_type);
            return;
        }

        // If the commit throws SavingException, the error is shown and the method returns before
        // popping, so the user stays on this screen.
        try {
            getMainConfig().getModule(MainConfig.ModuleType.CHANNELS).confirmCopy();
        } catch (SavingException e) {
            e.printStackTrace();
            DialogHelper.alertAddException(getActivity(), R.string.saving_error);
            return;
        }
        getFragmentManager().popBackStack();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns at once when isItemClicked reports true, so no dialog is opened for that tap.
        if (isItemClicked()){
            return;
        }
        // Each row is identified by comparing its title text with string resources. Titles in the
        // gprs_params and pstn_params arrays must equal these strings exactly, or tapping that row
        // does nothing.
        TextView textView = view.findViewById(R.id.list_item_title);
        if (textView.getText().equals(getString(R.string.phone_number))){
            final EnterNumberDialog enterNumberDialog =
                    new EnterNumberDialog(getActivity());
            enterNumberDialog.setTitle(R.string.enter_phone_number);
            enterNumberDialog.setPositiveButton(R.string.ok, null);
            enterNumberDialog.setNegativeButton(R.string.cancel,null);

            enterNumberDialog.show();
            // getButton is called only after show(). Replacing the positive button's listener
            // there keeps the dialog open when the number is rejected, instead of the default
            // close on click.
            Button b = enterNumberDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty entry clears the number. One or two characters are refused with a
                    // toast and the dialog stays open. Three or more are saved: "12" is refused
                    // and "123" is stored.
                    if (!enterNumberDialog.getNumber().isEmpty()){
                        if (enterNumberDialog.getNumber().length()>2){
                            tiras8ChannelsPhone.setPhoneNumber(enterNumberDialog.getNumber());
                            renewFragment();
                            enterNumberDialog.dismiss();
                        }else{
                            Toast.makeText(getActivity(),R.string.edit_phone_number, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        tiras8ChannelsPhone.setPhoneNumber(enterNumberDialog.getNumber());
                        renewFragment();
                        enterNumberDialog.dismiss();
                    }
                }
            });
            // Pre-fills the dialog with the stored number, or with an empty string when none is
            // stored.
            enterNumberDialog.setNumber(!tiras8ChannelsPhone.
                    getPhoneNumber().isEmpty() ? tiras8ChannelsPhone.
                    getPhoneNumber() : "");
        }
        if (textView.getText().equals(getString(R.string.pcs_ip))){
            final EditText userText = new EditText(getActivity());
            userText.setHint(R.string.hint_ip_empty);
            userText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_DONE);
            userText.setFilters(AddressValidator.getIPFilters(15));
            userText.setInputType(InputType.TYPE_CLASS_PHONE);
            userText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String ip = "((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?)";
                    if (s.toString().matches(ip)){
                        userText.setTextColor(Color.GREEN);
                    }else{
                        userText.setTextColor(Color.RED);
                    }
                }
            });
            // The value is set after the watcher is attached, so the pre-filled IP is colored at
            // once.
            userText.setText(tiras8GPRS.getMainGPRSip());
            userText.setSelection(0 ,userText.getText().length());
            final AlertDialog ipDialog = new AlertDialog.Builder(getActivity())
                    .setView(userText)
                    .setTitle(getString(R.string.pcs_ip))
                    .setPositiveButton(R.string.ok, null)
                    .setNegativeButton(R.string.cancel, null).show();
            Button b = ipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Validity is read back from the text color. Red non-empty text is refused
                    // with a toast. Empty text passes and stores an empty IP; valid text is stored
                    // trimmed.
                    if (userText.getCurrentTextColor() == Color.RED && userText.getText().length() > 0) {
                        Toast.makeText(getActivity(), R.string.not_valid_ip, Toast.LENGTH_SHORT).show();
                    } else {
                        tiras8GPRS.setMainGPRSip(userText.getText().toString().trim());
                        renewFragment();
                        ipDialog.dismiss();
                    }
                }
            });
        }
        if (textView.getText().equals(getString(R.string.tone_dialing))){
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.choise_search_phone_line)
                        .setCancelable(false)
                        .setSingleChoiceItems(R.array.check_line, tiras8ChannelsPhone.getToneSetting().ordinal(), null)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AlertDialog alert = (AlertDialog) dialog;
                                ListView lw = alert.getListView();

                                // Adding one maps position 0 to TONE and position 1 to IMPULSE.
                                // With nothing checked, -1 becomes 0, matches no case, and the
                                // setting is kept.
                                switch (lw.getCheckedItemPosition() + 1) {
                                    case 1:
                                            tiras8ChannelsPhone.setToneSetting(Tiras8ChannelsPhone.ToneSetting.TONE);
                                        break;
                                    case 2:
                                            tiras8ChannelsPhone.setToneSetting(Tiras8ChannelsPhone.ToneSetting.IMPULSE);
                                        break;
                                }
                                dialog.cancel();
                                renewFragment();
                            }
                        })
                        .create().show();

        }
        if (textView.getText().equals(getString(R.string.search_phone_line))){
            // Both the adapter item's checkbox and the model flag are flipped, so the row matches
            // isCheckLine before the list is rebuilt.
            CheckableListItem item = (CheckableListItem) getListAdapter().getItem(position);
            item.setChecked(!item.isChecked());
            tiras8ChannelsPhone.setCheckLine(!tiras8ChannelsPhone.isCheckLine());
            renewFragment();
        }
        if (textView.getText().equals(getString(R.string.pcs_port))){
            final EditText portText = new EditText(getActivity());
            portText.setHint("00000");
            // The length filter and the digits-only key listener limit input to at most five
            // digits.
            portText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5) });
            portText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_DONE);
            portText.setInputType(InputType.TYPE_CLASS_PHONE);
            portText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            // The text is set before the watcher is attached, so the pre-filled port keeps its
            // default color until it is edited.
            portText.setText(tiras8GPRS.getMainGPRSport());
            portText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Accepts 0 to 65535: "65535" turns the text green and "65536" turns it red.
                    String port = "^([0-9]{1,4}|[1-5][0-9]{4}|6[0-4][0-9]{3}|65[0-4][0-9]{2}|655[0-2][0-9]|6553[0-5])$";
                    if (s.toString().matches(port)){
                        portText.setTextColor(Color.GREEN);
                    }else {
                        portText.setTextColor(Color.RED);
                    }
                }
            });
            portText.setSelection(0 ,portText.getText().length());

            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This handler ignores the color. Empty input leaves the port as it was.
                    // Values up to 65535 are stored as typed; larger ones show a toast, so "70000"
                    // leaves the port unchanged. Five digits cannot overflow Integer.valueOf.
                    if (!portText.getText().toString().isEmpty()){
                        if (Integer.valueOf(portText.getText().toString()) <= 65535) {
                            tiras8GPRS.setMainGPRSport(portText.getText().toString());
                        }else{
                            Toast.makeText(getActivity(), R.string.number_big, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The rows are refreshed whether the port changed or not.
                    renewFragment();
                }
            };

            DialogHelper.makeDialog(getActivity(), portText, getString(R.string.pcs_port), null,
                    onClick, null);
        }


    }

    @Override
    protected List<ListItem> fillListData() {
        List<ListItem> currentItemList = new ArrayList<>();
        String[] listItemTitles = new String[0];
        String[] listItemValues = new String[0];
        Bundle b = new Bundle();
        b.putString("maintitle", mainTitle);

        // Titles come from a string array and values are built to match them by index. An unknown
        // communicator type throws IllegalArgumentException.
        switch (getMainConfig().getCommunicator().getType()){
            case M_GSM:
                    Log.d(getTag(), "gsm");

                    String gprsIP = tiras8GPRS.getMainGPRSip();
                    String port = tiras8GPRS.getMainGPRSport();

                    // Empty values are shown with the no_data placeholder text.
                    if (gprsIP.equals("")) gprsIP = getString(R.string.no_data);
                    if (port.equals("")) port = getString(R.string.no_data);

                    listItemTitles = getResources().getStringArray(R.array.gprs_params);
                    listItemValues = new String[]{gprsIP, port};
                break;
            case M_PSTN:
                    Log.d(getTag(), "pstn");
                    String phoneNumber = tiras8ChannelsPhone.getPhoneNumber();
                    if (phoneNumber.equals("")) phoneNumber = getString(R.string.no_data);

                    listItemTitles = getResources().getStringArray(R.array.pstn_params);
                    // The third PSTN value is blank. A row titled search_phone_line is built as a
                    // checkable item from isCheckLine and does not use the values array.
                    listItemValues = new String[]{phoneNumber, getString(tiras8ChannelsPhone.getToneSetting().getName()), ""};
                break;
            default:
                throw new IllegalArgumentException("NO such type");
        }
        // Each row's id is its index in the titles array. The phone number row also gets a hint
        // line.
        for (int i = 0 ; i < listItemTitles.length; i++){
            if (listItemTitles[i].equals(getString(R.string.search_phone_line))) {
                currentItemList.add(new CheckableListItem(i, listItemTitles[i],
                        getString(R.string.search_phone_line_hint), tiras8ChannelsPhone.isCheckLine()));
            }else {
                if (listItemTitles[i].equals(getString(R.string.phone_number))){
                    currentItemList.add(new
                            DefaultListItem(i, listItemTitles[i], listItemValues[i], getString(R.string.phone_number_pcn_hint)));
                }else {
                    currentItemList.add(new
                            DefaultListItem(i, listItemTitles[i], listItemValues[i]));
                }
            }
        }
        return currentItemList;
    }
}

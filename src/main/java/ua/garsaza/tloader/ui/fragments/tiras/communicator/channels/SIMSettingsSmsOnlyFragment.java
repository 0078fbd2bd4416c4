/*
 * Shows and edits the SIM usage flags and PIN codes of the Tiras8SIM object held by the main
 * config. fillListData builds the rows from that object: a usage toggle for SIM1, its PIN row only
 * while SIM1 is in use, then the same pair for SIM2. onItemClick finds the tapped row by its title
 * text, then either flips a usage flag or opens a numeric PIN dialog. Every change is written
 * straight into mSIM, and renewFragment rebuilds the rows so PIN rows appear or vanish with their
 * SIM.
 */
package ua.garsaza.tloader.ui.fragments.tiras.communicator.channels;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.tiras_basic.Tiras8SIM;
import ua.garsaza.tloader.ui.adapters.models.CheckableListItem;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.DialogHelper;

import static java.util.Arrays.asList;

public class SIMSettingsSmsOnlyFragment extends MyDefaultListFragment {

    /**
     * Shared with the main config rather than copied here, so edits take effect there at once;
     * fillListData and onItemClick dereference it without a null check.
     */
    private Tiras8SIM mSIM;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public SIMSettingsSmsOnlyFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before the superclass onCreate runs, so mSIM is set before any later callback
        // reads it.
        mSIM = getMainConfig().getSim();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When isItemClicked reports true, the click is ignored and nothing is changed.
        if (isItemClicked()) {
            return;
        }

        // Rows are matched by their displayed title rather than by position, because the positions
        // shift as PIN rows are added or removed; the four title strings must therefore stay
        // distinct.
        TextView tv = view.findViewById(R.id.list_item_title);

        if (tv.getText().equals(getString(R.string.sim1_usage))) {
            // Flips the flag for SIM1; renewFragment then adds or drops the SIM1 PIN row to match.
            mSIM.setSimUsage(!mSIM.isSimUsage(Tiras8SIM.SimType.SIM1), Tiras8SIM.SimType.SIM1);
            renewFragment();
        }

        if (tv.getText().equals(getString(R.string.sim2_usage))) {
            mSIM.setSimUsage(!mSIM.isSimUsage(Tiras8SIM.SimType.SIM2), Tiras8SIM.SimType.SIM2);
            renewFragment();
        }

        if (tv.getText().equals(getString(R.string.gprs_sim_1_pin))) {
            // The field takes at most 8 digits, and its text starts fully selected so that typing
            // replaces the stored PIN.
            final EditText editText1 = new EditText(getActivity());
            editText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText1.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            editText1.setText(mSIM.getPIN1());
            editText1.setSelection(0, editText1.getText().length());
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                if (editText1.getText().toString() != null) {
                    mSIM.setPIN1(editText1.getText().toString());
                }
                // Rebuilds the list so the PIN row shows the new value, or the no-data text if it
                // was cleared.
                renewFragment();
            };

            DialogHelper.makeDialog(getActivity(), editText1, getString(R.string.gprs_sim_1_pin), null, listener, null);
        }

        if (tv.getText().equals(getString(R.string.gprs_sim_2_pin))) {
            // Same dialog as for SIM1, bound to PIN2.
            final EditText editText2 = new EditText(getActivity());
            editText2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            editText2.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText2.setText(mSIM.getPIN2());
            editText2.setSelection(0, editText2.getText().length());
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                if (editText2.getText().toString() != null) {
                    mSIM.setPIN2(editText2.getText().toString());
                }
                renewFragment();
            };
            DialogHelper.makeDialog(getActivity(), editText2, getString(R.string.gprs_sim_2_pin), null, listener, null);
        }
    }

    @Override
    protected List<ListItem> fillListData() {
        List<ListItem> list = new ArrayList<>();

        String PIN1Str;
        String PIN2Str;

        // An empty PIN is shown as the no-data text instead of a blank value.
        PIN1Str = mSIM.getPIN1().equals("") ? getString(R.string.no_data) : mSIM.getPIN1();
        PIN2Str = mSIM.getPIN2().equals("") ? getString(R.string.no_data) : mSIM.getPIN2();

        // Titles and values are built side by side under the same conditions and in the same
        // order, so each index refers to the same row in both lists. With SIM1 in use and SIM2
        // not, titles are sim1_usage, gprs_sim_1_pin, sim2_usage and values are "", PIN1Str, "".
        List<String> titlesStr = new ArrayList<>(asList(getString(R.string.sim1_usage)));

        if (mSIM.isSimUsage(Tiras8SIM.SimType.SIM1)) {
            titlesStr.add(getString(R.string.gprs_sim_1_pin));
        }

        titlesStr.add(getString(R.string.sim2_usage));

        if (mSIM.isSimUsage(Tiras8SIM.SimType.SIM2)) {
            titlesStr.add(getString(R.string.gprs_sim_2_pin));
        }

        List<String> valuesStr = new ArrayList<>();

        // Toggle rows get an empty value, which keeps the indices aligned with titlesStr.
        valuesStr.add("");
        if (mSIM.isSimUsage(Tiras8SIM.SimType.SIM1)) {
            valuesStr.add(PIN1Str);
        }

        valuesStr.add("");

        if (mSIM.isSimUsage(Tiras8SIM.SimType.SIM2)) {
            valuesStr.add(PIN2Str);
        }

        // The loop index becomes each item's id, so ids follow the current layout rather than
        // being fixed per setting.
        for (int i = 0; i < titlesStr.size(); i++) {
            if (titlesStr.get(i).equals(getString(R.string.sim1_usage))) {
                list.add(new CheckableListItem(i, titlesStr.get(i), getString(R.string.sim1_usage_hint), mSIM.isSimUsage(Tiras8SIM.SimType.SIM1)));
            } else if (titlesStr.get(i).equals(getString(R.string.sim2_usage))) {
                list.add(new CheckableListItem(i, titlesStr.get(i), getString(R.string.sim2_usage_hint), mSIM.isSimUsage(Tiras8SIM.SimType.SIM2)));
            } else if (titlesStr.get(i).equals(getString(R.string.gprs_sim_1_pin))) {
                list.add(new DefaultListItem(i, titlesStr.get(i), valuesStr.get(i), String.format(getString(R.string.gprs_sim_n_pin_hint), "1")));
            } else if (titlesStr.get(i).equals(getString(R.string.gprs_sim_2_pin))) {
                list.add(new DefaultListItem(i, titlesStr.get(i), valuesStr.get(i), String.format(getString(R.string.gprs_sim_n_pin_hint), "2")));
            } else {
                list.add(new DefaultListItem(i, titlesStr.get(i), valuesStr.get(i)));
            }
        }
        return list;
    }

    @Override
    public void onDetach() {
        FragmentActivity parent = getActivity();
        // Decrements the activity's back-stack counter when this screen goes away but never takes
        // it below zero: 3 becomes 2, and 0 stays 0.
        int count = ((BackStackHelper) getActivity()).getBsHelper();
        if (parent instanceof BackStackHelper) {
            ((BackStackHelper) parent).setBsHelper(count != 0 ? --count : 0);
        }
        super.onDetach();
    }

}

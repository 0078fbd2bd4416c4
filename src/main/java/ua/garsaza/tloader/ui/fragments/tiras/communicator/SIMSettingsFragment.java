/*
 * Lists the APN URL and PIN of two SIM cards and edits each one through a text dialog.
 * fillListData builds four rows from the Tiras8SIM object held by the main config. onItemClick
 * picks the field by the tapped row's title text and opens a length-limited input. The dialog's
 * positive button writes the text back into that same object and calls renewFragment. onDetach
 * decrements the activity's back-stack counter.
 */
package ua.garsaza.tloader.ui.fragments.tiras.communicator;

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
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.DialogHelper;

public class SIMSettingsFragment extends MyDefaultListFragment {

	/**
	 * Taken from the main config in onCreate; the setters change this shared object directly.
	 */
	private Tiras8SIM mSIM;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so it is ready if the base class asks for the list data
		// during creation.
		mSIM = getMainConfig().getSim();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isItemClicked()) {
			return;
		}
		TextView tv = view.findViewById(R.id.list_item_title);
		// Each branch compares the row's title with one string resource, so at most one dialog
		// opens per tap.
		if (tv.getText().equals(getString(R.string.gprs_sim_1_url))) {
			final EditText editText = new EditText(getActivity());
			editText.setHint("www.example.com");
			// The URL is capped at 21 characters and uses a URI keyboard; the hint only shows when
			// the field is empty.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(21) });
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
			editText.setText(mSIM.getURL1());

			// The whole current value is selected so typing replaces it instead of adding to it.
			editText.setSelection(0, editText.getText().length());

			DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
				if (editText.getText().toString() != null) {
					// Saved as typed; an empty value clears the URL, and the row then shows
					// no_data.
					mSIM.setURL1(editText.getText().toString());
				}
				renewFragment();
			};

			DialogHelper.makeDialog(getActivity(), editText, getString(R.string.gprs_sim_1_url), null, positiveListener, null);
		}

		if (tv.getText().equals(getString(R.string.gprs_sim_1_pin))) {
			final EditText editText = new EditText(getActivity());
			// The PIN accepts up to 8 digits and has no hint, unlike the URL fields.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
			editText.setText(mSIM.getPIN1());

			editText.setSelection(0, editText.getText().length());

			DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
				if (editText.getText().toString() != null) {
					mSIM.setPIN1(editText.getText().toString());
				}
				renewFragment();
			};

			DialogHelper.makeDialog(getActivity(), editText, getString(R.string.gprs_sim_1_pin), null, positiveListener, null);
		}

		// Same dialog as for the first SIM, but it reads and writes URL2.
		if (tv.getText().equals(getString(R.string.gprs_sim_2_url))) {
			final EditText editText = new EditText(getActivity());
			editText.setHint("www.example.com");
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(21) });
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
			editText.setText(mSIM.getURL2());

			editText.setSelection(0, editText.getText().length());

			DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
				if (editText.getText().toString() != null) {
					mSIM.setURL2(editText.getText().toString());
				}
				renewFragment();
			};

			DialogHelper.makeDialog(getActivity(), editText, getString(R.string.gprs_sim_2_url), null, positiveListener, null);
		}

		// Mirrors the first PIN dialog, here for PIN2.
		if (tv.getText().equals(getString(R.string.gprs_sim_2_pin))) {
			final EditText editText = new EditText(getActivity());
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setText(mSIM.getPIN2());

			editText.setSelection(0, editText.getText().length());

			DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
				if (editText.getText().toString() != null) {
					mSIM.setPIN2(editText.getText().toString());
				}
				renewFragment();
			};

			DialogHelper.makeDialog(getActivity(), editText, getString(R.string.gprs_sim_2_pin), null, positiveListener, null);
		}

	}

	@Override
	protected List<ListItem> fillListData() {
		// An empty field is replaced by the no_data text for display only; the SIM object isn't
		// changed.
		String url1 = mSIM.getURL1().equals("") ? getString(R.string.no_data) : mSIM.getURL1();
		String url2 = mSIM.getURL2().equals("") ? getString(R.string.no_data) : mSIM.getURL2();
		String pin1 = mSIM.getPIN1().equals("") ? getString(R.string.no_data) : mSIM.getPIN1();
		String pin2 = mSIM.getPIN2().equals("") ? getString(R.string.no_data) : mSIM.getPIN2();

		// Rows are grouped per card: URL then PIN for SIM 1, then the same for SIM 2, with vals
		// kept in the same order.
		String[] titles = { getString(R.string.gprs_sim_1_url), getString(R.string.gprs_sim_1_pin), getString(R.string.gprs_sim_2_url),
				getString(R.string.gprs_sim_2_pin) };
		String[] vals = { url1, pin1, url2, pin2 };

		List<ListItem> items = new ArrayList<>();
		for (int i = 0; i < titles.length; i++) {
			// The card number "1" or "2" is put into a shared format string, so one hint text
			// serves both cards.
			if (titles[i].equals(getString(R.string.gprs_sim_1_url)))
				items.add(new DefaultListItem(i, titles[i], vals[i], String.format(getString(R.string.gprs_sim_n_url_hint), "1")));
			else if (titles[i].equals(getString(R.string.gprs_sim_2_url)))
				items.add(new DefaultListItem(i, titles[i], vals[i], String.format(getString(R.string.gprs_sim_n_url_hint), "2")));
			else if (titles[i].equals(getString(R.string.gprs_sim_1_pin)))
				items.add(new DefaultListItem(i, titles[i], vals[i], String.format(getString(R.string.gprs_sim_n_pin_hint), "1")));
			else if (titles[i].equals(getString(R.string.gprs_sim_2_pin)))
				items.add(new DefaultListItem(i, titles[i], vals[i], String.format(getString(R.string.gprs_sim_n_pin_hint), "2")));
			else
				items.add(new DefaultListItem(i, titles[i], vals[i]));
		}
		return items;
	}

	@Override
	public void onDetach() {
		FragmentActivity activity = getActivity();
		// Decrements the activity's counter and stops at zero, so 1 becomes 0 and 0 stays 0; it
		// only runs when the activity implements BackStackHelper.
		if (activity instanceof BackStackHelper) {
			int bsHelper = ((BackStackHelper) activity).getBsHelper();
			((BackStackHelper) activity).setBsHelper(bsHelper != 0 ? --bsHelper : 0);
		}
		super.onDetach();
	}

}

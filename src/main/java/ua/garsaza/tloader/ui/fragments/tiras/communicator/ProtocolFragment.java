/*
 * Shows the communicator's protocol settings as a list of rows and lets the user edit them through
 * dialogs. fillListData reads the protocol type, object key and hidden key from the communicator's
 * PrimeProtocol and turns them into rows. onItemClick works out which row was tapped from its
 * title text and opens a type chooser or a 4-digit entry dialog. Each dialog writes straight into
 * the same PrimeProtocol object and then calls renewFragment. onDetach lowers the activity's
 * back-stack counter.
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.tiras_basic.PrimeProtocol;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Communicator;
import ua.garsaza.tloader.ui.adapters.SampleAdapter;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.DialogHelper;

public class ProtocolFragment extends MyDefaultListFragment {

	/**
	 * Cast from the main config's communicator; every read and edit goes through its
	 * getPrimeProtocol, so changes land in that shared object and not in a copy held here.
	 */
	private Tiras8Communicator communicator;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With no choice mode, rows act only as tap targets and none stays highlighted after a
		// dialog closes.
		getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the field is already filled if the base class builds the
		// list during its own onCreate.
		communicator = (Tiras8Communicator) getMainConfig().getCommunicator();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected List<ListItem> fillListData() {
		// titles and vals are read by the same index, so protocol_menu must list type, object
		// number and hidden number in that order, with no more than three entries.
		String[] titles = null, vals = null;
		String objectNumber;
		// An empty key is shown as the no_data text rather than a blank value; the stored key
		// itself stays empty.
		if (communicator.getPrimeProtocol().getObjectKey().equals("")) {
			objectNumber = getString(R.string.no_data);
		} else
			objectNumber = communicator.getPrimeProtocol().getObjectKey();

		String hiddenNumber;
		if (communicator.getPrimeProtocol().getHiddenKey().equals("")) {
			hiddenNumber = getString(R.string.no_data);
		} else
			hiddenNumber = communicator.getPrimeProtocol().getHiddenKey();

		switch (communicator.getPrimeProtocol().getProtocolType()) {
		case MOST:
			titles = getResources().getStringArray(R.array.protocol_menu);
			vals = new String[] { getString(communicator.getPrimeProtocol().getProtocolType().getId()), objectNumber, hiddenNumber };
			break;
		case NOVA:
			titles = getResources().getStringArray(R.array.protocol_menu);
			vals = new String[] { getString(communicator.getPrimeProtocol().getProtocolType().getId()), objectNumber, hiddenNumber };
			break;
		// CID has no hidden number, so only two rows are built and the hidden number dialog can't
		// be reached for it.
		case CID:
			titles = new String[] { getString(R.string.protocol_type), getString(R.string.object_number) };
			vals = new String[] { getString(communicator.getPrimeProtocol().getProtocolType().getId()), objectNumber };
			break;
		}
		
		List<ListItem> items = new ArrayList<ListItem>();
		for (int i = 0; i < titles.length; i++) {
			// Rows are told apart by their displayed title, and only the two key rows get a hint;
			// the index i becomes the item id.
			if (titles[i].equals(getString(R.string.object_number)))
				items.add(new DefaultListItem(i, titles[i], vals[i], getString(R.string.object_number_hint)));
			else if (titles[i].equals(getString(R.string.hidden_number)))
				items.add(new DefaultListItem(i, titles[i], vals[i], getString(R.string.hidden_number_hint)));	
			else items.add(new DefaultListItem(i, titles[i], vals[i]));
		}	
		return items;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns early when isItemClicked reports true, so no dialog is opened for this tap.
		if (isItemClicked()) {
			return;
		}
		TextView tv = view.findViewById(R.id.list_item_title);

		// Matching on the title text, not the position, keeps this working when CID drops the
		// third row.
		if (tv.getText().equals(getString(R.string.protocol_type))) {
			showDialogProtocolType();
		}

		if (tv.getText().equals(getString(R.string.object_number))) {
			final EditText editText = new EditText(getActivity());
			editText.setHint(R.string.hint_for_pin);
			// Input is limited to 4 digits, and selecting the current text lets the first
			// keystroke replace it.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
			editText.setText(communicator.getPrimeProtocol().getObjectKey());
			editText.setSelection(0, editText.getText().length());

			DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (editText.getText().toString() != null) {
						// The text is stored exactly as typed; an empty entry clears the key,
						// which then shows as no_data.
						communicator.getPrimeProtocol().setObjectKey(editText.getText().toString());
					}
					renewFragment();
				}
			};

			// The title gets a trailing colon; null is passed for the other listener and the
			// message.
			DialogHelper.makeDialog(getActivity(), editText, getString(R.string.object_number).concat(":"), null, positiveListener, null);
		}
		if (tv.getText().equals(getString(R.string.hidden_number))) {
			final EditText editText = new EditText(getActivity());
			editText.setHint(R.string.hint_for_pin);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
			editText.setText(communicator.getPrimeProtocol().getHiddenKey());

			editText.setSelection(0, editText.getText().length());
			DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (editText.getText().toString() != null) {
						communicator.getPrimeProtocol().setHiddenKey(editText.getText().toString());
					}
					renewFragment();
				}
			};
			DialogHelper.makeDialog(getActivity(), editText, getString(R.string.hidden_number).concat(":"), null, positiveListener, null);
		}
	}

	private void showDialogProtocolType() {
		// The dialog starts on the current type's ordinal, so the order of the protocol_type array
		// has to match the enum order.
		final SampleAdapter adapter = new SampleAdapter(getActivity(), getActivity().getResources().getStringArray(R.array.protocol_type));
		new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.choose_protocol_type)).setCancelable(false)
				.setSingleChoiceItems(adapter, communicator.getPrimeProtocol().getProtocolType().ordinal(), null)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						renewFragment();
					}
				}).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ListView lw = ((AlertDialog) dialog).getListView();
						// The position is shifted by one, so a position of 0, 1 or 2 gives 1, 2 or
						// 3, which selects MOST, NOVA or CID. With nothing checked the list
						// returns -1, the value becomes 0, no case matches and the type is left
						// unchanged.
						int checkedItem = lw.getCheckedItemPosition() + 1;
						switch (checkedItem) {
						case 1:
							communicator.getPrimeProtocol().setProtocolType(PrimeProtocol.ProtocolType.MOST);
							// reset is called after every type change, so the keys are handled by
							// PrimeProtocol and not kept here.
							communicator.getPrimeProtocol().reset();
							break;
						case 2:
							communicator.getPrimeProtocol().setProtocolType(PrimeProtocol.ProtocolType.NOVA);
							communicator.getPrimeProtocol().reset();
							break;
						case 3:
							communicator.getPrimeProtocol().setProtocolType(PrimeProtocol.ProtocolType.CID);
							communicator.getPrimeProtocol().reset();
							break;
						}
						renewFragment();
					}
				}).show();
		// Positions are added after the dialog is shown, then the list is refreshed
		switch (communicator.getType()) {
		// M_GSM passes position 2, M_PSTN passes 0 and 1, and any other communicator type passes
		// none.
		case M_GSM:
			adapter.addPositions(2);
			break;
		case M_PSTN:
			adapter.addPositions(0);
			adapter.addPositions(1);
			break;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDetach() {
		// Lowers the activity's counter by one and never below zero: 2 becomes 1, and 0 stays 0.
		// Activities that don't implement BackStackHelper are left untouched.
		FragmentActivity activity = getActivity();
		if (activity instanceof BackStackHelper) {
			int bsHelper = ((BackStackHelper) activity).getBsHelper();
			((BackStackHelper) activity).setBsHelper(bsHelper != 0 ? --bsHelper : 0);
		}
		super.onDetach();
	}

}

/*
 * Edits the communicator's Contact ID codes as a list of editable rows with OK and Cancel buttons
 * in the header. Rows show the codes from getContactIdCodes, while each text edit is written to
 * the matching entry of getClone. OK calls confirmCopy and Cancel calls createClone, and both then
 * pop the back stack. Detaching calls createClone again and counts down the activity's back-stack
 * counter that the parent screen set.
 */
package ua.garsaza.tloader.ui.fragments.tiras.communicator;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.tiras_basic.ContactId;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Communicator;
import ua.garsaza.tloader.ui.adapters.models.RowListItem;
import ua.garsaza.tloader.ui.adapters.newapi.interfaces.ITextChanged;
import ua.garsaza.tloader.ui.fragments.tiras.basic.DefaultRecyclerFragment;

public class ContactCodesFragment extends DefaultRecyclerFragment implements View.OnClickListener {

	private Tiras8Communicator communicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the field is set before the base class's onCreate
		// runs.
		communicator = (Tiras8Communicator) getMainConfig().getCommunicator();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getHeaderOkCancelBinding().mainBtnCancel.setVisibility(View.VISIBLE);
		getHeaderOkCancelBinding().mainBtnOk.setVisibility(View.VISIBLE);

		getHeaderOkCancelBinding().mainBtnCancel.setOnClickListener(this);
		getHeaderOkCancelBinding().mainBtnOk.setOnClickListener(this);
		getRecyclerAdapter().setiTextChanged(new ITextChanged() {
			@Override
			public void onTextChanged(RowListItem item) {
				// The row id is the list index assigned in fillListData, so it selects the same
				// position in the clone.
				int pos = item.getId();
				String text = item.getSubtitle();
				((ContactId) ((Tiras8Communicator) getMainConfig().getCommunicator()).getClone()
						.get(pos)).setCode(text);
			}
		});
	}

	@Override
	protected List<ListItem> fillListData() {
		String[] names = getResources().getStringArray(R.array.cid_codes);
		List<ListItem> items = new ArrayList<>();
		// Names come from cid_codes by the same index, so that array needs at least as many
		// entries as there are codes.
		for (int i = 0; i < communicator.getContactIdCodes().size(); i++) {
			items.add(new RowListItem(i, names[i], ((ContactId) communicator.getContactIdCodes().get(i)).getCode()));
		}
		return items;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment instance is kept across configuration changes.
		setRetainInstance(true);
	}

	@Override
	public void onResume() {
		// Rebuilds the rows from the communicator each time the screen resumes.
		renewFragment();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_btn_cancel:
				((Tiras8Communicator) getMainConfig().getCommunicator()).createClone();
				getFragmentManager().popBackStack();
				break;
			case R.id.main_btn_ok:
				((Tiras8Communicator) getMainConfig().getCommunicator()).confirmCopy();
				getFragmentManager().popBackStack();
				break;
		}

		// The keyboard is hidden after any click handled here.
		TLoaderApplication.hideSoftKeyboard(getActivity());
	}

	@Override
	public void onDetach() {
		FragmentActivity activity = getActivity();
		// Counts the helper down without going below zero, so 1 becomes 0 and 0 stays 0.
		int i = ((BackStackHelper) getActivity()).getBsHelper();
		if (activity instanceof BackStackHelper) {
			((BackStackHelper) activity).setBsHelper(i != 0 ? --i : 0);
		}
		((Tiras8Communicator) getMainConfig().getCommunicator()).createClone();
		super.onDetach();
	}
}

/*
 * Builds a settings list for the communicator held in the main config and routes taps on its rows
 * to sub-screens, a test-interval picker, a web-server toggle or a communicator-type chooser.
 * fillListData picks a row-name array by communicator type and pairs each name with a value string
 * by index, while onItemClick decides what to do by matching the tapped row's title text against
 * string resources. Every edit is written straight into the shared communicator or config, and
 * each dialog that changes something calls renewFragment so the rows show the new state.
 * Sub-screens receive this screen's title trail plus their own title.
 */
package ua.garsaza.tloader.ui.fragments.tiras.communicator;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.Communicator;
import ua.garsaza.tloader.data.tiras_basic.PrimeProtocol;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Communicator;
import ua.garsaza.tloader.ui.adapters.SingleChoiceAdapter;
import ua.garsaza.tloader.ui.adapters.models.CheckableListItem;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.custom.ExtendedTimePicker;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.ui.fragments.tiras.communicator.channels.ChannelsListFragment;
import ua.garsaza.tloader.ui.fragments.tiras.communicator.channels.SIMSettingsSmsOnlyFragment;
import ua.garsaza.tloader.utils.LoaderLogger;
import ua.garsaza.tloader.utils.fragment_helper.TitleItem;

public class CommunicatorListFragment extends MyDefaultListFragment implements Serializable, View.OnClickListener {

	/**
	 * Set in fillListData; onItemClick, the picker and the type chooser all read it.
	 */
	private Tiras8Communicator comm;


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Rows act as buttons, so no selection state is kept.
		getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
	}


	@Override
	protected List<ListItem> fillListData() {
		// The cast throws ClassCastException if the config holds any other communicator class.
		comm = (Tiras8Communicator) getMainConfig().getCommunicator();
		String[] names;
		String[] values;
		List<ListItem> items = new ArrayList<>();

		// Any type not listed here falls to default and yields an empty list.
		switch (comm.getType()) {
			case NONE:
				names = new String[]{getString(R.string.type_communicator)};
				values = new String[]{
						getString(comm.getType().getId())};
				for (int i = 0; i < names.length; i++) {
					items.add(new DefaultListItem(i, names[i], values[i]));
				}
				break;
			case M_PSTN:
				names = getResources().getStringArray(R.array.communicator_items_pstn);
				// Values line up by index with the names array: entry 1 is the stored test time
				// formatted from minutes, entry 3 is the protocol name, and blank entries show no
				// value. A names array longer than six would make the loop throw
				// ArrayIndexOutOfBoundsException.
				values = new String[]{getString(comm.getType().getId()),
						ExtendedTimePicker.convertMin(getActivity(), comm.getTestTime()),
						"",
						getString(comm.getPrimeProtocol().getProtocolType().getId()),
						"",
						""
				};
				for (int i = 0; i < names.length; i++) {
					// Only the test-interval row carries the extra hint text.
					if (names[i].equals(getString(R.string.test_interval))) {
						items.add(new DefaultListItem(i, names[i], values[i], getString(R.string.test_interval_hint)));
					} else {
						items.add(new DefaultListItem(i, names[i], values[i]));
					}
				}
				break;
			case M_GSM_SMS_ONLY:
				names = getResources().getStringArray(R.array.communicator_items_gsm_sms_only);
				values = new String[]{getString(comm.getType().getId()),
						""
				};
				for (int i = 0; i < names.length; i++) {
					items.add(new DefaultListItem(i, names[i], values[i]));
				}
				break;
			case M_GSM:
				names = getResources().getStringArray(R.array.communicator_items_gsm);
				// Seven values for the GSM names array, with the protocol name at index 4.
				values = new String[]{getString(comm.getType().getId()),
						ExtendedTimePicker.convertMin(getActivity(), comm.getTestTime()),
						"",
						"",
						getString(comm.getPrimeProtocol().getProtocolType().getId()),
						"",
						""
				};
				for (int i = 0; i < names.length; i++) {
					// Blank names are skipped first. The web-server row becomes a checkable item
					// whose state comes from comm.isUseWebServer() rather than from values.
					if (names[i].length() != 0 && names[i].equals(getString(R.string.work_with_web_server))) {
						items.add(new CheckableListItem(i, names[i], comm.isUseWebServer()));
					} else if (names[i].equals(getString(R.string.test_interval))) {
						items.add(new DefaultListItem(i, names[i], values[i],
								getString(R.string.test_interval_hint)));
					} else {
						items.add(new DefaultListItem(i, names[i], values[i]));
					}
				}
				break;
			default:
				break;
		}

		return items;
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// Returns at once when isItemClicked reports true, so the tap does nothing.
		if (isItemClicked()) {
			return;
		}

		// Rows are identified by their visible title, not by position, so one handler serves every
		// type's layout. A title that matches none of the checks below does nothing.
		String title = ((TextView) v.findViewById(R.id.list_item_title)).getText().toString();
		if (title.equals(getString(R.string.type_communicator))) {
			// Changing the type can clear the channel map, so the user is warned first when
			// channels exist. Choosing No rebuilds the list and leaves the type as it was.
			if (getMainConfig().getModule(MainConfig.ModuleType.CHANNELS).getActualSize() > 0) {
				new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.attention))
						.setMessage(getString(R.string.change_communicator_type_alert))
						.setCancelable(false)
						.setNegativeButton(R.string.no,
								(dialog, which) -> {
									dialog.cancel();
									renewFragment();
								})
						.setPositiveButton(getString(R.string.yes),
								(dialog, which) -> {
									dialog.dismiss();
									showDialogChoiseCommType();
								}).show();
			} else {
				showDialogChoiseCommType();
			}
		}
		if (title.equals(getString(R.string.channel_communication))) {
			openNextFragment(ChannelsListFragment.class, "channels_settings", true, R.string.channel_communication);
		}
		if (title.equals(getString(R.string.sim_settings))) {
			// SMS-only communicators use a separate SIM screen.
			if (comm.getType() == Communicator.CommType.M_GSM_SMS_ONLY) {
				openNextFragment(SIMSettingsSmsOnlyFragment.class, "sim_settings_only_sms", true, R.string.sim_settings);
			} else {
				openNextFragment(SIMSettingsFragment.class, "sim_settings", true, R.string.sim_settings);
			}
		}
		if (title.equals(getString(R.string.code_contact_id))) {
			openNextFragment(ContactCodesFragment.class, "contact", true, R.string.code_contact_id);
		}
		if (title.equals(getString(R.string.test_interval))) {
			showPickerDialog(title);
		}
		if (title.equals(getString(R.string.protocol_communication))) {
			openNextFragment(ProtocolFragment.class, "protocol", true, R.string.protocol_communication);
		}
		if (title.equals(getString(R.string.work_with_web_server))) {
			// Both the list item and the communicator flag are flipped. The rebuild then reads the
			// flag back from comm, so comm decides what is shown.
			CheckableListItem item = (CheckableListItem) getListAdapter().getItem(position);
			item.setChecked(!item.isChecked());
			comm.setUseWebServer(!comm.isUseWebServer());
			renewFragment();
		}
	}

	/**
	 * This is  common open new fragment
	 */
	protected void openNextFragment(Class<? extends Fragment> tClass,
									String frTag,
									boolean isAddBackStack,
									int idRes) {
		// newInstance needs a public no-argument constructor. If instantiation fails, the stack
		// trace is printed and no screen opens.
		try {
			Fragment fragment = tClass.newInstance();
			Bundle b = new Bundle();
			List<TitleItem> titleItems = new ArrayList<>();
			// The child's title trail is this fragment's "title_item" list plus the target title,
			// so it relies on this fragment's arguments holding that list.
			titleItems.addAll(getArguments().getParcelableArrayList("title_item"));
			titleItems.add(new TitleItem(idRes));
			// The cast holds because titleItems was created as an ArrayList.
			b.putParcelableArrayList("title_item", (ArrayList<? extends Parcelable>) titleItems);
			fragment.setArguments(b);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			if (isAddBackStack)
				ft.addToBackStack(frTag);
			ft.replace(R.id.main_contains, fragment, "next_fragment");
			ft.commit();
			BackStackHelper activity = (BackStackHelper) getActivity();
			// Sets the activity's back-stack counter to 1, which requires the activity to
			// implement BackStackHelper. ContactCodesFragment.onDetach counts it back down.
			activity.setBsHelper(1);
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public void showPickerDialog(String typePicker) {
		ExtendedTimePicker picker = new ExtendedTimePicker(getActivity());
		// Only the GSM title ends with a colon. Every other type, PSTN included, uses the PSTN
		// wording.
		if (comm.getType().equals(Communicator.CommType.M_GSM))
			picker.setTitle(typePicker + " " + getString(R.string.interval_text_time_gsm) + ":");
		else
			picker.setTitle(typePicker + " " + getString(R.string.interval_text_time_pstn));

		picker.setVisibleHour(true);
		picker.setVisibleMinute(true);
		picker.setVisibleSeconds(false);
		picker.setPositiveButton(getString(android.R.string.ok),
				(dialog, which) -> {
					// Stores the picked time in minutes and rebuilds so the row shows it. Cancel
					// leaves the stored time unchanged.
					comm.setTestTime(picker.getTimeInMinutes());
					LoaderLogger.showLogDebug(LoaderLogger.Tag.TAG_TEST, "time when set:" + picker.getTimeInMinutes());

					renewFragment();
				});
		picker.setNegativeButton(R.string.cancel,
				(dialog, which) -> {
					picker.dismiss();
				});
		// The limits and the starting value are applied after show(), and setTimeFromValue comes
		// last, after the hour and minute ranges are set.
		picker.show();
		picker.setMaxHour(24);
		picker.setMinHour(0);
		picker.setMaxMinutes(59);
		picker.setMinMinutes(0);
		// These help limits match the defaults the type chooser assigns: 10 for PSTN, and 1 for
		// GSM.
		if (comm.getType().equals(Communicator.CommType.M_PSTN))
			picker.setHelpMinMax(10);
		if (comm.getType().equals(Communicator.CommType.M_GSM)) {
			picker.setHelpMinMin(0);
			picker.setHelpMinMax(1);
		}
		picker.setTimeFromValue(comm.getTestTime());
		LoaderLogger.showLogDebug(LoaderLogger.Tag.TAG_TEST, "setTimeFromValue:" + comm.getTestTime());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Rebuilds the rows from the current config each time the activity is created.
		renewFragment();
		super.onActivityCreated(savedInstanceState);
	}

	private void showDialogChoiseCommType() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// The search dialog layout is reused with its search field hidden.
		final View view = inflater.inflate(R.layout.search_dialog, null);
		view.findViewById(R.id.searchItem).setVisibility(View.GONE);
		RecyclerView list = view.findViewById(R.id.items_list);
		// The current type is preselected by its enum ordinal, so the string arrays must follow
		// the enum order for the right row to be checked.
		final SingleChoiceAdapter adapter = new SingleChoiceAdapter(getActivity(), R.array.communicator_type_all,
				R.array.communicator_type_hints, comm.getType().ordinal());
		list.setLayoutManager(new LinearLayoutManager(getActivity()));
		list.setItemAnimator(new DefaultItemAnimator());
		list.setAdapter(adapter);
		TextView title = new TextView(getActivity());
		title.setText(R.string.choise_comm_type);
		title.setBackgroundColor(Color.DKGRAY);
		title.setPadding(10, 18, 10, 18);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		new AlertDialog.Builder(getActivity())
				.setCustomTitle(title)
				.setView(view)
				.setNegativeButton(getString(R.string.cancel), null)
				.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
					// Shifted to one-based, so the cases map 1 to NONE, 2 to GSM, 3 to GSM
					// SMS-only and 4 to PSTN. For example, the first row is position 0, which
					// becomes case 1 and selects NONE. Any other position changes nothing before
					// the rebuild.
					int checkedPos = adapter.getCheckedPos();
					checkedPos++;
					switch (checkedPos) {
						case 1:
							// Choosing NONE always clears the channels, turns usage off and sets
							// the test time to 0.
							getMainConfig().getModule(MainConfig.ModuleType.CHANNELS).getDevicesMap()
									.clear();
							getMainConfig().setCommunicator(Communicator.CommType.NONE);
							getMainConfig().getCommunicator().setUsage(false);
							comm.setTestTime(0);
							break;
						case 2:
							// Channels are cleared only when the type actually changes, so
							// reselecting GSM keeps them. The default test time becomes 1.
							if (!comm.getType().equals(Communicator.CommType.M_GSM)) {
								getMainConfig().getModule(MainConfig.ModuleType.CHANNELS).getDevicesMap()
										.clear();
							}
							getMainConfig().setCommunicator(Communicator.CommType.M_GSM);
							getMainConfig().getCommunicator().setUsage(true);
							comm.setTestTime(1);
							break;
						case 3:
							if (!comm.getType().equals(Communicator.CommType.M_GSM_SMS_ONLY)) {
								getMainConfig().getModule(MainConfig.ModuleType.CHANNELS).getDevicesMap()
										.clear();
							}
							getMainConfig().setCommunicator(Communicator.CommType.M_GSM_SMS_ONLY);
							getMainConfig().getCommunicator().setUsage(true);
							comm.setTestTime(1);
							break;
						case 4:
							if (!comm.getType().equals(Communicator.CommType.M_PSTN)) {
								getMainConfig().getModule(MainConfig.ModuleType.CHANNELS).getDevicesMap()
										.clear();
							}
							// PSTN also forces the protocol to CID and sets a default test time of
							// 10.
							getMainConfig().setCommunicator(Communicator.CommType.M_PSTN);
							getMainConfig().getCommunicator().setUsage(true);
							((Tiras8Communicator) getMainConfig().getCommunicator()).getPrimeProtocol()
									.setProtocolType(PrimeProtocol.ProtocolType.CID);
							comm.setTestTime(10);
							break;
					}
					// Rebuilds the list after any confirmed choice.
					renewFragment();
				}).show();
		//Scroll dialog in needful position
		list.smoothScrollToPosition(comm.getType().ordinal());
	}


	/**
	 * Clicks on row views arrive through onItemClick instead.
	 */
	@Override
	public void onClick(View v) {

	}
}

/*
 * A settings screen that edits one output from the main config as a list of rows, each opening a
 * dialog. onCreate fetches the output from the OUTS module by the "OutID" argument and loads the
 * ZONES module's devices. fillListData turns the output's type and mode into title/value rows.
 * onItemClick finds the tapped row by its title text and opens the name, zone, delay or mode
 * dialog. Each dialog writes into tmpTiras8Out and calls renewFragment to redraw. OK commits
 * through the OUTS module's confirmCopy after checking zones, and Cancel clears that module's
 * device copy; both then pop the back stack.
 */
package ua.garsaza.tloader.ui.fragments.tiras.outs;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.Arrays;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.Checker.CheckerType;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig.ModuleType;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Out;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Out.NovaOutsType;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Out.OutModeC;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Out.OutModeSiren;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Zone;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Zone.PrimeVerificationType;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ZoneModule;
import ua.garsaza.tloader.exceptions.SavingException;
import ua.garsaza.tloader.ui.adapters.BasicListAdapter;
import ua.garsaza.tloader.ui.adapters.MyCheckableListItem;
import ua.garsaza.tloader.ui.adapters.SingleChoiceAdapter;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.custom.UniversalTimePicker;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.DialogHelper;

public class OutsSettingsFragment extends MyDefaultListFragment implements
		OnClickListener, Serializable {

	public static final String TAG = OutsSettingsFragment.class.getName();

	/**
	 * Every device of the ZONES module, in module order; entries can be null and are skipped when
	 * the zone picker is built.
	 */
	private List<Tiras8Zone> zones;
	/**
	 * The output every dialog on this screen edits; set once in onCreate and only when still null.
	 */
	private Tiras8Out tmpTiras8Out;

	protected AbstractModule module;

	public OutsSettingsFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Needs an "OutID" int argument, whose value is passed to the OUTS module's getDevice.
		if (tmpTiras8Out == null) {
			tmpTiras8Out = (Tiras8Out) this
					.getMainConfig()
					.getModule(ModuleType.OUTS)
					.getDevice(this.getArguments().getInt("OutID"));
		}
		zones = (List<Tiras8Zone>) this.getMainConfig().getModule(ModuleType.ZONES).getDevices();

		Log.d(TAG, "id in setting menu:" + tmpTiras8Out.getId());

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The OK and Cancel buttons come from the inherited layout; they are shown here and routed
		// to onClick.
		view.findViewById(R.id.main_btn_ok).setVisibility(View.VISIBLE);
		view.findViewById(R.id.main_btn_ok).setOnClickListener(this);
		view.findViewById(R.id.main_btn_cancel).setVisibility(View.VISIBLE);
		view.findViewById(R.id.main_btn_cancel).setOnClickListener(this);

		super.onViewCreated(view, savedInstanceState);

		// Rows only open dialogs and are never left selected.
		getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// renewFragment is also called after every dialog edit; here it gives the first content
		// built from tmpTiras8Out.
		renewFragment();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_btn_ok:
				try {
					if (tmpTiras8Out.getType().equals(NovaOutsType.REL)) {
						if (tmpTiras8Out.getOutModeC().equals(OutModeC.SIMPLE)
								|| tmpTiras8Out.getOutModeC().equals(OutModeC.EXTINGUISH)) {
							if (tmpTiras8Out.getChecker(CheckerType.ZONES).getCheckedItems().length == 0) {
								DialogHelper.alertAddException(getActivity(), R.string.no_zones_enabled);
							} else {
								this.getMainConfig().getModule(ModuleType.OUTS).confirmCopy();
								this.getFragmentManager().popBackStack();
							}
						} else {
							this.getMainConfig().getModule(ModuleType.OUTS).confirmCopy();
							this.getFragmentManager().popBackStack();
						}
					}
					if (tmpTiras8Out.getType().equals(NovaOutsType.C)) {
						if (tmpTiras8Out.getOutModeC().equals(OutModeC.SIMPLE)
								|| tmpTiras8Out.getOutModeC().equals(OutModeC.EXTINGUISH)) {
							if (tmpTiras8Out.getChecker(CheckerType.ZONES).getCheckedItems().length == 0) {
								DialogHelper.alertAddException(getActivity(), R.string.no_zones_enabled);
							} else {
								this.getMainConfig().getModule(ModuleType.OUTS).confirmCopy();
								this.getFragmentManager().popBackStack();
							}
						} else {
							this.getMainConfig().getModule(ModuleType.OUTS).confirmCopy();
							this.getFragmentManager().popBackStack();
						}
					}
					if (tmpTiras8Out.getType().equals(NovaOutsType.SIR)) {
						if (tmpTiras8Out.getOutModeSiren().equals(OutModeSiren.SIREN)) {
							if (tmpTiras8Out.getChecker(CheckerType.ZONES).getCheckedItems().length == 0) {
								DialogHelper.alertAddException(getActivity(), R.string.no_zones_enabled);
							} else {
								this.getMainConfig().getModule(ModuleType.OUTS).confirmCopy();
								this.getFragmentManager().popBackStack();
							}
						} else {
							this.getMainConfig().getModule(ModuleType.OUTS).confirmCopy();
							this.getFragmentManager().popBackStack();
						}
					}
				} catch (SavingException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), R.string.saving_error, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.main_btn_cancel:
				// Clearing the module's device copy drops the edits before leaving.
				this.getMainConfig().getModule(ModuleType.OUTS).setDeviceCopy(null);
				this.getFragmentManager().popBackStack();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View item, int position, long id) {
		if (isItemClicked()) {
			return;
		}
		TextView title = item.findViewById(R.id.list_item_title);

		if (title.getText().equals(getString(R.string.title))) {
			final EditText edit = new EditText(getActivity());
			// Names are limited to 25 characters on one line; the current name is preselected so
			// typing replaces it.
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					25) });
			edit.setSingleLine();
			edit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
			edit.setText(tmpTiras8Out.getName());
			edit.setSelection(0, edit.getText().length());

			final AlertDialog alert = new AlertDialog.Builder(getActivity())
					.setTitle(tmpTiras8Out.getTitle())
					.setView(edit)
					.setMessage(
							R.string.input_new_title)
					.setPositiveButton(R.string.ok, null)
					.setNegativeButton(R.string.cancel, null)
					.show();

			// The OK listener is set after show(), because getButton returns the button only then.
			// Replacing the listener keeps the dialog open when the name is blank.
			Button button = alert
					.getButton(AlertDialog.BUTTON_POSITIVE);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Whitespace-only input is rejected; accepted text is stored untrimmed.
					if (edit.getText().toString().trim().equals("")) {
						Toast.makeText(getActivity(), R.string.enter_name,
								Toast.LENGTH_SHORT).show();
					} else {
						tmpTiras8Out.setName(edit.getText()
								.toString());
						Log.i(getTag(), "Item with id="
								+ tmpTiras8Out.getId()
								+ " saved with new title "
								+ edit.getText().toString());
						renewFragment();
						alert.dismiss();
					}
				}

			});
		}
		if (title.getText().equals(getString(R.string.zones))) {
			// Only non-null zones reporting isUsableZone are offered, so a list position differs
			// from the zone id it shows.
			List<ListItem> list = new ArrayList<ListItem>();
			for (int i = 0; i < zones.size(); i++) {
				if (zones.get(i) == null) {
					continue;
				}
				if (zones.get(i).isUsableZone()) {
					list.add(new DefaultListItem(zones.get(i).getId(), zones.get(i).getTitle(), zones.get(i).getSubtitle()));
				}
			}

			BasicListAdapter adapter = new BasicListAdapter(getActivity(), list);

			final AlertDialog alert = new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.zones) + ":")
					.setSingleChoiceItems(adapter, ListView.INVALID_POSITION, null)
							.setNegativeButton(R.string.cancel, null)
							.setPositiveButton(R.string.ok, null)
							.show();
			// The dialog is built as single-choice and then switched to multiple choice so several
			// zones can be ticked. Rows are pre-ticked by position wherever the output's zone
			// checker already holds that row's id.
			alert.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			for (int i = 0; i < list.size(); i++) {
				if (tmpTiras8Out.getChecker(CheckerType.ZONES).isItemChecked(
						list.get(i).getId())) {
					alert.getListView().setItemChecked(i, true);
				}
			}
			Button button = alert
					.getButton(AlertDialog.BUTTON_POSITIVE);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The checker is reset first, so untick zones are dropped. Each id the list
					// reports as checked is cast to int and marked as a checked zone.
					long[] checked = alert.getListView().getCheckedItemIds();
					tmpTiras8Out.getChecker(CheckerType.ZONES).resetChecks();
					for (long k : checked) {
						tmpTiras8Out.getChecker(CheckerType.ZONES).setItemAsChecked((int) k, true);
					}
					alert.dismiss();
					renewFragment();
				}

			});

			// This runs right after the dialog opens, before any choice is made; the choice itself
			// redraws again on OK.
			renewFragment();
		}
		if (title.getText().equals(getString(R.string.delay))) {
			showTimePickerDialog(tmpTiras8Out);
		}
		if (title.getText().equals(getString(R.string.out_type))) {
			// Only siren and C output types get a mode dialog; any other type opens nothing.
			switch (tmpTiras8Out.getOutType()) {
				case TYPE_SIREN:
					showDialogSiren();
					break;
				case TYPE_C:
					showDialogTypeC();
					break;
			}
		}
	}

	/**
	 * Edits the delay in whole minutes only, with hours and seconds hidden. OK stores the picked
	 * minute on the given output and redraws.
	 */
	public void showTimePickerDialog(final Tiras8Out item) {
		final UniversalTimePicker mTimePicker = new UniversalTimePicker(getActivity());
		mTimePicker.setTitle(getString(R.string.delay) + ": 0-10 " + getString(R.string.min));
		mTimePicker.setMinute(item.getDelayTime());
		mTimePicker.setVisibleHour(false);
		mTimePicker.setVisibleSeconds(false);
		mTimePicker.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
			item.setDelayTime(mTimePicker.getMinute());
			renewFragment();
		});
		mTimePicker.setNegativeButton(R.string.cancel, (dialog, arg) -> mTimePicker.dismiss());
		mTimePicker.show();
		// The 0–10 minute range and the seconds settings are applied after show(), which is the
		// order this picker is used in here.
		mTimePicker.setMaxMinutes(10);
		mTimePicker.setMinMinutes(0);
		mTimePicker.setMinSec(0);
		mTimePicker.setHelpSec(0);
	}

	private void showDialogTypeC() {
		// An output used by scripts cannot change mode. The dialog only lists the script list's
		// text followed by a period and returns.
		if (tmpTiras8Out.getScriptsList().size() > 0) {
			String scriptNumbers = tmpTiras8Out.getScriptsList().toString() + ".";
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.out_mode))
					.setMessage(getString(R.string.cant_change_type_out) + scriptNumbers)
					.setPositiveButton(getString(android.R.string.ok), null);
			builder.show();
			return;
		}

		View relativeView = LayoutInflater.from(getActivity()).inflate(R.layout.search_dialog, null);
		relativeView.findViewById(R.id.searchItem).setVisibility(View.GONE);

		RecyclerView recyclerView = relativeView.findViewById(R.id.items_list);

		String[] outModeTypeC = getActivity().getResources().getStringArray(R.array.tiras_out_mode_type_c);
		String[] outModeTypeCHints = getActivity().getResources().getStringArray(R.array.tiras_out_mode_type_c_hints);
		// Clearing the first hint leaves the first option, which maps to NO_USED below, without a
		// hint.
		outModeTypeCHints[0] = null;

		// The initial choice is the current OutModeC ordinal, so the string array must list the
		// modes in enum order.
		SingleChoiceAdapter mAdapter = new SingleChoiceAdapter(outModeTypeC, outModeTypeCHints, tmpTiras8Out.getOutModeC().ordinal());
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(mAdapter);

		TextView title = new TextView(getActivity());
		title.setText(R.string.out_type);
		title.setBackgroundColor(Color.DKGRAY);
		title.setPadding(10, 18, 10, 18);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setCustomTitle(title)
				.setView(relativeView)
				.setNegativeButton(getString(R.string.cancel), null)
				.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
					// The checked position plus one picks the case. Position 0 sets NO_USED on
					// both mode fields and clears the delay and zones. Position 3 (SCENARIO) also
					// clears zones. SIMPLE and EXTINGUISH keep zones and reset only the delay. For
					// example, the third row (position 2) gives case 3, EXTINGUISH. Any other
					// position changes nothing, but the screen still redraws.
					switch (mAdapter.getCheckedPos() + 1) {
						case 1:
							tmpTiras8Out.setOutModeC(OutModeC.NO_USED);
							tmpTiras8Out.setOutModeSiren(OutModeSiren.NO_USED);
							tmpTiras8Out.setDelayTime(0);
							tmpTiras8Out.getChecker(CheckerType.ZONES).resetChecks();
							break;

						case 2:
							tmpTiras8Out.setOutModeC(OutModeC.SIMPLE);
							tmpTiras8Out.setDelayTime(0);
							break;
						case 3:
							tmpTiras8Out.setOutModeC(OutModeC.EXTINGUISH);
							tmpTiras8Out.setDelayTime(0);
							break;
						case 4:
							tmpTiras8Out.setOutModeC(OutModeC.SCENARIO);
							tmpTiras8Out.setDelayTime(0);
							tmpTiras8Out.getChecker(CheckerType.ZONES).resetChecks();
							break;
					}

					renewFragment();
				});
		builder.show();
		// Scrolls to the current mode after the dialog is shown, so the preselected row is on
		// screen.
		recyclerView.smoothScrollToPosition(tmpTiras8Out.getOutModeC().ordinal());
	}

	private void showDialogSiren() {
		View relativeView = LayoutInflater.from(getActivity())
				.inflate(R.layout.search_dialog, null);
		relativeView.findViewById(R.id.searchItem).setVisibility(View.GONE);

		RecyclerView recyclerView = relativeView.findViewById(R.id.items_list);

		String[] outModeTypeSiren = getActivity().getResources().getStringArray(R.array.tiras_out_mode_type_siren);
		// Only the first two entries of the siren array are used; ids 0 and 1 match the
		// OutModeSiren ordinals used for the initial selection.
		List<MyCheckableListItem> items = Arrays.asList(
				new MyCheckableListItem(0, outModeTypeSiren[0], null, false),
				new MyCheckableListItem(1, outModeTypeSiren[1], getString(R.string.out_siren_mode_hint), false)
		);

		SingleChoiceAdapter mAdapter = new SingleChoiceAdapter(items, tmpTiras8Out.getOutModeSiren().ordinal());
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(mAdapter);

		TextView title = new TextView(getActivity());
		title.setText(R.string.out_type);
		title.setBackgroundColor(Color.DKGRAY);
		title.setPadding(10, 18, 10, 18);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setCustomTitle(title)
				.setView(relativeView)
				.setNegativeButton(getString(R.string.cancel), null)
				.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
					// Position 0 clears both mode fields, the delay and the zones. Position 1
					// selects SIREN and resets only the delay, keeping zones.
					switch (mAdapter.getCheckedPos() + 1) {
						case 1:
							tmpTiras8Out.setOutModeSiren(OutModeSiren.NO_USED);
							tmpTiras8Out.setOutModeC(OutModeC.NO_USED);
							tmpTiras8Out.setDelayTime(0);
							tmpTiras8Out.getChecker(CheckerType.ZONES).resetChecks();
							break;

						case 2:
							tmpTiras8Out.setOutModeSiren(OutModeSiren.SIREN);
							tmpTiras8Out.setDelayTime(0);
							break;
					}

					renewFragment();
				});
		builder.show();
		recyclerView.smoothScrollToPosition(tmpTiras8Out.getOutModeSiren().ordinal());
	}

	@Override
	public void onDetach() {
		FragmentActivity parent = getActivity();

		// Lowers the activity's back-stack counter by one without going below zero: 3 becomes 2,
		// and 0 stays 0.
		int bsHelper = ((BackStackHelper) getActivity()).getBsHelper();
		if (parent instanceof BackStackHelper) {
			((BackStackHelper) parent)
					.setBsHelper(bsHelper == 0 ? 0 : bsHelper - 1);
		}

		super.onDetach();
	}

	@Override
	protected List<ListItem> fillListData() {
		List<String> titles = new ArrayList<>();
		List<String> values = new ArrayList<>();
		List<ListItem> fill = new ArrayList<>();

		switch (tmpTiras8Out.getOutType()) {
			case TYPE_SIREN:
				switch (tmpTiras8Out.getOutModeSiren()) {
					case SIREN:
						// An empty checked-zone string is shown as not_used.
						String zonesChecked = tmpTiras8Out.getChecker(CheckerType.ZONES).getCheckedString();

						titles.addAll(Arrays.asList(getResources()
									.getStringArray(R.array.outs_settings_titles_type_with_zone)));
						values.add(tmpTiras8Out.getName());
						values.add(tmpTiras8Out.getModeString());
						values.add(zonesChecked.isEmpty() ? getString(R.string.not_used) : zonesChecked);

						// The delay value is added only if a checked zone id matches a zone whose
						// verify type is TYPE_C. The break leaves only the inner loop, and the
						// flag stays true once set.
						Integer[] checkedItems = tmpTiras8Out.getChecker(CheckerType.ZONES).getCheckedItems();
						boolean typeC = false;
						for (Integer it : checkedItems) {
							for (Tiras8Zone z : ((Tiras8ZoneModule) this.getMainConfig().getModule(ModuleType.ZONES)).getDevices()) {
								if (z.getId() == it && z.getVerifyType().equals(PrimeVerificationType.TYPE_C)) {
									typeC = true;
									break;
								}
							}
						}

						if (typeC) {
							values.add(tmpTiras8Out.getDelayTime() + " " + getString(R.string.min));
						}

						// The loop runs to values.size(), so with no TYPE_C zone checked, any
						// title past the third gets no row. Delay and zones rows carry an extra
						// hint text.
						for (int i = 0; i < values.size(); i++) {
							if (titles.get(i).equals(
									getString(R.string.delay))) {
								fill.add(
										new DefaultListItem(
												i, titles.get(i),
												values.get(i),
												getString(R.string.delay_hint)));
							} else if (titles.get(i).equals(getString(R.string.zones))) {
								fill.add(
										new DefaultListItem(
												i, titles.get(i),
												values.get(i),
												getString(R.string.dependent_zones_hint)));
							}
							else {
								fill.add(
										new DefaultListItem(i,
												titles.get(i), values.get(i)));
							}
						}
						break;

					default:
						// Modes other than SIREN show only name and mode. This loop runs over
						// titles.size(), so this array may hold at most two entries.
						titles.addAll(Arrays
								.asList(getResources()
										.getStringArray(R.array.outs_settings_titles_type_scenario)));
						values.add(tmpTiras8Out.getName());
						values.add(tmpTiras8Out.getModeString());
						for (int i = 0; i < titles.size(); i++) {
							fill.add(
									new DefaultListItem(i, titles.get(i),
											values.get(i)));
						}
						break;
				}
				break;

			case TYPE_C:
				// NO_USED and SCENARIO show name and mode only, with the same two-entry limit on
				// their title arrays.
				switch (tmpTiras8Out.getOutModeC()) {
					case NO_USED:
						titles.addAll(Arrays
								.asList(getResources()
										.getStringArray(R.array.outs_settings_titles_type_no_used)));
						values.add(tmpTiras8Out.getName());
						values.add(tmpTiras8Out.getModeString());
						for (int i = 0; i < titles.size(); i++) {
							fill.add(
									new DefaultListItem(i, titles.get(i),
											values.get(i)));
						}
						break;

					case SCENARIO:
						titles.addAll(Arrays
								.asList(getResources()
										.getStringArray(R.array.outs_settings_titles_type_scenario)));
						values.add(tmpTiras8Out.getName());
						values.add(tmpTiras8Out.getModeString());
						for (int i = 0; i < titles.size(); i++) {
							fill.add(
									new DefaultListItem(i, titles.get(i),
											values.get(i)));
						}
						break;

					case EXTINGUISH:
						// EXTINGUISH builds the same zone, optional delay and hint rows as a siren
						// in SIREN mode.
						String zonesChecked2 = tmpTiras8Out.getChecker(CheckerType.ZONES).getCheckedString();

						titles.addAll(Arrays
								.asList(getResources()
										.getStringArray(R.array.outs_settings_titles_type_with_zone)));
						values.add(tmpTiras8Out.getName());
						values.add(tmpTiras8Out.getModeString());
						values.add(zonesChecked2.isEmpty() ? getString(R.string.not_used) : zonesChecked2);

						Integer[] checkedItems2 = tmpTiras8Out.getChecker(CheckerType.ZONES).getCheckedItems();
						boolean typeC2 = false;
						for (Integer it : checkedItems2) {
							for (Tiras8Zone z : ((Tiras8ZoneModule) this.getMainConfig().getModule(ModuleType.ZONES)).getDevices()) {
								if (z.getId() == it && z.getVerifyType().equals(PrimeVerificationType.TYPE_C)) {
									typeC2 = true;
									break;
								}
							}
						}

						if (typeC2) {
							values.add(tmpTiras8Out.getDelayTime() + " " + getString(R.string.min));
						}

						for (int i = 0; i < values.size(); i++) {
							if (titles.get(i).equals(
									getString(R.string.delay))) {
								fill.add(
										new DefaultListItem(
												i, titles.get(i),
												values.get(i),
												getString(R.string.delay_hint)));
							} else if (titles.get(i).equals(getString(R.string.zones))) {
								fill.add(
										new DefaultListItem(
												i, titles.get(i),
												values.get(i),
												getString(R.string.dependent_zones_hint)));
							}
							else {
								fill.add(
										new DefaultListItem(i,
												titles.get(i), values.get(i)));
							}
						}
						break;

					case SIMPLE:
						// SIMPLE repeats the EXTINGUISH row logic exactly, so both modes show the
						// same rows.
						String zonesChecked3 = tmpTiras8Out.getChecker(CheckerType.ZONES).getCheckedString();

						titles.addAll(Arrays
								.asList(getResources()
										.getStringArray(R.array.outs_settings_titles_type_with_zone)));
						values.add(tmpTiras8Out.getName());
						values.add(tmpTiras8Out.getModeString());
						values.add(zonesChecked3.isEmpty() ? getString(R.string.not_used) : zonesChecked3);

						Integer[] checkedItems3 = tmpTiras8Out.getChecker(CheckerType.ZONES).getCheckedItems();
						boolean typeC3 = false;
						for (Integer it : checkedItems3) {
							for (Tiras8Zone z : ((Tiras8ZoneModule) this.getMainConfig().getModule(ModuleType.ZONES)).getDevices()) {
								if (z.getId() == it && z.getVerifyType().equals(PrimeVerificationType.TYPE_C)) {
									typeC3 = true;
									break;
								}
							}
						}

						if (typeC3) {
							values.add(tmpTiras8Out.getDelayTime() + " " + getString(R.string.min));
						}

						for (int i = 0; i < values.size(); i++) {
							if (titles.get(i).equals(
									getString(R.string.delay))) {
								fill.add(
										new DefaultListItem(
												i, titles.get(i),
												values.get(i),
												getString(R.string.delay_hint)));
							} else if (titles.get(i).equals(getString(R.string.zones))) {
								fill.add(
										new DefaultListItem(
												i, titles.get(i),
												values.get(i),
														getString(R.string.dependent_zones_hint)));
							}
							else {
								fill.add(
										new DefaultListItem(i,
												titles.get(i), values.get(i)));
							}
						}
						break;

					// Any other C mode falls back to the scenario titles with name and mode only.
					default:
						titles.addAll(Arrays
								.asList(getResources()
										.getStringArray(R.array.outs_settings_titles_type_scenario)));
						values.add(tmpTiras8Out.getName());
						values.add(tmpTiras8Out.getModeString());
						for (int i = 0; i < titles.size(); i++) {
							fill.add(
									new DefaultListItem(i, titles.get(i),
											values.get(i)));
						}
						break;
				}
				break;
		}

		return fill;
	}
}

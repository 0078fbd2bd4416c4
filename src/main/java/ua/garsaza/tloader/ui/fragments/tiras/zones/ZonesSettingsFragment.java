/*
 * Shows and edits one fire-alarm zone (loop) of the ZONES module as a list of setting rows, where
 * each row tapped opens a dialog that changes the zone. The zone is loaded from the module by the
 * "CableID" argument in onCreate, and fillListData turns its type and verification state into
 * rows. onItemClick decides which dialog to open from the tapped row's title text, not its
 * position. Every dialog writes into tmpZone and then calls renewFragment so the rows show the new
 * state. The OK button commits through the module's confirmCopy, while Cancel clears the module
 * copy with setDeviceCopy(null); both then pop the back stack.
 */
package ua.garsaza.tloader.ui.fragments.tiras.zones;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Zone;
import ua.garsaza.tloader.exceptions.SavingException;
import ua.garsaza.tloader.ui.adapters.BasicListAdapter;
import ua.garsaza.tloader.ui.adapters.MyCheckableListItem;
import ua.garsaza.tloader.ui.adapters.SingleChoiceAdapter;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.custom.UniversalTimePicker;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.DialogHelper;
import ua.garsaza.tloader.utils.UiUtilsKt;

public class ZonesSettingsFragment extends MyDefaultListFragment implements View.OnClickListener {

	/**
	 * Zone being edited; onCreate only loads it from the module when it is still null, so a zone
	 * assigned from outside before onCreate is kept.
	 */
	public Tiras8Zone tmpZone;
	/**
	 * Every device of the ZONES module, used only as the candidate list for the related-zones
	 * dialog; entries may be null and are skipped there.
	 */
	private List<Tiras8Zone> zones;
	/**
	 * Built once on first use together with choiceAdapter and then reused, so both must be
	 * non-null together for the reuse branch to run.
	 */
	AlertDialog verificationTypeDialog;
	SingleChoiceAdapter choiceAdapter;
	
	
	/**
	 * Rebuilds the rows on each resume so changes made while another screen was shown appear here.
	 */
	@Override
	public void onResume() {
		renewFragment();
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (tmpZone == null) {
			tmpZone = (Tiras8Zone) getMainConfig().getModule(MainConfig.ModuleType.ZONES).getDevice(getArguments().getInt("CableID"));
		}
		// Fetched on every onCreate, unlike tmpZone, so the related-zones dialog sees the module's
		// current zones.
		zones = (List<Tiras8Zone>) getMainConfig().getModule(MainConfig.ModuleType.ZONES).getDevices();		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Both footer buttons route to onClick in this fragment, which tells them apart by view
		// id.
		view.findViewById(R.id.main_btn_ok).setVisibility(View.VISIBLE);
		view.findViewById(R.id.main_btn_ok).setOnClickListener(this);
		view.findViewById(R.id.main_btn_cancel).setVisibility(View.VISIBLE);
		view.findViewById(R.id.main_btn_cancel).setOnClickListener(this);
		super.onViewCreated(view, savedInstanceState);
		// Set after super.onViewCreated so that rows never stay highlighted as selected, whatever
		// super sets; taps only open dialogs.
		getListView().setChoiceMode(AbsListView.CHOICE_MODE_NONE);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_btn_cancel:	
			// Cancel drops the module's pending copy before leaving, so nothing edited here is
			// committed.
			getMainConfig().getModule(MainConfig.ModuleType.ZONES).setDeviceCopy(null);
			getFragmentManager().popBackStack();			
			break;
		case R.id.main_btn_ok:	
			try {
				// Verification types B and C depend on related zones, so OK is refused with an
				// alert until at least one zone is checked; types NON_VERIFICATION and A commit at
				// once.
				if (tmpZone.getVerifyType().equals(Tiras8Zone.PrimeVerificationType.TYPE_B) || tmpZone.getVerifyType().equals(Tiras8Zone.PrimeVerificationType.TYPE_C)) {
					if (tmpZone.getChecker(Checker.CheckerType.ZONES).getCheckedItems().length == 0) {
						DialogHelper.alertAddException(getActivity(), R.string.choise_one_zone);
					} else {
						getMainConfig().getModule(MainConfig.ModuleType.ZONES).confirmCopy();
						getFragmentManager().popBackStack();
					}
				} else {
					getMainConfig().getModule(MainConfig.ModuleType.ZONES).confirmCopy();
					getFragmentManager().popBackStack();
				}
				
			} catch (SavingException e) {
				// A failed commit still leaves the screen after the error alert, so the user is
				// not kept on an unsaved form.
				e.printStackTrace();
				DialogHelper.alertAddException(getActivity(), R.string.saving_error);
				getFragmentManager().popBackStack();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Bundle args = new Bundle();
		ArrayList<Parcelable> titleItems = new ArrayList<Parcelable>();
		titleItems.addAll(getArguments().<Parcelable> getParcelableArrayList("title_item"));
		args.putParcelableArrayList("title_item", titleItems);
		args.putInt("CableID", getArguments().getInt("CableID"));
		super.onActivityCreated(savedInstanceState);	
	}
	
	/**
	 * Each block below compares the tapped row's title with a string resource, so row order from
	 * fillListData can change without breaking the dispatch.
	 */
	@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		if (isItemClicked()) return;
		
		TextView itemTitle = v.findViewById(R.id.list_item_title);
		
		if (itemTitle.getText().equals(getString(R.string.title)) ) {
			final EditText input = new EditText(getActivity());
			// Names are capped at 25 characters and the current name is preselected so typing
			// replaces it.
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) });
			input.setSingleLine();
			input.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			input.setText(tmpZone.getName());
			input.setSelection(0, input.getText().length());
			final AlertDialog renameItemDialog = new AlertDialog.Builder(getActivity())
				.setTitle(tmpZone.getTitle())
				.setView(input)
				.setMessage(R.string.input_new_title)
				.setPositiveButton(R.string.ok, null)
				.setNegativeButton(R.string.cancel, null).show();
			// The OK listener is attached to the button after show() instead of through the
			// builder, so the dialog stays open when the check below fails and closes only through
			// the explicit dismiss.
			renameItemDialog.getButton(AlertDialog.BUTTON_POSITIVE)
					.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A blank or whitespace-only name keeps the old name and shows a toast; the
					// untrimmed text is what gets saved.
					if (input.getText().toString().trim().equals("")) {
						Toast.makeText(getActivity(), R.string.enter_name, Toast.LENGTH_SHORT).show();
					} else {					
						tmpZone.setName(input.getText().toString());
						Log.i(getTag(), "Item with id=" + tmpZone.getId() + " saved with new title " + input.getText().toString());
						renewFragment();
						renameItemDialog.dismiss();
					}
				}
			});
		} 
		/***************************************************************************************/
		/*********************************** Тип входу *************************************/
		if (itemTitle.getText().equals(getString(R.string.entrance_type))) {
			// While any script uses this zone the entrance type is locked and the dialog lists
			// those scripts instead of offering a choice.
			if (tmpZone.getScriptsList().size() > 0) {
				String outidsString = tmpZone.getScriptsList().toString() + ".";
				new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.zone_type))
					.setMessage(getString(R.string.cant_change_type_zone) + outidsString)
					.setPositiveButton(getString(android.R.string.ok),null)
					.show();
			} else {				
				new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.entrance_type) + ":")
					.setSingleChoiceItems(getActivity().getResources().getTextArray(R.array.prime_8_entrance_type), tmpZone.getZoneEntranceType().ordinal(), null)
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							renewFragment();
						}
					})
					.setPositiveButton(getString(android.R.string.ok),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// The checked row maps to an entrance type in the order of the
							// prime_8_entrance_type array; with nothing checked the position is
							// -1, the switch value 0 hits default and the type stays unchanged.
							switch (((AlertDialog) dialog).getListView().getCheckedItemPosition() + 1) {
							case 1:
								tmpZone.setZoneEntranceType(Tiras8Zone.ZoneEntranceType.CONFIRMATION_FIRE);
								break;
							case 2:
								tmpZone.setZoneEntranceType(Tiras8Zone.ZoneEntranceType.CONTROLL_EXT_DEVICE);
								break;
							case 3:
								tmpZone.setZoneEntranceType(Tiras8Zone.ZoneEntranceType.CONTROLL_FIRE_EXTENGUISH);
								break;
							case 4:
								tmpZone.setZoneEntranceType(Tiras8Zone.ZoneEntranceType.CONTROLL_EXTENGUISH);
								break;
							case 5:
								tmpZone.setZoneEntranceType(Tiras8Zone.ZoneEntranceType.CONTROLL_NO_ABLE_EXTENGUISH);
								break;
							case 6:
								tmpZone.setZoneEntranceType(Tiras8Zone.ZoneEntranceType.FIRE_VALVE);
								break;
							case 7:
								tmpZone.setZoneEntranceType(Tiras8Zone.ZoneEntranceType.USED_IN_SCENARIO);
								break;
							default:
								break;
							}
							// Runs for every branch of the switch, so the list is redrawn even
							// when no type was chosen.
							renewFragment();
							dialog.dismiss();
						}
					}).show();

				
			}
		}
		/***************************************************************************************/
		/*********************************** Тип верифікації *************************************/
		if (itemTitle.getText().equals(getString(R.string.verification_type))) {
			showVerificationTypeDialog();
		}		
		/***************************************************************************************/
		/*********************************** Взаємозалежні шлейфи *************************************/
		if (itemTitle.getText().equals(getString(R.string.related_areas))) {
			// Type A verification has no related-zone list of its own to edit, so the row only
			// shows an error for it.
			if (tmpZone.getVerifyType().equals(Tiras8Zone.PrimeVerificationType.TYPE_A)) {
				DialogHelper.alertAddException(getActivity(), R.string.zone_type_a_error);
			} else {
				showDialogRelatedZones();				
			}
		}
		/***************************************************************************************/
		/*********************************** Час анвлдження тривги *************************************/
		if (itemTitle.getText().equals(getString(R.string.verification_time))) {
			showTimePickerDialog(tmpZone);
		}
		/***************************************************************************************/
		/*********************************** Тип шлейфу *************************************/
		if (itemTitle.getText().equals(getString(R.string.zone_type))){
			// Checks run in order: an extension-device warning blocks first, then use in scripts,
			// and only then is the type picker shown.
			String warning = tmpZone.getWarningExtentionDeviceString();
			if(!warning.isEmpty()){
				UiUtilsKt.showInfoWithIconDialog(getContext(),
						getString(R.string.warning),
						getString(R.string.cant_change_type_zone_puiz) + warning);
			} else if (tmpZone.getScriptsList().size() > 0) { // Обычный шлейф используется в 
											  // сценариях

				String outidsString = (tmpZone.getScriptsList().toString() + ".").replace("[", "").replace("]", "");
				
				new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.zone_type))
						.setMessage(getString(R.string.cant_change_type_zone) + outidsString)
						.setPositiveButton(getString(android.R.string.ok), null)
						.show();
				
			} else {
				// The picker opens on the current type's ordinal, so the enum order must match the
				// prime_8_zones_type array.
				final AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.zone_type) + ":")
						.setSingleChoiceItems(getActivity().getResources().getTextArray(R.array.prime_8_zones_type), tmpZone.getType().ordinal(), null)
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								renewFragment();
							}
						})
						.setPositiveButton(getString(android.R.string.ok), null)
						.show();
				
				// Replacing the positive listener keeps control over when the dialog closes; it is
				// dismissed at the end in both branches.
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						final Tiras8Zone.PrimeZoneType	newType;

						// Positions 0 to 3 map to NOT_USED, AUTHO_ALARM, MANUAL_ALARM and
						// ENTRANCE; no checked row (-1) gives 0 and leaves newType null.
						switch (dialog.getListView().getCheckedItemPosition() + 1) {
						case 1:
							newType = Tiras8Zone.PrimeZoneType.NOT_USED;
							break;
						case 2:
							newType = Tiras8Zone.PrimeZoneType.AUTHO_ALARM;
							break;
						case 3:
							newType = Tiras8Zone.PrimeZoneType.MANUAL_ALARM;
							break;
						case 4:
							newType = Tiras8Zone.PrimeZoneType.ENTRANCE;
							break;
						default:
							newType = null;
							break;
						}
						
						// A non-empty message means other elements refer to this zone, so the
						// change waits for the user's confirmation in a decision dialog.
						final String message = checkElements(newType);
						if (!message.isEmpty()) {
							UiUtilsKt.showDecisionDialog(
									getContext(),
									getString(R.string.zone_type),
									message,
									() -> {
										// Only a switch to NOT_USED removes the zone from outputs
										// and other zones; the removal from MODULES below happens
										// for any confirmed type.
										if (newType == Tiras8Zone.PrimeZoneType.NOT_USED) {
											// Видаляэмо шлейф з виходів або з інших шлейфів
											tmpZone.clearFromModules(MainConfig.ModuleType.OUTS, Checker.CheckerType.ZONES);
											tmpZone.clearFromModules(MainConfig.ModuleType.ZONES, Checker.CheckerType.ZONES);
										}
										tmpZone.clearFromModules(MainConfig.ModuleType.MODULES, Checker.CheckerType.ZONES);
										
										tmpZone.setType(newType);
										// The usable flag follows the type, and the related-zones
										// dialog lists only usable zones.
										tmpZone.setUsableZone(newType != Tiras8Zone.PrimeZoneType.NOT_USED);
										if (newType == Tiras8Zone.PrimeZoneType.MANUAL_ALARM) {
											tmpZone.setVerifyType(Tiras8Zone.PrimeVerificationType.NON_VERIFICATION);
											tmpZone.getChecker(Checker.CheckerType.ZONES).resetChecks();
										}
										
										renewFragment();
										// The callback must return a value, so null is returned
										// after the zone is updated.
										return null;
									});
						}
						else {
							tmpZone.setType(newType);
							tmpZone.setUsableZone(newType != Tiras8Zone.PrimeZoneType.NOT_USED);
							if (newType == Tiras8Zone.PrimeZoneType.MANUAL_ALARM) {
								tmpZone.setVerifyType(Tiras8Zone.PrimeVerificationType.NON_VERIFICATION);
								tmpZone.getChecker(Checker.CheckerType.ZONES).resetChecks();
							}
							renewFragment();							
						}

						// The type picker closes right away, even while the decision dialog is
						// still waiting for an answer.
						dialog.dismiss();
					}
				});

			}
		}

	}
	
	/**
	 * Returns the confirmation text for a type change, or an empty string when nothing refers to
	 * this zone.
	 */
	@NonNull
	private String checkElements(Tiras8Zone.PrimeZoneType selectedType) {
		StringBuilder builder = new StringBuilder();
		
		// The condition reads as (NOT_USED and the zone has outputs) or the zone appears in other
		// zones, so zone references are reported for any new type, outputs only when switching to
		// NOT_USED.
		if (selectedType == Tiras8Zone.PrimeZoneType.NOT_USED && tmpZone.getOutsList().size() > 0 
				|| !tmpZone.getZonesString().isEmpty()) {
			String outStr = tmpZone.getOutsString();
			String zoneStr = tmpZone.getZonesString();
			if(!outStr.isEmpty()) {
				builder.append(outStr);
				builder.append(".\n");
			}
			if(!zoneStr.isEmpty()) {
				builder.append(zoneStr);
				builder.append(".\n");
			}
		}

		// Extension devices are reported for every new type except AUTHO_ALARM.
		if (selectedType != Tiras8Zone.PrimeZoneType.AUTHO_ALARM) {
			String deviceStr = tmpZone.getExtentionDeviceString();
			if(!deviceStr.isEmpty()) {
				builder.append(deviceStr);
				builder.append(".\n");
			}
		}

		// Example: switching to MANUAL_ALARM with no outputs or zones but a non-empty device
		// string d gives the cant_change_type_zone_outs text, then d, ".\n", "\n" and the
		// change_anyway text.
		return builder.length() != 0	// Если сообщения есть, то добавим начало и конец
				? getString(R.string.cant_change_type_zone_outs) + builder.toString() + "\n" + getString(R.string.change_anyway)
				: "";
	}
	
	/**
	 * Builds the rows from tmpZone: name and type always, the entrance type row only for ENTRANCE,
	 * and verification rows only for AUTHO_ALARM.
	 */
	@Override
	protected List<ListItem> fillListData() {
		List<String> values = new ArrayList<String>();
		List<String> titles = new ArrayList<String>();
		List<ListItem> listItems = new ArrayList<ListItem>();

		final String checkedItems = tmpZone
				.getChecker(Checker.CheckerType.ZONES)
				.getCheckedString();

		switch (tmpZone.getType()) {
		case AUTHO_ALARM:
			titles.add(getString(R.string.title));
			titles.add(getString(R.string.zone_type));
			values.add(tmpZone.getName());
			values.add(tmpZone.getTypeZoneString());
			
			// For AUTHO_ALARM the verification type adds rows: NON_VERIFICATION 1, TYPE_A 2 with
			// the time, TYPE_B 3 with related zones and time, TYPE_C 2 with related zones; so
			// TYPE_B gives 5 rows in all.
			switch (tmpZone.getVerifyType()) {

			
			case NON_VERIFICATION:
				titles.add(getString(R.string.verification_type));
				values.add(tmpZone.getVerificationTypeString());
				break;
			case TYPE_A:
				titles.add(getString(R.string.verification_type));
				titles.add(getString(R.string.verification_time));
				values.add(tmpZone.getVerificationTypeString());
				// A stored time of 0 is shown as the no_change text instead of a formatted time.
				values.add(tmpZone.getVerificationTime() == 0 ?
						getString(R.string.no_change) :
							"" + UniversalTimePicker.convertMinutes(tmpZone.getVerificationTime()));
				break;
			case TYPE_B:
				titles.add(getString(R.string.verification_type));
				titles.add(getString(R.string.related_areas));
				titles.add(getString(R.string.verification_time));

				values.add(tmpZone.getVerificationTypeString());
				values.add(checkedItems.isEmpty() ? getString(R.string.no_change) : checkedItems);
				values.add(tmpZone.getVerificationTime() == 0 ?
						getString(R.string.no_change) :
							"" + UniversalTimePicker.convertMinutes(tmpZone.getVerificationTime()));
				break;
			case TYPE_C:
				titles.add(getString(R.string.verification_type));
				titles.add(getString(R.string.related_areas));

				values.add(tmpZone.getVerificationTypeString());
				values.add(checkedItems.isEmpty() ? getString(R.string.no_change) : checkedItems);
				break;
			}
			// Row ids are list indexes, and titles and values are filled in the same order so
			// index i pairs them; the related-zones and time rows also get a hint line.
			for (int i = 0; i < titles.size(); i++) {
				if (titles.get(i).equals(getString(R.string.related_areas))) {
					listItems.add(new DefaultListItem(i, titles.get(i), values.get(i), getString(R.string.related_areas_hint)));
				} else if (titles.get(i).equals(getString(R.string.verification_time))) {
					listItems.add(new DefaultListItem(i, titles.get(i), values.get(i), getString(R.string.verification_time_hint)));	
				} else listItems.add(new DefaultListItem(i, titles.get(i), values.get(i)));
			}
			break;
		case ENTRANCE:
			titles.add(getString(R.string.title));
			titles.add(getString(R.string.zone_type));
			titles.add(getString(R.string.entrance_type));
			values.add(tmpZone.getName());
			values.add(tmpZone.getTypeZoneString());
			values.add(tmpZone.getTypeEntranceString());
			for (int i = 0; i < titles.size(); i++) {
				listItems.add(new DefaultListItem(i, titles.get(i), values.get(i)));
			}
			break;
		// NOT_USED, MANUAL_ALARM and any other type show only the name and type rows.
		default:
			titles.add(getString(R.string.title));
			titles.add(getString(R.string.zone_type));

			values.add(tmpZone.getName());
			values.add(tmpZone.getTypeZoneString());

			for (int i = 0; i < titles.size(); i++) {
				listItems.add(new DefaultListItem(i, titles.get(i), values.get(i)));
			}
		}
		return listItems;
	}
	
	/**
	 * Opens the verification type picker, reusing the dialog built on the first call and only
	 * refreshing its adapter on later calls.
	 */
	private void showVerificationTypeDialog(){
		if(verificationTypeDialog != null && choiceAdapter != null){
			choiceAdapter.notifyDataSetChanged();
			verificationTypeDialog.show();
			
			RecyclerView list = verificationTypeDialog.findViewById(R.id.items_list);
			// Scrolls the reused list to the current verification type, whose ordinal is the row
			// index.
			if (list != null) list.smoothScrollToPosition(tmpZone.getVerifyType().ordinal());

		}else {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View root = inflater.inflate(R.layout.search_dialog,null);
			root.findViewById(R.id.searchItem).setVisibility(View.GONE);			
			RecyclerView list = root.findViewById(R.id.items_list);

			String[] arrayTitles = getActivity().getResources().getStringArray(R.array.prime_8_verification_type);
			final String[] arraySubTitles = getActivity().getResources().getStringArray(R.array.prime_8_verification_type_hints);

			// The four rows follow the prime_8_verification_type arrays; the first row has no hint
			// line.
			List<MyCheckableListItem> checkList = Arrays.asList(
					new MyCheckableListItem(0, arrayTitles[0],null, false),
					new MyCheckableListItem(1, arrayTitles[1],arraySubTitles[1], false),
					new MyCheckableListItem(2,arrayTitles[2],arraySubTitles[2], false),
					new MyCheckableListItem(3,arrayTitles[3],arraySubTitles[3], false));

			// The adapter starts with the current type's ordinal checked, so the enum order must
			// match these rows.
			choiceAdapter = new SingleChoiceAdapter(checkList, tmpZone.getVerifyType().ordinal());
			list.setLayoutManager(new LinearLayoutManager(getActivity()));
			list.setItemAnimator(new DefaultItemAnimator());
			list.setAdapter(choiceAdapter);

			TextView titleView = new TextView(getActivity());
			titleView.setText(getString(R.string.verification_type) + ":");
			titleView.setBackgroundColor(Color.DKGRAY);
			titleView.setPadding(10, 18, 10, 18);
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextColor(Color.WHITE);
			titleView.setTextSize(20);

			// The dialog is kept in a field so its checked position persists between openings
			// through choiceAdapter.
			verificationTypeDialog = new AlertDialog.Builder(getActivity())
					.setCustomTitle(titleView)
					.setView(root)
					.setNegativeButton(getString(R.string.cancel), null)
					.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Any change of verification type clears the related-zone checks;
							// TYPE_A then checks only the zone's own id.
							switch (choiceAdapter.getCheckedPos() + 1) {
								case 1:
									tmpZone.setVerifyType(Tiras8Zone.PrimeVerificationType.NON_VERIFICATION);
									tmpZone.getChecker(Checker.CheckerType.ZONES).resetChecks();
									break;
								case 2:
									tmpZone.getChecker(Checker.CheckerType.ZONES).resetChecks();
									tmpZone.setVerifyType(Tiras8Zone.PrimeVerificationType.TYPE_A);
									tmpZone.getChecker(Checker.CheckerType.ZONES).setItemAsChecked(tmpZone.getId(), true);
									break;
								case 3:
									tmpZone.setVerifyType(Tiras8Zone.PrimeVerificationType.TYPE_B);
									tmpZone.getChecker(Checker.CheckerType.ZONES).resetChecks();
									break;
								case 4:
									tmpZone.setVerifyType(Tiras8Zone.PrimeVerificationType.TYPE_C);
									tmpZone.getChecker(Checker.CheckerType.ZONES).resetChecks();
									break;
							}
							// Confirming the picker always resets the verification time to 5
							// minutes, the lower end of the 5-30 range used by the time picker.
							tmpZone.setVerificationTime(5);
							renewFragment();
						}
					})
					.show();
			// Scrolls after show() so the list is laid out in the dialog when the current type is
			// brought into view.
			list.smoothScrollToPosition(tmpZone.getVerifyType().ordinal());
		}
	}

	/**
	 * Lowers the activity's back-stack counter by one when leaving, or sets it to 0 when it is
	 * already 0, so this code never drives it below zero.
	 */
	@Override
	public void onDetach() {
		FragmentActivity activity = getActivity();
		if (((BackStackHelper) getActivity()).getBsHelper() != 0) {
			if (activity instanceof BackStackHelper) {
				((BackStackHelper) activity)	.setBsHelper(((BackStackHelper) getActivity()).getBsHelper() - 1);
			}
		} else {
			if (activity instanceof BackStackHelper) {
				((BackStackHelper) activity) .setBsHelper(0);
			}
		}

		super.onDetach();
	}

	/**
	 * Edits the verification time in minutes with hours and seconds hidden; the parameter is the
	 * zone the picked minutes are written to.
	 */
	public void showTimePickerDialog(final Tiras8Zone tmpZone) {
		final UniversalTimePicker timePicker = new UniversalTimePicker(getActivity());
		timePicker.setTitle(getString(R.string.verification_time) + " (5-30 "+ getString(R.string.min) + "):");

		// Параметри форматування
		timePicker.setVisibleHour(false);
		timePicker.setVisibleSeconds(false);
		// Starts from the stored time, which may be 0 when no time was set.
		timePicker.setMinute(tmpZone.getVerificationTime());

		timePicker.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				tmpZone.setVerificationTime(timePicker.getMinute());
				renewFragment();				
			}
		});
		// Cancel only closes the picker, leaving the zone's time unchanged.
		timePicker.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				timePicker.dismiss();
			}
		});

		timePicker.show();
		// The 5-30 minute limits are set after show(), matching the range written into the title.
		timePicker.setMaxMinutes(30);
		timePicker.setMinMinutes(5);
	}
	
	/**
	 * Викликає діалог зі списком шлейфів для позначення тих, що є взаємозалежними
	 */
	private void showDialogRelatedZones() {
		// Candidate zones for the multi-choice list; each row id is that zone's index in zones.
		final List<DefaultListItem> innerZoneList = new ArrayList<DefaultListItem>();		

		// Null and unusable zones are never offered, whatever the verification type.
		for (int i = 0; i < zones.size(); i++) {
			if (zones.get(i) == null || !zones.get(i).isUsableZone()) continue;
			
			// TYPE_B lists alarm zones including this one, TYPE_C lists alarm zones other than
			// this one, and other verification types list every usable zone.
			switch (tmpZone.getVerifyType()) {
				case TYPE_B:
					if (zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.AUTHO_ALARM)
						|| zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.MANUAL_ALARM))
					{
						innerZoneList.add(new DefaultListItem(i, zones.get(i).getTitle(),zones.get(i).getSubtitle()));				
					}
					break;
				case TYPE_C:
					if (zones.get(i).getId() != tmpZone.getId()
						&& (zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.AUTHO_ALARM)
							|| zones.get(i).getType().equals(Tiras8Zone.PrimeZoneType.MANUAL_ALARM)))
					{
						innerZoneList.add(new DefaultListItem(i, zones.get(i).getTitle(),zones.get(i).getSubtitle()));				
					}
					break;
				default:
					innerZoneList.add(new DefaultListItem(i, zones.get(i).getTitle(),zones.get(i).getSubtitle()));				
					break;
			}
		}

		// The dialog starts with no row chosen (-1) and is switched to multiple choice after
		// show(), since the builder only offers single choice with an adapter.
		BasicListAdapter< DefaultListItem> baseAdapter = new BasicListAdapter<DefaultListItem>(getActivity(), innerZoneList);
		
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
		.setTitle(getString(R.string.related_areas_dialog_title) + ":")
		.setSingleChoiceItems(baseAdapter,
				-1, null)
		.setNegativeButton(R.string.cancel, null)
		.setPositiveButton(R.string.ok, null)
		.show();
		// Several related zones can be checked. Touch splitting is off so two rows cannot be
		// tapped at the same moment.
		dialog.getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		dialog.getListView().setMotionEventSplittingEnabled(false);
		
		// Restores existing checks by looking up each row's id in the zone's checker and ticking
		// the row at that position.
		for (int i = 0; i < innerZoneList.size(); i++) {
			if (tmpZone.getChecker(Checker.CheckerType.ZONES).isItemChecked(innerZoneList.get(i).getId())) {
				dialog.getListView().setItemChecked(i, true);
				baseAdapter.notifyDataSetChanged();
			}
		}
		
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The checker is cleared and refilled from the checked rows' ids, so rows left
				// unticked lose their check and the dialog holds the complete new set.
				final long[] checkedArray = dialog.getListView().getCheckedItemIds();
				tmpZone.getChecker(Checker.CheckerType.ZONES).resetChecks();
				
				for (long itemId : checkedArray) {
					tmpZone.getChecker(Checker.CheckerType.ZONES).setItemAsChecked((int) itemId, true);
				}
				dialog.dismiss();
				renewFragment();
			}
		});

		
	}
	
}

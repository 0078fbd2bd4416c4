/*
 * Edits one script run method. onCreate looks up the script from the "deviceID" argument and the
 * method from the "position" argument. update() turns the method's run type and its parameter
 * values into list rows, and tapping a row opens either the run-type chooser or a
 * ScriptRunMethodParamDialog that calls update() back. OK commits through confirmCopy, while
 * Cancel and Back call setDeviceCopy(null). All three then reset setIdMethod(0) on the
 * ScriptPagerAdapter of the fragment tagged "tab" and refresh it.
 */
package ua.garsaza.tloader.ui.fragments.tiras.script.methods;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.MainConfig.ModuleType;
import ua.garsaza.tloader.data.interfaces.Updatable;
import ua.garsaza.tloader.data.tiras_basic.ScriptRunMethod;
import ua.garsaza.tloader.data.tiras_basic.ScriptRunMethodModule;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Script;
import ua.garsaza.tloader.databinding.FragmentRunMethodBinding;
import ua.garsaza.tloader.exceptions.SavingException;
import ua.garsaza.tloader.ui.adapters.BasicListAdapter;
import ua.garsaza.tloader.ui.adapters.SampleAdapter;
import ua.garsaza.tloader.ui.adapters.ScriptPagerAdapter;
import ua.garsaza.tloader.ui.adapters.ViewHolder;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.fragments.tiras.basic.BasicFragment;
import ua.garsaza.tloader.ui.fragments.tiras.script.TabHostFragment;
import ua.garsaza.tloader.ui.listeners.OnBackPressedListener;
import ua.garsaza.tloader.utils.DialogHelper;
import ua.garsaza.tloader.utils.fragment_helper.FragmentHelper;

public class ScriptRunMethodFragment extends BasicFragment implements Updatable, AdapterView.OnItemClickListener,
		OnClickListener, OnBackPressedListener {
	
	private final static String TAG = "ScriptRunMethodFragment";
	private BasicListAdapter<ListItem> adapter;
	private FragmentRunMethodBinding fragmentRunMethodBinding;
	private ScriptRunMethod scriptRunMethod;
	private Tiras8Script mScript;
	private ScriptRunMethodModule scriptRunMethodModule;
	/**
	 * Elapsed-realtime of the last parameter-dialog opening. onItemClick ignores any tap within
	 * 1000 ms of it.
	 */
	private long mLastClickTime = 0;
	/**
	 * Taken from the "position" argument and passed to getDevice as the method id.
	 */
	private int methodID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The script and the module are looked up only when not yet set. The edited method is
		// looked up again on every onCreate.
		if (mScript == null) {
			mScript = (Tiras8Script) getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS).getDevice(
					getArguments().getInt("deviceID"));
		}
		if (scriptRunMethodModule == null) {
			scriptRunMethodModule = (ScriptRunMethodModule) getMainConfig().getModule(
					MainConfig.ModuleType.SCRIPTS_METHODS);
		}
		// The "position" argument is used as a method id for getDevice, not as a list index.
		methodID = getArguments().getInt("position");
		scriptRunMethod = scriptRunMethodModule.getDevice(methodID);
		super.onCreate(savedInstanceState);
	}


	/**
	 * показ диалога выбора метода запуска
	 */
	private void showChoiseMethodType() {
		// Entries come from R.array.script_run_methods; their order must match the cases of the
		// switch below.
		SampleAdapter sampleAdapter = new SampleAdapter(getActivity(),
				getActivity().getResources().getStringArray(R.array.script_run_methods));

		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.choose_script_run_method)
				.setCancelable(false)
				.setSingleChoiceItems(sampleAdapter, scriptRunMethod.getRunMethod().ordinal(), null)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(getString(android.R.string.ok), (dialogInterface, i) -> {
					// Adding 1 maps the zero-based checked row onto cases 1 to 14. For example,
					// row 0 becomes 1 and selects ZONE_AL. When nothing is checked, -1 becomes 0,
					// falls to default and leaves the run type unchanged.
					final int position = (((AlertDialog) dialogInterface).getListView().getCheckedItemPosition()) + 1;

					switch (position) {
						case 1:
							scriptRunMethod.setRunMethod(ScriptRunMethod.RunMethod.ZONE_AL);
							break;
						case 2:
							scriptRunMethod.setRunMethod(ScriptRunMethod.RunMethod.MANUAL_AL);
							break;
						case 3:
							scriptRunMethod.setRunMethod(ScriptRunMethod.RunMethod.ZONE_VERIFY);
							break;
						case 4:
							scriptRunMethod.setRunMethod(ScriptRunMethod.RunMethod.FIRE_ALARM);
							break;
						case 5:
							scriptRunMethod.setRunMethod(ScriptRunMethod.RunMethod.DEV_ON);
							break;
						case 6:
							scriptRunMethod.setRunMethod(ScriptRunMethod.RunMethod.MAIN_FT);
							break;
						case 7:
							scriptRunMethod.setRunMethod(ScriptRunMethod.RunMethod.MAIN_NRM);
							break;
						case 8:
							scriptRunMethod.setRunMethod(ScriptRunMethod.RunMethod.COMM_FT);
							break;
						case 9:
							scriptRunMethod.setRunMethod(ScriptRunMethod.RunMethod.GEN_FT);
							break;
						case 10:
							scriptRunMethod.setRunMethod(ScriptRunMethod.RunMethod.BAT_FAULT);
							break;
						case 11:
							scriptRunMethod.setRunMethod(ScriptRunMethod.RunMethod.INPUT_ACT);
							break;
						case 12:
							scriptRunMethod.setRunMethod(ScriptRunMethod.RunMethod.INPUT_OPEN);
							break;
						case 13:
							scriptRunMethod.setRunMethod(ScriptRunMethod.RunMethod.INPUT_SHORT);
							break;
						case 14:
							scriptRunMethod.setRunMethod(ScriptRunMethod.RunMethod.RESET);
							break;
						default:

					}
					// The dialog is closed first, then update() rebuilds the rows so the parameter
					// titles of the new run type appear.
					dialogInterface.cancel();
					update();
				}).create();

		// Registers with the adapter the ordinal of each other method of this script whose run
		// type differs from this one's. The current method's own type is never added, so it stays
		// in play.
		for (ScriptRunMethod scriptRunMethodTemp : scriptRunMethodModule.getDevices()) {
			if (scriptRunMethodTemp.getScriptId() == mScript.getId()) {
				if (scriptRunMethodTemp.getId() != scriptRunMethod.getId()
						&& !scriptRunMethodTemp.getRunMethod().equals(scriptRunMethod.getRunMethod())) {
					sampleAdapter.addPositions(scriptRunMethodTemp.getRunMethod().ordinal());
				}
			}
		}

		// With MISS the list is scrolled to its first row. This is posted 50 ms later because the
		// dialog's list exists only once it is shown.
		if (scriptRunMethod.getRunMethod().equals(ScriptRunMethod.RunMethod.MISS)) {
			dialog.getListView().postDelayed(() -> dialog.getListView().setSelection(0), 50);
		}

		sampleAdapter.notifyDataSetChanged();

		// When every run type value is already registered, nothing is left to choose, so an error
		// alert replaces the dialog.
		if (sampleAdapter.getPositionsCount() != ScriptRunMethod.RunMethod.getValuesCount()) {
			dialog.show();
		} else {
			DialogHelper.alertAddException(getActivity(), R.string.already_choised_methods);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		fragmentRunMethodBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_run_method, container, false);
		fragmentRunMethodBinding.scriptRunMethodTitle.setText(FragmentHelper.getTitleItem(this));
		// Rows act as buttons, so no choice state is kept on them.
		fragmentRunMethodBinding.scriptMethodListview.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

		// VISIBILITY
		fragmentRunMethodBinding.scriptRunMethodTitle.setVisibility(View.VISIBLE);
		fragmentRunMethodBinding.scriptRunMethodTitle.setSelected(true);
		fragmentRunMethodBinding.scriptRunMethodBtnOk.setVisibility(View.VISIBLE);
		fragmentRunMethodBinding.scriptRunMethodBtnCancel.setVisibility(View.VISIBLE);

		fragmentRunMethodBinding.scriptRunMethodBtnOk.setOnClickListener(this);
		fragmentRunMethodBinding.scriptRunMethodBtnCancel.setOnClickListener(this);

		// The adapter starts empty and update() fills it before it is attached to the list.
		adapter = new BasicListAdapter<>(getActivity(), new ArrayList<>());
		update();
		fragmentRunMethodBinding.scriptMethodListview.setAdapter(adapter);
		fragmentRunMethodBinding.scriptMethodListview.setOnItemClickListener(this);

		return fragmentRunMethodBinding.getRoot();
	}

	/**
	 * Row 0 is the run type, followed by one row per parameter title of the current run type. A
	 * parameter with a checker shows the checker's string when more or fewer than one item is
	 * checked. With exactly one checked item of type ENTRANCE or ZONES, it shows the title of the
	 * zone at that index in the ZONES module. Each row's id is its index, which onItemClick turns
	 * into the parameter key.
	 */
	@Override
	public void update() {
		List<ListItem> itemList = new ArrayList<>();

		List<Integer> titles = new ArrayList<>();
		List<Integer> hints = new LinkedList<>();
		List<String> values = new ArrayList<>();

		// первый title - метод запуска
		titles.add(R.string.script_run_method);
		// дополняем параметрами метода запуска
		titles.addAll(scriptRunMethod.getRunMethod().getParam().getTitles());
		hints.addAll(scriptRunMethod.getRunMethod().getParam().getHints());


		// Если к какому-то значению подключен чекер, то по нему проверяем и заносим уже само значение
		for (int i = 0; i < titles.size(); i++) {
			if (titles.get(i) != R.string.script_run_method) {
				if (scriptRunMethod.getCheckerMap().get(titles.get(i)) != null) {
					if (scriptRunMethod.getCheckerMap().get(titles.get(i)).getCheckedItems().length != 1) {
						values.add(scriptRunMethod.getCheckerMap().get(titles.get(i)).getCheckedString());
					} else {
						int zoneIndex = scriptRunMethod.getCheckerMap().get(titles.get(i)).getCheckedItems()[0];
						switch (scriptRunMethod.getCheckerMap().get(titles.get(i)).getType()) {
							case ENTRANCE:
							case ZONES:
								values.add(getMainConfig().getModule(MainConfig.ModuleType.ZONES).getDevices().get(zoneIndex).getTitle());
								break;
						}
					}
					// An empty value is replaced by the no_data text so the row is not blank.
					if (values.get(i).equals("")) {
						values.set(i, getString(R.string.no_data));
					}
				}
			} else {
				values.add(scriptRunMethod.getRunMethodString());
			}
		}

			for (int i = 0; i < titles.size(); i++) {
				// Only the number_zones row carries an extra hint line.
				if (titles.get(i) == R.string.number_zones) {
					itemList.add(new DefaultListItem(i, getString(titles.get(i)), values.get(i), getString(R.string.number_zones_hint)));
				} else {
					itemList.add(new DefaultListItem(i, getString(titles.get(i)), values.get(i)));
				}
			}

		adapter.setNewData(itemList);
	}

	/**
	 * Rows are told apart by their title text. The run-type row opens the chooser; any other row
	 * opens the parameter dialog with key = position − 1, because row 0 is the run type. For
	 * example, position 2 edits parameter 1. Only parameter openings stamp mLastClickTime, so the
	 * one-second guard follows them.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if ((SystemClock.elapsedRealtime() - mLastClickTime < 1000)) {
			return;
		}
		CharSequence key = ((TextView) view.findViewById(R.id.list_item_title)).getText();

		if (key.equals(getString(R.string.script_run_method))) {
			showChoiseMethodType();
		} else {
			mLastClickTime = SystemClock.elapsedRealtime();
			int pos = ((ViewHolder) view.getTag()).position;
			ScriptRunMethodParamDialog newFragment = new ScriptRunMethodParamDialog();
			Bundle args = new Bundle();
			args.putInt("key", pos - 1);
			args.putInt("methodID", scriptRunMethod.getId());
			newFragment.setArguments(args);
			newFragment.show(getActivity().getSupportFragmentManager(), null);
			// The updater lets the dialog call update() so the changed value shows in the list.
			newFragment.setUpdater(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The pager adapter of the fragment tagged "tab" decides which page is shown.
		// setIdMethod(0) here is the counterpart of setIdMethod(1), which
		// ScriptRunMethodListFragment uses to open this editor.
		final FragmentManager manager = getActivity().getSupportFragmentManager();
		TabHostFragment tabHostFragment = (TabHostFragment) manager.findFragmentByTag("tab");
		ScriptPagerAdapter adapter = (ScriptPagerAdapter) tabHostFragment.getPager().getAdapter();

		switch (v.getId()) {
			case R.id.script_run_method_btn_ok:
				try {
					// Ends a multi-choice delete mode left open by the list screen.
					if (getLoaderApplication().getActionMode() != null) {
						getLoaderApplication().getActionMode().finish();
					}
					// With MISS nothing is kept and the copy is dropped. Otherwise confirmCopy
					// runs only when checkIsChecked() returns false. When it returns true, an
					// alert is shown and break leaves the editor open with the copy pending.
					if (!scriptRunMethod.getRunMethod().equals(ScriptRunMethod.RunMethod.MISS)) {
						if (!scriptRunMethod.checkIsChecked()) {
							this.getMainConfig().getModule(ModuleType.SCRIPTS_METHODS).confirmCopy();
							adapter.setIdMethod(0);
						} else {
							DialogHelper.alertAddException(getContext(),
									R.string.choise_method_params);
							break;
						}

					} else {
						this.getMainConfig().getModule(ModuleType.SCRIPTS_METHODS).setDeviceCopy(null);
						adapter.setIdMethod(0);
					}
				} catch (SavingException e) {
					e.printStackTrace();
				}
				break;
			case R.id.script_run_method_btn_cancel:
				this.getMainConfig().getModule(ModuleType.SCRIPTS_METHODS).setDeviceCopy(null);
				adapter.setIdMethod(0);
				break;
		}

		// Refreshes the pager so it rebuilds its pages for the new idMethod value.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		this.getMainConfig().getModule(ModuleType.SCRIPTS_METHODS).setDeviceCopy(null);
		final FragmentManager manager = getActivity().getSupportFragmentManager();
		TabHostFragment tabHostFragment = (TabHostFragment) manager.findFragmentByTag("tab");
		ScriptPagerAdapter adapter = (ScriptPagerAdapter) tabHostFragment.getPager().getAdapter();
		adapter.setIdMethod(0);
		adapter.notifyDataSetChanged();
	}
}

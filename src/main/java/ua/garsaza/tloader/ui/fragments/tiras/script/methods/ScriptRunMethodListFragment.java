/*
 * Lists the run methods of one script and opens them in the editor. onCreate finds the script from
 * the "deviceID" argument and keeps the SCRIPTS_METHODS device list, and fillListData keeps the
 * entries whose script id matches. A tap or the add button sets the pager adapter of the fragment
 * tagged "tab" to method state 1, with the chosen or newly created method id and a title trail. A
 * modal multi-choice mode deletes checked methods and stores its ActionMode in the application so
 * other handlers can finish it. onPause saves the scroll position, and onResume restores it after
 * dropping any pending method copy and rebuilding the list.
 */
package ua.garsaza.tloader.ui.fragments.tiras.script.methods;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.MainConfig.ModuleType;
import ua.garsaza.tloader.data.tiras_basic.ScriptRunMethod;
import ua.garsaza.tloader.data.tiras_basic.ScriptRunMethodModule;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Script;
import ua.garsaza.tloader.exceptions.CreatingException;
import ua.garsaza.tloader.ui.adapters.ScriptPagerAdapter;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.ui.fragments.tiras.script.TabHostFragment;
import ua.garsaza.tloader.utils.DialogHelper;
import ua.garsaza.tloader.utils.fragment_helper.FragmentHelper;
import ua.garsaza.tloader.utils.fragment_helper.TitleItem;

public class ScriptRunMethodListFragment extends MyDefaultListFragment
		implements OnClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Holds the module's methods for all scripts; fillListData filters them on each rebuild.
	 */
	private List<ScriptRunMethod> scriptRunMethods;
	private Tiras8Script mScript;
	private ScriptRunMethodModule module;
	/**
	 * -1 means no position has been saved yet, so onResume skips restoring the scroll. top is the
	 * pixel offset of the first visible row.
	 */
	private int index = -1;
	private int top = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (mScript == null) {
			mScript = (Tiras8Script) getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS).getDevice(
					getArguments().getInt("deviceID"));
		}
		module = (ScriptRunMethodModule) getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS_METHODS);

		// получаем список методов запуска
		scriptRunMethods = ((ScriptRunMethodModule) getMainConfig().getModule(
				MainConfig.ModuleType.SCRIPTS_METHODS)).getDevices();

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.main_list_header).setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.listview_main_title)).setText(FragmentHelper.getTitleItem(this));

		view.findViewById(R.id.main_list_line).setVisibility(View.VISIBLE);


		view.findViewById(R.id.main_btn_add).setVisibility(View.VISIBLE);
		view.findViewById(R.id.main_btn_add).setOnClickListener(this);

		view.findViewById(R.id.main_relative).setPadding(0, 0, 0, 0);

		getListView().setMultiChoiceModeListener(new MyMultiChoiceModeListener());
		getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Returns early when the inherited isItemClicked() reports true, so the editor is not
		// opened twice.
		if (isItemClicked()) {
			return;
		}

		final FragmentManager manager = getActivity().getSupportFragmentManager();
		TabHostFragment tabHostFragment = (TabHostFragment) manager.findFragmentByTag("tab");
		ScriptPagerAdapter adapter = (ScriptPagerAdapter) tabHostFragment.getPager().getAdapter();
		adapter.setIdMethod(1);
		// The item id is the method id set in fillListData, not the row index.
		adapter.setPosition(this.getListAdapter().getItem(position).getId());
		ArrayList<TitleItem> parcelables = new ArrayList<>();
		// The title trail is the titles passed in "title_item" followed by the tapped method's
		// title.
		parcelables.addAll(getArguments().<TitleItem>getParcelableArrayList("title_item"));
		parcelables.add(new TitleItem(this.getListAdapter().getItem(position).getTitle()));
		adapter.setParcelablesMethod(parcelables);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected List<ListItem> fillListData() {
		List<ListItem> itemList = new ArrayList<>();

		for (int i = 0; i < scriptRunMethods.size(); i++) {
			if (scriptRunMethods.get(i).getScriptId() == mScript.getId()) {
				// Each item's id is the method id, which lets the click and delete handlers reach
				// the method without a row lookup.
				ListItem item = new DefaultListItem(scriptRunMethods.get(i).getId(),
						scriptRunMethods.get(i).getName(), scriptRunMethods.get(i).getSubtitle());
				itemList.add(item);
			}
		}
		return itemList;
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Saves the first visible row and its top offset so onResume can return to the same
			// scroll place.
			index = getListView().getFirstVisiblePosition();
			View v = getListView().getChildAt(0);
			top = (v == null) ? 0 : v.getTop();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_btn_add) {
			// This script's method count is capped at the number of run type values. This matches
			// the chooser, which registers each run type already used by the script.
			if (getListView().getCount() != ScriptRunMethod.RunMethod.getValuesCount()) {
				if (getLoaderApplication().getActionMode() != null) {
					getLoaderApplication().getActionMode().finish();
				}

				final FragmentManager manager = getActivity().getSupportFragmentManager();
				TabHostFragment tabHostFragment = (TabHostFragment) manager.findFragmentByTag("tab");
				ScriptPagerAdapter adapter = (ScriptPagerAdapter) tabHostFragment.getPager().getAdapter();
				adapter.setIdMethod(1);
				ArrayList<TitleItem> parcelables = new ArrayList<>();
				// Unlike a tap, the trail starts fresh here from the run-method title instead of
				// copying "title_item".
				parcelables.add(new TitleItem(R.string.script_run_method));
				if (getLoaderApplication().getActionMode() != null) {
					getLoaderApplication().getActionMode().finish();
				}
				try {
					// The new method is tied to this script by name and id before its id is handed
					// to the pager. A CreatingException shows its message in an alert and the page
					// stays unchanged.
					ScriptRunMethod method = module.createDevice();
					method.setSequenceName(mScript.getName());
					method.setScriptId(mScript.getId());
					adapter.setPosition(method.getId());
					parcelables.add(new TitleItem(method.getTitle()));
					adapter.setParcelablesMethod(parcelables);
					adapter.notifyDataSetChanged();
				} catch (CreatingException e) {
					DialogHelper.alertAddException(getContext(), e.getMessage());
					e.printStackTrace();
				}

			} else {
				DialogHelper.alertAddException(getActivity(),
						String.format(getString(R.string.no_possible_to_add_mote), ScriptRunMethod.RunMethod.getValuesCountStr()));
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks the pressed row as checked and returns false, so the long press is not reported as
		// consumed.
		getListView().setItemChecked(position, true);
		return false;
	}

	@Override
	public void onResume() {
		// Drops any method copy left by the editor, then rebuilds the list before
		// super.onResume(). Afterwards the saved scroll place is restored.
		this.getMainConfig().getModule(ModuleType.SCRIPTS_METHODS).setDeviceCopy(null);
		renewFragment();
		super.onResume();
		if (index != -1) {
			getListView().setSelectionFromTop(index, top);
		}
	}

	private class MyMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {
		MyMultiChoiceModeListener() {
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
			// Shows how many rows are checked; with none, the subtitle is cleared.
			final int checkedCount = getListView().getCheckedItemCount();
			if (checkedCount != 0) {
				mode.setTitle(getString(R.string.delete_mode));
				mode.setSubtitle(getString(R.string.selected) + checkedCount);
			} else {
				mode.setSubtitle(null);
			}
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
				case R.id.remove:
					// The checked ids are method ids, cast to int for removeDevice. The mode is
					// then finished, the list rebuilt and the pager refreshed.
					long[] checked = getListView().getCheckedItemIds();
					for (long pos : checked) {
						getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS_METHODS).removeDevice((int) pos);
					}
					mode.finish();
					renewFragment();
					final FragmentManager manager = getActivity().getSupportFragmentManager();
					TabHostFragment tabHostFragment = (TabHostFragment) manager.findFragmentByTag("tab");
					ScriptPagerAdapter adapter = (ScriptPagerAdapter) tabHostFragment.getPager().getAdapter();
					adapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), R.string.done,
							Toast.LENGTH_SHORT).show();
					return true;
				default:
					return false;
			}
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.multichoice_remove, menu);
			mode.setTitle(R.string.delete_mode);
			// Stored so that the add button and the editor's OK button can finish this mode.
			getLoaderApplication().setActionMode(mode);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {}
		
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returns false because the menu is left unchanged.
			return false;
		}
	}
}

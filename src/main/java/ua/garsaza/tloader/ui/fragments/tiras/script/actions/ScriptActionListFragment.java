/*
 * Lists a script's actions that are in use and lets the user open one, add one into the first
 * unused slot, or clear several through a multi-choice delete mode. onCreate looks up the script
 * from the "deviceID" argument and caches its action list before calling the base onCreate.
 * fillListData gives each row the action's index in that list as its id. Row clicks and the add
 * button pass an action index and a title trail to the ScriptPagerAdapter of the fragment tagged
 * "tab". onPause saves the scroll position and onResume restores it.
 */
package ua.garsaza.tloader.ui.fragments.tiras.script.actions;

import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.ScriptAction;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Script;
import ua.garsaza.tloader.ui.adapters.ScriptPagerAdapter;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.custom.UniversalTimePicker;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.ui.fragments.tiras.script.TabHostFragment;
import ua.garsaza.tloader.utils.DialogHelper;
import ua.garsaza.tloader.utils.fragment_helper.FragmentHelper;
import ua.garsaza.tloader.utils.fragment_helper.TitleItem;

public class ScriptActionListFragment extends MyDefaultListFragment implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	private Tiras8Script mScript;
	private List<ScriptAction> scriptActions;
	/**
	 * A value of -1 means no position is saved yet, so onResume skips restoring until onPause has
	 * recorded one.
	 */
	private int index;
	/**
	 * Pixel offset of the first visible row from the top of the list, passed to
	 * setSelectionFromTop together with index.
	 */
	private int top;

	public ScriptActionListFragment() {
		super();
		index = -1;
		top = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// An already set script is kept, so the lookup by "deviceID" runs only when mScript is
		// still null.
		if (mScript == null) {
			mScript = (Tiras8Script) getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS)
					.getDevice(getArguments().getInt("deviceID"));
		}
		// Rows index into this list, and the delete mode resets its entries through these
		// references.
		scriptActions = mScript.getActionsList();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.main_list_header).setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.listview_main_title)).setText(FragmentHelper
				.getTitleItem(this));
		view.findViewById(R.id.main_list_line).setVisibility(View.VISIBLE);
		view.findViewById(R.id.main_btn_add).setVisibility(View.VISIBLE);
		view.findViewById(R.id.main_btn_add).setOnClickListener(this);
		view.findViewById(R.id.main_relative).setPadding(0, 0, 0, 0);

		// The listener is set before the modal choice mode, so the first checked row starts the
		// delete action mode.
		getListView().setMultiChoiceModeListener(new MyMultiChoiceModeListener());
		getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

	}

	/**
	 * Unused actions are skipped, so row positions and ids can differ: if only actions 0 and 2 are
	 * in use, rows 0 and 1 carry ids 0 and 2.
	 */
	@Override
	protected List<ListItem> fillListData() {
		List<ListItem> dataPeaces = new ArrayList<ListItem>();
		String subtitle = "";
		for (int i = 0; i < scriptActions.size(); i++) {
			if (scriptActions.get(i).isUsage()) {

				switch (scriptActions.get(i).getActionType()) {
					case DELAY:
						subtitle = getString(scriptActions.get(i).getActionType().getName()) + " "
								+ UniversalTimePicker.convertSec(getContext(), scriptActions.get(i).getDelay());
						break;

					case ACTIVATION_OUTS:
						// The subtitle shows the out title for the checked string stored under the
						// activation key of the action's checker map.
						subtitle = getString(scriptActions.get(i).getActionType().getName()) + " : ("
								+ getOutInformation(scriptActions.get(i).getCheckerMap()
								.get(R.string.script_action_activ).getCheckedString()) + ")";
						break;

					case DEACTIVATION_OUTS:
						subtitle = getString(scriptActions.get(i).getActionType().getName()) + " : ("
								+ getOutInformation(scriptActions.get(i).getCheckerMap()
								.get(R.string.script_action_deactiv).getCheckedString()) + ")";
						break;

					case REPEAT:
						subtitle = getString(scriptActions.get(i).getActionType().getName());
						break;

					case PAUSE:
						subtitle = getString(scriptActions.get(i).getActionType().getName());
						break;
					default:
						subtitle = "";
						break;
				}
				dataPeaces.add(new DefaultListItem(i, scriptActions.get(i).getTitle(), subtitle));

			}
		}
		return dataPeaces;
	}

	/**
	 * checkedId is one-based: "3" reads entry 2 of the OUTS module devices, and an empty string
	 * gives an empty title.
	 */
	public String getOutInformation(String checkedId) {
		if (checkedId.isEmpty()) {
			return "";
		} else {
			int id = Integer.parseInt(checkedId) - 1;
			AbstractDevice out = getMainConfig().getModule(MainConfig.ModuleType.OUTS)
					.getDevices().get(id);
			return out.getTitle();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		if (isItemClicked()) {
			return;
		}
		// The fragment tagged "tab" is cast to TabHostFragment; its pager adapter is told which
		// action to show.
		ScriptPagerAdapter mAdapter = (ScriptPagerAdapter) ((TabHostFragment) getActivity()
				.getSupportFragmentManager().findFragmentByTag("tab")).getPager().getAdapter();
		mAdapter.setIdAction(1);
		ArrayList<TitleItem> parcels = new ArrayList<TitleItem>();
		// The title trail passed in the arguments is copied, and the clicked action's title is
		// appended as the last entry.
		parcels.addAll(getArguments().getParcelableArrayList("title_item"));

		// The row id is the action's index in scriptActions; unused actions have no row.
		parcels.add(new TitleItem(scriptActions.get((int) id).getTitle()));
		mAdapter.setParcelablesAction(parcels);
		mAdapter.setPosition((int) id);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (index != -1) {
			getListView().setSelectionFromTop(index, top);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Any Throwable raised while reading the list is printed, and the previously saved
			// index and top are kept.
			index = getListView().getFirstVisiblePosition();
			View v = getListView().getChildAt(0);
			// An empty list has no child at position 0, so the offset falls back to 0.
			top = (v == null) ? 0 : v.getTop();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_btn_add:
				// An open delete mode is finished first, so its checked rows do not carry over
				// into the add flow.
				if (getLoaderApplication().getActionMode() != null) {
					getLoaderApplication().getActionMode().finish();
				}
				ScriptPagerAdapter mAdapter = (ScriptPagerAdapter) ((TabHostFragment) getActivity()
						.getSupportFragmentManager().findFragmentByTag("tab")).getPager().getAdapter();
				mAdapter.setIdAction(1);
				ArrayList<TitleItem> parcels = new ArrayList<TitleItem>();
				parcels.add(new TitleItem(R.string.script_actions_title));

				// open the first unused action slot; a script holds at most 32 actions
				for (ScriptAction step : scriptActions) {
					if (!step.isUsage()) {

						// The adapter gets the action's own id, not a row position.
						mAdapter.setPosition(step.getId());
						parcels.add(new TitleItem(step.getTitle()));
						mAdapter.setParcelablesAction(parcels);
						mAdapter.notifyDataSetChanged();

						break;
					} else {
						// This check runs for each in-use action met before a free slot; at 32
						// rows it shows the limit alert and stops the loop.
						if (getListAdapter().getCount() == 32) {
							DialogHelper.alertAddException(getActivity(), R.string.choised_maximum_actions);
							break;
						}
					}
				}

				break;

			default:
				break;
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Checks the pressed row and returns false, so the long click is not consumed.
		getListView().setItemChecked(position, true);
		return false;
	}

	private class MyMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

			// The count covers all checked rows; with 3 checked, the subtitle is the "selected"
			// text followed by 3.
			int selectCount = getListView().getCheckedItemCount();
			if (selectCount != 0) {

				mode.setTitle(getString(R.string.delete_mode));
				mode.setSubtitle(getString(R.string.selected) + selectCount);

			} else {
				mode.setSubtitle(null);
			}
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.multichoice_remove, menu);
			mode.setTitle(R.string.delete_mode);
			// The mode is stored on the application so the add button can finish it.
			getLoaderApplication().setActionMode(mode);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

			// Returning false reports that the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
				case R.id.remove:
					// Row ids are action indexes, so each checked id resets the action at that
					// index in scriptActions before the fragment is renewed.
					long[] ids = getListView().getCheckedItemIds();
					for (int ii = 0; ii < ids.length; ii++) {

						scriptActions.get((int) ids[ii]).reset();
						Log.d("remover", "must removed:" + ids[ii]);

					}
					renewFragment();
					Toast.makeText(getActivity(), R.string.done, Toast.LENGTH_SHORT).show();
					mode.finish();
					return true;
			}
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// The finished mode is no longer kept on the application.
			getLoaderApplication().setActionMode(null);
		}
	}

}

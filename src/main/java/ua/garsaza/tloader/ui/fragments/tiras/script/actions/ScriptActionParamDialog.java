/*
 * Lets the user pick the items for one parameter of a script action. The "scriptID" and "actionID"
 * arguments name the action, which is cloned, and the "key" argument picks both the checker and
 * the module type from the action type's parameter lists. Rows come from the outs module or from
 * another module's list data, and on OK the checked row ids replace the checker's checks and any
 * updater set through setUpdater is notified. An empty row list shows a message dialog instead of
 * the picker.
 */
package ua.garsaza.tloader.ui.fragments.tiras.script.actions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.Updatable;
import ua.garsaza.tloader.data.tiras_basic.ExtentionDevice;
import ua.garsaza.tloader.data.tiras_basic.ScriptAction;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Out;
import ua.garsaza.tloader.data.tiras_basic.Tiras8OutModule;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Script;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ScriptModule;
import ua.garsaza.tloader.ui.adapters.BasicListAdapter;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;

public class ScriptActionParamDialog extends DialogFragment {

	private List<Tiras8Out> outs;
	private List<ListItem> listArray;
	private Checker checker;
	private ScriptAction scriptAction;
	private AlertDialog dialog;
	private MainConfig config;
	private MainConfig.ModuleType moduleType;
	private Tiras8Script tiras8Script;
	private ScriptAction.ActionType type;
	private Updatable updater;
  private final String TAG = ScriptActionParamDialog.class.getName();
  
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		config = TLoaderApplication.getInstance().getMainConfig();
		tiras8Script = ((Tiras8ScriptModule) config.getModule(MainConfig.ModuleType.SCRIPTS))
				.getDevice(getArguments().getInt("scriptID"));

		// The dialog edits a clone of the action, and the checker below is taken from that clone.
		scriptAction = tiras8Script.getActionsList().get(getArguments().getInt("actionID")).getClone();
		int key = getArguments().getInt("key");

		// The same key indexes both the parameter titles and the module types, so it selects the
		// matching checker and list source.
		checker = scriptAction.getCheckerMap().get(
				scriptAction.getActionType().getParam().getTitles().get(key));
		moduleType = scriptAction.getActionType().getParam().getModuleTypes().get(key);
		type = scriptAction.getActionType();
		if (moduleType.equals(MainConfig.ModuleType.OUTS)) {

			outs = ((Tiras8OutModule) config.getModule(MainConfig.ModuleType.OUTS)).getDevices();
			listArray  = new ArrayList<ListItem>();
			switch (type) {
				case ACTIVATION_OUTS:
					scriptOutsList();
					break;
				case DEACTIVATION_OUTS:
					scriptOutsList();
					break;
				default:
					// Other action types list each non-null out among the first getActualSize
					// entries, with the out's list index as row id.
					for (int ii = 0; ii < config.getModule(MainConfig.ModuleType.OUTS).getActualSize(); ii++) {
						if (outs.get(ii) != null) {
							listArray.add(new DefaultListItem(ii, outs.get(ii).getTitle(), outs
									.get(ii).getSubtitle()));
						}
					}
					break;
			}
		} else {
			listArray = new ArrayList<ListItem>();
			for (int ii = 0; ii < TLoaderApplication.getInstance().getMainConfig().getModule(moduleType)
					.getDataForList().size(); ii++) {

				listArray.add(TLoaderApplication.getInstance().getMainConfig().getModule(moduleType)
						.getDataForList().get(ii));
			}
		}

		if (!listArray.isEmpty()) {

			dialog = new AlertDialog.Builder(getActivity())
					.setTitle(checker.getDefaultTitleRes())
					.setSingleChoiceItems(new BasicListAdapter(getActivity(), listArray), -1, null)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							AlertDialog alertDialog = (AlertDialog) dialog;
							// Each checked row id becomes a checked item after resetChecks clears
							// the earlier selection.
							long[] ids = alertDialog.getListView().getCheckedItemIds();
							checker.resetChecks();
							for (long i : ids) {
								checker.setItemAsChecked((int) i, true);
								Log.d(TAG, "checked:" + i);
							}
							dialog.dismiss();
							if (updater != null)
								updater.update();
						}
					}).show();
			// Multiple choice is set after show; for activation and deactivation outs it is
			// switched to single choice below.
			dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			if (moduleType.equals(MainConfig.ModuleType.OUTS)) {
				// The i-th entry of outsId decides whether row i starts checked, by testing
				// whether that out id is checked in the checker.
				List<Integer> outsId = new ArrayList<Integer>();
				switch (type) {
					case ACTIVATION_OUTS:
						dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

						fillOuts(outsId);
						break;
					case DEACTIVATION_OUTS:
						dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
						fillOuts(outsId);
						break;
					default:

						for (int ii = 0; ii < config.getModule(MainConfig.ModuleType.OUTS).getActualSize(); ii++) {
							if (outs.get(ii) != null) {
								outsId.add(outs.get(ii).getId());

							}
						}
						break;
				}
				for (int i = 0; i < outsId.size(); i++) {
					if (checker != null && checker.isItemChecked(outsId.get(i))) {
						dialog.getListView().setItemChecked(i, true);
						Log.d(TAG, "check item id:" + outsId.get(i) + ",i = " + i);
					}
				}
			}

		} else {
			// Shown when the chosen source has no entries, with only an OK button.
			dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.select_params_first)
					.setPositiveButton(R.string.ok, null).show();
		}
		return dialog;

	}

	/**
	 * Adds rows for C or relay outs whose C mode or relay mode is SCENARIO, with the list index as
	 * row id. Basic block and M_OUT_8R outs are always added, M_OUT_4R only when the config
	 * reports it in use, and any other extension type is skipped.
	 */
	private void scriptOutsList() {
		for (int i = 0; i < outs.size(); i++) {
			if (outs.get(i) != null) {
				if ((outs.get(i).getType().equals(Tiras8Out.NovaOutsType.REL) || outs.get(i).getType()
						.equals(Tiras8Out.NovaOutsType.C))
						&& (outs.get(i).getOutModeC().equals(Tiras8Out.OutModeC.SCENARIO) || outs.get(i)
								.getOutModeRelay().equals(Tiras8Out.OutModeRelay.SCENARIO))) {
					switch (outs.get(i).getExtentionType()) {
						case BASIC_BLOCK:
							listArray.add(new DefaultListItem(i, outs.get(i).getTitle(), outs.get(i)
									.getSubtitle()));
              Log.d(TAG, "for check id:" + i);
							break;
						case M_OUT_4R:
							if (TLoaderApplication.getInstance().getMainConfig().isUsageMOUT4R()) {
								listArray.add(new DefaultListItem(i, outs.get(i).getTitle(), outs
										.get(i).getSubtitle()));
                Log.d(TAG, "for check id:" + i);
							}
							break;
						case M_OUT_8R:
							// For M_OUT_8R the owner is cast to ExtentionDevice, and its type
							// string and title are added to the row title.
							ExtentionDevice ext = (ExtentionDevice) outs.get(i).getOwner();
							listArray.add(new DefaultListItem(i, outs.get(i).getTitle() + "("
									+ ext.getTypeString() + " : " + ext.getTitle() + ")", outs.get(i)
									.getSubtitle()));
							Log.d(TAG, "for check id:" + i);
							break;
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * Collects getId values of C or relay outs whose C mode or relay mode is SCENARIO. M_OUT_4R
	 * outs are added only when the config reports it in use, and every other extension type is
	 * added.
	 */
	private void fillOuts(List<Integer> outsId) {
		for (int i = 0; i < outs.size(); i++) {
			if (outs.get(i) != null) {
				switch (outs.get(i).getType()) {
					case C:
					case REL:
						if (outs.get(i).getOutModeC().equals(Tiras8Out.OutModeC.SCENARIO)
								|| outs.get(i).getOutModeRelay().equals(Tiras8Out.OutModeRelay.SCENARIO)) {
							if (outs.get(i).getExtentionType()
									.equals(ua.garsaza.tloader.data.interfaces.Module.ExtentionType.M_OUT_4R)) {
								if (TLoaderApplication.getInstance().getMainConfig().isUsageMOUT4R()) {
									outsId.add(outs.get(i).getId());
									Log.d(TAG, "fill id:" + outs.get(i).getId());
								}
							} else {
								outsId.add(outs.get(i).getId());
                Log.d(TAG, "fill id:" + outs.get(i).getId());
							}
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Without an updater the OK handler only updates the checker; a null value turns the callback
	 * off.
	 */
	public void setUpdater(Updatable updater) {
		this.updater = updater;

	}
}

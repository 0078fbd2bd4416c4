/*
 * Shows the devices of one configuration module as a list. Tapping a row opens that device for
 * editing, and the add button creates a new device and opens it, with the concrete fragment
 * supplied by subclasses through openContainsFragment. Long-pressing starts a multi-select action
 * mode for deleting devices, and it warns first when a device is still in use. An opened settings
 * fragment calls back through update(), which clears the module's device copy and rebuilds the
 * list. That callback link is saved under the "addModules" tag and re-attached after the fragment
 * is recreated.
 */
package ua.garsaza.tloader.ui.fragments.tiras.attaching_device;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.Map;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.Updatable;
import ua.garsaza.tloader.data.interfaces.Updater;
import ua.garsaza.tloader.data.tiras_basic.ExtentionDevice;
import ua.garsaza.tloader.data.tiras_basic.ExtentionsModule;
import ua.garsaza.tloader.exceptions.CreatingException;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.DialogHelper;

public abstract class AbstractModuleListFragment extends MyDefaultListFragment
    implements AdapterView.OnItemLongClickListener, Updatable {

  /**
   * Resolved in onCreate from the module type the subclass reports, and then used by every list,
   * add and delete action below.
   */
  public ExtentionsModule module;
  /**
   * Holds the running delete action mode, so onDestroy can close it; the listener clears it when
   * the mode ends.
   */
  private ActionMode actionMode;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The module is assigned before super.onCreate, so it is already set when the parent's
    // creation logic runs.
    this.module = (ExtentionsModule) getMainConfig().getModule(getModuleType());
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    // Rebuilds the list every time the fragment becomes visible, for example when returning from
    // the settings fragment.
    renewFragment();
    super.onResume();
  }

  @Override
  public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
    view.findViewById(R.id.main_btn_add).setVisibility(View.VISIBLE);
    view.findViewById(R.id.main_btn_add).setOnClickListener(getAddButtonOnClickListener());
    super.onViewCreated(view, savedInstanceState);
    getListView().setOnItemLongClickListener(this);

    // In modal multiple-choice mode, checking a row starts the action mode that
    // MyMultiChoiceModeListener drives.
    getListView().setMultiChoiceModeListener(new MyMultiChoiceModeListener());
    getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
  }

  protected View.OnClickListener getAddButtonOnClickListener(){
      return (View v) -> {
        try {
          // Only one M_OUT_8R is allowed, so when the module reports it already has one the user
          // gets an alert instead of a new device.
          if (!module.checkIfTwoMout8R()) {
            AbstractDevice device = module.createDevice();
            openContainsFragment(false, device);
          } else {
            DialogHelper.alertAddException(getActivity(), R.string.no_able_to_add_two_mout8r);
          }
        } catch (CreatingException e) {
          // Creation failures are reported to the user with the exception message instead of
          // opening the settings fragment.
          DialogHelper.alertAddException(getActivity(), e.getMessage());
          e.printStackTrace();
        }
      };
  }

  protected abstract MainConfig.ModuleType getModuleType();

  protected abstract void openContainsFragment(boolean isEdit, final AbstractDevice abstractDevice);

  @Override
  public void onDestroy() {
    if (this.actionMode != null) {
      this.actionMode.finish();
    }
    super.onDestroy();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
    // When isItemClicked() reports true the tap is ignored; otherwise the row id is taken as the
    // device id and the device opens in edit mode.
    if (isItemClicked()) {
      return;
    } else {
      openContainsFragment(true, module.getDevice((int) id));
    }
  }

  public AbstractModule getModule() {
    return this.module;
  }

  @Override
  public void onDetach() {
    FragmentActivity activity = getActivity();
    // Counts down the activity's back-stack helper value without going below zero: 1 becomes 0,
    // and 0 stays 0.
    int bsHelper = ((BackStackHelper) getActivity()).getBsHelper();
    if (activity instanceof BackStackHelper) {
      ((BackStackHelper) activity).setBsHelper((bsHelper != 0) ? --bsHelper : 0);
    }
    super.onDetach();
  }

  @Override
  protected List<ListItem> fillListData() {
    // The rows come from the module's default-list data, and the screen title comes from the
    // module type's string resource.
    List<ListItem> data = module.getDataForDefaultList();
    this.mainTitle = getString(getModuleType().stringId);
    return data;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
    // Checking the pressed row starts the multi-select action mode if none is running yet;
    // returning false leaves the long click unconsumed.
    getListView().setItemChecked(position, true);
    return false;
  }

  @Override
  public void update() {
    // Only runs while attached, because renewFragment needs the fragment's context; clearing the
    // device copy discards the edited copy held by the module.
    if (isAdded()) {
      module.setDeviceCopy(null);
      renewFragment();
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    // The settings fragment opened under the "addModules" tag is stored in the bundle, so it can
    // be found again after recreation.
    Fragment savingFragment = getFragmentManager().findFragmentByTag("addModules");
    if (savingFragment != null) {
      getFragmentManager().putFragment(outState, "addModules", savingFragment);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // After recreation the settings fragment still points at the old instance, so its updatable
      // is pointed at this one to keep update() callbacks working.
      Updater addingFragment =
          (Updater) getFragmentManager().getFragment(savedInstanceState, "addModules");
      if (addingFragment != null) {
        addingFragment.setUpdatable(this);
      }
    }
    super.onActivityCreated(savedInstanceState);
  }

  public class MyMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      // Returning false tells the framework the menu was not changed.
      return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
      actionMode = null;
    }

    @Override
    public void onItemCheckedStateChanged(
        ActionMode mode, int position, long id, boolean checked) {
      // The subtitle appends the count to the label, so three checked rows give the label followed
      // by "3"; at zero the subtitle is cleared.
      int checkedCount = getListView().getCheckedItemCount();
      if (checkedCount != 0) {
        mode.setTitle(getString(R.string.delete_mode));
        mode.setSubtitle(getString(R.string.devices_selected) + checkedCount);
      } else {
        mode.setSubtitle(null);
      }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      mode.getMenuInflater().inflate(R.menu.multichoice_remove, menu);
      // Kept so that onDestroy can finish the mode if the fragment goes away while it is still
      // open.
      actionMode = mode;
      return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      switch (item.getItemId()) {
        // For each checked id, devices that checkOuts flags need confirmation; the rest are
        // removed at once, together with their outs.
        case 2:
          long[] selectedIds = getListView().getCheckedItemIds();
          for (final long aChecked : selectedIds) {
            if (module.checkOuts((int) aChecked)) {
              final AlertDialog dialog =
                  new AlertDialog.Builder(getActivity())
                      .setTitle(getString(R.string.attention))
                      .setMessage(R.string.delete_extention_device)
                      .setPositiveButton(R.string.ok, null)
                      .setNegativeButton(R.string.cancel, null)
                      .show();
              // The OK listener is set on the shown button, so the remove, clear and refresh run
              // only on OK; aChecked is captured per iteration, so each dialog removes its own
              // device.
              dialog
                  .getButton(AlertDialog.BUTTON_POSITIVE)
                  .setOnClickListener(
                      new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          module.removeDevice((int) aChecked);
                          if (module instanceof ExtentionsModule) {
                            module.clearOutsForExtentionModule((int) aChecked);
                          }
                          dialog.dismiss();
                          renewFragment();
                        }
                      });
            } else {
              module.removeDevice((int)aChecked);
              if (module instanceof  ExtentionsModule){
                module.clearOutsForExtentionModule((int)aChecked);
              }
            }

          }
          // The mode closes and the list refreshes right away; any confirmation dialogs still open
          // act on their own ids afterwards.
          mode.finish();
          renewFragment();
          break;

        case R.id.remove:
          long[] checkedIds = getListView().getCheckedItemIds();
          for (long checkedId : checkedIds) {
            Map<Integer, ExtentionDevice> modulesMap = module.getDevicesMap();
            ExtentionDevice device = modulesMap.get((int) checkedId);
            // Two usage messages are built: one for devices linked to this one, and one for this
            // device's own outs. A non-empty string means the device is in use.
            String childsMessage = module.checkBusyAt(device.getLinkedSet(), device.getId());
            String selfMessage = module.checkBusyForOuts(device);
            if (childsMessage.length() > 0) {
              String message =
                  getString(R.string.alert_usage_when_delete) + " " + childsMessage + getString(R.string.have_connection_for_childs) + selfMessage + getString(R.string.delete_anyway);
              // When linked devices are busy, the message includes both strings, and
              // showDeleteDialog receives the mode and id to carry out the deletion.
              showDeleteDialog(getActivity(), message, module, mode, (int) checkedId);
            } else if (selfMessage.length() > 0) {
              String message =
                  getString(R.string.alert_child_usage_when_delete) + " " + selfMessage + getString(R.string.delete_anyway);
              showDeleteDialog(getActivity(), message, module, mode, (int) checkedId);
            } else {
              // A device that nothing uses is removed without asking, and the list is refreshed.
              module.removeDevice((int) checkedId);
              mode.finish();
              renewFragment();
            }
          }
          break;

        default:
          // Returning false leaves menu items this listener does not handle unconsumed.
          return false;
      }
      return true;
    }
  }
}

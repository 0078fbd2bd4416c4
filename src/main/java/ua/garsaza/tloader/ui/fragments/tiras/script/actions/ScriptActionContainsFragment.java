/*
 * Edits one action of a script on a clone, so nothing changes in the script until OK is pressed.
 * onCreate() takes the action at index "position" of the script chosen by "deviceID" and makes
 * actionTemp, a clone of it. update() turns actionTemp into rows: first the action type, then one
 * row per parameter of that type. Tapping a row changes the type, sets a delay, or opens
 * ScriptActionParamDialog, and each of these calls update() again. OK writes the clone into the
 * actions list, while Cancel and back put the original back. All three reset the pager adapter of
 * the "tab" fragment with setIdAction(0).
 */
package ua.garsaza.tloader.ui.fragments.tiras.script.actions;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.Updatable;
import ua.garsaza.tloader.data.tiras_basic.ScriptAction;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Script;
import ua.garsaza.tloader.databinding.FragmentRunMethodBinding;
import ua.garsaza.tloader.ui.adapters.BasicListAdapter;
import ua.garsaza.tloader.ui.adapters.ScriptPagerAdapter;
import ua.garsaza.tloader.ui.adapters.ViewHolder;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.custom.UniversalTimePicker;
import ua.garsaza.tloader.ui.fragments.tiras.basic.BasicFragment;
import ua.garsaza.tloader.ui.fragments.tiras.script.TabHostFragment;
import ua.garsaza.tloader.ui.listeners.OnBackPressedListener;
import ua.garsaza.tloader.utils.DialogHelper;
import ua.garsaza.tloader.utils.fragment_helper.FragmentHelper;

public class ScriptActionContainsFragment extends BasicFragment implements View.OnClickListener, AdapterView.OnItemClickListener, Updatable, OnBackPressedListener {

    /**
     * Binding for the shared run-method layout: title, OK and Cancel buttons, and the row list.
     */
    private FragmentRunMethodBinding fragmentRunMethodBinding;
    /**
     * Index of the edited action in the script's actions list.
     */
    private int actionID;
    private Tiras8Script mScript;
    private BasicListAdapter adapter;
    /**
     * mAction is the stored original and actionTemp the clone that all edits touch; mAction also
     * holds a reference to the clone through setClone().
     */
    private ScriptAction mAction, actionTemp;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Looks up the script by "deviceID" only when it is not already set.
        if(mScript == null)
            mScript = (Tiras8Script) getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS).getDevice(getArguments().getInt("deviceID"));

        // "position" indexes the script's actions list, so a value outside it throws
        // IndexOutOfBoundsException on the next line.
        actionID = getArguments().getInt("position");
        mAction = mScript.getActionsList().get(actionID);
        actionTemp = mAction.clone(mScript);
        mAction.setClone(actionTemp);
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentRunMethodBinding = DataBindingUtil.inflate(inflater,R.layout.fragment_run_method,container,false);
        fragmentRunMethodBinding.scriptRunMethodTitle.setText(FragmentHelper.getTitleItem(this));
        fragmentRunMethodBinding.scriptRunMethodTitle.setVisibility(View.VISIBLE);
        fragmentRunMethodBinding.scriptRunMethodBtnOk.setVisibility(View.VISIBLE);
        fragmentRunMethodBinding.scriptRunMethodBtnCancel.setVisibility(View.VISIBLE);
        fragmentRunMethodBinding.scriptRunMethodBtnOk.setOnClickListener(this);
        fragmentRunMethodBinding.scriptRunMethodBtnCancel.setOnClickListener(this);
        fragmentRunMethodBinding.scriptMethodListview.setChoiceMode(ListView.CHOICE_MODE_NONE);

        adapter = new BasicListAdapter(getActivity(), new ArrayList<ListItem>());
        // Fills the adapter before it is attached, so the first layout already shows the rows.
        update();
        fragmentRunMethodBinding.scriptMethodListview.setAdapter(adapter);
        fragmentRunMethodBinding.scriptMethodListview.setOnItemClickListener(this);

        return fragmentRunMethodBinding.getRoot();
    }

    @Override
    public void onClick(View v) {
        // The activity's fragment manager must hold a TabHostFragment tagged "tab"; its pager
        // adapter is reset after either button.
        ScriptPagerAdapter adapter = (ScriptPagerAdapter)((TabHostFragment) getActivity().getSupportFragmentManager().findFragmentByTag("tab"))
                .getPager().getAdapter();
        switch(v.getId()){
            case R.id.script_run_method_btn_ok:
                // DELAY, PAUSE and REPEAT are saved without checks. Other types are saved only if
                // the checker of their first parameter title has at least one checked item. For
                // example, ACTIVATION_OUTS with no outs checked shows the choise_one_out alert and
                // saves nothing.
                if (actionTemp.getActionType().equals(ScriptAction.ActionType.DELAY) ||
                        actionTemp.getActionType().equals(ScriptAction.ActionType.PAUSE) ||
                        actionTemp.getActionType().equals(ScriptAction.ActionType.REPEAT)) {
                    mScript.getActionsList().set(actionID, actionTemp);
                    adapter.setIdAction(0);
                    adapter.notifyDataSetChanged();
                } else {
                    if (actionTemp.getCheckerMap().get(actionTemp.getActionType().getParam().getTitles().get(0)).getCheckedItems().length != 0) {
                        mScript.getActionsList().set(actionID, actionTemp);
                        adapter.setIdAction(0);
                        adapter.notifyDataSetChanged();
                    } else {
                        DialogHelper.alertAddException(getActivity(), R.string.choise_one_out);
                    }
                }
                break;
            case R.id.script_run_method_btn_cancel:
                // Puts the original action back at actionID, which drops any edits held in the
                // clone.
                mScript.getActionsList().set(actionID, mAction);
                adapter.setIdAction(0);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public void showTimePickerDialog(){
        final UniversalTimePicker universalTimePicker = new UniversalTimePicker(getActivity());
        // The picker is limited to 1 second through 16 minutes 39 seconds, with hours hidden. The
        // limits below are applied after show().
        universalTimePicker.setTitle(getString(R.string.action_type_delay)+" (00:01 - 16:39):");
        universalTimePicker.setVisibleHour(false);
        universalTimePicker.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picked time in seconds goes only into the clone, and update() refreshes the
                // delay row.
                actionTemp.setDelay(universalTimePicker.getTimeInSec());
                update();
                dialog.dismiss();
            }
        });
        universalTimePicker.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leaves the clone's delay unchanged.
                universalTimePicker.dismiss();
            }
        });
        universalTimePicker.show();
        universalTimePicker.setMaxMinutes(16);
        universalTimePicker.setHelpSec(39);
        universalTimePicker.setMinSec(1);
        // A delay of 0 opens the picker at 10 seconds; otherwise it opens at the current delay.
        universalTimePicker.setTimeFromValue(actionTemp.getDelay()==0?10:actionTemp.getDelay());
    }



    @Override
    public void update() {
        List<ListItem> listData = new ArrayList<>();
        // An action not yet in use shows only the action row, with a prompt to choose a type.
        if (actionTemp.isUsage()) {
            if(actionTemp.getActionType() == ScriptAction.ActionType.DELAY){
                // numbers holds string resource ids for the row titles and strings holds their
                // values at the same index, starting with the action-type row.
                List<Integer> numbers = new ArrayList<>();
                List<String> strings = new ArrayList<>();
                numbers.add(R.string.script_action);
                numbers.addAll(actionTemp.getActionType().getParam().getTitles());
                strings.add(getString(actionTemp.getActionType().getName()));
                // For DELAY the values are the type name and the formatted delay, for the action
                // row and the first parameter row.
                strings.add(UniversalTimePicker.convertSec(getContext(),actionTemp.getDelay()));
                for (int i = 0; i < numbers.size(); i++) {
                    // Rows are told apart by their title resource id: the delay and action rows
                    // get hints. Each row's id is its index, so the action row is 0.
                    if (numbers.get(i) == R.string.script_action_delay)
                        listData.add(new DefaultListItem(i, getString(numbers.get(i)), strings.get(i), getString(R.string.script_action_delay_hint)));
                    else if (numbers.get(i) == R.string.script_action)
                        listData.add(new DefaultListItem(i, getString(numbers.get(i)), strings.get(i), getString(R.string.script_action_hint)));
                    else
                        listData.add(new DefaultListItem(i, getString(numbers.get(i)), strings.get(i)));

                }
                adapter.setNewData(listData);
            }
            else{
                List<Integer> numbers = new ArrayList<>();
                List<String> strings = new ArrayList<>();
                numbers.add(R.string.script_action);
                numbers.addAll(actionTemp.getActionType().getParam().getTitles());
                for (int i = 0; i < numbers.size(); i++) {
                    if (numbers.get(i) == R.string.script_action)
                        strings.add(getString(actionTemp.getActionType().getName()));
                    else {
                        // Each parameter value is the checker's checked selection turned into an
                        // out title, and an empty result shows no_data instead.
                        if(actionTemp.getCheckerMap().get(numbers.get(i)) != null) {
                            strings.add(getOutInformation(actionTemp.getCheckerMap().get(numbers.get(i)).getCheckedString()));
                            if (strings.get(i).equals(""))
                                strings.set(i,getString(R.string.no_data));
                        }
                    }
                }
                for (int i = 0; i < numbers.size(); i++) {
                    if (numbers.get(i) == R.string.script_action_delay)
                        listData.add(new DefaultListItem(i, getString(numbers.get(i)), strings.get(i), getString(R.string.script_action_delay_hint)));
                    else if (numbers.get(i) == R.string.script_action)
                        listData.add(new DefaultListItem(i, getString(numbers.get(i)), strings.get(i), getString(R.string.script_action_hint)));
                    else
                        listData.add(new DefaultListItem(i, getString(numbers.get(i)), strings.get(i)));
                }
                adapter.setNewData(listData);
            }
        }
        else{
            listData.add(new DefaultListItem(0, getString(R.string.script_action), getString(R.string.choise_action),getString(R.string.script_action_hint)));
            adapter.setNewData(listData);
        }
    }


    /**
     * Reads the selection as a 1-based out number. For example, "3" returns the title of the
     * device at index 2 in the OUTS module. An empty string gives "", and any non-numeric text
     * makes Integer.parseInt throw NumberFormatException.
     */
    public String getOutInformation(String selected) {
        String out = "";
        if(selected.isEmpty())
            return out;

        int i = Integer.parseInt(selected);
        out = getMainConfig().getModule(MainConfig.ModuleType.OUTS).getDevices().get(i-1).getTitle();
        return out;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The action-type row is found by its displayed title text, not by its position.
        if(((TextView)view.findViewById(R.id.list_item_title)).getText().equals(getString(R.string.script_action))){
            showChoiseActiontype();
        }
        else {
            if(actionTemp.getActionType() == ScriptAction.ActionType.DELAY)
                showTimePickerDialog();
            else {
                // Row 0 is the action-type row, so the first parameter row, at position 1, is
                // passed to the dialog as key 0.
                int itemId = ((ViewHolder) view.getTag()).position;
                ScriptActionParamDialog dialog = new ScriptActionParamDialog();
                Bundle arg = new Bundle();
                arg.putInt("key", itemId - 1);
                arg.putInt("actionID", actionID);
                arg.putInt("scriptID", getArguments().getInt("deviceID"));
                dialog.setArguments(arg);
                dialog.show(getActivity().getSupportFragmentManager(), null);
                // The dialog receives this fragment so it can call update() after editing a
                // parameter.
                dialog.setUpdater(this);
            }
        }
    }

    private void showChoiseActiontype() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.choose_script_action)
                .setCancelable(false)
                .setSingleChoiceItems(R.array.script_action_types_simple, actionTemp.getActionType().ordinal(), null)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Adding 1 maps list positions 0 to 4 onto cases 1 to 5. If nothing is
                        // checked, the position is -1, the switch gets 0, no case matches, and the
                        // type stays as it was.
                        switch (((AlertDialog) dialog).getListView().getCheckedItemPosition() + 1) {
                            case 1:
                                actionTemp.setActionType(ScriptAction.ActionType.DELAY);
                                actionTemp.setUsage(true);
                                break;
                            case 2:
                                actionTemp.setActionType(ScriptAction.ActionType.ACTIVATION_OUTS);
                                actionTemp.setUsage(true);
                                break;
                            case 3:
                                actionTemp.setActionType(ScriptAction.ActionType.DEACTIVATION_OUTS);
                                actionTemp.setUsage(true);
                                break;
                            case 4:
                                actionTemp.setActionType(ScriptAction.ActionType.REPEAT);
                                actionTemp.setUsage(true);
                                break;
                            case 5:
                                actionTemp.setActionType(ScriptAction.ActionType.PAUSE);
                                actionTemp.setUsage(true);
                                break;
                        }
                        // Closes the dialog, then rebuilds the rows for the new type.
                        dialog.cancel();
                        update();
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back works like Cancel: the original action is restored and the clone's edits are
        // dropped.
        mScript.getActionsList().set(actionID, mAction);
        ScriptPagerAdapter adapter = (ScriptPagerAdapter)((TabHostFragment) getActivity().getSupportFragmentManager().findFragmentByTag("tab"))
                .getPager().getAdapter();
        adapter.setIdAction(0);
        adapter.notifyDataSetChanged();
    }
}

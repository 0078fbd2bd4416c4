/*
 * Edits one script, chosen by the deviceID argument, on a screen with a one-row list showing the
 * script's name, a nested tab host for the same script, and OK and Cancel buttons. onCreate takes
 * the script from the SCRIPTS module, and onCreateView adds the tab host. Renaming changes the
 * script object in place. OK commits the module's copy only when the script has at least one run
 * method; it then resets the module defaults from the run-method map, copies the name into those
 * run methods and pops the back stack. Cancel drops the copy, restores the defaults and pops.
 */
package ua.garsaza.tloader.ui.fragments.tiras.script;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.ScriptRunMethod;
import ua.garsaza.tloader.data.tiras_basic.ScriptRunMethodModule;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Script;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ScriptModule;
import ua.garsaza.tloader.exceptions.SavingException;
import ua.garsaza.tloader.ui.activities.MainActivity;
import ua.garsaza.tloader.ui.adapters.BasicListAdapter;
import ua.garsaza.tloader.ui.adapters.models.CheckableListItem;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.fragments.tiras.basic.AbstractUpdaterFragment;
import ua.garsaza.tloader.utils.DialogHelper;
import ua.garsaza.tloader.utils.LoaderLogger;
import ua.garsaza.tloader.utils.fragment_helper.FragmentHelper;

public class ScriptContainsFragment extends AbstractUpdaterFragment {

    /**
     * The script being edited, loaded once in onCreate; the rename dialog writes to it and the OK
     * handler reads it.
     */
    private Tiras8Script tmpScript;
    private TextView mainTitle;
    private ListView lv;
    private BasicListAdapter adapter;

    /**
     * Time of the last accepted list click, from elapsedRealtime, used for the one-second
     * debounce.
     */
    private long mLastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scripts_contains, container, false);

        Bundle bundle = new Bundle();
        // The tab host gets the same deviceID, so it works on the same script.
        bundle.putInt("deviceID", getArguments().getInt("deviceID"));
        Fragment fr = new TabHostFragment();
        fr.setArguments(bundle);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.tab_container, fr, "tab");
        ft.commit();

        mainTitle =  v.findViewById(R.id.listview_main_title);
        mainTitle.setText(FragmentHelper.getTitleItem(this));
        lv = v.findViewById(R.id.lv_scripts);
        adapter = new BasicListAdapter(getActivity(), getListItems());

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                // Clicks less than 1000 ms after the last accepted one are ignored.
                // elapsedRealtime keeps counting during sleep and is not affected by clock
                // changes.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                switch (position) {
                    case 0:
                        final EditText setTitleScripts = new EditText(getActivity());
                        // Names are capped at 25 characters and entered on one line. The whole
                        // current name is selected, so typing replaces it.
                        setTitleScripts.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
                        setTitleScripts.setSingleLine();
                        setTitleScripts.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
                        setTitleScripts.setText(tmpScript.getName());
                        setTitleScripts.setSelection(0, setTitleScripts.getText().length());

                        final AlertDialog alertDialog;

                        // The title shows the script id plus one, so id 0 reads as script 1.
                        alertDialog = new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.script) + " " + (tmpScript.getId() + 1))
                                .setView(setTitleScripts)
                                .setMessage(R.string.input_new_title)
                                .setPositiveButton(R.string.ok, null)
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                        // The positive button's listener is replaced after show(). A blank name
                        // then only shows a toast and keeps the dialog open instead of closing it.
                        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (setTitleScripts.getText().toString().trim().equals("")) {
                                    Toast.makeText(getActivity(), R.string.enter_name, Toast.LENGTH_SHORT).show();
                                } else {
                                    // The untrimmed text is stored; trimming is used only for the
                                    // blank check.
                                    tmpScript.setName(setTitleScripts.getText().toString());
                                    Log.i(getTag(), "Item with id=" + tmpScript.getId()
                                            + " saved with new title " + setTitleScripts.getText().toString());

                                    // Rebuilding the rows shows the new name as the title row's
                                    // subtitle.
                                    adapter.setNewData(getListItems());
                                    alertDialog.dismiss();

                                }
                            }
                        });
                        break;
                    case 1: // пункт повтора сценария: переключаются чекбокс пункта и флаг повтора сценария
                        CheckableListItem item = (CheckableListItem) adapter.getItem(position);
                        item.setChecked(!item.isChecked());
                        tmpScript.setRepeat(!tmpScript.isRepeat());
                        adapter.setNewData(getListItems());
                        break;
                }
            }

        });
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Loads the script only once per instance, so running onCreate again on the same object
        // keeps the script already being edited.
        if (tmpScript == null) {
            tmpScript =
                    (Tiras8Script) getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS)
                            .getDevice(getArguments().getInt("deviceID"));
        }

        ((Tiras8ScriptModule) getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS)).setDefaults();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The tab host is added to the same manager outside this fragment's transaction, so it
        // leaves with the view that holds its container; onCreateView adds it again. After the
        // state is saved it stays, to be restored together with this fragment.
        Fragment tab = getFragmentManager().findFragmentByTag("tab");
        if (tab != null && !getFragmentManager().isStateSaved())
            getFragmentManager().beginTransaction().remove(tab).commit();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        int helper = ((MainActivity)getActivity()).getBsHelper();
        // Lowers the activity's back-stack counter by one and never below zero: 1 becomes 0, and 0
        // stays 0.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).setBsHelper((helper != 0) ? --helper : 0);
    }


    @Override
    public void onResume() {
        // Both refreshes rebuild the rows from tmpScript, so the row shows the script's current
        // name each time.
        adapter.setNewData(getListItems());
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        adapter.setNewData(getListItems());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The run-method module is looked up once here and used by the OK handler.
        final ScriptRunMethodModule scriptRunMethods = (ScriptRunMethodModule) getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS_METHODS);

        ImageButton btnOK = view.findViewById(R.id.main_btn_ok);
        TextView tw =  view.findViewById(R.id.listview_main_title);
        tw.setSelected(true);
        ImageButton btnCancel = view.findViewById(R.id.main_btn_cancel);

        btnOK.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any open action mode before saving or leaving.
                if (getLoaderApplication().getActionMode() != null) getLoaderApplication().getActionMode().finish();

                // Saving requires at least one run method for this script. Otherwise, or when the
                // copy cannot be saved, an alert is shown and the screen stays open.
                if (scriptRunMethods.getCountRunMethods(tmpScript.getId()) != 0) {
                    try {
                        getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS).confirmCopy();
                    } catch (SavingException e) {
                        e.printStackTrace();
                        DialogHelper.alertAddException(getActivity(), R.string.saving_error);
                        return;
                    }
                    ((Tiras8ScriptModule) getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS)).setDefaults(((ScriptRunMethodModule) getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS_METHODS)).getDevicesMap());
                    LoaderLogger.showLogDebug(LoaderLogger.Tag.TAG_TEST, "size is :" + scriptRunMethods.getDevices().size());
                    for (ScriptRunMethod srm : scriptRunMethods.getDevices()) {
                        if (srm.getScriptId() == tmpScript.getId()) {
                            srm.setSequenceName(tmpScript.getName());
                        }
                    }

                    getFragmentManager().popBackStack();
                } else {
                    DialogHelper.alertAddException(getActivity(), R.string.create_item);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the module's device copy and restores its defaults before
                // leaving the screen.
                getMainConfig()
                        .getModule(MainConfig.ModuleType.SCRIPTS)
                        .setDeviceCopy(null);

                ((Tiras8ScriptModule) getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS)).resetToDefault();

                getFragmentManager().popBackStack();
            }
        });
        super.onViewCreated(view, savedInstanceState);

        // lv is already set here, because onCreateView runs before onViewCreated.
        lv.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    }

    /**
     * Builds one row with id 0, the title label, and the script's current name as subtitle; a
     * click at position 0 opens the rename dialog for it.
     */
    private List<ListItem> getListItems() {
        String[] data = new String[1];
        data[0] = getString(R.string.title);
        String[] subData = new String[1];
        subData[0] = tmpScript.getName();
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
                items.add(new DefaultListItem(i, data[i], subData[i]));
        }
        return items;
    }

    @Override
    public int getFragmentLevel() {
        return 1;
    }
}

/*
 * Base list fragment for the main screen: it swaps content fragments into a container and drives
 * the options menu that loads and saves the configuration. Loading starts from bundled assets,
 * from a device mounted by MountTask, or from a folder picked on external storage. Saving writes
 * the config held by the application as XML through XMLBuilder. The target is chosen from the
 * shared preferences keys "dir", "FILE_PATH" and "FILE_NAME". Loading the factory config clears
 * those name and path keys, so the next save goes through the name dialog again. Subclasses supply
 * the version title.
 */
package ua.garsaza.tloader.ui.fragments.tiras.basic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import de.waldheinz.fs.FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.xml.AssetsReaderV2;
import ua.garsaza.tloader.data.xml.XMLBuilder;
import ua.garsaza.tloader.otg.task.CheckFileTask;
import ua.garsaza.tloader.otg.task.MountTask;
import ua.garsaza.tloader.otg.task.MountTaskListener;
import ua.garsaza.tloader.otg.task.OpenFileTask;
import ua.garsaza.tloader.ui.activities.MainActivity;
import ua.garsaza.tloader.ui.fragments.dialogs.FoldersFragment;
import ua.garsaza.tloader.ui.fragments.dialogs.SaveFoldersFragment;
import ua.garsaza.tloader.utils.DialogHelper;
import ua.garsaza.tloader.utils.fragment_helper.TitleItem;

public abstract class AbstractMainListFragment extends MyDefaultListFragment {
    /**
     * Argument key under which loadContentFragment passes the width to each content fragment it
     * loads.
     */
    public static final String WIDTH = "width";
    private final String TAG = "mainlist";
    /**
     * Default shared preferences, set in onCreate; the "dir", "FILE_NAME" and "FILE_PATH" values
     * read from it decide where save and saveAs write.
     */
    private SharedPreferences prefs;
    /**
     * Request code matched in onActivityResult; results with any other code are ignored.
     */
    private static final int OPEN_DOCUMENT_REQUEST = 1;

    @Override
    protected List<ListItem> fillListData() {
        // The list starts with no items.
        return new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The menu is enabled so onOptionsItemSelected receives the load and save items, and prefs
        // is ready before super.onCreate runs.
        setHasOptionsMenu(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click only asks the list to lay itself out again; no item-specific action is taken
        // here.
        getListView().requestLayout();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The inflated layout must contain a view with id listview_main_title, or the next call
        // fails on null.
        View mainTitle = view.findViewById(R.id.listview_main_title);
        // устанавливаем бегущую строку для названия
        mainTitle.setSelected(true);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Replaces the content of containerId with the given fragment, passing it the width under
     * WIDTH and a one-item TitleItem list under "title_item". The list's tag carries the checked
     * position between calls: a call without back stack stores it, and a call with back stack
     * reads it back, so that call needs an earlier one with toBackStack false. Example: after a
     * plain load while row 2 is checked, the tag is 2, and a later back-stack load checks row 2
     * before the choices are cleared.
     */
    protected void loadContentFragment(Fragment fragment, int containerId, String fragmentTag, boolean toBackStack, int titleRes, int width) {
        ListView contentList = getListView();
        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putInt(WIDTH, width);
        ArrayList<TitleItem> titleList = new ArrayList<>();
        titleList.add(new TitleItem(titleRes));
        fragmentArguments.putParcelableArrayList("title_item", titleList);
        fragment.setArguments(fragmentArguments);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // replace removes the fragments already in the container, so only the new content fragment
        // stays there.
        fragmentTransaction.replace(containerId, fragment, fragmentTag);
        if (toBackStack) {
            // The entry is named with the fragment tag, so going back returns to the previous
            // content.
            fragmentTransaction.addToBackStack(fragmentTag);
            // Reads the position stored by an earlier non-back-stack call.
            int itemChecked = (int) contentList.getTag();
            contentList.setItemChecked(itemChecked, true);
            // Focus and choice state are turned off on the list while the pushed fragment is
            // shown.
            contentList.setFocusableInTouchMode(false);
            contentList.setItemsCanFocus(false);
            contentList.setFocusable(false);
            contentList.clearChoices();
            contentList.clearFocus();
            contentList.clearAnimation();
        } else {
            // Remembers the checked row for a later back-stack load; ListView gives
            // INVALID_POSITION (-1) when nothing is checked.
            contentList.setTag(contentList.getCheckedItemPosition());
        }
        // commit only schedules the transaction; the new fragment is attached later on the main
        // thread, not inside this call.
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.factory:
                // Asks for confirmation first; the factory config is read only if the user
                // accepts.
                DialogHelper.showOkCancelDialog(getActivity(), R.string.u_shure_to_open_config, (dialog, which) -> {
                    getActivity().getExternalFilesDir(null).getPath();
                    // AssetsReaderV2 calls onPreExecute before reading and onReadyAsset when done,
                    // so the progress dialog opened in the first is dismissed in the second. A
                    // non-null exception there marks a failed read.
                    AssetsReaderV2 reader = new AssetsReaderV2(new AssetsReaderV2.OnAssetResponseCallback() {
                        private ProgressDialog progressDialog;
                        private Activity context;

                        @Override
                        public void onPreExecute() {
                            // The activity is captured once here, so the progress dialog, prefs,
                            // error dialog and the start of MainActivity all use the activity from
                            // the time of the start, even if the fragment is detached meanwhile.
                            context = getActivity();
                            Log.i("CREATING_CONFIG", "Started parsing xml");
                            progressDialog = new ProgressDialog(context);
                            progressDialog.setTitle(context.getString(R.string.preparing_config));
                            progressDialog.setCancelable(false);
                            progressDialog.setIndeterminate(true);
                            progressDialog.show();
                        }

                        @Override
                        public void onReadyAsset(MainConfig config, Exception e) {
                            progressDialog.dismiss();
                            SharedPreferences pref = PreferenceManager
                                    .getDefaultSharedPreferences(context);
                            // Clearing the saved name and path sends the next create_xml through
                            // saveAs, since it checks FILE_NAME for an empty string.
                            pref.edit().putString("FILE_NAME", "").apply();
                            pref.edit().putString("FILE_PATH", "").apply();

                            if (e == null) {
                                // The config is flagged as coming from XML and from the factory
                                // before it is published to the application, where getMainConfig
                                // reads it.
                                config.setFromXML(true);
                                config.setFromFactory(true);
                                TLoaderApplication.getInstance().setMainConfig(config);
                                //if we launched from menu activity, it is kept open
                                if (context.getClass().getSimpleName().equals("MenuActivity")) {
                                    // Both branches set result 13 and start MainActivity with
                                    // isFromXML true and close 13; only the other branch also
                                    // finishes the current activity.
                                    Intent i = new Intent(context,
                                                          MainActivity.class);
                                    i.putExtra("isFromXML", true);
                                    i.putExtra("close", 13);
                                    context.setResult(13,
                                                       i);
                                    context.startActivity(i);

                                } else {
                                    // finish() only schedules closing, so the activity still
                                    // starts MainActivity below.
                                    context.finish();
                                    Intent i = new Intent(context,
                                                          MainActivity.class);
                                    i.putExtra("isFromXML", true);
                                    i.putExtra("close", 13);
                                    context.setResult(13,
                                                       i);
                                    context.startActivity(i);
                                }
                            } else {

                                // On failure the exception message is shown and nothing is
                                // published, so the application keeps its previous config, though
                                // the preferences above are already cleared.
                                new AlertDialog.Builder(context)
                                        .setMessage(e.getMessage())
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle(R.string.parsing_error)
                                        .setPositiveButton(
                                                "OK",
                                                null)
                                        .show();
                            }
                        }
                    });
                    // Starts the read; the callbacks above run when it begins and when it ends.
                    reader.execute();
                }, null);

                break;
            case R.id.fromdevice:
                // Mounts the attached device first; once mounted, OpenFileTask reads the XML from
                // it.
                new MountTask(new MountTaskListener() {
                    @Override
                    public void onPermissionOk() {

                    }
                    @Override
                    public void onMountReady(FileSystem fileSystem) {
                        OpenFileTask.readXML(getActivity(), null);
                        Log.e("FSState", "mount ok...");
                    }

                    @Override
                    public void onMountFailed(int error) {
                        Log.e("FSState", "mount ok...");
                        // error is used as a string resource id, so MountTask must pass a valid
                        // R.string value.
                        new AlertDialog.Builder(getActivity())
                                .setMessage(getString(error))
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(R.string.attention)
                                .setPositiveButton(R.string.ok,
                                                   null)
                                .show();
                    }
                }, getActivity()).execute();
                break;
            case R.id.indevice:
                // Same mount flow as fromdevice, but a mounted device is handed to CheckFileTask,
                // and a failure shows the fixed device_not_detected message instead of the error
                // id.
                new MountTask(new MountTaskListener() {
                    @Override
                    public void onPermissionOk() {

                    }

                    @Override
                    public void onMountReady(FileSystem fileSystem) {
                        CheckFileTask.readXML(getActivity());
                        Log.e("FSState", "mount ok...");
                    }

                    @Override
                    public void onMountFailed(int error) {
                        Log.e("FSState", "mount ok...");
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.device_not_detected)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(R.string.attention)
                                .setPositiveButton(R.string.ok,
                                                   null)
                                .show();
                    }
                }, getActivity()).execute();
                break;
            case R.id.create_xml:
                getLoaderApplication().requestMultiplePermissions(getActivity());
                if (getMainConfig() != null) {
                    // An empty FILE_NAME means there is no target file yet, so the user picks one;
                    // otherwise the config is written back to the remembered file.
                    if (prefs.getString("FILE_NAME", "").equals("")) {
                        saveAs(); //custom dialog
                    } else {
                        save();
                    }
                } else return false;
                break;
            case R.id.save_as:
                getLoaderApplication().requestMultiplePermissions(getActivity());
                if (getMainConfig() != null)
                    saveAs();
                else return false;
                break;
            case R.id.open_config:

                getLoaderApplication().requestMultiplePermissions(getActivity());
                showExtDirFiles();

                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == OPEN_DOCUMENT_REQUEST) {
            // Canceled results are skipped.
            if (resultCode == Activity.RESULT_OK) {
                resultData.getData();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                                              grantResults);
        // Delegates to the superclass, then only logs the request code; no grant result is acted
        // on here.
        Log.i("FSState", "code:" + requestCode);
    }

    /**
     * After a confirmation, opens a folder picker rooted at the external storage directory. Only
     * the MEDIA_REMOVED state shows the error instead; any other state, such as unmounted, still
     * opens the picker.
     */
    private void showExtDirFiles() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            DialogHelper.showOkCancelDialog(getActivity(), R.string.u_shure_to_open_config, (dialog, which) -> {
                DialogFragment foldersDialog = new FoldersFragment();
                Bundle args = new Bundle();
                args.putString("path",
                        Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
                foldersDialog.setArguments(args);
                foldersDialog.show(getFragmentManager(), "FolderFragment");
            }, null);
        } else {
            DialogHelper.alertAddException(getActivity(), R.string.sd_card_not_found);
        }
    }

    /**
     * Asks for a file name, prefilled from the remembered FILE_NAME or with "config". A valid name
     * is passed with the external storage root to SaveFoldersFragment, which receives them as
     * "filename" and "path"; an invalid name keeps the dialog open.
     */
    private void openSaveDialog() {
        final EditText input = new EditText(getActivity());
        input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        input.setSingleLine();
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(32);
        input.setFilters(fArray);
        if (prefs.getString("FILE_NAME", "").equals(""))
            input.setText("config");
        else {
            Log.i("Path =>", prefs.getString("FILE_NAME", ""));
            // Prefill is the last path segment with ".XML" removed, e.g. "/sdcard/cfg/MYCONF.XML"
            // gives "MYCONF". A lowercase ".xml" ending is kept, since replace is case sensitive.
            input.setText(prefs.getString("FILE_NAME", "").split("/")
                    [prefs.getString("FILE_NAME", "").split("/").length - 1]
                    .replace(".XML", ""));
        }
        // setFilters replaces the earlier filter array, so the limit in effect is 40 characters.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(40)});
        input.setSingleLine();
        // Selecting the whole prefill lets the first keystroke replace it.
        input.setSelection(0, input.getText().length());
        input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        final AlertDialog fileNameDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.enter_file_name)

                .setView(input)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .show();

        input.addTextChangedListener(new TextWatcher() {
            // Strips every space as the user types. setText fires this watcher again, but the
            // second pass finds no spaces and changes nothing, so it stops there.
            public void afterTextChanged(Editable s) {
                String forEdit = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(forEdit)) {
                    input.setText(forEdit);
                    input.setSelection(forEdit.length());
                }
            }

            public void  beforeTextChanged(
                    CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {

            }
        });
        // The button's listener is replaced after show(), since getButton returns null before the
        // dialog is shown. This listener does not dismiss the dialog by itself, so it stays open
        // until a name passes the checks.
        fileNameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                view -> {
                    boolean flag = true;
                    String file_path;
                    // Names are upper-cased and any remaining spaces become underscores, e.g.
                    // "Home1" becomes "HOME1".
                    String text = input.getText().toString().toUpperCase();

                    text = text.replaceAll(" ", "_");
                    // Any of these characters rejects the name; other characters, such as letters,
                    // digits, underscores and dots, pass.
                    for (CharSequence s : new CharSequence[] {"+", "*",
                            "/", "\\", "\"", ":", "<", ">", "|"}) {
                        if (text.contains(s)) flag = false;
                    }
                    // A rejected name only shows a toast and leaves the dialog open for another
                    // try.
                    if (!flag || text.length() == 0 || text.trim().equals("")) {
                        Toast.makeText(getActivity(), R.string.file_not_correct,
                                       Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if (!Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState())) {

                            // SaveFoldersFragment gets the storage root as "path" and the cleaned
                            // name as "filename"; no file is written here.
                            DialogFragment saveFoldersDialog = new SaveFoldersFragment();
                            file_path = Environment.getExternalStorageDirectory()
                                    .getPath();
                            Bundle args = new Bundle();
                            args.putString("path", file_path);
                            args.putString("filename", text);
                            saveFoldersDialog.setArguments(args);
                            saveFoldersDialog.show(getFragmentManager(), "SaveFoldersFragment");
                        } else {
                            Toast.makeText(getActivity(), "SD card not found", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // Reached for any valid name, whether or not the storage was found.
                        fileNameDialog.dismiss();
                    }
                });
    }

    /**
     * Writes the current config to the remembered file. When "dir" is set the user chooses: OK
     * writes CONFIG.XML into that directory, the neutral button writes to FILE_PATH joined with
     * FILE_NAME, and cancel writes nothing. Without "dir" it writes straight to
     * FILE_PATH/FILE_NAME, e.g. "/sdcard/cfg" and "A.XML" give "/sdcard/cfg/A.XML".
     */
    private void save() {
        String dir = prefs.getString("dir", "");

        if (!dir.equals("")) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.attention)
                    .setMessage(R.string.save_to_device_back)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {

                        File file = new File(dir, "CONFIG.XML");
                        XMLBuilder.convertToXML(getMainConfig(), file.getPath(), getActivity());

                    })
                    .setNegativeButton(R.string.cancel, null)
                    .setNeutralButton(R.string.save_to_file, (dialog, which) -> {
                        File file = new File(prefs.getString("FILE_PATH", ""));
                        XMLBuilder.convertToXML(getMainConfig(),
                                new File(file, prefs.getString("FILE_NAME", "")).getPath(), getActivity());

                    })
                    .show();
        } else {
            File file = new File(prefs.getString("FILE_PATH", ""));
            XMLBuilder.convertToXML(getMainConfig(),
                    new File(file, prefs.getString("FILE_NAME", "")).getPath(), getActivity());
        }
    }

    /**
     * Like save, but the neutral choice and the case with no "dir" open the name dialog instead of
     * reusing FILE_NAME.
     */
    private void saveAs() {
        String dir = prefs.getString("dir", "");
        if (!dir.equals("")) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.attention)
                    .setMessage(R.string.save_to_device_back)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        File xml_file = new File(dir, "CONFIG.XML");
                        XMLBuilder.convertToXML(getMainConfig(), xml_file.getPath(), getActivity());
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .setNeutralButton(R.string.save_to_file, (dialog, which) -> openSaveDialog())
                    .show();
        } else {
            openSaveDialog();
        }
    }

    public String getTAG() {
        return TAG;
    }


    /**
     * Subclasses build their version title from the given resources.
     */
    public abstract String getVersionTitle(Resources resources);
}

/*
 * Lets the user browse storage for a config XML file and load it. Each dialog lists one folder:
 * the parent folder comes first, then the sorted subfolders and XML files. Clicking a folder opens
 * a new instance of this dialog for that path. Clicking a file saves its name and folder in the
 * default shared preferences and passes it to XMLParser with this fragment as the callback. Before
 * parsing starts, the callbacks clear the saved config and show a progress dialog. When parsing
 * ends, they install the new config in the application and start MainActivity.
 */
package ua.garsaza.tloader.ui.fragments.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ua.garsaza.tloader.PersistenceHelper;
import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.xml.XMLParser;
import ua.garsaza.tloader.ui.activities.MainActivity;
import ua.garsaza.tloader.ui.activities.MenuActivity;
import ua.garsaza.tloader.ui.adapters.AdapterFolderAdapter;
import ua.garsaza.tloader.utils.UiUtilsKt;

public class FoldersFragment extends DialogFragment implements AdapterView.OnItemClickListener, XMLParser.Callback {

    /**
     * Tag under which every nested folder dialog is shown in the fragment manager.
     */
    public static String TAG = "folder_dialog";
    /**
     * Created in onXmlParsePreExecute and dismissed in onXmlParseResult, so it only exists between
     * those two callbacks.
     */
    private ProgressDialog dialog;
    /**
     * Set only when a file is clicked. onXmlParseResult uses it instead of getActivity(), so a
     * result is only handled after a file has been picked through onItemClick.
     */
    private Context context;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The creator must supply a "path" argument; the same path also appears in the title.
        String path = getArguments().getString("path");

        List<File> list = createList(path);

        AlertDialog ad = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.open_from) + " " + path)
                .setAdapter(new AdapterFolderAdapter(getActivity(), list), null)
                .create();
        ad.getListView().setOnItemClickListener(this);

        return ad;
    }

    private List<File> createList(String path) {

        // listFiles returns null when the path is not a readable directory, and the list then
        // holds only the parent entry.
        File[] f = new File(path).listFiles();
        List<File> list = new ArrayList<>();
        if (f != null) {
            for (File i : f) {
                // Keeps directories and files ending in exactly ".xml" or ".XML"; a mixed-case
                // ending such as ".Xml" is left out.
                if (i.isDirectory() || i.getPath().endsWith(".xml") || i.getPath().endsWith(".XML")) {
                    list.add(i);
                }
            }
        }
        // Sorting uses File's pathname order and runs before the parent is inserted, so the parent
        // stays first. For example, a folder holding "Download", "a.xml" and "notes.txt" becomes
        // [parent, Download, a.xml], with "Download" first because 'D' sorts before 'a'.
        Collections.sort(list);

        File back = new File(path);
        // Index 0 is the "up" entry.
        list.add(0, back.getParentFile());

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Relies on AdapterFolderAdapter storing each row's File as the view tag.
        File f = (File) view.getTag();

        SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(getActivity());

        if (f.isDirectory()) {
            // Blocks navigation above the parent of external storage. For example, with storage at
            // /storage/emulated/0, the up entry /storage/emulated is ignored. Because this returns
            // early, nothing is saved and the dialog stays open.
            if (f.getPath().equals(Environment.getExternalStorageDirectory().getParent()))
                return;

            // A folder click shows a fresh dialog for that folder, and this one is dismissed at
            // the end of the method.
            DialogFragment foldersFragment = new FoldersFragment();
            Bundle args = new Bundle();
            args.putString("path", f.getPath());
            foldersFragment.setArguments(args);

            foldersFragment.show(getFragmentManager(), FoldersFragment.TAG);
        } else {
            // Captured before dismiss() so the parse callbacks still have an activity to use.
            context = getActivity();
            XMLParser.convertXMLtoConfig(f,this, false);
        }

        // Both preferences are written for folders as well as files, so after a folder click
        // FILE_NAME holds the folder's name.
        settings.edit().putString("FILE_NAME", f.getName()).apply();
        // Strips the name and keeps the trailing separator, so "/sdcard/cfg/a.xml" becomes
        // "/sdcard/cfg/".
        settings.edit().putString("FILE_PATH", f.getPath().substring(0, f.getPath().length() - f.getName().length())).apply();

        // Reached for every click except the blocked top folder.
        dismiss();
    }

    @Override
    public void onXmlParsePreExecute() {
        Log.i("CREATING_CONFIG", "Started parsing xml");

        // Clean saved config
        PersistenceHelper.clearConfig(getContext());

        // Showing progress dialog
        dialog = UiUtilsKt.showProgressDialog(getActivity(), R.string.preparing_config);
    }

    @Override
    public void onXmlParseResult(MainConfig mainConfig, boolean fromDevice, Exception e) {
        // Checked because the progress dialog may never have been created, or may already be
        // closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (e != null) {
            // On a parse error the message is shown and the application's config is not replaced.
            UiUtilsKt.showInfoWithIconDialog(context, context.getString(R.string.parsing_error), e.getMessage());
        } else {
            // Marks the config as coming from XML before it becomes the application's current
            // config.
            mainConfig.setFromXML(true);
            // Update config
            TLoaderApplication.getInstance().setMainConfig(mainConfig);

            // Any host other than MenuActivity must be a MainActivity, or this cast throws. That
            // host is finished and a new MainActivity is started in its place. From MenuActivity,
            // a MainActivity is started on top without finishing anything.
            if (!(context instanceof MenuActivity)) {
                ((MainActivity)context).finish();

                Intent intent = new Intent(context, MainActivity.class);
                // isFromXML is always true; is_from_device is added only when the parser reports
                // fromDevice.
                intent.putExtra("isFromXML", true);
                if (fromDevice)
                    intent.putExtra("is_from_device", true);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("isFromXML", true);
                if (fromDevice)
                    intent.putExtra("is_from_device", true);
                context.startActivity(intent);
            }
        }
    }
}

/*
 * Lets the user pick a folder where the current config is saved as an XML file. The listing
 * matches the open dialog: the parent folder first, then sorted subfolders and XML files. Clicking
 * a folder replaces this dialog with one for that folder and carries the "filename" argument
 * forward; clicking a file does nothing. Pressing OK builds the file as folder + filename +
 * ".XML". If that file already exists, the user must confirm before XMLBuilder writes it.
 */
package ua.garsaza.tloader.ui.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.xml.XMLBuilder;
import ua.garsaza.tloader.ui.adapters.AdapterFolderAdapter;

public class SaveFoldersFragment extends DialogFragment implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

    public static String TAG = "save_folder_dialog";

    /**
     * Set in onClick from the current arguments.
     */
    private File dir;
    /**
     * Kept in a field because the overwrite confirmation's button listener reads it later.
     */
    private File file;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The creator must supply "path" and also "filename", given without an extension.
        String path = getArguments().getString("path");
        List<File> list = createList(path);

        AlertDialog ad = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.save_in) + " " + path)
                .setAdapter(new AdapterFolderAdapter(getActivity(), list), null)
                .setPositiveButton(R.string.ok, this)
                .create();
        // Row clicks go to onItemClick, while the OK button goes to onClick through the
        // positive-button listener.
        ad.getListView().setOnItemClickListener(this);

        return ad;
    }

    private List<File> createList(String path) {

        // A null result from listFiles leaves only the parent entry in the list.
        File[] f = new File(path).listFiles();
        List<File> list = new ArrayList<>();
        if (f != null) {
            for (File i : f) {
                if (i.isDirectory() || i.getPath().endsWith(".xml") || i.getPath().endsWith(".XML")) {
                    list.add(i);
                }
            }
        }
        Collections.sort(list);

        File back = new File(path);
        // The parent is inserted after sorting so it stays at index 0 as the "up" entry.
        list.add(0, back.getParentFile());

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        File f = (File) view.getTag();

        // Only folders respond; XML files are listed but clicking one does nothing.
        if (f.isDirectory()) {
            // Stops at the parent of external storage; the dialog stays open.
            if (f.getPath().equals(Environment.getExternalStorageDirectory().getParent()))
                return;

            // This dialog closes before the next folder's dialog is shown.
            dismiss();
            SaveFoldersFragment foldersFragment = new SaveFoldersFragment();
            Bundle args = new Bundle();
            args.putString("path", f.getPath());
            // Passing the name on means every nested dialog saves under the same file name.
            args.putString("filename", getArguments().getString("filename"));
            foldersFragment.setArguments(args);

            foldersFragment.show(getFragmentManager(), SaveFoldersFragment.TAG);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        final Context context = getActivity();
        // With no "path" argument this becomes new File(""), a relative path.
        dir = new File(getArguments().getString("path",""));
        // For example, path "/sdcard/cfg" and filename "home" give "/sdcard/cfg/home.XML".
        file = new File(dir, getArguments().getString("filename") + ".XML");

        if (file.exists()) {

            final AlertDialog ad = new AlertDialog.Builder(context)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(getString(R.string.file_exist))
                    .setPositiveButton(R.string.ok, null)
                    .setNegativeButton(R.string.cancel, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            // Replacing the shown positive button's click handler means the write runs only on OK.
            // Because this replaces the default handler, the handler must dismiss the alert
            // itself; Cancel just closes it.
            Button button = ad.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    // The config is read when OK is pressed, not when the dialog opened.
                    XMLBuilder.convertToXML(TLoaderApplication.getInstance().getMainConfig(), file.getPath(), context);
                }
            });
        } else {
            // No file exists at that path, so the config is written without asking.
            XMLBuilder.convertToXML(TLoaderApplication.getInstance().getMainConfig(), file.getPath(), context);
        }

    }
}

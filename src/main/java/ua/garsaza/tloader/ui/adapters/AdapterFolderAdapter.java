/*
 * Lists folders for a dialog. Position 0 is drawn as a "..." back row; every other row shows the
 * folder name and a subtitle counting the .xml or .XML files inside. The counts come from a
 * background thread started by the constructor, which fills subtitles and then posts
 * notifyDataSetChanged to the main looper.
 */
package ua.garsaza.tloader.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

import ua.garsaza.tloader.R;

public class AdapterFolderAdapter extends ArrayAdapter<File> {

    /**
     * Holds one entry per item, matched by position. An entry stays null, and the row shows an
     * empty subtitle, until the scan fills it or when the folder cannot be listed.
     */
    private CharSequence[] subtitles;

    public static final String[] XML_SUFFIXES = {
            ".xml",
            ".XML"
    };

    public AdapterFolderAdapter(@NonNull Context context, @NonNull List<File> objects) {
        super(context, R.layout.dialog_sd_list, objects);
        // Sized from the initial list. The scan reads getItem(i) for every index, so the item
        // count should not shrink while it runs.
        subtitles = new CharSequence[objects.size()];
        searchXML(subtitles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sd_list, parent, false);
        }

        TextView tvItemTitle = convertView.findViewById(R.id.dialog_sd_title);
        TextView tvItemSubTitle = convertView.findViewById(R.id.dialog_sd_subtitle);

        // The File is stored as the row's tag, so it can be read back from the view.
        convertView.setTag(getItem(position));

        // Row 0's File is still scanned and tagged, but its name is replaced by the back label.
        if (position == 0) {
            tvItemTitle.setText("...");
            tvItemSubTitle.setText(getContext().getString(R.string.back));
        } else {
            tvItemTitle.setText(getItem(position).getName());
            tvItemSubTitle.setText(subtitles[position]);
        }

        return convertView;
    }

    private void searchXML(CharSequence[] subtitles) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < subtitles.length; i++) {
                    // listFiles returns null for a non-directory or on an I/O error, and such rows
                    // keep no subtitle.
                    File[] xmlFiles = getItem(i).listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {

                            // The match is case-sensitive on the two listed suffixes, so "a.Xml"
                            // is not counted.
                            for (int i = 0; i < XML_SUFFIXES.length; i++)
                                if (name.endsWith(XML_SUFFIXES[i]))
                                    return true;

                            return false;
                        }
                    });

                    // Written from the worker thread; the rows are redrawn on the main thread
                    // once the scan finishes.
                    if ((xmlFiles != null))
                        AdapterFolderAdapter.this.subtitles[i] = String.format((String) getContext().getText(R.string.xmls_in_folder), xmlFiles.length);
                }
                new Handler(Looper.getMainLooper()).post(AdapterFolderAdapter.this::notifyDataSetChanged);
            }
        }).start();
    }
}

/*
 * Empties the top level of the root directory of the FAT file system held by an OtgHelper on a
 * background thread, then reports the outcome to a Callback on the main thread. Success means no
 * exception was thrown; otherwise the callback gets false with the exception's text.
 */
package ua.garsaza.tloader.tasks;

import android.os.AsyncTask;
import android.util.Log;

import de.waldheinz.fs.FileSystem;
import de.waldheinz.fs.FsDirectory;
import de.waldheinz.fs.FsDirectoryEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.otg.utils.OtgHelper;

public class ClearFlash extends AsyncTask<Void, Void, String> {

    public interface Callback {
        void onFinish(boolean status, String message);
    }

    private static final String TAG = "CLEANING";

    private boolean isDeleteConfig;
    private FileSystem fileSystem;
    private Callback callback;

    public void setOnFinishListener(Callback callback) {
        this.callback = callback;
    }

    public ClearFlash(boolean isDeleteConfig) {
        this(isDeleteConfig, TLoaderApplication.getInstance().getOtgHelper());
    }

    /**
     * With a null helper, fileSystem stays null, so doInBackground fails with a
     * NullPointerException that is caught and reported as a failure.
     */
    public ClearFlash(boolean isDeleteConfig, OtgHelper otgHelper) {
        this.isDeleteConfig = isDeleteConfig;

        if (otgHelper != null) {
            fileSystem = otgHelper.getFatFileSystem();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            deleteEntry(fileSystem.getRoot());
            fileSystem.flush();
            Log.d(TAG, "FLUSHED");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (callback != null) {
            if (s == null)
                callback.onFinish(true, null);
            else callback.onFinish(false, s);
        }
    }

    /**
     * Names are gathered in a first pass so that entries are removed only after the iteration over
     * the directory has ended. When isDeleteConfig is false, an entry named config.xml in any
     * letter case, for example CONFIG.XML, is kept. Everything else is removed, and the file
     * system is flushed after each removal.
     */
    private void deleteEntry(FsDirectory fsDirectory) throws IOException {
        List<String> entriesNames = new ArrayList<>();
        for (final FsDirectoryEntry entry : fsDirectory) {
            Log.d(TAG, entry.getName());
            entriesNames.add(entry.getName());
        }

        for (String current : entriesNames) {
            if (!isDeleteConfig && current.toLowerCase().equals("config.xml")) {
                continue;
            }
            fsDirectory.remove(current);
            Log.d(TAG, current + " was removed");
            fileSystem.flush();
        }
    }
}

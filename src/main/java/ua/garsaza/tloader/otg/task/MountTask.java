/*
 * Mounts the OTG device's FAT file system in the background with a new OtgHelper and removes
 * unused files. It then installs a new application-wide OtgHelper around the result and tells the
 * listener whether mounting worked.
 */
package ua.garsaza.tloader.otg.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import de.waldheinz.fs.FileSystem;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.otg.utils.OtgHelper;
import ua.garsaza.tloader.utils.ProgressUtils;

public class MountTask  extends AsyncTask<Void, Void, FileSystem> {

    private OtgHelper otgHelper;
    /**
     * Why the mount failed, as the helper found it.
     */
    private int errorMessageId = R.string.mount_error;
    private ProgressDialog dialog;
    private MountTaskListener listener;

    public MountTask(MountTaskListener listener, Context context) {
        this.listener = listener;
        dialog = ProgressUtils.showSearchDialog(context, context.getString(R.string.mount_device));
        // The constructor builds the search dialog and the helper, so it must run on the UI
        // thread.
        otgHelper = new OtgHelper(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(dialog != null) dialog.show();
    }

    @Override
    protected FileSystem doInBackground(Void... params) {
        otgHelper.createFileSystem();
        otgHelper.deleteUnusedFiles();
        // Read after both calls, so it reflects the whole mount attempt.
        errorMessageId = otgHelper.getErrorMessageId();
        return otgHelper.getFatFileSystem();
    }

    @Override
    protected void onPostExecute(FileSystem result) {
        super.onPostExecute(result);
        if(dialog != null) dialog.dismiss();
        // The shared helper is replaced on both outcomes, even when result is null.
        TLoaderApplication.getInstance().setOtgHelper(new OtgHelper(result));
        if (listener != null) {
            if (result != null) {
                listener.onMountReady(result);
            } else {
                listener.onMountFailed(errorMessageId);
            }
        }
    }
}

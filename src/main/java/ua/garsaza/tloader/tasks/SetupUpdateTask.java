/*
 * Saves a firmware update onto the USB device in the background, then tells the user how it went.
 * writeUpdate starts the task. doInBackground checks the shared OtgHelper, the external storage
 * state and the device's free space, copies the source file to the given output path, and asks the
 * helper to create that file on the device. onPostExecute reads the stored exception and the
 * returned file to pick a dialog. When the device is full, it offers to clear it with ClearFlash
 * and then restarts writeUpdate with the same paths.
 */
package ua.garsaza.tloader.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.otg.utils.OtgHelper;
import ua.garsaza.tloader.utils.FileUtils;
import ua.garsaza.tloader.utils.ProgressUtils;

public class SetupUpdateTask {

    public static void writeUpdate(Activity context, File file, File outPath) {
        new SetupUpdate(context, outPath).execute(file);
    }

    private static class SetupUpdate extends AsyncTask<File, Integer, File> {
        private ProgressDialog progressDialog;
        /**
         * firmwarePath is the source file and is set in doInBackground only when a usable helper
         * exists. file_ppbp is the output path, which the clear-and-retry flow passes back into
         * writeUpdate.
         */
        private File firmwarePath, file_ppbp;

        /**
         * Written only by doInBackground and read by onPostExecute, which AsyncTask runs
         * afterwards on the main thread.
         */
        private Exception exception;

        private Activity context;

        public SetupUpdate(Activity context, File file_ppbp) {
            this.file_ppbp = file_ppbp;
            this.context = context;
            // isDestroyed exists only from API 17 on, so on older versions no progress dialog is
            // shown and progressDialog stays null, a case onPostExecute allows for.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !context.isDestroyed())
                progressDialog = ProgressUtils.showLoadingDialog(context, ProgressUtils.LoadState.LOAD_TO_DEVICE
                        , context.getString(R.string.update_saving));
        }

        @Override
        protected File doInBackground(File... files) {

            OtgHelper otgHelper = TLoaderApplication.getInstance().getOtgHelper();

            // A missing or closed file system means the device is not ready. A new helper is
            // installed for the next attempt and null is returned, which onPostExecute, with no
            // exception set, shows as device_not_detected.
            if (otgHelper == null || otgHelper.getFatFileSystem() == null || otgHelper.getFatFileSystem().isClosed()) {
                TLoaderApplication.getInstance().setOtgHelper(new OtgHelper(context));
            } else {

                firmwarePath = files[0];

                try {
                    // Missing external storage is reported through a ParserConfigurationException,
                    // whose message the generic error dialog then shows.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                        throw new ParserConfigurationException("SD card not founded!");

                    // Compares the device's free space with the source length in bytes. The thrown
                    // message is exactly the ppk_memory_is_full string, because onPostExecute
                    // compares messages to decide whether to offer clearing. Example: 1000 bytes
                    // free and a 1500-byte file throw it.
                    if (TLoaderApplication.getInstance().getOtgHelper().getFreeSpace() < firmwarePath.length())
                        throw new IOException(context.getString(R.string.ppk_memory_is_full));

                    file_ppbp.createNewFile();
                    FileUtils.copy(firmwarePath, file_ppbp);

                } catch (ParserConfigurationException | IOException e) {
                    exception = e;
                    e.printStackTrace();
                }

                // Only a complete copy goes to the device; a failed device write returns null, which
                // onPostExecute shows as a saving error. After a caught exception file_ppbp is
                // returned, and onPostExecute checks exception before it looks at the file.
                if (exception == null && !TLoaderApplication.getInstance().getOtgHelper().createFile(file_ppbp))
                    return null;

                return file_ppbp;
            }
            return null;
        }

        @Override
        protected void onPostExecute(File file) {

            // All dialog work is skipped once the activity is destroyed on API 17 and newer, since
            // a dialog cannot be shown on a destroyed window. Below API 17 the check cannot be
            // made, so the dialogs are always shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !context.isDestroyed()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (exception != null) {
                    // Only the memory-full case gets the offer to clear the device; it is
                    // recognised by matching the message against the resource text thrown in
                    // doInBackground.
                    if (exception.getMessage().equals(context.getString(R.string.ppk_memory_is_full))) {
                        new AlertDialog.Builder(context)
                                .setMessage(exception.getMessage())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(R.string.storing_error)
                                .setPositiveButton(R.string.clear, (dialogInterface, i) -> {
                                    // Passing false keeps config.xml on the device while every
                                    // other top-level entry is removed.
                                    ClearFlash clearFlash = new ClearFlash(false);
                                    clearFlash.setOnFinishListener((status, message) -> {
                                        if (status) {
                                            new AlertDialog.Builder(context)
                                                    .setMessage(R.string.flash_was_cleared)
                                                    .setPositiveButton(R.string.yes, (dialogInterface1, i1) -> {
                                                        // file is the output path returned after the
                                                        // exception, so the retry writes the same source to
                                                        // the same place.
                                                        writeUpdate(context, firmwarePath, file);
                                                    })
                                                    .setNegativeButton(R.string.cancel, null)
                                                    .create()
                                                    .show();
                                        } else {
                                            new AlertDialog.Builder(context)
                                                    .setMessage(R.string.failed_clearing)
                                                    .setPositiveButton(R.string.ok, null)
                                                    .create()
                                                    .show();
                                        }
                                    });
                                    clearFlash.execute();
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    } else {
                        new AlertDialog.Builder(context)
                                .setMessage(exception.getMessage())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(R.string.storing_error)
                                .setPositiveButton(R.string.ok, null)
                                .show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context)
                            .setPositiveButton(R.string.ok, null);

                    // A readable output file means the copy succeeded. The helper is fetched again
                    // because a detach broadcast may have cleared it since the background work
                    // ended.
                    if (file != null && file.exists() && file.canRead()) {
                        OtgHelper otgHelper = TLoaderApplication.getInstance().getOtgHelper();

                        if (otgHelper != null) {
                            builder.setNeutralButton(R.string.detail, (dialogInterface, i) -> {
                                AlertDialog alertDialog = new AlertDialog.Builder(context)
                                        .setPositiveButton(R.string.ok, null)
                                        .setMessage(R.string.update_instalation_info)
                                        .setIcon(android.R.drawable.ic_dialog_info)
                                        .create();
                                alertDialog.show();
                            });
                        }
                        // With no helper, the message reports the update as rejected instead of
                        // giving install information.
                        builder.setMessage(otgHelper != null ?
                                R.string.update_instal_info_short
                                :
                                R.string.ppk_was_rejected)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setTitle(R.string.update_title)
                                .show();

                        if (otgHelper != null) {
                            otgHelper.flushBuffer(file.getName());
                        }
                    } else {
                        // Covers both null returns from doInBackground, including the case where
                        // the device was not ready.
                        builder.setTitle(R.string.saving_error)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage(R.string.device_not_detected)
                                .show();
                    }
                }
                super.onPostExecute(file);
            }
        }
    }

}

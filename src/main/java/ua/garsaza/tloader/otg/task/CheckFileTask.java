/*
 * Opens CONFIG.XML on the OTG device in the background and then, on the UI thread, either checks
 * its header, offers to write the current config when the file is missing, or shows the error
 * text. readXML starts OpenTask, which shows a non-cancelable progress dialog and makes sure the
 * application-wide OtgHelper has an open FAT file system. It then turns the openFile result into
 * either "OK" or a localized message, and onPostExecute branches on that string. The activity is
 * held through a WeakReference and is checked before each use.
 */
package ua.garsaza.tloader.otg.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.lang.ref.WeakReference;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.xml.CheckHeader;
import ua.garsaza.tloader.otg.utils.OtgHelper;

public final class CheckFileTask {
    private static final String TAG = "CheckFileTask";

    private CheckFileTask() {}

    /**
     * Always requests CONFIG.XML. Like any AsyncTask start, this must be called on the UI thread,
     * and the constructor builds the progress dialog there too.
     */
    public static void readXML(Activity activity) {
        new OpenTask(activity).execute("CONFIG.XML");
    }

    private static class OpenTask extends AsyncTask<String, Integer, String> {

        private ProgressDialog dialog;
        private WeakReference<Activity> activityWeakReference;

        public OpenTask(Activity activity) {
            activityWeakReference = new WeakReference<>(activity);
            dialog = new ProgressDialog(activity);
            dialog.setTitle(R.string.check_device);
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // If the activity has already been collected, nothing is opened and null is returned.
            Activity activity = activityWeakReference.get();
            if (activity != null) {
                // If OtgHelper is null, create instance from activity
                if (TLoaderApplication.getInstance().getOtgHelper() == null) {
                    // A missing, unmounted or closed helper is replaced by a fresh one built from
                    // the activity, and the run ends with device_not_detected, so the file is only
                    // read on a later attempt.
                    TLoaderApplication.getInstance().setOtgHelper(new OtgHelper(activity));
                    return activity.getString(R.string.device_not_detected);
                } else // If OtgHelper FileSystem is null, create instance from activity
                    if (TLoaderApplication.getInstance().getOtgHelper().getFatFileSystem() == null) {
                        TLoaderApplication.getInstance().setOtgHelper(new OtgHelper(activity));
                        return activity.getString(R.string.device_not_detected);
                    } else // If OtgHelper FileSystem are closed, create instance from activity
                        if (TLoaderApplication.getInstance().getOtgHelper().getFatFileSystem().isClosed()) {
                            TLoaderApplication.getInstance().setOtgHelper(new OtgHelper(activity));
                            return activity.getString(R.string.device_not_detected);
                        }

                // openFile returns 0 on success or a string resource id, which is resolved into
                // its text; for example, a result equal to R.string.file_not_found becomes that
                // message and selects the second branch in onPostExecute.
                int result = TLoaderApplication.getInstance().getOtgHelper().openFile(activity, params[0]);
                if (result == 0) {
                    return "OK";
                } else {
                    return activityWeakReference.get().getString(result);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Activity activity = activityWeakReference.get();
            if (activity != null) {
                if (dialog != null) dialog.dismiss();
                // The branches compare localized text, so the message resolved in doInBackground
                // must match these getString results exactly.
                if (result.equals("OK")) {
                    CheckHeader.checkHeader(new File(TLoaderApplication.getInstance().getOtgHelper().getPath(activityWeakReference.get(), "CONFIG.XML")), activity);
                } else if (result.equals(activity.getString(R.string.file_not_found))) {
                    // The positive button writes the application's current main config through
                    // CreateTask.writeXML, using the same activity as context.
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.cant_compare_config_versions)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.attention)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.ok, (dialogInterface, i) -> CreateTask.writeXML(TLoaderApplication.getInstance().getMainConfig(), activity))
                            .show();
                } else {
                    new AlertDialog.Builder(activity)
                            .setMessage(result)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.attention)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }
                // Cleared after handling, so the finished task no longer reaches the activity.
                activityWeakReference.clear();
            }

            super.onPostExecute(result);
        }
    }
}

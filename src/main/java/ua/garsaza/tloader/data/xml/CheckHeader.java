/*
 * Checks which device a file describes and, if it matches the loaded main config, writes that
 * config through CreateTask. checkHeader starts a CheckHeaderTask that clears the stored config
 * and shows a non-cancelable progress dialog on the UI thread. UsbDeviceHelper.checkDevice then
 * runs on a background thread. Back on the UI thread, a detected config type equal to the main
 * config's type triggers CreateTask.writeXML; any other type, or no type, opens an alert naming
 * both.
 */
package ua.garsaza.tloader.data.xml;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.Serializable;

import ua.garsaza.tloader.PersistenceHelper;
import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.tiras_basic.DeviceInformation;
import ua.garsaza.tloader.otg.task.CreateTask;
import ua.garsaza.tloader.utils.UsbDeviceHelper;

public class CheckHeader implements Serializable {

    private CheckHeader() {
    }

    public static void checkHeader(File file, Context context) {
        // Each call builds a new task, because an AsyncTask instance can be executed only once.
        new CheckHeaderTask(context).execute(file);
    }

    private static class CheckHeaderTask extends AsyncTask<File, Void, DeviceInformation> {

        private static String TAG = "CheckHeaderTask";
        private Context context;
        private ProgressDialog dialog;
        private long startedTime;

        CheckHeaderTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // The stored config is cleared before the check starts, so it is gone even when the
            // device turns out not to match.
            PersistenceHelper.clearConfig(context);
            Log.i("CREATING_CONFIG", "Started parsing xml");
            startedTime = SystemClock.elapsedRealtime();
            dialog = new ProgressDialog(context);
            dialog.setTitle(context.getString(R.string.check_device));
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected DeviceInformation doInBackground(File... files) {

            // Only the first file is used, so the caller must pass at least one.
            return UsbDeviceHelper.checkDevice(files[0]);

        }

        @Override
        protected void onPostExecute(DeviceInformation result) {
            // elapsedRealtime is monotonic, so a change to the wall clock during the check does
            // not skew the logged time.
            final long elapsedTime = SystemClock.elapsedRealtime() - startedTime;
            android.util.Log.i(TAG, "Finished parsing. " + elapsedTime + " ms elapsed.");
            dialog.dismiss();
            // A null result only dismisses the progress dialog; the user gets no message.
            if (result != null) {
                createFile(result, context);
            }
            super.onPostExecute(result);
        }

        private void createFile(DeviceInformation deviceInformation, Context context) {
            // A device with no recognised config type goes straight to the alert, where
            // getUncorrectDeviceName substitutes the generic unknown-device text.
            if (deviceInformation.getName().getConfigType() == null) {
                showDetailddialog(deviceInformation);
                return;
            }
            // The match is decided by equals on the detected type against the application's main
            // config type; on a match, the main config itself is what gets written.
            if (deviceInformation.getName().getConfigType().equals(TLoaderApplication.getInstance().getMainConfig().getConfigType())) {
                CreateTask.writeXML(TLoaderApplication.getInstance().getMainConfig(), context);
            } else {
                showDetailddialog(deviceInformation);
            }
        }

        private void showDetailddialog(DeviceInformation deviceInformation) {
            // The format arguments are the expected type name first, then the detected name or its
            // placeholder.
            String message = String.format(context.getString(R.string.unknown_device), TLoaderApplication.getInstance().getMainConfig().getConfigType().name,
                    getUncorrectDeviceName(deviceInformation.getName().getConfigType()));
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.attention)
                    .setPositiveButton("OK", null)
                    .show();
        }

        private String getUncorrectDeviceName(ConfigType configType) {
            // A null type maps to the localized unknown-device string, so the alert never shows a
            // null name.
            return configType == null ? context.getString(R.string.unknown_device_str) : configType.name;
        }

    }

}

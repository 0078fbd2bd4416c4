/*
 * Opens CONFIG.XML on the OTG device, parses it into a MainConfig and, by default, makes it the
 * application's main config and opens MainActivity with it. readXML starts OpenTask, whose
 * doInBackground checks that the application-wide OtgHelper has an open FAT file system and opens
 * the file, turning failures into message text. On "OK", onPostExecute hands the local copy to
 * XMLParser.convertXMLtoConfig; otherwise it shows the message. When the caller passes no
 * callback, createNewCallback supplies one that clears the saved config, shows progress and
 * restarts MainActivity.
 */
package ua.garsaza.tloader.otg.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

import javax.annotation.Nullable;

import ua.garsaza.tloader.PersistenceHelper;
import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.xml.XMLParser;
import ua.garsaza.tloader.otg.utils.OtgHelper;
import ua.garsaza.tloader.ui.activities.MainActivity;
import ua.garsaza.tloader.utils.ProgressUtils;
import ua.garsaza.tloader.utils.UiUtilsKt;

public class OpenFileTask {

    private OpenFileTask() {

    }

    public static void readXML(Activity activity, @Nullable XMLParser.Callback callback) {
        new OpenTask(activity, callback).execute("CONFIG.XML");
    }


    private static class OpenTask extends AsyncTask<String, Integer, String> {

        private XMLParser.Callback callback;
        private final ProgressDialog dialog;
        /**
         * Held by a strong reference for the whole run; both the task and the default callback use
         * it.
         */
        private final Activity activity;


        public OpenTask(Activity activity, XMLParser.Callback callback) {
            this.callback = callback;
            this.activity = activity;
            this.dialog = ProgressUtils.showLoadingDialog(activity, ProgressUtils.LoadState.LOAD_TO_PHONE, activity.getString(R.string.open_file));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // If OtgHelper is null, create instance from activity
            if (TLoaderApplication.getInstance().getOtgHelper() == null) {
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
            int result;
            try {
                result = TLoaderApplication.getInstance().getOtgHelper().openFile(activity, params[0]);
            } catch (Exception e) {
                // Any exception from openFile becomes the dialog text: its message, or its
                // toString when the message is null.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
            // 0 means success; any other value is a string resource id whose text is shown to the
            // user.
            if (result == 0) {
                return "OK";
            } else {
                return activity.getString(result);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if(dialog != null) dialog.dismiss();
            // The default callback is built only here, on the UI thread, and only when the caller
            // gave none.
            if (callback == null) {
                callback = createNewCallback();
            }
            if (result.equals("OK")) {

                // Parsing reads the file at the helper's local path, under the same CONFIG.XML
                // name that was opened.
                XMLParser.convertXMLtoConfig(new File(TLoaderApplication.getInstance().getOtgHelper().getPath(activity, "CONFIG.XML")), callback, true);
            } else {
                UiUtilsKt.showInfoWithIconDialog(activity, activity.getString(R.string.attention), result);
            }

            super.onPostExecute(result);
        }

        private XMLParser.Callback createNewCallback() {
            return new XMLParser.Callback() {
                private ProgressDialog dialog;
                @Override
                public void onXmlParsePreExecute() {
                    Log.i("CREATING_CONFIG", "Started parsing xml");
                    // The stored config is cleared before parsing starts, so it is gone even if
                    // parsing then fails.
                    PersistenceHelper.clearConfig(activity);
                    dialog = UiUtilsKt.showProgressDialog(activity, R.string.preparing_config);
                }

                @Override
                public void onXmlParseResult(MainConfig result, boolean fromDevice, Exception failCause) {
                    // Any exception from dismiss is printed and ignored, so the result is still
                    // handled.
                    if (dialog != null && dialog.isShowing()) {
                        try {
                            if (dialog != null) dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (failCause != null) {
                        UiUtilsKt.showInfoWithIconDialog(activity, activity.getString(R.string.parsing_error), failCause.getMessage());
                    } else {
                        // Marked as loaded from XML before it becomes the application's main
                        // config.
                        result.setFromXML(true);
                        TLoaderApplication.getInstance().setMainConfig(result);
                        // From an activity named MenuActivity, a new MainActivity is stacked on
                        // top. Any other activity must be a MainActivity, which is finished and
                        // then started again with the same extras.
                        if (activity.getClass().getSimpleName().equals("MenuActivity")) {
                            Intent starter = new Intent(activity, MainActivity.class);
                            starter.putExtra("isFromXML", true);
                            if (fromDevice) starter.putExtra("is_from_device", true);
                            activity.startActivity(starter);
                        } else {
                            ((MainActivity) activity).finish();
                            Intent starter = new Intent(activity, MainActivity.class);
                            starter.putExtra("isFromXML", true);
                            if (fromDevice) starter.putExtra("is_from_device", true);
                            activity.startActivity(starter);
                        }
                    }
                }
            };
        }
    }
}

/*
 * Reads the EXP_LOG.TXT journal from the OTG device as windows-1251 text and gives it to a
 * JournalReady listener. readJournal starts OpenTask, which shows a non-cancelable progress dialog
 * and checks that the application-wide OtgHelper has an open FAT file system. It then opens the
 * file and reads the local copy line by line. onPostExecute shows an alert for known error
 * messages or a failed read, and otherwise passes the text on.
 */
package ua.garsaza.tloader.otg.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.otg.utils.OtgHelper;
import ua.garsaza.tloader.ui.listeners.JournalReady;

public class OpenJournalTask {

    private OpenJournalTask() {}

    /**
     * Always reads EXP_LOG.TXT; this must be called on the UI thread, where the dialog is built.
     */
    public static void readJournal(Activity activity, JournalReady journalReady) {
        new OpenTask(activity, journalReady).execute("EXP_LOG.TXT");
    }

    private static class OpenTask extends AsyncTask<String, Integer, String> {

        private ProgressDialog dialog;
        private Activity activity;
        private JournalReady journalReady;
        public OpenTask(Activity activity, JournalReady journalReady) {
            this.activity = activity;
            this.journalReady = journalReady;
            dialog = new ProgressDialog(activity);
            dialog.setTitle(R.string.open_file);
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
            // If OtgHelper is null, create instance from context
            if (TLoaderApplication.getInstance().getOtgHelper() == null) {
                TLoaderApplication.getInstance().setOtgHelper(new OtgHelper(activity));
                return activity.getString(R.string.device_not_detected);
            } else // If OtgHelper FileSystem is null, create instance from context
                if (TLoaderApplication.getInstance().getOtgHelper().getFatFileSystem() == null) {
                    TLoaderApplication.getInstance().setOtgHelper(new OtgHelper(activity));
                    return activity.getString(R.string.device_not_detected);
                } else // If OtgHelper FileSystem are closed, create instance from context
                    if (TLoaderApplication.getInstance().getOtgHelper().getFatFileSystem().isClosed()) {
                        TLoaderApplication.getInstance().setOtgHelper(new OtgHelper(activity));
                        return activity.getString(R.string.device_not_detected);
                    }

            // On 0 the local copy is read. Any other value is a string resource id returned as its
            // text; for example, file_not_found matches the alert check in onPostExecute.
            int result = TLoaderApplication.getInstance().getOtgHelper().openFile(activity, params[0]);
            if (result == 0) {
                return readLogs(new File(TLoaderApplication.getInstance().getOtgHelper().getPath(activity, "EXP_LOG.TXT")));
            } else {
                return activity.getString(result);
            }

        }

        @Override
        protected void onPostExecute(String result) {
            if(dialog != null) dialog.dismiss();
            // The openFile errors and a failed read (null) get an alert; any other text is the log
            // contents for journalReady.
            if (result == null || result.equals(activity.getString(R.string.device_not_detected)) || result.equals(activity.getString(R.string.file_not_found))
                    || result.equals(activity.getString(R.string.parsing_error))) {
                new AlertDialog.Builder(activity)
                        .setMessage(result != null ? result : activity.getString(R.string.error_read_journal))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.attention)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            } else {
               // Without a listener, the text is dropped.
               if (journalReady != null) {
                   journalReady.readyToParse(result);
               }
            }

            super.onPostExecute(result);
        }

        /**
         * Every line gets a trailing newline, so lines a and b give "a\nb\n". An empty file gives
         * an empty string, which is passed on rather than shown as an alert. Any open or read
         * failure leaves result null, because it is assigned only after the loop.
         */
        private String readLogs(File file) {
            BufferedReader fileReader = null;
            FileInputStream fIS = null;
            String result = null;
            try {
                fIS = new FileInputStream(file);
                // Decoded as windows-1251, the same charset CreateTask uses when writing
                // CONFIG.XML.
                fileReader = new BufferedReader(new InputStreamReader(fIS, "windows-1251"));
                StringBuilder builder = new StringBuilder();
                String line = fileReader.readLine();
                while (line != null) {
                    builder.append(line);
                    builder.append("\n");
                    line = fileReader.readLine();
                }
                result = builder.toString();

            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the reader also closes fIS beneath it; it is null when the file
                    // could not be opened.
                    if (fileReader != null) fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }
    }
}

/*
 * Reads a file as windows-1251 text on a background thread and stores the whole text as the main
 * config's logs. convertXMLtoConfig starts the read and returns at once. convertXMLtoConfigString
 * also starts it, then blocks until the text is read and returns it. The onPostExecute callback
 * that stores the logs is posted separately to the UI thread. Each task builds its own
 * non-cancelable progress dialog in the constructor and shows it in onPreExecute.
 */
package ua.garsaza.tloader.data.xml;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;

public final class JournalDownloader {

    private JournalDownloader() {

    }

    public static void convertXMLtoConfig(File file, Context context) {
        new ReadJournalTask(context).execute(file);
    }

    /**
     * This method reads file from device/tiras and returns result into String
     *
     * @param file    - file to get string
     * @param context
     * @return - file string
     */
    public static String convertXMLtoConfigString(File file, Context context) {
        // Stays null unless get succeeds, so the method returns null when the wait is interrupted
        // or the background work throws.
        String result = null;
        ReadJournalTask readJournalTask = new ReadJournalTask(context);
        try {
            AsyncTask<File, Long, String> asyncTask = readJournalTask.execute(file);
            // get blocks the calling thread until doInBackground returns and yields that method's
            // return value, which may itself be null after a read error.
            return asyncTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static class ReadJournalTask extends AsyncTask<File, Long, String> {

        private static String TAG = "ReadJournalTask";
        private Context context;
        private ProgressDialog dialog;
        private Exception e;
        private long startedTime;

        public ReadJournalTask(Context context) {
            this.context = context;
            // The start time is taken when the task is constructed, not when it starts executing.
            Log.i("CREATING_CONFIG", "Started download journal");
            startedTime = SystemClock.elapsedRealtime();
            dialog = new ProgressDialog(context);
            dialog.setTitle(context.getString(R.string.reading));
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(File... params) {

            File xmlFile = params[0];

            String ret = null;
            BufferedReader inputReader = null;

            try {
                // The charset matches the WINDOWS-1251 encoding XMLBuilder declares for the files
                // it writes.
                inputReader = new BufferedReader(new InputStreamReader(new FileInputStream(xmlFile), "windows-1251"));
                StringBuilder strBuilder = new StringBuilder();
                String line = inputReader.readLine();
                while (line != null) {
                    // readLine drops line terminators, so each line is re-terminated with a
                    // newline; for example "a\r\nb" becomes "a\nb\n".
                    strBuilder.append(line).append("\n");
                    line = inputReader.readLine();
                }
                // ret is only assigned after the whole file is read, so any exception leaves it
                // null rather than partial.
                ret = strBuilder.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the file on the error paths as well.
                try {
                    if (inputReader != null) {
                        inputReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String journal) {
            // The journal is stored even when it is null after a failed read.
            TLoaderApplication.getInstance().getMainConfig().setLogs(journal);
            // The dialog is dismissed only if it is still showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            super.onPostExecute(journal);
        }
    }
}

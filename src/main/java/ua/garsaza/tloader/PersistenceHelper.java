/*
 * Saves one MainConfig, and can read it back or delete it, as a Java-serialized file named
 * config.tmp in the app's cache directory. saveConfig does the write on a background AsyncTask and
 * returns at once, so a readConfig called right after it may run before the write is done.
 * readConfig reads on the calling thread and returns null on I/O and deserialization errors,
 * including when the file is missing. clearConfig deletes the file and logs any exception instead
 * of throwing.
 */
package ua.garsaza.tloader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

import ua.garsaza.tloader.data.interfaces.MainConfig;

public final class PersistenceHelper {
    private static final String TAG = "PersistenceHelper";
    /**
     * The same file name is used by saving, reading and clearing. Android may delete cache files
     * on its own when storage runs low, so a saved config can disappear.
     */
    private static final String filename = "config.tmp";

    public static void saveConfig(Context context, MainConfig config) {
        // execute() is called with no arguments because SaveTask takes its context and config from
        // its fields, not from the varargs.
        new SaveTask(context, config).execute();
    }

    @Nullable
    public static MainConfig readConfig(Context context) {
        try {
            Log.d(TAG, "readConfig() called with: context = [" + context.getClass().getSimpleName() + "]");

            File file = new File(context.getCacheDir(), filename);
            FileInputStream input = new FileInputStream(file);
            ObjectInputStream stream = new ObjectInputStream(input);
            // The cast assumes the file holds a MainConfig as written by SaveTask.
            MainConfig loadedConfig = (MainConfig) stream.readObject();

            stream.close();

            // readObject can return null if null was what got serialized, so the log line is
            // skipped in that case.
            if (loadedConfig != null) {
                Log.d(TAG, "readConfig() returned: " + loadedConfig.getConfigType().name);
            }
            return loadedConfig;
        } catch (ClassNotFoundException | OptionalDataException | FileNotFoundException | StreamCorruptedException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clearConfig(Context context) {
        try {
            Log.d(TAG, "Clear config...");
            File cacheDir = context.getCacheDir();

            if (cacheDir != null) {
                // The filter matches the exact file name, so at most one entry can come back.
                File[] files = cacheDir.listFiles(file -> file.getName().equals(filename));

                // listFiles returns null if the cache directory can't be listed. In that case
                // nothing is deleted.
                if (files != null && files.length == 1) {
                    System.out.println("Config deleted: " + files[0].delete());
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Clear config error!");
        }
    }

    /**
     * Holds the context and config until the background write ends. Its Context and MainConfig
     * type parameters are not used for passing data.
     */
    private static class SaveTask extends AsyncTask<Context, MainConfig, Boolean> {
        private Context mContext;
        private MainConfig mConfig;

        SaveTask(Context context, MainConfig config) {
            mContext = context;
            mConfig = config;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Context... contexts) {
            try {
                // Each save opens the file with FileOutputStream, which overwrites whatever was
                // there before.
                File file = new File(mContext.getCacheDir(), filename);
                FileOutputStream output = new FileOutputStream(file);
                ObjectOutputStream stream = new ObjectOutputStream(output);
                // If the config graph contains an object that isn't serializable, writeObject
                // throws NotSerializableException, an IOException, and the task returns false.
                stream.writeObject(mConfig);
                stream.flush();
                stream.close();
                Log.d(TAG, "saveConfig() returned: true");
                return true;
            } catch (FileNotFoundException e) {
                Log.d(TAG, filename + " not found. Seems like it had not been saved before");
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The Boolean result reaches no caller, so a failed save is only visible in the log.
            super.onPostExecute(result);
        }
    }
}

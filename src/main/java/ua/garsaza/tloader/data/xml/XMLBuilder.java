/*
 * Turns a MainConfig into an indented WINDOWS-1251 XML file at a given path on a background
 * thread, then reports the outcome in a dialog on the UI thread. The root element's attributes
 * depend on whether the config type is TIRAS_1X; the config's buildXMLElement fills in everything
 * below the root. doInBackground stores any failure in the e field, and onPostExecute reads it to
 * choose between an error alert and a saved or saving-error alert. On a successful save, the file
 * name and its directory go to the default shared preferences under FILE_NAME and FILE_PATH.
 */
package ua.garsaza.tloader.data.xml;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.stericson.RootShell.RootShell;
import com.stericson.RootShell.exceptions.RootDeniedException;
import com.stericson.RootShell.execution.Command;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.MainConfig;

public final class XMLBuilder {

    private XMLBuilder() {

    }

    public static void convertToXML(MainConfig config, String path, Context context) {
        // A new task is created for every conversion, since an AsyncTask instance can execute only
        // once.
        new ConfigToXMLTask(path, context).execute(config);
    }

    /** Single-quotes a path for the root shell, so spaces and shell characters stay part of it. */
    private static String quote(String path) {
        // Each embedded quote closes the quoted string, adds an escaped quote and reopens it; for
        // example /sd/it's becomes '/sd/it'\''s'.
        return "'" + path.replace("'", "'\\''") + "'";
    }

    private static class ConfigToXMLTask extends AsyncTask<MainConfig, Integer, File> {

        private final File file;
        private final Context context;
        private final ProgressDialog dialog;
        private final Date startedTime;
        /**
         * Written on the background thread and read in onPostExecute; AsyncTask makes background
         * writes visible to onPostExecute.
         */
        private Exception e;
        private SharedPreferences sharedPreferences;

        public ConfigToXMLTask(String path, Context context) {
            this.file = new File(path);
            this.context = context;
            startedTime = new Date();
            dialog = new ProgressDialog(context);
            dialog.setTitle(context.getString(R.string.preparing_config));
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
        }

        @Override
        protected void onPreExecute() {
            Log.i("CREATING_XML", "Starting create xml");
            super.onPreExecute();
            if (dialog != null) {
                dialog.show();
            }

        }

        @Override
        protected File doInBackground(MainConfig... mainConfigs) {
            MainConfig config = mainConfigs[0];
            // Types are compared by their name field, and a null config yields false so this line
            // runs before the explicit null check.
            boolean isTiras1XConfig = config != null && config.getConfigType().name.equals(ConfigType.TIRAS_1X.name);
            FileOutputStream fos = null;
            try {
                if (config == null) {
                    // A null config is raised as ParserConfigurationException so it reaches the
                    // same catch and error dialog as a real build failure.
                    throw new ParserConfigurationException("Config object is null!!!");
                }

                // Needs external storage in the MEDIA_MOUNTED state; otherwise the error alert
                // shows this message.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    throw new ParserConfigurationException("SD card not founded!");
                }
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = null;
                db = dbf.newDocumentBuilder();
                Document doc = db.newDocument();
                Element root = doc.createElement(XMLConstants.DOCUMENT);
                // TIRAS_1X roots carry comm and hv_ver, every other type carries ppkp; ver is
                // always set and rev only when the revision is non-null.
                if (isTiras1XConfig) {
                    root.setAttribute(XMLConstants.COMM, config.getDeviceName());
                    root.setAttribute(XMLConstants.HV_VER, config.getHardware());
                } else {
                    root.setAttribute(XMLConstants.PPKP, config.getDeviceName());
                }
                root.setAttribute(XMLConstants.VER, config.getVersion());
                if (config.getRevision() != null)
                    root.setAttribute(XMLConstants.REV, config.getRevision());

                doc.appendChild(root);
                // The root is already attached to the document when the config adds its child
                // elements under it.
                config.buildXMLElement(root);

                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer transformer;
                transformer = tf.newTransformer();
                transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
                // The declared encoding is the same charset JournalDownloader uses to read files
                // back.
                transformer.setOutputProperty(OutputKeys.ENCODING, "WINDOWS-1251");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                // This property key is specific to the Apache transformer and sets the indentation
                // to two spaces.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

                // Opening the stream creates or truncates the target file, so canWrite below is
                // checked against a file that now exists.
                fos = new FileOutputStream(file);
                file.createNewFile();
                StreamResult result;
                // When the target is not writable, the XML is still transformed into fos. If root
                // is available, it is also written to tloader/CONFIG.XML, and a root shell copies
                // that file over the target and then unmounts the target's parent directory.
                if (!file.canWrite()) {
                    // The fallback copy goes to a tloader folder at the root of external storage.
                    File tl = new File(Environment.getExternalStorageDirectory().getPath() + "/tloader");
                    tl.mkdirs();
                    File copyFile = new File(tl, "CONFIG.XML");
                    result = new StreamResult(fos);
                    transformer.transform(new DOMSource(doc), result);
                    // Without root, the only output is the transform into fos.
                    if (RootShell.isRootAvailable()) {
                        RootShell.debugMode = true;
                        try (FileOutputStream copy = new FileOutputStream(copyFile)) {
                            transformer.transform(new DOMSource(doc), new StreamResult(copy));
                        }

                        // Command id 0 carries two shell lines run in order: the forced copy, then
                        // the unmount of the target's parent directory, with each path quoted.
                        Command command = new Command(0,
                                "cp -f " + quote(copyFile.getPath()) +
                                        " " + quote(file.getPath()), "umount " + quote(file.getParent()));
                        // A root shell is requested with a 3000 ms timeout; a TimeoutException or
                        // RootDeniedException thrown here lands in the catch below and is shown to
                        // the user.
                        RootShell.getShell(true, 3000).add(command);
                    }
                } else {
                    result = new StreamResult(fos);
                    transformer.transform(new DOMSource(doc), result);
                }

                try {
                    if (result.getOutputStream() != null) {
                        Log.i("CREATING_XML", "flush and close");
                        result.getOutputStream().flush();
                        fos.flush();
                        result.getOutputStream().close();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Elapsed wall-clock milliseconds are divided by 1000, so 1500 ms is logged as 1.5
                // seconds.
                double totalTime = ((double) new Date().getTime() - startedTime.getTime()) / 1000D;
                Log.i("CREATING_XML", "XML created, " + totalTime + " seconds elapsed");
            } catch (ParserConfigurationException | TransformerException | IOException | TimeoutException | RootDeniedException e) {
                // The file is still returned after a failure; onPostExecute checks e first, so the
                // error alert takes precedence.
                this.e = e;
                e.printStackTrace();
            } finally {
                // Closing again after the flush and close above does nothing.
                try {
                    if (fos != null) fos.close();
                } catch (IOException ignored) {
                }
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            // The preferences are taken from the application's context rather than the task's
            // context.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TLoaderApplication.getInstance().getContext());
            SharedPreferences.Editor ed = sharedPreferences.edit();
            if (dialog != null) {
                dialog.dismiss();
            }
            if (e != null) {
                new AlertDialog.Builder(context)
                        .setMessage(e.getMessage())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.error_xml_build)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                        .setPositiveButton(R.string.ok, null);
                // A save counts as successful only if no exception was stored and the file exists
                // and is readable.
                if (file != null && file.exists() && file.canRead()) {
                    dialogBuilder
                            .setTitle(R.string.saved_successfully)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage(context.getString(R.string.saved) + file.getAbsolutePath())
                            .show();
                    ed.putString("FILE_NAME", file.getName());
                    // FILE_PATH is the path with the file name removed, for example
                    // /sdcard/a/config.xml gives /sdcard/a/.
                    ed.putString("FILE_PATH", file.getPath().replace(file.getName(), ""));
                    ed.apply();
                } else {
                    // This branch covers a build that threw nothing but left no readable file
                    // behind.
                    dialogBuilder
                            .setTitle(R.string.saving_error)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(R.string.saving_error)
                            .show();
                }
            }
            super.onPostExecute(file);
        }
    }

}

/*
 * Serializes a MainConfig into an XML document, saves it to a local CONFIG.XML path supplied by
 * the application's OtgHelper, then hands that file to the helper's createFile and reports the
 * outcome in a dialog. writeXML starts ConfigToXMLTask on the given data. doInBackground first
 * checks that the helper has an open FAT file system, then builds and writes the document, keeping
 * any build, write or flush exception in ex. onPostExecute shows that error if there is one;
 * otherwise it shows success or a saving error based on the returned file. On success it also
 * stores the file's name and folder in the default SharedPreferences.
 */
package ua.garsaza.tloader.otg.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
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
import ua.garsaza.tloader.otg.utils.OtgHelper;
import ua.garsaza.tloader.utils.ProgressUtils;

public class CreateTask {

    private CreateTask() {

    }

    public static void writeXML(MainConfig data, Context context) {
        // The application's OtgHelper must already be set when this is called, since the task's
        // constructor asks it for the output path.
        new ConfigToXMLTask(context).execute(data);
    }

    private static class ConfigToXMLTask extends AsyncTask<MainConfig, Integer, File> {

        /**
         * Local CONFIG.XML written by the transformer and then passed to the helper's createFile.
         */
        private final File f;
        private final ProgressDialog dialog;
        private final Context context;

        /**
         * Holds the last exception caught in doInBackground; when it is non-null, onPostExecute
         * shows its message and ignores the returned file.
         */
        private Exception ex;
        private SharedPreferences prefs;
        /**
         * Taken in the constructor, so the logged elapsed time also counts any wait before
         * doInBackground starts.
         */
        private Date dateStart;

        public ConfigToXMLTask(Context context) {

            f = new File(TLoaderApplication.getInstance().getOtgHelper().getPath(context, "CONFIG.XML"));
            this.context = context;
            dateStart = new Date();
            dialog = ProgressUtils.showLoadingDialog(context, ProgressUtils.LoadState.LOAD_TO_DEVICE, context.getString(R.string.preparing_config));
        }

        @Override
        protected void onPreExecute() {
            Log.i("CREATING_XML", "Starting create xml");
            super.onPreExecute();
            if (dialog != null) dialog.show();
        }

        @Override
        protected File doInBackground(MainConfig... mainConfigs) {
            // If OtgHelper is null, create instance from context
            if (TLoaderApplication.getInstance().getOtgHelper() == null) {
                TLoaderApplication.getInstance().setOtgHelper(new OtgHelper(context));
                return null;
            } else // If OtgHelper FileSystem is null, create instance from context
                if (TLoaderApplication.getInstance().getOtgHelper().getFatFileSystem() == null) {
                    TLoaderApplication.getInstance().setOtgHelper(new OtgHelper(context));
                    return null;
                } else // If OtgHelper FileSystem are closed, create instance from context
                    if (TLoaderApplication.getInstance().getOtgHelper().getFatFileSystem().isClosed()) {
                        TLoaderApplication.getInstance().setOtgHelper(new OtgHelper(context));
                        return null;
                    }

            MainConfig data = mainConfigs[0];
            // Chooses the root attribute layout by comparing the config type's name with TIRAS_1X;
            // a null config gives false and is rejected further down.
            boolean is1x = data != null && data.getConfigType().name.equals(ConfigType.TIRAS_1X.name);

            try {
                if (data != null) {
                    // With no mounted external storage or with a null config, a
                    // ParserConfigurationException is thrown and caught below, so it reaches the
                    // user through ex.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        DocumentBuilder docBuilder = null;
                        docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = docBuilder.newDocument();
                        Element root = doc.createElement("document");
                        // TIRAS_1X roots carry comm and hv_ver, and other types carry ppkp; rev is
                        // added only when it is non-null, and ver is always added.
                        if (is1x) {
                            root.setAttribute("comm", data.getDeviceName());
                            root.setAttribute("hv_ver", data.getHardware());
                        } else {
                            root.setAttribute("ppkp", data.getDeviceName());
                        }
                        if (data.getRevision() != null)
                            root.setAttribute("rev", data.getRevision());
                        root.setAttribute("ver", data.getVersion());
                        doc.appendChild(root);

                        // The config appends its own content under the root after the root
                        // attributes are set.
                        data.buildXMLElement(root);


                        Transformer transformer = null;
                        transformer = TransformerFactory.newInstance().newTransformer();
                        transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
                        // Output is WINDOWS-1251, indented by two spaces through the indent-amount
                        // key that Apache-based transformers read.
                        transformer.setOutputProperty(OutputKeys.ENCODING, "WINDOWS-1251");
                        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                        Source source = null;
                        StreamResult str = null;
                        // Opening the stream already creates or empties the file, so createNewFile
                        // afterwards finds it present.
                        FileOutputStream fileOutputStream = new FileOutputStream(f);
                        f.createNewFile();
                        // Both branches write the document the same way; the unwritable branch
                        // also creates a tloader folder under external storage first.
                        if (!f.canWrite()) {
                            new File(Environment.getExternalStorageDirectory().getPath() + "/tloader").mkdirs();
                            str = new StreamResult(fileOutputStream);
                            source = new DOMSource(doc);
                            transformer.transform(source, str);
                        } else {
                            str = new StreamResult(fileOutputStream);
                            source = new DOMSource(doc);
                            transformer.transform(source, str);
                        }
                        // Flush and close errors are kept in ex like a build error.
                        try {
                            // str wraps fileOutputStream, so these flush and close calls act on
                            // the same underlying stream.
                            if (str.getOutputStream() != null) {
                                Log.i("CREATING_XML", "flush and close");
                                str.getOutputStream().flush();
                                fileOutputStream.flush();
                                str.getOutputStream().close();
                                fileOutputStream.close();
                            }
                        } catch (IOException e) {
                            ex = e;
                            e.printStackTrace();
                        }

                        Date dateEnd = new Date();
                        // Milliseconds are turned into seconds; for example, 1500 ms is logged as
                        // 1.5.
                        Log.i("CREATING_XML", "XML created, " + (double) (dateEnd.getTime() - dateStart.getTime())/1000.0 + " seconds elapsed");
                    } else {
                        throw new ParserConfigurationException("SD card not founded!");
                    }
                } else {
                    throw new ParserConfigurationException("Config object is null!!!");
                }
            } catch (ParserConfigurationException | TransformerException | IOException e) {
                // After a caught exception the method still returns f, but the createFile step
                // below is skipped because ex is set.
                ex = e;
                e.printStackTrace();
            }
            // Only a fully built file goes to the device; a failed device write returns null, which
            // onPostExecute shows as a saving error.
            if (ex == null && !TLoaderApplication.getInstance().getOtgHelper().createFile(f)) {
                return null;
            }
            return f;
        }

        @Override
        protected void onPostExecute(File file) {
            // Preferences come from the application context, not from the task's context.
            prefs = PreferenceManager.getDefaultSharedPreferences(TLoaderApplication.getInstance().getContext());
            SharedPreferences.Editor editor = prefs.edit();

            if (dialog != null) dialog.dismiss();

            if (ex != null) {
                new AlertDialog.Builder(context)
                        .setMessage(ex.getMessage())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.error_xml_build)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            } else {

                // The OK button only closes the dialog, on both outcomes.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                        .setPositiveButton(R.string.ok, null);
                // Success needs a non-null, existing and readable local file; null means no device
                // was usable or writing to it failed.
                if (file != null && file.exists() && file.canRead()) {
                    alertDialog.setTitle(R.string.saved_successfully)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage(context.getString(R.string.saved) + file.getAbsolutePath())
                            .show();
                    editor.putString("FILE_NAME", file.getName());
                    // FILE_PATH is the path with every occurrence of the name removed; for
                    // example, /a/b/CONFIG.XML gives FILE_NAME CONFIG.XML and FILE_PATH /a/b/.
                    editor.putString("FILE_PATH", file.getPath().replace(file.getName(), ""));
                    editor.apply();

                    // Reached only after a readable local file is confirmed and the preferences
                    // are saved.
                    TLoaderApplication.getInstance().getOtgHelper().flushBuffer("CONFIG.XML");

                } else {
                    alertDialog.setTitle(R.string.saving_error)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(R.string.device_not_detected)
                            .show();
                }

            }


            super.onPostExecute(file);
        }
    }
}

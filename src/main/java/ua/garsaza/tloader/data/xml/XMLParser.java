/*
 * Reads a saved config file off the main thread and turns it into a MainConfig. convertXMLtoConfig
 * starts a ParseTask, which parses the file into the shared doc and reads the version and type
 * descriptor from the first DOCUMENT element. The task then records the type in the preferences,
 * creates the config and has it read its parameters. The caller's Callback hears when parsing
 * starts and then gets either the config or the exception; on failure the previous config and
 * stored type are put back.
 */
package ua.garsaza.tloader.data.xml;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.MainConfig;

/**
 * Parses a saved config xml file into a new main config, the way AssetsReaderV2 does for a factory
 * file. The parsed document stays in doc, where the XML helpers of the configs read it.
 */
public final class XMLParser {

    /**
     * Assigned as soon as the file parses, before any check runs, and left as it is when a later
     * step fails.
     */
    public static Document doc;

    private XMLParser() {
    }

    public static void convertXMLtoConfig(File file, Callback callback, boolean fromDevice) {
        new ParseTask(file, callback, fromDevice).execute();
    }

    public interface Callback {
        void onXmlParsePreExecute();

        /**
         * config is null exactly when e is set; fromDevice is passed through unchanged.
         */
        void onXmlParseResult(MainConfig mainConfig, boolean fromDevice, Exception e);
    }

    private static class ParseTask extends AsyncTask<Void, Void, MainConfig> {
        private final File file;
        private final Callback callback;
        private final boolean fromDevice;
        private Exception exception;

        ParseTask(File file, Callback callback, boolean fromDevice) {
            this.file = file;
            this.callback = callback;
            this.fromDevice = fromDevice;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) callback.onXmlParsePreExecute();
        }

        @Override
        protected MainConfig doInBackground(Void... voids) {
            TLoaderApplication application = TLoaderApplication.getInstance();
            // The config helpers read the config being filled from the application, so the
            // current one is put back when the file can't be read.
            MainConfig oldConfig = application.getMainConfig();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application.getContext());
            String oldType = prefs.getString("configType", "");
            try {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
                doc.getDocumentElement().normalize();
                // Only the first DOCUMENT element counts; a file without one, or with one that has
                // no attributes, is rejected.
                Node document = doc.getElementsByTagName(XMLConstants.DOCUMENT).item(0);
                if (document == null || !document.hasAttributes())
                    throw new ParserConfigurationException("Not a config file: " + file.getName());
                int version = Integer.parseInt(attribute(document, XMLConstants.VER));
                String descriptor;
                int hardware;
                // A PPKP attribute gives the descriptor and sets hardware to 0; otherwise COMM
                // names the type and HV_VER must hold a number, so HV_VER 3 gives hardware 3.
                if (document.getAttributes().getNamedItem(XMLConstants.PPKP) != null) {
                    descriptor = attribute(document, XMLConstants.PPKP);
                    hardware = 0;
                } else {
                    descriptor = attribute(document, XMLConstants.COMM);
                    hardware = Integer.parseInt(attribute(document, XMLConstants.HV_VER));
                }
                // The modules of the new config read its type from the preferences as they are made.
                prefs.edit().putString("configType", descriptor).apply();
                MainConfig config = ConfigType.createInstance(descriptor, hardware, version);
                application.setMainConfig(config);
                config.readParamsFromXML(doc.getElementsByTagName(XMLConstants.DOCUMENT));
                return config;
            } catch (Exception e) {
                Log.e("XMLParser", "Unable to read " + file, e);
                application.setMainConfig(oldConfig);
                prefs.edit().putString("configType", oldType).apply();
                exception = e;
                return null;
            }
        }

        /**
         * Throws a ParserConfigurationException for a missing attribute, so that case is handled
         * by the same catch as parse errors.
         */
        private static String attribute(Node node, String name) throws ParserConfigurationException {
            Node attribute = node.getAttributes().getNamedItem(name);
            if (attribute == null)
                throw new ParserConfigurationException("No attribute " + name + " in " + node.getNodeName());
            return attribute.getNodeValue();
        }

        @Override
        protected void onPostExecute(MainConfig config) {
            // Runs on the main thread; when there is no callback the result is dropped.
            if (callback != null) callback.onXmlParseResult(config, fromDevice, exception);
        }
    }
}

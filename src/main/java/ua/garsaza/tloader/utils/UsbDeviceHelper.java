/*
 * Reads the device description XML taken from a connected device and turns the first "document"
 * element that has attributes into a DeviceInformation holding a device name, a version and a
 * revision. Any error ends in a default DeviceInformation after its stack trace is printed: a null
 * file, a parse failure or a missing ver attribute. A file with no such element ends the same way.
 */
package ua.garsaza.tloader.utils;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ua.garsaza.tloader.data.tiras_basic.DeviceInformation;

/**
 * A class that helps to get the device data.
 */

public final class UsbDeviceHelper {

    /**
     * Getting a device specific data from an XML document.
     * @param file XML document obtained from connected device
     * @return DeviceInformation instance containing the specific data
     */
    public static DeviceInformation checkDevice(File file) {
        try {
            // A null file is sent into the shared catch, so it gives the default result like any
            // other failure.
            if (file == null) throw new ParserConfigurationException("Null file");

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Block external entities where the parser supports these features
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            doc.getDocumentElement().normalize();
            // Only the first matching element that has attributes is used; the loop returns on it
            // and ignores any later ones.
            NodeList nodeList = doc.getElementsByTagName("document");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.TEXT_NODE || !node.hasAttributes()) {
                    continue;
                }
                // ver is required: getNamedItem returns null when it is absent, and the exception
                // that follows leads to the default result.
                String version = node.getAttributes().getNamedItem("ver").getTextContent();
                // "rev" may be missing (the app leaves it out when unknown): then it reads "".
                String revision = ((Element) node).getAttribute("rev");

                // When a ppkp attribute is present it alone decides the name, and an unlisted
                // value leaves NO_DEVICE. comm is checked only when ppkp is absent, and only one
                // comm value maps to a name.
                DeviceInformation.DeviceName name = DeviceInformation.DeviceName.NO_DEVICE;
                if (node.getAttributes().getNamedItem("ppkp") != null) {
                    String commonName = node.getAttributes().getNamedItem("ppkp").getTextContent();
                    switch (commonName) {
                        case "Tiras-4":
                            name = DeviceInformation.DeviceName.PRIME_4;
                            break;
                        case "Tiras-8":
                            name = DeviceInformation.DeviceName.PRIME_8;
                            break;
                        case "Tiras-8L":
                            name = DeviceInformation.DeviceName.PRIME_8L;
                            break;
                        case "Tiras-16":
                            name = DeviceInformation.DeviceName.PRIME_16;
                            break;
                    }
                } else {
                    if (node.getAttributes().getNamedItem("comm") != null) {
                        String commonName = node.getAttributes().getNamedItem("comm").getTextContent();
                        if (commonName.equals("Tiras-1X")) name = DeviceInformation.DeviceName.TIRAS_1X;
                    }
                }

                return new DeviceInformation(name, version, revision);
            }
        } catch (Exception e) {
            // Errors are only logged, and callers get the same default instance for a failed read
            // as for a file with no device data.
            e.printStackTrace();
        }
        return new DeviceInformation();
    }

}

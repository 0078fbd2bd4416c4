/*
 * Converts the device configuration held by the application's MainConfig to and from a DOM tree.
 * buildXMLElement appends each module's section in a fixed order, and addCommunicator builds the
 * "network" section from addSIM, addPCN, a web-server flag, addProtocols and addCIDs.
 * readParamsFromXML works the other way: it reads the root "document" attributes, the global
 * settings and each module section sitting directly under the root, then hands the network section
 * to readNetwork. Both entry methods first load the shared static mConfig, which the static
 * network helpers read, so those helpers depend on one of the entry methods having run. Booleans
 * are written as "on"/"off" and read back from "on"/"true".
 */
package ua.garsaza.tloader.data.xml;

import android.util.Log;
import android.util.SparseIntArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nullable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.AbstractXMLHelper;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.Communicator;
import ua.garsaza.tloader.data.tiras_basic.ContactId;
import ua.garsaza.tloader.data.tiras_basic.PrimeProtocol;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Channel;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ChannelModule;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Communicator;
import ua.garsaza.tloader.data.tiras_basic.Tiras8SIM;
import ua.garsaza.tloader.exceptions.ReadingFromXMLException;

public class XMLHelper extends AbstractXMLHelper implements Serializable {
    private static final String TAG = "XMLHelper";

    /**
     * Shared by every static helper here. It is reassigned from the application at the start of
     * buildXMLElement and readParamsFromXML, so it must be set before any helper that reads it is
     * called.
     */
    public static MainConfig mConfig;

    @Override
    public void buildXMLElement(Element e) {
        // The config is re-fetched on every call so that the output reflects the application's
        // current configuration.
        mConfig = TLoaderApplication.getInstance().getMainConfig();
        mConfig.getModule(MainConfig.ModuleType.ZONES).buildXMLElement(e);
        mConfig.getModule(MainConfig.ModuleType.OUTS).buildXMLElement(e);
        mConfig.getModule(MainConfig.ModuleType.USERS).buildXMLElement(e);
        mConfig.getGlobalSettings().buildXMLElement(e);
        // Child elements appear in the output in call order, so the network section always sits
        // between the global settings and the MODULES section.
        addCommunicator(e);
        mConfig.getModule(MainConfig.ModuleType.MODULES).buildXMLElement(e);
        mConfig.getModule(MainConfig.ModuleType.SCRIPTS).buildXMLElement(e);
        mConfig.getModule(MainConfig.ModuleType.SCRIPTS_METHODS).buildXMLElement(e);
    }

    @Override
    public void readParamsFromXML(NodeList documentChilds) throws ReadingFromXMLException {
        mConfig = TLoaderApplication.getInstance().getMainConfig();
        // The method works on the document held by XMLParser, so that document must already be
        // parsed.
        Document doc = XMLParser.doc;
        // Merging adjacent text nodes first means each getTextContent call below sees a single,
        // unsplit value.
        doc.normalize();

        // Each of the three root attributes is optional, and a missing one leaves the config's
        // current value in place. item(0) relies on the file having a "document" element.
        if (doc.getElementsByTagName("document").item(0).getAttributes().getNamedItem("ver") != null) {
            mConfig.setVersion(doc.getElementsByTagName("document").item(0).getAttributes().getNamedItem("ver").getTextContent());
        }
        if (doc.getElementsByTagName("document").item(0).getAttributes().getNamedItem("rev") != null) {
            mConfig.setRevision(doc.getElementsByTagName("document").item(0).getAttributes().getNamedItem("rev").getTextContent());
        }
        if (doc.getElementsByTagName("document").item(0).getAttributes().getNamedItem("ID") != null) {
            mConfig.setDeviceUID(doc.getElementsByTagName("document").item(0).getAttributes().getNamedItem("ID").getTextContent());
        }

        // Only the root's direct children are used here, and the same list later feeds
        // readNetwork.
        NodeList documentChild = doc.getElementsByTagName("document").item(0).getChildNodes();
        mConfig.getGlobalSettings().readParamsFromXML(documentChild);

        // This reading order differs from the write order in buildXMLElement, where USERS comes
        // before MODULES.
        List<MainConfig.ModuleType> module = new ArrayList<MainConfig.ModuleType>() {{
            add(MainConfig.ModuleType.ZONES);
            add(MainConfig.ModuleType.OUTS);
            add(MainConfig.ModuleType.MODULES);
            add(MainConfig.ModuleType.USERS);
            add(MainConfig.ModuleType.SCRIPTS);
            add(MainConfig.ModuleType.SCRIPTS_METHODS);
        }};
        for (MainConfig.ModuleType tag : module) {
            // The module tag is lower-cased before the lookup. getElementsByTagName matches
            // case-sensitively, so a section stored in another case is not found.
            String s = mConfig.getModule(tag).getTag().toLowerCase();
            try {
                NodeList findedListInDoc = doc.getElementsByTagName(s);
                for (int i = 0; i < findedListInDoc.getLength(); i++) {
                    // Only the first match whose parent is the root is read. Same-named elements
                    // nested deeper are skipped, and if there is no match the module keeps its
                    // current state.
                    if (findedListInDoc.item(i).getParentNode().getNodeName().equalsIgnoreCase("document")) {
                        mConfig.getModule(tag).readParamsFromXML(findedListInDoc.item(i).getChildNodes());
                        break;
                    }
                }
            } catch (ReadingFromXMLException e) {
                // A failure in one module is logged, and the loop moves on to the next module
                // instead of stopping.
                Log.e(TAG, "Unable to read " + s + ". More detail: " + e.getMessage());
            }
        }
        // The network is read last. The CHANNELS module is loaded inside it, from the PCN section.
        readNetwork(documentChild, mConfig);
    }

    public static void addCommunicator(Element elem) {
        Document doc = elem.getOwnerDocument();
        // Children are added in the order SIM, PCN, using_webserver, protocols, CID_codes.
        // readNetwork depends on SIM coming before PCN.
        Element network = doc.createElement("network");

        // SIM elements
        addSIM(network);

        // PCN elements
        addPCN(network);

        // WEBSERVER elements
        boolean websrv = mConfig.getCommunicator().isUseWebServer();
        // Always written, as "on" or "off", whatever the communicator type.
        Element webusage = doc.createElement("using_webserver");
        webusage.setTextContent(setBooleanString(websrv));
        network.appendChild(webusage);

        // PROTOCOLs elements
        addProtocols(network);

        // CID CODES elements
        addCIDs(network);

        // addPCN, the web-server flag, addProtocols and addCIDs each append a child, so the
        // network element ends up attached to elem.
        if (network.hasChildNodes()) {
            elem.appendChild(network);
        }

    }

    /**
     * Builds two SIM elements with ids "1" and "2". Each holds an APN and a PIN only when those
     * values are non-empty. The getters are compared with equals, so they must return non-null
     * strings.
     */
    public static void addSIM(Element network) {
        Document doc = network.getOwnerDocument();

        Element sim1 = doc.createElement("SIM");
        sim1.setAttribute("id", "1");

        Element sim2 = doc.createElement("SIM");
        sim2.setAttribute("id", "2");

        Element pin1 = doc.createElement("PIN");
        if (!mConfig.getSim().getPIN1().equals("")) {
            pin1.appendChild(doc.createTextNode(mConfig.getSim().getPIN1()));
        }

        Element pin2 = doc.createElement("PIN");
        if (!mConfig.getSim().getPIN2().equals("")) {
            pin2.appendChild(doc.createTextNode(mConfig.getSim().getPIN2()));
        }

        Element url1 = doc.createElement("APN");
        Element url2 = doc.createElement("APN");
        // In SMS-only mode the APNs are left empty and therefore never written.
        if (mConfig.getCommunicator().getType() != Communicator.CommType.M_GSM_SMS_ONLY) {
            if (!mConfig.getSim().getURL1().equals("")) {
                url1.appendChild(doc.createTextNode(mConfig.getSim().getURL1()));
            }
            if (!mConfig.getSim().getURL2().equals("")) {
                url2.appendChild(doc.createTextNode(mConfig.getSim().getURL2()));
            }
        }

        // Within each SIM, the APN goes before the PIN. The reader accepts either order.
        if (url1.hasChildNodes()) {
            sim1.appendChild(url1);
        }
        if (pin1.hasChildNodes()) {
            sim1.appendChild(pin1);
        }
        if (url2.hasChildNodes()) {
            sim2.appendChild(url2);
        }
        if (pin2.hasChildNodes()) {
            sim2.appendChild(pin2);
        }

        // In SMS-only mode a SIM is written even when empty, because readNetwork marks a SIM as
        // used simply because its element exists. Example: SMS-only with PIN1 "1234" and no PIN2
        // gives <SIM id="1"><PIN>1234</PIN></SIM> and an empty <SIM id="2"/>.
        if (sim1.hasChildNodes() || mConfig.getCommunicator().getType() == Communicator.CommType.M_GSM_SMS_ONLY)
            network.appendChild(sim1);

        if (sim2.hasChildNodes() || mConfig.getCommunicator().getType() == Communicator.CommType.M_GSM_SMS_ONLY)
            network.appendChild(sim2);

    }

    public static void addCIDs(Element network) {
        Document doc = network.getOwnerDocument();
        // The cast requires the configured communicator to be a Tiras8Communicator, as it is in
        // every network helper here.
        Tiras8Communicator communicator = (Tiras8Communicator) mConfig.getCommunicator();
        Element codes = doc.createElement("CID_codes");
        // Writes one <i id=codeId>code</i> for each contact-id entry, in list order. CID_codes is
        // appended even when the list is empty.
        for (int i = 0; i < communicator.getContactIdCodes().size(); i++) {
            Element ItemCode = doc.createElement("i");
            ItemCode.setAttribute("id", communicator.getContactIdCodes().get(i).getCodeId());
            ItemCode.setTextContent(communicator.getContactIdCodes().get(i).getCode());
            codes.appendChild(ItemCode);
        }

        network.appendChild(codes);
    }

    public static void addPCN(Element network) {
        Tiras8Communicator tiras8Communicator = (Tiras8Communicator) mConfig.getCommunicator();
        Document doc = network.getOwnerDocument();
        Element pcn = doc.createElement("PCN");
        Element pcnActive = doc.createElement("active");
        // "active" is forced to "false" in SMS-only mode. Otherwise it is the usage flag, printed
        // as "true"/"false" rather than on/off; readBooleanValue accepts both forms.
        if (mConfig.getCommunicator().getType() != Communicator.CommType.M_GSM_SMS_ONLY) {
            pcnActive.setTextContent(tiras8Communicator.isUsage() + "");
        } else {
            pcnActive.setTextContent("false");
        }

        pcn.appendChild(pcnActive);
        // This block depends on isUsage, not on the "active" text. In SMS-only mode with usage
        // set, test_time is still written, without a pType, and channels get no type.
        if (tiras8Communicator.isUsage()) {
            Element pcnTestTime = doc.createElement("test_time");
            if (tiras8Communicator.getType().equals(Communicator.CommType.M_GSM)) {
                pcnTestTime.setAttribute("pType", "GPRS");
            }
            if (tiras8Communicator.getType().equals(Communicator.CommType.M_PSTN)) {
                pcnTestTime.setAttribute("pType", "PSTN");
            }
            // Written as a plain decimal, which readNetwork reads back with Integer.parseInt.
            pcnTestTime.setTextContent("" + tiras8Communicator.getTestTime());
            pcn.appendChild(pcnTestTime);

            Element eChannels = doc.createElement("channels");
            List<Tiras8Channel> devices = ((Tiras8ChannelModule) mConfig.getModule(MainConfig.ModuleType.CHANNELS)).getDevices();
            SparseIntArray sp = new SparseIntArray();
            // The TreeMap keyed by priority sorts channels in ascending priority. A duplicate
            // priority overwrites the earlier entry, so only the last channel with that priority
            // is kept. The loop bound comes from getActualSize, which must not exceed the device
            // list length.
            Map<Integer, Integer> map = new TreeMap<>();
            for (int i = 0; i < mConfig.getModule(MainConfig.ModuleType.CHANNELS).getActualSize(); i++) {
                map.put(devices.get(i).getPriority(), devices.get(i).getId());
            }
            // Turns the sorted map into position → channel id. Example: ids 0,1,2 with priorities
            // 3,1,2 give map {1:1, 2:2, 3:0}, then sp {0:1, 1:2, 2:0}.
            int j = 0;
            for (Map.Entry<Integer, Integer> item : map.entrySet()) {
                sp.put(j, item.getValue());
                j++;
            }

            for (int i = 0; i < sp.size(); i++) {
                // The channel is looked up by its id, which after a removal may differ from its
                // position in the list.
                Tiras8Channel channel = ((Tiras8ChannelModule) mConfig.getModule(MainConfig.ModuleType.CHANNELS)).getDevicesMap().get(sp.get(i));

                Element tempChannel = doc.createElement("i");
                // The written id is the 1-based position in priority order, not the channel's own
                // id. In the example above, channel 1 is written as id "1" and channel 0 as id
                // "3".
                tempChannel.setAttribute("id", (i + 1) + "");
                Element type = doc.createElement("type");
                if (tiras8Communicator.getType().equals(Communicator.CommType.M_GSM)) {
                    type.setTextContent("GPRS");
                }
                if (tiras8Communicator.getType().equals(Communicator.CommType.M_PSTN)) {
                    type.setTextContent("PSTN");
                }
                // For GPRS the type is always added, while ip and port are added only when
                // non-empty.
                if (tiras8Communicator.getType().equals(Communicator.CommType.M_GSM)) {
                    Element ip = doc.createElement("ip");
                    ip.setTextContent(channel.getGPRS().getMainGPRSip());
                    Element port = doc.createElement("port");
                    port.setTextContent(channel.getGPRS().getMainGPRSport());
                    tempChannel.appendChild(type);
                    if (!ip.getTextContent().isEmpty()) {
                        tempChannel.appendChild(ip);
                    }
                    if (!port.getTextContent().isEmpty()) {
                        tempChannel.appendChild(port);
                    }
                } else if (tiras8Communicator.getType().equals(Communicator.CommType.M_PSTN)) {
                    Element phone = doc.createElement("phone");
                    phone.setTextContent(channel.getTiras8ChannelsPhone().getPhoneNumber());
                    Element tone = doc.createElement("tone");
                    tone.setTextContent(channel.getTiras8ChannelsPhone().getToneSetting().getNameXML());
                    Element line = doc.createElement("lcheck");
                    line.setTextContent(setBooleanString(channel.getTiras8ChannelsPhone().isCheckLine()));
                    tempChannel.appendChild(type);
                    if (!phone.getTextContent().isEmpty()) {
                        tempChannel.appendChild(phone);
                    }
                    if (!tone.getTextContent().isEmpty()) {
                        tempChannel.appendChild(tone);
                    }
                    if (!line.getTextContent().isEmpty()) {
                        tempChannel.appendChild(line);
                    }
                }
                // When the communicator is neither GSM nor PSTN, nothing is appended, so the
                // channel entry is dropped.
                if (tempChannel.hasChildNodes()) {
                    eChannels.appendChild(tempChannel);
                }
            }
            // The channels element is attached whenever the device list is non-empty, even if no
            // <i> entry ended up inside it.
            if (!devices.isEmpty()) {
                pcn.appendChild(eChannels);
            }

        }
        network.appendChild(pcn);
    }

    public static void addProtocols(Element network) {
        Document doc = network.getOwnerDocument();
        Tiras8Communicator communicator = (Tiras8Communicator) mConfig.getCommunicator();

        // The protocols element is always written. Its single <i id="1"> entry is added only when
        // the communicator is in use.
        Element protocols = doc.createElement("protocols");
        Element protocol = doc.createElement("i");
        protocol.setAttribute("id", "1");
        Element type = doc.createElement("type");
        if (communicator.isUsage()) {
            if (communicator.getPrimeProtocol().getProtocolType().equals(PrimeProtocol.ProtocolType.MOST)
                    || communicator.getPrimeProtocol().getProtocolType().equals(PrimeProtocol.ProtocolType.NOVA)) {
                // The type text is the enum constant name, which readNetwork matches as "MOST",
                // "NOVA" or "CID".
                type.setTextContent(communicator.getPrimeProtocol().getProtocolType().name());
                Element hidkey = doc.createElement("hid_key");
                hidkey.setTextContent(communicator.getPrimeProtocol().getHiddenKey());
                Element serkey = doc.createElement("ser_key");
                serkey.setTextContent(communicator.getPrimeProtocol().getObjectKey());

                protocol.appendChild(type);
                // For MOST and NOVA, each key is written only when non-empty.
                if (!communicator.getPrimeProtocol().getHiddenKey().isEmpty()) {
                    protocol.appendChild(hidkey);
                }
                if (!communicator.getPrimeProtocol().getObjectKey().isEmpty()) {
                    protocol.appendChild(serkey);
                }
            } else {
                // For any other protocol type, only ser_key is written, and it is written even
                // when empty.
                type.setTextContent(communicator.getPrimeProtocol().getProtocolType().name());
                Element serkey = doc.createElement("ser_key");
                serkey.setTextContent(communicator.getPrimeProtocol().getObjectKey());
                protocol.appendChild(type);
                protocol.appendChild(serkey);
            }
            protocols.appendChild(protocol);
        }

        network.appendChild(protocols);
    }

    public static void readNetwork(NodeList root, MainConfig mainConfig) {
        // The communicator comes from the static mConfig, while SIM data goes into mainConfig.
        // When called from readParamsFromXML both refer to the same config.
        Tiras8Communicator tiras8Communicator = (Tiras8Communicator) mConfig.getCommunicator();
        NodeList networkChilds = getChildList(root, "network");
        NodeList children;
        Node item;
        // A missing or childless network section returns early, leaving every network setting as
        // it was.
        if (networkChilds == null) {
            return;
        } else {
            for (int j = 0; j < networkChilds.getLength(); j++) {
                Node node = networkChilds.item(j);
                // Whitespace text nodes are skipped. Other node kinds fall through the switch
                // without matching any case.
                if (node.getNodeType() != Node.TEXT_NODE) {
                    Log.i("NetworkParser", "Found system child: " + node.getNodeName());
                    switch (node.getNodeName()) {
                        case "SIM":
                            // An id of 1 selects SIM1, and any other number selects SIM2. A
                            // missing or non-numeric id attribute makes this line throw. The SIM
                            // is marked used even when the element is empty.
                            if (Integer.parseInt(node.getAttributes().getNamedItem("id").getTextContent()) == 1) {
                                mainConfig.getSim().setSimUsage(true, Tiras8SIM.SimType.SIM1);
                                children = node.getChildNodes();
                                for (int k = 0; k < children.getLength(); k++) {
                                    item = children.item(k);
                                    // Child names other than APN and PIN, including whitespace
                                    // text nodes, are ignored.
                                    switch (item.getNodeName()) {
                                        case "APN":
                                            mainConfig.getSim().setURL1(item.getTextContent());
                                            break;
                                        case "PIN":
                                            mainConfig.getSim().setPIN1(item.getTextContent());
                                            break;
                                    }
                                }
                            } else {
                                mainConfig.getSim().setSimUsage(true, Tiras8SIM.SimType.SIM2);
                                children = node.getChildNodes();
                                for (int k = 0; k < children.getLength(); k++) {
                                    item = children.item(k);
                                    switch (item.getNodeName()) {
                                        case "APN":
                                            mainConfig.getSim().setURL2(item.getTextContent());
                                            break;
                                        case "PIN":
                                            mainConfig.getSim().setPIN2(item.getTextContent());
                                            break;
                                    }
                                }
                            }
                            break;
                        case "PCN":
                            children = node.getChildNodes();
                            for (int k = 0; k < children.getLength(); k++) {
                                item = children.item(k);
                                switch (item.getNodeName()) {
                                    case "active":
                                        // When "active" is false, the type depends on whether any
                                        // SIM element was already read: no SIM gives NONE with
                                        // usage off, while any SIM gives SMS-only with usage on.
                                        // This relies on SIM elements coming before PCN, as
                                        // addCommunicator writes them.
                                        if (readBooleanValue(item.getTextContent())) {
                                            tiras8Communicator.setUsage(true);
                                        } else {
                                            if (!mainConfig.getSim().isSimUsage(Tiras8SIM.SimType.SIM1)
                                                    && !mainConfig.getSim().isSimUsage(Tiras8SIM.SimType.SIM2)) {
                                                tiras8Communicator.setType(Communicator.CommType.NONE);
                                                tiras8Communicator.setUsage(false);
                                            } else {
                                                tiras8Communicator.setType(Communicator.CommType.M_GSM_SMS_ONLY);
                                                tiras8Communicator.setUsage(true);
                                            }
                                        }
                                        break;
                                    case "test_time":
                                        // A pType of "GPRS" selects GSM, and any other pType value
                                        // selects PSTN. Without pType, the type chosen from
                                        // "active" is kept.
                                        if (item.getAttributes().getNamedItem("pType") != null) {
                                            if (item.getAttributes().getNamedItem("pType").getTextContent().equals("GPRS")) {
                                                tiras8Communicator.setType(Communicator.CommType.M_GSM);
                                            } else {
                                                tiras8Communicator.setType(Communicator.CommType.M_PSTN);
                                            }
                                        }
                                        // Empty text keeps the current test time. Non-numeric text
                                        // makes Integer.parseInt throw a NumberFormatException,
                                        // which is not caught here.
                                        if (!item.getTextContent().equals("")) {
                                            tiras8Communicator.setTestTime(Integer.parseInt(item.getTextContent()));
                                        }
                                        break;
                                    case "channels":
                                        NodeList channelsNodes = item.getChildNodes();
                                        try {
                                            // Channel entries are handed to the CHANNELS module.
                                            // If that fails, the stack trace is printed and the
                                            // remaining PCN children are still read.
                                            mConfig.getModule(MainConfig.ModuleType.CHANNELS).readParamsFromXML(channelsNodes);
                                        } catch (ReadingFromXMLException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }
                            break;
                        case "using_webserver":
                            tiras8Communicator.setUseWebServer(readBooleanValue(node.getTextContent()));
                            break;
                        case "protocols":
                            children = node.getChildNodes();
                            for (int k = 0; k < children.getLength(); k++) {
                                item = children.item(k);
                                // Every <i> entry writes into the same single prime protocol, so
                                // when several are present the values read last win.
                                if (item.getNodeType() == Node.TEXT_NODE) {
                                    continue;
                                } else {
                                    if (item.getNodeName().equals("i")) {
                                        NodeList protocolChilds = item.getChildNodes();
                                        for (int n = 0; n < protocolChilds.getLength(); n++) {
                                            Node protNode = protocolChilds.item(n);
                                            if (protNode.getNodeType() == Node.TEXT_NODE) {
                                                continue;
                                            } else {
                                                if (protNode.getNodeName().equals("type")) {
                                                    // An unrecognised type string leaves the protocol
                                                    // type unchanged, while hid_key and ser_key are
                                                    // still applied.
                                                    switch (protNode.getTextContent()) {
                                                        case "MOST":
                                                            tiras8Communicator.getPrimeProtocol().setProtocolType(PrimeProtocol.ProtocolType.MOST);
                                                            break;
                                                        case "NOVA":
                                                            tiras8Communicator.getPrimeProtocol().setProtocolType(PrimeProtocol.ProtocolType.NOVA);
                                                            break;
                                                        case "CID":
                                                            tiras8Communicator.getPrimeProtocol().setProtocolType(PrimeProtocol.ProtocolType.CID);
                                                            break;
                                                    }
                                                    Log.d("NetworkParser", "Found system child: " + protNode.getNodeName());
                                                }
                                                if(protNode.getNodeName().equals("hid_key")) {
                                                    tiras8Communicator.getPrimeProtocol().setHiddenKey(protNode.getTextContent());
                                                }
                                                if(protNode.getNodeName().equals("ser_key")) {
                                                    tiras8Communicator.getPrimeProtocol().setObjectKey(protNode.getTextContent());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case "CID_codes":
                            // Existing contact-id entries are updated in place, matched by the
                            // value of the <i> element's first attribute. Ids with no matching
                            // entry are ignored, and no entries are added. Example: <i
                            // id="E130">5</i> sets code "5" only on the entry whose codeId is
                            // "E130".
                            List<ContactId> contactIdList = tiras8Communicator.getContactIdCodes();
                            children = node.getChildNodes();
                            for (int k = 0; k < children.getLength(); k++) {
                                item = children.item(k);
                                if (item.getNodeName().equals("i")) {
                                    for (int n = 0; n < contactIdList.size(); n++) {
                                        if (contactIdList.get(n).getCodeId().equals(
                                                item.getAttributes().item(0).getTextContent())) {
                                            contactIdList.get(n).setCode(item.getTextContent());
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    @Nullable
    public static NodeList getChildList(NodeList rootNodes, String nodeName) {
        NodeList childs = null;
        for (int i = 0; i < rootNodes.getLength(); i++) {
            if (rootNodes.item(i).getNodeName().equals(nodeName)) {
                Log.i(TAG, "Found " + nodeName + " tag in config file. Getting childs...");
                childs = rootNodes.item(i).getChildNodes();
                Log.i(TAG, "Found " + childs.getLength() + " childs...");
                break;
            }
        }
        if (childs == null || childs.getLength() == 0) {
            Log.i(TAG, nodeName + " tag in config file not found or empty. Skipping...");
            return null;
        }
        return childs;
    }

    /**
     * "on" and "true" give true. "off", "false" and any other text give false. A null value makes
     * the string switch throw, which is caught, and false is returned.
     */
    public static boolean readBooleanValue(String value) {
        boolean bVal = false;

        try {
            switch (value) {
                case "on":
                case "true":
                    bVal = true;
                    break;
                case "off":
                case "false":
                    bVal = false;
            }

        } catch (Exception e) {
            Log.d("KeyboardParser", "Errore to convert boolean");
        }

        return bVal;
    }

    /**
     * Returns a new, unattached element with the given text content. The caller must append it.
     */
    public static Element createElementText(Document doc, String nameElement, String XMLtext) {
        Element element = doc.createElement(nameElement);
        element.setTextContent(XMLtext);

        return element;
    }

    /**
     * Returns a new, unattached element carrying one attribute. The caller must append it.
     */
    public static Element createElementAttr(Document doc, String nameElement, String nameAttribute, String
            XMLAttribute) {
        Element element = doc.createElement(nameElement);
        element.setAttribute(nameAttribute, XMLAttribute);

        return element;
    }

    /**
     * Converts a boolean value into its XML string form.
     *
     * @param param - value to convert
     * @return "on" for true, "off" for false
     */
    public static String setBooleanString(boolean param) {
        return param ? "on" : "off";
    }

}

/*
 * Keeps the devices of one module type in a map keyed by device id, and limits ids to the count
 * the owning config gives for that type. Edits go through a single working copy: getDevice creates
 * it with getClone, the caller changes it, and confirmCopy writes it into the map and clears it.
 * XML loading runs that same cycle once for each child element, and buildXMLElement writes every
 * stored device under a tag named after getTag. The checkBusy methods scan the checkers of linked
 * modules to report which devices reference a given id.
 */
package ua.garsaza.tloader.data.interfaces;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.configs.tiras8.Tiras8Config;
import ua.garsaza.tloader.data.tiras_basic.ExtentionDevice;
import ua.garsaza.tloader.data.tiras_basic.ScriptRunMethodModule;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Out;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ScriptModule;
import ua.garsaza.tloader.data.tiras_basic.Tiras8User;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Zone;
import ua.garsaza.tloader.exceptions.CreatingException;
import ua.garsaza.tloader.exceptions.ReadingFromXMLException;
import ua.garsaza.tloader.exceptions.SavingException;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;

public abstract class AbstractModule<T extends AbstractDevice> implements XMLElement, Serializable, Iterable<T> {

    /**
     * Maps device id to device; the constructor makes it a TreeMap, so values come out ordered by
     * id.
     */
    protected Map<Integer, T> devices;
    private final MainConfig.ModuleType type;

    private final MainConfig config;

    /**
     * The single pending edit copy, shared by all ids; it is null when no edit is open.
     */
    private T deviceCopy;


    public abstract T createDevice() throws CreatingException;

    public abstract T getClone(int id);

    public AbstractModule(MainConfig mainConfig, MainConfig.ModuleType moduleType) {
        this.config = mainConfig;
        this.type = moduleType;
        this.devices = new TreeMap<>();
    }

    public Map<Integer, T> getDevicesMap() {
        return devices;
    }

    public void addDevice(T device) throws SavingException {
        // Valid ids run from 0 to getNumberInConfig minus 1; with 20 zones, id 19 is accepted and
        // id 20 throws SavingException.
        if (device.getId() > -1 && device.getId() < getNumberInConfig()) {
            if (!devices.containsKey(device.getId())) {
                devices.put(device.getId(), device);
                Log.i(getTag(), "Device with id=" + device.getId() + " successfully added");
            } else {
                //Перезаписываем записи устройства (для исключения повтора кода удаляем свойства и заносем новые)

                if (devices.containsKey(device.getId())) {

                    // An existing entry is replaced by removing it and calling addDevice again,
                    // which then finds the slot free and puts the new device.
                    if (removeDevice(device.getId())) {
                        addDevice(device);
                    } else {
                        if (device instanceof Tiras8Zone || device instanceof Tiras8User) {
                            devices.put(device.getId(), device);
                        } else if (device instanceof Tiras8Out) {

                            devices.put(device.getId(), device);
                        } else if (device instanceof ExtentionDevice) {
                            devices.put(device.getId(), device);
                        } else {
                            throw new SavingException("Error deleting previous properties");
                        }
                    }
                } else {
                    throw new SavingException("Not found in list");
                }
            }
        } else {
            throw new SavingException("Id is not correct.");
        }


    }


    public boolean removeDevice(int id) {
        boolean result;

        // An absent id counts as removed and returns true; a present id outside the valid range is
        // kept and returns false.
        if (devices.containsKey(id)) {
            if (id > -1 && id < getNumberInConfig()) {
                devices.remove(id);
                result = true;
                Log.i(getTag(), "Item with id=" + id + " successfully deleted");
            } else {
                result = false;
            }
        } else {
            result = true;
            Log.i(getTag(), "Item with id=" + id + " successfully deleted (was null before)");
        }
        if (!result) {
            Log.i(getTag(), "Unable to delete item with id=" + id);
        }

        return result;
    }

    public T getDevice(int id) {
        // While a copy is pending it is returned for any id asked for, so confirmCopy or
        // setDeviceCopy(null) must close one edit before another device is opened.
        if(getDeviceCopy()==null){
                this.setDeviceCopy(getClone(id));
        }
        return getDeviceCopy();
    }


    public void confirmCopy() throws SavingException {
        if (this.deviceCopy != null) {
            // Users are put straight into the map under the copy's id, skipping addDevice's range
            // check. Other devices go through addDevice, and if that throws SavingException the
            // copy stays pending.
            if(this.deviceCopy instanceof Tiras8User){
                this.devices.put(this.deviceCopy.getId(),this.deviceCopy);
            }
            else {
                this.addDevice(this.deviceCopy);
            }
            this.deviceCopy = null;
        }
    }

    public List<T> getDevices() {
        // Returns a new list, so callers can change it without changing the module.
        return new ArrayList<>(devices.values());
    }

    public List<ListItem> getDataForList() {


        return new ArrayList<ListItem>(devices.values());
    }

    public List<ListItem> getDataForDefaultList() {
        List<ListItem> result = new ArrayList<>();

        // Entries are numbered by list position, not device id: with devices 2 and 7 stored, they
        // get 0 and 1.
        for (int a = 0; a < getDataForList().size(); a++)
            result.add(new DefaultListItem(a, getDataForList().get(a).getTitle(), getDataForList().get(a).getSubtitle()));

        return result;
    }


    public String[] getAvailableIds() {
        List<String> ids = new ArrayList<>();

        for (int a = 0; a < getNumberInConfig(); a++) {
            // Free ids are listed 1-based for display: with 20 slots and ids 0 and 2 taken, the
            // result starts "2", "4", "5" and ends at "20".
            if (!devices.containsKey(a))
                ids.add("" + (a + 1));
        }

        return ids.toArray(new String[ids.size()]);
    }


    public int getActualSize() {
        return devices.size();
    }

    public boolean contains(T device) {
        return devices.containsKey(device.getId());
    }

    public int getNumberInConfig() {
        int result;
        // Types without a case get capacity 0, so addDevice rejects every id for them and
        // getAvailableIds returns an empty array.
        switch (type) {
            case ZONES:
                result = config.getCount(MainConfig.Counts.ZONES);
                break;

            case MODULES:
                result = config.getCount(MainConfig.Counts.MODULES);
                break;

            case USERS:
                result = config.getCount(MainConfig.Counts.USERS);
                break;

            case SCRIPTS:
                result = config.getCount(MainConfig.Counts.SCRIPTS);
                break;

            case OUTS:
                result = config.getCount(MainConfig.Counts.OUTS);
                break;

            case SMS:
                result = config.getCount(MainConfig.Counts.SMS);
                break;

            case CHANNELS:
                result = config.getCount(MainConfig.Counts.CHANNELS);
                break;

            case SCRIPTS_METHODS:
                result = config.getCount(MainConfig.Counts.SCRIPTS_METHODS);
                break;

            default:
                result = 0;
                break;
        }
        return result;
    }

    public abstract String getTag();

    public MainConfig getConfig() {
        return config;
    }

    @Override
    public Iterator<T> iterator() {
        return devices.values().iterator();
    }

    @Override
    public void buildXMLElement(Element element) {
        // The module element takes the lowercase tag, and each non-null device appends its own
        // element to it.
        Element moduleElement = element.getOwnerDocument().createElement(getTag().toLowerCase());
        for (T device : devices.values()) {
            if (device != null) device.buildXMLElement(moduleElement);
        }
        if (moduleElement.hasChildNodes()) {
            element.appendChild(moduleElement);
        } else {
            // An empty module still gets its element, holding a newline as text; the line
            // separator property set here applies to the whole process.
            System.setProperty("line.separator", "\r\n");
            moduleElement.setTextContent("\n");
            element.appendChild(moduleElement);
        }
    }


    /**
     * Builds a text listing the devices that reference id, with one label per linked type. Scripts
     * come from Tiras8ScriptModule.checkBusyAtScripts; other types come from each device's checker
     * for this module's checker type, listed 1-based with a trailing comma, so devices 0 and 2
     * give "1, 3, ". A type with no hits adds nothing, and a device whose checker call fails is
     * logged and skipped.
     */
    public String checkBusyAt(HashSet<MainConfig.ModuleType> linkedSet, int id) {
        String result = "";
        String resultItem = "";
        String label = "";

        for (MainConfig.ModuleType k : linkedSet) {
            if (k.equals(MainConfig.ModuleType.SCRIPTS)) {
                resultItem = ((Tiras8ScriptModule)getConfig().getModule(MainConfig.ModuleType.SCRIPTS)).checkBusyAtScripts(id, "", this.checkerTypeFromModuleType());
                label = getString(R.string.script);
            } else {
                resultItem = "";
                for (AbstractDevice m : getConfig().getModule(k).getDevices()) {
                    try {
                        Checker c = m.getChecker(this.checkerTypeFromModuleType());
                        label = getString(c.getParentDevice().getDeviceType().stringId);
                        if (c.isItemChecked(id))
                            resultItem += ((c.getParentDevice().getId()) + 1) + ", ";
                    } catch (Exception e) {
                        Log.d("Exception", e.toString());
                    }
                }
            }
            if (!resultItem.equals(""))
                result += label+ ": " + resultItem ;
        }


        return result;
    }

    /**
     * For every given item, gathers which devices in its linked module types have it checked, and
     * groups the numbers under the string id of the device's module in first-seen order.
     * SCRIPTS_METHODS is answered by ScriptRunMethodModule, and other types by each device's
     * checker for this module's checker type.
     */
    public String checkBusyAtModules(List<? extends AbstractDevice> items) {


        StringBuilder stringBuilder = new StringBuilder();
        Map<Integer, LinkedHashSet<Integer>> resultMap = new LinkedHashMap<>();
        Set<Integer> valuesSet = new LinkedHashSet<>();
        Set<Integer> keySet = new LinkedHashSet<>();



        for(AbstractDevice item: items) {
            for (MainConfig.ModuleType k: item.getLinkedSet()) {
                if (k.equals(MainConfig.ModuleType.SCRIPTS_METHODS)) {
                    Set<Integer> outsScript=((ScriptRunMethodModule)getConfig().getModule(MainConfig.ModuleType.SCRIPTS_METHODS)).checkBusyAtScripts(item.getId(), this.checkerTypeFromModuleType());
                    if(!outsScript.isEmpty()){
                        // The scripts of every item are gathered under the one label.
                        if (!resultMap.containsKey(this.config.getModule(k).getType().stringId)) {
                            resultMap.put(this.config.getModule(k).getType().stringId, new LinkedHashSet<>());
                        }
                        resultMap.get(this.config.getModule(k).getType().stringId).addAll(outsScript);
                        outsScript.clear();
                    }
                } else {
                    for (AbstractDevice m : getConfig().getModule(k).getDevices()) {

                        try {
                            Checker c = m.getChecker(this.checkerTypeFromModuleType());

                            if (c.isItemChecked(item.getId())) {



                                if (!resultMap.containsKey(c.getParentDevice().getModule().getType().stringId)) {
                                    resultMap.put(c.getParentDevice().getModule().getType().stringId, new LinkedHashSet<>());
                                }
                                keySet.add(c.getParentDevice().getModule().getType().stringId);



                                Log.d("CHECK_ZONE", c.getType().name() + " : " + (c.getParentDevice().getId() + 1));
                                // TIRAS_16 and TIRAS_8 configs record only user devices, by
                                // 0-based id; every other config type records any matching device
                                // by 1-based id.
                                switch (getConfig().getConfigType()) {
                                    case TIRAS_16:
                                    case TIRAS_8:
                                        if (c.getParentDevice().getModule().getType().equals(MainConfig.ModuleType.USERS)) {
                                            valuesSet.add(c.getParentDevice().getId());
                                            resultMap.get(c.getParentDevice().getModule().getType().stringId).add(c.getParentDevice().getId());
                                        }
                                        break;
                                    default:
                                        resultMap.get(c.getParentDevice().getModule().getType().stringId).add((c.getParentDevice().getId()) + 1);
                                        valuesSet.add((c.getParentDevice().getId()) + 1);
                                }


                            }
                        } catch (Exception e) {
                            Log.d("Exception", e.toString());
                        }


                    }
                }

            }
        }


        for(Map.Entry<Integer, LinkedHashSet<Integer>> m:resultMap.entrySet()){
            // Each group becomes one line with the set's brackets stripped, so a set of 2 and 5
            // gives the label followed by ": 2, 5".
            stringBuilder.append(getString(m.getKey())+": "+m.getValue().toString().replace("[","").replace("]","")+'\n');
            Log.d("CHECK_ZONE", getString(m.getKey())+":"+m.getValue());
        }
        Log.d("checkBusyResult",stringBuilder.toString());


        return stringBuilder.toString();
    }

    public String getString(int stringId) {

        return TLoaderApplication.getInstance().getString(stringId);
    }

    /**
     * Module types other than the five listed map to UNKNOWN.
     */
    public Checker.CheckerType checkerTypeFromModuleType(){
        switch (getType()){
            case SCRIPTS:
                return Checker.CheckerType.SCRIPTS;
            case ZONES:
                return Checker.CheckerType.ZONES;
            case MODULES:
                return Checker.CheckerType.MODULES;
            case OUTS:
                return Checker.CheckerType.OUTS;
            case USERS:
                return Checker.CheckerType.USERS;
            default:
                return Checker.CheckerType.UNKNOWN;
        }
    }

    @Override
    public void readParamsFromXML(NodeList children) throws ReadingFromXMLException {


        for (int i = 0; i < children.getLength(); i++) {

            Node currentNode = children.item(i);

            // Text nodes and nodes without attributes are skipped.
            if (currentNode.getNodeType() != Node.TEXT_NODE) {

                NamedNodeMap attributes = currentNode.getAttributes();
                if (attributes == null) continue;
                try {
                    Node attr = attributes.getNamedItem("id");
                    if (attr == null)
                        throw new ReadingFromXMLException("Unable to parse item with tag " + currentNode.getNodeName());
                    // The id attribute is 1-based in XML, so "3" loads into the device with id 2.
                    int id = Integer.parseInt(attr.getTextContent()) - 1;
                    // Opens the working copy, fills it from the element's children and stores it
                    // through confirmCopy. A bad id number or a read failure skips only this
                    // element.
                    T device = getDevice(id);
                    device.setId(id);
                    device.readParamsFromXML(currentNode.getChildNodes());
                    confirmCopy();
                } catch (NumberFormatException e) {
                    Log.e(type.name(), "Failed to parse item's id. More details: " + e.getMessage());
                } catch (ReadingFromXMLException e) {
                    Log.e(type.name(), "Unable to read element, skipping it. The problem is: " + e.getMessage());
                } catch (SavingException sException) {
                    sException.printStackTrace();
                } finally {
                    // A copy left by a failed element is dropped, so the next element starts
                    // from its own device.
                    this.deviceCopy = null;
                }


            }

        }
    }




    public AbstractDevice getDeviceById(int id) {
        AbstractDevice device = null;
        // Searches by each device's own id rather than the map key, and returns null when none
        // matches.
        for (Map.Entry<Integer, T> entry : this.devices.entrySet()) {
            if (entry.getValue().getId() == id) {
                device = entry.getValue();
                break;
            }

        }
        return device;
    }

    public boolean canAddDevice() {

        // Any config other than Tiras8Config always allows adding. For Tiras8Config the stored
        // count of the MODULES module is compared with this module's capacity, so 5 of 8 allows
        // another.
        return !(this.config instanceof Tiras8Config) ||
                this.config.getModule(MainConfig.ModuleType.MODULES).getActualSize() + 0 < this.getNumberInConfig();

    }

    public MainConfig.ModuleType getType() {
        return type;
    }

    public T getDeviceCopy() {
        return deviceCopy;
    }

    public void setDeviceCopy(T device) {
        this.deviceCopy = device;
    }
}

/*
 * Models one alarm zone of the device configuration. It holds the zone's mode and entrance
 * sub-kind, its verification kind and time, and a zones checker naming the zones it is verified
 * against. It builds list titles and subtitles by scanning other modules of the shared
 * configuration (scripts, outs, zones, expansion modules) for devices whose checkers include this
 * zone's id. buildXMLElement writes the zone as an "i" element and readParamsFromXML reads those
 * child nodes back, with enums turned into short XML tokens and back. The constructor calls reset
 * to set defaults, and clone gives each copy its own checker.
 */
package ua.garsaza.tloader.data.tiras_basic;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.exceptions.ReadingFromXMLException;
import ua.garsaza.tloader.ui.custom.UniversalTimePicker;

public class Tiras8Zone extends AbstractDevice implements Cloneable {

    /**
     * Default verification time applied by reset; getSubtitle formats the stored value with
     * UniversalTimePicker.convertMinutes, so it is shown as minutes.
     */
    public static final int VERIFICATION_TIME = 5;

    /**
     * Main zone mode. getTypeForXML writes AUTHO_ALARM as "general" and MANUAL_ALARM as "manual",
     * derives ENTRANCE's token from the entrance sub-kind, and writes an empty string for
     * NOT_USED.
     */
    public enum PrimeZoneType {

        NOT_USED,
        AUTHO_ALARM,
        MANUAL_ALARM,
        ENTRANCE
    }

    /**
     * Verification kind written in the "verify" Type attribute. In getSubtitle, TYPE_A and TYPE_B
     * show the verification time, while TYPE_B and TYPE_C show the checked partner zone.
     */
    public enum PrimeVerificationType {

        NON_VERIFICATION,
        TYPE_A,
        TYPE_B,
        TYPE_C
    }

    //Используется для зоны входа
    public enum ZoneEntranceType {

        /**
         * Each constant has its own XML token in getTypeForXML and setTypeFromXML; only
         * USED_IN_SCENARIO adds the script list to the subtitle.
         */
        CONFIRMATION_FIRE,
        CONTROLL_EXT_DEVICE,
        CONTROLL_FIRE_EXTENGUISH,
        CONTROLL_EXTENGUISH,
        CONTROLL_NO_ABLE_EXTENGUISH,
        FIRE_VALVE,
        USED_IN_SCENARIO,
    }

    /**
     * The only checker this zone has; getChecker(type) returns it for ZONES and rejects every
     * other type. It holds the partner zone used for verification.
     */
    private Checker checker;
    /**
     * Set to -1 by reset; nothing else in this class reads it.
     */
    private int idKeyboard;
    private PrimeZoneType zoneType;
    private ZoneEntranceType outEntranceType;
    private PrimeVerificationType verifyType;
    private int verificationTime;
    /**
     * Written to XML as "using" on/off; when false, buildXMLElement leaves out "type" and
     * "verify".
     */
    private boolean usableZone;

    private boolean notifPCS;
    private boolean isLimit;

    private int enterTime;
    private boolean isBusy;
    /**
     * Null means no custom name was set, so getName builds a numbered default.
     */
    private String name;

    public Tiras8Zone(AbstractModule module, int id) {
        super(module, id);
        reset();
    }

    public boolean isUsableZone() {
        return usableZone;
    }

    public void setUsableZone(boolean usableZone) {
        this.usableZone = usableZone;
    }

    /**
     * With no custom name, returns the localized word followed by the 1-based number, so id 0
     * gives "<zona_big> 1". buildXMLElement writes this value, so a default name also ends up in
     * the XML.
     */
    @Override
    public String getName() {
        return (name == null) ? TLoaderApplication.getInstance().getContext().getString(R.string.zona_big) + " " + (getId() + 1) : name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Combines the 1-based number with getName, so id 2 with the default name reads "<zona> 3:
     * <zona_big> 3".
     */
    @Override
    public String getTitle() {

        return getString(R.string.zona) + " " + (getId() + 1) + ": " + getName();
    }

    public ZoneEntranceType getZoneEntranceType() {
        return outEntranceType;
    }

    public void setZoneEntranceType(ZoneEntranceType type) {
        outEntranceType = type;
    }

    /**
     * Builds a comma-separated summary that starts with the mode label and adds details chosen by
     * mode and verification kind. zoneType, verifyType and outEntranceType must not be null,
     * because a switch on a null enum throws NullPointerException; reset sets all three.
     */
    @Override
    public String getSubtitle() {

        StringBuilder result = new StringBuilder();
        result.append(getTypeZoneString());

        // NOT_USED shows only the mode label.
        switch (zoneType) {
            case NOT_USED:

                break;

            case AUTHO_ALARM:
                // An automatic alarm zone always shows its verification kind, then the extras for
                // that kind, and finally the script list.
                result.append(", " + getVerificationTypeString());
                switch (getVerifyType()) {
                    case NON_VERIFICATION:

                        // getScriptsString rescans the scripts module on every call; an empty
                        // result means no script refers to this zone, so no separator is added.
                        result.append(!getScriptsString().isEmpty() ? ", " + getScriptsString() : "");
                        break;
                    case TYPE_A:
                        result.append(", " + UniversalTimePicker.convertMinutes(getVerificationTime()));
                        result.append(!getScriptsString().isEmpty() ? ", " + getScriptsString() : "");
                        break;
                    // Example: checked zone string "4" and time 5 give "<mode>, <type_b>, <zone>
                    // 4, <5 minutes formatted>, <scripts>: 1, 3".
                    case TYPE_B:
                        result.append(", " + getString(R.string.zone) + " "
                                    + getChecker().getCheckedString()
                                    + ", "
                                    + UniversalTimePicker.convertMinutes(getVerificationTime()));
                        result.append(!getScriptsString().isEmpty() ? ", " + getScriptsString() : "");
                        break;
                    case TYPE_C:
                        result.append(", " + getString(R.string.zone) + " "
                                    + getChecker().getCheckedString());
                        result.append(!getScriptsString().isEmpty() ? ", " + getScriptsString() : "");
                        break;
                }
                break;

            case MANUAL_ALARM:
                result.append(!getScriptsString().isEmpty() ? ", " + getScriptsString() : "");
                break;
            case ENTRANCE:
                // Entrance zones always show their sub-kind label; only the scenario sub-kind also
                // lists scripts.
                switch (getZoneEntranceType()) {
                    case USED_IN_SCENARIO:
                        result.append(", " + getTypeEntranceString());
                        result.append(!getScriptsString().isEmpty() ? ", " + getScriptsString() : "");
                        break;

                    default:
                        result.append(", " + getTypeEntranceString());
                }
                break;

        }

        return result.toString();
    }

    /**
     * Collects the 1-based numbers of scripts that refer to this zone, sorted ascending with
     * duplicates removed. A script counts when its checker stored under the key
     * R.string.number_zones has this zone's id checked or, failing that, its checker under
     * R.string.parametric_entrance does.
     */
    public List<Integer> getScriptsList() {

        List<Integer> result = new ArrayList<Integer>();
        // Reads the scripts module from the application-wide main config; every device in it must
        // be a ScriptRunMethod, or the cast below throws ClassCastException.
        Collection<? extends AbstractDevice> scripts = TLoaderApplication.getInstance().getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS_METHODS).getDevicesMap().values();

        for (AbstractDevice device : scripts) {
            ScriptRunMethod script = (ScriptRunMethod) device;

            Map<Integer, Checker> checkerMap = script.getCheckerMap();
            // The checker map is keyed by string resource ids; a missing key yields null and is
            // skipped rather than dereferenced.
            if (checkerMap.get(R.string.number_zones) != null
                        && checkerMap.get(R.string.number_zones).isItemChecked(getId())) {
                result.add(script.getScriptId() + 1);
            } else if (checkerMap.get(R.string.parametric_entrance) != null
                        && checkerMap.get(R.string.parametric_entrance).isItemChecked(getId())) {
                result.add(script.getScriptId() + 1);
            }

        }

        //Удаление повторяющихся элементов
        Set<Integer> set = new HashSet<Integer>();
        // Duplicates appear only when two scripts share a script id; the HashSet drops them but
        // loses the order, hence the sort below.
        set.addAll(result);
        result.clear();
        result.addAll(set);

        // Sorting keeps the numbers in ascending order, so scripts with ids 2 and 0 become [1, 3].
        Collections.sort(result);

        return result;
    }

    /**
     * Lists every out whose zones checker includes this zone, as lines of the form "\n<out> N,
     * name".
     */
    public List<String> getOutsList() {

        List<String> result = new ArrayList<String>();
        Collection<? extends AbstractDevice> devices = getConfig().getModule(MainConfig.ModuleType.OUTS).getDevicesMap().values();

        for (AbstractDevice device : devices) {
            Tiras8Out out = (Tiras8Out) device;
            // A zone id checked once in an out's checker adds exactly one line for that out.
            for (final Integer ch : out.getChecker(Checker.CheckerType.ZONES).getCheckedItems()) {
                if (ch.equals(getId())) {
                    result.add(
                                "\n"
                                + getString(R.string.out) + " "
                                + (out.getId() + 1) + ", " + out.getName()
                    );
                }
            }
        }

        // The TreeSet removes duplicate lines and sorts them as strings, not by number, so "<out>
        // 10" comes before "<out> 2".
        Set set = new TreeSet(result);
        result.clear();
        result.addAll(set);

        return result;
    }

    /**
     * Same scan as getOutsList, but the lines are joined in the map's iteration order without
     * sorting or removing duplicates. A non-empty result begins with a newline.
     */
    public String getOutsString() {
        final StringBuilder result = new StringBuilder();
        final Collection<? extends AbstractDevice> devices = getConfig().getModule(MainConfig.ModuleType.OUTS).getDevicesMap().values();
        for (final AbstractDevice device : devices) {
            Tiras8Out out = (Tiras8Out) device;
            for (final Integer ch : out.getChecker(Checker.CheckerType.ZONES).getCheckedItems()) {
                if (ch.equals(getId())) {
                    result.append(
                                "\n"
                                + getString(R.string.out) + " "
                                + (out.getId() + 1) + ", " + out.getName()
                    );
                }
            }
        }
        return result.toString();
    }

    /**
     * Lists zones whose own zones checker includes this zone, such as zones verified against it.
     * If this zone's checker contains its own id, it is listed too.
     */
    public String getZonesString() {
        StringBuilder result = new StringBuilder();
        Collection<? extends AbstractDevice> devices = getConfig().getModule(MainConfig.ModuleType.ZONES).getDevicesMap().values();
        for (AbstractDevice device : devices) {
            Tiras8Zone zone = (Tiras8Zone) device;
            for (final Integer ch : zone.getChecker(Checker.CheckerType.ZONES).getCheckedItems()) {
                if (ch.equals(getId())) {
                    result.append(
                                "\n"
                                + getString(R.string.zone) + " "
                                + (zone.getId() + 1) + ", " + zone.getName()
                    );
                }
            }
        }
        return result.toString();
    }

    /**
     * Same scan as getOutsString over the expansion devices in the MODULES module; each one must
     * be an ExtentionDevice or the cast throws.
     */
    public String getExtentionDeviceString() {
        StringBuilder result = new StringBuilder();
        Collection<? extends AbstractDevice> devices = getConfig().getModule(MainConfig.ModuleType.MODULES).getDevicesMap().values();
        for (AbstractDevice dev : devices) {
            ExtentionDevice device = (ExtentionDevice) dev;
            for (final Integer ch : device.getChecker(Checker.CheckerType.ZONES).getCheckedItems()) {
                if (ch.equals(getId())) {
                    result.append(
                                "\n"
                                + getString(R.string.device) + " "
                                + (device.getId() + 1) + ", " + device.getName()
                    );
                }
            }
        }
        return result.toString();
    }

    /**
     * Like getExtentionDeviceString, but lists only expansion devices whose zones checker has
     * exactly two checked zones, one of them this zone. A device checking this zone and one other
     * is listed; one checking three zones is skipped.
     */
    public String getWarningExtentionDeviceString() {
        StringBuilder result = new StringBuilder();
        Collection<? extends AbstractDevice> devices = getConfig().getModule(MainConfig.ModuleType.MODULES).getDevicesMap().values();

        for (AbstractDevice dev : devices) {
            ExtentionDevice device = (ExtentionDevice) dev;
            Integer[] checked = device.getChecker(Checker.CheckerType.ZONES).getCheckedItems();
            if (checked.length == 2) {
                for (final Integer ch : checked) {
                    if (ch.equals(getId())) {
                        result.append(
                                    "\n"
                                    + getString(R.string.device) + " "
                                    + (device.getId() + 1) + ", " + device.getName()
                        );
                    }
                }
            }
        }

        return result.toString();
    }

    /**
     * Unchecks this zone in devices of the given module that refer to it. For each device whose
     * ZONES checker contains this id, it unchecks the same id in that device's checker of type
     * updateFrom. Module types other than OUTS, MODULES and ZONES do nothing.
     */
    public void clearFromModules(MainConfig.ModuleType moduleType, Checker.CheckerType updateFrom) {

        Map<Integer, ? extends AbstractDevice> deviceMap = null;

        switch (moduleType) {

            case OUTS:

                // A module without a device map ends the method, since nothing refers to this
                // zone.
                deviceMap = getConfig().getModule(moduleType).getDevicesMap();
                if (deviceMap == null) {
                    return;
                }

                for (AbstractDevice out : deviceMap.values()) {
                    Checker zonesChecker = out.getChecker(Checker.CheckerType.ZONES);
                    for (Integer ch : zonesChecker.getCheckedItems()) {
                        if (ch.equals(getId())) {
                            // For OUTS the checker is taken through AbstractDevice, with no cast
                            // to a concrete out class.
                            Checker checker = out.getChecker(updateFrom);
                            checker.setItemAsChecked(ch, false);
                        }
                    }
                }

                break;

            case MODULES:

                deviceMap = getConfig().getModule(moduleType).getDevicesMap();
                if (deviceMap == null) {
                    return;
                }
                for (AbstractDevice dev : deviceMap.values()) {

                    ExtentionDevice device = (ExtentionDevice) dev;
                    Checker zonesChecker = device.getChecker(Checker.CheckerType.ZONES);

                    for (Integer ch : zonesChecker.getCheckedItems()) {
                        if (ch.equals(getId())) {
                            Checker checker = device.getChecker(updateFrom);
                            checker.setItemAsChecked(ch, false);
                            // Only expansion devices have resetCopy called after the uncheck.
                            checker.resetCopy();
                        }
                    }
                }

                break;
            case ZONES:
                deviceMap = getConfig().getModule(moduleType).getDevicesMap();
                if (deviceMap == null) {
                    return;
                }
                for (AbstractDevice dev : deviceMap.values()) {
                    Tiras8Zone zone = (Tiras8Zone) dev;
                    Checker zonesChecker = zone.getChecker(Checker.CheckerType.ZONES);

                    for (Integer ch : zonesChecker.getCheckedItems()) {
                        if (ch.equals(getId())) {
                            // Zones answer only for Checker.CheckerType.ZONES, so any other
                            // updateFrom throws IllegalArgumentException here.
                            Checker checker = zone.getChecker(updateFrom);
                            checker.setItemAsChecked(ch, false);

                            // Once its partner is removed, the referring zone falls back to
                            // NON_VERIFICATION, so it no longer writes a Zone attribute for this
                            // zone.
                            zone.setVerifyType(PrimeVerificationType.NON_VERIFICATION);
                        }
                    }
                }

                break;

        }

    }

    /**
     * Joins the sorted script numbers with ", " and puts the scripts label in front only when at
     * least one exists. [1, 3] gives "<scripts>: 1, 3", and an empty list gives "".
     */
    public String getScriptsString() {

        StringBuilder result = new StringBuilder();
        List<Integer> scripts = getScriptsList();
        String preffix = TLoaderApplication.getInstance().getString(R.string.scripts) + ": ";

        for (int i = 0; i < scripts.size(); i++) {
            if (i != scripts.size() - 1) {
                result.append(scripts.get(i).toString());
                result.append(", ");
            } else {
                result.append(scripts.get(i).toString());
            }
        }

        // The prefix is inserted at the end so that the empty case stays "", which getSubtitle
        // checks for.
        if (scripts.size() > 0) {
            result.insert(0, preffix);
        }

        return result.toString();

    }

    public PrimeZoneType getType() {
        return this.zoneType;
    }

    public void setType(PrimeZoneType type) {
        this.zoneType = type;
    }

    public int getKeyboardID() {
        return idKeyboard;
    }

    public void setKeyboardID(int id) {
        this.idKeyboard = id;
    }

    public int getVerificationTime() {
        return verificationTime;
    }

    public void setVerificationTime(int verificationTime) {
        this.verificationTime = verificationTime;
    }

    public int getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(int time) {
        this.enterTime = time;
    }

    public boolean IsLimit() {
        return isLimit;
    }

    public void setLimit(boolean limit) {
        this.isLimit = limit;
    }

    public boolean isNotifPCS() {
        return notifPCS;
    }

    public void setNotifPCS(boolean notifPCS) {
        this.notifPCS = notifPCS;
    }

    public boolean isBusy() {
        return isBusy;
    }

    public void setBusy(boolean busy) {
        this.isBusy = busy;
    }

    /**
     * The subtitle is always computed by getSubtitle, so any value passed in is dropped.
     */
    @Override
    public void setSubtitle(String subtitle) {
    }

    /**
     * Appends one "i" element with a 1-based id to the given module element. Example: id 0,
     * usable, automatic alarm, TYPE_A, time 5 gives i id="1" holding using "on", the name, type
     * "general", verify Type="typeA" and delay Type="preAlarmTime" with text 5.
     */
    @Override
    public void buildXMLElement(Element module) {
        Document doc = module.getOwnerDocument();
        Log.i(Tiras8Zone.class.getSimpleName(), "Trying to build zones");

        Element zoneI = doc.createElement("i");

        zoneI.setAttribute("id", "" + (getId() + 1));

        Element using = doc.createElement("using");
        Text textNode = doc.createTextNode((isUsableZone() ? "on" : "off"));
        using.appendChild(textNode);

        Element name = doc.createElement("name");
        Text nameText = doc.createTextNode(getName());
        name.appendChild(nameText);

        Element type = doc.createElement("type");
        // A NOT_USED zone gets an empty type text here, because getTypeForXML has no token for it.
        Text zoneType = doc.createTextNode(getTypeForXML(this));
        type.appendChild(zoneType);

        Element verify = doc.createElement("verify");
        verify.setAttribute("Type", getVerificationTypeXML());

        // A partner zone is written only for a real verification kind with at least one checked
        // zone. readParamsFromXML parses the value with Integer.parseInt, so reading it back
        // expects a single zone number.
        if (!getVerifyType().equals(PrimeVerificationType.NON_VERIFICATION)
                    && getChecker(Checker.CheckerType.ZONES).getCheckedItems().length != 0) {
            verify.setAttribute("Zone", "" + getChecker(Checker.CheckerType.ZONES).getCheckedString());
        }

        Text textVer = doc.createTextNode("");
        verify.appendChild(textVer);

        //Validation time
        Element delay = doc.createElement("delay");
        delay.setAttribute("Type", "preAlarmTime");
        Text verT = doc.createTextNode("" + getVerificationTime());
        delay.appendChild(verT);

        zoneI.appendChild(using);
        zoneI.appendChild(name);
        // Unusable zones carry only "using" and "name"; "verify" is written only for automatic
        // alarm zones.
        if (isUsableZone()) {
            zoneI.appendChild(type);
            if (getType().equals(Tiras8Zone.PrimeZoneType.AUTHO_ALARM)) {
                zoneI.appendChild(verify);
            }
        }
        // The delay depends only on the verification kind and a nonzero time, not on usability or
        // mode, so an unusable zone left at TYPE_A still writes it.
        if ((getVerifyType().equals(PrimeVerificationType.TYPE_A)
                    || getVerifyType().equals(PrimeVerificationType.TYPE_B)) && delay.hasChildNodes() && getVerificationTime() != 0) {
            zoneI.appendChild(delay);
        }

        module.appendChild(zoneI);

    }

    /**
     * Applies each child node to the zone registered in the main config's ZONES module under this
     * id, which may be a different instance from this one. Child nodes with other names, such as
     * whitespace text nodes, are ignored.
     */
    @Override
    public void readParamsFromXML(NodeList paramsList) throws ReadingFromXMLException {
        MainConfig mcfg = TLoaderApplication.getInstance().getMainConfig();
        for (int i = 0; i < paramsList.getLength(); i++) {
            Node paramNode = paramsList.item(i);

            // The target zone is looked up again on every child node; it stays the same while the
            // config module is unchanged.
            Tiras8Zone zone = (Tiras8Zone) mcfg.getModule(MainConfig.ModuleType.ZONES).getDevice(getId());

            if (paramNode.getNodeName().equals("name")) {
                zone.setName(paramNode.getTextContent());
                Log.d("ZonesParser", "Zone #: " + (getId() + 1) + ", setting name (" + paramNode.getTextContent() + ")...");
            }

            if (paramNode.getNodeName().equals("type")) {
                // The usable flag at this moment decides the outcome, so this relies on "using"
                // coming before "type", the order buildXMLElement writes. A usable zone gets the
                // token's type; an unusable one becomes NOT_USED.
                if (zone.isUsableZone()) {
                    setTypeFromXML(zone, paramNode.getTextContent());
                } else {
                    setTypeFromXML(zone, "none");
                }

                Log.d("ZonesParser", "Zone #: " + (getId() + 1) + ", setting type (" + paramNode.getTextContent() + ")...");
            }

            if (paramNode.getNodeName().equals("using")) {
                // Values other than "on" and "off" leave the usable flag unchanged.
                if (paramNode.getTextContent().equals("on")) {
                    zone.setUsableZone(true);
                }
                if (paramNode.getTextContent().equals("off")) {
                    zone.setUsableZone(false);
                    // Turning a zone off also forces NOT_USED, even if "type" was already read.
                    setTypeFromXML(zone, "none");
                }

                Log.d("ZonesParser", "Zone #: " + (getId() + 1) + ", setting name (" + paramNode.getTextContent() + ")...");
            }

            if (paramNode.getNodeName().equals("verify")) {
                // A missing Type attribute makes getNamedItem return null, and the call on it
                // throws NullPointerException. An unknown token becomes NON_VERIFICATION.
                zone.setVerifyType(getVerifyForXML(paramNode.getAttributes().getNamedItem("Type").getTextContent()));
                if (paramNode.getAttributes().getNamedItem("Zone") != null) {
                    // The attribute is 1-based and the checker is 0-based, so "4" checks index 3.
                    // A non-numeric value throws NumberFormatException. Checks already present are
                    // kept, because this only adds.
                    int id = Integer.parseInt(paramNode.getAttributes().getNamedItem("Zone").getTextContent()) - 1;
                    zone.getChecker(Checker.CheckerType.ZONES).setItemAsChecked(id, true);
                }

                Log.d("ZonesParser", "Zone #: " + (getId() + 1) + ", setting verify (" + getVerifyForXML(paramNode.getTextContent()) + ")...");
            }

            if (paramNode.getNodeName().equals("delay")) {
                // The delay text must be a plain integer, or NumberFormatException ends the read.
                zone.setVerificationTime(Integer.parseInt(paramNode.getTextContent()));
                Log.d("ZonesParser", "Zone #: " + (getId() + 1) + ", setting in time (" + paramNode.getTextContent() + ")...");
            }
        }

    }

    /**
     * Returns the localized label for the zone mode; a null mode throws at the switch.
     */
    @Override
    public String getTypeZoneString() {

        String type;

        switch (zoneType) {
            case NOT_USED:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.none_mode);

                break;
            case AUTHO_ALARM:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.autho_alarm);
                break;
            case MANUAL_ALARM:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.manual_alarm);
                break;
            case ENTRANCE:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.entrance);
                break;
            default:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.autho_alarm);
        }

        return type;
    }

    /**
     * Localized label for the entrance sub-kind; every constant has a case, and a null sub-kind
     * throws at the switch.
     */
    public String getTypeEntranceString() {

        String type = "";

        switch (outEntranceType) {

            case CONFIRMATION_FIRE:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.confirm_fire);
                break;
            case CONTROLL_EXT_DEVICE:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.control_extention_device);
                break;
            case CONTROLL_FIRE_EXTENGUISH:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.control_extenguish_fire);
                break;
            case CONTROLL_EXTENGUISH:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.control_extenguish);
                break;
            case CONTROLL_NO_ABLE_EXTENGUISH:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.control_no_able_ext_fire);
                break;
            case FIRE_VALVE:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.fire_valve);
                break;
            case USED_IN_SCENARIO:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.used_in_scenario);
                break;

        }
        return type;
    }

    public String getVerificationTypeString() {

        String type;

        switch (verifyType) {
            case NON_VERIFICATION:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.non_verification);
                break;
            case TYPE_A:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.type_a);
                break;
            case TYPE_B:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.type_b);
                break;
            case TYPE_C:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.type_c);
                break;
            default:
                type = TLoaderApplication.getInstance().getContext().getString(R.string.non_verification);
        }

        return type;
    }

    /**
     * Token for the "verify" Type attribute; getVerifyForXML turns each token back into the same
     * constant.
     */
    public String getVerificationTypeXML() {

        String type;

        switch (verifyType) {
            case NON_VERIFICATION:
                type = "none";
                break;
            case TYPE_A:
                type = "typeA";
                break;
            case TYPE_B:
                type = "typeB";
                break;
            case TYPE_C:
                type = "typeC";
                break;
            default:
                type = "";

        }

        return type;
    }

    /**
     * The mode is taken from this zone and the entrance sub-kind from the argument;
     * buildXMLElement passes this. Example: ENTRANCE with FIRE_VALVE gives "fvalve", and NOT_USED
     * falls through to "".
     */
    public String getTypeForXML(Tiras8Zone zone) {

        switch (zoneType) {

            case NOT_USED:
                break;
            case AUTHO_ALARM:
                return "general";
            case MANUAL_ALARM:
                return "manual";
            case ENTRANCE:
                switch (zone.getZoneEntranceType()) {

                    case CONFIRMATION_FIRE:
                        return "ackn";
                    case CONTROLL_EXT_DEVICE:
                        return "control";
                    case CONTROLL_FIRE_EXTENGUISH:
                        return "ext_act_con";
                    case CONTROLL_EXTENGUISH:
                        return "ex_done_con";
                    case CONTROLL_NO_ABLE_EXTENGUISH:
                        return "ext_ft_con";
                    case FIRE_VALVE:
                        return "fvalve";
                    case USED_IN_SCENARIO:
                        return "scenin";

                }
        }
        return "";
    }

    /**
     * Reverse of getTypeForXML, plus "none" for NOT_USED. Non-entrance tokens keep the current
     * entrance sub-kind, and any unlisted token, including the empty one written for NOT_USED,
     * leaves the zone unchanged. A null token throws at the switch.
     */
    public void setTypeFromXML(Tiras8Zone zone, String type) {

        switch (type) {

            case "none":

                zone.setType(PrimeZoneType.NOT_USED);

                break;
            case "general":

                zone.setType(PrimeZoneType.AUTHO_ALARM);

                break;
            case "manual":

                zone.setType(PrimeZoneType.MANUAL_ALARM);

                break;
            case "ackn":

                zone.setType(PrimeZoneType.ENTRANCE);
                zone.setZoneEntranceType(ZoneEntranceType.CONFIRMATION_FIRE);

                break;
            case "control":

                zone.setType(PrimeZoneType.ENTRANCE);
                zone.setZoneEntranceType(ZoneEntranceType.CONTROLL_EXT_DEVICE);

                break;
            case "ext_act_con":

                zone.setType(PrimeZoneType.ENTRANCE);
                zone.setZoneEntranceType(ZoneEntranceType.CONTROLL_FIRE_EXTENGUISH);

                break;
            case "ex_done_con":

                zone.setType(PrimeZoneType.ENTRANCE);
                zone.setZoneEntranceType(ZoneEntranceType.CONTROLL_EXTENGUISH);

                break;
            case "ext_ft_con":

                zone.setType(PrimeZoneType.ENTRANCE);
                zone.setZoneEntranceType(ZoneEntranceType.CONTROLL_NO_ABLE_EXTENGUISH);

                break;
            case "fvalve":

                zone.setType(PrimeZoneType.ENTRANCE);
                zone.setZoneEntranceType(ZoneEntranceType.FIRE_VALVE);

                break;
            case "scenin":

                zone.setType(PrimeZoneType.ENTRANCE);
                zone.setZoneEntranceType(ZoneEntranceType.USED_IN_SCENARIO);

                break;

        }
    }

    public PrimeVerificationType getVerifyForXML(String verify) {

        // Starting from NON_VERIFICATION means any unlisted token yields no verification.
        PrimeVerificationType type = PrimeVerificationType.NON_VERIFICATION;

        switch (verify) {

            case "none":
                type = PrimeVerificationType.NON_VERIFICATION;
                break;
            case "typeA":
                type = PrimeVerificationType.TYPE_A;
                break;
            case "typeB":
                type = PrimeVerificationType.TYPE_B;
                break;
            case "typeC":
                type = PrimeVerificationType.TYPE_C;
                break;

        }

        return type;
    }

    /**
     * Zones keep only a ZONES checker; every other type throws IllegalArgumentException, which
     * callers such as clearFromModules rely on not passing.
     */
    @Override
    public Checker getChecker(Checker.CheckerType type) {
        switch (type) {
            case ZONES:
                return checker;

            default:
                throw new IllegalArgumentException("Only Zones and Outs allowed here");
        }
    }

    public Checker getChecker() {
        return checker;
    }

    /**
     * Replaces the checker with an empty one and restores the defaults: keyboard -1, automatic
     * alarm, no verification, CONFIRMATION_FIRE sub-kind, usable, and the default verification
     * time. The name, notifPCS, isLimit, enterTime and isBusy keep their current values.
     */
    @Override
    public void reset() {
        checker = new Checker(Checker.CheckerType.ZONES, getModule(), this);
        setKeyboardID(-1);
        setType(PrimeZoneType.AUTHO_ALARM);
        setVerifyType(PrimeVerificationType.NON_VERIFICATION);
        setZoneEntranceType(ZoneEntranceType.CONFIRMATION_FIRE);
        setUsableZone(true);
        setVerificationTime(VERIFICATION_TIME);

        // Registers the SCRIPTS, ZONES and MODULES module types in the linked set inherited from
        // AbstractDevice; this runs again on every reset.
        getLinkedSet().add(MainConfig.ModuleType.SCRIPTS);
        getLinkedSet().add(MainConfig.ModuleType.ZONES);
        getLinkedSet().add(MainConfig.ModuleType.MODULES);

    }

    public PrimeVerificationType getVerifyType() {
        return this.verifyType;
    }

    public void setVerifyType(PrimeVerificationType type) {
        this.verifyType = type;
    }

    @Override
    public Object clone() {
        Object newZone = null;
        try {
            // On CloneNotSupportedException the stack trace is printed and null is returned. The
            // copy gets its own zones checker with the same checks, so editing its related zones
            // leaves this zone alone.
            newZone = super.clone();
            ((Tiras8Zone) newZone).checker = checker.copyFor(getModule(), (Tiras8Zone) newZone);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newZone;
    }
}

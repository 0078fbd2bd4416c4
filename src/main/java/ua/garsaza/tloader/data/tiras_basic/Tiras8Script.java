/*
 * Models one scenario of the device config: a name, a repeat flag, a system event ID and a list of
 * 32 action slots created by reset, of which only the slots marked as used take part in XML output
 * and counts. buildXMLElement writes the used slots as "i" stage elements with their type, "out"
 * entries and delay, and readParamsFromXML walks the same shape back in, using each stage's
 * 1-based id to pick a slot. Out entries are translated both ways through the OUTS module: on
 * write, a checked out number becomes the out's name with an MOUT8R or FPC attribute; on read, a
 * relay name becomes a checker index, and on extension modules the matching out is switched to
 * scenario relay mode.
 */
package ua.garsaza.tloader.data.tiras_basic;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.Module;
import ua.garsaza.tloader.exceptions.ReadingFromXMLException;
import ua.garsaza.tloader.exceptions.SavingException;

/**
 * Action slots are indexed 0 to 31 with the index equal to the action id, while ids in XML and in
 * titles are 1-based.
 */
public class Tiras8Script extends AbstractDevice {
    private String name;
    private boolean repeat;
    private int sysEventID;
    /**
     * Filled by reset with ScriptAction objects whose ids match their positions, so a stage id
     * minus one addresses its slot directly.
     */
    private List<ScriptAction> actions;
    private Map<Integer, Checker> checkerMap;

    /**
     * reset runs here so the 32 action slots exist before any XML is read into them.
     */
    public Tiras8Script(AbstractModule module, int id) {
        super(module, id);
        reset();
    }

    @Override
    public String getTitle() {
        // Numbering shown to the user is 1-based: the script with id 0 gets the script label, " 1:
        // " and its name.
        return TLoaderApplication.getInstance().getContext().getString(R.string.script) + " " + (getId() + 1) + ": " + getName();
    }

    @Override
    public String getName() {
        // With no name set, falls back to the script label and the 1-based number, e.g. id 2 gives
        // the label followed by " 3", so buildXMLElement always has a name to write.
        return name == null ? TLoaderApplication.getInstance().getContext().getString(R.string.script) + " " + (getId() + 1) : name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getSubtitle() {
        // The subtitle is computed on each call rather than stored, which is why setSubtitle
        // ignores its argument.
        return getTypeZoneString();
    }

    @Override
    public void setSubtitle(String typeZoneString) {
        //not used for scripts
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public int getSysEventID() {
        return sysEventID;
    }

    public void setSysEventID(int sysEventID) {
        this.sysEventID = sysEventID;
    }

    /**
     * Returns the list itself, not a copy; readParamsFromXML and the module's getClone change
     * actions through it.
     */
    public List<ScriptAction> getActionsList() {
        return actions;
    }

    public void setActions(List<ScriptAction> actions) {
        this.actions = actions;
    }

    @Override
    public void buildXMLElement(Element element) {
        // Appends one "i" element with a 1-based id, a "name" child and, only if at least one
        // action is used, a "stages" child; unused slots are skipped, so stage ids can have gaps,
        // e.g. used slots 0 and 2 are written as ids 1 and 3.
        Document document = element.getOwnerDocument();
        Element newScriptElement = document.createElement("i");
        newScriptElement.setAttribute("id", "" + (getId() + 1));
        Element nameElement = document.createElement("name");
        nameElement.setTextContent(getName());
        Element stagesElement = document.createElement("stages");
        for (ScriptAction action : actions) {
            if (action.isUsage()) {
                Element newActionElement = document.createElement("i");
                newActionElement.setAttribute("id", "" + (action.getId() + 1));
                Element typeElement = document.createElement("type");
                if (action.isUsage())
                    typeElement.setTextContent(action.getActionType().getXmlName());
                newActionElement.appendChild(typeElement);

                // Both the activation and the deactivation checker are written whenever the action
                // has them, for each OUTS entry in its checker types, one "out" per checked out.
                for (int j = 0; j < action.getActionType().getParam().getCheckerTypes().size(); j++) {
                    // getCheckedString gives a comma-separated list of checked out numbers; e.g.
                    // "3, 5" splits into "3" and " 5", and writeOutXML strips the space before
                    // reading each as a 1-based out number.
                    if (action.getActionType().getParam().getCheckerTypes().get(j) == Checker.CheckerType.OUTS) {
                        if (action.getCheckerMap().get(R.string.script_action_activ) != null) {
                            String values = (action.getCheckerMap().get(R.string.script_action_activ)).getCheckedString();
                            for (String value : values.split(",")) writeOutXML(document, newActionElement, value);
                        }
                        if (action.getCheckerMap().get(R.string.script_action_deactiv) != null) {
                            String values = (action.getCheckerMap().get(R.string.script_action_deactiv)).getCheckedString();
                            for (String value : values.split(",")) writeOutXML(document, newActionElement, value);
                        }
                    }
                }
                // Only DELAY actions get a "delay" child; for other types any stored delay is not
                // written.
                if (action.getActionType() == ScriptAction.ActionType.DELAY) {
                    Element delayElement = document.createElement("delay");
                    delayElement.setTextContent(action.getDelay() + "");
                    newActionElement.appendChild(delayElement);
                }
                stagesElement.appendChild(newActionElement);
            }
        }
        newScriptElement.appendChild(nameElement);
        if (stagesElement.hasChildNodes()) {
            newScriptElement.appendChild(stagesElement);
        }
        element.appendChild(newScriptElement);
    }

    @Override
    public void readParamsFromXML(NodeList allParamsNodes) throws ReadingFromXMLException {
        // Reads the children of one script element: "name" sets the name, and each "i" under
        // "stages" updates the slot at its id attribute minus one, so id 1 maps to slot 0. Slots
        // not named in the XML are left as they were, an id outside 1 to 32 makes List.get throw
        // IndexOutOfBoundsException, and a missing id attribute throws NullPointerException.
        for (int i = 0; i < allParamsNodes.getLength(); i++) {
            Node currentNode = allParamsNodes.item(i);
            //Skip text nodes
            if (currentNode.getNodeType() != Node.TEXT_NODE) {
                String currentNodeName = currentNode.getNodeName();
                Log.i("ScriptParser", "Found script child: " + currentNodeName);
                if (currentNodeName.equals("name"))
                    setName(currentNode.getTextContent());
                if (currentNodeName.equals("stages")) {

                    NodeList stagesNodes = currentNode.getChildNodes();
                    for (int j = 0; j < stagesNodes.getLength(); j++) {
                        Node currentSubNode = stagesNodes.item(j);
                        String currentSubNodeName = currentSubNode.getNodeName();
                        // Whitespace between stages falls through here because DOM text nodes are
                        // named "#text", not "i".
                        if (currentSubNodeName.equals("i")) {
                            NodeList innerStageNodes = currentSubNode.getChildNodes();
                            for (int k = 0; k < innerStageNodes.getLength(); k++) {
                                Node innerCurrentSubNode = innerStageNodes.item(k);
                                if (innerCurrentSubNode.getNodeType() != Node.TEXT_NODE) {
                                    String innerCurrentSubNodeName = innerCurrentSubNode.getNodeName();
                                    if (innerCurrentSubNodeName.equals("type")) {
                                        // A stage with a "type" child is marked as used, which is
                                        // what makes buildXMLElement write it back;
                                        // readActionTypeXML gives null for an unknown type name.
                                        getActionsList().get(Integer.parseInt(currentSubNode.getAttributes().getNamedItem("id").getTextContent()) - 1).setActionType(readActionTypeXML(innerCurrentSubNode.getTextContent()));
                                        getActionsList().get(Integer.parseInt(currentSubNode.getAttributes().getNamedItem("id").getTextContent()) - 1).setUsage(true);
                                    }
                                    if (innerCurrentSubNodeName.equals("delay")) {
                                        // A non-numeric delay makes Integer.parseInt throw
                                        // NumberFormatException, which is not caught here.
                                        getActionsList().get(Integer.parseInt(currentSubNode.getAttributes().getNamedItem("id").getTextContent()) - 1).setDelay(Integer.parseInt(innerCurrentSubNode.getTextContent()));
                                    }
                                    if (innerCurrentSubNodeName.equals("out")) {
                                        Log.i("ScriptParser", "Outs contains: " + innerCurrentSubNode.getTextContent());
                                        // The checker is chosen from the slot's current action
                                        // type, so an "out" that comes before "type" in the same
                                        // stage is read against the type the slot held before.
                                        Checker checker = getOutChecker(Integer.parseInt(currentSubNode.getAttributes().getNamedItem("id").getTextContent()) - 1);
                                        // An FPC attribute marks a main-board out and is passed as
                                        // module 0; otherwise MOUT8R holds the 1-based extension
                                        // module number written by writeOutXML.
                                        if (innerCurrentSubNode.getAttributes().getNamedItem("FPC") != null)
                                            readOutXML(checker, 0, innerCurrentSubNode.getTextContent());
                                        else
                                            readOutXML(checker, Integer.parseInt(innerCurrentSubNode.getAttributes().getNamedItem("MOUT8R").getTextContent()), innerCurrentSubNode.getTextContent());
                                        Log.i("ParseChecker", "Checker value is: " + checker);

                                    }
                                }

                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Writes one "out" element for a 1-based out number: e.g. " 4" becomes "4" once spaces are
     * removed and looks up key 3 in the OUTS module's device map.
     */
    private void writeOutXML(Document document, Element newActionElement, String values) {
        Tiras8OutModule outModule = (Tiras8OutModule) TLoaderApplication.getInstance().getMainConfig().getModule(MainConfig.ModuleType.OUTS);
        values = values.replaceAll(" ", "");
        String[] valuesAsArray = values.split(",");
        Element innerNodeElement = document.createElement("out");
        // The text is the out's first name with its system number appended, unless that number is
        // 0, in which case the name stands alone.
        String textValue = outModule.getDevicesMap().get(Integer.parseInt(valuesAsArray[0]) - 1).getFirstName() + (outModule.getDevicesMap().get(Integer.parseInt(valuesAsArray[0]) - 1).getSystemNumber() == 0 ? "" : outModule.getDevicesMap().get(Integer.parseInt(valuesAsArray[0]) - 1).getSystemNumber());
        int module = outModule.getDevicesMap().get(Integer.parseInt(valuesAsArray[0]) - 1).getExtentionModuleId();
        // A module id of 0 or more is written 1-based in MOUT8R, so id 0 becomes "1"; a negative
        // id marks the main board and writes FPC="0" instead, the two cases readParamsFromXML
        // tells apart.
        if (module >= 0) {
            module = module + 1;
            innerNodeElement.setAttribute("MOUT8R", module + "");
        } else {
            innerNodeElement.setAttribute("FPC", "0");
        }
        innerNodeElement.setTextContent(textValue);
        // The element is appended only when setting the text produced a child node.
        if (innerNodeElement.hasChildNodes())
            newActionElement.appendChild(innerNodeElement);
    }

    /**
     * Marks the checker entry for one out named in XML; on the main board (module 0) the names
     * SIR1, SIR2, REL1, REL2 and C1 to C4 map to indices 0 to 7, and a name outside that set marks
     * nothing.
     */
    private void readOutXML(Checker checker, int moduleNumber, String textContent) {
        Tiras8OutModule outModule = (Tiras8OutModule) getConfig().getModule(MainConfig.ModuleType.OUTS);
        Tiras8Out out = null;
        if (moduleNumber == 0) {
            switch (textContent) {
                case "SIR1":
                    checker.setItemAsChecked(0, true);
                    break;
                case "SIR2":
                    checker.setItemAsChecked(1, true);
                    break;
                case "REL1":
                    checker.setItemAsChecked(2, true);
                    break;
                case "REL2":
                    checker.setItemAsChecked(3, true);
                    break;
                case "C1":
                    checker.setItemAsChecked(4, true);
                    break;
                case "C2":
                    checker.setItemAsChecked(5, true);
                    break;
                case "C3":
                    checker.setItemAsChecked(6, true);
                    break;
                case "C4":
                    checker.setItemAsChecked(7, true);
                    break;
            }
        } else {
            // Module k's REL1 lands at index k times the out count of an M_OUT_8R module, with
            // REL2 to REL8 following it; module 0 never reaches this branch because 0 selects the
            // main-board table.
            int extentionNumberOuts = Module.ExtentionType.getExtentionNumberOuts(Module.ExtentionType.M_OUT_8R) * moduleNumber;
            switch (textContent) {
                case "REL1":
                    checker.setItemAsChecked(extentionNumberOuts + 0, true);
                    // Each matched relay also has its out fetched so it can be set to REL type in
                    // SCENARIO relay mode after the switch.
                    out = outModule.getDevice(extentionNumberOuts + 0);
                    break;
                case "REL2":
                    checker.setItemAsChecked(extentionNumberOuts + 1, true);
                    out = outModule.getDevice(extentionNumberOuts + 1);
                    break;
                case "REL3":
                    checker.setItemAsChecked(extentionNumberOuts + 2, true);
                    out = outModule.getDevice(extentionNumberOuts + 2);
                    break;
                case "REL4":
                    checker.setItemAsChecked(extentionNumberOuts + 3, true);
                    out = outModule.getDevice(extentionNumberOuts + 3);
                    break;
                case "REL5":
                    checker.setItemAsChecked(extentionNumberOuts + 4, true);
                    out = outModule.getDevice(extentionNumberOuts + 4);
                    break;
                case "REL6":
                    checker.setItemAsChecked(extentionNumberOuts + 5, true);
                    out = outModule.getDevice(extentionNumberOuts + 5);
                    break;
                case "REL7":
                    checker.setItemAsChecked(extentionNumberOuts + 6, true);
                    out = outModule.getDevice(extentionNumberOuts + 6);
                    break;
                case "REL8":
                    checker.setItemAsChecked(extentionNumberOuts + 7, true);
                    out = outModule.getDevice(extentionNumberOuts + 7);
                    break;
                default:
                    outModule.getDevice(extentionNumberOuts + 0).setOutModeRelay(Tiras8Out.OutModeRelay.NO_USED);
                    break;
            }
            // an unknown relay name leaves no out to configure
            if (out != null) {
                out.setType(Tiras8Out.NovaOutsType.REL);
                out.setOutModeRelay(Tiras8Out.OutModeRelay.SCENARIO);
            }
        }
        try {
            // confirmCopy on the OUTS module runs after every out read, main-board ones included;
            // a SavingException is only printed, so reading goes on.
            outModule.confirmCopy();
        } catch (SavingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the checker an "out" entry fills: the activation checker for ACTIVATION_OUTS, the
     * deactivation checker for DEACTIVATION_OUTS, and null for REPEAT, DELAY and PAUSE. Switching
     * on a slot whose action type is null throws NullPointerException.
     */
    private Checker getOutChecker(int position) {
        Checker checker = null;
        switch (getActionsList().get(position).getActionType()) {
            case ACTIVATION_OUTS:
                checker = getActionsList().get(position).getCheckerMap().get(R.string.script_action_activ);
                break;
            case DEACTIVATION_OUTS:
                checker = getActionsList().get(position).getCheckerMap().get(R.string.script_action_deactiv);
                break;
            case REPEAT:
                break;
            case DELAY:
                break;
            case PAUSE:
                break;
        }
        return checker;
    }

    /**
     * Maps the XML type names to action types; on write the text comes from ActionType.getXmlName,
     * and any other name returns null.
     */
    private ScriptAction.ActionType readActionTypeXML(String textContent) {
        switch (textContent) {
            case "turn_on":
                return ScriptAction.ActionType.ACTIVATION_OUTS;
            case "turn_off":
                return ScriptAction.ActionType.DEACTIVATION_OUTS;
            case "repeat":
                return ScriptAction.ActionType.REPEAT;
            case "delay":
                return ScriptAction.ActionType.DELAY;
            case "pause":
                return ScriptAction.ActionType.PAUSE;
            default:
                return null;
        }
    }


    @Override
    public String getTypeZoneString() {
        // Built from the run-method count for this script's id in the SCRIPTS_METHODS module and
        // the number of used actions, e.g. 2 run methods and 5 used slots give the run-methods
        // label, " 2 | ", the actions label and " 5".
        ScriptRunMethodModule scriptRunMethodModule = (ScriptRunMethodModule) TLoaderApplication.getInstance().getMainConfig().getModule(MainConfig.ModuleType.SCRIPTS_METHODS);
        return TLoaderApplication.getInstance().getString(R.string.count_run_methods) + " " + scriptRunMethodModule.getCountRunMethods(getId()) + " | " + TLoaderApplication.getInstance().getString(R.string.count_action) + " " + getEnabledActions();
    }

    @Override
    public Checker getChecker(Checker.CheckerType type) {
        return Checker.getInstance(type, this);
    }

    @Override
    public void reset() {
        // Restores the event ID and replaces the action list with 32 new slots with ids 0 to 31;
        // name and repeat flag are left unchanged.
        setSysEventID(0);
        setActions(new ArrayList<ScriptAction>(32));
        for (int i = 0; i < 32; i++) {
            ScriptAction action = new ScriptAction(i, this);
            actions.add(action);
        }
    }

    /**
     * Counts the used slots, which are the ones buildXMLElement writes as stages.
     */
    public int getEnabledActions() {

        int counter = 0;
        for (ScriptAction action : getActionsList()) {
            if (action.isUsage())
                counter++;
        }
        return counter;
    }

}

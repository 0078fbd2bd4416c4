/*
 * Models one run-method entry: the event that starts a script, the zones or parametric entrances
 * it watches, and the script it starts. The chosen RunMethod's Param supplies the title resource
 * ids that key checkerMap. setRunMethod clears and refills that map, so after each change of
 * method it holds only that method's keys. getSubtitle and getRunMethodString turn the state into
 * labels. buildXMLElement writes the entry as an <i> element with action, zones and sc_name
 * children, and readParamsFromXML reads it back through enum names, one-based numbers and script
 * names.
 */
package ua.garsaza.tloader.data.tiras_basic;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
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
import ua.garsaza.tloader.exceptions.ReadingFromXMLException;

/**
 * Один блок/элемент Способа запуска
 */

public class ScriptRunMethod extends AbstractDevice implements Serializable {
    private String name;
    private String sequenceName;
    /**
     * Keys are title resource ids from the current RunMethod's Param, such as
     * R.string.number_zones or R.string.parametric_entrance; the values hold the checked items.
     */
    private Map<Integer, Checker> checkerMap;
    /**
     * Used as a position in the SCRIPTS module's device list when writing XML, and set from a
     * matching script's id when reading it.
     */
    private int scriptId;
    private int idForXml;
    private RunMethod runMethod;

    public ScriptRunMethod(AbstractModule module, int id) {
        super(module, id);
        reset();
    }

    public int getScriptId() {
        return scriptId;
    }

    public void setScriptId(int scriptId) {
        this.scriptId = scriptId;
    }

    public int getIdForXml() {
        return idForXml;
    }

    public void setIdForXml(int idForXml) {
        this.idForXml = idForXml;
    }

    @Override
    public void reset() {
        // The map is created before setRunMethod, which clears and fills it.
        this.checkerMap = new HashMap<>();
        setRunMethod(RunMethod.MISS);
        // Numbered from one: id 4 gives the script_run_methods string followed by " № 5".
        setName(TLoaderApplication.getInstance().getString(R.string.script_run_methods) + " № " + (getId() + 1));
    }

    public String getSequenceName() {
        return sequenceName;
    }

    public void setSequenceName(String sequenceName) {
        this.sequenceName = sequenceName;
    }

    public Map<Integer, Checker> getCheckerMap() {
        return checkerMap;
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public String getSubtitle() {
        String sub, zone;

        sub = getString(R.string.empty);
        zone = getString(R.string.empty);

        // Methods with no titles show only the method text. Otherwise the checker under the first
        // title decides the suffix.
        if (!getRunMethod().getParam().getTitles().isEmpty()) {
            // With exactly one checked item, the text names that item. For a ZONES checker, the
            // index is used as a position in the ZONES module's device list, giving "<method>,
            // <zone title>".
            if (getCheckerMap().get(getRunMethod().getParam().getTitles().get(0)).getCheckedItems().length == 1) {
                int index = getCheckerMap().get(getRunMethod().getParam().getTitles().get(0)).getCheckedItems()[0];

                switch (getCheckerMap().get(getRunMethod().getParam().getTitles().get(0)).getType()) {
                    case ZONES:
                        zone = getConfig().getModule(MainConfig.ModuleType.ZONES).getDevices().get(index).getTitle();
                        sub = getRunMethodString()
                                .concat(", ")
                                .concat(zone);
                        break;
                    default:
                        sub = getRunMethodString();
                        break;
                }
            } else {
                // With zero or several checked items, the suffix is the title and the checker's
                // checked string in brackets, as "<method>, <title>: [<checked string>]".
                String str = getCheckerMap().get(getRunMethod().getParam().getTitles().get(0)).getCheckedString();
                String title = getString(getRunMethod().getParam().getTitles().get(0));
                sub = getRunMethodString()
                        .concat(", ")
                        .concat(title)
                        .concat(": [")
                        .concat(str)
                        .concat("]");
            }
        } else {
            sub = getRunMethodString();
        }
        return sub;
    }

    @Override
    public void setSubtitle(String subtitle) {
    }

    public RunMethod getRunMethod() {
        return runMethod;
    }

    // Сеттим список способов запуска
    public void setRunMethod(RunMethod method) {
        // Drops the checkers of an earlier method and adds a new, empty checker per title. Titles
        // and checker types must have the same length when checker types are present.
        this.runMethod = method;
        // The map is cleared in place, so a reference obtained earlier from getCheckerMap sees the
        // new contents.
        checkerMap.clear();
        List<Integer> stringIds = method.getParam().getTitles();

        for (int i = 0; i < stringIds.size(); i++) {
            if (method.getParam().getCheckerTypes().size() > 0) {
                // Checkers are created through getChecker, so each takes this run method as its
                // parent.
                checkerMap.put(stringIds.get(i), getChecker(method.getParam().getCheckerTypes().get(i)));
            }
        }
    }

    @Override
    public Checker getChecker(Checker.CheckerType type) {
        return Checker.getInstance(type, this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getRunMethodString() {

        // Every RunMethod constant has a case. A constant added without one would leave id at 0,
        // which getString rejects with Resources.NotFoundException.
        int id = 0;
        switch (runMethod) {
            case ZONE_AL:
                id = R.string.method_fire;
                break;
            case MANUAL_AL:
                id = R.string.method_fire_manual;
                break;
            case MISS:
                id = R.string.choise_method;
                break;
            case ZONE_VERIFY:
                id = R.string.method_pre_fire;
                break;
            case FIRE_ALARM:
                id = R.string.method_al_active;
                break;
            case DEV_ON:
                id = R.string.method_start_ppkp;
                break;
            case MAIN_FT:
                id = R.string.method_fault_220v;
                break;
            case MAIN_NRM:
                id = R.string.method_restore_220v;
                break;
            case COMM_FT:
                id = R.string.method_fault_pcs;
                break;
            case GEN_FT:
                id = R.string.method_general_fault;
                break;
            case BAT_FAULT:
                id = R.string.method_fault_battery;
                break;
            case INPUT_ACT:
                id = R.string.method_actuation_out;
                break;
            case INPUT_OPEN:
                id = R.string.method_open_out;
                break;
            case INPUT_SHORT:
                id = R.string.method_short_out;
                break;
            case RESET:
                id = R.string.method_reset;
                break;
        }
        return TLoaderApplication.getInstance().getContext().getString(id);
    }

    private void setRunMethodXML(String methodName) {
        // Accepts exactly the enum names written by buildXMLElement; any other text, including a
        // name with surrounding spaces, falls back to MISS. Each branch goes through setRunMethod,
        // so it also discards checkers marked earlier.
        switch (methodName) {
            case "ZONE_AL":
                setRunMethod(RunMethod.ZONE_AL);
                break;
            case "MANUAL_AL":
                setRunMethod(RunMethod.MANUAL_AL);
                break;
            case "MISS":
                setRunMethod(RunMethod.MISS);
                break;
            case "ZONE_VERIFY":
                setRunMethod(RunMethod.ZONE_VERIFY);
                break;
            case "FIRE_ALARM":
                setRunMethod(RunMethod.FIRE_ALARM);
                break;
            case "DEV_ON":
                setRunMethod(RunMethod.DEV_ON);
                break;
            case "MAIN_FT":
                setRunMethod(RunMethod.MAIN_FT);
                break;
            case "MAIN_NRM":
                setRunMethod(RunMethod.MAIN_NRM);
                break;
            case "COMM_FT":
                setRunMethod(RunMethod.COMM_FT);
                break;
            case "GEN_FT":
                setRunMethod(RunMethod.GEN_FT);
                break;
            case "BAT_FAULT":
                setRunMethod(RunMethod.BAT_FAULT);
                break;
            case "INPUT_ACT":
                setRunMethod(RunMethod.INPUT_ACT);
                break;
            case "INPUT_OPEN":
                setRunMethod(RunMethod.INPUT_OPEN);
                break;
            case "INPUT_SHORT":
                setRunMethod(RunMethod.INPUT_SHORT);
                break;
            case "RESET":
                setRunMethod(RunMethod.RESET);
                break;
            default:
                setRunMethod(RunMethod.MISS);
                break;

        }
    }

    /**
     * Only DEV_ON and MAIN_FT pick a key, parametric_zones and number_zones respectively; every
     * other method yields null. The argument only chooses the key, and the lookup is done in this
     * object's own map.
     */
    private Checker getCableChecker(ScriptRunMethod method) {
        Checker checker = null;
        switch (method.getRunMethod()) {
            case DEV_ON:
                checker = getCheckerMap().get(R.string.parametric_zones);
                break;
            case MAIN_FT:
                checker = getCheckerMap().get(R.string.number_zones);
                break;
        }
        return checker;
    }

    @Override
    public void buildXMLElement(Element element) {
        Document document = element.getOwnerDocument();

        Element i = document.createElement("i");
        // XML ids are one-based: id 0 is written as id="1".
        i.setAttribute("id", "" + (getId() + 1));

        Element sc_action = document.createElement("action");

        // The enum name is written, which is the text setRunMethodXML matches when reading it
        // back.
        sc_action.setTextContent(getRunMethod().name());

        // Always created, but appended below only when a checker's text was put into it, so
        // methods with the NONE param write no zones element.
        Element zones = document.createElement("zones");

        if (!getRunMethod().getParam().equals(RunMethod.Param.NONE)) {
            for (int j = 0; j < getRunMethod().getParam().getCheckerTypes().size(); j++) {
                Checker.CheckerType type = getRunMethod().getParam().getCheckerTypes().get(j);

                if (type == Checker.CheckerType.ZONES || type == Checker.CheckerType.ENTRANCE) {   // для параметрических входов и номеров зон
                    
                    // Only the current method's key is present: number_zones or
                    // parametric_entrance.
                    if(getCheckerMap().get(R.string.parametric_entrance) != null)
                        zones.setTextContent(getCheckerMap().get(R.string.parametric_entrance).getCheckedString());
                    if(getCheckerMap().get(R.string.number_zones) != null)
                        zones.setTextContent(getCheckerMap().get(R.string.number_zones).getCheckedString());
                }
            }
        }

        Element sc_name = document.createElement("sc_name");

        // Here scriptId is a list position; the script found there supplies the name written to
        // sc_name.
        String name = ((Tiras8Script) getModule().getConfig().getModule(MainConfig.ModuleType.SCRIPTS).getDevices().get(getScriptId())).getName();
        sc_name.setTextContent(name);

        i.appendChild(sc_action);

        // Children end up in the order action, optional zones, sc_name, for example <i
        // id="1"><action>ZONE_AL</action><zones>…</zones><sc_name>…</sc_name></i>.
        if (!zones.getTextContent().isEmpty()) i.appendChild(zones);

        i.appendChild(sc_name);
        element.appendChild(i);
    }

    @Override
    public void readParamsFromXML(NodeList params) throws ReadingFromXMLException {
        // Children are handled in document order, and action must come before zones.
        // setRunMethodXML clears the checker map, which would drop zones already marked, and zones
        // are read only into the checkers of the method set by then.
        for (int i = 0; i < params.getLength(); i++) {
            org.w3c.dom.Node param = params.item(i);
            // Text nodes, such as whitespace between elements, are skipped.
            if (!(param.getNodeType() == Node.TEXT_NODE)) {
                Log.i("ConnectionsParser", "Found connection child: " + param.getNodeName());
                if (param.getNodeName().equals("action")) {
                    setRunMethodXML(param.getTextContent());
                }
                if (param.getNodeName().equals("zones")) {
                    // Spaces are removed and the text is split on commas into one-based numbers:
                    // "3, 7" becomes "3,7" and marks indexes 2 and 6. An empty or non-numeric
                    // entry makes Integer.parseInt throw NumberFormatException, which is not
                    // caught here.
                    String s = param.getTextContent().replace(" ", "");
                    String[] split = s.split(",");

                    // For a NONE method this loop does not run and the zones text is ignored. A
                    // ZONES checker type puts the numbers under number_zones; any other checker
                    // type puts them under parametric_entrance.
                    for (int j = 0; j < getRunMethod().getParam().getCheckerTypes().size(); j++) {
                        if (getRunMethod().getParam().getCheckerTypes().get(j) == Checker.CheckerType.ZONES) {
                            for (int k = 0; k < split.length; k++) {
                                int index = Integer.parseInt(split[k]);
                                index--;
                                getCheckerMap().get(R.string.number_zones).setItemAsChecked(index, true);
                            }
                        } else {
                            for (int k = 0; k < split.length; k++) {
                                int index = Integer.parseInt(split[k]);
                                index--;
                                getCheckerMap().get(R.string.parametric_entrance).setItemAsChecked(index, true);
                            }
                        }
                    }
                }

                if (param.getNodeName().equals("sc_name")) {
                    String name = param.getTextContent();

                    // The first script whose name matches sets scriptId. If none matches, scriptId
                    // keeps its previous value. The name is stored as sequenceName either way.
                    List<Tiras8Script> list = (List<Tiras8Script>) getModule().getConfig().getModule(MainConfig.ModuleType.SCRIPTS).getDevices();

                    for (int k = 0; k < list.size(); k++) {
                        if(list.get(k).getName().equals(name)) {
                            setScriptId(list.get(k).getId());
                            break;
                        }
                    }

                    setSequenceName(name);
                }
            }
        }
    }

    /**
     * Returns true for an error: the method needs zones or entrances and none is checked. The map
     * holds only the current method's checker, number_zones or parametric_entrance.
     */
    public boolean checkIsChecked() {
        boolean isError = false;
        // Проверяем на наличие выбранных зон/параметров
        if (!getRunMethod().getParam().equals(RunMethod.Param.NONE)) {
            // number_zones is checked first, and parametric_entrance only when that key is absent;
            // with neither key present the result is false.
            Map<Integer, Checker> checkerMap = getCheckerMap();

            if (checkerMap.get(R.string.number_zones) != null) {
                if (checkerMap.get(R.string.number_zones).getCheckedItems().length == 0) {
                    isError = true;
                    return isError;
                }
            } else if (checkerMap.get(R.string.parametric_entrance) != null) {
                if (checkerMap.get(R.string.parametric_entrance).getCheckedItems().length == 0) {
                    isError = true;
                    return isError;
                }
            }
        }
        return isError;
    }

    @Override
    public String getTypeZoneString() {
        return null;
    }

    //Список способов запуска
    public enum RunMethod {
        ZONE_AL(Param.DELAYED_ZONES),
        MANUAL_AL(Param.DELAYED_ZONES),
        ZONE_VERIFY(Param.DELAYED_ZONES),
        FIRE_ALARM(Param.NONE),
        DEV_ON(Param.NONE),
        MAIN_FT(Param.NONE),
        MAIN_NRM(Param.NONE),
        COMM_FT(Param.NONE),
        GEN_FT(Param.NONE),
        BAT_FAULT(Param.NONE),
        INPUT_ACT(Param.PARAM_CABLES),
        INPUT_OPEN(Param.PARAM_CABLES),
        INPUT_SHORT(Param.PARAM_CABLES),
        RESET(Param.NONE),
        MISS(Param.NONE);

        /**
         * Counts all fifteen constants, including MISS.
         */
        private static final int size = RunMethod.values().length;
        private final Param param;

        // без учёта MISS
        public static int getValuesCount() {
            // With fifteen constants this returns 14.
            return size - 1;
        }

        public static String getValuesCountStr() {
            // Gives the same count as getValuesCount, as the text "14".
            return ((Integer) (RunMethod.size - 1)).toString();
        }

        RunMethod(Param param) {
            this.param = param;
        }

        public Param getParam() {
            return param;
        }

        //параметры для каждого способа запуска
        public enum Param {
            /**
             * Titles are string resource ids that also serve as checkerMap keys. Titles, hints,
             * checker types and module types are parallel lists read by index.
             */
            NONE(new ArrayList<Integer>(), new ArrayList<Checker.CheckerType>(), new ArrayList<MainConfig.ModuleType>()),
            PARAM_CABLES(new ArrayList<Integer>() {{
                add(R.string.parametric_entrance);
            }}, new ArrayList<Checker.CheckerType>() {{
                add(Checker.CheckerType.ENTRANCE);
            }}, new ArrayList<MainConfig.ModuleType>() {{
                add(MainConfig.ModuleType.ZONES);
            }}),
            /**
             * The only constant built with explicit hints: number_zones_hint is the hint for the
             * number_zones title.
             */
            DELAYED_ZONES(
                    new ArrayList<Integer>() {{
                        add(R.string.number_zones);
                    }},
                    new ArrayList<Integer>() {{
                        add(R.string.number_zones_hint);
                    }},
                    new ArrayList<Checker.CheckerType>() {{
                        add(Checker.CheckerType.ZONES);
                    }},
                    new ArrayList<MainConfig.ModuleType>() {{
                        add(MainConfig.ModuleType.ZONES);
                    }});

            private List<Integer> titles;
            private List<Checker.CheckerType> checkerTypes;
            private List<MainConfig.ModuleType> moduleTypes;
            private List<Integer> hints;

            // без подсказок: для каждого заголовка подсказка 0
            Param(ArrayList<Integer> titles, ArrayList<Checker.CheckerType> checkerTypes, ArrayList<MainConfig.ModuleType> moduleTypes) {
                this.titles = titles;
                this.checkerTypes = checkerTypes;
                this.moduleTypes = moduleTypes;
                // Keeps hints the same length as titles by adding 0 for each title: NONE gets an
                // empty list and PARAM_CABLES gets a single 0.
                ArrayList<Integer> list = new ArrayList<>();
                for (int i = 0; i < titles.size(); i++) {
                    list.add(0);
                }
                this.hints = list;
            }

            Param(ArrayList<Integer> titles, ArrayList<Integer> hints, ArrayList<Checker.CheckerType> checkerTypes, ArrayList<MainConfig.ModuleType> moduleTypes) {
                this.titles = titles;
                this.checkerTypes = checkerTypes;
                this.moduleTypes = moduleTypes;
                this.hints = hints;
            }

            public List<Integer> getTitles() {
                return titles;
            }

            public List<Integer> getHints() {
                return hints;
            }

            public List<Checker.CheckerType> getCheckerTypes() {
                return checkerTypes;
            }

            public List<MainConfig.ModuleType> getModuleTypes() {
                return moduleTypes;
            }
        }
    }
}

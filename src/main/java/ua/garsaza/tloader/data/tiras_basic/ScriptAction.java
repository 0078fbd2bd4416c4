/*
 * Holds one step of a script: an action type, a delay, a usage flag and a map of checkers keyed by
 * string resource id. The action type's Param decides which titles exist and which checker type is
 * created for each title, so setActionType fills the map. The map must therefore exist before any
 * type is set, which reset guarantees. clone(Tiras8Script) builds a copy bound to another script
 * and copies checked items rather than sharing them.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;

/**
 * Один блок/элемент Сценария
 */

public class ScriptAction implements ListItem, Serializable {
    /**
     * Position of the action in its script; it changes only through the constructor, because setId
     * ignores its argument.
     */
    private int id;
    private String title;
    private String subtitle;
    private Tiras8Script parent;
    private ActionType action;
    private int delay;
    /**
     * Keyed by the title resource ids of the action type's Param, for example
     * R.string.script_action_activ for ACTIVATION_OUTS.
     */
    private Map<Integer, Checker> checkerMap;
    private boolean usage;
    /**
     * Another action kept for the caller; clone(Tiras8Script) neither reads nor sets it.
     */
    private ScriptAction clone;

    public ScriptAction(int id, Tiras8Script parent) {
        this.id = id;
        // reset runs before the parent is set. This works because the default DELAY type has no
        // checker types, so getChecker, which reads the parent, is never reached during
        // construction.
        reset();
        setParent(parent);
    }

    public void setClone(ScriptAction clone) {
        this.clone = clone;
    }

    public ScriptAction getClone() {
        return clone;
    }

    // Копия действия с галочками, привязанная к переданному сценарию
    public ScriptAction clone(Tiras8Script script) {
        // The constructor resets the copy to DELAY. The next call then adds fresh checkers for
        // this action's type, and the loop below replaces them with copies.
        ScriptAction scriptAction = new ScriptAction(getId(), script);

        scriptAction.setActionType(getActionType());
        scriptAction.setUsage(isUsage());

        for (Map.Entry<Integer, Checker> checker : getCheckerMap().entrySet()) {
            Checker newChecker = Checker.getInstance(checker.getValue().getType(), script);
            // The checked items go through clone(), so the copy does not keep the original's
            // reference.
            newChecker.setItemsChecked(checker.getValue().getItemsChecked().clone());
            newChecker.setParentDevice((checker.getValue().getParentDevice()));

            scriptAction.getCheckerMap().put(checker.getKey(), newChecker);
        }

        scriptAction.setDelay(getDelay());

        return scriptAction;
    }

    public void reset() {
        // The new map must exist before setActionType, which writes into it.
        checkerMap = new HashMap<>();
        setActionType(ActionType.DELAY);
        setUsage(false);
        setDelay(10);   // значение задержки по умолчанию
    }

    public boolean isUsage() {
        return usage;
    }

    public void setUsage(boolean usage) {
        this.usage = usage;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        // Numbered from one: id 0 gives the script_action string followed by " 1".
        return TLoaderApplication.getInstance().getContext().getString(R.string.script_action) + " " + (id + 1);
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public void setId(int id) {
        // нельзя изменить
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public ActionType getActionType() {
        return action;
    }

    public void setActionType(ActionType action) {
        this.action = action;
        List<Integer> stringIds = action.param.titles;

        // Each title index i is paired with checker type i, so a Param with checker types needs at
        // least as many of them as titles. DELAY_TIME has one title and no checker types, so it
        // adds nothing.
        for (int i = 0; i < stringIds.size(); i++) {
            if (action.param.checkerTypes.size() > 0) {
                checkerMap.put(stringIds.get(i), getChecker(action.param.getCheckerTypes().get(i)));
            }
        }
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        // Zero is raised to 1, so setDelay(0) stores 1; any other value, negatives included, is
        // kept as given.
        if (delay == 0)
            this.delay = 1;
        else
            this.delay = delay;
    }

    public Map<Integer, Checker> getCheckerMap() {
        return checkerMap;
    }

    public Checker getChecker(Checker.CheckerType type) {
        return Checker.getInstance(type, getParent());
    }

    public Tiras8Script getParent() {
        return parent;
    }

    public void setParent(Tiras8Script parent) {
        this.parent = parent;
    }

    //Список типов действий
    public enum ActionType {
        /**
         * Each constant carries its Param, a string resource id for its label and the text that
         * names it in XML.
         */
        DELAY(Param.DELAY_TIME, R.string.action_type_delay, "delay"),
        ACTIVATION_OUTS(Param.ACTIV, R.string.action_type_out_act, "turn_on"),
        DEACTIVATION_OUTS(Param.DEACTIV, R.string.action_type_out_deact, "turn_off"),
        REPEAT(Param.NONE, R.string.action_type_repeat, "repeat"),
        PAUSE(Param.NONE, R.string.action_type_pause, "pause");

        int name;
        String xmlName;
        private final Param param;

        ActionType(Param param, int id, String xmlName) {
            this.param = param;
            this.name = id;
            this.xmlName = xmlName;  // уникальное значение sc_action
        }

        public int getName() {
            return name;
        }

        public String getXmlName() {
            return xmlName;
        }

        public Param getParam() {
            return param;
        }

        // параметры для каждого типа
        public enum Param {
            /**
             * Titles, checker types and module types are parallel lists read by index. NONE leaves
             * all three empty, so REPEAT and PAUSE create no checkers.
             */
            NONE(new ArrayList<Integer>(), new ArrayList<Checker.CheckerType>(), new ArrayList<MainConfig.ModuleType>()),
            DELAY_TIME(new ArrayList<Integer>() {{
                add(R.string.script_action_delay);
            }}, new ArrayList<Checker.CheckerType>(), new ArrayList<MainConfig.ModuleType>()),
            ACTIV(new ArrayList<Integer>() {{
                add(R.string.script_action_activ);
            }}, new ArrayList<Checker.CheckerType>() {{
                add(Checker.CheckerType.OUTS);
            }}, new ArrayList<MainConfig.ModuleType>() {{
                add(MainConfig.ModuleType.OUTS);
            }}),
            DEACTIV(new ArrayList<Integer>() {{
                add(R.string.script_action_deactiv);
            }}, new ArrayList<Checker.CheckerType>() {{
                add(Checker.CheckerType.OUTS);
            }}, new ArrayList<MainConfig.ModuleType>() {{
                add(MainConfig.ModuleType.OUTS);
            }});
            private final List<Integer> titles;
            private final List<Checker.CheckerType> checkerTypes;
            private final List<MainConfig.ModuleType> moduleTypes;

            Param(List<Integer> titles, List<Checker.CheckerType> types, List<MainConfig.ModuleType> moduleTypes) {
                this.titles = titles;
                this.checkerTypes = types;
                this.moduleTypes = moduleTypes;
            }

            public List<Integer> getTitles() {
                return titles;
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

/*
 * Holds the scripts of the SCRIPTS module and creates, clones and scans them. createDevice fills
 * the first free id below the configured count, and getClone builds a separate copy of a stored
 * script. setDefaults and resetToDefault keep a snapshot of the SCRIPTS_METHODS module's run
 * methods so it can be handed back when setDeviceCopy is given null. checkBusyAtScripts reports
 * which run methods and script actions use a given device.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.exceptions.CreatingException;
import ua.garsaza.tloader.exceptions.SavingException;

public class Tiras8ScriptModule extends AbstractModule<Tiras8Script> {

    private static final String TAG = "SCENARIOS";
    /**
     * Snapshot of the run-method map taken by setDefaults and handed back by resetToDefault; each
     * setDefaults builds a new TreeMap, ordered by key, whose ScriptRunMethod values are the same
     * objects as in the source map.
     */
    private Map<Integer, ScriptRunMethod> scriptRunMethodMap = new TreeMap<>();

    public Tiras8ScriptModule(MainConfig mainConfig) throws SavingException {
        super(mainConfig, MainConfig.ModuleType.SCRIPTS);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public Tiras8Script createDevice() throws CreatingException {
        // Scans ids 0 up to getNumberInConfig minus 1 for the first free slot, e.g. with ids 0 and
        // 1 taken the new script gets id 2; when every id is taken a CreatingException names the
        // limit.
        Tiras8Script newDevice = null;
        for (int i = 0; i < getNumberInConfig(); i++) {
            if (devices.get(i) == null) {
                newDevice = new Tiras8Script(this, i);
                setDeviceCopy(newDevice);
                break;
            }
        }
        if (newDevice == null)
            throw new CreatingException(TLoaderApplication.getInstance().getContext().getString(R.string.cant_add_script) + " " + getNumberInConfig());
        return newDevice;
    }

    @Override
    public void setDeviceCopy(Tiras8Script newDevice) {
        super.setDeviceCopy(newDevice);
        // A null device makes the SCRIPTS module from the config restore the run methods saved by
        // setDefaults.
        if (newDevice == null) {
            ((Tiras8ScriptModule) getConfig().getModule(MainConfig.ModuleType.SCRIPTS)).resetToDefault();
        }
    }


    @Override
    public Tiras8Script getClone(int id) {
        // With no script stored at id, the result is a fresh script with reset defaults; otherwise
        // title, name, repeat flag and event ID are copied and each action is cloned with the new
        // script as its owner.
        Tiras8Script current = devices.get(id);
        Tiras8Script clone = new Tiras8Script(this, id);
        if (current == null) {
            return clone;
        }
        clone.setTitle(current.getTitle());
        clone.setName(current.getName());
        clone.setRepeat(current.isRepeat());
        clone.setSysEventID(current.getSysEventID());

        for (int i = 0; i < current.getActionsList().size(); i++) {
            ScriptAction action = current.getActionsList().get(i).clone(clone);
            clone.getActionsList().add(i, action);
        }
        return clone;
    }


    public void setDefaults(Map<Integer, ScriptRunMethod> map) {
        // Copies the given map, so later changes to the caller's map itself do not reach the
        // snapshot.
        scriptRunMethodMap = new TreeMap<>(map);
    }

    public void setDefaults() {
        // Snapshots the current run methods of the SCRIPTS_METHODS module.
        scriptRunMethodMap = new TreeMap<>(((ScriptRunMethodModule) getConfig().getModule(MainConfig.ModuleType.SCRIPTS_METHODS)).getDevicesMap());
    }

    public void resetToDefault() {
        ((ScriptRunMethodModule) getConfig().getModule(MainConfig.ModuleType.SCRIPTS_METHODS)).setDefault(scriptRunMethodMap);
    }


    /**
     * Check busy a tested devices
     */
    public String checkBusyAtScripts(int deviceZone, String busyString, Checker.CheckerType type) {
        // Appends the 1-based parent id of every checker of the given type, in run methods and
        // then in script actions, that has the deviceZone item checked, each followed by ", ";
        // e.g. parents with ids 0 and 2 turn "Busy: " into "Busy: 1, 3, ". A parent with several
        // matching checkers is listed once per checker.
        ScriptRunMethodModule scriptRunMethodModule = (ScriptRunMethodModule) getConfig().getModule(MainConfig.ModuleType.SCRIPTS_METHODS);
        // The run methods are checked once, not once per script.
        for (ScriptRunMethod runMethod : scriptRunMethodModule.getDevices()) {

            //check all devices in check map
            for (Checker checker : runMethod.getCheckerMap().values()) {
                //for devices of the specified type
                if (checker.getType().equals(type)) {
                    //if the item is checked, add the parent's number to the busy list
                    if (checker.isItemChecked(deviceZone)) {
                        busyString = busyString + (checker.getParentDevice().getId() + 1) + ", ";
                    }
                }
            }
        }
        // Every action slot of every script is scanned, used or not.
        for (Tiras8Script script : getDevices()) {

            List<ScriptAction> scriptActions = script.getActionsList();
            for (ScriptAction scriptAction : scriptActions) {
                for (Checker checker : scriptAction.getCheckerMap().values()) {
                    //for devices of the specified type
                    if (checker.getType().equals(type)) {
                        //if the item is checked, add the parent's number to the busy list
                        if (checker.isItemChecked(deviceZone)) {
                            busyString = busyString + (checker.getParentDevice().getId() + 1) + ", ";
                        }
                    }
                }
            }
        }
        return busyString;
    }
}

/*
 * Models the set of extension modules in a config and keeps the outs module and scripts module
 * consistent with it. Creating a module fills the first free slot with a pending copy, and
 * confirming that copy generates relay outs for it in the outs module. Removing a module first
 * drops those outs and resets any script actions that pointed at them. The outs and scripts are
 * reached through the shared MainConfig, so these methods edit other modules' state as a side
 * effect.
 */
package ua.garsaza.tloader.data.tiras_basic;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.Module;
import ua.garsaza.tloader.exceptions.CreatingException;
import ua.garsaza.tloader.exceptions.SavingException;
import ua.garsaza.tloader.utils.LoaderLogger;

public class ExtentionsModule extends AbstractModule<ExtentionDevice> implements Serializable {
    /**
     * Returned by getTag.
     */
    protected final String TAG = "MODULES";

    public ExtentionsModule(MainConfig config) {
        super(config, MainConfig.ModuleType.MODULES);
    }

    /**
     * Reports whether any device already carries this serial; a device with an empty serial never
     * counts as a match, even when uid is empty. Each device visited is logged.
     */
    public boolean isUIDequals(String uid) {
        for (ExtentionDevice extentionDevice : getDevices()) {
            LoaderLogger.showLogDebug(LoaderLogger.Tag.TAG_MODULES, extentionDevice.getTitle() + " - " + extentionDevice.getSerial());
            if (extentionDevice.getSerial().equals(uid) && !extentionDevice.getSerial().equals("")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean removeDevice(int id) {
        // Outs and their script references are cleared before the module slot itself is removed by
        // the superclass.
        if (getDeviceCopy() == null) {
            // no copy in progress: the module itself is removed, so its outs are removed too
            clearOutsForExtentionModule(id);
        }
        return super.removeDevice(id);
    }

    @Override
    public ExtentionDevice createDevice() throws CreatingException {
        if (!canAddDevice()) {
            throw new CreatingException(TLoaderApplication.getInstance().getContext().getString(R.string.cant_add_common_module));
        }
        ExtentionDevice module = null;
        // Takes the lowest empty slot from 0 to getNumberInConfig()-1. The new device is only
        // stored as the pending copy here; it is not placed in the devices list.
        for (int i = 0; i < getNumberInConfig(); i++) {
            if (devices.get(i) == null) {
                module = new ExtentionDevice(this, i);
                setDeviceCopy(module);
                break;
            }
        }
        // Reached only when every slot is occupied, even though canAddDevice passed.
        if (module == null) {
            throw new CreatingException(TLoaderApplication.getInstance().getContext().getString(R.string.cant_add_common, getNumberInConfig()));
        }
        return module;
    }

    @Override
    public void confirmCopy() throws SavingException {
        ExtentionDevice deviceCopy = getDeviceCopy();
        if (deviceCopy != null) {
            // a new module gets its corresponding outs
            boolean isNewModule = !contains(getDeviceCopy());
            if (isNewModule) {
                // create
                createOutsForExtentionModule(getDeviceCopy());
            }
        }
        super.confirmCopy();
    }

    @Override
    public ExtentionDevice getClone(int id) {
        // Builds a detached editable copy for slot id; an empty slot yields a blank device with
        // just that slot index.
        ExtentionDevice instance = devices.get(id);
        ExtentionDevice copy = new ExtentionDevice(this, id);
        if (instance != null) {
            copy.setSerial(instance.getSerial());
            copy.setType(instance.getType());
            copy.setId(instance.getId());
            copy.setName(instance.getName());
            copy.setSubtitle(instance.getSubtitle());
            copy.setUsing(instance.isUsing());
            // copy additional params
            copy.getChecker(Checker.CheckerType.ZONES).setItemsChecked(instance.getChecker(Checker.CheckerType.ZONES).getItemsChecked().clone());
            return copy;
        } else {
            return copy;
        }

    }

    public void createOutsForExtentionModule(ExtentionDevice extentionModule) {
        // Each module gets a block of ids that starts after its own index. For example, module id
        // 0 starts at 8 and module id 2 starts at 24, so eight outs from module 2 take ids 24 to
        // 31. The formula never yields ids 0 to 7.
        int initialId = (extentionModule.getId() + 1) * 8;
        // The number of outs comes from the module's type.
        for (int i = 0; i < extentionModule.getExtentionOuts(extentionModule.getType()); i++) {
            Tiras8Out out = new Tiras8Out(getConfig().getModule(MainConfig.ModuleType.OUTS), initialId);
            Log.d(ExtentionsModule.class.getSimpleName(), "y = " + initialId);
            out.setOutType(Tiras8Out.OutType.RELAY_OUT);
            out.setType(Tiras8Out.NovaOutsType.REL);
            out.setName(TLoaderApplication.getInstance().getContext().getString(R.string.authomatica));
            // System numbers are one-based within the module, so they run 1, 2, 3 and so on, while
            // the ids follow the block above.
            out.setSystemNumber(i + 1);
            out.setDelayTime(0);
            out.setOwner(extentionModule);
            out.setExtentionType(Module.ExtentionType.M_OUT_8R);
            out.setOutModeRelay(Tiras8Out.OutModeRelay.NO_USED);
            out.setOutModeC(Tiras8Out.OutModeC.NO_USED);
            out.setOutModeSiren(Tiras8Out.OutModeSiren.NO_USED);
            try {
                ((Tiras8OutModule) getConfig().getModule(MainConfig.ModuleType.OUTS)).addDevice(out);
            } catch (SavingException e) {
                // A failed add is only printed. The loop goes on, and initialId still advances, so
                // later outs keep their planned ids.
                e.printStackTrace();
            }
            initialId++;
        }
    }

    /**
     * Matches outs by the module's id and drops them from the outs module, but leaves script
     * actions untouched. refreshOuts relies on this before it generates the outs again.
     */
    public void clearOutsForExtentionModule(ExtentionDevice module) {
        Tiras8OutModule outModule = (Tiras8OutModule) getConfig().getModule(MainConfig.ModuleType.OUTS);
        for (Tiras8Out out : outModule.getDevices()) {
            if (module.getId() == out.getExtentionModuleId()) {
                // clear it
                getConfig().getModule(MainConfig.ModuleType.OUTS)
                        .removeDevice(out.getId());
            }
        }
    }

    /**
     * Removes every out belonging to moduleID. Any script action whose main checker has that out
     * ticked is reset, and the scripts module's confirmCopy is called after each check.
     */
    public void clearOutsForExtentionModule(int moduleID) {
        Tiras8OutModule outModule = (Tiras8OutModule) getConfig().getModule(MainConfig.ModuleType.OUTS);
        for (Tiras8Out out : outModule.getDevices()) {
            if (moduleID == out.getExtentionModuleId()) {
                // clear it from outs
                getConfig().getModule(MainConfig.ModuleType.OUTS).removeDevice(out.getId());
                // clear relations to this out from scripts
                ArrayList<Tiras8Script> scripts = (ArrayList<Tiras8Script>) getConfig().getModule(MainConfig.ModuleType.SCRIPTS).getDevices();
                for (Tiras8Script tiras8Script : scripts) {
                    // check every action of every script
                    for (ScriptAction action : tiras8Script.getActionsList()) {
                        // catch main param map
                        for (int i = 0; i < action.getCheckerMap().size(); i++) {
                            // The main checker is the one stored under the first title of the
                            // action type's parameter.
                            Checker mainChecker = action.getCheckerMap().get(action.getActionType().getParam().getTitles().get(0));
                            boolean isOutChecked = mainChecker.isItemChecked(out.getId());
                            if (isOutChecked) {
                                // reset the action that uses this out
                                action.reset();
                            }
                            try {
                                getConfig().getModule(MainConfig.ModuleType.SCRIPTS).confirmCopy();
                            } catch (SavingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Read-only counterpart of clearOutsForExtentionModule(int). It returns true as soon as any
     * out of moduleID is ticked in any script action's main checker. It returns false when no such
     * out exists, including when the module has no outs.
     */
    public boolean checkOuts(int moduleID) {
        Tiras8OutModule outModule = (Tiras8OutModule) getConfig().getModule(MainConfig.ModuleType.OUTS);
        for (Tiras8Out out : outModule.getDevices()) {
            if (moduleID == out.getExtentionModuleId()) {
                // look for scripts that use this out
                ArrayList<Tiras8Script> scripts = (ArrayList<Tiras8Script>) getConfig().getModule(MainConfig.ModuleType.SCRIPTS).getDevices();
                for (Tiras8Script tiras8Script : scripts) {
                    // check every action of every script
                    for (ScriptAction action : tiras8Script.getActionsList()) {
                        // catch main param map
                        for (int i = 0; i < action.getCheckerMap().size(); i++) {
                            Checker mainChecker = action.getCheckerMap().get(action.getActionType().getParam().getTitles().get(0));
                            boolean isOutChecked = mainChecker.isItemChecked(out.getId());
                            if (isOutChecked) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clearing comes first so that the regenerated outs do not collide with the old ones in the
     * same id block.
     */
    public void refreshOuts(ExtentionDevice extentionModule) {
        clearOutsForExtentionModule(extentionModule);
        createOutsForExtentionModule(extentionModule);
    }

    /**
     * True only for exactly two modules of type M_OUT_8R; one or three give false.
     */
    public boolean checkIfTwoMout8R() {
        int outs = 0;
        for (ExtentionDevice extentionDevice : getDevices()) {
            if (extentionDevice.getType().equals(Module.ExtentionType.M_OUT_8R)) {
                outs++;
            }
        }
        return outs == 2;
    }

    /**
     * Builds one concatenated message from checkBusyAt for each out owned by this module that is
     * busy elsewhere. The out number shown is one-based, so out id 8 appears as №9. An empty
     * string means nothing is busy.
     */
    public String checkBusyForOuts(ExtentionDevice extentionModule) {
        Tiras8OutModule outModule = (Tiras8OutModule) getConfig().getModule(MainConfig.ModuleType.OUTS);
        String msg = "";
        for (Tiras8Out out : outModule.getDevices()) {
            // Outs without an owner cannot belong to any module, so they are skipped before getId
            // is called.
            if (out.getOwner() == null) {
                continue;
            }
            if (out.getOwner().getId() == extentionModule.getId()) {
                // owner is the same
                String moduleInfo = outModule.checkBusyAt(out.getLinkedSet(), out.getId());
                if (moduleInfo.length() > 0) {
                    msg += getString(R.string.out) + " №" + (out.getId() + 1) + " - " + moduleInfo;
                }
            }
        }
        return msg;
    }


    /**
     * Same slot search as createDevice(), except that the type is set before the copy is stored.
     * The type must be set first, because confirmCopy reads it to decide how many outs to
     * generate.
     */
    public ExtentionDevice createDevice(Module.ExtentionType type) throws CreatingException {
        if (!canAddDevice()) {
            throw new CreatingException(TLoaderApplication.getInstance().getContext().getString(R.string.cant_add_common_module));
        }
        ExtentionDevice module = null;
        for (int i = 0; i < getNumberInConfig(); i++) {
            if (devices.get(i) == null) {
                module = new ExtentionDevice(this, i);
                module.setType(type);
                setDeviceCopy(module);
                break;
            }
        }
        if (module == null) {
            throw new CreatingException(TLoaderApplication.getInstance().getContext().getString(R.string.cant_add_common, getNumberInConfig()));
        }
        return module;
    }

    @Override
    public String getTag() {
        return TAG;
    }

}

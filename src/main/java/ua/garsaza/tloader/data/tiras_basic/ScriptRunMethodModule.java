/*
 * Manages the run-method entries of a configuration, held in the inherited devices map. It creates
 * an entry in the first free slot and copies an entry together with its own checkers. It also
 * replaces the whole map and answers queries by script id or by checked item.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.exceptions.CreatingException;

/**
 * Модуль Способов запуска
 */

public class ScriptRunMethodModule extends AbstractModule<ScriptRunMethod> {
    private static final String TAG = "CONNECTIONS";

    public ScriptRunMethodModule(MainConfig config) {
        super(config, MainConfig.ModuleType.SCRIPTS_METHODS);
    }

    @Override
    public ScriptRunMethod createDevice() throws CreatingException {
        ScriptRunMethod newDevice = null;
        // Slots run from 0 to getNumberInConfig() - 1, and the first null one is used: with slots
        // 0 and 1 taken, the new entry gets id 2.
        for (int i = 0; i < getNumberInConfig(); i++) {
            if (devices.get(i) == null) {
                newDevice = new ScriptRunMethod(this, i);
                setDeviceCopy(newDevice);
                break;
            }
        }
        // Reached when every slot is occupied; the message ends with the slot limit.
        if (newDevice == null) {
            throw new CreatingException(TLoaderApplication.getInstance().getContext().getString(R.string.cant_add_more_methods) + " " + getNumberInConfig() + ".");
        }
        return newDevice;
    }

    @Override
    public ScriptRunMethod getClone(int i) {
        ScriptRunMethod method = devices.get(i);
        ScriptRunMethod newMethod = new ScriptRunMethod(this, i);    // создаем клон

        // An empty slot yields a default entry after reset, with MISS as its method.
        if(method == null) return newMethod;

        // setRunMethod goes first because it clears the checker map; the loop below then replaces
        // its fresh checkers with copies of the original's.
        newMethod.setRunMethod(method.getRunMethod());               // сеттим сеттинги
        newMethod.setName(method.getName());
        newMethod.setSequenceName(method.getSequenceName());
        newMethod.setScriptId(method.getScriptId());
        newMethod.setIdForXml(method.getIdForXml());

        for (Map.Entry<Integer, Checker> checker : method.getCheckerMap().entrySet()) {         // в клоне мы должны восстановить галочки
            Checker oldChecker = checker.getValue();
            Checker newChecker = Checker.getInstance(oldChecker.getType(), newMethod);
            newChecker.setItemsChecked(oldChecker.getItemsChecked().clone());
            newMethod.getCheckerMap().put(checker.getKey(), newChecker);
        }

        return newMethod;
    }

    //Перезагрузка списка способов запуска
    public void setDefault(Map<Integer, ScriptRunMethod> map) {
        // The argument must be a TreeMap, or the cast fails with ClassCastException. TreeMap.clone
        // copies the map but not its values, so the ScriptRunMethod objects are shared with the
        // caller's map.
        this.devices = (TreeMap<Integer, ScriptRunMethod>) ((TreeMap<Integer, ScriptRunMethod>) map).clone();
    }

    public int getCountRunMethods(int i){
        int count = 0;
        for (ScriptRunMethod runMethod : getDevices()) {
            // Counts entries that start script i: scriptIds 0, 2, 0 give 2 for i = 0.
            if (runMethod.getScriptId() == i)
                count++;
        }
        return count;
    }

    // проверка зон/параметров на наличие в способах запуска сценариев
    public Set<Integer> checkBusyAtScripts(int i, Checker.CheckerType type){
        // Script numbers are stored one-based, in first-seen order and without repeats: entries
        // for scriptIds 0 and 3 that both check item i give {1, 4}.
        Set<Integer> busy = new LinkedHashSet<>();

        for (ScriptRunMethod s : getDevices()) {
            // Entries whose method has no titles are skipped. For the rest, the checker under the
            // first title is asked about item i.
            if (s.getRunMethod().getParam().getTitles().size() > 0){
                if(s.getCheckerMap().get(s.getRunMethod().getParam().getTitles().get(0)).isItemChecked(i))
                    busy.add(s.getScriptId() + 1);
            }
        }
        return busy;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}

/*
 * Manages zones: the constructor creates the configured number of zones and turns the last one
 * into a manual-alarm zone. Confirming an edited zone that is set to NOT_USED first removes it
 * from every output's zone checker, then commits through the base class. createDevice fills the
 * lowest free id as the edit copy. uncheckZoneFrom walks every device of a given module to clear a
 * zone from its checkers, reaching script run methods through their checker map.
 */
package ua.garsaza.tloader.data.tiras_basic;

import android.util.Log;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.exceptions.CreatingException;
import ua.garsaza.tloader.exceptions.SavingException;

public class Tiras8ZoneModule extends AbstractModule<Tiras8Zone> {

    private final static String TAG = "ZONES";

    public Tiras8ZoneModule(MainConfig config) {
        super(config, MainConfig.ModuleType.ZONES);
        initPrimaryData(config);
    }

    protected void initPrimaryData(MainConfig config) {
        // По умолчанию, создаем нужное количество шлейфов,
        // определяя нужное по счетчику конфигурации
        for (int i = 0; i < config.getCount(MainConfig.Counts.ZONES_S); i++) {
            Tiras8Zone zone = new Tiras8Zone(this, i);
            try {
                addDevice(zone);
            } catch (SavingException e) {
                e.printStackTrace();
            }
        }
        // Последний шлейф по умолчанию - ручная тревога
        int i = devices.size() - 1;
        Tiras8Zone device = devices.get(i);
        device.setType(Tiras8Zone.PrimeZoneType.MANUAL_ALARM);
    }

    /**
     * Clearing runs before super.confirmCopy so outputs drop the zone before the copy is
     * committed; a null copy goes straight to the base method.
     */
    @Override
    public void confirmCopy() throws SavingException {
        //Неиспользуемый шлейф удаляем из всех выходов
        if (getDeviceCopy() != null)
            if (getDeviceCopy().getType().equals(Tiras8Zone.PrimeZoneType.NOT_USED)) {
                getDeviceCopy().clearFromModules(MainConfig.ModuleType.OUTS, Checker.CheckerType.ZONES);
            }
        super.confirmCopy();
    }

    /**
     * Same free-slot scan as the users module: the first id below the configured count with no
     * zone becomes the edit copy, and a full module throws CreatingException with the count passed
     * as an int to the format string.
     */
    @Override
    public Tiras8Zone createDevice() throws CreatingException {
        boolean isVacant = false;
        Tiras8Zone zone = null;

        for (int id = 0; id < getNumberInConfig(); id++) {
            if (devices.get(id) == null) {
                zone = new Tiras8Zone(this, id);
                setDeviceCopy(zone);
                isVacant = true;
                break;
            }
        }
        if (!isVacant) {
            throw new CreatingException(String.format(TLoaderApplication.getInstance().getContext().getString(R.string.cant_add_common), getNumberInConfig()));
        }
        return zone;
    }

    /**
     * Calls uncheck for each device in the module of the given type.
     */
    public void uncheckZoneFrom(Tiras8Zone zone, MainConfig.ModuleType type) {
        for (AbstractDevice device : getConfig().getModule(type).getDevices()) {
            uncheck(zone, device, type);
        }
    }

    /**
     * For script run methods, the first title id of the run method's parameter picks the checker
     * in the checker map, which must hold that key; with no titles nothing changes. For other
     * types the device's ZONES checker is scanned, and the change is made on the device the
     * config's module returns for that id. Each match is unchecked and the checker's copy reset.
     */
    public void uncheck(Tiras8Zone zone, AbstractDevice device, MainConfig.ModuleType type) {
        if (type.equals(MainConfig.ModuleType.SCRIPTS_METHODS)) {
            ScriptRunMethod scriptTypeMethod = (ScriptRunMethod) device;
            if (scriptTypeMethod.getRunMethod().getParam().getTitles().size() > 0) {
                int findId = scriptTypeMethod.getRunMethod().getParam().getTitles().get(0);
                for (Integer id : scriptTypeMethod.getCheckerMap().get(findId).getCheckedItems()) {
                    if (id == zone.getId()) {
                        Checker checker = scriptTypeMethod.getCheckerMap().get(findId);
                        checker.setItemAsChecked(id, false);
                        checker.resetCopy();
                        Log.d(type + "_ZONE_CHECKER", "Zone with id " + zone.getId() + " was removed from " + type.toString().toLowerCase());
                    }
                }
            }
        } else {
            for (Integer id : device.getChecker(Checker.CheckerType.ZONES).getCheckedItems()) {
                if (id == zone.getId()) {
                    Checker checker = getConfig().getModule(type).getDeviceById(device.getId()).getChecker(Checker.CheckerType.ZONES);
                    checker.setItemAsChecked(id, false);
                    checker.resetCopy();
                    Log.d(type + "_ZONE_CHECKER", "Zone with id " + zone.getId() + " was removed from " + type.toString().toLowerCase());
                }
            }
        }
    }

    /**
     * Expects a zone at id; unlike the users module there is no default for an empty slot, so a
     * missing zone makes the clone call throw NullPointerException.
     */
    @Override
    public Tiras8Zone getClone(int id) {
        Tiras8Zone zone = devices.get(id);
        return (Tiras8Zone) zone.clone();
    }

    @Override
    public String getTag() {
        return TAG;
    }
}

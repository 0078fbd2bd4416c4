/*
 * Builds and manages the list of outputs. The constructor creates the configured number of
 * outputs. It presets the first four as two sirens and two relays, split across systems 1 and 2,
 * and divides the zone checks between them. It then pads the list up to index 7 with automation
 * outputs marked M_OUT_4R. createDevice fills the first empty slot, and getClone returns an
 * editable copy of a slot.
 */
package ua.garsaza.tloader.data.tiras_basic;

import android.util.Log;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.interfaces.Module;
import ua.garsaza.tloader.exceptions.CreatingException;
import ua.garsaza.tloader.exceptions.SavingException;

public class Tiras8OutModule extends AbstractModule<Tiras8Out> {
    private static final String TAG = "OUTPUTS";

    public Tiras8OutModule(MainConfig config) throws SavingException {
        super(config, MainConfig.ModuleType.OUTS);

        for (int i = 0; i < config.getCount(MainConfig.Counts.OUTS_S); i++) {
            addDevice(new Tiras8Out(this, i));
        }
        // The presets below read slots 0 to 3, so the configured OUTS_S count must give at least
        // four outputs. Slots 0 and 2 belong to system 1, and slots 1 and 3 belong to system 2.
        devices.get(0).setOutType(Tiras8Out.OutType.TYPE_SIREN);
        devices.get(1).setOutType(Tiras8Out.OutType.TYPE_SIREN);
        devices.get(2).setOutType(Tiras8Out.OutType.TYPE_C);
        devices.get(3).setOutType(Tiras8Out.OutType.TYPE_C);

        devices.get(0).setType(Tiras8Out.NovaOutsType.SIR);
        devices.get(1).setType(Tiras8Out.NovaOutsType.SIR);
        devices.get(2).setType(Tiras8Out.NovaOutsType.REL);
        devices.get(3).setType(Tiras8Out.NovaOutsType.REL);

        devices.get(0).setSystemNumber(1);
        devices.get(1).setSystemNumber(2);
        devices.get(2).setSystemNumber(1);
        devices.get(3).setSystemNumber(2);

        devices.get(0).setName(TLoaderApplication.getInstance().getContext().getString(R.string.sir1_out));
        devices.get(1).setName(TLoaderApplication.getInstance().getContext().getString(R.string.sir2_out));
        devices.get(2).setName(TLoaderApplication.getInstance().getContext().getString(R.string.rel1_out));
        devices.get(3).setName(TLoaderApplication.getInstance().getContext().getString(R.string.rel2_out));


        devices.get(0).setOutModeSiren(Tiras8Out.OutModeSiren.SIREN);
        devices.get(1).setOutModeSiren(Tiras8Out.OutModeSiren.SIREN);
        devices.get(2).setOutModeC(Tiras8Out.OutModeC.SIMPLE);
        devices.get(3).setOutModeC(Tiras8Out.OutModeC.SIMPLE);

        devices.get(0).setExtentionType(Module.ExtentionType.BASIC_BLOCK);
        devices.get(1).setExtentionType(Module.ExtentionType.BASIC_BLOCK);
        devices.get(2).setExtentionType(Module.ExtentionType.BASIC_BLOCK);
        devices.get(3).setExtentionType(Module.ExtentionType.BASIC_BLOCK);

        int zonesCount = Checker.CheckerType.ZONES.getCount(config.getHardwareInt(), config.getVersionInt());

        boolean[] zones0 = new boolean[zonesCount];
        boolean[] zones1 = new boolean[Checker.CheckerType.ZONES.getCount(config.getHardwareInt(), config.getVersionInt())];
        // first half of the zones goes to outputs 1, second half to outputs 2
        for (int i = 0; i < zonesCount; i++) {
            // Integer division puts the middle zone of an odd count in the second half. With 7
            // zones, zones 0–2 go to zones0 and 3–6 go to zones1; with 8 zones, the split is 0–3
            // and 4–7.
            if (i < zonesCount / 2) zones0[i] = true;
            else zones1[i] = true;
        }
        // The siren and relay of the same system receive the same array object, so each pair
        // starts with identical zone checks.
        devices.get(0).getChecker(Checker.CheckerType.ZONES).setItemsChecked(zones0);
        devices.get(1).getChecker(Checker.CheckerType.ZONES).setItemsChecked(zones1);
        devices.get(2).getChecker(Checker.CheckerType.ZONES).setItemsChecked(zones0);
        devices.get(3).getChecker(Checker.CheckerType.ZONES).setItemsChecked(zones1);

        // This runs after the presets, so the automation outputs take the indices that follow the
        // configured outputs.
        createOutsForMOut4R();
    }

    @Override
    public Tiras8Out createDevice() throws CreatingException {
        Tiras8Out device = null;
        // Scans only the slots allowed by the config and takes the first empty one, so the new
        // device's id equals that slot index.
        for (int i = 0; i < getNumberInConfig(); i++) {
            if (devices.get(i) == null) {
                device = new Tiras8Out(this, i);
                this.setDeviceCopy(device);
                break;
            }
        }
        if (device == null) {
            // The config's slot count is passed as the format argument, so the message reports the
            // limit that was reached.
            throw new CreatingException(TLoaderApplication.getInstance().getContext().getString(R.string.cant_add_common, getNumberInConfig()));
        }
        return device;
    }

    @Override
    public boolean removeDevice(int position) {
        return super.removeDevice(position);
    }

    @Override
    public Tiras8Out getClone(int id) {
        Tiras8Out tmpItem = devices.get(id);
        // A fresh device with the requested id is returned even for an empty slot, so callers
        // always get an object to edit.
        Tiras8Out clone = new Tiras8Out(this, id);
        if (tmpItem == null) {
            return clone;
        }

        clone.setType(tmpItem.getType());
        clone.setOutModeC(tmpItem.getOutModeC());
        clone.setOutModeSiren(tmpItem.getOutModeSiren());
        clone.setOutType(tmpItem.getOutType());
        clone.setTitle(tmpItem.getTitle());
        clone.setSystemNumber(tmpItem.getSystemNumber());
        clone.setOutModeSiren(tmpItem.getOutModeSiren());
        // The zone array is cloned, so ticking zones in the copy does not write into the stored
        // device's array.
        clone.getChecker(Checker.CheckerType.ZONES).setItemsChecked(tmpItem.getChecker(Checker.CheckerType.ZONES).getItemsChecked().clone());
        clone.setDelayTime(tmpItem.getDelayTime());
        clone.setName(tmpItem.getName());
        clone.setSubtitle(tmpItem.getSubtitle());
        clone.setOutModeRelay(tmpItem.getOutModeRelay());
        clone.setOwner(tmpItem.getOwner());
        clone.setExtentionType(tmpItem.getExtentionType());
        return clone;
    }

    public void createOutsForMOut4R() {
        // Padding starts at the current list size and stops before index 8. With four outputs, x
        // runs 4 to 7 and gets system numbers 1 to 4; with eight or more, nothing is added.
        int number = getDevices().size();
        int systemNumber = 1;
        for (int x = number; x < 8; x++) {
            Tiras8Out out = new Tiras8Out(this, x);
            out.setOutType(Tiras8Out.OutType.TYPE_C);
            out.setType(Tiras8Out.NovaOutsType.C);
            out.setName(TLoaderApplication.getInstance().getContext().getString(R.string.authomatica) + " " + systemNumber);
            out.setSystemNumber(systemNumber++);
            android.util.Log.d(ExtentionsModule.class.getSimpleName(), "number x = " + x);
            out.setId(x);
            out.setDelayTime(0);
            out.setExtentionType(Module.ExtentionType.M_OUT_4R);
            out.setOutModeC(Tiras8Out.OutModeC.NO_USED);
            // A failed add is only printed, and the remaining indices are still tried.
            try {
                addDevice(out);
            } catch (SavingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
}

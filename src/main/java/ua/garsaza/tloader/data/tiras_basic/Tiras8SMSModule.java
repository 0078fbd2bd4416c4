/*
 * Keeps the list of SMS recipient entries. The constructor creates one entry per configured slot
 * and titles each by its 1-based position. createDevice fills the first empty slot, and getClone
 * hands out an editable copy. addDevice turns any failure from the inherited add into a
 * SavingException that names the device id.
 */
package ua.garsaza.tloader.data.tiras_basic;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.exceptions.CreatingException;
import ua.garsaza.tloader.exceptions.SavingException;

public class Tiras8SMSModule extends AbstractModule<Tiras8SMSNumber> {

    private static final String TAG = "SMS";

    public Tiras8SMSModule(MainConfig config) {
        super(config, MainConfig.ModuleType.SMS);

        for (int i = 0; i < getNumberInConfig(); i++) {
            Tiras8SMSNumber device = new Tiras8SMSNumber(this, i);
            // The position and the label are joined with no separator, so slot 0 is titled "1"
            // followed directly by the label text.
            device.setTitle((i + 1) + "" + TLoaderApplication.getInstance().getContext().getString(R.string.sms_settings_item));
            try {
                // A failed add is printed and skipped, so construction continues with the next
                // slot.
                addDevice(device);
            } catch (SavingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Tiras8SMSNumber createDevice() throws CreatingException {
        Tiras8SMSNumber device = null;
        for (int i = 0; i < getNumberInConfig(); i++) {
            if (devices.get(i) == null) {
                device = new Tiras8SMSNumber(this, i);
                this.setDeviceCopy(device);
                break;
            }
        }
        if (device == null) {
            // Thrown when every configured slot is already taken.
            throw new CreatingException("Can't add more!");
        }
        return device;
    }

    @Override
    public Tiras8SMSNumber getClone(int id) {
        Tiras8SMSNumber tmpItem = devices.get(id);
        Tiras8SMSNumber clone = new Tiras8SMSNumber(this, id);
        if (tmpItem == null) {
            return clone;
        }
        clone.setTitle(tmpItem.getTitle());
        clone.setSubtitle(tmpItem.getSubtitle());
        clone.setNumber(tmpItem.getNumber());
        // The flags are copied by value from their AtomicBoolean holders, so toggling them on the
        // clone leaves the original unchanged.
        clone.setBattary(tmpItem.isBattary().get());
        clone.setDisarmed(tmpItem.isDisarmed().get());
        clone.setIntervention(tmpItem.isIntervention().get());
        clone.setPcs(tmpItem.isPcs().get());
        // The zone and group arrays are assigned as references. Since setZoneArray and
        // setGroupArray store their argument directly, the clone and the original share these
        // arrays.
        clone.setZoneArray(tmpItem.getZoneArray());
        clone.setGroupArray(tmpItem.getGroupArray());
        clone.getChecker(Checker.CheckerType.ZONES).setItemsChecked(tmpItem.getChecker(Checker.CheckerType.ZONES).getItemsChecked());
        return clone;
    }

    @Override
    public void addDevice(Tiras8SMSNumber device) throws SavingException {
        try {
            super.addDevice(device);
        } catch (Exception e) {
            // Any exception, checked or unchecked, is rethrown with the device id and the original
            // message.
            throw new SavingException("Error to save group with id=" + device.getId() + "." +
                    " Problem is: " + e.getMessage());
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
}

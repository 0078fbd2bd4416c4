/*
 * Manages the channels of one configuration on top of the generic module base. createDevice places
 * a new channel in the first free id below the configured limit and gives it the communicator's
 * current type. getClone builds an independent editable copy of a channel, and changeElement
 * replaces every channel with a single one of a given type.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.io.Serializable;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.exceptions.CreatingException;
import ua.garsaza.tloader.exceptions.SavingException;

public class Tiras8ChannelModule extends AbstractModule<Tiras8Channel> implements Serializable {
    private static final String TAG = "CHANNELS";

    public Tiras8ChannelModule(MainConfig config) {
        super(config, MainConfig.ModuleType.CHANNELS);
    }

    @Override
    public Tiras8Channel createDevice() throws CreatingException {
        Tiras8Channel device = null;

        // Ids are scanned upward from 0, and the first empty one is taken: with ids 0 and 1 in use
        // and a limit of 3, the new channel gets id 2.
        for (int i = 0; i < getNumberInConfig(); i++) {
            if (devices.get(i) == null) {
                device = new Tiras8Channel(this, i);
                device.setType(getConfig().getCommunicator().getType());
                setDeviceCopy(device);
                break;
            }
        }

        // Reached when every slot is taken or the limit is zero; the message ends with the limit.
        if (device == null)
            throw new CreatingException(TLoaderApplication.getInstance().getContext().getString(R.string.cant_add_channeles) + " " + getNumberInConfig());

        return device;
    }

    @Override
    public Tiras8Channel getClone(int id) {
        // An id with no channel yields a fresh default channel with that id instead of null.
        Tiras8Channel device = devices.get(id), newDevice = new Tiras8Channel(this, id);

        if (device == null)
            return newDevice;

        newDevice.setType(device.getType());
        // The new channel's constructor already set a priority from the map size; this overwrites
        // it with the source's value.
        newDevice.setPriority(device.getPriority());
        // The GPRS and phone settings are copied into the new channel's own objects, so edits to
        // the copy leave the original alone.
        newDevice.setGPRS(device.getGPRS().clone());
        // The phone fields are copied one at a time into the phone object that reset created for
        // the copy.
        newDevice.getTiras8ChannelsPhone().setPhoneNumber(device.getTiras8ChannelsPhone().getPhoneNumber());
        newDevice.getTiras8ChannelsPhone().setToneSetting(device.getTiras8ChannelsPhone().getToneSetting());
        newDevice.getTiras8ChannelsPhone().setCheckLine(device.getTiras8ChannelsPhone().isCheckLine());
        newDevice.setGatewayIP(device.getGatewayIP());
        newDevice.setPPKOIP(device.getPPKOIP());

        return newDevice;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public void changeElement(Communicator.CommType type) {
        getDevicesMap().clear();
        // The channel is built after the clear, so reset gives it priority 1 (map size 0 plus 1).
        // A SavingException from addDevice is printed and not passed on.
        Tiras8Channel newChel = new Tiras8Channel(this, 0);
        newChel.setType(type);
        try {
            addDevice(newChel);
        } catch (SavingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean removeDevice(int id) {
        return super.removeDevice(id);
    }
}

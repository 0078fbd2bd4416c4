/*
 * Manages the user list: the constructor seeds an administrator at id 0 and, for the TIRAS_8L
 * config type, an installer at id 7. New users take the lowest free id below the configured count
 * and start as the module's edit copy, while getClone builds an editable copy of a stored user.
 * Ids 0 and 7 cannot be removed, and resetIds renumbers users by list position.
 */
package ua.garsaza.tloader.data.tiras_basic;

import android.content.Context;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.exceptions.CreatingException;
import ua.garsaza.tloader.exceptions.SavingException;

public class Tiras8UsersModule extends AbstractModule<Tiras8User> {

    private final static String TAG = "USERS";
    private static final int FIRST_USER_NUM = 0;
    private static final int INSTALLER_NUM = 7;
    private static final String DEFAULT_PASS = "1";


    public Tiras8UsersModule(MainConfig config) {
        super(config, MainConfig.ModuleType.USERS);
        initPrimaryData(config);
    }

    /**
     * The installer is put straight into devices at key INSTALLER_NUM, which removeDevice
     * protects, rather than going through addDevice.
     */
    protected void initPrimaryData(MainConfig config) {
        Context ctx = TLoaderApplication.getInstance().getContext();

        Tiras8User admin = new Tiras8User(this, FIRST_USER_NUM);
        admin.setTitle(ctx.getString(R.string.admin));
        admin.setName(ctx.getString(R.string.admin));
        admin.setIsAdmin(true);
        admin.setPowers(Tiras8User.Powers.ADMINISTRATOR);
        admin.setPassword(DEFAULT_PASS);

        Tiras8User installer = new Tiras8User(this, INSTALLER_NUM);
        installer.setTitle(ctx.getString(R.string.installer));
        installer.setName(ctx.getString(R.string.installer));
        installer.setIsAdmin(false);
        installer.setIsInstaller(true);
        installer.setPowers(Tiras8User.Powers.INSTALLER);
        installer.setPassword("1234");

        // Both additions share one try, so if addDevice throws SavingException for the
        // administrator the installer is not added either; the error is only printed.
        try {
            addDevice(admin);
            if (config.getConfigType().equals(ConfigType.TIRAS_8L)) {
                devices.put(INSTALLER_NUM, installer);
            }
        } catch (SavingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans ids from 0 and takes the first empty slot; with ids 0 and 7 taken and a count of 8 it
     * returns id 1. The user becomes the device copy but is not stored yet, and a full module
     * throws CreatingException naming the count.
     */
    @Override
    public Tiras8User createDevice() throws CreatingException {
        boolean isVacant = false;
        Tiras8User user = null;

        for (int id = 0; id < getNumberInConfig(); id++) {
            if (devices.get(id) == null) {
                user = new Tiras8User(this, id);
                setDeviceCopy(user);
                isVacant = true;
                break;
            }
        }
        if (!isVacant) {
            throw new CreatingException(String.format(TLoaderApplication.getInstance().getContext().getString(R.string.cant_add_more_users), "" + getNumberInConfig()));
        }
        return user;
    }

    /**
     * Copying getName means a user without a name gets the fallback text as a fixed name; the flag
     * list is passed by reference, so flag edits on the clone also reach the stored user.
     */
    @Override
    public Tiras8User getClone(int id) {
        Tiras8User user = devices.get(id);
        Tiras8User newUser = new Tiras8User(this, id);
        if (user == null) {
            // Если такого пользователя нет, то просто возвращаем нового
            return newUser;
        }
        newUser.setName(user.getName());
        newUser.setTitle(user.getTitle());
        newUser.setIsAdmin(user.isAdmin());
        newUser.setIsInstaller(user.isInstaller());
        newUser.setPassword(user.getPassword());
        newUser.setArray(user.getArray());
        newUser.setPhone(user.getPhone());
        newUser.setPowers(user.getPowers());
        newUser.setIsSmsUsage(user.isSmsUsage());
        return newUser;
    }

    @Override
    public boolean removeDevice(int id) {
        // Ids 0 and 7 return false without reaching the base class, whatever the config type.
        return !(id == FIRST_USER_NUM || id == INSTALLER_NUM) && super.removeDevice(id);

    }

    /**
     * Despite its name, returns true when the number of ADMINISTRATOR users is anything but
     * exactly one, zero included.
     */
    private boolean checkIfOneAdmin() {
        int count = 0;
        boolean flag = false;
        for (Tiras8User user : getDevices()) {
            if (user.getPowers().equals(Tiras8User.Powers.ADMINISTRATOR)) {
                count += 1;
            }
        }
        if (count != 1) {
            flag = true;
        }
        return flag;
    }

    /**
     * Sets each user's id to its position in the list getDevices returns; users with ids 0, 3, 7
     * in that order become 0, 1, 2.
     */
    public void resetIds() {
        for (int i = 0; i < getDevices().size(); i++) {
            getDevices().get(i).setId(i);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

}

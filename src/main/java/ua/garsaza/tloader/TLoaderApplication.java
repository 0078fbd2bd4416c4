/*
 * Process-wide state for the app, reachable through the static getInstance once onCreate has run;
 * before that it returns null. It keeps the current MainConfig, a CalcConfig, an OtgHelper and an
 * ActionMode for other components to share. createConfig reads the device type stored under
 * "configType" in the default shared preferences, asks that ConfigType to build a MainConfig for
 * the given hardware and config versions, and installs it. getDeviceType uses the application
 * context that onCreate stores, so it needs onCreate to have run first.
 */
package ua.garsaza.tloader;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ActionMode;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import java.io.Serializable;

import ua.garsaza.tloader.data.calculator.CalcConfig;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.exceptions.SavingException;
import ua.garsaza.tloader.exceptions.UnsupportedConfigVersionException;
import ua.garsaza.tloader.otg.utils.OtgHelper;

public class TLoaderApplication extends Application implements Serializable {
    private final String TAG = getClass().getSimpleName();
    /**
     * This code is passed to requestPermissions, so the result callback can tell the storage
     * request apart by it.
     */
    private static final int PERMISSION_MEMORY_REQUEST_CODE = 101;
    private OtgHelper otgHelper;
    private Context context;
    private ActionMode mMode;

    public OtgHelper getOtgHelper() {
        return otgHelper;
    }

    public void setOtgHelper(OtgHelper otgHelper) {
        this.otgHelper = otgHelper;
    }

    private static TLoaderApplication ourInstance;
    private MainConfig mainConfig;

    public static TLoaderApplication getInstance() {
        return ourInstance;
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to use, so the keyboard is left as it is.
        if (inputMethodManager != null && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate() {
        // The instance and calcConfig are set before super.onCreate, so getInstance and
        // getCalcConfig work as soon as this method runs.
        ourInstance = this;
        calcConfig = new CalcConfig();
        super.onCreate();
        context = getApplicationContext();
    }

    public MainConfig getMainConfig() {
        return mainConfig;
    }

    public void setMainConfig(MainConfig mainConfig) {
        Log.d("MyApplication", "Setting new main config: " + mainConfig +
                ". Old one is: " + this.mainConfig);
        this.mainConfig = mainConfig;
    }

    public ConfigType getDeviceType() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return ConfigType.getConfigTypeByName(sp.getString("configType", ""));
    }

    /**
     * Creates Config based on ConfigType pointed in preferences.
     */
    public void createConfig(int hardwareVersion, int configVersion) throws SavingException, UnsupportedConfigVersionException {
        // If ConfigType.createConfig throws SavingException or UnsupportedConfigVersionException,
        // setMainConfig is never reached and the previous config stays in place.
        MainConfig mainConfig = getDeviceType().createConfig(hardwareVersion, configVersion);
        setMainConfig(mainConfig);
    }

    public ActionMode getActionMode() {
        return mMode;
    }

    public void setActionMode(ActionMode actionMode) {
        mMode = actionMode;
    }

    public Context getContext() {
        return context;
    }

    public void requestMultiplePermissions(Activity activity) {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE};

        // All three strings go in one request under PERMISSION_MEMORY_REQUEST_CODE.
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_MEMORY_REQUEST_CODE);
    }

    private CalcConfig calcConfig;

    public CalcConfig getCalcConfig() {
        // calcConfig is null only before onCreate. A fresh CalcConfig returned then is not stored,
        // so changes made to it are lost.
        return calcConfig == null ? new CalcConfig() : calcConfig;
    }

    public void setCalcConfig(CalcConfig calcConfig) {
        // Replacing null with a new CalcConfig keeps the field non-null after any call to this
        // setter.
        if (calcConfig == null) {
            this.calcConfig = new CalcConfig();
        } else {
            this.calcConfig = calcConfig;
        }
    }
}

package ua.garsaza.tloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.function.BooleanSupplier;

import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.xml.AssetsReaderV2;

/** Test helpers: wait for the app's background tasks, and make a config as the revision list does. */
public final class TestApp {
    private TestApp() {
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The chosen type and numbers make the config, then its factory template is read into it. */
    public static MainConfig factory(ConfigType type, int hardware, int version) throws Exception {
        TLoaderApplication app = TLoaderApplication.getInstance();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("configType", type.name).commit();
        app.createConfig(hardware, version);
        Object[] result = new Object[2];
        boolean[] done = {false};
        new AssetsReaderV2(new AssetsReaderV2.OnAssetResponseCallback() {
            @Override public void onPreExecute() { }
            @Override public void onReadyAsset(MainConfig config, Exception ex) {
                result[0] = config;
                result[1] = ex;
                done[0] = true;
            }
        }).execute();
        await(() -> done[0]);
        if (result[1] != null) throw (Exception) result[1];
        return (MainConfig) result[0];
    }
}

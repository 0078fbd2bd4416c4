package ua.garsaza.tloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.garsaza.tloader.TestScreens.await;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ua.garsaza.tloader.api.ApiStore;
import ua.garsaza.tloader.api.update_model.Device;
import ua.garsaza.tloader.api.update_model.Request;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.otg.utils.OtgHelper;
import ua.garsaza.tloader.stubs.UpdateServer;
import ua.garsaza.tloader.stubs.UsbDrive;
import ua.garsaza.tloader.ui.activities.MainActivity;

/** Firmware update: check the stand-in server, download, write to the stand-in drive. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbDrive.Manager.class, UsbDrive.Connection.class})
public class FirmwareUpdateTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final TLoaderApplication app = TLoaderApplication.getInstance();
    private UpdateServer server;
    private File firmware;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The progress dialogs blink forever; frames come only as the clock is moved.
        ShadowChoreographer.setPaused(true);
        firmware = temp.newFolder("firmware");
        server = UpdateServer.attach(firmware);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private byte[] put(String model, String name, int size) throws Exception {
        File folder = new File(firmware, model);
        folder.mkdirs();
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(new File(folder, name).toPath(), bytes);
        return bytes;
    }

    /** Plugs in the stand-in drive and mounts it as MountTask does. */
    private UsbDrive mountDrive(boolean full) throws Exception {
        UsbDrive drive = UsbDrive.attach(temp.newFile("CONFIG.XML"));
        if (full) drive.fill();
        OtgHelper otgHelper = new OtgHelper(app);
        otgHelper.createFileSystem();
        app.setOtgHelper(new OtgHelper(otgHelper.getFatFileSystem()));
        return drive;
    }

    /** Opens the config as one read from the drive (is_from_device), which starts the check. */
    private MainActivity openFromDevice(ConfigType type, int version, String revision) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("configType", type.name).commit();
        MainConfig config = type.createConfig(0, version);
        config.setVersion(Integer.toString(version));
        config.setRevision(revision);
        app.setMainConfig(config);
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra(MainActivity.IS_FROM_XML_KEY, true).putExtra(MainActivity.IS_FROM_DEVICE, true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private String toastAfterCheck() throws InterruptedException {
        await(() -> ShadowToast.getTextOfLatestToast() != null || alert() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for the dialog that shows the message and presses its button. */
    private void answer(String message, int button) throws InterruptedException {
        await(() -> alert() != null && message(alert()).contains(message));
        alert().getButton(button).performClick();
    }

    @Test
    public void anUpdateIsDownloadedAndWrittenToTheDrive() throws Exception {
        byte[] update = put("151", "151.3.6.hex", 30000);
        put("151", "151.2.9.hex", 100);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UsbDrive drive = mountDrive(false);
        MainActivity main = openFromDevice(ConfigType.TIRAS_8, 3, "05");
        answer("3.6", DialogInterface.BUTTON_POSITIVE);
        // The download waits for the storage permission, which the user grants.
        await(() -> shadowOf(main).getLastRequestedPermission() != null);
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        answer(app.getString(R.string.update_instal_info_short), DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(update, drive.read("971.hex"));
    }

    @Test
    public void aFullDriveIsClearedThenWritten() throws Exception {
        byte[] update = put("151", "151.4.1.hex", 30000);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UsbDrive drive = mountDrive(true);
        openFromDevice(ConfigType.TIRAS_8, 3, "05");
        answer("4.1", DialogInterface.BUTTON_POSITIVE);
        answer(app.getString(R.string.ppk_memory_is_full), DialogInterface.BUTTON_POSITIVE);
        answer(app.getString(R.string.flash_was_cleared), DialogInterface.BUTTON_POSITIVE);
        answer(app.getString(R.string.update_instal_info_short), DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(update, drive.read("971.hex"));
        assertTrue(drive.read("FILL.BIN") == null && drive.read("CONFIG.XML") != null);
    }

    @Test
    public void revisionZeroCountsAsOneSoTheDeviceIsUpToDate() throws Exception {
        put("151", "151.3.1.hex", 100);
        openFromDevice(ConfigType.TIRAS_8, 3, "00");
        assertEquals(app.getString(R.string.actual_software), toastAfterCheck());
    }

    @Test
    public void firmwareOfAnotherModelIsAServerError() throws Exception {
        put("151", "164.3.6.hex", 100);
        openFromDevice(ConfigType.TIRAS_8, 3, "05");
        assertEquals(app.getString(R.string.server_error), toastAfterCheck());
    }

    @Test
    public void anAnswerOtherThanStatusZeroIsAConnectionFailure() throws Exception {
        put("151", "151.3.6.hex", 100);
        openFromDevice(ConfigType.TIRAS_4, 3, "05");
        assertEquals(app.getString(R.string.bad_connection), toastAfterCheck());
    }

    @Test
    public void cancelStopsTheCheck() throws Exception {
        put("151", "151.3.6.hex", 100);
        openFromDevice(ConfigType.TIRAS_8, 3, "05");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        toastAfterCheck();
        assertFalse(alert() != null && message(alert()).contains("3.6"));
    }

    @Test
    public void theBuiltInUpdateServerIsReachedOverHttps() {
        System.clearProperty(UpdateServer.URL_PROPERTY);
        Device device = new Device();
        device.setModel("151");
        device.setRevision("5");
        Request request = new Request();
        request.setAction("update_sw");
        request.setDevice(device);
        assertEquals("https", ApiStore.getTirasApi().updateDevice(request).request().url().scheme());
    }
}

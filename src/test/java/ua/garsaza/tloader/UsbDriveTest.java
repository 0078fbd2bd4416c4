/*
 * Robolectric tests that open a panel config from a USB drive and write one back to it, driving
 * MenuActivity and MainActivity the way a user would. UsbDrive is registered as the shadow of both
 * its Manager and its Connection classes. Each test builds the drive's contents in a temporary
 * folder, often a factory template copied as CONFIG.XML, and attaches it with or without a
 * permission prompt. It then taps a button or menu item, calls settle so queued work and dialogs
 * finish, and checks the started Intent, the latest dialog, the application's main config or the
 * bytes now in the drive's CONFIG.XML.
 */
package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.stubs.UsbDrive;
import ua.garsaza.tloader.ui.activities.MainActivity;
import ua.garsaza.tloader.ui.activities.MenuActivity;

/** The config from the USB drive and back to it, through the app down to the stand-in drive. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbDrive.Manager.class, UsbDrive.Connection.class})
public class UsbDriveTest {

    // Each test gets a new, empty directory that is deleted afterwards, so files one test puts on
    // the drive never reach the next.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Runs before every test; the three settings below must be in place before any activity is
    // built.
    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTask background work runs at once on the calling thread, but its result still comes
        // back through the main looper, so tests call settle before looking at it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The search dialog blinks forever; frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
    }

    /** A CONFIG.XML as the panel leaves it on the drive: here a factory template. */
    private File config(String template) throws Exception {
        // The app looks for the name CONFIG.XML: openDeviceWithoutConfig shows that a drive
        // holding only EXP_LOG.TXT gives file_not_found.
        File file = new File(folder.getRoot(), "CONFIG.XML");
        try (InputStream in = TLoaderApplication.getInstance().getAssets().open("factory_data/" + template)) {
            // Files.copy fails if the target already exists, so config can be called only once per
            // test.
            Files.copy(in, file.toPath());
        }
        // Callers pass this file to UsbDrive.attach or attachAsking;
        // openDeviceAsksPermissionThenOpensTheConfig passes the whole folder instead.
        return file;
    }

    // Moves the main looper clock 30 times by 50 ms, 1.5 s in all, running every task and frame
    // that falls due on the way.
    static void settle() {
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    // If no dialog was shown, getLatestDialog gives null and this fails with a
    // NullPointerException, not an assertion message.
    static String shownMessage() {
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // Expected texts come from the app's own string resources, so the assertions follow whatever
    // those resources say.
    private static String text(int id) {
        return TLoaderApplication.getInstance().getString(id);
    }

    // setup takes the activity through create, start and resume before the click, and settle lets
    // the permission step, the file read and any dialog finish before the caller looks.
    private static MenuActivity tapOpenDevice() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_open_device).performClick();
        settle();
        return menu;
    }

    // The drive root here is the whole folder: CONFIG.XML plus an empty System Volume Information
    // directory, which the last assertion expects to be gone after opening.
    @Test
    public void openDeviceAsksPermissionThenOpensTheConfig() throws Exception {
        config("CONFIG_FACTORY_8_V3.XML");
        folder.newFolder("System Volume Information");
        // true grants permission when it is asked for; with false, openDeviceDenied gets
        // permission_denied.
        UsbDrive drive = UsbDrive.attachAsking(true, folder.getRoot());

        Intent started = shadowOf(tapOpenDevice()).getNextStartedActivity();

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(MainActivity.IS_FROM_DEVICE, false));
        // The type and the version "3" can only come from parsing CONFIG_FACTORY_8_V3.XML into the
        // application's main config.
        assertEquals(ConfigType.TIRAS_8, TLoaderApplication.getInstance().getMainConfig().getConfigType());
        assertEquals("3", TLoaderApplication.getInstance().getMainConfig().getVersion());
        assertFalse(drive.has("System Volume Information"));
    }

    @Test
    public void openDeviceWithoutDrive() {
        // No drive is attached in this test.
        tapOpenDevice();
        assertEquals(text(R.string.device_not_detected), shownMessage());
    }

    @Test
    public void openDeviceDenied() throws Exception {
        UsbDrive.attachAsking(false, config("CONFIG_FACTORY_8.XML"));
        tapOpenDevice();
        assertEquals(text(R.string.permission_denied), shownMessage());
    }

    @Test
    public void openDeviceWithoutConfig() throws Exception {
        // The drive holds one file, and it is not CONFIG.XML.
        UsbDrive.attach(folder.newFile("EXP_LOG.TXT"));
        tapOpenDevice();
        assertEquals(text(R.string.file_not_found), shownMessage());
    }

    @Test
    public void openDeviceWithBadFile() throws Exception {
        File bad = folder.newFile("CONFIG.XML");
        // The file holds an opening document tag that is never closed, so it is not well-formed
        // XML.
        Files.write(bad.toPath(), "<document ver=\"2\">".getBytes(StandardCharsets.US_ASCII));
        UsbDrive.attach(bad);
        tapOpenDevice();
        // This error goes into the dialog title, not into its message view, so getTitle is read
        // instead of shownMessage.
        assertEquals(text(R.string.parsing_error), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void optionsMenuFromDeviceReopensMainWithTheDriveConfig() throws Exception {
        UsbDrive.attach(config("CONFIG_FACTORY_16.XML"));
        // The screen starts on a hand-made Tiras-8 config, while the drive holds a Tiras-16 one.
        // The type checked below therefore shows the drive's config replaced it.
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");

        shadowOf(main).clickMenuItem(R.id.fromdevice);
        settle();

        // Loading from the device finishes this MainActivity and starts a new one flagged
        // IS_FROM_DEVICE.
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra(MainActivity.IS_FROM_DEVICE, false));
        assertEquals(ConfigType.TIRAS_16, TLoaderApplication.getInstance().getMainConfig().getConfigType());
    }

    // Gives null when the drive has no CONFIG.XML; otherwise it decodes the bytes as windows-1251
    // to compare them with the XML text.
    private static String onDrive(UsbDrive drive) throws Exception {
        byte[] bytes = drive.read("CONFIG.XML");
        return bytes == null ? null : new String(bytes, "windows-1251");
    }

    @Test
    public void toDeviceWritesOverTheConfigOfTheSameType() throws Exception {
        UsbDrive drive = UsbDrive.attach(config("CONFIG_FACTORY_8.XML"));
        // The version in the second argument shows up as the ver attribute written to the drive:
        // version 3 gives ver="3".
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 3");

        shadowOf(main).clickMenuItem(R.id.indevice);

        // startsWith allows more text after the saved string.
        assertTrue(shownMessage().startsWith(text(R.string.saved)));
        assertTrue(onDrive(drive).contains("<document ppkp=\"Tiras-8\" ver=\"3\">"));
    }

    @Test
    public void toDeviceRefusesTheConfigOfAnotherType() throws Exception {
        UsbDrive drive = UsbDrive.attach(config("CONFIG_FACTORY_16.XML"));
        String before = onDrive(drive);
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");

        shadowOf(main).clickMenuItem(R.id.indevice);

        // The message names the app's type first and the drive's type second.
        assertEquals(main.getString(R.string.unknown_device, "Tiras-8", "Tiras-16"), shownMessage());
        // before was read prior to the write attempt, so equality proves the drive file was left
        // untouched.
        assertEquals(before, onDrive(drive));
    }

    @Test
    public void toDeviceWithoutConfigAsksThenWrites() throws Exception {
        UsbDrive drive = UsbDrive.attach(folder.newFile("EXP_LOG.TXT"));
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");

        shadowOf(main).clickMenuItem(R.id.indevice);
        assertEquals(text(R.string.cant_compare_config_versions), shownMessage());
        // button1 is the dialog's positive button; clicking it confirms the write even though no
        // versions could be compared.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        assertTrue(shownMessage().startsWith(text(R.string.saved)));
        // A CONFIG.XML now exists where the drive had only EXP_LOG.TXT.
        assertTrue(onDrive(drive).contains("<document ppkp=\"Tiras-8\" ver=\"2\">"));
    }

    @Test
    public void optionsMenuFromDeviceWithoutDrive() {
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");
        shadowOf(main).clickMenuItem(R.id.fromdevice);
        assertEquals(text(R.string.device_not_detected), shownMessage());
    }

    @Test
    public void detachForgetsTheMountedDrive() throws Exception {
        UsbDrive drive = UsbDrive.attach(config("CONFIG_FACTORY_8.XML"));
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");
        shadowOf(main).clickMenuItem(R.id.fromdevice);
        settle();
        // After a load from the drive, the application holds an OTG helper whose checkFat gives
        // true.
        assertTrue(TLoaderApplication.getInstance().getOtgHelper().checkFat());

        drive.detach();
        settle();

        // Detaching the drive and settling clears that helper back to null.
        assertNull(TLoaderApplication.getInstance().getOtgHelper());
    }
}

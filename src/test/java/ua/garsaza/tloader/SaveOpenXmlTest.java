package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ua.garsaza.tloader.data.configs.tiras8.Tiras8Config;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.xml.AssetsReaderV2;
import ua.garsaza.tloader.ui.activities.MainActivity;
import ua.garsaza.tloader.ui.activities.MenuActivity;
import ua.garsaza.tloader.ui.fragments.MainFragment;
import ua.garsaza.tloader.ui.fragments.tiras.basic.AbstractMainListFragment;

/** Save as XML on phone storage and open it again, through the menus, dialogs and folder pickers. */
@RunWith(RobolectricTestRunner.class)
public class SaveOpenXmlTest {
    private static final String HALL = "\u0417\u0430\u043b"; // Cyrillic, so WINDOWS-1251 matters
    private final TLoaderApplication app = TLoaderApplication.getInstance();
    private static final PausedExecutorService background = new PausedExecutorService();
    private File folder;

    @Before
    public void phoneStorage() {
        // Background work runs when await lets it, after the work already posted to the main thread.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "configs");
        folder.mkdirs();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The config as the revision list makes it: the chosen type, then its factory template. */
    private Tiras8Config factory(ConfigType type) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("configType", type.name).commit();
        app.setMainConfig(type.createConfig(0, 3));
        MainConfig[] made = new MainConfig[1];
        new AssetsReaderV2(new AssetsReaderV2.OnAssetResponseCallback() {
            @Override public void onPreExecute() { }
            @Override public void onReadyAsset(MainConfig config, Exception e) { made[0] = config; }
        }).execute();
        await(() -> made[0] != null);
        app.setMainConfig(made[0]);
        return (Tiras8Config) made[0];
    }

    /** Taps the row of the picker dialog (by tag) that shows the file; returns that row. */
    private static View pick(FragmentActivity activity, String tag, File file) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ListView list = ((AlertDialog) picker.getDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (file.equals(list.getItemAtPosition(i))) {
                int at = i; // a folder's row gets its count of XML files once the adapter has made it
                await(() -> file.isFile() || ((TextView) row(list, at).findViewById(R.id.dialog_sd_subtitle)).length() > 0);
                View row = row(list, at);
                list.performItemClick(row, at, at);
                return row;
            }
        }
        throw new AssertionError(file + " not listed");
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Types a name into the file name dialog of save as and presses OK. */
    private static AlertDialog typeFileName(MainActivity main, String name) {
        shadowOf(main).clickMenuItem(R.id.save_as);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(name);
        ok();
        return dialog;
    }

    private static void ok() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String windows1251(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "windows-1251");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Open file in the menu: the storage permission is asked, granted, then the folder is picked. */
    private static View openFile(MenuActivity menu, File file) throws InterruptedException {
        menu.findViewById(R.id.btn_open_file).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        int[] granted = new int[asked.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        shadowOf(menu).clearNextStartedActivities();
        return pick(menu, "FolderFragment", file);
    }

    private static MainActivity openMain() {
        Intent intent = new Intent(TLoaderApplication.getInstance(), MainActivity.class).putExtra("isFromXML", true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void saveAsThenOpenGivesTheSameValues() throws Exception {
        Tiras8Config config = factory(ConfigType.TIRAS_16);
        config.getZones()[12].setName("Hall");
        MainActivity main = openMain();

        typeFileName(main, "my cfg");
        pick(main, "SaveFoldersFragment", folder);
        ok();
        File saved = new File(folder, "MYCFG.XML");
        await(() -> PreferenceManager.getDefaultSharedPreferences(app).getString("FILE_NAME", "").equals("MYCFG.XML"));

        config.getZones()[12].setName(HALL);
        shadowOf(main).clickMenuItem(R.id.create_xml); // writes over the same file, asking nothing
        await(() -> windows1251(saved).contains(HALL));

        // Opened from the menu as on a phone where nothing was made yet.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        app.setMainConfig(null);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        TextView count = openFile(menu, folder).findViewById(R.id.dialog_sd_subtitle);
        pick(menu, "folder_dialog", saved);
        await(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Tiras8Config opened = (Tiras8Config) app.getMainConfig();
        assertEquals(ConfigType.TIRAS_16, opened.getConfigType());
        assertEquals(3, opened.getVersionInt());
        assertEquals(HALL, opened.getZones()[12].getName());
        assertEquals("XML files: 1", count.getText().toString());

        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reopened.getSupportFragmentManager().findFragmentByTag(MainFragment.MAIN_LIST) instanceof AbstractMainListFragment);
        assertSame(opened, app.getMainConfig());
    }

    @Test
    public void badFileNameIsRefused() throws Exception {
        factory(ConfigType.TIRAS_8);
        MainActivity main = openMain();
        for (String name : new String[] {"a<b", "   "}) {
            ShadowToast.reset();
            AlertDialog dialog = typeFileName(main, name);
            assertEquals(main.getString(R.string.file_not_correct), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertNull(main.getSupportFragmentManager().findFragmentByTag("SaveFoldersFragment"));
            dialog.dismiss();
        }
    }

    @Test
    public void fileThatIsNoConfigOrOfAnotherVersionIsRefused() throws Exception {
        MainConfig current = factory(ConfigType.TIRAS_8);
        MainActivity main = openMain();
        File notes = new File(folder, "NOTES.XML");
        File old = new File(folder, "OLD.XML");
        Files.write(notes.toPath(), "<notes><note>milk</note></notes>".getBytes());
        Files.write(old.toPath(), "<document ppkp=\"Tiras-16\" ver=\"7\"><zones/></document>".getBytes());
        for (File file : Arrays.asList(notes, old)) {
            shadowOf(main).clickMenuItem(R.id.open_config);
            ok();
            pick(main, "FolderFragment", folder);
            pick(main, "folder_dialog", file);
            await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && main.getString(R.string.parsing_error).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            assertSame(current, app.getMainConfig());
            assertEquals(ConfigType.TIRAS_8, app.getDeviceType());
            assertFalse(main.isFinishing());
        }
    }
}

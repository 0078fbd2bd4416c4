package ua.garsaza.tloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.xml.AssetsReaderV2;
import ua.garsaza.tloader.data.xml.XMLBuilder;
import ua.garsaza.tloader.ui.activities.MainActivity;
import ua.garsaza.tloader.ui.activities.MenuActivity;

/** Drives the app's screens in tests the way a user taps them. AsyncTasks run at once. */
public final class TestScreens {
    private TestScreens() {
    }

    public static MainActivity createByHand(String device, String revision) {
        return createByHand(Robolectric.buildActivity(MenuActivity.class).setup().get(), device, revision);
    }

    /** Menu: create manually -> device row -> revision row; MainActivity then shows the section list. */
    public static MainActivity createByHand(MenuActivity menu, String device, String revision) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        menu.findViewById(R.id.btn_create_manually).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        tap(main, "MyDeviceListFragment", device);
        tap(main, "MyDevicesSecondaryFragment", revision);
        return main;
    }

    /** Taps the row titled {@code title} (or "{@code title}: ...") in the list fragment tagged {@code tag}. */
    public static void tap(FragmentActivity activity, String tag, String title) {
        idle();
        ListView list = list(activity, tag);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            String rowTitle = ((ListItem) adapter.getItem(i)).getTitle();
            if (rowTitle.equals(title) || rowTitle.startsWith(title + ":")) {
                tick(list, i);
                idle();
                return;
            }
        }
        throw new AssertionError("No row '" + title + "' in " + tag);
    }

    /** Taps the row at {@code position} of a list, as a finger on it would. */
    public static void tick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** The value (subtitle) shown in the row titled {@code title}. */
    public static String value(FragmentActivity activity, String tag, String title) {
        ListAdapter adapter = list(activity, tag).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ListItem item = (ListItem) adapter.getItem(i);
            if (item.getTitle().equals(title)) return item.getSubtitle();
        }
        throw new AssertionError("No row '" + title + "' in " + tag);
    }

    public static ListView list(FragmentActivity activity, String tag) {
        return ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getListView();
    }

    /** Clicks a header button (OK, cancel, add) of the screen tagged {@code tag}. */
    public static void header(FragmentActivity activity, String tag, int button) {
        activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(button).performClick();
        idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the open dialog's text field and presses its OK button. */
    public static void typeAndOk(String text) {
        find(dialog().getWindow().getDecorView(), EditText.class).setText(text);
        ok();
    }

    public static void ok() {
        dialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    /** The current config as XMLBuilder writes it to external storage. */
    public static String xml(FragmentActivity activity) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "TEST.XML");
        file.getParentFile().mkdirs();
        XMLBuilder.convertToXML(TLoaderApplication.getInstance().getMainConfig(), file.getPath(), activity);
        idle();
        return new String(Files.readAllBytes(file.toPath()), Charset.forName("windows-1251"));
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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

    /** Runs what is due on the main looper, past the lists' 350 ms double-tap guard. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Turns a number picker of the open dialog to value, as a swipe would. */
    public static void picker(int id, int value) {
        NumberPicker picker = dialog().findViewById(id);
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** The message of the open dialog. */
    public static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The first view of the type in the tree below view. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}

/*
 * Robolectric tests that start real activities and check what a user would see. The splash test
 * advances the main looper until the splash starts the menu, then opens that intent. The section
 * test builds each config type through TestScreens.factory, opens MainActivity and taps every row
 * of its section list. The version test installs a config of an unknown version and recreates the
 * activity. The last two tests draw adapter rows through rows(), which keeps the adapter in a
 * field so a test can go on using it after drawing.
 */
package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ua.garsaza.tloader.data.configs.tiras8.Tiras8Config;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.exceptions.SavingException;
import ua.garsaza.tloader.ui.adapters.BasicListAdapter;
import ua.garsaza.tloader.ui.adapters.models.CheckableListItem;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.activities.CalculatorActivity;
import ua.garsaza.tloader.ui.activities.MainActivity;
import ua.garsaza.tloader.ui.activities.MenuActivity;
import ua.garsaza.tloader.ui.activities.SplashActivity;
import ua.garsaza.tloader.ui.fragments.MainFragment;

/** The start, and every screen the section lists lead to, open with their resources. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void splashHandsOverToTheMenuWhichShowsTheVersion() {
        // setup() takes the splash through create, start and resume before the looper is advanced.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the paused main looper by six seconds runs anything the splash posted with a
        // delay up to that long, so its hand-over to the menu is expected within that time.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        // The menu is built from the very intent the splash sent, so any extras it carries reach
        // the menu.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        assertEquals("v 1.0.4", ((TextView) menu.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void everySectionOfEveryTypeOpens() throws Exception {
        // Each row is {type, hardware number, version number}, passed to TestScreens.factory in
        // that order. TIRAS_4, TIRAS_8 and TIRAS_16 are each checked in two versions.
        Object[][] types = {{ConfigType.TIRAS_8L, 8, 1}, {ConfigType.TIRAS_4, 4, 2}, {ConfigType.TIRAS_4, 4, 3},
                {ConfigType.TIRAS_8, 8, 2}, {ConfigType.TIRAS_8, 8, 3}, {ConfigType.TIRAS_16, 16, 2},
                {ConfigType.TIRAS_16, 16, 3}, {ConfigType.TIRAS_1X, 1, 1}};
        // The calculator screen needs no config; it only has to come up with its support action
        // bar.
        assertNotNull(Robolectric.buildActivity(CalculatorActivity.class).setup().get().getSupportActionBar());
        for (Object[] type : types) {
            MainConfig config = TestScreens.factory((ConfigType) type[0], (int) type[1], (int) type[2]);
            // As a config opened from a file: its section list also offers the device's own data.
            config.setFromXML(true);
            // The background work of AsyncTasks then runs on the calling thread instead of a pool,
            // so loading does not outlive the test step.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent().putExtra(MainActivity.IS_FROM_XML_KEY, true)).setup().get();
            // The section count is read once per type, and each row's title then picks the row to
            // tap.
            ListAdapter sections = TestScreens.list(main, MainFragment.MAIN_LIST).getAdapter();
            for (int i = 0; i < sections.getCount(); i++) {
                String title = ((ListItem) sections.getItem(i)).getTitle();
                // The fragment in main_contains before a tap is compared with the one after it.
                // The tap must put a different fragment there, and that fragment must have
                // inflated its view.
                Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.main_contains);
                TestScreens.tap(main, MainFragment.MAIN_LIST, title);
                Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_contains);
                // The failure message names the type, 'v' with the version, and the section title,
                // so a failure points to one screen.
                assertNotSame(type[0] + " v" + type[2] + ": " + title, before, shown);
                assertNotNull(title, shown.getView());
            }
        }
    }

    @Test
    public void unsupportedConfigVersionIsReportedAgainAfterRecreation() throws Exception {
        // The 'configType' preference is set the same way TestScreens.factory sets it, to the
        // Tiras-8 type of the config installed next.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("configType", ConfigType.TIRAS_8.name).commit();
        // The app-wide config is replaced directly, with no template reading.
        TLoaderApplication.getInstance().setMainConfig(new Tiras8V9Config());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.IS_FROM_XML_KEY, true)).setup();
        // The latest dialog's message after the first start is kept, and after recreate() the
        // latest dialog must carry the same text.
        String message = TestScreens.message();
        main.recreate();
        assertEquals(message, TestScreens.message());
    }

    /** A Tiras-8 config of a version the app has no screens for. */
    static class Tiras8V9Config extends Tiras8Config {
        /**
         * Relies on Tiras8Config's default construction; only the reported version differs.
         */
        Tiras8V9Config() throws SavingException {
        }

        @Override
        public int getVersionInt() {
            // Every other behaviour stays Tiras-8; only this version number changes.
            return 9;
        }
    }

    @Test
    public void recycledCheckboxRowOfAnActiveItemIsNotDimmed() {
        // 'Off' is drawn first and rows() reuses its view for 'On'. The two items differ in id,
        // title and the last flag, so the reused view must be reset to full alpha and enabled
        // instead of keeping the first row's look.
        View row = rows(new CheckableListItem(0, "Off", null, false, false), new CheckableListItem(1, "On", null, false, true));
        assertEquals(1f, row.getAlpha(), 0);
        assertTrue(row.isEnabled());
    }

    @Test
    public void newListDataIsNotLeftDisabledByOldHeaders() {
        // The first list has 'Group~' at position 0. After setNewData replaces both rows, position
        // 0 holds the plain row 'A' and must report enabled.
        rows(new DefaultListItem(0, "Group~", null), new DefaultListItem(1, "Row", null));
        adapter.setNewData(new ArrayList<>(Arrays.asList(new DefaultListItem(0, "A", null), new DefaultListItem(1, "B", null))));
        assertTrue(adapter.isEnabled(0));
    }

    /**
     * Set by rows(), so a test can reach the adapter that drew its views.
     */
    private BasicListAdapter<ListItem> adapter;

    /** Draws the first item, then hands its view back to the adapter for the second item, as a scrolled list does. */
    private View rows(ListItem first, ListItem second) {
        // The MenuActivity gives the adapter a themed context. The ListView is only the parent
        // passed to getView and is never shown.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ListView list = new ListView(menu);
        adapter = new BasicListAdapter<>(menu, new ArrayList<>(Arrays.asList(first, second)));
        // The inner call inflates position 0 from scratch. Its view then goes in as convertView
        // for position 1, so only the second item's binding decides the returned view.
        return adapter.getView(1, adapter.getView(0, null, list), list);
    }
}

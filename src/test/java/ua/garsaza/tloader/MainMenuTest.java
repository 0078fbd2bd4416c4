package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Zone;
import ua.garsaza.tloader.ui.activities.MainActivity;
import ua.garsaza.tloader.ui.activities.MenuActivity;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private static Tiras8Zone zone(int id) {
        return (Tiras8Zone) TLoaderApplication.getInstance().getMainConfig().getModule(MainConfig.ModuleType.ZONES).getDevices().get(id);
    }

    @Test
    public void factoryReloadsTheTemplateAfterOk() {
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");
        MainConfig edited = TLoaderApplication.getInstance().getMainConfig();
        zone(0).setName("Changed");
        shadowOf(main).clickMenuItem(R.id.factory);
        TestScreens.ok();

        assertNotSame(edited, TLoaderApplication.getInstance().getMainConfig());
        assertEquals("Zone 1", zone(0).getName());
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra(MainActivity.IS_FROM_XML_KEY, false));
    }

    @Test
    public void hintsOffRebuildsTheListWithoutHints() {
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");
        TestScreens.tap(main, "mainlist", "Users");
        TestScreens.tap(main, "maincontainer", "№ 1");
        assertEquals(View.VISIBLE, authorityHint(main).getVisibility());
        shadowOf(main).clickMenuItem(R.id.showing_hints);
        TestScreens.idle();

        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("show_hints", true));
        assertEquals(View.GONE, authorityHint(main).getVisibility());
    }

    private static View authorityHint(MainActivity main) {
        ListView list = TestScreens.list(main, "addUsers");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.list_item_title);
            if (title.getText().toString().equals(main.getString(R.string.authority)))
                return list.getChildAt(i).findViewById(R.id.list_item_hint);
        }
        throw new AssertionError("No authority row on screen");
    }

    @Test
    public void aboutShowsTheVersion() {
        MainActivity main = TestScreens.createByHand("Tiras-4", "Hardware 1, version 3");
        shadowOf(main).clickMenuItem(R.id.about);
        TestScreens.idle();

        TextView message = TestScreens.dialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.version) + ": 1.0.4", message.getText().toString());
    }

    @Test
    public void exitClosesWithResult13AndTheMenuCloses() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        MainActivity main = TestScreens.createByHand(menu, "Tiras-16", "Hardware 1, version 2");
        shadowOf(main).clickMenuItem(R.id.exit);
        TestScreens.ok();

        assertTrue(main.isFinishing());
        assertEquals(13, shadowOf(main).getResultCode());
        shadowOf(menu).receiveResult(main.getIntent(), shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void menuExitsOnBackTwiceWithinTwoSeconds() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.onBackPressed();
        Thread.sleep(2100);
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void configSurvivesARestartOfMainActivity() {
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 3");
        MainConfig before = TLoaderApplication.getInstance().getMainConfig();
        zone(0).setName("Kept");
        main.recreate();  // onStop saves the config, the new onCreate reads it back
        TestScreens.idle();

        assertNotSame(before, TLoaderApplication.getInstance().getMainConfig());
        assertEquals("Kept", zone(0).getName());
    }

    @Test
    public void factoryTemplateReadDuringARecreationStillOpens() {
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");
        zone(0).setName("Changed");
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        shadowOf(main).clickMenuItem(R.id.factory);
        TestScreens.ok();
        main.recreate();  // e.g. a rotation while the template is read
        background.forEach(Runnable::run);
        TestScreens.idle();

        assertEquals("Zone 1", zone(0).getName());
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra(MainActivity.IS_FROM_XML_KEY, false));
    }
}

package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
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
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        assertEquals("v 1.0.4", ((TextView) menu.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void everySectionOfEveryTypeOpens() throws Exception {
        Object[][] types = {{ConfigType.TIRAS_8L, 8, 1}, {ConfigType.TIRAS_4, 4, 2}, {ConfigType.TIRAS_4, 4, 3},
                {ConfigType.TIRAS_8, 8, 2}, {ConfigType.TIRAS_8, 8, 3}, {ConfigType.TIRAS_16, 16, 2},
                {ConfigType.TIRAS_16, 16, 3}, {ConfigType.TIRAS_1X, 1, 1}};
        assertNotNull(Robolectric.buildActivity(CalculatorActivity.class).setup().get().getSupportActionBar());
        for (Object[] type : types) {
            MainConfig config = TestScreens.factory((ConfigType) type[0], (int) type[1], (int) type[2]);
            // As a config opened from a file: its section list also offers the device's own data.
            config.setFromXML(true);
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent().putExtra(MainActivity.IS_FROM_XML_KEY, true)).setup().get();
            ListAdapter sections = TestScreens.list(main, MainFragment.MAIN_LIST).getAdapter();
            for (int i = 0; i < sections.getCount(); i++) {
                String title = ((ListItem) sections.getItem(i)).getTitle();
                Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.main_contains);
                TestScreens.tap(main, MainFragment.MAIN_LIST, title);
                Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_contains);
                assertNotSame(type[0] + " v" + type[2] + ": " + title, before, shown);
                assertNotNull(title, shown.getView());
            }
        }
    }
}

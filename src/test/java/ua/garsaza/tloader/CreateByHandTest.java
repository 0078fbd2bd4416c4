/*
 * Checks the device screen without a config and the creation of configs by hand. The first test
 * reads the hint text shown by the fragment tagged "DevicesHint". The second makes each listed
 * type and version in turn through TestScreens.createByHand. For each one it checks the config's
 * type and version, the section count and the action bar subtitle.
 */
package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.ui.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CreateByHandTest {

    @Test
    public void devicesListShowsTheHintPane() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestScreens.idle();
        TextView hint = main.getSupportFragmentManager().findFragmentByTag("DevicesHint").getView().findViewById(R.id.speech_text);
        assertEquals(main.getString(R.string.choise_device_model), hint.getText().toString());
    }

    @Test
    public void createsEachTypeAndVersionUpToItsSectionList() {
        String[][] cases = {
                {"Tiras-8L", "Hardware 1, version 1"},
                {"Tiras-4", "Hardware 1, version 2"}, {"Tiras-4", "Hardware 1, version 3"},
                {"Tiras-8", "Hardware 1, version 2"}, {"Tiras-8", "Hardware 1, version 3"},
                {"Tiras-16", "Hardware 1, version 2"}, {"Tiras-16", "Hardware 1, version 3"},
                {"Tiras-1X", "Hardware 1, version 1"}};
        // The config is read after each createByHand, so each check sees the one just made.
        for (String[] c : cases) {
            String name = c[0] + " " + c[1];
            MainActivity main = TestScreens.createByHand(c[0], c[1]);
            MainConfig config = TLoaderApplication.getInstance().getMainConfig();
            assertEquals(name, ConfigType.getConfigTypeByName(c[0]), config.getConfigType());
            // The version is the label's last character, e.g. "Hardware 1, version 3" gives "3".
            assertEquals(name, c[1].substring(c[1].length() - 1), config.getVersion());
            // A config from the factory template lists its sections without "About device".
            int sections = TestScreens.list(main, "mainlist").getAdapter().getCount();
            assertEquals(name, c[0].equals("Tiras-1X") ? 3 : 8, sections);
            // E.g. "Tiras-4 (Hardware 1, version 2)".
            assertEquals(name, c[0] + " (" + c[1] + ")", main.getSupportActionBar().getSubtitle());
        }
    }
}

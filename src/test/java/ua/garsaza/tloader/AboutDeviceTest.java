/*
 * Robolectric test that builds a Tiras-8 config through TestScreens.factory and marks it as read
 * from XML. It then starts MainActivity with IS_FROM_XML_KEY set, taps the about-device row in the
 * main list and checks the model and version values shown in the main container.
 */
package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.ui.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutDeviceTest {

    @Test
    public void configOpenedFromAFileShowsAboutDevice() throws Exception {
        // As opened from a file: from XML, not from the factory, so its list is main_list_titles_about_dev.
        TestScreens.factory(ConfigType.TIRAS_8, 1, 3).setFromXML(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.IS_FROM_XML_KEY, true)).setup().get();
        // "mainlist" and "maincontainer" are fragment tags; TestScreens finds rows in them by
        // their title text.
        TestScreens.tap(main, "mainlist", main.getString(R.string.about_device));

        assertEquals("Tiras-8", TestScreens.value(main, "maincontainer", main.getString(R.string.model)));
        // The shown version is 3, the last argument given to factory.
        assertEquals("3", TestScreens.value(main, "maincontainer", main.getString(R.string.version)));
    }
}

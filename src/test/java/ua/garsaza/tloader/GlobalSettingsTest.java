package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.garsaza.tloader.data.tiras_basic.GlobalSettings;
import ua.garsaza.tloader.ui.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsTest {

    private MainActivity main;

    @Test
    public void editsLanguageDelaysAndDayNightThroughTheirScreens() throws Exception {
        open("Tiras-16", "Hardware 1, version 2");
        TestScreens.tap(main, "maincontainer", s(R.string.event_log_language));
        ListView languages = ((AlertDialog) TestScreens.dialog()).getListView();
        languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
        TestScreens.ok();

        TestScreens.tap(main, "maincontainer", s(R.string.delays));
        TestScreens.tap(main, "delays_settings", s(R.string.delay_time_out_fault));
        TestScreens.picker(R.id.second_picker, 30);
        TestScreens.ok();
        TestScreens.header(main, "delays_settings", R.id.main_btn_ok);

        TestScreens.tap(main, "maincontainer", s(R.string.day_nigth_profile));
        TestScreens.tap(main, "delays_settings", s(R.string.usage_day_nigth_profile));
        TestScreens.tap(main, "delays_settings", s(R.string.time_day));
        TestScreens.picker(R.id.hour_picker, 6);
        TestScreens.picker(R.id.minute_picker, 45);
        TestScreens.ok();
        TestScreens.header(main, "delays_settings", R.id.main_btn_ok);

        assertEquals(s(R.string.russian), TestScreens.value(main, "maincontainer", s(R.string.event_log_language)));
        assertEquals(s(R.string.enabled), TestScreens.value(main, "maincontainer", s(R.string.day_nigth_profile)));
        TestScreens.tap(main, "maincontainer", s(R.string.delays));
        assertEquals("30 " + s(R.string.sec), TestScreens.value(main, "delays_settings", s(R.string.delay_time_out_fault)));
        String xml = TestScreens.xml(main);
        assertTrue(xml, xml.contains("<FT_output>30</FT_output>"));
        assertTrue(xml, xml.contains("<day_started>6:45</day_started>"));
        assertTrue(xml, xml.contains("<language>RU</language>"));
    }

    @Test
    public void editsTiras1XSettingsThroughItsScreen() throws Exception {
        open("Tiras-1X", "Hardware 1, version 1");
        TestScreens.tap(main, "maincontainer", s(R.string.act_delay));
        TestScreens.find(TestScreens.dialog().getWindow().getDecorView(), NumberPicker.class).setValue(20);
        TestScreens.ok();
        TestScreens.tap(main, "maincontainer", s(R.string.tamper_using));

        assertEquals("20 " + s(R.string.sec), TestScreens.value(main, "maincontainer", s(R.string.act_delay)));
        String xml = TestScreens.xml(main);
        assertTrue(xml, xml.contains("<act_delay>20</act_delay>"));
        assertTrue(xml, xml.contains("<tamper>off</tamper>"));
    }

    @Test
    public void dayStartEqualToNightStartIsRefused() {
        open("Tiras-16", "Hardware 1, version 2");
        GlobalSettings settings = TLoaderApplication.getInstance().getMainConfig().getGlobalSettings();
        int dayHours = settings.getDayHours();
        TestScreens.tap(main, "maincontainer", s(R.string.day_nigth_profile));
        TestScreens.tap(main, "delays_settings", s(R.string.usage_day_nigth_profile));
        TestScreens.tap(main, "delays_settings", s(R.string.time_day));
        TestScreens.picker(R.id.hour_picker, settings.getNightHours());
        TestScreens.picker(R.id.minute_picker, settings.getNightMinutes());
        TestScreens.ok();

        assertEquals(s(R.string.cant_add_equals_data),
                ((TextView) TestScreens.dialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(dayHours, settings.getDayHours());
    }

    @Test
    public void resetTimeOfTiras8LIsLimitedToTwoToThirtySeconds() throws Exception {
        open("Tiras-8L", "Hardware 1, version 1");
        TestScreens.tap(main, "maincontainer", s(R.string.reset_time));
        NumberPicker seconds = TestScreens.dialog().findViewById(R.id.second_picker);
        assertEquals(2, seconds.getMinValue());
        assertEquals(30, seconds.getMaxValue());
        TestScreens.picker(R.id.second_picker, 12);
        TestScreens.ok();

        assertEquals("12 " + s(R.string.sec), TestScreens.value(main, "maincontainer", s(R.string.reset_time)));
        assertTrue(TestScreens.xml(main).contains("<RES_TIME>12</RES_TIME>"));
    }

    private void open(String device, String revision) {
        main = TestScreens.createByHand(device, revision);
        TestScreens.tap(main, "mainlist", s(R.string.global_settings));
    }

    private String s(int id) {
        return main.getString(id);
    }

    @Test
    public void cancelOnDelaysDropsTheChanges() {
        open("Tiras-16", "Hardware 1, version 2");
        GlobalSettings settings = TLoaderApplication.getInstance().getMainConfig().getGlobalSettings();
        int fault = settings.getDelays().getFault();
        TestScreens.tap(main, "maincontainer", s(R.string.delays));
        TestScreens.tap(main, "delays_settings", s(R.string.delay_time_out_fault));
        TestScreens.picker(R.id.second_picker, fault + 30);
        TestScreens.ok();
        TestScreens.header(main, "delays_settings", R.id.main_btn_cancel);

        assertEquals(fault, settings.getDelays().getFault());
    }

    @Test
    public void cancelOnDayAndNightDropsTheChanges() {
        open("Tiras-16", "Hardware 1, version 2");
        GlobalSettings settings = TLoaderApplication.getInstance().getMainConfig().getGlobalSettings();
        boolean usage = settings.isUsage();
        int dayHours = settings.getDayHours();
        TestScreens.tap(main, "maincontainer", s(R.string.day_nigth_profile));
        TestScreens.tap(main, "delays_settings", s(R.string.usage_day_nigth_profile));
        TestScreens.tap(main, "delays_settings", s(R.string.time_day));
        TestScreens.picker(R.id.hour_picker, (dayHours + 3) % 24);
        TestScreens.ok();
        TestScreens.header(main, "delays_settings", R.id.main_btn_cancel);

        assertEquals(usage, settings.isUsage());
        assertEquals(dayHours, settings.getDayHours());
    }
}

/*
 * Exercises the communicator section of a Tiras-16 config made by hand. Each screen test opens the
 * section from the main list and picks a communicator type. It then edits rows through dialogs and
 * nested fragments found by tag ("maincontainer", "next_fragment", "addChanels"). Results are
 * checked on screen, in the XML that TestScreens.xml returns, and on the channels module of the
 * application's MainConfig. One test works on that module directly, and one on the time picker
 * alone.
 */
package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Channel;
import ua.garsaza.tloader.ui.activities.MainActivity;
import ua.garsaza.tloader.ui.activities.MenuActivity;
import ua.garsaza.tloader.ui.custom.ExtendedTimePicker;
import ua.garsaza.tloader.ui.fragments.tiras.basic.DefaultRecyclerFragment;

@RunWith(RobolectricTestRunner.class)
public class CommunicatorTest {

    /**
     * Row positions in the communicator type list, bound and clicked by chooseTypeInOpenDialog.
     */
    private static final int GSM = 1, SMS_ONLY = 2, PSTN = 3;
    private MainActivity main;

    @Test
    public void editsGsmCommunicatorThroughItsScreens() throws Exception {
        open();
        chooseType(GSM);
        TestScreens.tap(main, "maincontainer", s(R.string.test_interval));
        // 2 hours and 15 minutes: the XML below must then hold 2 × 60 + 15 = 135 as the GPRS test
        // time.
        TestScreens.picker(R.id.hour_picker, 2);
        TestScreens.picker(R.id.minute_picker, 15);
        TestScreens.ok();

        TestScreens.tap(main, "maincontainer", s(R.string.sim_settings));
        TestScreens.tap(main, "next_fragment", s(R.string.gprs_sim_1_url));
        TestScreens.typeAndOk("internet");
        back();
        TestScreens.tap(main, "maincontainer", s(R.string.protocol_communication));
        TestScreens.tap(main, "next_fragment", s(R.string.object_number));
        TestScreens.typeAndOk("4321");
        back();
        addGprsChannel("10.0.0.5", "5000");
        back();
        TestScreens.tap(main, "maincontainer", s(R.string.code_contact_id));
        RecyclerView codes = ((DefaultRecyclerFragment) main.getSupportFragmentManager().findFragmentByTag("next_fragment")).getRecyclerView();
        // A RecyclerView makes no child rows until it is measured and laid out, so without these
        // two calls getChildAt(0) would find no row.
        codes.measure(1000, 1000);
        codes.layout(0, 0, 1000, 1000);
        ((EditText) codes.getChildAt(0).findViewById(R.id.code_edit)).setText("1234");
        // OK in the header stores the typed code, and the first row's code is expected as
        // ZONE_NO_AL in the XML.
        TestScreens.header(main, "next_fragment", R.id.main_btn_ok);

        TestScreens.tap(main, "maincontainer", s(R.string.sim_settings));
        assertEquals("internet", TestScreens.value(main, "next_fragment", s(R.string.gprs_sim_1_url)));
        back();
        TestScreens.tap(main, "maincontainer", s(R.string.protocol_communication));
        assertEquals("4321", TestScreens.value(main, "next_fragment", s(R.string.object_number)));
        String xml = TestScreens.xml(main);
        assertTrue(xml, xml.contains("<test_time pType=\"GPRS\">135</test_time>"));
        assertTrue(xml, xml.contains("<APN>internet</APN>"));
        assertTrue(xml, xml.contains("<ser_key>4321</ser_key>"));
        assertTrue(xml, xml.contains("<ip>10.0.0.5</ip>"));
        assertTrue(xml, xml.contains("<port>5000</port>"));
        assertTrue(xml, xml.contains("<i id=\"ZONE_NO_AL\">1234</i>"));
    }

    @Test
    public void testIntervalSetAfterTheTopHourKeepsItsMinutes() {
        ExtendedTimePicker picker = new ExtendedTimePicker(Robolectric.buildActivity(MenuActivity.class).setup().get());
        picker.show();
        picker.setMaxHour(24);
        TestScreens.picker(R.id.hour_picker, 24);
        // With the hour picker at its top value of 24, setting 135 must still read back as 135 (2
        // h 15 min) and not lose the minutes.
        picker.setTimeFromValue(135);
        assertEquals(135, picker.getTimeInMinutes());
    }

    @Test
    public void pstnChannelNeedsAPhoneNumberOfThreeDigitsAndTypeChangeClearsChannels() {
        open();
        chooseType(PSTN);
        TestScreens.tap(main, "maincontainer", s(R.string.channel_communication));
        TestScreens.header(main, "next_fragment", R.id.main_btn_add);
        // OK on a new channel with no phone number shows a message and adds no channel.
        TestScreens.header(main, "addChanels", R.id.main_btn_ok);
        assertEquals(s(R.string.phone_number_is_empty), TestScreens.message());
        assertEquals(0, channels().getActualSize());

        TestScreens.tap(main, "addChanels", s(R.string.phone_number));
        Dialog keypad = TestScreens.dialog();
        // Two digits, "12", are too short: a toast asks to edit the number and the keypad stays
        // open.
        keypad.findViewById(R.id.button_one).performClick();
        keypad.findViewById(R.id.button_two).performClick();
        TestScreens.ok();
        assertEquals(s(R.string.edit_phone_number), ShadowToast.getTextOfLatestToast());
        assertTrue(keypad.isShowing());
        // The third digit makes "123", which is accepted, and OK in the header then adds the
        // channel.
        keypad.findViewById(R.id.button_three).performClick();
        TestScreens.ok();
        TestScreens.header(main, "addChanels", R.id.main_btn_ok);
        assertEquals(1, channels().getActualSize());

        back();
        TestScreens.tap(main, "maincontainer", s(R.string.type_communicator));
        // Changing the type while a channel exists first asks for confirmation. After OK and
        // choosing GSM, the channel list is empty.
        assertEquals(s(R.string.change_communicator_type_alert), TestScreens.message());
        TestScreens.ok();
        chooseTypeInOpenDialog(GSM);
        assertEquals(0, channels().getActualSize());
    }

    @Test
    public void badAddressAndPortAreRefusedAndARemovedChannelLeavesTheXml() throws Exception {
        open();
        chooseType(GSM);
        TestScreens.tap(main, "maincontainer", s(R.string.channel_communication));
        TestScreens.header(main, "next_fragment", R.id.main_btn_add);
        TestScreens.tap(main, "addChanels", s(R.string.pcs_ip));
        // "10.0" is only part of an address. It is refused, and the dialog stays up until its
        // negative button (button2) closes it.
        TestScreens.typeAndOk("10.0");
        assertEquals(s(R.string.not_valid_ip), ShadowToast.getTextOfLatestToast());
        assertTrue(TestScreens.dialog().isShowing());
        TestScreens.dialog().findViewById(android.R.id.button2).performClick();
        TestScreens.tap(main, "addChanels", s(R.string.pcs_port));
        // 70000 is refused as too big, and the port row keeps showing no_data.
        TestScreens.typeAndOk("70000");
        assertEquals(s(R.string.number_big), ShadowToast.getTextOfLatestToast());
        assertEquals(s(R.string.no_data), TestScreens.value(main, "addChanels", s(R.string.pcs_port)));
        // Cancel drops this unfinished channel, so only the two added next exist.
        TestScreens.header(main, "addChanels", R.id.main_btn_cancel);
        addGprsChannelHere("10.0.0.5", "5000");
        addGprsChannelHere("10.0.0.6", "6000");

        ListView list = TestScreens.list(main, "next_fragment");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        ActionMode mode = TLoaderApplication.getInstance().getActionMode();
        mode.getMenu().performIdentifierAction(R.id.remove, 0);
        // Lets the removal take effect before the module and the XML are checked.
        TestScreens.idle();

        assertEquals(1, channels().getActualSize());
        String xml = TestScreens.xml(main);
        assertFalse(xml, xml.contains("10.0.0.5"));
        assertTrue(xml, xml.contains("<ip>10.0.0.6</ip>"));
    }

    @Test
    public void smsOnlySimOffersItsPinWhileTheSimIsUsed() throws Exception {
        open();
        chooseType(SMS_ONLY);
        TestScreens.tap(main, "maincontainer", s(R.string.sim_settings));
        // Row count before the SIM is used. Switching SIM 1 usage on must add exactly one row, the
        // PIN.
        int rows = TestScreens.list(main, "next_fragment").getAdapter().getCount();
        TestScreens.tap(main, "next_fragment", s(R.string.sim1_usage));
        assertEquals(rows + 1, TestScreens.list(main, "next_fragment").getAdapter().getCount());
        TestScreens.tap(main, "next_fragment", s(R.string.gprs_sim_1_pin));
        TestScreens.typeAndOk("4455");

        assertEquals("4455", TestScreens.value(main, "next_fragment", s(R.string.gprs_sim_1_pin)));
        assertTrue(TestScreens.xml(main).contains("<PIN>4455</PIN>"));
    }

    @Test
    public void editedCopyOfAChannelKeepsItsSettingsAndLeavesTheChannelAlone() throws Exception {
        // Builds the config through TestScreens.factory with no activity. channels() and config()
        // read only the application, so main is not needed in this test.
        TestScreens.factory(ConfigType.TIRAS_16, 16, 2);
        // The new channel is filled in, and confirmCopy then stores it under its id.
        Tiras8Channel channel = (Tiras8Channel) channels().createDevice();
        channel.getTiras8ChannelsPhone().setPhoneNumber("123");
        channel.getGPRS().setUrlSIM1("internet");
        channel.getGPRS().setAltGPRSip("10.0.0.7");
        channel.getGPRS().setGprsInterval(5);
        channels().confirmCopy();

        // The stored channel must carry the GPRS settings set above.
        Tiras8Channel copy = (Tiras8Channel) channels().getDevice(channel.getId());
        assertEquals("internet", copy.getGPRS().getUrlSIM1());
        assertEquals("10.0.0.7", copy.getGPRS().getAltGPRSip());
        assertEquals(5, copy.getGPRS().getGprsInterval());
        // The number set on the fetched object must not reach the channel made above once the copy
        // is dropped.
        copy.getTiras8ChannelsPhone().setPhoneNumber("999");
        channels().setDeviceCopy(null); // cancel
        assertEquals("123", channel.getTiras8ChannelsPhone().getPhoneNumber());
    }

    private void open() {
        // Each test starts from a fresh Tiras-16 "Hardware 1, version 2" config and opens its
        // communicator section.
        main = TestScreens.createByHand("Tiras-16", "Hardware 1, version 2");
        TestScreens.tap(main, "mainlist", s(R.string.communicator));
    }

    private void chooseType(int position) {
        TestScreens.tap(main, "maincontainer", s(R.string.type_communicator));
        chooseTypeInOpenDialog(position);
    }

    /** Taps a row of the communicator type list, then OK. */
    private void chooseTypeInOpenDialog(int position) {
        // The rows are not laid out here, so a view holder is created and bound by hand for the
        // given position. Clicking it stands in for a tap on that row.
        RecyclerView types = TestScreens.dialog().findViewById(R.id.items_list);
        RecyclerView.ViewHolder row = types.getAdapter().createViewHolder(types, 0);
        types.getAdapter().bindViewHolder(row, position);
        row.itemView.performClick();
        TestScreens.ok();
    }

    private void addGprsChannel(String ip, String port) {
        TestScreens.tap(main, "maincontainer", s(R.string.channel_communication));
        addGprsChannelHere(ip, port);
    }

    private void addGprsChannelHere(String ip, String port) {
        TestScreens.header(main, "next_fragment", R.id.main_btn_add);
        TestScreens.tap(main, "addChanels", s(R.string.pcs_ip));
        TestScreens.typeAndOk(ip);
        TestScreens.tap(main, "addChanels", s(R.string.pcs_port));
        TestScreens.typeAndOk(port);
        TestScreens.header(main, "addChanels", R.id.main_btn_ok);
    }

    private void back() {
        // The next tap finds fragments by tag, so the back step must have finished first.
        main.onBackPressed();
        TestScreens.idle();
    }

    private MainConfig config() {
        return TLoaderApplication.getInstance().getMainConfig();
    }

    /**
     * Read from the application's config on each call, so it reflects the latest type change.
     */
    private ua.garsaza.tloader.data.interfaces.AbstractModule<?> channels() {
        return config().getModule(MainConfig.ModuleType.CHANNELS);
    }

    private String s(int id) {
        return main.getString(id);
    }
}

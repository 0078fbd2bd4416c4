/*
 * Robolectric tests of the attached-devices screen. Each test builds a device config by hand
 * through TestScreens.createByHand, opens the attaching-devices row, and drives the add screen
 * ("addModules") and its dialogs as a user would. It then checks toasts, dialog texts, the size of
 * the MODULES module and the XML that the config writes. A module is stored only when the header
 * OK button on addModules is pressed, after its UID dialog has been confirmed. The field main is
 * set by open and read by every helper.
 */
package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.ui.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AttachedDevicesTest {

    /**
     * Positions in the module-type choice dialog: M_OUT_8R is at 0 and PUIZ at 1.
     */
    private static final int M_OUT_8R = 0, PUIZ = 1;
    private MainActivity main;

    @Test
    public void addsModuleWithNameAndTypedUid() throws Exception {
        open("Tiras-16", "Hardware 1, version 2");
        TestScreens.header(main, "maincontainer", R.id.main_btn_add);
        TestScreens.tap(main, "addModules", s(R.string.title));
        // The title row opens a text dialog, which typeAndOk fills and confirms.
        TestScreens.typeAndOk("Hall box");
        typeUid("123", "456", "789");
        TestScreens.header(main, "addModules", R.id.main_btn_ok);

        // The new module is listed in the main container as "№ 1". Tapping it reopens addModules
        // with the stored values.
        TestScreens.tap(main, "maincontainer", "№ 1");
        assertEquals("Hall box", TestScreens.value(main, "addModules", s(R.string.title)));
        // The three UID parts are joined with dashes, both on screen and in the XML ID element.
        assertEquals("123-456-789", TestScreens.value(main, "addModules", s(R.string.adress_device)));
        String xml = TestScreens.xml(main);
        assertTrue(xml, xml.contains("<ID>123-456-789</ID>"));
        assertTrue(xml, xml.contains("<name>Hall box</name>"));
    }

    @Test
    public void version3AddsAPuizWithItsZones() throws Exception {
        open("Tiras-16", "Hardware 1, version 3");
        TestScreens.header(main, "maincontainer", R.id.main_btn_add);
        // Under version 3, the add button first asks for a module type, and position 1 picks PUIZ.
        chooseInFrameworkDialog(PUIZ);
        TestScreens.tap(main, "addModules", s(R.string.puiz_zones));
        ListView zones = ((android.app.AlertDialog) TestScreens.dialog()).getListView();
        // With one zone ticked, OK is refused with the incorrect-zone-count toast. Ticking a
        // second zone lets OK go through.
        TestScreens.tick(zones, 0);
        TestScreens.ok();
        assertEquals(s(R.string.incorrect_devices_zone_count), ShadowToast.getTextOfLatestToast());
        TestScreens.tick(zones, 1);
        TestScreens.ok();
        typeUid("111", "222", "333");
        TestScreens.header(main, "addModules", R.id.main_btn_ok);

        String xml = TestScreens.xml(main);
        assertTrue(xml, xml.contains("<type>PUIZ</type>"));
        assertTrue(xml, xml.contains("<ID>111-222-333</ID>"));
        // Either form of separator in the zone list is accepted.
        assertTrue(xml, xml.contains("<zones>1, 2</zones>") || xml.contains("<zones>1,2</zones>"));
    }

    @Test
    public void shortOrRepeatedUidIsRefusedAndModuleNeedsOne() {
        open("Tiras-16", "Hardware 1, version 2");
        TestScreens.header(main, "maincontainer", R.id.main_btn_add);
        typeUid("123", "456", "789");
        TestScreens.header(main, "addModules", R.id.main_btn_ok);
        TestScreens.header(main, "maincontainer", R.id.main_btn_add);
        // A second add confirmed without a UID shows the enter_uid dialog instead of saving.
        TestScreens.header(main, "addModules", R.id.main_btn_ok);
        assertEquals(s(R.string.enter_uid), ((TextView) TestScreens.dialog().findViewById(android.R.id.message)).getText().toString());

        // A two-digit first part is refused with the length toast.
        typeUid("12", "456", "789");
        assertEquals(s(R.string.edit_serial_num_length), ShadowToast.getTextOfLatestToast());
        ((EditText) TestScreens.dialog().findViewById(R.id.etSerial1)).setText("123");
        // The UID now equals the first module's, so OK shows uid_error and the dialog stays open.
        TestScreens.ok();
        assertEquals(s(R.string.uid_error), ShadowToast.getTextOfLatestToast());
        assertTrue(TestScreens.dialog().isShowing());
        // Only the first module was stored.
        assertEquals(1, modules().getActualSize());
    }

    @Test
    public void thirdMout8RIsRefusedAndOneIsRemovedThroughTheMultichoiceMenu() {
        open("Tiras-16", "Hardware 1, version 2");
        // Adds two modules with UIDs 111-111-111 and 222-222-222.
        for (String uid : new String[]{"111", "222"}) {
            TestScreens.header(main, "maincontainer", R.id.main_btn_add);
            typeUid(uid, uid, uid);
            TestScreens.header(main, "addModules", R.id.main_btn_ok);
        }
        // A third add is refused by a dialog with the no_able_to_add_two_mout8r text before
        // addModules opens.
        TestScreens.header(main, "maincontainer", R.id.main_btn_add);
        assertEquals(s(R.string.no_able_to_add_two_mout8r), ((TextView) TestScreens.dialog().findViewById(android.R.id.message)).getText().toString());

        ListView list = TestScreens.list(main, "maincontainer");
        list.setItemChecked(0, true); // a long press in this multichoice list
        // mChoiceActionMode is the list's private field holding the action mode that a checked
        // item starts. It is read by reflection to reach the remove menu item.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.remove, 0);
        TestScreens.idle();
        // A confirmation dialog may come up before the removal, and OK accepts it if it is shown.
        if (TestScreens.dialog().isShowing()) TestScreens.ok();

        assertEquals(1, modules().getActualSize());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void tiras8LMzRowAddsTheHighZones() throws Exception {
        open("Tiras-8L", "Hardware 1, version 1");
        // Zone count taken before the MZ row is tapped, for comparison afterwards.
        int zones = TLoaderApplication.getInstance().getMainConfig().getModule(MainConfig.ModuleType.ZONES).getActualSize();
        ListView mz = main.getSupportFragmentManager().findFragmentByTag("maincontainer").getView().findViewById(R.id.mz_list);
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        mz.performItemClick(mz.getAdapter().getView(0, null, mz), 0, 0);

        assertTrue(TLoaderApplication.getInstance().getMainConfig().getModule(MainConfig.ModuleType.ZONES).getActualSize() > zones);
        assertTrue(TestScreens.xml(main).contains("<MZ_F>on</MZ_F>"));
    }

    private void open(String device, String revision) {
        // The activity is kept in main for the helpers below.
        main = TestScreens.createByHand(device, revision);
        TestScreens.tap(main, "mainlist", s(R.string.attaching_devices));
    }

    /** Device UID row: types the three parts by hand and presses OK. */
    private void typeUid(String part1, String part2, String part3) {
        TestScreens.tap(main, "addModules", s(R.string.adress_device));
        Dialog dialog = TestScreens.dialog();
        ((EditText) dialog.findViewById(R.id.etSerial1)).setText(part1);
        ((EditText) dialog.findViewById(R.id.etSerial2)).setText(part2);
        ((EditText) dialog.findViewById(R.id.etSerial3)).setText(part3);
        TestScreens.ok();
    }

    private static void chooseInFrameworkDialog(int position) {
        TestScreens.tick(((android.app.AlertDialog) TestScreens.dialog()).getListView(), position);
        TestScreens.ok();
    }

    private ua.garsaza.tloader.data.interfaces.AbstractModule<?> modules() {
        return TLoaderApplication.getInstance().getMainConfig().getModule(MainConfig.ModuleType.MODULES);
    }

    /**
     * Resolves a string through the activity, so it works only after open has set main.
     */
    private String s(int id) {
        return main.getString(id);
    }
}

/*
 * Robolectric tests that edit zones through MainActivity's screens with the TestScreens helpers.
 * They check that the edits reach the ZONES module of the main config, show again when the zone is
 * reopened, and are written into the XML. A name made only of spaces must be refused. On Tiras-1X,
 * the ECD row must switch every zone off, leaving one row in the list and only "off" values in the
 * zones section of the XML. Related zones picked in the dialog must be kept when the zone screen's
 * OK is pressed and dropped when Cancel is pressed.
 */
package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Zone;
import ua.garsaza.tloader.ui.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ZonesTest {

    /**
     * id is the position in the module's device list: zone(0) is the row shown as "Zone 1".
     */
    private static Tiras8Zone zone(int id) {
        return (Tiras8Zone) TLoaderApplication.getInstance().getMainConfig().getModule(MainConfig.ModuleType.ZONES).getDevices().get(id);
    }

    @Test
    public void renamedZoneIsShownAgainAndWritten() throws Exception {
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");
        TestScreens.tap(main, "mainlist", "Zones");
        TestScreens.tap(main, "maincontainer", "Zone 1");
        TestScreens.tap(main, "addZones", "Name");
        TestScreens.typeAndOk("Hall");
        // Only the addZones header's OK commits the typed name to the model.
        TestScreens.header(main, "addZones", R.id.main_btn_ok);

        assertEquals("Hall", zone(0).getName());
        TestScreens.tap(main, "maincontainer", "Zone 1");
        assertEquals("Hall", TestScreens.value(main, "addZones", "Name"));
        assertTrue(TestScreens.xml(main).contains("<name>Hall</name>"));
    }

    @Test
    public void blankZoneNameIsRefused() {
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");
        TestScreens.tap(main, "mainlist", "Zones");
        TestScreens.tap(main, "maincontainer", "Zone 1");
        TestScreens.tap(main, "addZones", "Name");
        TestScreens.typeAndOk("   ");

        assertEquals(main.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());
        // After the refusal the input dialog stays open, and the field still shows the default
        // name.
        assertTrue(TestScreens.dialog().isShowing());
        assertEquals("Zone 1", TestScreens.value(main, "addZones", "Name"));
    }

    @Test
    public void tiras1XZonesAreSwitchedOffTogether() throws Exception {
        MainActivity main = TestScreens.createByHand("Tiras-1X", "Hardware 1, version 1");
        TestScreens.tap(main, "mainlist", "Zones");
        // Tapping this one row switches all zones off together.
        TestScreens.tap(main, "maincontainer", main.getString(R.string.using_ecd_zone));

        for (AbstractDevice zone : TLoaderApplication.getInstance().getMainConfig().getModule(MainConfig.ModuleType.ZONES).getDevices())
            assertFalse(((Tiras8Zone) zone).isUsableZone());
        // Only one row is left in the list.
        assertEquals(1, TestScreens.list(main, "maincontainer").getAdapter().getCount());
        String xml = TestScreens.xml(main);
        // The slice runs from the opening zones tag up to the closing one, so on and off values
        // outside the zones section are not counted.
        String zones = xml.substring(xml.indexOf("<zones>"), xml.indexOf("</zones>"));
        assertTrue(zones.contains(">off<") && !zones.contains(">on<"));
    }

    @Test
    public void severalRelatedZonesAreKept() {
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");
        ListView rows = relatedZones(main);
        TestScreens.tick(rows, 1);
        TestScreens.tick(rows, 2);
        // OK in the related-zones dialog alone does not store the choice;
        // cancelledRelatedZonesLeaveTheZone shows the zone keeps nothing until its own OK.
        TestScreens.ok();
        TestScreens.header(main, "addZones", R.id.main_btn_ok);

        // Rows 1 and 2 are both kept, not only the last one ticked.
        assertEquals(2, zone(0).getChecker(Checker.CheckerType.ZONES).getCheckedItems().length);
        TestScreens.tap(main, "maincontainer", "Zone 1");
        TestScreens.tap(main, "addZones", main.getString(R.string.related_areas));
        // Reopening the dialog shows the two rows checked again.
        assertEquals(2, ((AlertDialog) TestScreens.dialog()).getListView().getCheckedItemCount());
    }

    @Test
    public void cancelledRelatedZonesLeaveTheZone() {
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");
        ListView rows = relatedZones(main);
        TestScreens.tick(rows, 1);
        TestScreens.ok();
        TestScreens.header(main, "addZones", R.id.main_btn_cancel);

        // Cancel on the zone screen throws away what the dialog's OK picked.
        assertEquals(0, zone(0).getChecker(Checker.CheckerType.ZONES).getCheckedItems().length);
    }

    /** Opens the related-zones dialog of zone 1, which needs a verification type to be shown. */
    private static ListView relatedZones(MainActivity main) {
        zone(0).setVerifyType(Tiras8Zone.PrimeVerificationType.TYPE_B);
        TestScreens.tap(main, "mainlist", "Zones");
        TestScreens.tap(main, "maincontainer", "Zone 1");
        TestScreens.tap(main, "addZones", main.getString(R.string.related_areas));
        // Both screens and the dialog come from the same TestScreens steps that the two tests
        // above use.
        return ((AlertDialog) TestScreens.dialog()).getListView();
    }
}

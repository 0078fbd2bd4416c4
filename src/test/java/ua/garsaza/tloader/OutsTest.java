package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Out;
import ua.garsaza.tloader.ui.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class OutsTest {

    private static Tiras8Out out(int index) {
        return (Tiras8Out) TLoaderApplication.getInstance().getMainConfig().getModule(MainConfig.ModuleType.OUTS).getDevices().get(index);
    }

    @Test
    public void renamedOutputIsShownAgainAndWritten() throws Exception {
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");
        TestScreens.tap(main, "mainlist", "Outputs");
        TestScreens.tap(main, "maincontainer", out(0).getTitle());
        TestScreens.tap(main, "add_out", "Name");
        TestScreens.typeAndOk("Bell");
        TestScreens.header(main, "add_out", R.id.main_btn_ok);

        assertEquals("Bell", out(0).getName());
        TestScreens.tap(main, "maincontainer", out(0).getTitle());
        assertEquals("Bell", TestScreens.value(main, "add_out", "Name"));
        assertTrue(TestScreens.xml(main).contains("<name>Bell</name>"));
    }

    @Test
    public void zonesOfAClonedOutAreItsOwn() throws Exception {
        TestScreens.factory(ConfigType.TIRAS_8, 8, 2);
        out(0).getChecker(Checker.CheckerType.ZONES).resetChecks();
        Tiras8Out copy = (Tiras8Out) out(0).clone();
        copy.getChecker(Checker.CheckerType.ZONES).setItemAsChecked(3, true);

        assertTrue(copy.getChecker(Checker.CheckerType.ZONES).isItemChecked(3));
        assertFalse(out(0).getChecker(Checker.CheckerType.ZONES).isItemChecked(3));
    }

    @Test
    public void sirenWithoutZonesIsNotSaved() {
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");
        String zones = out(0).getChecker(Checker.CheckerType.ZONES).getCheckedString();
        TestScreens.tap(main, "mainlist", "Outputs");
        TestScreens.tap(main, "maincontainer", out(0).getTitle());
        TestScreens.tap(main, "add_out", "Zones");
        ListView list = ((AlertDialog) TestScreens.dialog()).getListView();
        for (int i = 0; i < list.getCount(); i++)
            if (list.isItemChecked(i)) list.performItemClick(null, i, list.getItemIdAtPosition(i));
        TestScreens.ok();
        TestScreens.header(main, "add_out", R.id.main_btn_ok);

        TextView message = TestScreens.dialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.no_zones_enabled), message.getText().toString());
        assertEquals(zones, out(0).getChecker(Checker.CheckerType.ZONES).getCheckedString());
    }
}

/*
 * Robolectric tests that edit users through MainActivity's screens, using TestScreens to tap rows
 * by their visible text inside named screens such as mainlist, maincontainer and addUsers. After
 * each edit they check that three places agree: the USERS module of the application's main config,
 * the value shown when the user is opened again, and the XML from TestScreens.xml. Other tests
 * check refusals: a new user with no password, a TM key of the wrong length, and removing the
 * installer. One test checks that parsing a Tiras-1X factory config logs no password.
 */
package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ActionMode;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.Tiras8User;
import ua.garsaza.tloader.data.tiras_basic.tiras1x.users.Tiras1XUser;
import ua.garsaza.tloader.ui.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    /**
     * The module is looked up anew on each call, so it always belongs to the config that
     * createByHand or factory set up last.
     */
    private static AbstractModule<?> users() {
        return TLoaderApplication.getInstance().getMainConfig().getModule(MainConfig.ModuleType.USERS);
    }

    @Test
    public void renamedUserIsShownAgainAndWritten() throws Exception {
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");
        TestScreens.tap(main, "mainlist", "Users");
        TestScreens.tap(main, "maincontainer", "№ 1");
        // Opens the Name field's input, types Boss and confirms it; the change reaches the model
        // only with the OK button in the addUsers header.
        TestScreens.tap(main, "addUsers", "Name");
        TestScreens.typeAndOk("Boss");
        TestScreens.header(main, "addUsers", R.id.main_btn_ok);

        // Row "№ 1" is devices index 0.
        assertEquals("Boss", ((Tiras8User) users().getDevices().get(0)).getName());
        TestScreens.tap(main, "maincontainer", "№ 1");
        assertEquals("Boss", TestScreens.value(main, "addUsers", "Name"));
        assertTrue(TestScreens.xml(main).contains("<name>Boss</name>"));
    }

    @Test
    public void newUserWithoutPasswordIsNotAdded() {
        MainActivity main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");
        TestScreens.tap(main, "mainlist", "Users");
        TestScreens.header(main, "maincontainer", R.id.main_btn_add);
        // Pressing OK on a new user before any password is set.
        TestScreens.header(main, "addUsers", R.id.main_btn_ok);

        TextView message = TestScreens.dialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.no_passwrd_for_user), message.getText().toString());
        // The count stays at the one user the hand-made config had before the add.
        assertEquals(1, users().getActualSize());
    }

    @Test
    public void tiras1XTmKeyIsShownAgainAndWritten() throws Exception {
        MainActivity main = TestScreens.createByHand("Tiras-1X", "Hardware 1, version 1");
        TestScreens.tap(main, "mainlist", "Users");
        TestScreens.tap(main, "maincontainer", "№ 1");
        TestScreens.tap(main, "addUsers", main.getString(R.string.tm_access_key));
        // A 12-character hex key is accepted; shortTmKeyIsRefused shows that 5 characters are not.
        TestScreens.typeAndOk("0123456789AB");
        TestScreens.header(main, "addUsers", R.id.main_btn_ok);

        assertEquals("0123456789AB", ((Tiras1XUser) users().getDevices().get(0)).getTmAccess());
        TestScreens.tap(main, "maincontainer", "№ 1");
        assertEquals("0123456789AB", TestScreens.value(main, "addUsers", main.getString(R.string.tm_access_key)));
        assertTrue(TestScreens.xml(main).contains("<tm_access>0123456789AB</tm_access>"));
    }

    @Test
    public void tiras1XPasswordsStayOutOfTheLog() throws Exception {
        // The Tiras-1X factory template's first user has the password 1234. No log line under the
        // UserParser tag may contain it, and a failing line is used as the assertion message.
        TestScreens.factory(ConfigType.TIRAS_1X, 1, 1);
        assertEquals("1234", ((Tiras1XUser) users().getDevices().get(0)).getPassword());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserParser"))
            assertFalse(item.msg, item.msg.contains("1234"));
    }

    @Test
    public void shortTmKeyIsRefused() {
        MainActivity main = TestScreens.createByHand("Tiras-1X", "Hardware 1, version 1");
        TestScreens.tap(main, "mainlist", "Users");
        TestScreens.tap(main, "maincontainer", "№ 1");
        TestScreens.tap(main, "addUsers", main.getString(R.string.tm_access_key));
        TestScreens.typeAndOk("12345");

        assertEquals(main.getString(R.string.invalid_tm_key), ShadowToast.getTextOfLatestToast());
        // The refused key leaves the TM access empty, as it was.
        assertEquals("", ((Tiras1XUser) users().getDevices().get(0)).getTmAccess());
    }

    @Test
    public void removingUsersTakesTheCheckedOnesAndSaysTheInstallerStays() throws Exception {
        MainActivity main = TestScreens.createByHand("Tiras-8L", "Hardware 1, version 1");
        for (int i = 0; i < 3; i++) {
            // createDevice followed by confirmCopy adds a user; three rounds add three.
            users().createDevice();
            users().confirmCopy();
        }
        users().removeDevice(1);  // users 0, 2, 3 and the installer 7 are left
        TestScreens.tap(main, "mainlist", "Users");
        // Rows now hold ids 0, 2, 3 and 7 in that order, so row 1 is id 2 and row 3 is the
        // installer.
        ListView list = TestScreens.list(main, "maincontainer");
        list.setItemChecked(1, true); // a long press in this multichoice list: user 3
        list.setItemChecked(3, true); // the installer
        // Checking items in a multi-choice-modal list starts an ActionMode that AbsListView keeps
        // in this private field. Reflection reaches it so the remove item can be fired as if
        // tapped.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.remove, 0);

        List<Integer> left = new ArrayList<>();
        for (Object user : users().getDevices()) left.add(((Tiras8User) user).getId());
        // Only id 2 goes; the installer stays and a toast says so.
        assertEquals("[0, 3, 7]", left.toString());
        assertEquals(main.getString(R.string.cant_remove_admin), ShadowToast.getTextOfLatestToast());
    }
}

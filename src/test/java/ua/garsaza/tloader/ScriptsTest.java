/*
 * Tests of the script editor. Most are driven through the screens of a Tiras-16 config made by
 * hand; the last two go through the config modules directly. open() creates the config and enters
 * the scripts section, and addRunMethod and addDelayAction fill the editor's run-method and
 * actions pages. page() finds those pages among the child fragments of the fragment tagged 'tab'.
 * Row taps wait a second first to pass the editors' double-tap guard, while dialog choices and OK
 * presses go through TestScreens. Results are checked in the section list, the config modules and
 * the XML the config writes.
 */
package ua.garsaza.tloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ActionMode;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;

import ua.garsaza.tloader.data.Checker;
import ua.garsaza.tloader.data.interfaces.AbstractDevice;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.tiras_basic.ScriptAction;
import ua.garsaza.tloader.data.tiras_basic.ScriptRunMethod;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Script;
import ua.garsaza.tloader.data.tiras_basic.Tiras8ScriptModule;
import ua.garsaza.tloader.data.tiras_basic.Tiras8Zone;
import ua.garsaza.tloader.ui.activities.MainActivity;
import ua.garsaza.tloader.ui.fragments.tiras.script.TabHostFragment;
import ua.garsaza.tloader.ui.fragments.tiras.script.actions.ScriptActionContainsFragment;
import ua.garsaza.tloader.ui.fragments.tiras.script.actions.ScriptActionListFragment;
import ua.garsaza.tloader.ui.fragments.tiras.script.methods.ScriptRunMethodFragment;
import ua.garsaza.tloader.ui.fragments.tiras.script.methods.ScriptRunMethodListFragment;

@RunWith(RobolectricTestRunner.class)
public class ScriptsTest {

    /**
     * Row positions in dialogs: ZONE_AL and FIRE_ALARM in the run-method list, DELAY in the
     * action-type list.
     */
    private static final int ZONE_AL = 0, FIRE_ALARM = 3, DELAY = 0;
    /**
     * Set by open(); every helper that looks up fragments or strings reads it.
     */
    private MainActivity main;

    @Test
    public void createsScriptWithRunMethodAndDelayAction() throws Exception {
        open();
        TestScreens.header(main, "maincontainer", R.id.main_btn_add);
        // Row 0 of the script list opens the name dialog that typeAndOk fills.
        tapRow(main.getSupportFragmentManager().findFragmentByTag("addScripts").getView().findViewById(R.id.lv_scripts), 0);
        TestScreens.typeAndOk("Fire run");
        addRunMethod(ZONE_AL);
        // Row 1 of the run-method editor opens the zone choice, and row 0 of that dialog is the
        // first zone.
        tapRow(methodList(), 1);
        choose(0);
        TestScreens.ok();
        // Confirming the run method returns to the editor. The idle lets that settle before the
        // actions tab is used.
        page(ScriptRunMethodFragment.class).getView().findViewById(R.id.script_run_method_btn_ok).performClick();
        TestScreens.idle();
        // 2 minutes 5 seconds are stored as seconds: 2 * 60 + 5 = 125, checked in the XML below.
        addDelayAction(2, 5);
        // The editor's OK saves the script into the section list.
        TestScreens.header(main, "addScripts", R.id.main_btn_ok);

        // Rows are titled with the localized word for script, its number and, after a colon, its
        // name.
        assertEquals(s(R.string.script) + " 1: Fire run", row(TestScreens.list(main, "maincontainer"), 0).getTitle());
        // Reopening the script must show the run method saved with it as a single row.
        TestScreens.tap(main, "maincontainer", s(R.string.script) + " 1");
        assertEquals(1, ((ScriptRunMethodListFragment) page(ScriptRunMethodListFragment.class)).getListAdapter().getCount());
        String xml = TestScreens.xml(main);
        assertTrue(xml, xml.contains("<name>Fire run</name>"));
        assertTrue(xml, xml.contains("<delay>125</delay>"));
        assertTrue(xml, xml.contains("ZONE_AL"));
    }

    @Test
    public void scriptWithoutRunMethodOrMethodWithoutZonesIsNotSaved() {
        open();
        TestScreens.header(main, "maincontainer", R.id.main_btn_add);
        // OK with nothing added is refused with the create-item message.
        TestScreens.header(main, "addScripts", R.id.main_btn_ok);
        assertEquals(s(R.string.create_item), TestScreens.message());
        // A run method whose zones are never chosen is refused on its own OK, and neither the
        // script nor the method reaches its module.
        addRunMethod(ZONE_AL);
        page(ScriptRunMethodFragment.class).getView().findViewById(R.id.script_run_method_btn_ok).performClick();
        TestScreens.idle();

        assertEquals(s(R.string.choise_method_params), TestScreens.message());
        assertEquals(0, config().getModule(MainConfig.ModuleType.SCRIPTS_METHODS).getActualSize());
        assertEquals(0, config().getModule(MainConfig.ModuleType.SCRIPTS).getActualSize());
    }

    @Test
    public void removingAScriptThroughTheMultichoiceMenuTakesItsRunMethods() {
        open();
        // Two scripts are made, each with a fire-alarm run method and a 3-second delay, so
        // removing one must leave exactly one of each.
        for (String name : new String[]{"First", "Second"}) {
            TestScreens.header(main, "maincontainer", R.id.main_btn_add);
            tapRow(main.getSupportFragmentManager().findFragmentByTag("addScripts").getView().findViewById(R.id.lv_scripts), 0);
            TestScreens.typeAndOk(name);
            addRunMethod(FIRE_ALARM);
            page(ScriptRunMethodFragment.class).getView().findViewById(R.id.script_run_method_btn_ok).performClick();
            TestScreens.idle();
            addDelayAction(0, 3);
            TestScreens.header(main, "addScripts", R.id.main_btn_ok);
        }
        ListView list = TestScreens.list(main, "maincontainer");
        // In a multichoice-modal list, checking an item starts the list's action mode. ListView
        // keeps that mode in its private mChoiceActionMode field, so reflection reaches its menu
        // to press remove.
        list.setItemChecked(0, true); // a long press in this multichoice list
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.remove, 0);
        TestScreens.idle();

        // Both the first script and its run method are gone.
        assertEquals(1, config().getModule(MainConfig.ModuleType.SCRIPTS).getActualSize());
        assertEquals(1, config().getModule(MainConfig.ModuleType.SCRIPTS_METHODS).getActualSize());
        // The remaining script keeps its number 2 after the first is removed.
        TestScreens.tap(main, "maincontainer", s(R.string.script) + " 2");
        // Waits out the one-second double-tap guard before the reopened editor is read.
        idle(1000);
        // Row 0 of the reopened editor shows the script's name as its subtitle.
        assertEquals("Second", row(main.getSupportFragmentManager().findFragmentByTag("addScripts").getView().findViewById(R.id.lv_scripts), 0).getSubtitle());
    }

    @Test
    public void removingAnActionThroughTheMultichoiceMenuKeepsTheOtherEditable() {
        open();
        TestScreens.header(main, "maincontainer", R.id.main_btn_add);
        // Two delay actions of 3 and 7 seconds are added; the first is removed below.
        addDelayAction(0, 3);
        addDelayAction(0, 7);
        ListView actions = ((ScriptActionListFragment) page(ScriptActionListFragment.class)).getListView();
        actions.setItemChecked(0, true); // a long press in this multichoice list
        ActionMode mode = ReflectionHelpers.getField(actions, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.remove, 0);
        TestScreens.idle();

        assertEquals(1, actions.getAdapter().getCount());
        // The remaining action must still open in its editor. Its row 1 shows the 7 seconds as
        // '07' with the seconds unit.
        tapRow(actions, 0);
        ListView editor = page(ScriptActionContainsFragment.class).getView().findViewById(R.id.script_method_listview);
        assertEquals("07 " + s(R.string.sec), row(editor, 1).getSubtitle());
    }

    @Test
    public void zoneAlarmMethodRestoresItsZoneBesideAManualAlarmZone() {
        open();
        ((Tiras8Zone) config().getModule(MainConfig.ModuleType.ZONES).getDevices().get(0)).setType(Tiras8Zone.PrimeZoneType.MANUAL_ALARM);
        TestScreens.header(main, "maincontainer", R.id.main_btn_add);
        addRunMethod(ZONE_AL);
        tapRow(methodList(), 1);
        choose(1); // zone 3: zone 1, a manual alarm zone, is not listed
        TestScreens.ok();
        // Reopening the zone dialog must check the same zone again. Its checked id is 2, not the
        // row position 1 that the zone held in the filtered list.
        tapRow(methodList(), 1);

        assertArrayEquals(new long[]{2}, ((AlertDialog) TestScreens.dialog()).getListView().getCheckedItemIds());
    }

    @Test
    public void leavingTheScriptEditorTakesItsTabsAlong() {
        open();
        TestScreens.header(main, "maincontainer", R.id.main_btn_add);
        // Cancelling the new script must remove the tab host fragment. The test then passes only
        // if recreate() and the idle after it raise no error.
        TestScreens.header(main, "addScripts", R.id.main_btn_cancel);

        assertNull(main.getSupportFragmentManager().findFragmentByTag("tab"));
        main.recreate();
        TestScreens.idle();
    }

    @Test
    public void runMethodSwitchedToParametricInputsKeepsOnlyThoseInputs() throws Exception {
        // A Tiras-16 hardware 2 config is built from its template without any screen. A script is
        // created and confirmed first, then the run method.
        TestScreens.factory(ConfigType.TIRAS_16, 16, 2);
        config().getModule(MainConfig.ModuleType.SCRIPTS).createDevice();
        config().getModule(MainConfig.ModuleType.SCRIPTS).confirmCopy();
        ScriptRunMethod method = (ScriptRunMethod) config().getModule(MainConfig.ModuleType.SCRIPTS_METHODS).createDevice();
        method.setRunMethod(ScriptRunMethod.RunMethod.ZONE_AL);
        // Zone 0 is chosen while the method is ZONE_AL, and switching to INPUT_ACT must drop it.
        method.getCheckerMap().get(R.string.number_zones).setItemAsChecked(0, true);
        method.setRunMethod(ScriptRunMethod.RunMethod.INPUT_ACT);

        // checkIsChecked is true while the method still lacks its choice, and false once input
        // index 2 is ticked.
        assertTrue(method.checkIsChecked()); // no input chosen yet
        method.getCheckerMap().get(R.string.parametric_entrance).setItemAsChecked(2, true);
        assertFalse(method.checkIsChecked());
        // Only the input is written: index 2 appears as the one-based number 3, with the earlier
        // zone gone.
        assertEquals("3", built(method).getElementsByTagName("zones").item(0).getTextContent());
    }

    @Test
    public void scriptWritesEveryOutOfAnActionAndItsCloneOwnsTheActions() throws Exception {
        TestScreens.factory(ConfigType.TIRAS_16, 16, 2);
        Tiras8ScriptModule scripts = (Tiras8ScriptModule) config().getModule(MainConfig.ModuleType.SCRIPTS);
        // createDevice gives the script being edited. confirmCopy below stores it, so its actions
        // are set first.
        Tiras8Script script = scripts.createDevice();
        ScriptAction action = script.getActionsList().get(0);
        // An activation action with usage on, and outs 0 and 1 ticked.
        action.setActionType(ScriptAction.ActionType.ACTIVATION_OUTS);
        action.setUsage(true);
        action.getCheckerMap().get(R.string.script_action_activ).setItemAsChecked(0, true);
        action.getCheckerMap().get(R.string.script_action_activ).setItemAsChecked(1, true);
        scripts.confirmCopy();
        // A second, empty script is added and stored.
        scripts.createDevice();
        scripts.confirmCopy();
        // A ZONE_AL run method on zone 0 is stored in the methods module.
        ScriptRunMethod method = (ScriptRunMethod) config().getModule(MainConfig.ModuleType.SCRIPTS_METHODS).createDevice();
        method.setRunMethod(ScriptRunMethod.RunMethod.ZONE_AL);
        method.getCheckerMap().get(R.string.number_zones).setItemAsChecked(0, true);
        config().getModule(MainConfig.ModuleType.SCRIPTS_METHODS).confirmCopy();

        // Each ticked out gets its own 'out' element, 2 here.
        assertEquals(2, built(script).getElementsByTagName("out").getLength());
        // Zone 0 is reported busy as '1, '.
        assertEquals("1, ", scripts.checkBusyAtScripts(0, "", Checker.CheckerType.ZONES));
        // The stored script is fetched by id, and its actions must point back to it as their
        // parent, not to the script that was edited.
        Tiras8Script copy = scripts.getDevice(script.getId());
        assertSame(copy, copy.getActionsList().get(0).getParent());
    }

    /** The element the device writes into an empty parent. */
    private static Element built(AbstractDevice device) throws Exception {
        // A fresh DOM document gives an empty parent, so every element found below it came from
        // this one buildXMLElement call.
        Element parent = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("parent");
        device.buildXMLElement(parent);
        return parent;
    }

    private void open() {
        // Device and revision are matched by row title, and the section list is the fragment
        // tagged 'mainlist'.
        main = TestScreens.createByHand("Tiras-16", "Hardware 1, version 2");
        TestScreens.tap(main, "mainlist", s(R.string.scripts));
    }

    /** Run method page: add, then choose the run method in row {@code method} of its dialog. */
    private void addRunMethod(int method) {
        page(ScriptRunMethodListFragment.class).getView().findViewById(R.id.main_btn_add).performClick();
        TestScreens.idle();
        // Row 0 of the run-method editor opens the dialog of run methods.
        tapRow(methodList(), 0);
        choose(method);
        TestScreens.ok();
    }

    /** Actions page: add a delay action of the given minutes and seconds. */
    private void addDelayAction(int minutes, int seconds) {
        ((TabHostFragment) main.getSupportFragmentManager().findFragmentByTag("tab")).binder.tabHost.getTabAt(1).select();
        // Tab 1 is the actions page; the idle lets it attach before page() looks for it.
        TestScreens.idle();
        page(ScriptActionListFragment.class).getView().findViewById(R.id.main_btn_add).performClick();
        TestScreens.idle();
        Fragment editor = page(ScriptActionContainsFragment.class);
        ListView rows = editor.getView().findViewById(R.id.script_method_listview);
        // Row 0 picks the action type, and row 1 opens the time dialog with minute and second
        // pickers.
        tapRow(rows, 0);
        choose(DELAY);
        TestScreens.ok();
        tapRow(rows, 1);
        TestScreens.picker(R.id.minute_picker, minutes);
        TestScreens.picker(R.id.second_picker, seconds);
        TestScreens.ok();
        // The editor's OK stores the action in the actions list.
        editor.getView().findViewById(R.id.script_run_method_btn_ok).performClick();
        TestScreens.idle();
    }

    private ListView methodList() {
        return page(ScriptRunMethodFragment.class).getView().findViewById(R.id.script_method_listview);
    }

    /** The page of the script's tab host that is of the given class. */
    private Fragment page(Class<? extends Fragment> type) {
        // Searches only the child fragments of the 'tab' fragment, and throws AssertionError when
        // that page is not attached.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("tab").getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("No page " + type.getSimpleName());
    }

    /** Taps a row past the editors' one-second double-tap guard. */
    private static void tapRow(ListView list, int position) {
        // Waits 1000 ms, more than TestScreens.idle's 400 ms, because the editors guard taps for
        // one second.
        idle(1000);
        TestScreens.tick(list, position);
        TestScreens.idle();
    }

    /** Taps a row of the open dialog's list. */
    private static void choose(int position) {
        // No idle follows, because callers press OK next and that idles.
        ListView list = ((AlertDialog) TestScreens.dialog()).getListView();
        TestScreens.tick(list, position);
    }

    private static ListItem row(ListView list, int position) {
        return (ListItem) list.getAdapter().getItem(position);
    }

    private static void idle(int millis) {
        // Advances the main looper's clock by the given time, running everything due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MainConfig config() {
        // Reads the app-wide config, the one that both the screens and TestScreens.factory change.
        return TLoaderApplication.getInstance().getMainConfig();
    }

    private String s(int id) {
        return main.getString(id);
    }
}

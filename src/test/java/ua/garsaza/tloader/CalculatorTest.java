/*
 * Drives the power calculator screen in Robolectric. start() launches it through the package's
 * launcher entry. The tests then tap rows of the list in the fragment tagged "calc" through
 * TestScreens, fill the dialogs those rows open and read back each row's shown value. They cover
 * the values settings keep, a refused blank name, and the back stack after the activity is
 * recreated.
 */
package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ua.garsaza.tloader.ui.activities.CalculatorActivity;

/** The power calculator, started from its own launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    /**
     * Set by start() and read by tap and value, so every test that uses those helpers must call
     * start first.
     */
    private CalculatorActivity calculator;

    @Test
    public void settingsChangeTheListedValues() {
        start();
        tap("Object name");
        TestScreens.typeAndOk("Warehouse 7");
        // Item 2 of the panel list is the one expected to read "Tiras-16" below.
        tap("Panel model").getListView().setItemChecked(2, true);
        TestScreens.ok();
        tap("Communicator").getListView().setItemChecked(2, true);
        TestScreens.ok();
        assertEquals("Warehouse 7", value("Object name"));
        assertEquals("Tiras-16", value("Panel model"));
        assertEquals("M-PSTN", value("Communicator"));
        // Reopening the list must show the earlier choice still checked.
        assertEquals(2, tap("Communicator").getListView().getCheckedItemPosition());
        // Tapping this row only toasts its title, and its value stays empty.
        tap("Standby time");
        assertEquals("Standby time", ShadowToast.getTextOfLatestToast());
        assertEquals("", value("Standby time"));
    }

    @Test
    public void blankNameIsRefused() {
        start();
        tap("Object name");
        // Spaces alone count as a blank name: the dialog stays open and nothing is stored.
        TestScreens.typeAndOk("   ");
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        assertTrue(TestScreens.dialog().isShowing());
        assertEquals("", value("Object name"));
    }

    @Test
    public void recreationKeepsTheSettingsScreenWithOneBackStep() {
        ActivityController<CalculatorActivity> controller = Robolectric.buildActivity(CalculatorActivity.class).setup();
        // After recreate, the restored activity must hold one back stack entry, not a second copy
        // of the settings screen.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    /** Starts the activity that the launcher entry labelled "Power calculator" names. */
    private void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // findFirst().get() throws when no launcher activity of the package has a name ending in
        // CalculatorActivity, so the test fails if there is no such entry.
        ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)
                .stream().map(r -> r.activityInfo).filter(a -> a.name.endsWith("CalculatorActivity")).findFirst().get();
        calculator = Robolectric.buildActivity(CalculatorActivity.class, launcher.setClassName(entry.packageName, entry.name)).setup().get();
        assertEquals("Power calculator", calculator.getSupportActionBar().getTitle());
    }

    private AlertDialog tap(String title) {
        TestScreens.tap(calculator, "calc", title);
        return (AlertDialog) TestScreens.dialog();
    }

    private String value(String title) {
        return TestScreens.value(calculator, "calc", title);
    }
}

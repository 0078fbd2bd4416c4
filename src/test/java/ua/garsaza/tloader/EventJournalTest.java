package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ua.garsaza.tloader.stubs.UsbDrive;
import ua.garsaza.tloader.ui.activities.MainActivity;
import ua.garsaza.tloader.ui.adapters.models.JournalListItem;

/** The event journal of the section list, read from EXP_LOG.TXT on the stand-in drive. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbDrive.Manager.class, UsbDrive.Connection.class})
public class EventJournalTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowChoreographer.setPaused(true);
        File log = folder.newFile("EXP_LOG.TXT");
        Files.write(log.toPath(), ("01.12.2024 10:15 | Постановка на охорону | User 1\r\n"
                + "01.12.2024 18:40 | Зняття з охорони | User 2\r\n").getBytes(Charset.forName("windows-1251")));
        UsbDrive.attach(log);
        main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");
    }

    private View openJournal() {
        TestScreens.tap(main, "mainlist", main.getString(R.string.event_journal));
        return main.getSupportFragmentManager().findFragmentByTag("maincontainer").getView();
    }

    private static String rows(View journal) {
        ListAdapter rows = ((ListView) journal.findViewById(R.id.journal_list_view)).getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            JournalListItem row = (JournalListItem) rows.getItem(i);
            shown.append(row.getDate()).append('/').append(row.getDescription()).append('/').append(row.getOther()).append('\n');
        }
        return shown.toString();
    }

    @Test
    public void readsTheJournalFromTheDrive() {
        View journal = openJournal();
        journal.findViewById(R.id.text_read).performClick();
        UsbDriveTest.settle();

        assertEquals("01.12.2024 10:15/Постановка на охорону/User 1\n01.12.2024 18:40/Зняття з охорони/User 2\n",
                rows(journal));
    }

    @Test
    public void offersTheCachedCopyFirstThenReadsAgain() {
        TLoaderApplication.getInstance().getMainConfig().setLogs("30.11.2024 08:00 | Тривога | Zone 3\n");
        View journal = openJournal();
        assertEquals(main.getString(R.string.journal_in_cache), UsbDriveTest.shownMessage());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        UsbDriveTest.settle();
        assertEquals("30.11.2024 08:00/Тривога/Zone 3\n", rows(journal));

        journal.findViewById(R.id.button_read_again).performClick();
        UsbDriveTest.settle();

        assertEquals(2, ((ListView) journal.findViewById(R.id.journal_list_view)).getAdapter().getCount());
    }

    @Test
    public void blankLinesOfTheJournalAreSkipped() {
        TLoaderApplication.getInstance().getMainConfig().setLogs("30.11.2024 08:00 | Тривога | Zone 3\n\n01.12.2024 10:15 | Постановка | User 1\n");
        View journal = openJournal();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        UsbDriveTest.settle();
        assertEquals("30.11.2024 08:00/Тривога/Zone 3\n01.12.2024 10:15/Постановка/User 1\n", rows(journal));
    }
}

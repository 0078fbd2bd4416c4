package ua.garsaza.tloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ua.garsaza.tloader.stubs.UpdateServer;
import ua.garsaza.tloader.stubs.UsbDrive;
import ua.garsaza.tloader.ui.activities.MainActivity;
import ua.garsaza.tloader.ui.activities.SplashActivity;

/**
 * The start: runs the app in Robolectric, its host here, as Android would launch it. Builds the
 * launcher activity, lets the splash delay pass, resumes the activity it started, prints the texts
 * it shows and saves a picture of its window to target/start.png. Run with {@code mvn -Pstart test}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {UsbDrive.Manager.class, UsbDrive.Connection.class})
public class AppStart {

    @Test
    public void start() throws Exception {
        // -Dtloader.drive=<folder>: the stand-in USB drive holding the folder's files is plugged in,
        // with permission granted, or -Dtloader.drive.permission=allow|deny: the app asks the user.
        String drive = System.getProperty("tloader.drive");
        String permission = System.getProperty("tloader.drive.permission", "granted");
        if (drive != null && permission.equals("granted")) UsbDrive.attach(new File(drive));
        if (drive != null && !permission.equals("granted")) UsbDrive.attachAsking(permission.equals("allow"), new File(drive));
        // -Dtloader.server=<folder of firmware files>: the stand-in update server (UpdateServer) answers
        // the app's update check and serves the files; it sets tloader.update.url, the app's setting.
        if (System.getProperty("tloader.server") != null) UpdateServer.attach(new File(System.getProperty("tloader.server")));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(type, next).setup().get();
        if (drive != null) { // the user taps "Read from device" on the menu
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            ShadowChoreographer.setPaused(true); // the search dialog blinks forever
            shown.findViewById(R.id.btn_open_device).performClick();
            for (int frame = 0; frame < 40; frame++) shadowOf(shown.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent opened = shadowOf(shown).getNextStartedActivity();
            if (opened != null) shown = Robolectric.buildActivity(type = MainActivity.class, opened).setup().get();
            for (int frame = 0; frame < 40; frame++) shadowOf(shown.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(shown.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("Screen: " + type.getSimpleName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) printTexts(dialog.getWindow().getDecorView());
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}

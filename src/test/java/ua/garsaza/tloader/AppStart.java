package ua.garsaza.tloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.annotation.GraphicsMode;

import ua.garsaza.tloader.ui.activities.SplashActivity;

/**
 * The start: runs the app in Robolectric, its host here, as Android would launch it. Builds the
 * launcher activity, lets the splash delay pass, resumes the activity it started, prints the texts
 * it shows and saves a picture of its window to target/start.png. Run with {@code mvn -Pstart test}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(shown.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("Screen: " + type.getSimpleName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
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

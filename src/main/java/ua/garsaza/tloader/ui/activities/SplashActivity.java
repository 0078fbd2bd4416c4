/*
 * Shows a splash screen with a frame-animated wheel and a rotating grey wheel. After a random
 * delay of 3 to 5 seconds it opens MenuActivity and finishes itself. onDestroy cancels the pending
 * switch if the splash is left early.
 */
package ua.garsaza.tloader.ui.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import java.util.Random;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.databinding.ActivitySplashBinding;

public class SplashActivity extends AppCompatActivity {

    /**
     * Milliseconds per second; getRandomSeconds is multiplied by this to get the delay.
     */
    private static final int SPLASH_TIME_OUT = 1000; //Timer

    private ActivitySplashBinding splashBinding;

    private AnimationDrawable wheelAnimation;

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashBinding = DataBindingUtil.setContentView(this, R.layout.activity_splash);
        splashBinding.splashWheel.setBackgroundResource(R.drawable.wheel_anim);
        // The animation-list background is read back as an AnimationDrawable so its frames can be
        // started.
        wheelAnimation = (AnimationDrawable) splashBinding.splashWheel.getBackground();
        wheelAnimation.start();

        BitmapDrawable drawable = (BitmapDrawable) splashBinding.splashWheelGrey.getDrawable();
        drawable.setAntiAlias(true);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        splashBinding.splashWheelGrey.startAnimation(animation);

        // The Handler is bound to the main thread's looper. finish() removes the splash from the
        // back stack. A splash left before the delay ends drops the callback in onDestroy.
        handler.postDelayed(() -> {
            // open next activity
            Intent i = new Intent(SplashActivity.this, MenuActivity.class);
            startActivity(i);
            this.finish();
        }, getRandomSeconds() * SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * nextInt(3) returns 0 to 2, so the result is 3, 4 or 5 and never 6. The delay is therefore
     * 3000, 4000 or 5000 ms.
     */
    private int getRandomSeconds() {
        Random random = new Random();
        int min = 3;
        int max = 6;
        int difference = max - min;
        return random.nextInt(difference) + min;
    }
}

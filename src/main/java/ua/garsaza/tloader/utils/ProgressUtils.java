/*
 * Builds and shows three ProgressDialogs with custom layouts: a transfer dialog with three images
 * that blink in sequence, whose direction is set by rotating a container; a search dialog with one
 * blinking image; and an update dialog that adds a caller-supplied device image. Each method shows
 * the dialog first, then swaps in the inflated layout over a transparent window background. Each
 * dialog can be cancelled with Back but not by touching outside it, and the shown dialog is
 * returned for the caller to dismiss.
 */
package ua.garsaza.tloader.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ua.garsaza.tloader.R;

public final class ProgressUtils {

    /**
     * A null loadState throws in the switch; LOAD_TO_DEVICE leaves the container upright, and
     * LOAD_TO_PHONE turns it 180 degrees so the same layout reads in the other direction.
     */
    public static ProgressDialog showLoadingDialog(Context context, LoadState loadState, String message) {
        LayoutInflater inflate = LayoutInflater.from(context);
        View dialogView = inflate.inflate(R.layout.progress_dialog, null, false);
        // Three separate instances are loaded because each image needs its own start offset; one
        // shared Animation would share a single offset.
        Animation blinkingAnimation1 = AnimationUtils.loadAnimation(context, R.anim.blinking_animation);
        Animation blinkingAnimation2 = AnimationUtils.loadAnimation(context, R.anim.blinking_animation);
        Animation blinkingAnimation3 = AnimationUtils.loadAnimation(context, R.anim.blinking_animation);
        blinkingAnimation1.setStartOffset(0);
        // Offsets of 0, 50 and 100 ms stagger the blinks so the three images light up one after
        // another.
        blinkingAnimation2.setStartOffset(50);
        blinkingAnimation3.setStartOffset(100);
        ImageView image1 = dialogView.findViewById(R.id.imageView);
        ImageView image2 = dialogView.findViewById(R.id.imageView2);
        ImageView image3 = dialogView.findViewById(R.id.imageView3);
        TextView textView = dialogView.findViewById(R.id.textView3);
        textView.setText(message);
        ConstraintLayout constraintLayout = dialogView.findViewById(R.id.content_second);

        switch (loadState) {
            case LOAD_TO_DEVICE:
                constraintLayout.setRotation(0);
                break;
            case LOAD_TO_PHONE:
                constraintLayout.setRotation(180);
                break;
        }
        image1.startAnimation(blinkingAnimation1);
        image2.startAnimation(blinkingAnimation2);
        image3.startAnimation(blinkingAnimation3);
        // Only the third animation gets the listener: it comes from the same resource and starts
        // last, so it ends last, and restarting all three then repeats the staggered sequence.
        blinkingAnimation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image1.startAnimation(blinkingAnimation1);
                image2.startAnimation(blinkingAnimation2);
                image3.startAnimation(blinkingAnimation3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ProgressDialog dialog = new ProgressDialog(context);
        // The dialog is shown before setContentView, so its own layout is created first and then
        // replaced by dialogView.
        dialog.show();
        // getWindow can return null, so it is checked; a transparent background leaves only the
        // custom layout visible.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(dialogView);
        dialog.setIndeterminate(true);
        // Back cancels the dialog, while touches outside it are ignored.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static ProgressDialog showSearchDialog(Context context, String message) {
        LayoutInflater inflate = LayoutInflater.from(context);
        View searchView = inflate.inflate(R.layout.progress_dialog_search, null, false);
        // Unlike showLoadingDialog, no listener restarts this animation after it ends.
        Animation blinkingAnimation = AnimationUtils.loadAnimation(context, R.anim.blinking_animation_loop);
        blinkingAnimation.setStartOffset(0);
        ImageView image = searchView.findViewById(R.id.image_search);
        TextView textView = searchView.findViewById(R.id.text_message);
        textView.setText(message);
        image.startAnimation(blinkingAnimation);
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(searchView);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * deviceImage is a drawable resource id shown in image_device. The dialog is created before
     * inflation here, which is harmless because the content is still set after show.
     */
    public static ProgressDialog showUpdateDialog (Context context, int deviceImage, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        LayoutInflater inflate = LayoutInflater.from(context);
        View searchView = inflate.inflate(R.layout.progress_dialog_search_update, null, false);
        Animation blinkingAnimation = AnimationUtils.loadAnimation(context, R.anim.blinking_animation_loop);
        blinkingAnimation.setStartOffset(0);
        ImageView imageSearch = searchView.findViewById(R.id.image_search);
        ImageView imageDevice = searchView.findViewById(R.id.image_device);
        imageDevice.setImageResource(deviceImage);
        TextView textView = searchView.findViewById(R.id.text_message);
        textView.setText(message);
        imageSearch.startAnimation(blinkingAnimation);
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(searchView);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The transfer direction shown by showLoadingDialog.
     */
    public enum LoadState {
        LOAD_TO_DEVICE,
        LOAD_TO_PHONE
    }

}

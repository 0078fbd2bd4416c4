/*
 * Builds and immediately shows appcompat AlertDialogs: a titled warning with a single OK button,
 * and OK/Cancel prompts whose button actions come from the caller. Each method calls show() itself
 * and returns the dialog that is already visible, so callers should not show it again and can
 * dismiss it through the returned reference.
 */
package ua.garsaza.tloader.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import ua.garsaza.tloader.R;

public class DialogHelper {

    /**
     * The OK handler is empty, so pressing OK only closes the dialog, which AlertDialog does after
     * any button click; s is used as the message text.
     */
    public static AlertDialog alertAddException(Context context, String s) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.attention)
                .setMessage(s)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Same warning as the String overload, but the message comes from a string resource id.
     */
    public static AlertDialog alertAddException(Context context, int resourceID) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.attention)
                .setMessage(resourceID)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Untitled OK/Cancel prompt; a null listener still lets its button close the dialog.
     */
    public static AlertDialog showOkCancelDialog(Context context, String s, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setMessage(s)
                .setPositiveButton(R.string.ok, positiveListener)
                .setNegativeButton(R.string.cancel, negativeListener)
                .show();
    }

    /**
     * Same prompt with a title; both texts are passed as strings.
     */
    public static AlertDialog showOkCancelDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, positiveListener)
                .setNegativeButton(R.string.cancel, negativeListener)
                .show();
    }

    /**
     * Untitled prompt whose message comes from a string resource id.
     */
    public static AlertDialog showOkCancelDialog(Context context, int messageId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setMessage(messageId)
                .setPositiveButton(R.string.ok, positiveListener)
                .setNegativeButton(R.string.cancel, negativeListener)
                .show();
    }

    /**
     * The neutral button uses the platform cancel label and the same negativeListener, so both
     * buttons call one callback; it tells them apart by the which argument, BUTTON_NEGATIVE or
     * BUTTON_NEUTRAL.
     */
    public static AlertDialog showOkCancelNeutralDialog(Context context, int messageId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setMessage(messageId)
                .setPositiveButton(R.string.ok, positiveListener)
                .setNegativeButton(R.string.cancel, negativeListener)
                .setNeutralButton(android.R.string.cancel, negativeListener)
                .show();
    }

    /**
     * The EditText becomes the dialog's content view, so it must not already have a parent, or
     * adding it throws IllegalStateException; callers read its text in positiveListener.
     */
    public static AlertDialog makeDialog(Context context, EditText editText, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setView(editText)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, positiveListener)
                .setNegativeButton(R.string.cancel, negativeListener)
                .show();
    }
}

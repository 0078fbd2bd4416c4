package ua.garsaza.tloader.ui.fragments.dialogs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import ua.garsaza.tloader.R;

/**
 * Dialog with the application name and its version from the package info.
 */
public class AboutDialog extends AlertDialog.Builder {

    public AboutDialog(Context context) {
        super(context);
        setTitle(R.string.app_name);
        setMessage(context.getString(R.string.version) + ": " + getVersion(context));
        setPositiveButton(R.string.ok, null);
    }

    private static String getVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Fallback shown when the package cannot be looked up, as in MenuActivity.
            return "1.0";
        }
    }
}

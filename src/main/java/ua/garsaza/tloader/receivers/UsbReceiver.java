/*
 * Reacts to USB broadcasts by keeping the application-wide OtgHelper in step with the attached
 * device. A custom action string and a permission result install a new helper built from the
 * receiving context, and a detach clears it. A permission result is also passed to the
 * MountTaskListener set through setUsbPermissionCallback, either as a go-ahead or as a failure
 * carrying the permission_denied string resource.
 */
package ua.garsaza.tloader.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.util.Log;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.otg.task.MountTaskListener;
import ua.garsaza.tloader.otg.utils.OtgHelper;

public class UsbReceiver extends BroadcastReceiver {

    /**
     * Set from outside; while it is null, a permission result only rebuilds the helper.
     */
    private MountTaskListener mountTaskListener;

    public void setUsbPermissionCallback(MountTaskListener mountTaskListener){
        this.mountTaskListener = mountTaskListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case (UsbManager.ACTION_USB_DEVICE_ATTACHED): {
                Log.e("FSState", "ready");
                break;
            }

            case ("ua.garsaza.oloader.journal"):{
                TLoaderApplication.getInstance().setOtgHelper(new OtgHelper(context));
                break;
            }

            case (UsbManager.ACTION_USB_DEVICE_DETACHED): {
                Log.e("FSState", "detached...");
                TLoaderApplication.getInstance().setOtgHelper(null);
                break;
            }

            case (OtgHelper.ACTION_USB_PERMISSION): {
                synchronized (this) {
                    Log.e("FSState", "ACTION_USB_PERMISSION");
                    if (mountTaskListener != null) {
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            mountTaskListener.onPermissionOk();
                        } else
                            mountTaskListener.onMountFailed(R.string.permission_denied);
                    }else TLoaderApplication.getInstance().setOtgHelper(new OtgHelper(context));
                }
                // Runs for every permission result, granted or denied, so the helper is replaced
                // even after a denial. When no listener is set, the branch above has already
                // installed a helper and this replaces it again.
                TLoaderApplication.getInstance().setOtgHelper(new OtgHelper(context));
                break;
            }
        }
    }
}

/*
 * Runs the main menu, whose three buttons browse external storage for a file, open MainActivity
 * for manual entry, or mount a USB OTG device. For the device, checkPermission either starts
 * MountTask, whose listener callbacks land in onMountReady or onMountFailed, or requests USB
 * permission; onPermissionOk then repeats the whole check. The receiver and its IntentFilter are
 * built in onCreate and must exist before onStart registers them. onPause unregisters them, and
 * isRegisterReceiver records whether an unregister is due. activityIsRunning is true between
 * onStart and onStop and keeps failure dialogs from being shown while the activity is stopped.
 */
package ua.garsaza.tloader.ui.activities;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import de.waldheinz.fs.FileSystem;

import java.util.HashMap;
import java.util.Iterator;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.otg.task.MountTask;
import ua.garsaza.tloader.otg.task.MountTaskListener;
import ua.garsaza.tloader.otg.task.OpenFileTask;
import ua.garsaza.tloader.receivers.UsbReceiver;
import ua.garsaza.tloader.ui.fragments.dialogs.FoldersFragment;
import ua.garsaza.tloader.utils.ProgressUtils;
import ua.garsaza.tloader.utils.UiUtilsKt;

public class MenuActivity extends AppCompatActivity implements MountTaskListener, View.OnClickListener {

    public static final int REQUEST_CODE = 13;
    private UsbReceiver receiver;
    ImageView menuWheelGrey;
    private long lastBackPressTime = 0;


    /**
     * Bundle key under which onRequestPermissionsResult passes the storage root path to
     * FoldersFragment.
     */
    public static final String PATH = "path";
    private boolean activityIsRunning;
    private IntentFilter filter;
    /**
     * Set true on each register and false on unregister in onPause, so onPause unregisters only
     * what is registered.
     */
    private boolean isRegisterReceiver;
    /**
     * Progress dialog shown while the user answers the USB permission request; it is null until
     * the first request.
     */
    private ProgressDialog dialog;

    @Override
    protected void onStart() {
        super.onStart();
        // Lets onMountFailed show its dialog only while the activity is started.
        activityIsRunning = true;
        registerReceiver(receiver, filter);
        isRegisterReceiver = true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        menuWheelGrey = findViewById(R.id.menu_wheel_grey);
        TextView mVersion = this.findViewById(R.id.tv_version);

        setupAnimation();
        setVersion(mVersion);
        setupClickListeners(this);

        // Each time the menu is created, the stored directory, file name and file path are reset
        // to empty strings.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prEdit = prefs.edit();
        prEdit.putString("dir", "").putString("FILE_NAME", "").putString("FILE_PATH", "");
        prEdit.apply();
        // Must run here, because onStart registers receiver with filter right after onCreate.
        createReceiver();

    }

    private void setupClickListeners(MenuActivity menuActivity) {
        menuActivity.findViewById(R.id.btn_open_file).setOnClickListener(this);
        menuActivity.findViewById(R.id.btn_create_manually).setOnClickListener(this);
        menuActivity.findViewById(R.id.btn_open_device).setOnClickListener(this);
    }

    private void setupAnimation() {
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // Overrides the duration from the animation resource with 60 000 ms. The animation is only
        // attached here; onResume starts it.
        rotation.setDuration(60000);
        if (menuWheelGrey != null) {
            // The cast assumes the wheel image is a bitmap. Anti-aliasing smooths its edges while
            // it rotates.
            BitmapDrawable drawable = (BitmapDrawable) menuWheelGrey.getDrawable();
            drawable.setAntiAlias(true);
            menuWheelGrey.setAnimation(rotation);
        }
    }

    private void createReceiver() {
        receiver = new UsbReceiver();
        receiver.setUsbPermissionCallback(this);
        // The permission action string must equal the one in checkPermission's PendingIntent, or
        // the permission broadcast would not match this filter.
        filter=new IntentFilter("ua.garsaza.oloader.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
    }

    private void setVersion(TextView mVersion) {
        PackageInfo pInfo;
        String version;
        // If the package lookup fails, the version falls back to "1.0" and the label reads "v
        // 1.0".
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "1.0";
        }
        mVersion.setText("v " + version);
    }

    @Override
    public void onBackPressed() {

        doubleTap();
    }

    private void doubleTap() {

        // Example: a stored press at 10 000 ms and a new press at 11 500 ms (1 500 ms apart)
        // finish the activity. A press at 12 500 ms only moves the window and shows the toast.
        // Because lastBackPressTime starts at 0, the first press always shows the toast.
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime <= 2000) {
            finish();
        } else {
            lastBackPressTime = now;
            Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_open_file:
                // The answer arrives in onRequestPermissionsResult, which opens the folder
                // browser.
                TLoaderApplication.getInstance().requestMultiplePermissions(this);
                break;
            case R.id.btn_create_manually:
                startActivityForResult(new Intent(this, MainActivity.class), REQUEST_CODE);
                break;
            case R.id.btn_open_device:
                readOTG();
                break;
        }
    }

    private void readOTG() {
        checkPermission();
    }

    private void checkPermission() {
        final UsbManager usbManager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
        final HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        final Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        // With no USB device attached, the not-detected message is shown through onMountFailed and
        // nothing is mounted.
        if(deviceList.size() < 1) {
            onMountFailed(R.string.device_not_detected);
            return;
        }
        // Only the first device the map yields is handled. With permission it is mounted at once;
        // without it, permission is requested and the answer awaited.
        if (deviceIterator.hasNext()){
            UsbDevice device = deviceIterator.next();
            if (usbManager.hasPermission(device))
                new MountTask(this, this).execute();
            else {
                Log.e("MountTask", "No permission granted to access this device, requesting...");
                PendingIntent permissionIntent = PendingIntent.getBroadcast(
                        this, 0, new Intent("ua.garsaza.oloader.USB_PERMISSION"), 0);
                // The system's answer is broadcast with this action. onPermissionOk then dismisses
                // the dialog and runs the check again.
                usbManager.requestPermission(device, permissionIntent);
                showDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 13) {
            if (receiver != null && isRegisterReceiver) unregisterReceiver(receiver);
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        // Registers again on every resume, after onPause unregistered, and restarts the wheel
        // animation attached in setupAnimation.
        registerReceiver(receiver, filter);
        isRegisterReceiver = true;
        if (menuWheelGrey != null) {
            Animation animation = menuWheelGrey.getAnimation();
            menuWheelGrey.startAnimation(animation);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // The flag check makes unregister run only after a register.
        if (receiver != null && isRegisterReceiver) {
            isRegisterReceiver = false;
            unregisterReceiver(receiver);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked; a denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // check for sdCard
            if (!Environment.getExternalStorageState().equals("removed")) {
                // Roots the browser at the external storage directory. Any storage state other
                // than MEDIA_REMOVED ("removed") counts as present.
                String path = Environment.getExternalStorageDirectory().getPath();
                DialogFragment fragment = new FoldersFragment();
                Bundle bundle = new Bundle();
                bundle.putString(PATH, path);
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), "FolderFragment");
            } else {
                Toast.makeText(this, R.string.sd_card_not_found, Toast.LENGTH_SHORT).show();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onMountReady(FileSystem fs) {
        OpenFileTask.readXML(this, null);
        Log.e("FSState", "mount ok...");
    }

    @Override
    public void onMountFailed(int failText) {
        // Dismisses any permission dialog first, so it does not stay above the failure message.
        cancelDialog();
        if (activityIsRunning)
            UiUtilsKt.showInfoWithIconDialog(this, getString(R.string.attention), getString(failText));
    }

    @Override
    public void onPermissionOk() {
        // Re-runs the device check, which now finds permission granted and starts MountTask.
        cancelDialog();
        readOTG();
    }

    public void showDialog() {
        dialog = ProgressUtils.showSearchDialog(this, getString(R.string.mount_device));
        dialog.show();
    }

    public void cancelDialog() {
        // Does nothing when no dialog exists or it is already closed.
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        // Stops onMountFailed from showing dialogs once the activity is no longer visible.
        activityIsRunning = false;
        super.onStop();

    }

}

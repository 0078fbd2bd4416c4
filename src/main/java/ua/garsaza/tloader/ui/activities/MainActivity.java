/*
 * Hosts either a device-list screen or a config-editing screen, loading the saved config into the
 * application before the activity is built and saving it again on every stop. onCreate picks the
 * root fragment from the intent, or takes back the one stored by onSaveInstanceState, and places
 * it under DEVICE_LIST_TAG. The options menu, back handling and the tab host's child fragments
 * decide between popping the back stack, asking to exit, or letting a child fragment handle back.
 * The firmware update path runs from onConfigFromPrimeOpened through UpdateHelper's two listeners
 * to a dialog, an optional storage permission request, a download, and finally writing the file
 * through OtgHelper. A USB receiver is registered in onStart and unregistered in onStop.
 */
package ua.garsaza.tloader.ui.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import kotlin.Unit;

import ua.garsaza.tloader.Failure;
import ua.garsaza.tloader.PersistenceHelper;
import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.exceptions.UnsupportedConfigVersionException;
import ua.garsaza.tloader.otg.utils.OtgHelper;
import ua.garsaza.tloader.receivers.UsbReceiver;
import ua.garsaza.tloader.tasks.SetupUpdateTask;
import ua.garsaza.tloader.ui.fragments.MainFragment;
import ua.garsaza.tloader.ui.fragments.devices.DevicesMainFragment;
import ua.garsaza.tloader.ui.fragments.devices.MyDeviceListFragment;
import ua.garsaza.tloader.ui.fragments.dialogs.AboutDialog;
import ua.garsaza.tloader.ui.fragments.tiras.basic.BasicUtilsKt;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.ui.fragments.tiras.script.TabHostFragment;
import ua.garsaza.tloader.ui.listeners.OnBackPressedListener;
import ua.garsaza.tloader.utils.DialogHelper;
import ua.garsaza.tloader.utils.LoaderLogger;
import ua.garsaza.tloader.utils.ProgressUtils;
import ua.garsaza.tloader.utils.UiUtilsKt;
import ua.garsaza.tloader.utils.UpdateHelper;
import ua.garsaza.tloader.utils.fragment_helper.TitleItem;

/**
 * As a BackStackHelper it exposes one integer, bsHelper, through get, set and reset; it survives
 * recreation through the saved-state bundle.
 */
public class MainActivity extends AppCompatActivity implements BackStackHelper {
    /**
     * Bundle key under which the root fragment reference is saved and looked up again in onCreate.
     */
    private static final String FRAGMENT_TAG = "fragment";
    private static final String TAG = "MainActivity";
    public static final String IS_FROM_DEVICE = "is_from_device";
    public static final String TAB_TAG = "tab";
    public static final String IS_FROM_XML_KEY = "isFromXML";
    public static final String BS_HELPER = "bsHelper";
    /**
     * Tag given to the root fragment whatever its type; onSaveInstanceState finds the fragment to
     * save by this tag.
     */
    public static final String DEVICE_LIST_TAG = "deviceList_tag";
    /**
     * Request code that onRequestPermissionsResult checks before resuming a pending update
     * download.
     */
    private static final int RC_PERMS = 1232;

    /**
     * Taken once when the activity object is built; createFragment reads the main config and
     * device type through it.
     */
    private final TLoaderApplication application = TLoaderApplication.getInstance();

    private Fragment fragment;
    /**
     * Starts at 0 and goes back to 0 through resetBsHelper; saved and restored under BS_HELPER.
     */
    private int bsHelper = 0;
    private Menu menu;
    MenuItem showingHintsMenu;
    private MyDefaultListFragment updatableFragment;
    /**
     * Set only when the activity is opened from a device with a config loaded; read when the
     * options menu is built and cleared on every back press.
     */
    private boolean isUpdateButtonVisible;
    private ProgressDialog updateCheckDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the config is in place when the fragment manager recreates
        // saved fragments; a null result leaves the application's current config as it is.
        MainConfig mainConfig = PersistenceHelper.readConfig(this);
        if (mainConfig != null) {
            TLoaderApplication.getInstance().setMainConfig(mainConfig);
        }

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            Log.d(TAG, "trying to restore fragment " + fragment);
            // Uses the same key that onSaveInstanceState writes with putFragment.
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT_TAG);
            // getInt gives 0 when the key is absent, the same value as a fresh start.
            bsHelper = savedInstanceState.getInt(BS_HELPER);
        }
        // No fragment was saved while the unsupported-version dialog was shown; it is shown again.
        if (fragment == null) {
            try {
                // A missing extra counts as false, which builds the device-list fragment.
                fragment = createFragment(getIntent().getBooleanExtra(IS_FROM_XML_KEY, false));
            } catch (UnsupportedConfigVersionException ucve) {

                // The dialog's callback finishes the activity; returning here skips setContentView
                // and the fragment transaction, so nothing is placed in the container.
                UiUtilsKt.showInfoDialog(MainActivity.this,
                        getString(R.string.parsing_error),
                        ucve.getMessage(), () -> {
                            finish();
                            return Unit.INSTANCE;
                        });
                return;

            }

        }
        setContentView(R.layout.activity_root);

        // Needs both a loaded config and the from-device extra; the check starts at once, the
        // extra is set to false so later reads of this intent do not start it again, and the flag
        // makes the check-update item visible when the menu is built.
        if (TLoaderApplication.getInstance().getMainConfig() != null && getIntent().getBooleanExtra(IS_FROM_DEVICE,
                false)) {
            onConfigFromPrimeOpened(null);
            getIntent().putExtra(IS_FROM_DEVICE, false);
            this.isUpdateButtonVisible = true;
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.windowBackground_1));
        // replace, not add, so a restored fragment takes the container's place under the same tag
        // that onSaveInstanceState looks for.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_root, fragment, DEVICE_LIST_TAG).commit();

    }

    /**
     * A null argument falls back to the application's config, which is how every caller here uses
     * it; results come back through updateListener's callbacks.
     */
    private void onConfigFromPrimeOpened(@Nullable final MainConfig otherConfig) {
        MainConfig mainConfig = (otherConfig == null) ? TLoaderApplication.getInstance().getMainConfig() : otherConfig;
        UpdateHelper.requestServerForUpdate(mainConfig, updateListener);
    }

    /**
     * Cancelling does nothing. When confirmed, true pops one back-stack entry, while false clears
     * the FILE_NAME preference to an empty string and finishes the activity.
     */
    public void shureToExitDialog(boolean flag) {

        DialogHelper.showOkCancelDialog(this, R.string.u_shure_to_exit_to_main_menu, (dialogInterface, i) -> {

            Log.i(TAG, "Going to menu...");
            if (flag) {
                getSupportFragmentManager().popBackStack();
            } else {

                SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


                sharedPreference.edit().putString("FILE_NAME", "").apply();


                finish();

            }

        }, null);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The download the user accepted in showUpdateInfo waits for this answer.
        if (requestCode == RC_PERMS && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            onUpdateDownloadAccepted(updateURL, updateVersion);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the main menu and keeps it so fullMenu can change item visibility later.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        this.menu = menu;
        final MenuItem updateItem = menu.findItem(R.id.check_update);
        showingHintsMenu = menu.findItem(R.id.showing_hints);
        SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(this);
        if (showingHintsMenu != null) {
            // When hints are off, the title offers to show them; otherwise the title from the menu
            // resource stays.
            if (!spref.getBoolean("show_hints", true)) {
                showingHintsMenu.setTitle(R.string.show_hints);
            }
        }
        // Assumes the menu resource contains check_update.
        updateItem.setVisible(isUpdateButtonVisible);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // With no config loaded every item, home included, is reported as not handled.
        if (TLoaderApplication.getInstance().getMainConfig() == null) {
            return false;
        }

        switch (item.getItemId()) {
            case R.id.check_update: {
                onConfigFromPrimeOpened(null);
                break;
            }

            case android.R.id.home: {

                // Looked up by class simple name rather than DEVICE_LIST_TAG; when that fragment
                // is visible and inflated from layout, back runs as usual, otherwise the exit
                // confirmation that finishes the activity is shown.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                        MyDeviceListFragment.class.getSimpleName());

                if (fragment != null && fragment.isVisible() && fragment.isInLayout()) {
                    onBackPressed();
                } else {
                    shureToExitDialog(false);
                }

                return true;
            }

            case R.id.about: {

                AboutDialog dialog = new AboutDialog(this);
                dialog.show();
                break;
            }

            case R.id.exit: {
                // Confirming returns result code 13, with the extra "close" also set to 13, to
                // whoever started this activity.
                DialogHelper.showOkCancelDialog(MainActivity.this, R.string.u_shure_to_exit_app, (dialog, which) -> {
                    Log.i(TAG, "Close app...");
                    Intent data = new Intent();
                    data.putExtra("close", 13);
                    setResult(13, data);
                    finish();
                }, null);
                break;
            }

            case R.id.showing_hints: {

                SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(this);
                // Toggles the preference, and the title then names the action the next tap will
                // take: with the default true, a tap stores false and the title becomes show
                // hints.
                if (spref.getBoolean("show_hints", true)) {
                    if (showingHintsMenu != null) {
                        showingHintsMenu.setTitle(R.string.show_hints);
                    }
                    spref.edit().putBoolean("show_hints", false).apply();
                } else {
                    if (showingHintsMenu != null) {
                        showingHintsMenu.setTitle(R.string.hide_hints);
                    }
                    spref.edit().putBoolean("show_hints", true).apply();
                }

                // Lets the registered list fragment redraw with the new hint setting.
                if (updatableFragment != null) updatableFragment.renewFragment();

                return true;
            }
        }

        return false;
    }


    /**
     * Only one fragment is held; a later call replaces the earlier one.
     */
    public void setUpdatableFragment(MyDefaultListFragment updatableFragment) {
        this.updatableFragment = updatableFragment;
    }

    /**
     * Requested together in showUpdateInfo when write access to storage is not yet granted.
     */
    public static String[] storagePerms = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission-group.STORAGE",

    };

    private IntentFilter filter;
    private UsbReceiver receiver;

    /**
     * A new receiver and filter are made on every onStart, matched by the unregister in onStop;
     * the filter takes a custom permission action plus USB attach and detach.
     */
    private void createReceiver() {
        receiver = new UsbReceiver();
        filter = new IntentFilter("ua.garsaza.oloader.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
    }

    /**
     * Needs the menu field, which is only set once onCreateOptionsMenu has run. True hides the
     * file and device items, keeping about and exit; false shows them. Only the true branch
     * touches check_update.
     */
    public void fullMenu(boolean flag) {
        MenuItem create = menu.findItem(R.id.create_xml);

        MenuItem save = menu.findItem(R.id.save_as);

        MenuItem indevice = menu.findItem(R.id.indevice);

        MenuItem fromdevice = menu.findItem(R.id.fromdevice);
        MenuItem open = menu.findItem(R.id.open_config);
        MenuItem factory = menu.findItem(R.id.factory);
        MenuItem about = menu.findItem(R.id.about);
        MenuItem exit = menu.findItem(R.id.exit);
        MenuItem checkFirmware = menu.findItem(R.id.check_update);

        if (flag) {
            create.setVisible(false);
            save.setVisible(false);
            indevice.setVisible(false);
            fromdevice.setVisible(false);
            open.setVisible(false);
            factory.setVisible(false);
            about.setVisible(true);
            checkFirmware.setVisible(false);

            exit.setVisible(true);
        } else {
            create.setVisible(true);
            save.setVisible(true);
            indevice.setVisible(true);
            fromdevice.setVisible(true);
            open.setVisible(true);
            factory.setVisible(true);
            about.setVisible(true);
            exit.setVisible(true);

        }
    }


    /**
     * The XML path builds MainFragment with arguments; the other path returns a
     * DevicesMainFragment without arguments.
     */
    private Fragment createFragment(boolean fromXML) throws UnsupportedConfigVersionException {

        Fragment mFragment;
        if (fromXML) {
            mFragment = new MainFragment();
        } else {
            mFragment = new DevicesMainFragment();
        }


        if (fromXML) {
            // Needs a non-null main config. The subtitle joins the title at index deviceId with
            // the device's second name, for example "Name (Second)".
            getSupportActionBar().setSubtitle(getResources().getStringArray(R.array.devices_list_titles)[
                    application.getMainConfig().getConfigType().deviceId] + " (" +
                    application.getDeviceType().secondName + ")");

            // The arguments are a one-item title list for system settings, position set to
            // deviceId, the isFromXML flag, and the fragment class taken from the config.
            Bundle bundle = new Bundle();
            ArrayList<TitleItem> titleItems = new ArrayList<>();
            TitleItem item = new TitleItem(R.string.system_settings);
            titleItems.add(item);
            bundle.putParcelableArrayList("title_item", titleItems);
            bundle.putInt("position", application.getMainConfig().getConfigType().deviceId);
            bundle.putBoolean("isFromXML", fromXML);
            bundle.putSerializable("class", BasicUtilsKt.obtainFragmentClass(application.getMainConfig()));
            mFragment.setArguments(bundle);
        }
        return mFragment;
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // May be a fragment other than the one onCreate stored in the field, since the tag lookup
        // returns whatever now holds DEVICE_LIST_TAG.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                DEVICE_LIST_TAG);

        // Restored in onCreate through getFragment with the same key; bsHelper is carried the same
        // way.
        // Absent when onCreate returned early for an unsupported config version.
        if (fragment != null)
            getSupportFragmentManager().putFragment(savedInstanceState, FRAGMENT_TAG, fragment);
        // Saved whether or not a fragment was found.
        savedInstanceState.putInt(BS_HELPER, bsHelper);

        Log.d(TAG, "onSaveInstanceState() called with: outState = [" + savedInstanceState + "]");
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The persistable overload only passes the call to the superclass.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        createReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        // Undoes the registration made in onStart. The config is written on every stop, so changes
        // made on this screen are kept when the app is left.
        unregisterReceiver(receiver);
        PersistenceHelper.saveConfig(this, TLoaderApplication.getInstance().getMainConfig());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "Bye;)");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard on every pause.
        TLoaderApplication.hideSoftKeyboard(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Clearing the flag only matters when the options menu is next built.
        isUpdateButtonVisible = false;

        TLoaderApplication.hideSoftKeyboard(this);
        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
        boolean fromXML = getIntent().getBooleanExtra(IS_FROM_XML_KEY, false);
        // With exactly one back-stack entry, the XML path asks to leave the activity and the
        // device path asks to pop that entry. A count of 0 or more than 1 falls through to the tab
        // and default handling.
        if (fromXML && fragmentCount == 1) {
            shureToExitDialog(false);
        } else if (!fromXML && fragmentCount == 1) {
            shureToExitDialog(true);
        } else {

            if (getSupportFragmentManager().findFragmentByTag(TAB_TAG) != null && getSupportFragmentManager().findFragmentByTag(TAB_TAG).isVisible()) {

                TabHostFragment tabFragment = ((TabHostFragment) getSupportFragmentManager().findFragmentByTag(
                        TAB_TAG));
                OnBackPressedListener backPressedListener = null;

                LoaderLogger.showLogDebug(LoaderLogger.Tag.TAG_TEST, "count of child fragments: " +
                        tabFragment.getChildFragmentManager().getFragments().size());

                // Only the first child that implements OnBackPressedListener gets the event, and
                // the activity then does no default back handling of its own.
                for (Fragment fragment : tabFragment.getChildFragmentManager().getFragments()) {
                    if (fragment instanceof OnBackPressedListener) {
                        backPressedListener = (OnBackPressedListener) fragment;
                        break;
                    }
                }

                if (backPressedListener != null) {
                    backPressedListener.onBackPressed();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Posted to the UI thread so update callbacks can call it from any thread.
     */
    public void showDialog(final String msg) {
        runOnUiThread(() -> {
            AlertDialog.Builder builder
                    = new AlertDialog.Builder(MainActivity.this);
            AlertDialog alertDialog = builder.setMessage(msg).setPositiveButton(R.string.ok, null).create();
            alertDialog.show();
        });
    }

    /**
     * Walks the fragments in order and stops at the first whose child manager has back-stack
     * entries. If popping there fails, it searches that child's own fragments and stops the outer
     * loop. It returns false when no fragment has entries.
     */
    private boolean returnBackStackImmediate(FragmentManager fManager) {
        List<Fragment> fragmentList = fManager.getFragments();
        boolean result = false;
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    if (fragment.getChildFragmentManager() != null && fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                        if (fragment.getChildFragmentManager().popBackStackImmediate()) {
                            return true;
                        } else { // look into childs if there are additional commits
                            result = returnBackStackImmediate(fragment.getChildFragmentManager());
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Posted to the UI thread, like showDialog.
     */
    public void showToast(final String msg) {
        runOnUiThread(() -> Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show());
    }

    @Override
    public int getBsHelper() {
        return bsHelper;
    }

    @Override
    public void setBsHelper(int bsHelper) {
        this.bsHelper = bsHelper;
    }

    @Override
    public void resetBsHelper() {
        this.bsHelper = 0;
    }


    /**
     * Update-check failures get a dialog; every other failure gets only a toast.
     */
    private final UpdateHelper.OnUpdateCheckListener updateListener = new UpdateHelper.OnUpdateCheckListener() {

        @Override
        public void onFailure(@Nonnull Failure failure) {
            if (failure == Failure.UPDATE_CHECK) showDialog(getMessageByType(failure));
            else showToast(getMessageByType(failure));
        }

        @Override
        public void onUpdateCheckStarted() {
            showCheckingProgressDialog();
        }

        @Override
        public void onUpdateCheckFinished() {
            hideCheckingProgressDialog();
        }

        @Override
        public void onUpdateExists(String url, String version, String changelog) {
            showUpdateInfo(url, version, changelog);
        }

        @Override
        public void onUpToDate() {
            showActualFirmwareMessage();
        }

        // Short toast telling the user the firmware is already current.
        private void showActualFirmwareMessage() {
            runOnUiThread(() -> Toast.makeText(MainActivity.this, getString(R.string.actual_software), Toast.LENGTH_SHORT).show());
        }
    };

    /**
     * The null and showing checks cover a finish that arrives before the dialog exists or after
     * the cancel button has already closed it.
     */
    private void hideCheckingProgressDialog() {
        runOnUiThread(() -> {
            if (updateCheckDialog != null && updateCheckDialog.isShowing())
                updateCheckDialog.dismiss();
        });
    }

    /**
     * Each call replaces the stored dialog. Cancel closes it and stops UpdateHelper's work through
     * onUpdateCheckCanceled.
     */
    private void showCheckingProgressDialog() {
        runOnUiThread(() -> {
            updateCheckDialog = ProgressUtils.showUpdateDialog(MainActivity.this, R.drawable.ic_server, getString(R.string.update_check));
            updateCheckDialog.show();

            Button btnCancel = updateCheckDialog.findViewById(R.id.button_cancel);
            btnCancel.setOnClickListener(v -> {
                if (updateCheckDialog != null && updateCheckDialog.isShowing())
                    updateCheckDialog.dismiss();
                onUpdateCheckCanceled();
            });
        });
    }

    /**
     * The pending download kept while the storage permission request is open;
     * onRequestPermissionsResult uses them once the request is granted.
     */
    private String updateURL;
    private String updateVersion;

    /**
     * Below API 23 no runtime permission is needed, so the download starts at once; any exception
     * from the accept path is only printed.
     */
    public void showUpdateInfo(final String url, final String version, final String changelog) {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(R.string.update_title)
                .setMessage(String.format(getString(R.string.update_info), version, changelog))
                .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                onUpdateDownloadAccepted(url, version);
                            } else {
                                updateURL = url;
                                updateVersion = version;
                                requestPermissions(storagePerms, RC_PERMS);
                            }
                        } else {
                            onUpdateDownloadAccepted(url, version);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss()).create().show();
    }

    /**
     * The file name comes from the config type's updateFileName in lower case and goes to the
     * app's cache directory; a missing config ends in the catch and is only printed.
     */
    private void onUpdateDownloadAccepted(String url, String version) {
        try {
            UpdateHelper.downloadUpdate(url, version, downloadUpdateListener,
                    TLoaderApplication.getInstance().getMainConfig().getConfigType().updateFileName.toLowerCase(),
                    getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops UpdateHelper's work; called from the cancel button of the checking dialog.
     */
    public void onUpdateCheckCanceled() {
        UpdateHelper.shutdown();
    }

    /**
     * The second argument is a path resolved through OtgHelper to find the target file; with no
     * OtgHelper the user sees a device-not-found toast and nothing is written.
     */
    public void setupUpdate(File binFile, String mountDirPath) {
        runOnUiThread(() -> {
            OtgHelper oh = TLoaderApplication.getInstance().getOtgHelper();
            if (oh != null) {
                File upgFile = new File(oh.getPath(MainActivity.this, mountDirPath));
                SetupUpdateTask.writeUpdate(MainActivity.this, binFile, upgFile);
            } else
                Toast.makeText(MainActivity.this, R.string.device_not_found, Toast.LENGTH_SHORT).show();

        });
    }

    /**
     * Passes the downloaded file and the name reported with it to setupUpdate; failures are shown
     * only as toasts.
     */
    private final UpdateHelper.OnDownloadUpdateListener downloadUpdateListener = new UpdateHelper.OnDownloadUpdateListener() {
        @Override
        public void onUpdateDownloaded(File file, String upgFileName) {
            MainActivity.this.setupUpdate(file, upgFileName);
        }

        @Override
        public void onFailure(Failure failure) {
            showToast(getMessageByType(failure));
        }
    };

    /**
     * Maps three failure kinds to their own messages; UPDATE_CHECK and any other value fall to the
     * general update-check error.
     */
    private String getMessageByType(Failure failure) {
        int messageId;
        switch (failure) {
            case DOWNLOADING:
                messageId = R.string.downloading_error;
                break;
            case CONNECTION:
                messageId = R.string.bad_connection;
                break;
            case SERVER:
                messageId = R.string.server_error;
                break;
            default:
                messageId = R.string.update_check_error;
                break;
        }
        return getString(messageId);
    }
}

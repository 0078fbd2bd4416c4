/*
 * Mounts a FAT volume from a USB device over the host API, then copies files between the volume's
 * root directory and app-local storage. mountDevice looks only at the first device the UsbManager
 * lists. If permission is held, claimInterface claims interface 0 and readFileSystem wraps it in a
 * block device and parses it as FAT; otherwise permission is requested and nothing is mounted.
 * Each mount failure leaves a string resource id in errorMessageId for callers to show. openFile
 * remounts a closed file system before copying an entry into local storage, while createFile
 * closes the file system after writing.
 */
package ua.garsaza.tloader.otg.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.util.Log;

import de.waldheinz.fs.FileSystem;
import de.waldheinz.fs.FsDirectoryEntry;
import de.waldheinz.fs.FsFile;
import de.waldheinz.fs.fat.FatFileSystem;
import de.waldheinz.fs.fat.FatSpace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.otg.device.OtgBlockDevice;
import ua.garsaza.tloader.otg.device.OtgDeviceFacade;

public class OtgHelper implements Serializable {
    public static final String TAG = OtgHelper.class.getSimpleName();

    /**
     * Logical unit number handed to OtgDeviceFacade, so only LUN 0 of a multi-unit device is ever
     * read.
     */
    private static final byte DEFAULT_LUN = 0;

    /**
     * Broadcast action of the PendingIntent built in mountDevice, sent once the user answers the
     * permission dialog.
     */
    public static final String ACTION_USB_PERMISSION = "ua.garsaza.oloader.USB_PERMISSION";
    private UsbDevice device;
    private UsbDeviceConnection usbDeviceConnection;
    private UsbManager manager;
    private UsbInterface usbInterface;
    private FileSystem fatFileSystem;

    /**
     * Holds the reason for the most recent mount failure; successful mounts never reset it, so
     * read it only after a mount returned null.
     */
    private int errorMessageId = R.string.mount_error;
    private Context context;

    /**
     * fatFileSystem stays null until createFileSystem or setFatFileSystem is called.
     */
    public OtgHelper(Context context) {
        this.context = context;
    }

    /**
     * Wraps an already mounted file system; context stays null until mountDevice replaces it with
     * the application instance.
     */
    public OtgHelper(FileSystem fatFileSystem) {
        this.fatFileSystem = fatFileSystem;
    }

    /**
     * Stores null when mounting fails, in which case errorMessageId says why.
     */
    public void createFileSystem() {
        fatFileSystem = mountDevice();
    }

    /**
     * Returns null both when the root has no such entry and when the lookup throws, so callers
     * cannot tell the two apart.
     */
    public FsDirectoryEntry getEntry(String name) {
        FsDirectoryEntry fsDirectoryEntry = null;
        try {
            fsDirectoryEntry = fatFileSystem.getRoot().getEntry(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fsDirectoryEntry;
    }

    /**
     * Reports 0 when nothing is mounted; the cast requires the mounted file system to be a
     * FatFileSystem.
     */
    public long getFreeSpace() throws IOException {
        return fatFileSystem == null ? 0 : FatSpace.getFreeSpace((FatFileSystem) fatFileSystem);
    }

    public int getErrorMessageId() {
        return errorMessageId;
    }

    public FileSystem getFatFileSystem() {
        return fatFileSystem;
    }

    public void setFatFileSystem(FileSystem fatFileSystem) {
        this.fatFileSystem = fatFileSystem;
    }

    /**
     * Reads the whole entry into one heap buffer sized by its length, then writes it out in a
     * single call; an invalid entry or an IOException yields false.
     */
    private boolean copyFile(FsFile fsFile, File outputFile) {
        if (fsFile.isValid()) {
            ByteBuffer dataBuffer = ByteBuffer.allocate((int) fsFile.getLength());
            // An existing target counts as success and is left untouched, which is why openFile
            // deletes the cached copy before calling this.
            if (outputFile.exists()) {
                return true;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(outputFile);
                fsFile.read(0, dataBuffer);
                out.write(dataBuffer.array());
                out.flush();
                return true;
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            } finally {
                IOUtils.closeQuietly(out);
            }
        }
        return false;
    }

    /**
     * Failures are only printed, so createFile goes on to addFile even if the old entry was not
     * removed.
     */
    private void deleteFile(String name) {
        try {
            fatFileSystem.getRoot().remove(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a local file into the volume root, replacing an entry of the same name. Returns false
     * when there is no mounted file system or root, or when reading, writing or flushing fails.
     */
    public boolean createFile(File inputFile) {
        try {
            if (fatFileSystem == null || fatFileSystem.getRoot() == null) {
                return false;
            }
        } catch (IOException e) {
            // An IOException from the root lookup is only printed; execution continues into the
            // write block below.
            e.printStackTrace();
        }

        try {
            // The whole input file is held in memory before anything on the volume changes.
            byte[] buffer = IOUtils.toByteArray(new FileInputStream(inputFile));
            // Removing a same-named entry first lets addFile create a fresh entry instead of
            // failing on a duplicate name.
            if (fatFileSystem.getRoot().getEntry(inputFile.getName()) != null) {
                deleteFile(inputFile.getName());
            }
            FsFile fsFile = fatFileSystem.getRoot().addFile(inputFile.getName()).getFile();
            ByteBuffer buff = ByteBuffer.wrap(buffer);
            buff.rewind();
            fsFile.write(0, buff);
            fsFile.flush();
            // File, root directory and file system are flushed in that order so that data, then
            // directory metadata, reach the device.
            fatFileSystem.getRoot().flush();
            fatFileSystem.flush();
            // After close, checkFat returns false and openFile remounts before its next read.
            fatFileSystem.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes the local copy at the same path openFile writes to, resolved with the application
     * context.
     */
    public void flushBuffer(String name) {
        File fileCache = new File(getPath(TLoaderApplication.getInstance(), name));
        if (fileCache.exists()) {
            fileCache.delete();
        }
    }

    /**
     * Uses the app's external files directory only when external storage is mounted read-write; a
     * read-only or absent card falls back to the cache dir, e.g. "a.bin" becomes
     * "<cacheDir>/a.bin".
     */
    public String getPath(Context context, String name) {
        if (isExternalStorageReadable() && isExternalStorageWritable()) {
            return context.getExternalFilesDir(null).getPath() + "/" + name;
        } else {
            return context.getCacheDir().getPath() + "/" + name;
        }
    }

    /**
     * True when the calling process or this app holds WRITE_EXTERNAL_STORAGE.
     */
    private boolean checkWriteExternalPermission(Context context) {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Read-only media still counts as readable, unlike isExternalStorageWritable.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Returns 0 on success, or a string resource id describing the failure (parsing_error when the
     * file could not be read from the volume).
     */
    public int openFile(Activity activity, String fileName) {
        if (fatFileSystem != null) {
            Log.d(TAG, "state:" + fatFileSystem.isClosed());
            // A volume closed by createFile is remounted here so the copy below can read from it.
            if (fatFileSystem.isClosed()) {
                fatFileSystem = mountDevice();
            }
            File fileCache = new File(getPath(activity, fileName));
            try {
                // The stale copy is removed first because copyFile skips writing when its target
                // already exists.
                if (fileCache.exists()) {
                    fileCache.delete();
                }
                if (fatFileSystem.getRoot().getEntry(fileName) == null) {
                    return R.string.file_not_found;
                }
                if (!copyFile(fatFileSystem.getRoot().getEntry(fileName).getFile(), new File(getPath(activity, fileName)))) {
                    return R.string.parsing_error;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return R.string.parsing_error;
            }
        } else {
            return R.string.device_not_detected;
        }
        return 0;
    }

    /**
     * Resets context to the application instance, so this also works for helpers built with the
     * FileSystem constructor, where context is null.
     */
    private FileSystem mountDevice() {
        Log.d(TAG, "opening OTG disk...");
        context = TLoaderApplication.getInstance();
        manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

        // With no attached device, nothing is mounted and the error becomes device_not_detected.
        if (deviceList.size() < 1) {
            Log.e("MountTask", "No device found...");
            errorMessageId = R.string.device_not_detected;
            return null;
        }
        // Only the first device is ever examined: the loop returns on permission or breaks right
        // after requesting it.
        while (deviceIterator.hasNext()) {
            device = deviceIterator.next();
            Log.d("MountTask", String.format("Found device: %04X:%04X, Class: %02X:%02X, at %s",
                    device.getVendorId(), device.getProductId(), device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceName()));
            if (manager.hasPermission(device)) {
                return claimInterface(device);
            } else {
                Log.e("MountTask", "No permission granted to access this device, requesting...");
                // Request code 100 and flags 0; the caller must mount again after permission is
                // granted, because this call returns null.
                manager.requestPermission(device, PendingIntent.getBroadcast(context, 100, new Intent(ACTION_USB_PERMISSION), 0));
                break;
            }
        }
        Log.d("MountTask", "No more devices found");

        return null;
    }

    /**
     * Opens the device, claims interface 0, logs its endpoints and then parses the file system; a
     * failed open or claim sets mount_error and returns null.
     */
    private FileSystem claimInterface(UsbDevice device) {
        if (device != null) {
            usbDeviceConnection = manager.openDevice(device);
            if (usbDeviceConnection == null) {
                Log.e("MountTask", "Can't open device!");
                errorMessageId = R.string.mount_error;
                return null;
            }
            usbInterface = device.getInterface(0);
            Log.d("MountTask", "Got interface #" + usbInterface.getId());

            // Forcing the claim lets Android detach any kernel driver bound to the interface.
            boolean forceClaim = true;
            if (!usbDeviceConnection.claimInterface(usbInterface, forceClaim)) {
                errorMessageId = R.string.mount_error;
                Log.e("MountTask", "Couldn't claim interface");
                return null;
            }

            int usbClass = usbInterface.getInterfaceClass();
            Log.d("MountTask", String.format("Claimed interface #" + usbInterface.getId() + ": Class=0x%02X, Sub Class=0x%02X, Protocol=0x%02X",
                    usbClass, usbInterface.getInterfaceSubclass(), usbInterface.getInterfaceProtocol()));

            // This loop only logs each endpoint's address, type and direction; it selects nothing.
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                String endpointName = "NOT_BULK";
                String endpointDirection = "";
                if (usbInterface.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    endpointName = "BULK";
                    endpointDirection = usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN ? "/IN" : "/OUT";
                }

                Log.d("MountTask", String.format("EP@ 0x%02X, %s%s", usbInterface.getEndpoint(i).getAddress(), endpointName, endpointDirection));
            }

            return readFileSystem();
        }
        return null;
    }

    /**
     * Builds the facade for LUN 0, initialises the block device and reads FAT read-write with
     * caching off, so every access goes to the device.
     */
    private FileSystem readFileSystem() {
        FileSystem fat;
        try {
            Log.i("MountTask", "Mounting OTG disk on interface #" + usbInterface.getId() + ", device #" + device.getDeviceId());
            OtgDeviceFacade otgDeviceFacade = new OtgDeviceFacade(usbInterface, DEFAULT_LUN, usbDeviceConnection, device);
            OtgBlockDevice otgBlockDevice = new OtgBlockDevice(otgDeviceFacade);
            otgBlockDevice.init();

            boolean enableFsCache = false;
            boolean readOnly = false;

            Log.d("MountTask", "Reading FAT filesystem " + (readOnly ? "readonly" : "rw"));
            otgBlockDevice.setReadOnly(readOnly);

            fat = FatFileSystem.read(otgBlockDevice, enableFsCache);
        } catch (IOException e) {
            errorMessageId = R.string.mount_error;
            Log.e("MountTask", e.getMessage(), e);
            return null;
        } catch (IllegalArgumentException e) {
            errorMessageId = R.string.mount_error_empty_files;
            Log.e("MountTask", e.getMessage(), e);
            return null;
        } catch (ArrayIndexOutOfBoundsException e) {
            errorMessageId = R.string.device_not_detected;
            Log.e("MountTask", e.getMessage(), e);
            return null;
        }
        return fat;
    }

    /**
     * Checks the application-wide helper, not this instance, so it can be false here even while
     * this object has an open file system.
     */
    public boolean checkFat() {
        if (TLoaderApplication.getInstance().getOtgHelper() == null) {
            return false;
        }
        if (TLoaderApplication.getInstance().getOtgHelper().getFatFileSystem() == null) {
            return false;
        }
        if (TLoaderApplication.getInstance().getOtgHelper().getFatFileSystem().isClosed()) {
            return false;
        }
        return true;
    }

    /**
     * Removes those root entries and flushes the root; an IOException from any remove skips the
     * remaining removes and the flush.
     */
    public void deleteUnusedFiles() {
        try {
            if (fatFileSystem != null && fatFileSystem.getRoot() != null) {
                fatFileSystem.getRoot().remove("Android");
                fatFileSystem.getRoot().remove("ANDROID");
                fatFileSystem.getRoot().remove("System Volume Information");
                fatFileSystem.getRoot().flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

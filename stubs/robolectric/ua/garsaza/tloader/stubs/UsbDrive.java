package ua.garsaza.tloader.stubs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

import de.waldheinz.fs.FsDirectory;
import de.waldheinz.fs.FsDirectoryEntry;
import de.waldheinz.fs.FsFile;
import de.waldheinz.fs.fat.FatFileSystem;
import de.waldheinz.fs.fat.SuperFloppyFormatter;
import de.waldheinz.fs.util.RamDisk;

/**
 * STAND-IN for a USB flash drive plugged into the phone over OTG (no drive can be plugged in where
 * the tests run). {@link #attach} registers a USB mass-storage device with Robolectric's
 * ShadowUsbManager: one interface (class 8 mass storage, subclass 6 SCSI, protocol 0x50 bulk-only)
 * with a bulk IN and a bulk OUT endpoint. Connections the app opens to it answer bulk-only
 * transport (CBW, data phase, CSW echoing the tag, with residue and status) and the SCSI commands
 * READ CAPACITY(10), READ(10), WRITE(10) and REQUEST SENSE from and to an 8 MiB disk image in
 * memory. A block beyond the medium or any other command fails with status 1 and ILLEGAL REQUEST
 * sense, as a real drive answers. The image is a FAT volume formatted by fat32-lib holding the
 * files (and folders) given to attach; what the app writes stays in it and {@link #read} gives it
 * back.
 * <p>
 * Use it with {@code @Config(shadows = {UsbDrive.Manager.class, UsbDrive.Connection.class})}:
 * {@code UsbDrive drive = UsbDrive.attach(new File("CONFIG.XML"));} then, after the app has written,
 * {@code drive.read("CONFIG.XML")}. One drive is attached at a time.
 */
public final class UsbDrive {

    public static final int SECTOR_SIZE = 512;
    private static final int SIZE = 8 << 20;
    private static final int CBW_SIGNATURE = 0x43425355;
    private static final int CSW_SIGNATURE = 0x53425355;
    private static final byte ILLEGAL_REQUEST = 0x05;
    private static final byte INVALID_OPCODE = 0x20;
    private static final byte LBA_OUT_OF_RANGE = 0x21;

    private static UsbDrive attached;

    private final RamDisk disk = new RamDisk(SIZE);
    private final UsbDevice device;
    /** null: permission granted when plugged in; otherwise the user's answer when the app asks */
    private final Boolean userAllows;

    // Bulk-only transport state: the CSW of the last command and what its data phase moves.
    private int tag;
    private int expected;
    private int residue;
    private byte status;
    private byte[] dataIn;
    private boolean dataOut;
    private long writeOffset = -1;
    private boolean cswDue;
    private byte senseKey;
    private byte asc;

    private UsbDrive(Boolean userAllows, File... files) throws IOException {
        this.userAllows = userAllows;
        FatFileSystem fs = SuperFloppyFormatter.get(disk).format();
        for (File given : files) {
            copy(given.isDirectory() ? given.listFiles() : new File[]{given}, fs.getRoot());
        }
        fs.close();
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbInterface storage = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_MASS_STORAGE, 6, 0x50);
        storage.setEndpoints(new Parcelable[]{in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{storage});
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0001, 0x0001, 0, 0, 0,
                "Stand-in", "USB flash drive", "1.00", new UsbConfiguration[]{configuration},
                "0001", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
    }

    private static void copy(File[] files, FsDirectory into) throws IOException {
        for (File file : files) {
            if (file.isDirectory()) {
                copy(file.listFiles(), into.addDirectory(file.getName()).getDirectory());
            } else {
                into.addFile(file.getName()).getFile().write(0, ByteBuffer.wrap(Files.readAllBytes(file.toPath())));
            }
        }
    }

    /** Plugs in a drive holding the given files (a folder gives its files); permission granted. */
    public static UsbDrive attach(File... files) throws IOException {
        return plugIn(new UsbDrive(null, files));
    }

    /**
     * Plugs in a drive the app has no permission for yet: when the app asks, the user answers the
     * system dialog with allow or deny, and the app's PendingIntent gets that answer.
     */
    public static UsbDrive attachAsking(boolean userAllows, File... files) throws IOException {
        return plugIn(new UsbDrive(userAllows, files));
    }

    private static UsbDrive plugIn(UsbDrive drive) {
        attached = drive;
        manager().addOrUpdateUsbDevice(drive.device, drive.userAllows == null);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, drive.device);
        return drive;
    }

    /** Unplugs the drive: it leaves the device list, Android broadcasts the detach. */
    public void detach() {
        attached = null;
        manager().removeUsbDevice(device);
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, device);
    }

    public UsbDevice getDevice() {
        return device;
    }

    /** The bytes of a file in the root folder of the drive, or null when there is none. */
    public synchronized byte[] read(String name) throws IOException {
        FsDirectoryEntry entry = entry(name);
        if (entry == null) {
            return null;
        }
        FsFile file = entry.getFile();
        ByteBuffer data = ByteBuffer.allocate((int) file.getLength());
        file.read(0, data);
        return data.array();
    }

    /** Whether the root folder of the drive holds a file or folder of that name. */
    public synchronized boolean has(String name) throws IOException {
        return entry(name) != null;
    }

    private FsDirectoryEntry entry(String name) throws IOException {
        RamDisk copy = new RamDisk(SIZE);
        ByteBuffer image = disk.getBuffer();
        image.clear();
        copy.write(0, image);
        return FatFileSystem.read(copy, true).getRoot().getEntry(name);
    }

    /** Fills the free space with FILL.BIN, as a full drive; call it before the app mounts. */
    public synchronized void fill() throws IOException {
        FatFileSystem fs = FatFileSystem.read(disk, false);
        FsFile filler = fs.getRoot().addFile("FILL.BIN").getFile();
        try {
            while (true) {
                filler.setLength(filler.getLength() + SECTOR_SIZE);
            }
        } catch (IOException full) {
            fs.close();
        }
    }

    private static ShadowUsbManager manager() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE));
    }

    private static void broadcast(String action, UsbDevice device) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /** One bulk transfer of the host: a CBW or data on OUT, data or the CSW on IN. */
    synchronized int transfer(boolean in, byte[] buffer, int offset, int length) throws IOException {
        if (!in && dataOut) {
            dataOut = false;
            cswDue = true;
            if (writeOffset < 0) {
                return -1; // stalled: the command failed
            }
            int count = Math.min(length, expected);
            disk.write(writeOffset, ByteBuffer.wrap(buffer, offset, count));
            residue = expected - count;
            return count;
        }
        if (!in) {
            ByteBuffer cbw = ByteBuffer.wrap(buffer, offset, length).slice().order(ByteOrder.LITTLE_ENDIAN);
            if (length != 31 || cbw.getInt(0) != CBW_SIGNATURE) {
                return -1;
            }
            tag = cbw.getInt(4);
            expected = cbw.getInt(8);
            command(Arrays.copyOfRange(buffer, offset + 15, offset + 15 + cbw.get(14)),
                    (cbw.get(12) & 0x80) != 0);
            return length;
        }
        if (dataIn != null || (expected > 0 && !cswDue)) {
            byte[] data = dataIn;
            dataIn = null;
            cswDue = true;
            if (data == null) {
                return -1; // stalled: the command failed
            }
            int count = Math.min(Math.min(length, data.length), expected);
            System.arraycopy(data, 0, buffer, offset, count);
            residue = expected - count;
            return count;
        }
        if (cswDue && length >= 13) {
            cswDue = false;
            ByteBuffer csw = ByteBuffer.wrap(buffer, offset, 13).slice().order(ByteOrder.LITTLE_ENDIAN);
            csw.putInt(CSW_SIGNATURE).putInt(tag).putInt(residue).put(status);
            return 13;
        }
        return -1;
    }

    private void command(byte[] cb, boolean toHost) throws IOException {
        ByteBuffer command = ByteBuffer.wrap(cb);
        status = 0;
        residue = expected;
        dataIn = null;
        writeOffset = -1;
        dataOut = expected > 0 && !toHost;
        cswDue = expected == 0 || !toHost;
        long sectors = SIZE / SECTOR_SIZE;
        switch (cb[0]) {
            case 0x25: // READ CAPACITY(10): last block address and block length
                dataIn = ByteBuffer.allocate(8).putInt((int) sectors - 1).putInt(SECTOR_SIZE).array();
                break;
            case 0x28: // READ(10)
            case 0x2A: { // WRITE(10)
                long lba = command.getInt(2) & 0xFFFFFFFFL;
                int blocks = command.getShort(7) & 0xFFFF;
                if (lba + blocks > sectors) {
                    fail(LBA_OUT_OF_RANGE);
                } else if (cb[0] == 0x28) {
                    ByteBuffer data = ByteBuffer.allocate(blocks * SECTOR_SIZE);
                    disk.read(lba * SECTOR_SIZE, data);
                    dataIn = data.array();
                } else {
                    writeOffset = lba * SECTOR_SIZE;
                }
                break;
            }
            case 0x03: { // REQUEST SENSE: fixed format; the sense is cleared once reported
                byte[] sense = new byte[18];
                sense[0] = 0x70;
                sense[2] = senseKey;
                sense[7] = 10;
                sense[12] = asc;
                dataIn = Arrays.copyOf(sense, Math.min(18, cb[4] & 0xFF));
                break;
            }
            default:
                fail(INVALID_OPCODE);
        }
        if (expected == 0 || !toHost) {
            dataIn = null;
        }
        if (status == 0) {
            senseKey = 0;
            asc = 0;
        }
    }

    private void fail(byte code) {
        status = 1;
        senseKey = ILLEGAL_REQUEST;
        asc = code;
    }

    /** The USB service: the drive's permission requests are answered as the user would. */
    @Implements(UsbManager.class)
    public static class Manager extends ShadowUsbManager {

        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pendingIntent) {
            UsbDrive drive = attached;
            if (drive == null || !drive.device.equals(device) || drive.userAllows == null) {
                return;
            }
            if (drive.userAllows) {
                grantPermission(device);
            }
            try {
                pendingIntent.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                        .putExtra(UsbManager.EXTRA_DEVICE, device)
                        .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, drive.userAllows.booleanValue()));
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A connection the app opened: bulk transfers to the drive's endpoints go to the drive. */
    @Implements(UsbDeviceConnection.class)
    public static class Connection extends ShadowUsbDeviceConnection {

        @RealObject
        private UsbDeviceConnection realConnection;

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            UsbDrive drive = attached;
            UsbDevice device = ReflectionHelpers.getField(realConnection, "mDevice");
            if (drive == null || !drive.device.equals(device)) {
                return -1; // unplugged
            }
            try {
                return drive.transfer(endpoint.getDirection() == UsbConstants.USB_DIR_IN, buffer, offset, length);
            } catch (IOException e) {
                return -1;
            }
        }
    }
}

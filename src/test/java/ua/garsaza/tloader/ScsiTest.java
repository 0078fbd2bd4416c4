/*
 * Tests of the USB mass-storage layer: the block device, the SCSI read and capacity commands with
 * their command and status wrappers, and OtgHelper's file-system calls. UsbDrive's shadows answer
 * UsbManager and the connection. Each test attaches a drive, optionally seeded with a file, and
 * opens it through the app's USB service. One test sends commands step by step, as wrapper, data,
 * then status; the others go through OtgBlockDevice or OtgHelper. detach() then checks how each
 * layer fails once the drive is gone.
 */
package ua.garsaza.tloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ua.garsaza.tloader.otg.device.OtgBlockDevice;
import ua.garsaza.tloader.otg.device.OtgDeviceFacade;
import ua.garsaza.tloader.otg.device.UsbCommanException;
import ua.garsaza.tloader.otg.scsi.CommandBlockWrapper;
import ua.garsaza.tloader.otg.scsi.CommandStatusWrapper;
import ua.garsaza.tloader.otg.scsi.ScsiRead;
import ua.garsaza.tloader.otg.scsi.ScsiReadCapacity;
import ua.garsaza.tloader.otg.utils.OtgHelper;
import ua.garsaza.tloader.stubs.UsbDrive;

/** The SCSI commands and block device under the drive jobs, against the stand-in drive. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbDrive.Manager.class, UsbDrive.Connection.class})
public class ScsiTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Opens the device through the app's UsbManager, which the registered Manager shadow answers.
    private static UsbDeviceConnection open(UsbDevice device) {
        UsbManager usb = (UsbManager) TLoaderApplication.getInstance().getSystemService(Context.USB_SERVICE);
        return usb.openDevice(device);
    }

    @Test
    public void readsPartOfABlock() throws Exception {
        UsbDevice device = UsbDrive.attach().getDevice();
        // Uses interface 0, the byte argument 0 and the opened connection; init() runs before the
        // first read.
        OtgBlockDevice blocks = new OtgBlockDevice(new OtgDeviceFacade(device.getInterface(0), (byte) 0, open(device), device));
        blocks.init();

        ByteBuffer oemName = ByteBuffer.allocate(8);
        // Offset 3 with an 8-byte buffer reads inside block 0, where a FAT boot sector holds its
        // OEM name field. The block device must copy out just those bytes of the block.
        blocks.read(3, oemName);

        assertEquals("fat32lib", new String(oemName.array(), StandardCharsets.US_ASCII));
    }

    @Test
    public void failedStatusThrowsAndTheNextCommandStillRuns() throws Exception {
        UsbDevice device = UsbDrive.attach().getDevice();
        UsbDeviceConnection connection = open(device);
        UsbInterface storage = device.getInterface(0);
        UsbEndpoint in = storage.getEndpoint(0);
        UsbEndpoint out = storage.getEndpoint(1);
        CommandBlockWrapper cbw = new CommandBlockWrapper((byte) 0, 0);
        CommandStatusWrapper csw = new CommandStatusWrapper();
        ScsiRead read = new ScsiRead();
        ScsiReadCapacity capacity = new ScsiReadCapacity();
        // Each command object gets initCommandBuffers before it is prepared or sent.
        cbw.initCommandBuffers();
        csw.initCommandBuffers();
        read.initCommandBuffers();
        capacity.initCommandBuffers();

        // 8 MiB divided by the sector size gives the block count, so valid addresses run from 0 to
        // blocks - 1.
        int blocks = (8 << 20) / UsbDrive.SECTOR_SIZE;
        read.initRead(blocks, 1); // one past the last block
        // The wrapper announces a 512-byte transfer toward the host. Those 512 bytes are drained
        // before the status is read, keeping the wrapper, data, status order.
        cbw.prepareCBW(512, read.getUfiCmdReadArray(), OtgDeviceFacade.USB_DIRECTION_TO_HOST);
        cbw.sendCBW(connection, out);
        connection.bulkTransfer(in, new byte[512], 512, OtgDeviceFacade.TRANSFER_TIMEOUT);
        // The status of the out-of-range read reports failure, and receiveCSW turns that into
        // UsbCommanException.
        assertThrows(UsbCommanException.class, () -> csw.receiveCSW(connection, in));

        // The same connection and wrappers then run READ CAPACITY, which reports the last block
        // address, blocks - 1.
        capacity.readCapacity(cbw, csw, connection, in, out);
        assertEquals(blocks - 1, capacity.getSectors());
    }

    @Test
    public void fullDriveTakesTheNewConfigInPlaceOfTheOld() throws Exception {
        File config = folder.newFile("CONFIG.XML");
        // The drive is seeded with a 6000-byte file of zeros, and fill() then takes up the rest of
        // its space.
        Files.write(config.toPath(), new byte[6000]);
        UsbDrive drive = UsbDrive.attach(config);
        drive.fill();
        byte[] written = new byte[6000];
        // The new contents are all '7', unlike the old zeros, so the read-back shows which copy
        // the drive holds.
        Arrays.fill(written, (byte) '7');
        Files.write(config.toPath(), written);

        OtgHelper otgHelper = new OtgHelper(TLoaderApplication.getInstance());
        otgHelper.createFileSystem();
        // On the full drive the new file must still land, and reading CONFIG.XML back must give
        // exactly the new bytes.
        otgHelper.createFile(config);

        assertArrayEquals(written, drive.read("CONFIG.XML"));
    }

    @Test
    public void aWholeBlockWrittenToAnUnpluggedDriveFails() throws Exception {
        UsbDrive drive = UsbDrive.attach();
        UsbDevice device = drive.getDevice();
        OtgBlockDevice blocks = new OtgBlockDevice(new OtgDeviceFacade(device.getInterface(0), (byte) 0, open(device), device));
        // The device is initialized while attached, so only the write sees that the drive is gone.
        blocks.init();
        drive.detach();

        // A whole sector written at block 0 must fail with IOException rather than return.
        assertThrows(IOException.class, () -> blocks.write(0, ByteBuffer.allocate(UsbDrive.SECTOR_SIZE)));
    }

    @Test
    public void aDriveUnpluggedAfterMountingFailsOpenAndCreate() throws Exception {
        File config = folder.newFile("CONFIG.XML");
        Files.write(config.toPath(), new byte[6000]);
        UsbDrive drive = UsbDrive.attach(config);
        OtgHelper otgHelper = new OtgHelper(TLoaderApplication.getInstance());
        // The file system is mounted while the drive is attached, so only the calls after detach()
        // meet the missing drive.
        otgHelper.createFileSystem();
        drive.detach();

        // openFile reports the failure as the parsing-error string id, and createFile reports it
        // as false.
        assertEquals(R.string.parsing_error, otgHelper.openFile(Robolectric.setupActivity(Activity.class), "CONFIG.XML"));
        assertFalse(otgHelper.createFile(config));
    }
}

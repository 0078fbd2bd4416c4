package ua.garsaza.tloader.otg.scsi;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ua.garsaza.tloader.otg.device.OtgDeviceFacade;
import ua.garsaza.tloader.otg.device.UsbCommanException;

/**
 * Represents a Read capacity command.
 */
public class ScsiReadCapacity {

    /*
	 * UFI commands and their lengths
	 */
    /** Send Read Capacity command */
    private static final byte UFI_CMD_READ_CAPACITY_OC = 0x25;

    /** Offset of the Read Capacity block length field in read capacity */
    private static final int UFI_CMD_READ_CAPACITY_BOCK_LENGTH = 0x04;

    /** Total length of Read Capacity UFI command */
    private static final int UFI_CMD_READ_CAPACITY_LENGTH = 12;

    /** Length of the Read Capacity results */
    private static final int UFI_CMD_READ_CAPACITY_RES_LENGTH = 8;

    /** Read Capacity UFI command buffer */
    private final ByteBuffer ufiCmdReadCapacityBuffer;

    /** Last LBA */
    private int sectors;

    /** Block length */
    private int sectorSize = 512;

    public ScsiReadCapacity() {
        this.ufiCmdReadCapacityBuffer = ByteBuffer.wrap(new byte[UFI_CMD_READ_CAPACITY_LENGTH]);
	}

    public void initCommandBuffers(){
        // The opcode goes at offset 0 and the rest of the 12-byte command stays zero. Because the
        // put advances the position, call this only once.
        this.ufiCmdReadCapacityBuffer.put(UFI_CMD_READ_CAPACITY_OC);
    }


    public ByteBuffer getUfiCmdReadCapacityBuffer() {
        return ufiCmdReadCapacityBuffer;
    }

    public byte[] getUfiCmdReadCapacityArray() {
        return ufiCmdReadCapacityBuffer.array();
    }


    /**
	 * Obtains the media's capacity on the device and stores the last LBA and
	 * the block length.
	 *
	 * @param commandBlockWrapper
	 *            the wrapper used to send the command
	 * @param commandStatusWrapper
	 *            the wrapper used to receive the status
	 * @param usbDeviceConnection
	 *            the USB connection to be used
	 * @param bulkInEndPoint
	 *            the endpoint through which the capacity data and status are received
	 * @param bulkOutEndPoint
	 *            the endpoint through which the command is sent
	 * @throws UsbCommanException
	 *             if any problems occur during the communication
	 */
	public void readCapacity(CommandBlockWrapper commandBlockWrapper,CommandStatusWrapper commandStatusWrapper,UsbDeviceConnection usbDeviceConnection,UsbEndpoint bulkInEndPoint,UsbEndpoint bulkOutEndPoint) throws UsbCommanException {
		Log.d("USB", "readCapacity...");
		// The 8-byte result is big-endian: offsets 0 to 3 hold the last LBA and offsets 4 to 7 the
		// block length.
		final ByteBuffer readCapacityReturnBuffer = ByteBuffer.wrap(new byte[UFI_CMD_READ_CAPACITY_RES_LENGTH]);
		readCapacityReturnBuffer.order(ByteOrder.BIG_ENDIAN);

		commandBlockWrapper.prepareCBW(UFI_CMD_READ_CAPACITY_RES_LENGTH,getUfiCmdReadCapacityArray(),OtgDeviceFacade.USB_DIRECTION_TO_HOST);
		commandBlockWrapper.sendCBW(usbDeviceConnection, bulkOutEndPoint);

		// The byte count is not checked. A failed transfer leaves zeros, which the size check
		// below rejects.
		usbDeviceConnection.bulkTransfer(bulkInEndPoint,
				readCapacityReturnBuffer.array(), readCapacityReturnBuffer.capacity(),
				OtgDeviceFacade.TRANSFER_TIMEOUT);

		commandStatusWrapper.receiveCSW(usbDeviceConnection, bulkInEndPoint);

        final int reportedSectorSize = readCapacityReturnBuffer.getInt(UFI_CMD_READ_CAPACITY_BOCK_LENGTH);
        // Checked before either field is assigned, so a rejected reply keeps the previous sectors
        // and sector size.
        if (reportedSectorSize <= 0) {
            Log.e("USB", "readCapacity: invalid Sector Size=" + reportedSectorSize);
            throw new UsbCommanException("Invalid sector size " + reportedSectorSize, -5);
        }

        // This is the last LBA, not a count: a last LBA of 7 means 8 blocks.
        sectors = readCapacityReturnBuffer.getInt(0);
        sectorSize = reportedSectorSize;

        Log.d("USB","readCapacity: Sectors="+sectors+", Sector Size="+sectorSize);
	}

	public int getSectors() {
		return sectors;
	}

	/**
	 * Stays 512 until a readCapacity call succeeds.
	 */
	public int getSectorSize() {
		return sectorSize;
	}
}

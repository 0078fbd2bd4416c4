package ua.garsaza.tloader.otg.scsi;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ua.garsaza.tloader.otg.device.OtgDeviceFacade;
import ua.garsaza.tloader.otg.device.UsbCommanException;
import ua.garsaza.tloader.otg.utils.PrettyPrint;

/**
 * Holds the 31-byte Command Block Wrapper reused for every command. Its fields are little-endian
 * once initCommandBuffers has run.
 */
public class CommandBlockWrapper {
    /** Constant signature for the USB Command Block WRapper */
    private static final int USB_CBW_SIGNATURE = 0x43425355;
    /** Length of the USB Command Block Wrapper */
    private static final int USB_CBW_LENGTH = 0x1F;
    /** Offset of the signature within the Command Block Wrapper data structure */
    private static final int USB_CBW_OFF_SIGNATURE = 0x00;
    /** Offset of the tag within the Command Block Wrapper data structure */
    private static final int USB_CBW_OFF_TAG = 0x04;
    /** Offset of the data transfer length within the Command Block Wrapper data structure */
    private static final int USB_CBW_OFF_LENGTH = 0x08;
    /** Offset of the direction within the Command Block Wrapper data structure */
    private static final int USB_CBW_OFF_DIRECTION = 0x0c;
    /** Offset of the LUN within the Command Block Wrapper data structure */
    private static final int USB_CBW_OFF_LUN = 0x0d;
    /** Offset of the Command Block length within the Command Block Wrapper data structure */
    private static final int USB_CBW_OFF_CMD_LENGTH = 0x0e;
    /** Offset of the Command Block data within the Command Block Wrapper data structure */
    private static final int USB_CBW_OFF_CMD_DATA = 0x0f;

    /** Command Block Wrapper data structure wrapped in a ByteBuffer */
    private ByteBuffer commandBlockBuffer;

    /** LUN of this device */
    private byte lun;

    /**
     * Counter to send the CBW with
     */
    private int cbwTag;


    protected int dCbwDataTransferLength;

	/**
	 * The buffer starts zero-filled, so command bytes past the ones copied in stay zero.
	 */
	public CommandBlockWrapper(byte lun, int cbwTag) {
		this.commandBlockBuffer = ByteBuffer.wrap(new byte[USB_CBW_LENGTH]);

		this.lun = lun;
		this.cbwTag = cbwTag;
	}

	/**
	 * Creates an instance of the wrapper holding only the transfer length.
	 * 
	 * @param dCbwDataTransferLength
	 *            length of the transfer
	 * @param direction
	 *            direction of the transfer
	 * @param lun
	 *            lun to send the command to
	 */
	protected CommandBlockWrapper(int dCbwDataTransferLength, byte direction,
			byte lun) {
		// This constructor leaves the CBW buffer unset. An instance built this way carries only
		// the length and cannot be prepared or sent.
		this.dCbwDataTransferLength = dCbwDataTransferLength;
	}

	public void initCommandBuffers(){
		// The byte order must be set before the putInt calls, or the signature, length and tag
		// would be stored big-endian.
		this.commandBlockBuffer.order(ByteOrder.LITTLE_ENDIAN);
        this.commandBlockBuffer.putInt(USB_CBW_OFF_SIGNATURE, USB_CBW_SIGNATURE);
        // Default direction only; prepareCBW overwrites it for each command.
        this.commandBlockBuffer.put(USB_CBW_OFF_DIRECTION, OtgDeviceFacade.USB_DIRECTION_TO_HOST);
        this.commandBlockBuffer.put(USB_CBW_OFF_LUN, this.lun);
	}

	/**
	 * The command array must fit the 16 bytes from offset 15 to the end of the 31-byte buffer. The
	 * 12-byte commands used here fill offsets 15 to 26.
	 */
	public void prepareCBW(int dCbwDataTransferLength,byte[] ufiCMDArray, byte direction){

		this.commandBlockBuffer.putInt(USB_CBW_OFF_LENGTH, dCbwDataTransferLength);
		this.commandBlockBuffer.put(USB_CBW_OFF_DIRECTION, direction);
		int commandLength = ufiCMDArray.length;
		this.commandBlockBuffer.put(USB_CBW_OFF_CMD_LENGTH,(byte)commandLength);

		((Buffer) commandBlockBuffer).position(USB_CBW_OFF_CMD_DATA);
		// The Buffer cast above selects the position method found on all Java versions. The
		// relative put then copies the command starting at offset 15.
		commandBlockBuffer.put(ufiCMDArray, 0, commandLength);

	}

	/**
	 * Send the Command Block Wrapper to the {@link UsbDeviceConnection}.
	 * 
	 * @param usbDeviceConnection
	 *            the USB connection in which to send the data
	 * @param bulkOutEndPoint
	 *            the endpoint through which to send the request
	 * @throws UsbCommanException
	 *             if the wrapper could not be sent completely
	 */
	public synchronized void sendCBW(UsbDeviceConnection usbDeviceConnection,
                                     UsbEndpoint bulkOutEndPoint) throws UsbCommanException {
		// Post-increment, so with a starting tag of 0 the first CBW carries tag 0, the next 1, and
		// so on. The device echoes the tag in its CSW.
		int nCbwTag = this.cbwTag++;
		this.commandBlockBuffer.putInt(USB_CBW_OFF_TAG, nCbwTag);

		final int bytesWritten = usbDeviceConnection.bulkTransfer(
				bulkOutEndPoint, commandBlockBuffer.array(),
				commandBlockBuffer.capacity(), OtgDeviceFacade.TRANSFER_TIMEOUT);
		// Any short write, including -1 for a failed transfer, aborts the command before its data
		// phase.
		if (bytesWritten != commandBlockBuffer.capacity()) {
			Log.e("USB", "Failed to send CBW#" + nCbwTag + ": "+ PrettyPrint.prettyPrint(commandBlockBuffer.array()) + ", but got " + bytesWritten + " bytes in return");
			throw new UsbCommanException("Failed to send CBW#" + nCbwTag, -1);
		} else {
			Log.d("USB", "CBW#" + nCbwTag + ":\n"+ PrettyPrint.prettyPrint(commandBlockBuffer.array()));
		}
	}

}

package ua.garsaza.tloader.otg.scsi;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ua.garsaza.tloader.otg.device.OtgDeviceFacade;
import ua.garsaza.tloader.otg.device.UsbCommanException;
import ua.garsaza.tloader.otg.utils.PrettyPrint;

/**
 * Represents a Request Sense command.
 */
public class RequestSense {

    /** Send Request Sense command */
    private static final byte UFI_CMD_REQUEST_SENSE_OC = 0x03;

    /** Total length of Request Sense UFI command */
    private static final int UFI_CMD_REQUEST_SENSE_LENGTH = 12;

    /** Offset of the Request Sense data length field */
    private static final int UFI_CMD_REQUEST_SENSE_OFF_LENGTH = 0x04;

    /** Length of the Request Sense results */
    private static final byte UFI_CMD_REQUEST_SENSE_RES_LENGTH = 0x12;

    /** Request Sense UFI command buffer */
    private final ByteBuffer ufiCmdRequestSenseBuffer;


	/**
	 * Constructor of the Request Sense command
	 */
	public RequestSense() {
        // Zero-filled, so only the opcode and the allocation length are set in the 12-byte
        // command.
        this.ufiCmdRequestSenseBuffer = ByteBuffer
                .wrap(new byte[UFI_CMD_REQUEST_SENSE_LENGTH]);
	}

	public void initCommandBuffers(){

        // The relative put writes the opcode at offset 0 and advances the position, so this must
        // run only once. The absolute put then sets the allocation length at offset 4 to 18 bytes.
        this.ufiCmdRequestSenseBuffer.put(UFI_CMD_REQUEST_SENSE_OC);
        this.ufiCmdRequestSenseBuffer.put(UFI_CMD_REQUEST_SENSE_OFF_LENGTH,
                UFI_CMD_REQUEST_SENSE_RES_LENGTH);
	}


    /**
	 * Sends the request sense command to obtain data from the device in case of
	 * errors.
	 * 
	 * @param commandBlockWrapper
	 *            the wrapper used to send the command
	 * @param commandStatusWrapper
	 *            the wrapper used to receive the status
	 * @param usbDeviceConnection
	 *            the USB connection to be used
	 * @param bulkInEndPoint
	 *            the endpoint through which the sense data and status are received
	 * @param bulkOutEndPoint
	 *            the endpoint through which the command is sent
	 * @throws UsbCommanException
	 *             if any problems occur during the communication
	 */
	public void requestSense(CommandBlockWrapper commandBlockWrapper,CommandStatusWrapper commandStatusWrapper,UsbDeviceConnection usbDeviceConnection,UsbEndpoint bulkInEndPoint,UsbEndpoint bulkOutEndPoint) throws UsbCommanException {
        Log.d("USB","requestSense...");
        // A fresh buffer is made on each call, so the relative get further down reads byte 0.
        final ByteBuffer requestSenseReturnBuffer = ByteBuffer
                .wrap(new byte[UFI_CMD_REQUEST_SENSE_RES_LENGTH]);
        requestSenseReturnBuffer.order(ByteOrder.BIG_ENDIAN);

        commandBlockWrapper.prepareCBW(UFI_CMD_REQUEST_SENSE_RES_LENGTH,this.ufiCmdRequestSenseBuffer.array(),OtgDeviceFacade.USB_DIRECTION_TO_HOST);

        commandBlockWrapper.sendCBW(usbDeviceConnection, bulkOutEndPoint);

		// The byte count is not checked; a short transfer leaves zeros in the rest of the buffer.
		usbDeviceConnection.bulkTransfer(bulkInEndPoint,requestSenseReturnBuffer.array(), requestSenseReturnBuffer.capacity(), OtgDeviceFacade.TRANSFER_TIMEOUT);
        Log.d("USB", "requestSense: \n" + PrettyPrint.prettyPrint(requestSenseReturnBuffer.array()));

        // The CSW is read before parsing. A failed status throws, so the sense data is not
        // decoded.
        commandStatusWrapper.receiveCSW(usbDeviceConnection, bulkInEndPoint);


        final byte status = requestSenseReturnBuffer.get();
        // Bit 7 of byte 0 marks the information field as valid.
        final boolean isValid = (status & 0x80) == 0x80;
        final byte errorCode = (byte) (status & ~0x80);
        if (isValid) {
            // Bytes 3 to 6, read big-endian.
            final int info = requestSenseReturnBuffer.getInt(3);
            Log.d("USB", "Request Sense: Error=" + errorCode + ", valid="
                    + isValid + ", info=" + info);
        } else {
            Log.d("USB", String.format("Request Sense: Error=0x%x", errorCode));
        }
	}
}

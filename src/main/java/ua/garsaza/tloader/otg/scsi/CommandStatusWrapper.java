package ua.garsaza.tloader.otg.scsi;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import ua.garsaza.tloader.otg.device.OtgDeviceFacade;
import ua.garsaza.tloader.otg.device.UsbCommanException;
import ua.garsaza.tloader.otg.utils.PrettyPrint;

/**
 * Represents a Command Status wrapper
 */
public class CommandStatusWrapper {
	private final String TAG = getClass().getSimpleName();

	/*
	 * UFI commands and their lengths
	 */
	/** Send Read Capacity command */
    private static final byte UFI_CMD_READ_CAPACITY_OC = 0x25;

    /** Send Request Sense command */
    private static final byte UFI_CMD_REQUEST_SENSE_OC = 0x03;
	private static final int UFI_CMD_READ_LENGTH = 12;
    private static final byte UFI_CMD_READ_OC = 0x28;
    private static final int UFI_CMD_WRITE_LENGTH = 12;
    private static final byte UFI_CMD_WRITE_OC = 0x2A;

	/** Total length of Request Sense UFI command */
    private static final int UFI_CMD_REQUEST_SENSE_LENGTH = 12;

    /** Offset of the Request Sense data length field */
    private static final int UFI_CMD_REQUEST_SENSE_OFF_LENGTH = 0x04;

    /** Length of the Request Sense results */
    private static final byte UFI_CMD_REQUEST_SENSE_RES_LENGTH = 0x12;

    /** Total length of Read Capacity UFI command */
    private static final int UFI_CMD_READ_CAPACITY_LENGTH = 0x0c;

    /** Length of the Read Capacity results */
    private static final int UFI_CMD_READ_CAPACITY_RES_LENGTH = 0x08;
	/*
	 * USB Command Status Wrapper values
	 */
	/** The Command Status Wrapper signature */
	private static final int USB_CSW_SIGNATURE = 0x53425355;

	/** Offset of the signature field within the CSW data structure */
	private static final int USB_CSW_OFF_SIGNATURE = 0x00;

	/** Offset of the tag field within the CSW data structure */
	private static final int USB_CSW_OFF_TAG = 0x04;

	/** Length of the CSW data structure */
	private static final int USB_CSW_LENGTH = 0x0d;

	/** Offset of the status field within the CSW data structure */
	private static final int USB_CSW_OFF_STATUS = 0x0c;

	/** Value of the CSW status when a command has succeeded */
	private static final int USB_CSW_STATUS_SUCCESS = 0x00;

	/** Raw Command Status Wrapper data structure wrapped inside a ByteBuffer */
	private final ByteBuffer cswBuffer;

	/** CSW fields */
	private int dCswSignature;
	private int dCswTag;
	private int dCswDataResidue;
	private byte bCswStatus;

	/**
	 * Creates a new Command Status wrapper.
	 */
	public CommandStatusWrapper() {
		// The CSW is 13 bytes: signature, tag and data residue of 4 bytes each, then one status
		// byte.
		this.cswBuffer = ByteBuffer.wrap(new byte[USB_CSW_LENGTH]);
	}


	public void initCommandBuffers(){

		// Must run before receiveCSW. The signature check reads little-endian, so the constant
		// arrives as bytes 0x55 0x53 0x42 0x53.
		this.cswBuffer.order(ByteOrder.LITTLE_ENDIAN);


	}

    /**
	 * Receive CSW binary data.
	 *
	 * @param usbDeviceConnection
	 *            the USB connection to be used
	 * @param bulkInEndPoint
	 *            the endpoint through which the status is received
	 * @throws UsbCommanException
	 *             if the status could not be read, has a wrong signature or
	 *             reports a failure
	 */
	public void receiveCSW(UsbDeviceConnection usbDeviceConnection,
                           UsbEndpoint bulkInEndPoint) throws UsbCommanException {

		// The rewind below resets the position to 0, so the relative reads after the checks walk
		// the fields from the start.
		Log.d("USB","----------------------CSW START-------------------------");
		((Buffer) cswBuffer).rewind();

		Log.d("USB", "REQUEST: inputEndpoint,array-[" + PrettyPrint.prettyPrint(cswBuffer.array()) + "],capacity:"+cswBuffer.capacity()+",transfer timeout:"+OtgDeviceFacade.TRANSFER_TIMEOUT);
		final int cswLength = usbDeviceConnection.bulkTransfer(bulkInEndPoint,cswBuffer.array(), cswBuffer.capacity(), OtgDeviceFacade.TRANSFER_TIMEOUT);
		// Only a negative result is rejected here; a short positive read still reaches the
		// signature check. Zeroing the buffer after each CSW stops an earlier signature from
		// passing that check.
		if (cswLength < 0) {

			Log.d("USB","CSW Error: wrong cswLength= "+cswLength+"\n" + PrettyPrint.prettyPrint(cswBuffer.array()));

			throw new UsbCommanException("CSW Error: couldn't read sense data",-3);
		}
		if(cswBuffer.getInt(USB_CSW_OFF_SIGNATURE)!=USB_CSW_SIGNATURE){
			Log.d("USB","CSW Error: wrong signature");
			throw new UsbCommanException("CSW Error: wrong signature",-4);
		}
		// Any nonzero status throws, so the fields below are parsed only for a passed command.
		if(cswBuffer.get(USB_CSW_OFF_STATUS)!=USB_CSW_STATUS_SUCCESS){
			Log.d("USB","CSW Error: failed status");
			throw new UsbCommanException("CSW Error: failed status",-4);
		}
		// The four relative reads take 4+4+4+1 = 13 bytes, the whole buffer, in field order.
		dCswSignature = this.cswBuffer.getInt();
		if (dCswSignature != USB_CSW_SIGNATURE) {
			Log.e(TAG, "unexpected dCSWSignature " + dCswSignature);

		}

		dCswTag = this.cswBuffer.getInt();

		dCswDataResidue = this.cswBuffer.getInt();
		bCswStatus = this.cswBuffer.get();
		Log.d("USB", "CSW Response# tag:"+dCswTag+ ",:\n" + PrettyPrint.prettyPrint(cswBuffer.array())+",csw length = " + cswLength + ",status:" +bCswStatus);

		//clean buffer
		Arrays.fill(cswBuffer.array(), (byte)0);


		Log.d("USB","----------------------CSW END-------------------------");

	}



}

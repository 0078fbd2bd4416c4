package ua.garsaza.tloader.otg.device;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.util.Log;

import java.io.IOException;

import ua.garsaza.tloader.otg.scsi.CommandBlockWrapper;
import ua.garsaza.tloader.otg.scsi.CommandStatusWrapper;
import ua.garsaza.tloader.otg.scsi.RequestSense;
import ua.garsaza.tloader.otg.scsi.ScsiRead;
import ua.garsaza.tloader.otg.scsi.ScsiReadCapacity;
import ua.garsaza.tloader.otg.scsi.ScsiWrite;

/**
 * Runs SCSI commands over USB bulk-only transport on one interface. Each command is a CBW on the
 * OUT endpoint, an optional data phase, then a CSW read from the IN endpoint. All command objects
 * share one CBW and one CSW wrapper.
 */
public class OtgDeviceFacade {

	/** Transfer direction: device to host */
	public static final byte USB_DIRECTION_TO_HOST = (byte) 0x80;

	/** Transfer direction: host to device */
	public static final byte USB_DIRECTION_TO_DEVICE = 0x00;

	/**
	 * Timeout in milliseconds for every bulk transfer here and in the wrappers. It is not final,
	 * so a change applies to all instances at once.
	 */
	public static int TRANSFER_TIMEOUT = 21000;

	private final UsbDeviceConnection usbDeviceConnection;

	private UsbInterface usbInterface;

	private UsbEndpoint outputEndpoint;

	private UsbEndpoint inputEndpoint;

	/** Wrapper of the Command Block Wrapper data structure */
	private CommandBlockWrapper commandBlockWrapper;

	/** Wrapper of Command Status Wrapper data structure */
	private CommandStatusWrapper commandStatusWrapper;

	/** Request Sense command */
	private RequestSense requestSense;

	/** Read capacity command */
	private ScsiReadCapacity scsiReadCapacity;

	private ScsiRead scsiRead;

	private ScsiWrite scsiWrite;

	/**
	 * Buffer receiving the data of READ commands, grown when a larger read is
	 * requested.
	 */
	private byte[] receiveBuffer;

	/**
	 * Constructor of the Mass Storage Device.
	 * 
	 * @param usbInterface
	 *            the USB interface
	 * @param lun
	 *            the logical unit to address
	 * @param usbDeviceConnection
	 *            the USB connection to be used
	 * @param usbDevice
	 *            the USB device (hardware)
	 */
	public OtgDeviceFacade(final UsbInterface usbInterface, final byte lun,
			final UsbDeviceConnection usbDeviceConnection,
			final UsbDevice usbDevice) {

		this.commandBlockWrapper = new CommandBlockWrapper(lun, 0);
		this.commandStatusWrapper = new CommandStatusWrapper();
		this.requestSense = new RequestSense();
		this.scsiReadCapacity = new ScsiReadCapacity();
		this.scsiRead = new ScsiRead();
		this.scsiWrite = new ScsiWrite();

		this.receiveBuffer = new byte[8192];
		this.usbDeviceConnection = usbDeviceConnection;
		this.usbInterface = usbInterface;

		// Endpoints must be resolved before any command runs. Command buffers are filled once
		// here; a second initCommandBuffers call would write each opcode again one byte further
		// on.
		this.initEnpoints(usbInterface);

		this.initCommandBuffers();
	}

	public UsbInterface getUsbInterface() {
		return usbInterface;
	}

	public UsbDeviceConnection getUsbDeviceConnection() {
		return usbDeviceConnection;
	}

	/**
	 * Assumes the two bulk endpoints sit at index 0 and 1. Whichever one is not IN is taken as
	 * OUT.
	 */
	private void initEnpoints(UsbInterface usbInterface) {
		usbInterface.getInterfaceSubclass();
		UsbEndpoint firstEndpoint = usbInterface.getEndpoint(0);
		UsbEndpoint secondEndpoint = usbInterface.getEndpoint(1);

		if (firstEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
			this.inputEndpoint = firstEndpoint;
			this.outputEndpoint = secondEndpoint;
		} else {
			this.outputEndpoint = firstEndpoint;
			this.inputEndpoint = secondEndpoint;
		}
	}

	/**
	 * Exceptions are logged and dropped, so the sector size keeps its previous value (512 before
	 * the first success). Call this before read or write so their byte lengths match the device.
	 */
	public void readCapacity() {
		try {
			this.scsiReadCapacity.readCapacity(commandBlockWrapper,
					commandStatusWrapper, usbDeviceConnection, inputEndpoint,
					outputEndpoint);
		} catch (UsbCommanException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exceptions are logged and dropped; the sense data only reaches the log.
	 */
	public void requestSense() {
		try {
			requestSense.requestSense(commandBlockWrapper, commandStatusWrapper,
					usbDeviceConnection, inputEndpoint, outputEndpoint);
		} catch (UsbCommanException e) {
			e.printStackTrace();
		}
	}

	private void initCommandBuffers() {
		commandBlockWrapper.initCommandBuffers();
		commandStatusWrapper.initCommandBuffers();
		requestSense.initCommandBuffers();
		scsiReadCapacity.initCommandBuffers();
		scsiRead.initCommandBuffers();
		scsiWrite.initCommandBuffers();
	}

	/**
	 * Sends the WRITE10 command followed by the data blocks. Nothing is sent
	 * if the data is longer than the requested blocks.
	 * 
	 * @param lba
	 *            first block address
	 * @param blocks
	 *            number of blocks to write
	 * @param data
	 *            the data to write
	 * @throws IOException
	 *             if a phase of the command fails or the data is sent short
	 */
	synchronized void write(int lba, int blocks, byte[] data) throws IOException {

		Log.d("USB", "--------------------------WRITE----------------------------");
		// Computed in long so large block counts cannot wrap. For example, 4194304 blocks of 512
		// bytes is 2^31, which is above Integer.MAX_VALUE and is rejected. Negative counts are
		// rejected too.
		final long requestedLength = (long) blocks
				* scsiReadCapacity.getSectorSize();
		if (requestedLength < 0 || requestedLength > Integer.MAX_VALUE) {
			Log.e("USB", "write length out of range: " + requestedLength);
			return;
		}
		final int dataLengthToHostExpected = (int) requestedLength;
		if(dataLengthToHostExpected<data.length){
			Log.d("USB","write data length to small" );
		} else {

			try {

				scsiWrite.initWrite(lba, blocks);

				// Send Command Block Wrapper on output endpoint
				commandBlockWrapper.prepareCBW(dataLengthToHostExpected,
						scsiWrite.getUfiCmdWriteArray(),USB_DIRECTION_TO_DEVICE);
				// Failures in the command or data phase are logged first, so the CSW is still read
				// and the next command starts in step with the device; the write then fails.
				int written = -1;
				try
				{
					commandBlockWrapper.sendCBW(usbDeviceConnection, this.outputEndpoint);

					// Send the data on output endpoint
					written = usbDeviceConnection.bulkTransfer(this.outputEndpoint,
							data, dataLengthToHostExpected, TRANSFER_TIMEOUT);

				}catch(Exception e)
				{
					Log.e("USB", e.getMessage(), e);
				}

				commandStatusWrapper.receiveCSW(usbDeviceConnection, this.inputEndpoint);
				if (written != dataLengthToHostExpected) {
					throw new UsbCommanException("USB Write Error", 101);
				}
			} catch (UsbCommanException e) {
				Log.e("USB", e.getMessage(), e);
				throw new IOException(e.getMessage(), e);
			}
		}

	}

	/**
	 * Sends the READ10 command and returns the read data.
	 * 
	 * @param blockAddress
	 *            first block address
	 * @param blocks
	 *            number of blocks to read
	 * @return the read data blocks
	 * @throws IOException
	 *             if a phase of the command fails or the data arrives short
	 */
	synchronized byte[] read(int blockAddress, int blocks) throws IOException {

		// how many bytes does the caller expect to receive?
		final long requestedLength = (long) blocks
				* scsiReadCapacity.getSectorSize();
		// An out-of-range length returns the current buffer without any transfer.
		if (requestedLength < 0 || requestedLength > Integer.MAX_VALUE) {
			Log.e("USB", "read length out of range: " + requestedLength);
			return receiveBuffer;
		}
		final int dataLengthToHostExpected = (int) requestedLength;
		// Holds the data phase byte count; -1 marks a failed transfer.
		int bytesRead = -1;

		// The buffer only grows: it starts at 8192 bytes and keeps its largest size.
		if (dataLengthToHostExpected > receiveBuffer.length) {
			// resize the receive buffer if necessary
			receiveBuffer = new byte[dataLengthToHostExpected];
		}

		try {
			Log.d("USB", "read...");

			scsiRead.initRead(blockAddress, blocks);
			// Send Command Block Wrapper on output endpoint
			commandBlockWrapper.prepareCBW(dataLengthToHostExpected,
					scsiRead.getUfiCmdReadArray(), USB_DIRECTION_TO_HOST);
			try {
				commandBlockWrapper.sendCBW(usbDeviceConnection,
						this.outputEndpoint);

				// Receive the data on input endpoint
				bytesRead = usbDeviceConnection.bulkTransfer(inputEndpoint,
						receiveBuffer, dataLengthToHostExpected,
						TRANSFER_TIMEOUT);

			} catch (Exception e) {
				Log.e("USB", e.getMessage(), e);
				bytesRead = -1;
			}

            // The status is consumed before the length check, so even a failed read leaves the
            // device ready for the next CBW.
            commandStatusWrapper.receiveCSW(usbDeviceConnection,this.inputEndpoint);

			// A short read is logged by the catch below and thrown to the caller.
			if (bytesRead != dataLengthToHostExpected) {
				throw new UsbCommanException("USB Read Error", 100);
			}

		} catch (UsbCommanException e) {
			Log.e("USB", e.getMessage(), e);
			throw new IOException(e.getMessage(), e);
		}

		// The same array is returned on every call and may be longer than requested. Reading 2
		// blocks of 512 leaves 1024 valid bytes in an 8192-byte array, so copy it before the next
		// read.
		return receiveBuffer;
	}

	int getSectorSize() {
		return scsiReadCapacity.getSectorSize();
	}

	int getSectors() {
		return scsiReadCapacity.getSectors();
	}

	/**
	 * Releases the interface and closes the usb connection.
	 */
	public void close() {
		if (this.usbDeviceConnection == null) {
			return;
		}

		// The connection is closed even when the interface could not be released.
		if (!this.usbDeviceConnection.releaseInterface(usbInterface)) {
			Log.e("USB", "could not release interface!");
		}
		this.usbDeviceConnection.close();
		Log.e("USB", "closed------------------v");
	}
}

package ua.garsaza.tloader.otg.device;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import de.waldheinz.fs.BlockDevice;
import de.waldheinz.fs.ReadOnlyException;

/**
 * Block device of the FAT file system over the SCSI commands of an {@link OtgDeviceFacade}. Byte
 * offsets are turned into whole blocks; a write that covers a block only in part reads the block
 * first and writes it back with the new bytes in place.
 */
public class OtgBlockDevice implements BlockDevice {

	/**
	 * Largest transfer of one READ or WRITE command, the size the facade's receive buffer starts
	 * with. Longer requests are split into several commands.
	 */
	private static final int MAX_TRANSFER_BYTES = 8192;

	private final OtgDeviceFacade otgDeviceFacade;

	private boolean readOnly;

	private boolean closed;

	public OtgBlockDevice(OtgDeviceFacade otgDeviceFacade) {
		this.otgDeviceFacade = otgDeviceFacade;
	}

	/**
	 * Reads the capacity of the medium, so the block size and count match the device.
	 */
	public void init() {
		otgDeviceFacade.readCapacity();
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	@Override
	public long getSize() throws IOException {
		checkClosed();
		// getSectors is the last block address, so the count is one more.
		return ((long) otgDeviceFacade.getSectors() + 1) * otgDeviceFacade.getSectorSize();
	}

	@Override
	public void read(long devOffset, ByteBuffer dest) throws IOException {
		checkClosed();
		final int sectorSize = otgDeviceFacade.getSectorSize();
		final int maxBlocks = Math.max(1, MAX_TRANSFER_BYTES / sectorSize);
		long lba = devOffset / sectorSize;
		int skip = (int) (devOffset % sectorSize);

		while (dest.hasRemaining()) {
			int blocks = (int) Math.min(maxBlocks,
					(skip + (long) dest.remaining() + sectorSize - 1) / sectorSize);
			// The facade returns its own buffer, which the next command overwrites.
			byte[] data = otgDeviceFacade.read((int) lba, blocks);
			int count = Math.min(blocks * sectorSize - skip, dest.remaining());
			dest.put(data, skip, count);
			lba += blocks;
			skip = 0;
		}
	}

	@Override
	public void write(long devOffset, ByteBuffer src) throws ReadOnlyException, IOException,
			IllegalArgumentException {
		checkClosed();
		if (readOnly) {
			throw new ReadOnlyException();
		}
		final int sectorSize = otgDeviceFacade.getSectorSize();
		final int maxBlocks = Math.max(1, MAX_TRANSFER_BYTES / sectorSize);
		long lba = devOffset / sectorSize;
		int skip = (int) (devOffset % sectorSize);

		while (src.hasRemaining()) {
			int blocks = (int) Math.min(maxBlocks,
					(skip + (long) src.remaining() + sectorSize - 1) / sectorSize);
			int length = blocks * sectorSize;
			int count = Math.min(length - skip, src.remaining());
			byte[] data;
			if (skip == 0 && count == length) {
				data = new byte[length];
			} else {
				// Partial blocks keep the bytes the device already holds around the new ones.
				data = Arrays.copyOf(otgDeviceFacade.read((int) lba, blocks), length);
			}
			src.get(data, skip, count);
			otgDeviceFacade.write((int) lba, blocks, data);
			lba += blocks;
			skip = 0;
		}
	}

	/**
	 * Every write goes to the device at once, so there is nothing to flush.
	 */
	@Override
	public void flush() throws IOException {
		checkClosed();
	}

	@Override
	public int getSectorSize() throws IOException {
		checkClosed();
		return otgDeviceFacade.getSectorSize();
	}

	/**
	 * Releases the interface and closes the USB connection.
	 */
	@Override
	public void close() throws IOException {
		if (!closed) {
			closed = true;
			otgDeviceFacade.close();
		}
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	private void checkClosed() {
		if (closed) {
			throw new IllegalStateException("device already closed");
		}
	}
}

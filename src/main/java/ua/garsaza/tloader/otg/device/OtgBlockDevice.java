package ua.garsaza.tloader.otg.device;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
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

	/** Offset of the first partition entry in a partition table (MBR) */
	private static final int PARTITION_ENTRY = 0x1BE;

	private final OtgDeviceFacade otgDeviceFacade;

	private boolean readOnly;

	private boolean closed;

	/** Byte offset of the FAT volume on the device: 0, or the start of the first partition */
	private long volumeOffset;

	/** Byte size of the first partition, or -1 when the whole device is the volume */
	private long volumeSize = -1;

	public OtgBlockDevice(OtgDeviceFacade otgDeviceFacade) {
		this.otgDeviceFacade = otgDeviceFacade;
	}

	/**
	 * Reads the capacity of the medium, so the block size and count match the device, and finds
	 * the volume: a drive whose block 0 is a partition table rather than a FAT boot sector (which
	 * starts with a jump, 0xEB or 0xE9) holds it in its first partition.
	 */
	public void init() {
		otgDeviceFacade.readCapacity();
		final int sectorSize = otgDeviceFacade.getSectorSize();
		ByteBuffer first = ByteBuffer.wrap(otgDeviceFacade.read(0, 1)).order(ByteOrder.LITTLE_ENDIAN);
		int jump = first.get(0) & 0xFF;
		boolean signature = (first.getShort(510) & 0xFFFF) == 0xAA55;
		if (jump != 0xEB && jump != 0xE9 && signature && first.get(PARTITION_ENTRY + 4) != 0) {
			volumeOffset = (first.getInt(PARTITION_ENTRY + 8) & 0xFFFFFFFFL) * sectorSize;
			volumeSize = (first.getInt(PARTITION_ENTRY + 12) & 0xFFFFFFFFL) * sectorSize;
		}
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	@Override
	public long getSize() throws IOException {
		checkClosed();
		if (volumeSize >= 0) {
			return volumeSize;
		}
		// getSectors is the last block address, so the count is one more.
		return ((long) otgDeviceFacade.getSectors() + 1) * otgDeviceFacade.getSectorSize();
	}

	@Override
	public void read(long devOffset, ByteBuffer dest) throws IOException {
		checkClosed();
		final int sectorSize = otgDeviceFacade.getSectorSize();
		final int maxBlocks = Math.max(1, MAX_TRANSFER_BYTES / sectorSize);
		long lba = (volumeOffset + devOffset) / sectorSize;
		int skip = (int) ((volumeOffset + devOffset) % sectorSize);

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
		long lba = (volumeOffset + devOffset) / sectorSize;
		int skip = (int) ((volumeOffset + devOffset) % sectorSize);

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

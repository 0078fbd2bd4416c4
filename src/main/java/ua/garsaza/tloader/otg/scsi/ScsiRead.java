package ua.garsaza.tloader.otg.scsi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ScsiRead {

    /*
* UFI commands and their lengths
*/

    /** Read (10) command */
    private static final byte UFI_CMD_READ_OC = 0x28;
    /** Offset of Logical Block Address (LBA) in READ command */
    private static final int UFI_CMD_READ_LBA = 0x02;
    /** Offset of Transfer length (TL) in READ command */
    private static final int UFI_CMD_READ_TL = 0x07;
    private static final int UFI_CMD_READ_LENGTH = 12;
    /** Read UFI command buffer */
    private final ByteBuffer ufiCmdReadBuffer;

    public ScsiRead(){
        this.ufiCmdReadBuffer = ByteBuffer.wrap(new byte[UFI_CMD_READ_LENGTH]);
    }

    public void initCommandBuffers(){
        // The relative put writes the opcode at offset 0 and advances the position; a second call
        // would also write it at offset 1.
        this.ufiCmdReadBuffer.put(UFI_CMD_READ_OC);
        this.ufiCmdReadBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * The LBA goes big-endian into offsets 2 to 5 and the block count into offsets 7 and 8. Counts
     * above 65535 are cut to 16 bits, so 70000 blocks become 4464.
     */
    public void initRead(int blockAddress, int blocks){
        ufiCmdReadBuffer.putInt(UFI_CMD_READ_LBA, blockAddress);
        ufiCmdReadBuffer.putShort(UFI_CMD_READ_TL, (short) blocks);
    }

    public ByteBuffer getUfiCmdReadBuffer() {
        return ufiCmdReadBuffer;
    }

    /**
     * Returns the backing array; prepareCBW copies it into the CBW.
     */
    public byte[] getUfiCmdReadArray() {
        return ufiCmdReadBuffer.array();
    }

}

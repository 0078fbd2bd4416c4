package ua.garsaza.tloader.otg.scsi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ScsiWrite {
    /*
         UFI commands and their lengths
     */

    /** Write (10) command */
    private static final byte UFI_CMD_WRITE_OC = 0x2A;
    /** Offset of Logical Block Address (LBA) in WRITE command */
    private static final int UFI_CMD_WRITE_LBA = 0x02;
    /** Offset of Transfer length (TL) in WRITE command */
    private static final int UFI_CMD_WRITE_TL = 0x07;

    private static final byte OPCODE = (byte)0x2A;
    private static final byte LENGTH = (byte) 16 ;

    private static final int UFI_CMD_WRITE_LENGTH = 12;

    /** Write UFI command buffer */
    private final ByteBuffer ufiCmdWriteBuffer;


    public ScsiWrite(){
        this.ufiCmdWriteBuffer = ByteBuffer.wrap(new byte[UFI_CMD_WRITE_LENGTH]);
    }

    public void initCommandBuffers(){
        // The relative put writes the opcode at offset 0 and advances the position, so call this
        // only once.
        this.ufiCmdWriteBuffer.put(UFI_CMD_WRITE_OC);
        this.ufiCmdWriteBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * The LBA goes big-endian at offsets 2 to 5 and the block count at offsets 7 and 8. The count
     * is cut to 16 bits, so it must stay within 0 to 65535.
     */
    public void initWrite(int blockAddress,int blocks){
        this.ufiCmdWriteBuffer.putInt(UFI_CMD_WRITE_LBA,blockAddress);
        this.ufiCmdWriteBuffer.putShort(UFI_CMD_WRITE_TL, (short) blocks);
    }

    public ByteBuffer getUfiCmdWriteBuffer() {
        return ufiCmdWriteBuffer;
    }

    /**
     * Returns the backing array, shared by every call; prepareCBW copies it into the CBW.
     */
    public byte[] getUfiCmdWriteArray() {
        return ufiCmdWriteBuffer.array();
    }
}

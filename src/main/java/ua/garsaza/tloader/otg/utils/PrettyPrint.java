package ua.garsaza.tloader.otg.utils;

/**
 * Formats raw USB buffers for the log.
 */
public class PrettyPrint {

    private static final int BYTES_PER_LINE = 16;

    /**
     * Hex dump, 16 bytes a line, each line starting with the offset of its first byte, e.g.
     * "0000: 55 53 42 43 ...".
     */
    public static String prettyPrint(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i % BYTES_PER_LINE == 0) {
                if (i > 0) {
                    sb.append('\n');
                }
                sb.append(String.format("%04X:", i));
            }
            sb.append(String.format(" %02X", data[i]));
        }
        return sb.toString();
    }
}

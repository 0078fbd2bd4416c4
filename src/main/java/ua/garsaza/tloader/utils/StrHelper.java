/*
 * Static string helpers that cut a trailing comma, split a dotted string at its first point, and
 * scale a byte count down by 1000.
 */
package ua.garsaza.tloader.utils;

public final class StrHelper {
    private StrHelper() {
    }

    /**
     * Checks the character count places from the end and, only if it is a comma, cuts off that
     * character and everything after it; for example "a,b," with count 1 gives "a,b". count must
     * lie between 1 and the length, or charAt throws.
     */
    public static String deleteLastComma(String string, int count) {
        if (string != null && string.length() > 0 && string.charAt(string.length() - count) == ',') {
            string = string.substring(0, string.length() - count);
        }
        return string;
    }

    /**
     * returns string simbolc before .(point) from enter string
     */

    public static String getModelCode(String string) {

        // Splits at the first point, so "12.3.4" gives "12"; a string with no point throws
        // IllegalArgumentException.
        int index = string.indexOf(".");
        if (index < 0)
            throw new IllegalArgumentException("Bad enter string!");
        else
            return string.substring(0, index);
    }

    /**
     * returns string simbols after .(point) from enter string
     */

    public static String getHVR(String string) {

        // Also splits at the first point, so "12.3.4" gives "3.4".
        int index = string.indexOf(".");
        if (index < 0)
            throw new IllegalArgumentException("Bad enter string!");
        else
            return string.substring(index + 1);
    }

    public static String convertBytesToKb(String numberBytes) {
        // Uses integer division by 1000, not 1024, and truncates, so "1999" gives "1"; text that
        // is not a number throws NumberFormatException.
        return Long.toString(Long.parseLong(numberBytes) / 1000);
    }
}

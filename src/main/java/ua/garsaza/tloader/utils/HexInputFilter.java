/*
 * An InputFilter that keeps only the digits and the letters A to F, and forces those letters into
 * the case chosen at construction. It returns null when the inserted text needs no change, so the
 * framework keeps it as typed. Otherwise it builds a replacement with invalid characters dropped
 * and letters recased.
 */
package ua.garsaza.tloader.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class HexInputFilter implements InputFilter {

    private final boolean mUpperCase;

    public HexInputFilter(boolean upperCase) {
        mUpperCase = upperCase;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        int len = end - start;
        // Deletions arrive as empty ranges and pass through unchanged.
        if (len <= 0) {
            return null;
        }

        // buf stays null until the first character that must change, and pos counts the characters
        // kept. Example in upper-case mode with "1aG": '1' gives pos=1 and no buffer; 'a' creates
        // buf, copies "1", stores 'A' and gives pos=2; 'G' is dropped; the result is "1A".
        char[] buf = null;
        int pos = 0;
        for (int i = start; i < end; i++) {
            final char ch = source.charAt(i);
            final char upCh = Character.toUpperCase(ch);
            if (upCh == 'A' || upCh == 'B' || upCh == 'C' || upCh == 'D'
                    || upCh == 'E' || upCh == 'F' || Character.isDigit(ch)) {
                // valid character, check letter case
                if ((mUpperCase && ch != upCh) || (!mUpperCase && ch == upCh)) {
                    if (buf == null) {
                        buf = new char[len];
                        // Copies the characters before i, which were all kept as they are, into
                        // the new buffer.
                        TextUtils.getChars(source, start, i, buf, 0);
                    }
                    buf[pos] = (!mUpperCase) ? Character.toLowerCase(ch) : upCh;
                    pos++;
                } else {
                    if (buf != null) {
                        buf[pos++] = ch;
                    } else {
                        // With no buffer yet, source still holds the right characters, so only the
                        // count moves forward.
                        pos++;
                    }
                }
            } else {
                // invalid character
                if (buf == null) {
                    buf = new char[len];
                    TextUtils.getChars(source, start, i, buf, 0);
                }
            }
        }

        if (buf != null) {
            // Trims the unused end of the buffer when characters were dropped.
            String res = pos >= len ? String.valueOf(buf) : String.valueOf(buf, 0, pos);
            // When the input was Spanned, its spans are copied onto the replacement.
            if (source instanceof Spanned) {
                SpannableString spannableString = new SpannableString(res);
                TextUtils.copySpansFrom((Spanned) source, start, pos, null, spannableString, 0);
                return spannableString;
            } else {
                return res;
            }
        } else {
            return null;
        }
    }
}

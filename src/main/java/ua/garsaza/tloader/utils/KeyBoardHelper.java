/*
 * Provides one shared InputFilter that keeps only the characters in INTERVAL, the ten digits and
 * '+'. A SpannableStringBuilder source is edited in place and returned. Any other source is copied
 * into a new string, which always replaces the input, even when nothing was removed.
 */
package ua.garsaza.tloader.utils;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class KeyBoardHelper {
    static final String INTERVAL = "0123456789+";

    public static final InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (source instanceof SpannableStringBuilder) {
                SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
                // Walks backwards so that each deletion does not shift the indexes still to be
                // checked; spaces are removed on this path.
                for (int i = end - 1; i >= start; i--) {
                    if (!INTERVAL.contains(Character.toString(source.charAt(i)))) {
                        sourceAsSpannableBuilder.delete(i, i + 1);
                    }
                }
                return source;
            } else {
                StringBuilder filteredStringBuilder = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);
                    // Unlike the builder path, this path also keeps space characters, for example
                    // "+38 (050)" becomes "+38 050".
                    if (INTERVAL.contains(Character.toString(currentChar)) || Character.isSpaceChar(currentChar)) {
                        filteredStringBuilder.append(currentChar);
                    }
                }
                return filteredStringBuilder.toString();
            }
        }
    };

}

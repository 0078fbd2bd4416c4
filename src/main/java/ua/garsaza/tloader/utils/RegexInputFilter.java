/*
 * InputFilter that tests each character of an edit on its own against a compiled pattern and keeps
 * only the characters that match. For example, with "[0-9+]", typing "12a+" leaves "12+".
 */
package ua.garsaza.tloader.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Keeps only the typed characters that match the given single-character regex.
 */
public class RegexInputFilter implements InputFilter {

    private final Pattern mPattern;

    public RegexInputFilter(String regex) {
        mPattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        // Each character is matched alone, so the regex must describe a single character; a
        // pattern for longer text never matches. When any character is dropped, a plain String is
        // returned in place of the source.
        for (int i = start; i < end; i++) {
            String ch = String.valueOf(source.charAt(i));
            if (mPattern.matcher(ch).matches()) {
                kept.append(ch);
            }
        }
        // null accepts the source unchanged
        return kept.length() == end - start ? null : kept.toString();
    }
}

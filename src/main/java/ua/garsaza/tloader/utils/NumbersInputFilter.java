/*
 * Passes the single-digit pattern [0-9] to RegexInputFilter, which does the filtering.
 */
package ua.garsaza.tloader.utils;

public class NumbersInputFilter extends RegexInputFilter {
    private static final String SPECIAL_CHARACTER_REGEX = "[0-9]";

    public NumbersInputFilter() {
        super(SPECIAL_CHARACTER_REGEX);
    }

}

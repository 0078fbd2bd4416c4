package ua.garsaza.tloader.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for addresses typed by the user: phone numbers and IPv4 addresses.
 */
public class AddressValidator {

    /**
     * An IPv4 address as it may look while being typed, e.g. "192.", "192.168.1" or "10.0.0.1".
     */
    private static final String PARTIAL_IP =
            "^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?";

    /**
     * Digits and '+', at most maxLength characters.
     */
    public static InputFilter[] getPhoneNumber(int maxLength) {
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength), new RegexInputFilter("[0-9+]")};
    }

    /**
     * Rejects an edit whose result is not the start of an IPv4 address with octets up to 255.
     */
    public static InputFilter[] getIPFilters(int maxLength) {
        InputFilter ipFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                if (result.isEmpty()) {
                    return null;
                }
                if (!result.matches(PARTIAL_IP)) {
                    return "";
                }
                for (String octet : result.split("\\.")) {
                    if (Integer.parseInt(octet) > 255) {
                        return "";
                    }
                }
                return null;
            }
        };
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength), ipFilter};
    }
}

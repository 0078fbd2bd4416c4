/*
 * Shared int limits, plus string keys for fragment bundles in the nested class.
 */
package ua.garsaza.tloader.utils;

public class Constants {

    /**
     * 15 fits a dotted IPv4 address at its longest, four three-digit parts plus three dots: 4*3+3
     * = 15.
     */
    public static final int IP_LENGTH = 15;
    public static final int EDIT_TEXT_ITEM_25 = 25;
    public static final int EDIT_TEXT_ITEM_21 = 21;
    public static final int EDIT_TEXT_ITEM_32 = 32;
    public static final int EDIT_TEXT_PIN_CODE = 8;
    public static final int EDIT_TEXT_PHONE_NUMBER_LENGTH = 21;
    public static final int EDIT_TM_KEY_LENGTH = 12;

    /**
     * This is an inner class, but its static final constants are still reached as
     * Constants.FragmentBundleTags.DEVICE_ID without an instance.
     */
    public class FragmentBundleTags {
        public static final String DEVICE_ID = "deviceID";
        public static final String MAINTITLE = "maintitle";
        public static final String ADD_SCRIPTS = "addScripts";
    }
}

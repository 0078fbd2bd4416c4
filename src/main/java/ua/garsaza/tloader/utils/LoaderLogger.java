/*
 * A logging facade in which only showLogInfo(Tag, String) writes anything; every other overload
 * has an empty body and discards its arguments.
 */
package ua.garsaza.tloader.utils;

import android.util.Log;

public class LoaderLogger {

    public static void showLogDebug(String tag, String message) {
    }

    public static void showLogDebug(String tag, String message, Throwable e) {
    }

    public static void showLogInfo(String tag, String message, Throwable e) {
    }

    public static void showLogDebug(Tag tag, String message) {
    }

    public static void showLogDebug(Tag tag, String message, Throwable e) {
    }

    public static void showLogInfo(String tag, String message) {
    }

    public static void showLogInfo(Tag tag, String message) {
        // Writes at debug priority through Log.d, using the tag's string as the log tag.
        Log.d(tag.getName(), message);
    }

    public static void showLogInfo(Tag tag, String message, Throwable e) {
    }

    /**
     * Each constant carries the log tag text that is used by the Tag overloads.
     */
    public enum Tag {
        TAG_APP("tloader"),
        TAG_XML("tloader-xml"),
        TAG_TEST("tloader-test"),
        TAG_MODULES("tloader-modules"),
        TAG_VIEW("tloader-view");

        String name;

        Tag(String name) {
            this.name = name;
        }


        public String getName() {
            return name;
        }

        /**
         * Changes the name on the single shared enum constant, so every later call with that Tag
         * uses the new text.
         */
        public void setName(String name) {
            this.name = name;
        }
    }

}

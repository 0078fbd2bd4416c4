/*
 * An interface that only holds a preference key string, implicitly public static final.
 */
package ua.garsaza.tloader.utils;

public interface SharedPrefsKeyStore {
    String SHOW_HINTS_KEY = "show_hints";
}

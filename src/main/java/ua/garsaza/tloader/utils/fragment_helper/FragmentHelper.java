/*
 * Builds slash-separated titles from the TitleItem list stored under TITLES in a fragment's
 * arguments, and returns copies of that list extended with new items.
 */
package ua.garsaza.tloader.utils.fragment_helper;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FragmentHelper {

    public static final String TITLES = "title_item";

    public static String getTitleItem(Fragment fragment) {
        StringBuilder titleItem = new StringBuilder("");
        // A fragment with no arguments, or empty ones, gets an empty title.
        if (fragment.getArguments() == null || fragment.getArguments().isEmpty()) {
            return "";
        }

        ArrayList<TitleItem> titleArray = fragment.getArguments().getParcelableArrayList(TITLES);
        // With two or more items each one is followed by "/" and deleteLast then drops the final
        // slash, so items A and B give "A/B"; a single item gets no separator.
        for (TitleItem title : titleArray) {
            if (titleArray.size() < 2) {
                titleItem.append(title);
            } else {
                titleItem.append(title).append("/");
            }
        }
        return deleteLast(titleItem.toString());
    }

    public static String deleteLast(String string) {
        if (string != null && string.length() > 0 && string.charAt(string.length() - 1) == '/') {
            string = string.substring(0, string.length() - 1);
        }
        return string;
    }

    public static ArrayList<TitleItem> addToArray(Fragment fragment, TitleItem... titleItem) {
        ArrayList<TitleItem> titleArray = fragment.getArguments().getParcelableArrayList(TITLES);
        ArrayList<TitleItem> newTitleArray = new ArrayList<>();
        // The list in the arguments is left unchanged; the existing items are copied into a new
        // list and the new items are appended after them.
        newTitleArray.addAll(titleArray);
        for (TitleItem item : titleItem) {
            newTitleArray.add(item);
        }
        return newTitleArray;
    }
}

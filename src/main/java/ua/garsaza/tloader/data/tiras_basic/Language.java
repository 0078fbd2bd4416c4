/*
 * Lists the supported interface languages, each with a numeric id and a string resource for its
 * label.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.io.Serializable;

import ua.garsaza.tloader.R;

public enum Language implements Serializable {

    UA(0, R.string.ukraine), RU(1, R.string.russian), EN(2, R.string.english);

    public final int stringId;
    public final int id;

    Language(int i, int stringId) {
        id = i;
        this.stringId = stringId;
    }

    /**
     * Exact, case-sensitive match on the constant name; any other string, including null, returns
     * null.
     */
    public static Language findLanguageByName(String name) {
        for (Language item : values()) {
            if (item.name().equals(name)) {
                return item;
            }
        }
        return null;
    }

}

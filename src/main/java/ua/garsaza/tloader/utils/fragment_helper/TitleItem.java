/*
 * Holds one title as a string resource id, a resource id plus a numeric id, or a literal string,
 * and renders it as text through toString using the application context. It is Parcelable so that
 * lists of it can be stored in fragment arguments. Only title, id and stringTitle are written to
 * the Parcel, and the context is looked up again from the application instance when an item is
 * recreated.
 */
package ua.garsaza.tloader.utils.fragment_helper;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import ua.garsaza.tloader.TLoaderApplication;

public class TitleItem implements Parcelable {

    private int title;
    /**
     * -1 means no numeric id; any other value is appended to the resource text.
     */
    private int id = -1;
    private String stringTitle;
    /**
     * The field initializer runs in every constructor, including the Parcel one, so unparceled
     * items also have a context.
     */
    private Context context = TLoaderApplication.getInstance().getContext();
    public TitleItem(int title) {
        this.title = title;
    }

    public TitleItem(int title, int id) {
        this.title = title;
        this.id = id;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other corrupts restored items.
     */
    private TitleItem(Parcel in) {
        this.title = in.readInt();
        this.id = in.readInt();
        this.stringTitle = in.readString();
    }

    public TitleItem(String stringTitle) {
        this.stringTitle = stringTitle;
    }

    public String getStringTitle() {
        return stringTitle;
    }

    public void setStringTitle(String stringTitle) {
        this.stringTitle = stringTitle;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @NonNull
    @Override
    public String toString() {
        String current = "";
        // A numeric id takes precedence over stringTitle and gives the resource text, a space and
        // the id, so resource text "Zone" with id 3 gives "Zone 3". Without an id, the literal
        // string is used if set, else the resource text.
        if (id != -1) {
            current = context.getString(title).concat(" ".concat(String.valueOf(id)));
        } else {
            if (stringTitle != null) {
                current = stringTitle;
            } else {
                current = context.getString(title);
            }
        }
        return current;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(title);
        dest.writeInt(id);
        dest.writeString(stringTitle);
    }

    public static final Creator<TitleItem> CREATOR = new Creator<TitleItem>() {
        @Override
        public TitleItem createFromParcel(Parcel in) {
            return new TitleItem(in);
        }

        @Override
        public TitleItem[] newArray(int size) {
            return new TitleItem[size];
        }
    };
}

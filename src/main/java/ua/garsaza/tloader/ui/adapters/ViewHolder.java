/*
 * Plain view holders. The base class keeps a title TextView and a row position, and its inner
 * subclasses add fields for data rows, spinner rows and checkbox rows. They are non-static inner
 * classes, so each needs an enclosing ViewHolder instance to be created.
 */
package ua.garsaza.tloader.ui.adapters;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class ViewHolder {

    public TextView textViewTitle;
    public int position;

    public class DataViewHolder extends ViewHolder {
        TextView textViewSubtitle;
        ImageView menuIcon;
        LinearLayout backGround;
    }

    public class SpinnerViewHolder extends ViewHolder {
        Spinner spinner;
    }

    public class CheckBoxViewHolder extends ViewHolder {
        LinearLayout backGround;
        CheckBox mCheckBox;
        TextView subtitle;

    }
}

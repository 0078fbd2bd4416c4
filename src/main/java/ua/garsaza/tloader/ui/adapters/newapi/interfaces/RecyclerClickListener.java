/*
 * Receives taps and long presses on list rows, each with the position its holder stored.
 */
package ua.garsaza.tloader.ui.adapters.newapi.interfaces;

import android.view.View;

public interface RecyclerClickListener {

    void onClick(View view, int position);
    void onLongClick(View view, int position);
}

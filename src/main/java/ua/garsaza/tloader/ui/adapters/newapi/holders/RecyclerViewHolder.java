/*
 * Binds a main list row once in the constructor and hands the binding out through getBinder so the
 * adapter can fill it in. Its click handler does nothing, and its long-click handler reports the
 * press as not consumed.
 */
package ua.garsaza.tloader.ui.adapters.newapi.holders;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import ua.garsaza.tloader.databinding.MainRecyclerItemBinding;
import ua.garsaza.tloader.ui.adapters.newapi.interfaces.RecyclerClickListener;

public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private MainRecyclerItemBinding mainRecyclerItemBinding;
    protected int position;
    protected String itemText;

    private RecyclerClickListener recyclerClickListener;

    public RecyclerViewHolder(View itemView) {
        super(itemView);

        mainRecyclerItemBinding = DataBindingUtil.bind(itemView);
        // A snapshot of the title taken at construction; it is not updated when the row is
        // rebound.
        itemText = mainRecyclerItemBinding.listItemTitle.getText().toString();
    }

    public MainRecyclerItemBinding getBinder() {
        return mainRecyclerItemBinding;
    }


    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onLongClick(View view) {

        // Returning false leaves the long press unconsumed, so Android may still treat the gesture
        // as an ordinary click.
        return false;
    }
}

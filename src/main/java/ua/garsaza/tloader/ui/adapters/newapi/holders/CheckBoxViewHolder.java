/*
 * Binds a checkbox list row with data binding and passes taps and long presses on to a
 * RecyclerClickListener, together with the position last given to setPosition. The constructor
 * registers no view listeners, so whoever creates the holder must attach it as the click and
 * long-click listener and set the listener and position before the user can touch the row.
 */
package ua.garsaza.tloader.ui.adapters.newapi.holders;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import ua.garsaza.tloader.databinding.MainRecyclerItemCheckboxBinding;
import ua.garsaza.tloader.ui.adapters.newapi.interfaces.RecyclerClickListener;

public class CheckBoxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected String itemText;
    protected int position;

    private RecyclerClickListener recyclerClickListener;
    private MainRecyclerItemCheckboxBinding mainRecyclerItemCheckboxBinding;


    public CheckBoxViewHolder(View itemView) {
        super(itemView);

        mainRecyclerItemCheckboxBinding = DataBindingUtil.bind(itemView);
        // Read once at construction, so a title set later through the binding is not reflected
        // here.
        itemText = mainRecyclerItemCheckboxBinding.listItemTitle.getText().toString();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRecyclerClickListener(RecyclerClickListener recyclerClickListener) {
        this.recyclerClickListener = recyclerClickListener;
    }

    public MainRecyclerItemCheckboxBinding getMainRecyclerItemCheckboxBinding() {
        return mainRecyclerItemCheckboxBinding;
    }

    @Override
    public void onClick(View view) {
        recyclerClickListener.onClick(view, position);
    }

    @Override
    public boolean onLongClick(View view) {
        recyclerClickListener.onLongClick(view, position);
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // normal click for it.
        return true;
    }
}

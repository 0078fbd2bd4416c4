/*
 * Binds an editable row and, on each change to its code field, stores the new text as the subtitle
 * of the row's bound RowListItem and hands that item to ITextChanged. Taps and long presses on the
 * row root go to RecyclerClickListener with the stored position. The constructor attaches this
 * holder as the text watcher and click listener at once, so setiTextChanged,
 * setRecyclerClickListener and setPosition must all be called before the row is bound or touched.
 */
package ua.garsaza.tloader.ui.adapters.newapi.holders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import ua.garsaza.tloader.databinding.RowRecycleItemBinding;
import ua.garsaza.tloader.ui.adapters.models.RowListItem;
import ua.garsaza.tloader.ui.adapters.newapi.interfaces.ITextChanged;
import ua.garsaza.tloader.ui.adapters.newapi.interfaces.RecyclerClickListener;

public class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, TextWatcher {


    private RowRecycleItemBinding rowRecycleItemBinding;
    protected int position;
    private RecyclerClickListener recyclerClickListener;

    private ITextChanged iTextChanged;

    public void setiTextChanged(ITextChanged iTextChanged) {
        this.iTextChanged = iTextChanged;
    }

    protected String itemText;

    public RowViewHolder(View itemView) {
        super(itemView);

        rowRecycleItemBinding = DataBindingUtil.bind(itemView);
        itemText = rowRecycleItemBinding.descriptionText.getText().toString();

        // A TextWatcher also fires when text is set in code, so binding data into codeEdit reaches
        // onTextChanged; the binding must already hold a RowListItem and iTextChanged must already
        // be set when that happens.
        rowRecycleItemBinding.codeEdit.addTextChangedListener(this);

        rowRecycleItemBinding.getRoot().setOnClickListener(this);
        rowRecycleItemBinding.getRoot().setOnLongClickListener(this);
    }





    /**
     * Reads the live description text each time, unlike itemText, which holds only the value seen
     * at construction.
     */
    public String getItemText() {
        return rowRecycleItemBinding.descriptionText.getText().toString();
    }


    public void setRecyclerClickListener(RecyclerClickListener recyclerClickListener) {
        this.recyclerClickListener = recyclerClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public RowRecycleItemBinding getRowRecycleItemBinding() {
        return rowRecycleItemBinding;
    }

    @Override
    public void onClick(View view) {

        recyclerClickListener.onLongClick(view, position);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The subtitle is updated before the callback, so the listener receives an item that
        // already holds the edited text.
        rowRecycleItemBinding.getRowListItem().setSubtitle(charSequence.toString());
        RowListItem rowListItem = rowRecycleItemBinding.getRowListItem();
        iTextChanged.onTextChanged(rowListItem);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean onLongClick(View view) {
        recyclerClickListener.onLongClick(view, position);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}

/*
 * Binds a journal row once with data binding and exposes the binding so the adapter can fill in
 * the row's data; it handles no input of its own.
 */
package ua.garsaza.tloader.ui.adapters.newapi.holders;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import ua.garsaza.tloader.databinding.RowJournalItemBinding;

public class JournalViewHolder extends RecyclerView.ViewHolder {

    private RowJournalItemBinding rowJournalItemBinding;

    public JournalViewHolder(View itemView) {
        super(itemView);

        // Binding happens once per holder, so recycled rows reuse this binding instead of looking
        // up views again.
        rowJournalItemBinding = DataBindingUtil.bind(itemView);
    }

    public RowJournalItemBinding getRowJournalItemBinding() {
        return rowJournalItemBinding;
    }
}

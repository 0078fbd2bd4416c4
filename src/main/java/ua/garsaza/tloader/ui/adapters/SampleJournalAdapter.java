/*
 * BaseAdapter that shows JournalListItem rows through the data-bound row_journal_item layout. Data
 * arrives either as a ready list or as parallel arrays of string resource ids and state texts.
 * Both setNewData variants replace listItems and trigger a refresh. getView inflates and binds a
 * new binding on every call and ignores convertView.
 */
package ua.garsaza.tloader.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.databinding.RowJournalItemBinding;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.adapters.models.JournalListItem;

public class SampleJournalAdapter extends BaseAdapter {
    private Context context;
    protected List<JournalListItem> listItems;

    public SampleJournalAdapter(Context context, List<JournalListItem> items) {
        this.context = context;
        this.listItems = items;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public JournalListItem getItem(int position) {
        return listItems.get(position);
    }

    /**
     * Builds one item per title: the id is the index, the title is resolved from the resource id,
     * and the subtitle is states[i], so states needs at least titlesArray.length entries. A null
     * titlesArray keeps the old list but still refreshes.
     */
    public void setNewData(int[] titlesArray, String[] states) {
        if (titlesArray != null) {
            List<JournalListItem> items = new ArrayList<>();
            for (int i = 0; i < titlesArray.length; i++) {
                ListItem item = new DefaultListItem();
                item.setId(i);
                item.setTitle(context.getString(titlesArray[i]));
                item.setSubtitle(states[i]);
                items.add((JournalListItem) item);
            }
            this.listItems = items;

        }
        notifyDataSetChanged();
    }

    public void setNewData(List<JournalListItem> objects) {
        this.listItems = objects;
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new binding is inflated for each row; the recycled convertView is never reused.
        final RowJournalItemBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.row_journal_item, parent, false);
        binding.setRowListItem(getItem(position));

        return binding.getRoot();
    }
}

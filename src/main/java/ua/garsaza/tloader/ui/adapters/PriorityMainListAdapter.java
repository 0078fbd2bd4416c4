/*
 * Keeps list items ordered by ascending priority. Every notifyDataSetChanged sorts the items in
 * place, hands them to the parent's listItems field and then runs the parent refresh. setNewData
 * replaces the list and goes through that same sort.
 */
package ua.garsaza.tloader.ui.adapters;

import android.content.Context;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ua.garsaza.tloader.data.interfaces.IPriorityListItem;

public class PriorityMainListAdapter extends BasicListAdapter {

    public List<IPriorityListItem> items;
    public Context context;

    public PriorityMainListAdapter(Context context, List<IPriorityListItem> items){
        super(context, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public void setNewData(List objects) {
        items = objects;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Sorts the caller's list itself, so its order changes too; priorities 1 and 3 give 1 - 3
        // = -2, so the priority 1 item comes first.
        Collections.sort(items, new Comparator<IPriorityListItem>() {
            @Override
            public int compare(IPriorityListItem o1, IPriorityListItem o2) {
                return o1.getListItemPriority() - o2.getListItemPriority();
            }
        });
        // The parent reads listItems, so the sorted list must be assigned before the parent
        // refresh runs.
        this.listItems = items;
        super.notifyDataSetChanged();

    }
}

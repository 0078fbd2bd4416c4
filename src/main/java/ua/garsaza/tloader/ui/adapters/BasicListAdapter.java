/*
 * Renders a mixed list of ListItem models in a ListView, picking the layout from the item's class:
 * checkable rows, journal rows bound through data binding, separator rows or default rows. A title
 * ending in '~' is drawn as a red group header with the '~' removed. Its position goes into
 * notEnabled, where isEnabled reads it to turn off clicks; setAsDisabled adds positions there too.
 * Rows are recycled through view holders kept in each view's tag. Binding therefore sets colours,
 * sizes, padding and visibility on every call, not only when the view is inflated.
 */
package ua.garsaza.tloader.ui.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.databinding.RowJournalItemBinding;
import ua.garsaza.tloader.ui.adapters.models.CheckableListItem;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.adapters.models.DeviceListItem;
import ua.garsaza.tloader.ui.adapters.models.JournalListItem;
import ua.garsaza.tloader.ui.adapters.models.SeparatorListItem;
import ua.garsaza.tloader.ui.adapters.newapi.holders.JournalViewHolder;

/**
 * Adapter for {@link android.widget.ListView}.
 *
 * @param <L> list item.
 */
public class BasicListAdapter<L extends ListItem> extends BaseAdapter {

    /**
     * getViewTypeCount returns 5, so every id from 0 to 4 is a valid view type.
     */
    public static final int TYPE_DEFAULT_ITEM = 0;
    public static final int TYPE_CHECKABLE_ITEM = 1;
    public static final int ROW_JOURNAL_ITEM = 2;
    public static final int TYPE_SEPARATOR = 3;
    public static final int INACTIVE = 4;

    protected List<L> listItems;
    private TreeSet<Integer> sectionHeader = new TreeSet<>();

    /**
     * Positions whose rows cannot be clicked. get returns false for absent keys, so unlisted
     * positions are enabled. Headers and setAsDisabled store true; setNewData(List) and
     * setNewData(int[], …) with non-null titles clear the entries.
     */
    private SparseBooleanArray notEnabled;
    private Context context;

    public BasicListAdapter(Context context, List<L> listItems) {
        this.context = context;
        this.listItems = listItems;
        this.notEnabled = new SparseBooleanArray();
    }

    @Override
    public int getCount() {

        // A null list counts as empty instead of failing.
        return listItems != null ? listItems.size() : 0;
    }

    @Override
    public ListItem getItem(int position) {

        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {

        // A negative position is returned unchanged (-1 gives -1) and an empty list gives 0.
        // Otherwise the item's own id is used, which hasStableIds relies on.
        return position < 0 ? position : listItems.isEmpty() ? 0 : listItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;
        ViewHolder.DataViewHolder viewHolder;
        ViewHolder.CheckBoxViewHolder viewHolderCheckbox;
        JournalViewHolder journalViewHolder;

        // Read on every bind, so a changed preference shows on the next redraw. It defaults to
        // true, which shows hints.
        boolean isShowHints = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("show_hints", true);

        int type = getItemViewType(position);
        // Example: the title "Engine~" makes isDivider true and is shown as "Engine". An empty
        // title is never a divider.
        String title = getItem(position).getTitle();
        // a title ending with '~' marks a group header
        boolean isDivider = title.length() != 0 && title.charAt(title.length() - 1) == '~';
        switch (type) {
            case TYPE_CHECKABLE_ITEM:
                // Only a freshly inflated view gets a new holder. A recycled view already carries
                // a holder of the same kind, because ListView reuses views only within one view
                // type.
                if (listItemView == null) {
                    listItemView = LayoutInflater.from(context).inflate(R.layout.main_list_item_checkbox, parent, false);
                    viewHolderCheckbox = new ViewHolder().new CheckBoxViewHolder();
                    viewHolderCheckbox.backGround = listItemView.findViewById(R.id.background);
                    viewHolderCheckbox.mCheckBox = listItemView.findViewById(R.id.list_item_checkbox);
                    viewHolderCheckbox.textViewTitle = listItemView.findViewById(R.id.list_item_title);
                    viewHolderCheckbox.subtitle = listItemView.findViewById(R.id.list_item_subtitle);
                    // Marks the position enabled when its view is first inflated; recycled views
                    // skip this step.
                    notEnabled.append(position, false);
                    viewHolderCheckbox.position = position;
                    listItemView.setTag(viewHolderCheckbox);
                } else {
                    viewHolderCheckbox = (ViewHolder.CheckBoxViewHolder) listItemView.getTag();
                }
                // Inactive rows are dimmed to 50 % and made not clickable; a view reused for an
                // active item is restored.
                if (!((CheckableListItem) (getItem(position))).isActive()) {
                    viewHolderCheckbox.backGround.setAlpha(.5f);
                    viewHolderCheckbox.backGround.setClickable(false);
                    viewHolderCheckbox.backGround.setOnClickListener(null);
                    viewHolderCheckbox.backGround.setEnabled(false);
                } else {
                    viewHolderCheckbox.backGround.setAlpha(1f);
                    viewHolderCheckbox.backGround.setEnabled(true);
                }
                // The subtitle shows only when it is set and hints are on; otherwise it is GONE
                // and takes no space.
                CheckableListItem checkableOperationItem = (CheckableListItem) listItems.get(position);
                if (checkableOperationItem.getSubtitle() != null && isShowHints) {
                    viewHolderCheckbox.subtitle.setText(checkableOperationItem.getSubtitle());
                    viewHolderCheckbox.subtitle.setVisibility(View.VISIBLE);
                } else viewHolderCheckbox.subtitle.setVisibility(View.GONE);

                // The checked state is taken from the model on every bind, so a recycled row does
                // not keep another item's check.
                viewHolderCheckbox.mCheckBox.setChecked(checkableOperationItem.isChecked());

                // Title colour, size and padding (in pixels) are set on every bind, because the
                // view may be recycled from another item.
                viewHolderCheckbox.textViewTitle.setTextColor(context.getResources().getColor(android.R.color.primary_text_dark));
                viewHolderCheckbox.textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item_title));
                viewHolderCheckbox.textViewTitle.setPadding(10, 8, 0, 8);
                viewHolderCheckbox.textViewTitle.setText(listItems.get(position).getTitle());
                break;
            case ROW_JOURNAL_ITEM:
                if (listItemView == null) {
                    // A new journal row is inflated through data binding, and its holder is stored
                    // in the root view's tag.
                    RowJournalItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                            R.layout.row_journal_item, parent, false);
                    journalViewHolder = new JournalViewHolder(binding.getRoot());
                    binding.getRoot().setTag(journalViewHolder);
                } else {
                    // For a recycled view, the binding is obtained from the view; the holder is
                    // read from the root's tag.
                    RowJournalItemBinding bind = DataBindingUtil.bind(listItemView);
                    journalViewHolder = (JournalViewHolder) bind.getRoot().getTag();
                }
                JournalListItem item = (JournalListItem) getItem(position);
                // Setting the item on the binding updates the row's bound views.
                journalViewHolder.getRowJournalItemBinding().setRowListItem(item);
                // The binding's root is the view just created or reused, and it becomes the
                // returned row.
                listItemView = journalViewHolder.getRowJournalItemBinding().getRoot();
                break;
            case TYPE_SEPARATOR:
                if (listItemView == null) {
                    listItemView = LayoutInflater.from(context).inflate(R.layout.main_list_item, parent, false);
                    viewHolder = new ViewHolder().new DataViewHolder();
                    viewHolder.textViewTitle = listItemView.findViewById(R.id.list_item_title);
                    viewHolder.textViewSubtitle = listItemView.findViewById(R.id.list_item_subtitle);
                    viewHolder.position = position;
                    listItemView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder.DataViewHolder) listItemView.getTag();
                }

                // Header variant: red, header-sized text, no left padding, the '~' removed, and
                // the position disabled for clicks.
                if (isDivider) {
                    viewHolder.textViewTitle.setTextColor(context.getResources().getColor(R.color.red_group_color));
                    viewHolder.textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item_header));
                    viewHolder.textViewTitle.setText(title.substring(0, title.length() - 1));
                    viewHolder.textViewTitle.setPadding(0, 8, 0, 8);
                    notEnabled.append(position, true);
                    viewHolder.textViewSubtitle.setVisibility(View.GONE);
                } else {
                    viewHolder.textViewTitle.setTextColor(context.getResources().getColor(android.R.color.primary_text_dark));
                    viewHolder.textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item_title));
                    viewHolder.textViewTitle.setText(title);
                    viewHolder.textViewTitle.setPadding(10, 8, 0, 8);
                    viewHolder.textViewSubtitle.setVisibility(View.VISIBLE);
                }
                // A null subtitle hides the line, even on a row that is not a header.
                if (getItem(position).getSubtitle() != null) {
                    viewHolder.textViewSubtitle.setText(listItems.get(position).getSubtitle());
                } else {
                    viewHolder.textViewSubtitle.setVisibility(View.GONE);
                }
                break;
            case TYPE_DEFAULT_ITEM:
                if (listItemView == null) {
                    listItemView = LayoutInflater.from(context).inflate(R.layout.main_list_item, parent, false);
                    viewHolder = new ViewHolder().new DataViewHolder();
                    viewHolder.textViewTitle = listItemView.findViewById(R.id.list_item_title);
                    viewHolder.backGround = listItemView.findViewById(R.id.parent_container);
                    viewHolder.textViewSubtitle = listItemView.findViewById(R.id.list_item_subtitle);
                    // The separator branch fills only the title and subtitle. These two types
                    // never share recycled views, because their view types differ.
                    viewHolder.menuIcon = listItemView.findViewById(R.id.menu_icon);
                    viewHolder.position = position;
                    listItemView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder.DataViewHolder) listItemView.getTag();
                }

                if (isDivider) {
                    viewHolder.textViewTitle.setTextColor(context.getResources().getColor(R.color.red_group_color));
                    viewHolder.textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item_header));
                    viewHolder.textViewTitle.setText(title.substring(0, title.length() - 1));
                    viewHolder.textViewTitle.setPadding(0, 8, 0, 8);
                    viewHolder.position = position;
                    notEnabled.append(position, true);
                    viewHolder.textViewSubtitle.setVisibility(View.GONE);
                } else {
                    viewHolder.textViewTitle.setTextColor(context.getResources().getColor(android.R.color.primary_text_dark));
                    viewHolder.textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item_title));
                    viewHolder.textViewTitle.setText(title);
                    viewHolder.textViewTitle.setPadding(10, 8, 0, 8);
                    // The subtitle gets a -4 px top padding, which pulls it toward the title, and
                    // the red group colour.
                    viewHolder.textViewSubtitle.setPadding(18, -4, 0, 8);
                    viewHolder.textViewSubtitle.setVisibility(View.VISIBLE);
                    viewHolder.position = position;
                    viewHolder.textViewSubtitle.setTextColor(context.getResources().getColor(R.color.red_group_color));
                }
                if (getItem(position).getSubtitle() != null) {
                    viewHolder.textViewSubtitle.setText(listItems.get(position).getSubtitle());
                } else {
                    viewHolder.textViewSubtitle.setVisibility(View.GONE);
                }

                // hint line
                ListItem listItem = listItems.get(position);
                // The hint line is shown only for a DefaultListItem that has a hint, and only with
                // hints enabled.
                if (listItem instanceof DefaultListItem) {
                    DefaultListItem defListItem = (DefaultListItem) listItem;
                    TextView tvHint = listItemView.findViewById(R.id.list_item_hint);
                    if (defListItem.getHint() != null && isShowHints) {
                        tvHint.setText(defListItem.getHint());
                        tvHint.setVisibility(View.VISIBLE);
                    } else tvHint.setVisibility(View.GONE);
                }

                if (listItem instanceof DeviceListItem) {
                    viewHolder.menuIcon.setVisibility(View.VISIBLE);
                    DeviceListItem deviceListItem = (DeviceListItem) listItem;
                    // An icon id of 0 means no icon. The slot is then INVISIBLE and keeps its
                    // space, while non-device rows use GONE and take none.
                    if (deviceListItem.getIcon() != 0) {
                        viewHolder.menuIcon.setImageResource(deviceListItem.getIcon());
                    } else {
                        viewHolder.menuIcon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.menuIcon.setVisibility(View.GONE);
                }
                break;
        }

        return listItemView;
    }

    /**
     * The list passed to the constructor is held by reference, so this appends to that list and
     * redraws.
     */
    public void addItem(L item) {
        listItems.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(ListItem item) {
        // Records the index of the current last item, e.g. 4 for a five-item list or -1 for an
        // empty one.
        sectionHeader.add(listItems.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Absent positions read as false from the sparse array, so they count as enabled.
        return !notEnabled.get(position);
    }

    /**
     * Sets new titles and subTitles to listItems.
     *
     * @param titles    new titles
     * @param subTitles new subtitles
     */
    public void setNewData(String[] titles, String[] subTitles) {
        // Rewrites the first titles.length items in place and keeps the disabled positions. An
        // array longer than the list throws IndexOutOfBoundsException; a null array leaves that
        // field unchanged.
        if (titles != null)
            for (int i = 0; i < titles.length; i++)
                listItems.get(i).setTitle(titles[i]);
        if (subTitles != null)
            for (int i = 0; i < subTitles.length; i++)
                listItems.get(i).setSubtitle(subTitles[i]);
        notifyDataSetChanged();
    }

    /**
     * Replaces listItems with default items built from title resources and subtitles.
     *
     * @param titles    string resource ids of the titles
     * @param subTitles new subtitles
     */
    public void setNewData(int[] titles, String[] subTitles) {
        // Builds new DefaultListItems with ids 0 to n-1; for example, two title ids give items
        // with ids 0 and 1. subTitles must be non-null and at least as long as titles, or a
        // NullPointerException or ArrayIndexOutOfBoundsException is thrown.
        if (titles != null) {
            List<ListItem> tempList = new ArrayList<>();
            for (int i = 0; i < titles.length; i++) {
                DefaultListItem defaultListItem = new DefaultListItem();
                defaultListItem.setId(i);
                defaultListItem.setTitle(context.getString(titles[i]));
                defaultListItem.setSubtitle(subTitles[i]);
                tempList.add(defaultListItem);
            }
            // Unchecked cast: whatever L is, the list holds DefaultListItems.
            this.listItems = (List<L>) tempList;
            // Old disabled positions are dropped here. With null titles, both the items and the
            // flags stay as they were.
            notEnabled.clear();
        }
        notifyDataSetChanged();
    }

    public void setNewData(List<L> listItems) {
        // Takes the caller's list by reference and clears the disabled positions.
        this.listItems = listItems;
        notEnabled.clear();
        notifyDataSetChanged();
    }

    public void setAsDisabled(String itemTitle) {
        // Disables only the first item whose title equals itemTitle exactly; header titles still
        // include their '~'. A null itemTitle throws NullPointerException.
        for (int i = 0; i < listItems.size(); i++) {
            if (itemTitle.equals(listItems.get(i).getTitle())) {
                notEnabled.put(i, true);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // CheckableListItem is tested first. Any class matching none of the checks falls back to
        // the default layout.
        if (listItems.get(position) instanceof CheckableListItem)
            return TYPE_CHECKABLE_ITEM;
        if (listItems.get(position) instanceof DefaultListItem)
            return TYPE_DEFAULT_ITEM;
        if (listItems.get(position) instanceof SeparatorListItem)
            return TYPE_SEPARATOR;
        if (listItems.get(position) instanceof JournalListItem)
            return ROW_JOURNAL_ITEM;
        return TYPE_DEFAULT_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType (0 to 3 here) to be below this count.
        return 5;
    }

    @Override
    public boolean hasStableIds() {
        // ListView treats the ids from getItemId, which are the items' own ids, as stable across
        // data changes.
        return true;
    }

}

/*
 * A RecyclerView adapter that shows a mixed list of ListItem models and picks one of four
 * data-bound row layouts for each item. getItemViewType maps each item's class to a type code.
 * onCreateViewHolder inflates the matching layout and wraps its root in a holder, and
 * onBindViewHolder sets the item on that holder's binding. Custom rows also get their position and
 * the adapter's click and text-change listeners when bound. The list is kept by reference and is
 * replaced through setNewData, which refreshes every row.
 */
package ua.garsaza.tloader.ui.adapters.newapi;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.databinding.MainRecyclerItemBinding;
import ua.garsaza.tloader.databinding.MainRecyclerItemCheckboxBinding;
import ua.garsaza.tloader.databinding.RowJournalItemBinding;
import ua.garsaza.tloader.databinding.RowRecycleItemBinding;
import ua.garsaza.tloader.ui.adapters.models.CheckableListItem;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.adapters.models.JournalListItem;
import ua.garsaza.tloader.ui.adapters.models.RowListItem;
import ua.garsaza.tloader.ui.adapters.newapi.holders.CheckBoxViewHolder;
import ua.garsaza.tloader.ui.adapters.newapi.holders.JournalViewHolder;
import ua.garsaza.tloader.ui.adapters.newapi.holders.RecyclerViewHolder;
import ua.garsaza.tloader.ui.adapters.newapi.holders.RowViewHolder;
import ua.garsaza.tloader.ui.adapters.newapi.interfaces.ITextChanged;
import ua.garsaza.tloader.ui.adapters.newapi.interfaces.RecyclerClickListener;
import ua.garsaza.tloader.utils.LoaderLogger;

/**
 * Реализация бизнес-логики адаптера
 *
 *
 */

public class BasicRecyclerAdapter<L extends ListItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view-type codes are returned by getItemViewType and switched on in onCreateViewHolder,
     * so each must stay distinct.
     */
    public static final int TYPE_DEFAULT_ITEM = 0;
    public static final int TYPE_CHECKABLE_ITEM = 1;
    public static final int TYPE_ROW_ITEM = 2;
    public static final int TYPE_JOURNAL_ITEM = 3;
    /**
     * The list is read by index on every bind and count, so changes made to it elsewhere only show
     * after the adapter is notified.
     */
    protected List<L> listItems;
    private SparseBooleanArray notEnabled;
    private Context context;
    private RecyclerClickListener recyclerClickListener;
    private ITextChanged iTextChanged;

    /***
     * Конструктор
     *
     * @param context   контекст
     * @param listItems список элементов для построения списка
     */
    public BasicRecyclerAdapter(Context context, List<L> listItems) {
        this.context = context;
        this.listItems = listItems;
        notEnabled = new SparseBooleanArray();
    }

    /**
     * A listener given here or through setRecyclerClickListener reaches custom-row holders only in
     * onBindViewHolder, so only rows bound after it is set receive it.
     */
    public BasicRecyclerAdapter(Context context, List<L> listItems, RecyclerClickListener recyclerClickListener) {
        this.context = context;
        this.listItems = listItems;
        notEnabled = new SparseBooleanArray();
        this.recyclerClickListener = recyclerClickListener;
    }

    public RecyclerClickListener getRecyclerClickListener() {
        return recyclerClickListener;
    }

    /**
     * Like the click listener, this reaches custom-row holders only on their next bind.
     */
    public void setiTextChanged(ITextChanged iTextChanged) {
        this.iTextChanged = iTextChanged;
    }

    public void setRecyclerClickListener(RecyclerClickListener recyclerClickListener) {
        this.recyclerClickListener = recyclerClickListener;
    }

    /**
     * Holds the holder made by the latest onCreateViewHolder call and is overwritten by each new
     * one; getViewHolder returns it, and it is null before the first call.
     */
    private RecyclerView.ViewHolder viewHolder;

    /**
     * создание ViewHolder, который будет хранить ссылки на все интерфейсные элементы и
     * содержатся в основных элементах списка.
     * Для неизвестного типа возвращается последний созданный ViewHolder.
     *
     * @return созданный ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each layout is inflated with attachToParent set to false because RecyclerView attaches
        // the row itself, and the holder receives the binding's root view.
        switch (viewType) {
            case TYPE_DEFAULT_ITEM:
                MainRecyclerItemBinding mainRecyclerItemBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                                R.layout.main_recycler_item, parent, false);
                viewHolder = new RecyclerViewHolder(mainRecyclerItemBinding.getRoot());
                break;
            case TYPE_CHECKABLE_ITEM:
                MainRecyclerItemCheckboxBinding mainRecyclerItemCheckboxBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                                R.layout.main_recycler_item_checkbox, parent, false);
                viewHolder = new CheckBoxViewHolder(mainRecyclerItemCheckboxBinding.getRoot());
                break;
            case TYPE_ROW_ITEM:
                RowRecycleItemBinding rowRecycleItemBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                                R.layout.row_recycle_item, parent, false);
                viewHolder = new RowViewHolder(rowRecycleItemBinding.getRoot());
                LoaderLogger.showLogDebug(LoaderLogger.Tag.TAG_VIEW, "onCreateViewHolder In Holder Row");
                break;
            case TYPE_JOURNAL_ITEM:
                RowJournalItemBinding rowJournalItemBinding =
                        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                                R.layout.row_journal_item, parent, false);
                viewHolder = new JournalViewHolder(rowJournalItemBinding.getRoot());
                LoaderLogger.showLogDebug(LoaderLogger.Tag.TAG_VIEW, "onCreateViewHolder In Holder Row");
                break;
        }
        return viewHolder;
    }
    public RecyclerView.ViewHolder getViewHolder(){
        return viewHolder;
    }


    /**
     * Заполнение View в Layout данными
     *
     * @param holder   хранилище элементов интерфейса
     * @param position индекс в списке
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Тип - Обычная строка
        if (holder instanceof RecyclerViewHolder) {
            // DefaultListItem items, SeparatorListItem included, get TYPE_DEFAULT_ITEM and so
            // reach this branch with a RecyclerViewHolder.
            DefaultListItem defaultListItem = (DefaultListItem) listItems.get(position);
            RecyclerViewHolder rvh = (RecyclerViewHolder) holder;
            rvh.getBinder().setListItem(defaultListItem);
        }

        // Тип - Строка с CheckBox
        if (holder instanceof CheckBoxViewHolder) {
            CheckableListItem checkableListItem = (CheckableListItem) listItems.get(position);
            CheckBoxViewHolder cbh = (CheckBoxViewHolder) holder;
            cbh.getMainRecyclerItemCheckboxBinding().setCheckBoxItem(checkableListItem);
        }

        // Тип - Кастомная строка
        if (holder instanceof RowViewHolder) {
            RowListItem rowListItem = (RowListItem) listItems.get(position);
            RowViewHolder rvh = (RowViewHolder) holder;
            rvh.getRowRecycleItemBinding().setRowListItem(rowListItem);
            // Holders are reused across positions, so the position and both listeners are set
            // again on every bind rather than once at creation.
            rvh.setPosition(position);
            rvh.setRecyclerClickListener(recyclerClickListener);
            rvh.setiTextChanged(iTextChanged);
        }
        if (holder instanceof JournalViewHolder) {
            JournalListItem journalListItem = (JournalListItem) listItems.get(position);
            JournalViewHolder jvh = (JournalViewHolder) holder;
            jvh.getRowJournalItemBinding().setRowListItem(journalListItem);
            LoaderLogger.showLogDebug(LoaderLogger.Tag.TAG_VIEW, "onBindViewHolder In Holder Row");
        }

    }

    /***
     * Получение типа строки
     * @param position позиция
     * @return возвращаемая константа типа
     */
    @Override
    public int getItemViewType(int position) {
        // CheckableListItem extends DefaultListItem, so it must be tested first; with the order
        // swapped, checkbox rows would get TYPE_DEFAULT_ITEM and the plain layout.
        if (listItems.get(position) instanceof CheckableListItem) {
            return TYPE_CHECKABLE_ITEM;
        } else if (listItems.get(position) instanceof DefaultListItem) {
            return TYPE_DEFAULT_ITEM;
        } else if (listItems.get(position) instanceof RowListItem) {
            return TYPE_ROW_ITEM;
        } else if (listItems.get(position) instanceof JournalListItem){
            return TYPE_JOURNAL_ITEM;
        }
        // Items that match none of the four classes fall back to the plain layout type.
        return TYPE_DEFAULT_ITEM;
    }

    /***
     * Возвращаемое количество строк
     * @return количество строк
     */
    @Override
    public int getItemCount() {
        // The row count is the list's size, so the list must not be null.
        return listItems.size();
    }

    /***
     * Обновление данных, отображаемых в списке или списках
     * @param listItems основной список
     */
    public void setNewData(List<L> listItems) {
        this.listItems = listItems;
        // notifyDataSetChanged makes RecyclerView rebind every visible row, with no per-item
        // change animations.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true); // стабильные идентификаторы включаются всегда, аргумент игнорируется
    }
}

/*
 * RecyclerView adapter for a single-choice list of radio rows backed by MyCheckableListItem
 * objects. Items come from a given list, from string-array resources or from parallel string
 * arrays, and each constructor marks checkedPos checked. Tapping any part of a row checks its
 * radio button. That button's listener clears every item, checks the tapped one, records
 * checkedPos and redraws all rows. The onBind flag keeps this listener silent while binding sets
 * the radio state. setEnabledItems can supply an enabled flag per position.
 */
package ua.garsaza.tloader.ui.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;

public class SingleChoiceAdapter extends RecyclerView.Adapter<SingleChoiceAdapter.MyViewHolder> {

    private final List<MyCheckableListItem> itemList;
    /**
     * Index of the selected row returned by getCheckedPos; starts at the constructor's value and
     * moves to each row the user checks.
     */
    private int checkedPos;
    /**
     * Captured in onCreateViewHolder and used when binding to look up the subtitle colour.
     */
    private Context context;
    /**
     * Optional enabled flag per position. When null, binding leaves the enabled state of the row
     * views untouched; otherwise it needs an entry for every position.
     */
    private List<Boolean> enabledItems;
    /**
     * True only while onBindViewHolder sets the radio state, so the change listener can ignore
     * that programmatic change.
     */
    private boolean onBind;

    /**
     * Keeps the caller's list and marks checkedPos checked without clearing other items, so items
     * already checked in that list stay checked. An out-of-range checkedPos makes List.get throw.
     */
    public SingleChoiceAdapter(List<MyCheckableListItem> itemList, int checkedPos) {
        this.itemList = itemList;
        this.checkedPos = checkedPos;
        itemList.get(checkedPos).setChecked(true);
    }

    /**
     * names and subtitles are string-array resource ids, and arrays of different lengths throw. An
     * out-of-range checkedPos checks no item but is still stored.
     */
    public SingleChoiceAdapter(Context context, int names, int subtitles, int checkedPos) {
        String[] nameArray = context.getResources().getStringArray(names);
        String[] subtitleArray = context.getResources().getStringArray(subtitles);
        if (nameArray.length != subtitleArray.length) {
            throw new IllegalArgumentException("Arrays must have the same length");
        } else {
            List<MyCheckableListItem> items = new ArrayList<>();
            for (int i = 0; i < nameArray.length; i++) {
                items.add(new MyCheckableListItem(i, nameArray[i], subtitleArray[i], i == checkedPos));
            }
            this.itemList = items;
            this.checkedPos = checkedPos;
        }
    }

    /**
     * Builds every item unchecked, then checks checkedPos; an index outside the arrays makes
     * List.get throw.
     */
    public SingleChoiceAdapter(String[] nameArray, String[] subtitleArray, int checkedPos) {

        if (nameArray.length != subtitleArray.length) {
            throw new IllegalArgumentException("Arrays must have the same length");
        } else {
            List<MyCheckableListItem> items = new ArrayList<>();
            for (int i = 0; i < nameArray.length; i++) {
                items.add(new MyCheckableListItem(i, nameArray[i], subtitleArray[i], false));
            }
            this.itemList = items;
            this.checkedPos = checkedPos;
            itemList.get(checkedPos).setChecked(true);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_choice_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        MyCheckableListItem item = itemList.get(position);
        holder.container.setGravity(Gravity.CENTER_VERTICAL);

        // A recycled view still has the listener from its earlier bind, so setChecked here would
        // fire it. While onBind is true, that listener does nothing.
        onBind = true;
        holder.radioButton.setChecked(item.isChecked());
        onBind = false;
        holder.title.setText(item.getTitle());
        if (item.isEnabled()) {
            holder.parentContainer.setAlpha(0.5f);
        } else {
            holder.parentContainer.setAlpha(1.0f);
        }

        // The subtitle shows only when it is non-null and the show_hints preference is on, which
        // it is by default. INVISIBLE keeps the row height unchanged when it is hidden.
        boolean showHints = item.getSubtitle() != null && PreferenceManager.
                getDefaultSharedPreferences(TLoaderApplication.getInstance())
                .getBoolean("show_hints", true);

        if (showHints) {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setTextColor(context.getResources().getColor(R.color.gray_light));
            holder.subtitle.setText(item.getSubtitle());
        } else {
            holder.subtitle.setText("");
            holder.subtitle.setVisibility(View.INVISIBLE);
        }
        // Both branches set all five views, so a recycled row never carries another position's
        // enabled state.
        if (enabledItems != null) {
            if (!enabledItems.get(position)) {
                holder.radioButton.setEnabled(false);
                holder.container.setEnabled(false);
                holder.title.setEnabled(false);
                holder.subtitle.setEnabled(false);
                holder.parentContainer.setEnabled(false);
            } else {
                holder.radioButton.setEnabled(true);
                holder.container.setEnabled(true);
                holder.title.setEnabled(true);
                holder.subtitle.setEnabled(true);
                holder.parentContainer.setEnabled(true);
            }
        }
        setListeners(holder, position);
    }

    public void setEnabledItems(List<Boolean> enabledItems) {
        this.enabledItems = enabledItems;
    }

    /**
     * The listeners capture this bind's position and replace any listeners from an earlier bind of
     * the same views. Tapping a row whose radio button is already checked fires no change, so
     * nothing happens.
     */
    private void setListeners(MyViewHolder holder, int position) {
        holder.radioButton.setOnCheckedChangeListener((view, isChecked) -> {
            // Clearing every item before setting the tapped one keeps at most one checked.
            // Redrawing all rows unchecks the previously checked radio button.
            if (!onBind) {
                for (MyCheckableListItem item : itemList)
                    item.setChecked(false);

                itemList.get(position).setChecked(isChecked);
                checkedPos = position;
                notifyDataSetChanged();
            }
        });
        holder.parentContainer.setOnClickListener(view ->
                holder.radioButton.setChecked(true));
        holder.container.setOnClickListener(view ->
                holder.radioButton.setChecked(true));
        holder.title.setOnClickListener(view ->
                holder.radioButton.setChecked(true));
        holder.subtitle.setOnClickListener(view ->
                holder.radioButton.setChecked(true));
    }

    public int getCheckedPos() {
        return checkedPos;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Caches the five row views looked up by id when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView title;
        TextView subtitle;
        LinearLayout container;
        LinearLayout parentContainer;

        MyViewHolder(View view) {
            super(view);
            radioButton = view.findViewById(R.id.radio_button);
            title = view.findViewById(R.id.list_item_title);
            subtitle = view.findViewById(R.id.list_item_subtitle);
            container = view.findViewById(R.id.list_item_container);
            parentContainer = view.findViewById(R.id.parent_container);
        }
    }
}

/*
 * Shows an array of strings as rows inflated from R.layout.radio_list and lets callers mark row
 * positions as disabled. addPositions records a position. isEnabled and getView both consult the
 * recorded positions, so such a row can't be clicked in the list and its CheckedTextView is drawn
 * disabled. Rows are recycled through a holder kept in the view's tag.
 */
package ua.garsaza.tloader.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;

public class SampleAdapter extends ArrayAdapter<String> {

    /**
     * Disabled row positions; duplicates are allowed and lookups scan the whole list.
     */
    private List<Integer> positions = new ArrayList<>();


    public SampleAdapter(Context context, String[] list) {
        super(context, R.layout.radio_list, list);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RadioHolder holder;

        // The inflated root is cast straight to CheckedTextView, so the layout's root view has to
        // be one.
        if (convertView == null) {

            //create main view
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.radio_list, parent, false);

            //create wrapper object, it will hold all data
            holder = new RadioHolder();

            //save ref to textview in holder
            holder.ctv = (CheckedTextView) convertView;

            //link wrapper object to main view
            convertView.setTag(holder);

        } else
            //reuse main view and extract wrapper object around it
            holder = (RadioHolder) convertView.getTag();

        // The enabled flag is stored on the holder and applied in a posted Runnable that reads it
        // when it runs. If a recycled view is rebound before that Runnable runs, the Runnable
        // applies the newest value.
        if (positions.contains(position)) {
            holder.enabled = false;
            holder.ctv.post(new Runnable() {
                @Override
                public void run() {
                    holder.ctv.setEnabled(holder.enabled);
                }
            });
        } else {
            holder.enabled = true;
            holder.ctv.post(new Runnable() {
                @Override
                public void run() {
                    holder.ctv.setEnabled(holder.enabled);
                }
            });
        }
        //assign your values, effectively data binding

        holder.ctv.setText(getItem(position));

        return convertView;
    }

    /**
     * Extra information to ListView row data
     */
    private class RadioHolder {
        CheckedTextView ctv;
        boolean enabled;
    }

    /**
     * Adding the same position twice stores it twice; getPositionsCount then returns 2 for that
     * single row.
     */
    public void addPositions(int position) {
        positions.add(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Matches the rule getView uses to draw the row, so click handling and appearance agree.
        if (positions.contains(position)) {
            return false;
        } else {
            return true;
        }
    }

    public int getPositionsCount() {
        return positions.size();
    }
}

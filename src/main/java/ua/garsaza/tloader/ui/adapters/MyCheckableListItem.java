/*
 * A list item that carries a checked flag in an AtomicBoolean and a plain enabled flag, exposed
 * through the ICheckableListItem getters and setters. The constructors that take an AtomicBoolean
 * keep the passed object itself, so every item or caller holding that same object sees one shared
 * checked state. The boolean constructors wrap a fresh AtomicBoolean instead. The three
 * constructors without an isEnabled argument leave it false.
 */
package ua.garsaza.tloader.ui.adapters;

import java.util.concurrent.atomic.AtomicBoolean;

import ua.garsaza.tloader.data.interfaces.ICheckableListItem;

public class MyCheckableListItem extends MyListItem implements ICheckableListItem {

    private AtomicBoolean isChecked;
    private boolean isEnabled;

    /**
     * The given AtomicBoolean is stored, not copied, so setChecked on this item also changes it
     * for any other holder of that object.
     */
    public MyCheckableListItem(int id, String name, String subtitle, AtomicBoolean isChecked) {
        super(id, name, subtitle);
        this.isChecked = isChecked;
    }

    public MyCheckableListItem(int id, String name, String subtitle, boolean isChecked) {
        super(id, name, subtitle);
        this.isChecked = new AtomicBoolean(isChecked);
    }

    public MyCheckableListItem(int id, String title, boolean isChecked) {
        super(id, title, null);
        this.isChecked = new AtomicBoolean(isChecked);
    }

    public MyCheckableListItem(int id, String name, String subtitle, AtomicBoolean isChecked,
                               boolean isEnabled) {
        super(id, name, subtitle);
        this.isChecked = isChecked;
        this.isEnabled = isEnabled;
    }

    public MyCheckableListItem(int id, String name, String subtitle, boolean isChecked,
                               boolean isEnabled) {
        super(id, name, subtitle);
        this.isChecked = new AtomicBoolean(isChecked);
        this.isEnabled = isEnabled;
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    @Override
    public boolean isChecked() {
        return isChecked.get();
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Writes into the stored AtomicBoolean rather than replacing it, which keeps a shared
        // checked state shared.
        this.isChecked.set(isChecked);
    }
}

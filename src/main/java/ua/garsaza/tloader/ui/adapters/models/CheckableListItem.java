/*
 * A list row model that adds a checked flag to DefaultListItem for checkbox rows. The flag lives
 * in an AtomicBoolean. Constructors either store an AtomicBoolean they are given or wrap a boolean
 * in a new one, and active is true unless it is passed in.
 */
package ua.garsaza.tloader.ui.adapters.models;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

import ua.garsaza.tloader.data.interfaces.ICheckableListItem;

/**
 * Элемент списка для адаптера
 *
 *
 */

public class CheckableListItem extends DefaultListItem implements ICheckableListItem {
    private AtomicBoolean isChecked;

    public CheckableListItem(int id, @Nullable String title, @Nullable String subtitle, AtomicBoolean isChecked) {
        super(id, title, subtitle, true);
        // The AtomicBoolean reference is kept as given, so setChecked here also changes the
        // caller's flag and any other item built with the same instance.
        this.isChecked = isChecked;
    }

    public CheckableListItem(int id, @Nullable String title, @Nullable String subtitle, AtomicBoolean isChecked, boolean active) {
        super(id, title, subtitle, active);
        this.isChecked = isChecked;
    }

    public CheckableListItem(int id, @Nullable String title, @Nullable String subtitle, boolean isChecked, boolean active) {
        super(id, title, subtitle, active);
        this.isChecked = new AtomicBoolean(isChecked);
    }

    public CheckableListItem(int id, @Nullable String title, @Nullable String subtitle, boolean isChecked) {
        super(id, title, subtitle, true);
        this.isChecked = new AtomicBoolean(isChecked);
    }

    public CheckableListItem(int id, @Nullable String title, boolean isChecked) {
        super(id, title, null);
        this.isChecked = new AtomicBoolean(isChecked);
    }

    @Override
    public boolean isChecked() {
        return isChecked.get();
    }

    @Override
    public void setChecked(boolean checked) {
        // Only the flag changes; unlike the setters in DefaultListItem, this sends no
        // property-change notification.
        isChecked.set(checked);
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }
}

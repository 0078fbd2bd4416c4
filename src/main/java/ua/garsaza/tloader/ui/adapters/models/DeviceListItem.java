/*
 * A data-binding observable model for a device row with an id, title, subtitle, an int icon value
 * and an active flag. Id, title and subtitle have @Bindable getters and setters that notify
 * through BR fields. The class does not extend DefaultListItem, so instanceof checks against that
 * class do not match it.
 */
package ua.garsaza.tloader.ui.adapters.models;

import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import ua.garsaza.tloader.BR;
import ua.garsaza.tloader.data.interfaces.ListItem;

/**
 * Элемент списка для адаптера
 *
 *
 */

public class DeviceListItem extends BaseObservable implements ListItem {
    private int id;
    private String title;
    private String subtitle;
    private int icon;
    private boolean active;

    public DeviceListItem() {
        // The defaults are id 0, a null title and subtitle, active true and icon 0.
        this(0, null, null, true, 0);
    }

    /***
     * Конструктор
     *
     * @param id       идентификатор элемента
     * @param title    название
     * @param subtitle подзаголовок (описание)
     * @param res      иконка
     */
    public DeviceListItem(int id, @Nullable String title, @Nullable String subtitle, int res) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.active = true;
        // This constructor always marks the item active; use the one with an active parameter to
        // build an inactive item.
        this.icon=res;
    }

    public DeviceListItem(int id, @Nullable String title, @Nullable String subtitle, boolean active, int res) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.active = active;
        this.icon = res;
    }

    @Bindable
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
        notifyPropertyChanged(BR.id);
    }

    public int getIcon() {
        // Icon is the int passed as res at construction; it has no setter and is not @Bindable.
        return icon;
    }

    @Bindable
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(BR.title);
    }

    @Bindable
    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public void setSubtitle(String subTitle) {
        this.subtitle = subTitle;
        notifyPropertyChanged(BR.subtitle);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        // Unlike the title and subtitle setters, this one does not notify bindings.
        this.active = active;
    }
}

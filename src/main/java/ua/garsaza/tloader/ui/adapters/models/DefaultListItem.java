/*
 * A data-binding observable model for a plain list row with an id, title, subtitle, optional hint
 * and active flag. Id, title and subtitle have @Bindable getters, and their setters call
 * notifyPropertyChanged with the matching BR field so bound layouts update. Hint and active are
 * outside this mechanism: hint has no setter, and setActive sends no notification.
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

public class DefaultListItem extends BaseObservable implements ListItem {
    private int id;
    private String title;
    private String subtitle;
    private String hint;
    private boolean active = true;

    /***
     * Конструктор
     * @param id идентификатор элемента
     * @param title название
     * @param subtitle подзаголовок (описание)
     */
    public DefaultListItem(int id, @Nullable String title, @Nullable String subtitle) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.active = true;
    }

    /**
     * Constructors without a hint parameter leave hint null, and those without an active parameter
     * set it to true.
     */
    public DefaultListItem(int id, @Nullable String title, @Nullable String subtitle,@Nullable String hint) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.active = true;
        this.hint=hint;
    }

    /***
     * Конструктор
     * @param id идентификатор элемента
     * @param title название
     * @param subtitle подзаголовок (описание)
     * @param active активность позиции
     */
    public DefaultListItem(int id, @Nullable String title, @Nullable String subtitle, boolean active) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.active = active;
    }
    public DefaultListItem(int id, @Nullable String title, @Nullable String subtitle, boolean active,String hint) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.active = active;
        this.hint=hint;
    }

    public DefaultListItem() {
        // Delegates with id 0, a null title and subtitle, and active true, so hint stays null.
        this(0, null, null, true);
    }

    @Bindable
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
        // BR.id exists because getId is @Bindable, and views bound to this item's id are told to
        // re-read it.
        notifyPropertyChanged(BR.id);
    }

    public String getHint() {
        return hint;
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
        // No notification is sent here, so a bound view is not told of this change.
        this.active = active;
    }
}

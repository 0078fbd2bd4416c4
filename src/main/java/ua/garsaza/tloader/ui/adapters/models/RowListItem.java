/*
 * Observable list row for data binding whose subtitle is the value the user edits. Each setter
 * stores its value and then calls notifyPropertyChanged with the matching BR id, so views bound to
 * the @Bindable getters read the new value. The title and subtitle may be null.
 */
package ua.garsaza.tloader.ui.adapters.models;

import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import ua.garsaza.tloader.BR;
import ua.garsaza.tloader.data.interfaces.ListItem;

/**
 * Элемент списка с редактируемым значением (подзаголовок) для адаптера
 */

public class RowListItem extends BaseObservable implements ListItem {
    private int id;
    private String title;
    private String subtitle;

    /***
     * Конструктор
     * @param id идентификатор элемента
     * @param title название
     * @param subtitle редактируемое значение
     */
    public RowListItem(int id, @Nullable String title, @Nullable String subtitle) {
        // The constructor sets the fields without notifying. Only the setters raise property
        // changes.
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Bindable
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
        // The value is assigned before the notification because listeners reread the getter; in
        // the reverse order they would see the old value.
        notifyPropertyChanged(BR.id);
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
}

package ua.garsaza.tloader.ui.adapters.models;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import ua.garsaza.tloader.data.interfaces.ListItem;

/**
 * Элемент списка страниц журнала для адаптера
 *
 *
 */

public class JournalListItem extends BaseObservable implements ListItem{
    /**
     * дата
     */
    private String date;

    /**
     * описание состояния
     */
    private String description;

    /**
     * примечание
     */
    private String other;
    /**
     * Конструктор
     * @param date дата
     * @param description описание состояния
     * @param other примечание
     */

    public JournalListItem(String date, String description, String other) {
        this.date = date;
        this.description = description;
        this.other = other;
    }
    @Bindable
    public String getDate() {
        // An empty value is shown as "-", so the journal row never displays a blank cell.
        return  (!date.isEmpty()) ? date : "-" ;
    }

    public void setDate(String date) {
        this.date = date;
    }
    @Bindable
    public String getDescription() {
        return (!description.isEmpty()) ?  description : "-" ;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    @Bindable
    public String getOther() {
        return (!other.isEmpty()) ? other : "-" ;
    }

    public void setOther(String other) {
        this.other = other;
    }

    /**
     * Journal rows carry no id, title or subtitle. These getters return fixed values, id 0, an
     * empty title (the list adapter reads its length) and no subtitle, and the setters discard
     * their input.
     */
    @Override
    public int getId() {
        return 0;
    }

    @Override
    public void setId(int id) {

    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void setSubtitle(String subTitle) {

    }
}

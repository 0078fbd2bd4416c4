package ua.garsaza.tloader.ui.adapters.models;

import androidx.annotation.Nullable;

/**
 * Элемент списка для адаптера
 *
 *
 */

public class SeparatorListItem extends DefaultListItem {
    /**
     * Runs the empty DefaultListItem constructor: id 0, no texts, active.
     */
    public SeparatorListItem() {
    }

    /***
     * Конструктор
     *
     * @param id       идентификатор элемента
     * @param title    название
     * @param subtitle подзаголовок (описание)
     */
    public SeparatorListItem(int id, @Nullable String title, @Nullable String subtitle) {
        super(id, title, subtitle);
    }
}

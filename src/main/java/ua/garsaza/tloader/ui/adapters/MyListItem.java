/*
 * Abstract list row that keeps an id, a title and a subtitle in plain fields behind the ListItem
 * getters and setters, with no change notification. Subclasses choose where the enabled state is
 * held through isEnabled and setEnabled.
 */
package ua.garsaza.tloader.ui.adapters;

import ua.garsaza.tloader.data.interfaces.ListItem;

/**
 * List item with an id, a title and a subtitle. Subclasses keep the enabled state.
 */
public abstract class MyListItem implements ListItem {

    private int id;
    private String title;
    private String subtitle;

    /**
     * Title and subtitle are stored as given, null included.
     */
    public MyListItem(int id, String title, String subtitle) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
    }

    public abstract boolean isEnabled();

    public abstract void setEnabled(boolean enabled);

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}

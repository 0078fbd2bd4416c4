/*
 * Callback pair that reports either the parsed journal rows or a failure to get them.
 */
package ua.garsaza.tloader.ui.listeners;

import java.util.List;

import ua.garsaza.tloader.ui.adapters.models.JournalListItem;

public interface JournalListener {
    void onReadyJournal (List<JournalListItem> data);
    void onFailureJournal ();
}

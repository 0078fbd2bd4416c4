/*
 * Callback that passes on a journal as a raw JSON string to be parsed.
 */
package ua.garsaza.tloader.ui.listeners;

public interface JournalReady {
    void readyToParse(String journalJSON);
}

package ua.garsaza.tloader.data.interfaces;

/**
 * Interface for objects that can track data changes and pass them on
 * to a single {@link Updatable}.
 */
public interface Updater {

    /**
     * Setter for the updatable data object.
     *
     * @param updatable object to be updated on data changes
     */
    void setUpdatable(Updatable updatable);

    /**
     * Removes the current updatable object.
     */
    void removeUpdatable();
}

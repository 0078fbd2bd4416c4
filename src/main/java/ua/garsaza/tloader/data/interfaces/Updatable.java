/*
 * Callback with a single update method, on the receiving side of Updater.
 */
package ua.garsaza.tloader.data.interfaces;

public interface Updatable {
    void update();
}

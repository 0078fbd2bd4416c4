/*
 * Updatable whose update does nothing, for places that require an Updatable but need no refresh.
 */
package ua.garsaza.tloader.data.interfaces;

public class EmptyUpdatable implements Updatable {
    @Override
    public void update() {
        // nothing
    }
}

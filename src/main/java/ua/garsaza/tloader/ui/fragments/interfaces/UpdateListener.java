/*
 * Callback an observer implements so a Subject can notify it.
 */
package ua.garsaza.tloader.ui.fragments.interfaces;

public interface UpdateListener {
    void onUpdateData();
}

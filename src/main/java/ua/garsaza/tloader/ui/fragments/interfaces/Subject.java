/*
 * Observer contract: registers and removes UpdateListener instances and notifies them.
 */
package ua.garsaza.tloader.ui.fragments.interfaces;

public interface Subject {

    void registerObserver(UpdateListener updateListener);
    void removeObserver(UpdateListener updateListener);
    void notifyObservers();
}

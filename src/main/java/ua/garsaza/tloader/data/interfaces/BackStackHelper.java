/*
 * Declares a getter, a setter and a reset for one int value held by the implementer.
 */
package ua.garsaza.tloader.data.interfaces;

public interface BackStackHelper {
    int getBsHelper();
    void setBsHelper(int i);
    void resetBsHelper();
}

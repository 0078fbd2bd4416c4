/*
 * Single-method callback that a component implements to handle a back press.
 */
package ua.garsaza.tloader.ui.listeners;

public interface OnBackPressedListener {
    void onBackPressed();
}

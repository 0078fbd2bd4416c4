/*
 * Contract for objects that produce another Copyable through copy().
 */
package ua.garsaza.tloader.ui.fragments.interfaces;

public interface Copyable {
    Copyable copy();
}

/*
 * Empty class with no members or behaviour in the shown code.
 */
package ua.garsaza.tloader;

public class DataBindingTriggerClass {
}

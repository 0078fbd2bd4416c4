/*
 * Contract for list items carrying a checked flag that callers read and set.
 */
package ua.garsaza.tloader.data.interfaces;

public interface ICheckableListItem {
	boolean isChecked();
	void setChecked(boolean isChecked);
}

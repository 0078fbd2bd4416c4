/*
 * ListItem that also holds an integer priority, which callers read and set.
 */
package ua.garsaza.tloader.data.interfaces;

public interface IPriorityListItem extends ListItem {
	int getListItemPriority();
	void setListItemPriority(int priority);
}

/*
 * Contract for list entries that expose a settable title, subtitle and integer id.
 */
package ua.garsaza.tloader.data.interfaces;

public interface ListItem {
	String getTitle();
	String getSubtitle();
	int getId();
	void setTitle(String title);
	void setSubtitle(String subtitle);
	void setId(int id);
}

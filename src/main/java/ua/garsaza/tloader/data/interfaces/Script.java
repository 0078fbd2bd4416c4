/*
 * Marker for serializable list items that represent scripts; it adds no members to ListItem.
 */
package ua.garsaza.tloader.data.interfaces;

import java.io.Serializable;

public interface Script extends ListItem, Serializable{
}

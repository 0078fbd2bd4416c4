/*
 * Contract for a serializable object, identified by id, that reports which out and cable numbers
 * it occupies.
 */
package ua.garsaza.tloader.data.interfaces;

import java.io.Serializable;
import java.util.List;

public interface OutsAndCablesOwner extends Serializable {
	public int getId();

	public List<Integer> getOccupiedOuts();
	public List<Integer> getOccupiedCables();
}

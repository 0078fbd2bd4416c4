/*
 * Contract for an owner with an id and a name, linked to a device and its MainConfig.ModuleType.
 */
package ua.garsaza.tloader.data.interfaces;

public interface Owner {
	int getId();

	String getName();
	MainConfig.ModuleType getDeviceType();
	AbstractDevice getDevice();
}

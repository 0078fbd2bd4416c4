/*
 * Identifies a connected device by model, version and revision. Each DeviceName model maps to the
 * ConfigType used for it, and the no-arg constructor describes an empty, unidentified device.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.io.Serializable;

import ua.garsaza.tloader.data.interfaces.ConfigType;

public class DeviceInformation implements Serializable 
{	
	public enum DeviceName {
		/**
		 * NO_DEVICE maps to null, so callers of getConfigType must handle that before using the
		 * result.
		 */
		NO_DEVICE(null), PRIME_4(ConfigType.TIRAS_4), PRIME_8(ConfigType.TIRAS_8), 
		PRIME_8L(ConfigType.TIRAS_8L), PRIME_16(ConfigType.TIRAS_16),TIRAS_1X(ConfigType.TIRAS_1X);
		
		private final ConfigType configType;
		
		private DeviceName() {
			configType = null;
		}
		
		private DeviceName(ConfigType configType) {
			this.configType = configType;
		}
		
		public ConfigType getConfigType() {
			return configType;
		}
	};
	
	private DeviceName deviceName;
	private String version;
	private String revision;
	
	public DeviceInformation(DeviceName deviceName, String version,
			String revision) {
		super();
		this.deviceName = deviceName;
		this.version = version;
		this.revision = revision;
	}
	
	public DeviceInformation()
	{
		super();
		this.deviceName = DeviceName.NO_DEVICE;
		// Version and revision default to the text "0" rather than null.
		this.version = "0";
		this.revision = "0";
	} 
	
	public DeviceName getName() {
		return deviceName;
	}
	public void setName(DeviceName deviceName) {
		this.deviceName = deviceName;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getRevision() {
		return revision;
	}
	public void setRevision(String revision) {
		this.revision = revision;
	}
	
}

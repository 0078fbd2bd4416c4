/*
 * Lists the supported device models as enum constants. Each constant stores a display name, a
 * second name, a device id, an update file name and a model id, and overrides two per-model
 * methods. getConfigCount looks up a capacity in that model's counts map. createConfig builds the
 * model's config object, and for Tiras-4, -8 and -16 it picks between a version-2 and a version-3
 * class. The static createInstance overloads find a constant by display name through
 * getConfigTypeByName and then delegate to createConfig.
 */
package ua.garsaza.tloader.data.interfaces;

import java.io.Serializable;
import java.util.Map;

import ua.garsaza.tloader.data.configs.tiras16.Tiras16Values;
import ua.garsaza.tloader.data.configs.tiras16.v3.Tiras16Config;
import ua.garsaza.tloader.data.configs.tiras1x.Tiras1XConfig;
import ua.garsaza.tloader.data.configs.tiras1x.Tiras1XValues;
import ua.garsaza.tloader.data.configs.tiras4.Tiras4Values;
import ua.garsaza.tloader.data.configs.tiras4.v3.Tiras4Config;
import ua.garsaza.tloader.data.configs.tiras8.Tiras8Values;
import ua.garsaza.tloader.data.configs.tiras8.v3.Tiras8Config;
import ua.garsaza.tloader.data.configs.tiras8l.Tiras8LConfig;
import ua.garsaza.tloader.data.configs.tiras8l.Tiras8LValues;
import ua.garsaza.tloader.exceptions.SavingException;
import ua.garsaza.tloader.exceptions.UnsupportedConfigVersionException;

public enum ConfigType implements Serializable {
	TIRAS_8L("Tiras-8L", "PRIME8L_1.1.X", 1, "B91.HEX", 0x00B9) {
		@Override
		public int getConfigCount(int hardwareVersion, int configVersion, MainConfig.Counts type) {
			Map<MainConfig.Counts, Integer> map = Tiras8LValues.getCountsMap();
			// Both version arguments are ignored. A Counts value with no entry in the map yields
			// null, and unboxing that null to int throws NullPointerException.
			return map.get(type);
		}

		@Override
		public MainConfig createConfig(int typeHardwareVersionDigits, int typeConfigVersionDigits) throws SavingException {
			// Tiras-8L has a single config class, so both version arguments are ignored.
			return new Tiras8LConfig();
		}
	},
	TIRAS_4("Tiras-4", "PRIME4_1.2.X", 2, "A81.HEX", 0x00A8) {
		@Override
		public int getConfigCount(int hardwareVersion, int configVersion, MainConfig.Counts type) {
			Map<MainConfig.Counts, Integer> map = Tiras4Values.getCountsMap();
			return map.get(type);
		}

		@Override
		public MainConfig createConfig(int hardwareVersion, int configVersion) throws SavingException, UnsupportedConfigVersionException {
			// Only the config version decides the class. Version 2 builds the class from the
			// tiras4 package, version 3 builds the imported v3 class, and any other value, for
			// example createConfig(1, 4), throws.
			switch (configVersion) {
				case 2:
					return new ua.garsaza.tloader.data.configs.tiras4.Tiras4Config();
				case 3:
					return new Tiras4Config();
				default:
					throw new UnsupportedConfigVersionException(this, configVersion);

			}
		}

	},
	TIRAS_8("Tiras-8", "PRIME8_1.2.X", 3, "971.HEX", 0x0097) {
		@Override
		public int getConfigCount(int hardwareVersion, int configVersion, MainConfig.Counts type) {
			Map<MainConfig.Counts, Integer> map = Tiras8Values.getCountsMap();
			return map.get(type);
		}

		@Override
		public MainConfig createConfig(int hardwareVersion, int configVersion) throws SavingException, UnsupportedConfigVersionException {
			switch (configVersion) {
				case 2:
					return new ua.garsaza.tloader.data.configs.tiras8.Tiras8Config();
				case 3:
					return new Tiras8Config();
				default:
					throw new UnsupportedConfigVersionException(this, configVersion);

			}
		}
	},
	TIRAS_16("Tiras-16", "PRIME16_1.2.X", 4, "A41.HEX", 0x00A4) {
		@Override
		public int getConfigCount(int hardwareVersion, int configVersion, MainConfig.Counts type) {
			Map<MainConfig.Counts, Integer> map = Tiras16Values.getCountsMap();
			return map.get(type);
		}

		@Override
		public MainConfig createConfig(int hardwareVersion, int configVersion) throws SavingException, UnsupportedConfigVersionException {
			switch (configVersion) {
				case 2:
					return new ua.garsaza.tloader.data.configs.tiras16.Tiras16Config();
				case 3:
					return new Tiras16Config();
				default:
					throw new UnsupportedConfigVersionException(this, configVersion);

			}
		}

	},
	TIRAS_1X("Tiras-1X", "TIRAS1X_1.1.X", 5, "TIRAS1X.HEX", 0x0194) {
		@Override
		public int getConfigCount(int hardwareVersion, int configVersion, MainConfig.Counts type) {
			Map<MainConfig.Counts, Integer> map = Tiras1XValues.getCountsMap();
			return map.get(type);
		}

		@Override
		public MainConfig createConfig(int hardwareVersion, int configVersion) throws SavingException {
			// Like Tiras-8L, Tiras-1X has one config class whatever versions are passed.
			return new Tiras1XConfig();
		}
	};

	public final String name;
	public final String secondName;
	public final int deviceId;
	public final int modelId;
	public final String updateFileName;

	/**
	 * The parameter order differs from the field order: modelId comes last in each constant's
	 * argument list, after updateFileName.
	 */
	ConfigType(String name, String secondName, int deviceId, String updateFileName, int modelId) {
		this.name = name;
		this.secondName = secondName;
		this.deviceId = deviceId;
		this.modelId = modelId;
		this.updateFileName = updateFileName;
	}

	/**
	 * Integer.toString gives a decimal string, so TIRAS_8L's 0x00B9 yields "185", not a hex form.
	 */
	public String getModelId() {
		return Integer.toString(modelId);
	}

	abstract public int getConfigCount(int typeHardwareVersionDigits, int typeConfigVersionDigits, MainConfig.Counts type);

	abstract public MainConfig createConfig(int typeHardwareVersionDigits, int typeConfigVersionDigits)
			throws UnsupportedConfigVersionException, SavingException;

	public static MainConfig createInstance(String configName, int typeHardwareVersionDigits, int typeConfigVersionDigits)
			throws SavingException, UnsupportedConfigVersionException {
		ConfigType configType = getConfigTypeByName(configName);
		return configType.createConfig(typeHardwareVersionDigits, typeConfigVersionDigits);
	}

	public static MainConfig createInstance(String configName, int typeConfigVersionDigits) throws SavingException,
			UnsupportedConfigVersionException {
		ConfigType configType = getConfigTypeByName(configName);
		// Hardware version is fixed at 1, which is also the value MainConfig.getHardwareInt
		// returns by default.
		return configType.createConfig(1, typeConfigVersionDigits);
	}

	public static ConfigType getConfigTypeByName(String configName) {
		int i;
		ConfigType result = null;
		// Linear search comparing the display name exactly and case-sensitively. Each values()
		// call returns a fresh copy of the constants array.
		for (i = 0; i < values().length; i++) {
			result = values()[i];
			if (result.name.equals(configName))
				break;
		}

		// The counter reaching the array length means nothing matched. For example, "tiras-8l" or
		// a null name never equals any name field, so IllegalArgumentException is thrown.
		if (values().length == i)
			throw new IllegalArgumentException("There's no device with name '" + configName + "'");
		else
			return result;
	}

	public String getDeviceName() {
		return this.name;
	}
}

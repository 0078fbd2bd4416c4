/*
 * Holds the fixed per-type capacities of the TIRAS_8L configuration in a static EnumMap, which is
 * filled once when the class loads and handed out for Tiras8LConfig.getCount.
 */
package ua.garsaza.tloader.data.configs.tiras8l;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import ua.garsaza.tloader.data.interfaces.MainConfig;

public class Tiras8LValues implements Serializable {

    /**
     * The getter returns this map itself, not a copy, so a change made through it affects every
     * reader.
     */
    private static final Map<MainConfig.Counts, Integer> countsMap = new EnumMap<>(MainConfig.Counts.class);

    static {
        countsMap.put(MainConfig.Counts.SCRIPTS, 32);
        countsMap.put(MainConfig.Counts.ZONES_S, 8);
        // ZONES is 20, so zone modules accept ids 0 to 19.
        countsMap.put(MainConfig.Counts.ZONES, 20);
        countsMap.put(MainConfig.Counts.GROUPS, 16);
        countsMap.put(MainConfig.Counts.KEYPADS, 3);
        countsMap.put(MainConfig.Counts.USERS, 8);
        countsMap.put(MainConfig.Counts.MODULES, 8);
        countsMap.put(MainConfig.Counts.OUTS, 150);
        countsMap.put(MainConfig.Counts.OUTS_S, 4);
        countsMap.put(MainConfig.Counts.MRL, 0);
        countsMap.put(MainConfig.Counts.VIP32, 0);
        countsMap.put(MainConfig.Counts.COMMS, 2);
        countsMap.put(MainConfig.Counts.SMS, 2);
        countsMap.put(MainConfig.Counts.CHANNELS, 4);
        countsMap.put(MainConfig.Counts.SCRIPTS_METHODS, 32);
    }

    public static Map<MainConfig.Counts, Integer> getCountsMap() {
        return countsMap;
    }


}

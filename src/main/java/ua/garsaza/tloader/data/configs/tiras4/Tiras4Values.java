/*
 * Holds the fixed per-category capacity table for TIRAS_4, read through Tiras4Config.getCount. It
 * matches the Tiras8Values table except that ZONES and ZONES_S are 4 rather than 8.
 */
package ua.garsaza.tloader.data.configs.tiras4;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import ua.garsaza.tloader.data.interfaces.MainConfig.Counts;

public class Tiras4Values implements Serializable {
    private static final Map<Counts, Integer> countsMap = new EnumMap<>(Counts.class);
    static {
        countsMap.put(Counts.SCRIPTS, 32);
        countsMap.put(Counts.ZONES_S, 4);
        countsMap.put(Counts.ZONES, 4);
        countsMap.put(Counts.GROUPS, 16);
        countsMap.put(Counts.KEYPADS, 3);
        countsMap.put(Counts.USERS, 8);
        countsMap.put(Counts.MODULES, 8);
        countsMap.put(Counts.OUTS, 150);
        countsMap.put(Counts.OUTS_S, 4);
        countsMap.put(Counts.MRL, 0);
        countsMap.put(Counts.VIP32, 0);
        countsMap.put(Counts.COMMS, 2);
        countsMap.put(Counts.SMS, 2);
        countsMap.put(Counts.CHANNELS, 4);
        countsMap.put(Counts.SCRIPTS_METHODS, 32);
    }

    /**
     * Returns the shared static map itself, so an entry a caller changes is seen by every TIRAS_4
     * config.
     */
    public static Map<Counts, Integer> getCountsMap() {
        return countsMap;
    }
}

/*
 * Holds the fixed per-category capacity table that Tiras8Config.getCount reads, keyed by
 * MainConfig.Counts in an EnumMap. The values are set once in the static initializer; Tiras4Values
 * repeats the table with four zones instead of eight.
 */
package ua.garsaza.tloader.data.configs.tiras8;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import ua.garsaza.tloader.data.interfaces.MainConfig.Counts;

public class Tiras8Values implements Serializable {
    private static final Map<Counts, Integer> countsMap = new EnumMap<>(Counts.class);
    static {
        countsMap.put(Counts.SCRIPTS, 32);
        countsMap.put(Counts.ZONES_S, 8);
        countsMap.put(Counts.ZONES, 8);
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
     * Returns the shared mutable map itself, not a copy, so changes a caller makes reach every
     * TIRAS_8 config.
     */
    public static Map<Counts, Integer> getCountsMap() {
        return countsMap;
    }
}

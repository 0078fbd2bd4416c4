/*
 * Fixed item limits for a Tiras-16 device, keyed by MainConfig.Counts and filled once in a static
 * block when the class loads. Tiras16Config.getCount reads them through getCountsMap and unboxes
 * the value, so a Counts key missing from this map would make that call throw
 * NullPointerException. The map returned is the same live instance each time.
 */
package ua.garsaza.tloader.data.configs.tiras16;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import ua.garsaza.tloader.data.interfaces.MainConfig;

public final class Tiras16Values implements Serializable {
    /**
     * Мапа, в якій зберігаються показники лімітів елементів, доступних на Тірас-16
     */
    static private final Map<MainConfig.Counts, Integer> countsMap;
    
    static {
        // EnumMap keeps its keys in the declaration order of MainConfig.Counts and accepts no null
        // key.
        countsMap = new EnumMap<MainConfig.Counts, Integer>(MainConfig.Counts.class);
        countsMap.put(MainConfig.Counts.SCRIPTS, 32);
        countsMap.put(MainConfig.Counts.ZONES_S, 16);
        countsMap.put(MainConfig.Counts.ZONES, 16);
        countsMap.put(MainConfig.Counts.GROUPS, 16);
        countsMap.put(MainConfig.Counts.KEYPADS, 3);
        countsMap.put(MainConfig.Counts.USERS, 8 );
        countsMap.put(MainConfig.Counts.MODULES, 8 );
        countsMap.put(MainConfig.Counts.OUTS, 200 );
        countsMap.put(MainConfig.Counts.OUTS_S, 4 );
        // MRL and VIP32 are stored as 0, so a lookup for them returns 0 rather than null.
        countsMap.put(MainConfig.Counts.MRL, 0);
        countsMap.put(MainConfig.Counts.VIP32, 0);
        countsMap.put(MainConfig.Counts.COMMS, 2);
        countsMap.put(MainConfig.Counts.SMS, 2);
        countsMap.put(MainConfig.Counts.CHANNELS, 4);
        countsMap.put(MainConfig.Counts.SCRIPTS_METHODS, 32);
    }

    /**
     * Returns the shared map itself, so a put by any caller changes the limits seen by every later
     * lookup.
     */
    public static Map<MainConfig.Counts, Integer> getCountsMap() {
        return countsMap;
    }
}

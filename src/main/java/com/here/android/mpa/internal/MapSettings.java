/*
 * Holds a process-wide table of string settings and seeds it with defaults for map scheme,
 * languages and geo-political view; the keys match tokens in the tile URL templates. The context
 * constructor loads the table from an IndexStore archive and saves it back after the defaults are
 * applied. The no-argument constructor starts empty and never saves. The geo-political view comes
 * from the first collected SIM country code: a forced value, then dual-SIM slots, then the single
 * SIM. If none is found it comes from the locale, and it is kept only for a fixed set of
 * countries.
 */
package com.here.android.mpa.internal;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Map engine setup. Provides defaults for settings tile urls
 * and associated parameters, for example map scheme.
 */
public class MapSettings extends BaseCache {

    /**
     * When this is not -1, the MCC is placed at the front of the collected list, so it decides the
     * geo-political view ahead of any SIM.
     */
    private static int forcedMcc = -1;

    /**
     * Declared volatile so that the unlocked first check in getInstance(Context) sees a fully
     * built instance.
     */
    private static volatile MapSettings instance;

    private Hashtable<String, String> settings;

    private IndexStore store;

    private Context context;

    /**
     * Holds only weak references, so callers must keep their own listeners reachable.
     */
    private ListenerRegistry<MapViewListener> listeners;

    /**
     * Retrieves an existing or creates a new MapSettings singleton instance.
     *
     * @return an instance of MapSettings
     */
    public static final MapSettings getInstance() {
        // Locks on every call, unlike the context overload. Whichever overload runs first fixes
        // the instance; if this one wins, no archive is ever loaded or saved.
        synchronized (MapSettings.class) {
            if (instance == null) {
                instance = new MapSettings();
            }
        }
        return instance;
    }

    public static MapSettings getInstance(Context context) {
        // Double-checked: the outer test skips locking once the instance exists, and the inner
        // test stops two threads that both saw null from building two instances. A later call with
        // a different context returns the existing instance unchanged.
        if (instance == null) {
            synchronized (MapSettings.class) {
                if (instance == null) {
                    instance = new MapSettings(context);
                }
            }
        }
        return instance;
    }

    private static final String baseTileUrl(int mcc) {
        // Upper-case tokens such as MAP-SCHEME, PRIMARY-LANGUAGE, SECONDARY-LANGUAGE and
        // GEPOPLITICAL-VIEW are the same strings this class uses as setting keys; the MCC is
        // written into the path as a decimal number.
        return "https://SERVER-NUMBER.base.maps.api.here.com/maptile/2.1/maptile/newest"
                + "/MAP-SCHEME/ZOOM/COL/ROW/" + Integer.toString(mcc)
                + "/png8?app_id=HERE-APP-ID&app_code=HERE-APP-TOKEN"
                + "&lg=PRIMARY-LANGUAGE&lg2=SECONDARY-LANGUAGE&pview=GEPOPLITICAL-VIEW";
    }

    private static final String aerialTileUrl(int mcc) {
        // Identical to baseTileUrl except for the host; tileUrl picks it for the hybrid, satellite
        // and terrain day schemes.
        return "https://SERVER-NUMBER.aerial.maps.api.here.com/maptile/2.1/maptile/newest"
                + "/MAP-SCHEME/ZOOM/COL/ROW/" + Integer.toString(mcc)
                + "/png8?app_id=HERE-APP-ID&app_code=HERE-APP-TOKEN"
                + "&lg=PRIMARY-LANGUAGE&lg2=SECONDARY-LANGUAGE&pview=GEPOPLITICAL-VIEW";
    }

    private MapSettings() {
        settings = new Hashtable<String, String>();
        // The context comes from PositioningSetup and store stays null, so initDefaults skips
        // saving.
        context = PositioningSetup.getContext();
        listeners = new ListenerRegistry<MapViewListener>();
        initDefaults();
    }

    private MapSettings(Context context) {
        store = new IndexStore(context);
        listeners = new ListenerRegistry<MapViewListener>();

        // The loaded archive is cast to a Hashtable without a check; a null result gives a fresh
        // empty table.
        settings = (Hashtable<String, String>) store.load("SettingsManager.archive");
        if (settings == null)
            settings = new Hashtable<String, String>();

        // Keeps the application context, not the one passed in, so the singleton holds the
        // application-wide context.
        this.context = context.getApplicationContext();
        initDefaults();
    }

    private void initDefaults() {
        putDefault("MAP-SCHEME", "normal.day");
        putDefault("PRIMARY-LANGUAGE", "eng");
        putDefault("SECONDARY-LANGUAGE", "def");
        // Unlike the other keys, the view is recomputed on every construction and replaces any
        // archived value.
        updateGeoPoliticalView();

        // Saving after the defaults are applied means the first run writes those defaults into the
        // archive.
        if (store != null)
            store.save(settings, "SettingsManager.archive");
    }

    private void putDefault(String key, String defaultValue) {
        // get trims the key before lookup. A stored value made only of spaces counts as missing
        // and is overwritten.
        String currentValue = get(key);
        if (currentValue == null || currentValue.trim().equals(""))
            settings.put(key, defaultValue);
    }

    /**
     * get geo-political view using MCC as source
     */
    private void updateGeoPoliticalView() {
        String countryCode;

        // Removed first, so that an unsupported or unknown country leaves the key absent rather
        // than stale.
        settings.remove("GEPOPLITICAL-VIEW");

        List<Integer> collectedMccs = new ArrayList<Integer>();
        collectMccs(collectedMccs);
        // With no SIM country code, this falls back to the locale's three-letter country. Any
        // exception there leaves the country null and the key unset.
        if (collectedMccs.isEmpty()) {
            try {
                Locale locale = LocaleHelper.getLocale();
                countryCode = locale.getISO3Country();
            } catch (Exception e) {
                Logger.warning(MapSettings.class.getName(), "Unable to get country code from locale " + e.getLocalizedMessage());
                countryCode = null;
            }
        } else {
            // Only the first entry counts. The dual-SIM list is sorted ascending, so SIMs
            // reporting 310260 and 234150 give [234, 310] and the country GBR. GBR is not
            // supported, so no view is set. A forced MCC at index 0 wins over both.
            countryCode = countryForMcc(collectedMccs.get(0));
        }

        // Example: MCC 250 maps to RUS, which is supported, so GEPOPLITICAL-VIEW becomes RUS. MCC
        // 262 maps to DEU, and the key stays absent. An MCC missing from the table gives null,
        // with the same result.
        if (countryCode != null && !countryCode.isEmpty() && supportedCountries().contains(countryCode))
            put("GEPOPLITICAL-VIEW", countryCode);
    }

    /**
     * Countries for which a geo-political view is set.
     */
    private List<String> supportedCountries() {
        // ISO 3166 three-letter codes, the same form that getISO3Country and countryForMcc
        // produce, so contains compares like with like.
        return Arrays.asList("ARE", "ARG", "BHR", "EGY", "IND", "KWT", "MAR",
                "OMN", "PAK", "QAT", "RUS", "SAU", "TUR", "VNM");
    }

    private String countryForMcc(Integer mcc) {
        // Builds the whole table on every call and then looks up one key; several MCCs share a
        // country. SparseArray.get returns null for an MCC that is not in the table.
        SparseArray<String> array = new SparseArray<String>();
        array.put(202, "GRC");
        array.put(204, "NLD");
        array.put(206, "BEL");
        array.put(208, "FRA");
        array.put(212, "MCO");
        array.put(213, "AND");
        array.put(214, "ESP");
        array.put(216, "HUN");
        array.put(218, "BIH");
        array.put(219, "HRV");
        array.put(220, "SRB");
        array.put(222, "ITA");
        array.put(225, "VAT");
        array.put(226, "ROU");
        array.put(228, "CHE");
        array.put(230, "CZE");
        array.put(231, "SVK");
        array.put(232, "AUT");
        array.put(234, "GBR");
        array.put(235, "GBR");
        array.put(238, "DNK");
        array.put(240, "SWE");
        array.put(242, "NOR");
        array.put(244, "FIN");
        array.put(246, "LTU");
        array.put(247, "LVA");
        array.put(248, "EST");
        array.put(250, "RUS");
        array.put(255, "UKR");
        array.put(257, "BLR");
        array.put(259, "MDA");
        array.put(260, "POL");
        array.put(262, "DEU");
        array.put(266, "GIB");
        array.put(268, "PRT");
        array.put(270, "LUX");
        array.put(272, "IRL");
        array.put(274, "ISL");
        array.put(276, "ALB");
        array.put(278, "MLT");
        array.put(280, "CYP");
        array.put(282, "GEO");
        array.put(283, "ARM");
        array.put(284, "BGR");
        array.put(286, "TUR");
        array.put(288, "FRO");
        array.put(290, "GRL");
        array.put(292, "SMR");
        array.put(293, "SVN");
        array.put(294, "MKD");
        array.put(295, "LIE");
        array.put(302, "CAN");
        array.put(308, "SPM");
        array.put(310, "USA");
        array.put(311, "USA");
        array.put(312, "USA");
        array.put(313, "USA");
        array.put(314, "USA");
        array.put(315, "USA");
        array.put(316, "USA");
        array.put(330, "PRI");
        array.put(332, "VIR");
        array.put(334, "MEX");
        array.put(338, "JAM");
        array.put(340, "GLP");
        array.put(340, "MTQ");
        array.put(342, "BRB");
        array.put(344, "ATG");
        array.put(346, "CYM");
        array.put(348, "VGB");
        array.put(350, "BMU");
        array.put(352, "GRD");
        array.put(354, "MSR");
        array.put(356, "KNA");
        array.put(358, "LCA");
        array.put(360, "VCT");
        array.put(363, "ABW");
        array.put(364, "BHS");
        array.put(365, "AIA");
        array.put(366, "DMA");
        array.put(368, "CUB");
        array.put(370, "DOM");
        array.put(372, "HTI");
        array.put(374, "TTO");
        array.put(376, "TCA");
        array.put(400, "AZE");
        array.put(401, "KAZ");
        array.put(402, "BTN");
        array.put(404, "IND");
        array.put(410, "PAK");
        array.put(412, "AFG");
        array.put(413, "LKA");
        array.put(414, "MMR");
        array.put(415, "LBN");
        array.put(416, "JOR");
        array.put(417, "SYR");
        array.put(418, "IRQ");
        array.put(419, "KWT");
        array.put(420, "SAU");
        array.put(421, "YEM");
        array.put(422, "OMN");
        array.put(424, "ARE");
        array.put(425, "ISR");
        array.put(426, "BHR");
        array.put(427, "QAT");
        array.put(428, "MNG");
        array.put(429, "NPL");
        array.put(430, "ARE");
        array.put(431, "ARE");
        array.put(432, "IRN");
        array.put(434, "UZB");
        array.put(436, "TJK");
        array.put(437, "KGZ");
        array.put(438, "TKM");
        array.put(440, "JPN");
        array.put(441, "JPN");
        array.put(450, "KOR");
        array.put(452, "VNM");
        array.put(455, "MAC");
        array.put(456, "KHM");
        array.put(457, "LAO");
        array.put(460, "CHN");
        array.put(461, "CHN");
        array.put(466, "TWN");
        array.put(467, "PRK");
        array.put(470, "BGD");
        array.put(472, "MDV");
        array.put(502, "MYS");
        array.put(505, "AUS");
        array.put(510, "IDN");
        array.put(514, "TLS");
        array.put(515, "PHL");
        array.put(520, "THA");
        array.put(525, "SGP");
        array.put(528, "BRN");
        array.put(530, "NZL");
        array.put(534, "MNP");
        array.put(535, "GUM");
        array.put(536, "NRU");
        array.put(537, "PNG");
        array.put(539, "TON");
        array.put(540, "SLB");
        array.put(541, "VUT");
        array.put(542, "FJI");
        array.put(543, "WLF");
        array.put(544, "ASM");
        array.put(545, "KIR");
        array.put(546, "NCL");
        array.put(547, "PYF");
        array.put(548, "COK");
        array.put(549, "WSM");
        array.put(550, "FSM");
        array.put(551, "MHL");
        array.put(552, "PLW");
        array.put(602, "EGY");
        array.put(603, "DZA");
        array.put(604, "MAR");
        array.put(605, "TUN");
        array.put(606, "LBY");
        array.put(607, "GMB");
        array.put(608, "SEN");
        array.put(609, "MRT");
        array.put(610, "MLI");
        array.put(611, "GIN");
        array.put(612, "CIV");
        array.put(613, "BFA");
        array.put(614, "NER");
        array.put(615, "TGO");
        array.put(616, "BEN");
        array.put(617, "MUS");
        array.put(618, "LBR");
        array.put(619, "SLE");
        array.put(620, "GHA");
        array.put(621, "NGA");
        array.put(622, "TCD");
        array.put(623, "CAF");
        array.put(624, "CMR");
        array.put(625, "CPV");
        array.put(626, "STP");
        array.put(627, "GNQ");
        array.put(628, "GAB");
        array.put(629, "COG");
        array.put(630, "COD");
        array.put(631, "AGO");
        array.put(632, "GNB");
        array.put(633, "SYC");
        array.put(634, "SDN");
        array.put(635, "RWA");
        array.put(636, "ETH");
        array.put(637, "SOM");
        array.put(638, "DJI");
        array.put(639, "KEN");
        array.put(640, "TZA");
        array.put(641, "UGA");
        array.put(642, "BDI");
        array.put(643, "MOZ");
        array.put(645, "ZMB");
        array.put(646, "MDG");
        array.put(647, "REU");
        array.put(648, "ZWE");
        array.put(649, "NAM");
        array.put(650, "MWI");
        array.put(651, "LSO");
        array.put(652, "BWA");
        array.put(653, "SWZ");
        array.put(654, "COM");
        array.put(655, "ZAF");
        array.put(657, "ERI");
        array.put(702, "BLZ");
        array.put(704, "GTM");
        array.put(706, "SLV");
        array.put(710, "NIC");
        array.put(712, "CRI");
        array.put(714, "PAN");
        array.put(716, "PER");
        array.put(722, "ARG");
        array.put(724, "BRA");
        array.put(730, "CHL");
        array.put(732, "COL");
        array.put(734, "VEN");
        array.put(736, "BOL");
        array.put(738, "GUY");
        array.put(740, "ECU");
        array.put(742, "GUF");
        array.put(744, "PRY");
        array.put(746, "SUR");
        array.put(748, "URY");
        return array.get(mcc);
    }

    /**
     * Get list of MCCs available in system
     */
    private void collectMccs(List<Integer> systemMccs) {
        //check if MSIM is available
        addMsimMccs(systemMccs);

        // The single-SIM TelephonyManager is asked only when the dual-SIM lookup added nothing.
        if (systemMccs.isEmpty()) {
            String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            Integer mcc = parseMcc(simOperator);
            // A null here means the operator string was null or shorter than three characters.
            if (mcc != null) systemMccs.add(mcc);
        }
        if (forcedMcc != -1) {
            // Added even if it is already in the list. Placing it at index 0 makes it the value
            // updateGeoPoliticalView reads.
            systemMccs.add(0, forcedMcc);
        }
    }

    private List<Integer> addMsimMccs(List<Integer> systemMccs) {
        final String msimManagerClassName = "android.telephony.MSimTelephonyManager";

        try {
            // Looked up by reflection. On a device without this class, control goes to the
            // ClassNotFoundException branch, which only logs a warning.
            Class<?> clazz = Class.forName(msimManagerClassName);
            String servicePropertyName = "MSIM_TELEPHONY_SERVICE";
            // The service name is read from a field of Context by reflection, and that name is
            // then passed to getSystemService.
            String msimServiceId = (String) Context.class.getDeclaredField(servicePropertyName).get(context);
            Object manager = context.getSystemService(msimServiceId);
            Method getSimOperatorMethod = clazz.getDeclaredMethod("getSimOperator", int.class);
            int slot = 0;
            int numSlots = 2;
            // Queries exactly two slots, 0 and 1.
            while (slot < numSlots) {
                String simOperator = (String) getSimOperatorMethod.invoke(manager, slot);
                Integer mcc = parseMcc(simOperator);

                // binarySearch needs a sorted list, which the sort after each add maintains. The
                // search also skips an MCC already collected, so two SIMs from the same country
                // give one entry.
                if (mcc != null && Collections.binarySearch(systemMccs, mcc) < 0) {
                    systemMccs.add(mcc);
                    Collections.sort(systemMccs);
                }
                slot += 1;
            }
        } catch (ClassNotFoundException e) {
            Logger.warning(getClass().getName(), "Couldn't find the MSimTelephonyManager class on this device");
        } catch (NoSuchFieldException e) {
            Logger.error(getClass().getName(), "Couldn't find the MSIM_TELEPHONY_SERVICE field from Context: " + e.getLocalizedMessage());
        } catch (NoSuchMethodException e) {
            Logger.error(getClass().getName(), "Couldn't find the getSimOperator method: " + e.getLocalizedMessage());
        } catch (InvocationTargetException e) {
            Logger.error(getClass().getName(), "Failed to invoke the getSimOperator method: " + e.getLocalizedMessage());
        } catch (Throwable t) {
            // Any other failure is logged here, including a NumberFormatException from parseMcc or
            // a ClassCastException from a result that is not a string. MCCs added from earlier
            // slots stay in the list.
            Logger.error(getClass().getName(), "Failed to invoke the getSimOperator method for unknown reason: " + t.getLocalizedMessage());
        }
        return systemMccs;
    }

    /* Extracts the first three characters from the provided sim operator and parses them. */
    private Integer parseMcc(String simOperatorId) {
        if ((simOperatorId != null) && (simOperatorId.length() >= 3)) {
            // Example: 310260 gives 310. A non-numeric prefix makes Integer.parseInt throw
            // NumberFormatException to the caller.
            return Integer.parseInt(simOperatorId.substring(0, 3));
        }
        return null;
    }

    public static final String tileUrl(String mapScheme, int mcc) {
        // compareTo returning 0 means an exact, case-sensitive match. So satellite.day selects the
        // aerial host, while normal.day or any other scheme uses the base host. A null scheme
        // throws NullPointerException.
        if (mapScheme.compareTo("hybrid.day") == 0 ||
                mapScheme.compareTo("satellite.day") == 0 ||
                mapScheme.compareTo("terrain.day") == 0) {
            return aerialTileUrl(mcc);
        }
        return baseTileUrl(mcc);
    }

    public String get(String key) {
        // The key is trimmed before lookup, and a missing key returns null, which putDefault
        // treats as unset. A null key throws NullPointerException.
        if (settings == null)
            return "";
        else
            return settings.get(key.trim());
    }

    public void addListener(MapViewListener listener) {
        if (listener != null)
            listeners.add(new WeakReference<MapViewListener>(listener));
    }

    /**
     * Sets a key-value pair.
     *
     * @param key   the setting to be added
     * @param value the value of the setting
     */
    public void put(String key, String value) {
        // The key is stored as given, without a trim. Hashtable throws NullPointerException for a
        // null key or value. Nothing is written to the archive here.
        settings.put(key, value);
    }
}

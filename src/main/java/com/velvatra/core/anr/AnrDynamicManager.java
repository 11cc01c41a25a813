/*
 * Decides, per ad scene, which ANR level entry from the remote placement config applies, and feeds
 * device ANR data to mediation adapters. selectConfig is the core: it checks the dynamic switch
 * and compares the controller's ANR count with the global threshold. It then reads the dynamic
 * mode and picks an entry by zero range, lowest range or score range, recording a state code for
 * the scene in anrCounts. resolveStateFor wraps it and returns the skip state while the running
 * flag is set, which updateRunState sets only for mode 4 above the threshold. registerAdapter and
 * pushDeviceInfoToAdapters deliver the map from buildDeviceInformation to adapters keyed by
 * mediation name.
 */
package com.velvatra.core.anr;

import android.content.Context;

import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.config.PlacementConfig;
import com.velvatra.core.config.SdkConfig;
import com.velvatra.core.config.SdkConfigManager;
import com.velvatra.core.controller.SdkController;
import com.varbto.utils.api.MediationUtilsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Verwaltet das Laufzeitverhalten für den ANR-Schutz.
 * Wählt anhand der Konfiguration die ANR-Stufe pro Platzierung und gibt Gerätedaten an Mediationen weiter.
 *
 * Runtime manager for ANR-safe behavior. Selects the ANR level config per placement based on remote config
 * and forwards device ANR data to registered mediation adapters.
 */
public class AnrDynamicManager {

    public static final String TAG = "AnrDynamicManager";
    /**
     * STATE_SKIP, STATE_BOOST and STATE_RANGE_MATCH are scene state codes that resolveStateFor can
     * return; STATE_SKIP and STATE_BOOST share their values with STATE_BLOCKED and STATE_BOOSTED
     * below.
     */
    public static final int STATE_SKIP = 3; // 跳过 / Skip
    public static final int STATE_BOOST = 4; // 提升 / Boost
    public static final int STATE_RANGE_MATCH = 5; // 按区间匹配 / Match by range
    /**
     * Created lazily by getInstance; it is volatile, and the second null check inside the lock
     * means only one instance is constructed.
     */
    public static volatile AnrDynamicManager instance;
    /**
     * Holds a per-scene state code, not a count: selectConfig resets it to 0 and may set 1, 2, 4
     * or 5, and resolveStateFor may set 3; getStateOf and resolveStateFor read it.
     */
    public ConcurrentHashMap<String, Integer> anrCounts = new ConcurrentHashMap<>();
    /**
     * Per-scene mediation tag taken from the chosen strategy; resolveStateFor writes an empty
     * string first, so getMappingName returns no tag left over from an earlier call.
     */
    public ConcurrentHashMap<String, String> mediationTags = new ConcurrentHashMap<>();
    /**
     * Adapters keyed by their mediation name; registerAdapter keeps only the first adapter per
     * name.
     */
    public ConcurrentHashMap<String, MCMediationAdapter> adapters = new ConcurrentHashMap<>();
    /**
     * Set only by updateRunState; while true, resolveStateFor returns STATE_SKIP without selecting
     * a config.
     */
    public volatile boolean running = false;

    public static AnrDynamicManager getInstance() {
        if (instance == null) {
            synchronized (AnrDynamicManager.class) {
                if (instance == null) instance = new AnrDynamicManager();
            }
        }
        return instance;
    }

    /**
     * clearRunning and resetRunning both only lower the running flag.
     */
    public final void clearRunning() {
        running = false;
    }

    public final void resetRunning() {
        running = false;
    }

    /**
     * Recomputes the running flag from config and the controller's ANR count; it becomes true only
     * when the dynamic switch is on, the count exceeds the threshold and the mode is 4. Example:
     * count 5, threshold 3 and mode 4 give true; the same count with mode 2 gives false.
     */
    public void updateRunState() {


        // With the dynamic switch off, monitoring in MediationUtilsManager is stopped as well as
        // the flag being cleared.
        if (!isDynamicEnabled()) {
            clearRunning();
            stopAnrMonitoring();
            return;
        }

        // A count equal to the threshold is treated as below it; only a strictly larger count
        // reaches the mode switch.
        if (SdkController.getInstance().getAnrCount() <= getCurrentConfig().getThreshold()) {
            clearRunning();
            return;
        }

        // getDynamicMode maps values outside 1 to 4 to 2, so every mode reaching this switch is 1
        // to 4.
        final int mode = getDynamicMode();
        switch (mode) {
            case MODE_ACTIVE:
                running = false;
                break;
            case MODE_BALANCED:
                running = false;
                break;
            case 3:
                running = false;
                break;
            case 4:
                running = true;
                break;
            default:
                clearRunning();
                break;

        }

    }

    public static final int STATE_BLOCKED = 3;
    public static final int STATE_BOOSTED = 4;

    public static final String KEY_ANR_COUNT = "anr_count";
    public static final String KEY_DYNAMIC_SCORE = "dynamic_score";
    public static final String KEY_TOTAL_SCORE = "total_score";
    public static final String KEY_HIGH_CONSUMPTION = "is_high_consumption";
    public static final String KEY_ANR_TIMESTAMPS = "anr_timestamps";
    /**
     * Key under which buildDeviceInformation stores the mediation ANR JSON, present only when the
     * config has one.
     */
    public static final String KEY_CONFIG_JSON = "mmed_m_a_c";

    public static final int STATE_ACTIVE = 1;
    public static final int STATE_RESTRICTED = 2;

    public static final int DEFAULT_STATE = STATE_RESTRICTED;

    public static final int DEFAULT_LEVEL = 2;


    public static final int MAX_ATTEMPTS = 7;
    public static final int MIN_LEVEL = 2;

    /**
     * Shared fallback used by getCurrentConfig when there is no SdkConfig or it has no global ANR
     * config, so threshold and max-count reads always have an object to read from.
     */
    public static final AnrGlobalConfig DEFAULT_CONFIG = new AnrGlobalConfig();


    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
    public static final int MODE_AUTO = 2;


    /**
     * MODE_BALANCED and MODE_ACTIVE reuse the values 2 and 1 of MODE_AUTO and MODE_ON;
     * selectConfig compares modes 3 and 2 directly.
     */
    public static final int MODE_BALANCED = 2; // 均衡
    public static final int MODE_ACTIVE = 1; // 活跃

    public int getAnrCount() {
        return SdkController.getInstance().getAnrCount();
    }

    /*
    Dynamischen Modus (1-4) abrufen, Standard 2 / Retrieve the dynamic mode (1-4), default 2
     */
    public int getDynamicMode() {
        // No config, for example while the controller has no context, yields mode 2.
        SdkConfig currentAnrConfig = getCurrentAnrConfig();
        if (currentAnrConfig == null) {
            return MODE_BALANCED;
        }

        final int dynamicMode = currentAnrConfig.getDynamicMode();

        // Example: a configured mode of 0 or 7 is treated as 2.
        if (dynamicMode < 1 || dynamicMode > 4) {
            return MODE_BALANCED;
        }


        return dynamicMode;
    }

    public AnrGlobalConfig getCurrentConfig() {
        final SdkConfig currentAnrConfig = getCurrentAnrConfig();

        if (currentAnrConfig == null) {
            return DEFAULT_CONFIG;
        }
        final AnrGlobalConfig config = currentAnrConfig.getAnrGlobalConfig();
        return config == null ? DEFAULT_CONFIG : config;
    }

    public int getConfigValue() {
        final SdkConfig currentAnrConfig = getCurrentAnrConfig();

        // Returns the raw dynamic switch; without a config it returns 2, which isDynamicEnabled
        // does not treat as on.
        return currentAnrConfig == null ? MODE_BALANCED : currentAnrConfig.getDynamicSwitch();
    }

    public final SdkConfig getCurrentAnrConfig() {
        final SdkController instance = SdkController.getInstance();
        // Null when the controller has no context; otherwise the config is looked up by the
        // controller's app id on every call.
        return instance.getContext() == null ? null : SdkConfigManager.getInstance(instance.getContext()).getConfig(instance.getAppId());
    }

    public int getDynamicScore() {
        return SdkController.getInstance().getDynamicScore();
    }

    public int getThreshold() {
        return getCurrentConfig().getThreshold();
    }

    /*
    Erstellt die Gerätedaten für registrierte Mediationen
    Builds the device data passed to every registered mediation
     */
    public final Map<String, Object> buildDeviceInformation() {
        // A new map is built on each call, so each caller gets its own snapshot of counts, scores,
        // timestamps and the high-consumption flag.
        final Map<String, Object> map = new HashMap<>();
        map.put(KEY_ANR_COUNT, getAnrCount());
        map.put(KEY_TOTAL_SCORE, getTotalScore());
        map.put(KEY_DYNAMIC_SCORE, getDynamicScore());
        map.put(KEY_ANR_TIMESTAMPS, SdkController.getInstance().getAnrTimestamps());
        map.put(KEY_HIGH_CONSUMPTION, SdkController.getInstance().isHighConsumption());


        final SdkConfig currentAnrConfig = getCurrentAnrConfig();
        // The config JSON key is added only when both the config and its mediation JSON exist, so
        // consumers must treat it as optional.
        if (currentAnrConfig != null) {

            final JSONObject j = currentAnrConfig.getMediationAnrConfig();
            if (j != null){
                map.put(KEY_CONFIG_JSON, j);
            }


        }

        return map;
    }

    public int getMaxCount() {
        return getCurrentConfig().getMaxCount();
    }

    public int getTotalScore() {
        return SdkController.getInstance().getTotalScore();
    }

    public boolean isDynamicEnabled() {
        final SdkConfig currentAnrConfig = getCurrentAnrConfig();
        if (currentAnrConfig == null) return false;
        // Only a switch value of exactly 1 enables dynamic handling; a missing config means
        // disabled.
        return currentAnrConfig.getDynamicSwitch() == 1;
    }

    public boolean isRunning() {
        return running;
    }

    public void pushDeviceInfoToAdapters() {
        // Each adapter gets a freshly built map, and a throwable from one adapter is swallowed so
        // the rest are still updated.
        if (adapters.isEmpty()) return;
        for (MCMediationAdapter adapter : adapters.values()) {
            if (adapter == null) continue;
            try {
                adapter.setDeviceInformationData(buildDeviceInformation());
            } catch (Throwable tr) {
            }
        }
    }

    public final void stopAnrMonitoring() {
        // Does nothing without a context, and any throwable from stopping is swallowed.
        try {

            final SdkController instance = SdkController.getInstance();
            final Context context = instance != null ? instance.getContext() : null;

            if (context == null) {
                return;
            }

            MediationUtilsManager.getInstance(context).stopMonitoring();
        } catch (Throwable tr) {

        }

    }

    public AnrStrategy getConfigFor(String key) {
        // Goes through selectConfig, so it also resets and rewrites the scene's state code.
        final AnrLevelConfig selectedConfig = selectConfig(key);
        return selectedConfig != null ? selectedConfig.getStrategy() : null;
    }

    /**
     * The order of checks matters: over-threshold mode 3 comes before over-threshold mode 2, then
     * high consumption, then matching the total score. Modes 1 and 4 over the threshold fall
     * through to the later checks.
     */
    public AnrLevelConfig selectConfig(String scene) {

        // Resetting first means the scene reads state 0 whenever the method returns null early.
        anrCounts.put(scene, 0);

        if (!isDynamicEnabled()) return null;

        final PlacementConfig adConfig = findAdConfig(scene);
        final List<AnrLevelConfig> adAnrConfig = adConfig != null ? adConfig.getAnrLevelConfigs() : null;
        // A scene with no placement config or no level entries gets null and keeps state 0.
        if (adAnrConfig == null || adAnrConfig.isEmpty()) return null;

        final SdkController instance = SdkController.getInstance();

        // True only when the ANR count is strictly above the global threshold, taken from
        // DEFAULT_CONFIG when none is configured.
        final boolean expired = instance.getAnrCount() > getCurrentConfig().getThreshold();
        final int mode = getDynamicMode();

        final int totalScore = instance.getTotalScore();

        final boolean isHighConsumption = instance.isHighConsumption();
        // SKIP
        if (expired && mode == 3) {

            // The state is recorded even when no [0,0] entry exists and null is returned.
            anrCounts.put(scene, STATE_RESTRICTED);
            return findZeroRange(adAnrConfig);
        }

        // Balanced
        if (expired && mode == MODE_BALANCED) {
            anrCounts.put(scene, STATE_ACTIVE);
            return pickLowestRange(adAnrConfig);
        }

        // High consumption picks the lowest range whether or not the count is over the threshold.
        if (isHighConsumption) {
            anrCounts.put(scene, STATE_BOOSTED);
            return pickLowestRange(adAnrConfig);
        }


        // Example: entries [0,0], [1,50] and [51,100] with total score 60 match [51,100] and set
        // state 5; score -3 matches nothing, returns null and leaves state 0.
        final AnrLevelConfig entry = matchRange(adAnrConfig, totalScore);

        if (entry != null) {
            anrCounts.put(scene, STATE_RANGE_MATCH);
        }

        return entry;
    }

    public int getStateOf(String scene) {
        final Integer integer = anrCounts.get(scene);
        // Returns 0 for a scene never passed through selectConfig or resolveStateFor.
        return integer == null ? 0 : integer;
    }

    public final AnrLevelConfig matchRange(List<AnrLevelConfig> entries, int score) {
        // The first entry whose inclusive range holds the score wins, so overlapping ranges
        // resolve by list order; entries without two bounds are skipped, and [0,0] matches a score
        // of 0.
        for (AnrLevelConfig entry : entries) {
            final int[] limits = entry.getScoreRange();
            if (limits == null || limits.length < 2) continue;
            if (score >= limits[0] && score <= limits[1]) return entry;
        }
        return null;
    }

    public String getMappingName(String key) {
        // Unknown keys yield an empty string.
        final String name = mediationTags.get(key);
        return name == null ? "" : name;
    }

    /*
    Picks the entry with the lowest range start, ignoring non-positive ranges
     */
    public final AnrLevelConfig pickLowestRange(List<AnrLevelConfig> entries) {
        // Example: [0,0], [51,100], [1,50] gives [1,50] because [0,0] is skipped. A range like
        // [-5,10] is kept because only one bound is non-positive, and its floor -5 would win. On
        // equal floors the earlier entry stays, since the comparison is strict.
        AnrLevelConfig lowest=null;
        int minFloor = Integer.MAX_VALUE;
        for (AnrLevelConfig entry : entries) {
            final int[] limits = entry.getScoreRange();
            if (limits == null || limits.length < 2) continue;
            if (limits[0] <= 0 && limits[1] <= 0) continue; // 跳过非正区间 / Skip non-positive ranges
            if (limits[0] < minFloor) {
                minFloor = limits[0];
                lowest = entry;
            }
        }
        return lowest;
    }

    public final PlacementConfig findAdConfig(String scene) {
        // Null when there is no config; otherwise the placement entry for the scene from the
        // current config.
        final SdkConfig currentAnrConfig = getCurrentAnrConfig();
        if (currentAnrConfig == null) {
            return null;
        } else {
            return currentAnrConfig.getPlacementConfig(scene);
        }
    }

    public final AnrLevelConfig findZeroRange(List<AnrLevelConfig> entries) {
        // Returns the first entry whose range is exactly [0,0], or null; selectConfig uses it for
        // over-threshold mode 3.
        for (AnrLevelConfig entry : entries) {
            final int[] limits = entry.getScoreRange();
            if (limits == null || limits.length < 2) continue;
            if (limits[0] == 0 && limits[1] == 0) return entry;
        }
        return null;
    }

    /*
    Finds the entry whose range ends closest below the start of the given entry;
    falls back to the 0/0 entry
     */
    public final AnrLevelConfig pickClosestBelow(List<AnrLevelConfig> entries, AnrLevelConfig current) {

        // current must not be null; its range must have two bounds and must not be [0,0],
        // otherwise null is returned.
        final int[] currentLimits = current.getScoreRange();
        if (currentLimits == null || currentLimits.length < 2) return null;
        if (currentLimits[0] == 0 && currentLimits[1] == 0) return null;

        int bestHigh = Integer.MIN_VALUE;
        AnrLevelConfig candidate = null;
        for (AnrLevelConfig entry : entries) {
            final int[] limits = entry.getScoreRange();
            if (limits == null || limits.length < 2) continue;
            if (limits[0] == 0 && limits[1] == 0) continue;
            // Example: current [51,100] among [1,50], [20,40] and [0,0] gives [1,50], since 50 is
            // the highest end below 51; for current [1,50] nothing ends below 1, so the [0,0]
            // entry, or null if there is none, is returned.
            if (limits[1] < currentLimits[0] && limits[1] > bestHigh) {
                bestHigh = limits[1];
                candidate = entry;
            }
        }
        if (candidate == null) candidate = findZeroRange(entries);
        return candidate;
    }

    public void registerAdapter(MCMediationAdapter adapter) {
        if (adapter == null) return;
        final String key = adapter.getMediationName();
        // Only the first adapter registered under a mediation name is kept and sent device data at
        // once; a later one with the same name is ignored and gets no data.
        final MCMediationAdapter adapter1 = adapters.get(key);

        if (adapter1 == null) {
            adapters.put(key, adapter);
            adapter.setDeviceInformationData(buildDeviceInformation());
        }
    }

    public int resolveStateFor(String key) {
        // Clears the scene's tag before deciding, so a skip or a null selection leaves it empty.
        mediationTags.put(key, "");
        // While running, selection is skipped entirely, and STATE_SKIP (3) is stored and returned.
        if (isRunning()) {
            anrCounts.put(key, STATE_SKIP);
            return STATE_SKIP;
        }
        final AnrLevelConfig entry = selectConfig(key);
        if (entry != null && entry.getStrategy() != null) {
            mediationTags.put(key, entry.getStrategy().getMediationTag());
        }
        // Returns the state code selectConfig stored: 0, 1, 2, 4 or 5.
        return anrCounts.getOrDefault(key, 0);
    }
}

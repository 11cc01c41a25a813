/*
 * Static helpers that turn a scene's selected ANR strategy into tuning values. Each helper falls
 * back to the caller's value when dynamic mode is off, no strategy is selected, or the configured
 * value is outside its accepted set. Every lookup goes through getConfig, which runs
 * AnrDynamicManager.selectConfig, so each call also resets and rewrites that scene's state code in
 * the manager.
 */
package com.velvatra.core.anr;

public class AnrDynamicUtils {
    public static final String tag = "d";

    public static long getLongValue(String key, long defaultValue) {
        // A default of zero or less is returned untouched without reading config. Example with
        // default 3000: delay -1 gives 0, delay 0 gives 3000, delay 500 gives 500.
        if (defaultValue <= 0) {
            return defaultValue;
        }

        AnrStrategy config = getConfig(key);

        if (config == null) return defaultValue;

        final long value = config.getDelayMillis();

        if (value <= -1) {
            return 0;
        } else if (value == 0) {
            return defaultValue;
        }
        return value;
    }

    public static int getPreloadMode(String key, int defaultValue) {

        AnrStrategy config = getConfig(key);

        if (config == null) return defaultValue;

        final int value = config.getPreloadMode();

        // Only 2 is taken from config; any other configured value, including 1, yields the
        // default.
        if (value != 2) {
            return defaultValue;
        }
        return value;
    }

    public static int getRequestMode(String key, int defaultValue) {

        AnrStrategy config = getConfig(key);

        if (config == null) return defaultValue;

        final int value = config.getRequestMode();

        // Accepts only 1 or 2; getCallbackMode, getThreadMode and getInitMode below use the same
        // rule.
        if (value != 2 && value != 1) {
            return defaultValue;
        }
        return value;
    }

    public static int getTimeoutMillis(String key, int defaultValue) {
        AnrStrategy config = getConfig(key);

        if (config == null) return defaultValue;

        final int value = config.getTimeoutMillis();

        // Accepts 1 to 60000 ms inclusive; for example, 0 or 90000 returns the default.
        if (value > 0 && value <= 60_000) {
            return value;
        }
        return defaultValue;
    }

    public static int getCallbackMode(String key, int defaultValue) {

        AnrStrategy config = getConfig(key);

        if (config == null) return defaultValue;

        final int value = config.getCallbackMode();

        if (value == 2 || value == 1) {
            return value;
        }
        return defaultValue;
    }

    public static int getThreadMode(String key, int defaultValue) {
        AnrStrategy config = getConfig(key);

        if (config == null) return defaultValue;

        final int value = config.getThreadMode();

        if (value == 2 || value == 1) {
            return value;
        }
        return defaultValue;
    }

    public static int getInitMode(String key, int defaultValue) {
        AnrStrategy config = getConfig(key);

        if (config == null) return defaultValue;

        final int value = config.getInitMode();

        if (value == 2 || value == 1) {
            return value;
        }
        return defaultValue;
    }

    public static int getPositiveValue(String key, int value) {
        final AnrStrategy config = getConfig(key);

        if (config == null) return value;

        final int tmpLimit = config.getLimit();

        // A configured limit above 0 replaces the passed value; 0 or a negative limit keeps it.
        if (tmpLimit <= 0) return value;

        return tmpLimit;
    }

    // Only a value of 1 may be overridden by the configured load mode (1 or 2).
    public static int getLoadMode(String key, int value) {
        if (value != 1) return value;

        final AnrStrategy config = getConfig(key);

        if (config == null) return value;

        final int tmpLimit = config.getLoadMode();

        // Example: value 1 with load mode 2 returns 2; load mode 0 or 5 returns 1.
        if (tmpLimit == 0) return value;
        if (tmpLimit == 1) return tmpLimit;
        if (tmpLimit == 2) return tmpLimit;

        return value;
    }

    public static long getRangeLongValue(String key, long defaultValue) {
        final AnrStrategy config = getConfig(key);

        if (config == null) return defaultValue;

        final long value = config.getWaitMillis();

        // Same 1 to 60000 ms window as getTimeoutMillis, applied to the wait time.
        if (value > 0 && value <= 60_000) {
            return value;
        }
        return defaultValue;
    }

    public static int[] getIntArray(String key) {


        AnrStrategy config = getConfig(key);

        if (config == null) return null;

        // Returns the strategy's intervals array itself, or null, which callers must handle.
        if (config.getIntervals() != null) return config.getIntervals();

        return null;

    }

    public static AnrStrategy getConfig(String scene) {
        AnrDynamicManager instance = AnrDynamicManager.getInstance();
        // Returns null early when dynamic mode is off, so in that case the scene's state code is
        // not reset.
        if (!instance.isDynamicEnabled()) return null;

        AnrLevelConfig selectedConfig = instance.selectConfig(scene);
        return selectedConfig != null ? selectedConfig.getStrategy() : null;
    }
}

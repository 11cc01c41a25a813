package com.velvatra.core.cache;

import android.content.Context;

import com.velvatra.core.adcache.AdCache;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.config.PlacementConfig;
import com.velvatra.core.log.SdkLogger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告缓存管理器，负责为不同广告维度创建独立的缓存对象。
 *
 * Manages per-ad or per-placement cache objects, acting as a centralized
 * controller for retrieving and isolating cache data.
 */
public class AdCacheManager {

    // 单例实例 / Singleton instance
    public static volatile AdCacheManager instance;
    /**
     * Used only as the log tag; it is fixed per runtime class, so a subclass logs under its own
     * simple name.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Guards only the create-and-put in getOrCreate; reads go straight to the concurrent map
     * without taking it.
     */
    public final Object lock = new Object();

    // 缓存集合：以 placementId 为 key / Cache map keyed by placementId
    public final ConcurrentHashMap<String, AdCache> caches =
            new ConcurrentHashMap<>(2);

    /**
     * 获取单例实例（双重检查锁保证线程安全）。
     *
     * Get singleton instance (thread-safe double-checked locking).
     */
    public static AdCacheManager getInstance() {
        // The field is volatile, so once the second check has published the instance, other
        // threads never see a half-built manager.
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }


    /**
     * 根据缓存维度决定是否创建新的缓存对象。
     * Determines whether to allocate a new cache object based on cache dimension.
     */
    public AdCache resolveCacheObject(AdCache currentObj,
                                      PlacementConfig cacheConfig,
                                      Context ctx,
                                      String placementId,
                                      MCAdFormat format) {
        // Dimension 1 keeps one shared cache per placement; any other value, including unknown
        // ones, gives each ad object its own cache.
        int dimension = cacheConfig.getCacheDimension();
        if (dimension == 1) {
            // 维度为 placement，复用现有对象
            // Dimension: placement, reuse existing object
            SdkLogger.log("velvatra",
                    "[CacheDimension] PLACEMENT, placementId=" + placementId + ", format=" + format);
            return currentObj;
        } else {
            // 维度为 ad object，创建新的缓存对象
            // Dimension: ad object, create a fresh cache object
            SdkLogger.log("velvatra",
                    "[CacheDimension] AD Obj, placementId=" + placementId + ", format=" + format);
            // Mode 2 marks a per-ad-object cache, as opposed to the mode 1 shared cache built in
            // getOrCreate; this new object is never put into the caches map.
            return new AdCache(ctx, placementId, 2, format);
        }
    }


    /**
     * 获取或创建指定 placementId 的缓存对象。
     *
     * Get or create a cache object for the given placementId and ad format.
     */
    public AdCache getOrCreate(Context context,
                               String placementId,
                               MCAdFormat format) {
        // 无锁快速路径-线程安全
        // Lock-free fast path: thread-safe
        AdCache existing = caches.get(placementId);
        // A hit returns without locking; whatever format is passed is ignored for an existing
        // entry, so the first caller's format sticks for that placementId.
        if (existing != null) return existing;

        // 第一次检查，未命中，进入同步块构造
        // First check missed, enter synchronized block to construct
        synchronized (lock) {
            // 双重检查，防止重复构造
            // Second check to avoid duplicate construction
            existing = caches.get(placementId);
            // The re-check under the lock makes sure concurrent first callers for one placementId
            // all get the same AdCache instance.
            if (existing == null) {
                existing = new AdCache(context, placementId, 1, format);
                caches.put(placementId, existing);
            }
        }
        return existing;
    }


}

/*
 * Keeps, for one ad format, a map from a time limit in seconds to the ad SDKs that share it, and
 * changes that map in place. appendConfig adds SDKs under one key, and mergeWith folds in another
 * config through mergeTimeLimits. Both return this, so calls can be chained. The map is a
 * LinkedHashMap, so keys keep the order in which they were first added.
 */
package com.mibefen.sdk.configuration;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import unnamed.ArrayCollectionUtils;
import unnamed.ArraySequence;
import unnamed.CollectionUtils;
import unnamed.DispatchFunction;
import unnamed.ElementSequence;
import unnamed.FlatteningSequence;
import unnamed.FlatteningSequenceIterator;
import unnamed.ImmutableEmptyList;
import unnamed.IterableUtils;
import unnamed.MapSequenceUtils;
import unnamed.MapUtils;
import unnamed.SequenceFunction;

public final class TimeLimitConfig {

    @NotNull
    public final AdFormat adFormat;
    @NotNull
    public Map<Integer, List<AdSdk>> timeLimitInSeconds;

    public TimeLimitConfig(@NotNull AdFormat adFormat) {
        this.adFormat = adFormat;
        this.timeLimitInSeconds = new LinkedHashMap<>();
    }

    // Groups the entries of both maps by time limit and flattens the SDK lists of each group.
    public final Map<Integer, List<AdSdk>> mergeTimeLimits(Map<Integer, List<AdSdk>> thisTimeLimits, Map<Integer, List<AdSdk>> otherTimeLimits) {
        // Entries of thisTimeLimits come before those of otherTimeLimits, so for a shared key this
        // config's SDKs come first: {5=[A]} merged with {5=[B], 10=[C]} gives {5=[A, B], 10=[C]}.
        ElementSequence[] sequences = {MapSequenceUtils.asSequence(thisTimeLimits), MapSequenceUtils.asSequence(otherTimeLimits)};
        ArraySequence entrySequences = new ArraySequence(sequences, 0);
        DispatchFunction transform = new DispatchFunction(29);
        FlatteningSequence entries = new FlatteningSequence(entrySequences, new SequenceFunction(0), transform);
        LinkedHashMap grouped = new LinkedHashMap<>();
        FlatteningSequenceIterator iterator = new FlatteningSequenceIterator(entries);
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Integer seconds = ((Number) entry.getKey()).intValue();
            // Each key gathers a list of SDK lists, created the first time the key is seen, so a
            // key found in only one map still gets a one-element group.
            Object sdkLists = grouped.get(seconds);
            if (sdkLists == null) {
                sdkLists = new ArrayList<>();
                grouped.put(seconds, sdkLists);
            }
            ((List) sdkLists).add((List) entry.getValue());
        }
        // Sized from the group count, then each group's lists are joined into one SDK list.
        // Neither input map is written to.
        Map merged = new LinkedHashMap<>(MapUtils.mapCapacity(grouped.size()));
        for (Map.Entry entry : (Set<Map.Entry>) grouped.entrySet()) {
            merged.put(entry.getKey(), IterableUtils.flatten((List) entry.getValue()));
        }
        return new LinkedHashMap<>(merged);
    }

    /**
     * Copies the old list for this key (or an empty one), appends the new SDKs and drops repeats
     * while keeping first positions, then stores the result as a fresh list. Appending [B, C] at 5
     * to {5=[A, B]} gives {5=[A, B, C]}.
     */
    @NotNull
    public final TimeLimitConfig appendConfig(int seconds, @NotNull AdSdk[] adSdk) {
        Map<Integer, List<AdSdk>> map = this.timeLimitInSeconds;
        Collection list = map.get(Integer.valueOf(seconds));
        if (list == null) {
            list = ImmutableEmptyList.INSTANCE;
        }
        ArrayList arrayList = new ArrayList(list.size() + adSdk.length);
        arrayList.addAll(list);
        ArrayCollectionUtils.addAll(arrayList, adSdk);
        map.put(Integer.valueOf(seconds), CollectionUtils.toList(CollectionUtils.toLinkedSet(arrayList)));
        return this;
    }

    @NotNull
    public final AdFormat getAdFormat() {
        return this.adFormat;
    }

    @NotNull
    public final Map<Integer, List<AdSdk>> getTimeLimitInSeconds() {
        return this.timeLimitInSeconds;
    }

    @NotNull
    public final TimeLimitConfig mergeWith(@NotNull TimeLimitConfig other) {
        // A config for another ad format is ignored, and this config is returned unchanged.
        if (other.adFormat != this.adFormat) {
            return this;
        }
        // The field is replaced by a new map, so a map obtained earlier from getTimeLimitInSeconds
        // no longer matches this config.
        this.timeLimitInSeconds = mergeTimeLimits(this.timeLimitInSeconds, other.timeLimitInSeconds);
        return this;
    }

    public final void setTimeLimitInSeconds(@NotNull Map<Integer, List<AdSdk>> map) {
        this.timeLimitInSeconds = map;
    }

    @Override
    @NotNull
    public String toString() {
        TimeLimitConfig$toString$timeLimitsString$1 transform = TimeLimitConfig$toString$timeLimitsString$1.INSTANCE;
        // Each entry is formatted by the shared single-instance formatter, and the entries are
        // joined with commas.
        String timeLimitsString = CollectionUtils.joinToString(this.timeLimitInSeconds.entrySet(), ", ", null, null, transform, 30);
        return "TimeLimitConfig(adFormat=" + this.adFormat + ", timeLimitInSeconds={" + timeLimitsString + "})";
    }
}

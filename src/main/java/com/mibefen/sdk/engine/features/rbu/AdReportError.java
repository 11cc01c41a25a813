/*
 * Closed set of reasons an ad report can fail, each a subclass with one shared INSTANCE and a
 * fixed numeric id. Code passes these objects around and reads getId when it needs the numeric
 * form: SdkNotReady is 0, FeatureDisabled 1, NotSampled 2, UnitIdNotFound 3, AlreadyReported 4,
 * NativeNotSupported 5, StaleAd 6, AdNoLongerAvailable 7 and MediationReferenceNotFound 8.
 */
package com.mibefen.sdk.engine.features.rbu;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public abstract class AdReportError {

    /**
     * Set once in the constructor. It is the only state an error carries, so two errors with the
     * same id cannot be told apart by their data.
     */
    public final int id;

    public AdReportError(int id) {
        this.id = id;
    }

    /**
     * The marker argument is ignored; this form only forwards the id to the one-argument
     * constructor.
     */
    public AdReportError(int id, DefaultConstructorMarker marker) {
        this(id);
    }

    public final int getId() {
        return this.id;
    }

    /**
     * The constructors are public, so instances other than INSTANCE can exist, and an identity
     * check against INSTANCE can miss them while getId still matches.
     */
    public static final class AdNoLongerAvailable extends AdReportError {
        @NotNull
        public static final AdNoLongerAvailable INSTANCE = new AdNoLongerAvailable();

        public AdNoLongerAvailable() {
            super(7, null);
        }
    }

    public static final class AlreadyReported extends AdReportError {
        @NotNull
        public static final AlreadyReported INSTANCE = new AlreadyReported();

        public AlreadyReported() {
            super(4, null);
        }
    }

    public static final class FeatureDisabled extends AdReportError {
        @NotNull
        public static final FeatureDisabled INSTANCE = new FeatureDisabled();

        public FeatureDisabled() {
            super(1, null);
        }
    }

    public static final class MediationReferenceNotFound extends AdReportError {
        @NotNull
        public static final MediationReferenceNotFound INSTANCE = new MediationReferenceNotFound();

        public MediationReferenceNotFound() {
            super(8, null);
        }
    }

    public static final class NativeNotSupported extends AdReportError {
        @NotNull
        public static final NativeNotSupported INSTANCE = new NativeNotSupported();

        public NativeNotSupported() {
            super(5, null);
        }
    }

    public static final class NotSampled extends AdReportError {
        @NotNull
        public static final NotSampled INSTANCE = new NotSampled();

        public NotSampled() {
            super(2, null);
        }
    }

    public static final class SdkNotReady extends AdReportError {
        @NotNull
        public static final SdkNotReady INSTANCE = new SdkNotReady();

        public SdkNotReady() {
            super(0, null);
        }
    }

    /**
     * Ids 0 to 8 are each used once across the subclasses, so a new subclass needs an unused id.
     */
    public static final class StaleAd extends AdReportError {
        @NotNull
        public static final StaleAd INSTANCE = new StaleAd();

        public StaleAd() {
            super(6, null);
        }
    }

    public static final class UnitIdNotFound extends AdReportError {
        @NotNull
        public static final UnitIdNotFound INSTANCE = new UnitIdNotFound();

        public UnitIdNotFound() {
            super(3, null);
        }
    }
}

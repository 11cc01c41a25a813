/*
 * Represents a success-or-failure outcome as one raw Object: a success value is stored as is, and
 * a failure is a Failure wrapping a UANFailureReason. The static *_impl helpers work directly on
 * that raw object. A UANResult instance only boxes the raw object when an object is needed, and
 * its equals, hashCode and toString delegate to the same helpers. Companion.success and
 * Companion.failure produce the raw form.
 */
package com.mibefen.sdk.engine.features.uan;

import androidx.annotation.Keep;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class UANResult<T> implements Serializable {

    @NotNull
    public static final Companion Companion = new Companion(null);

    @Nullable
    private final Object value;

    private UANResult(Object obj) {
        this.value = obj;
    }

    public static final UANResult box_impl(Object obj) {
        return new UANResult(obj);
    }

    @NotNull
    public static <T> Object constructor_impl(@Nullable Object obj) {
        return obj;
    }

    public static boolean equals_impl(Object obj, Object other) {
        // The other object must be a boxed UANResult whose raw value matches; a bare raw value
        // compares unequal here, whereas equals_impl0 compares two raw values directly.
        return (other instanceof UANResult) && Intrinsics.areEqual(obj, ((UANResult) other).unbox_impl());
    }

    public static final boolean equals_impl0(Object obj, Object other) {
        return Intrinsics.areEqual(obj, other);
    }

    @Nullable
    public static final Object getOrNull_impl(Object obj) {
        // Failure is detected only by the instanceof test, so a success holding null is still a
        // success, and getOrNull returns null for both that and a failure.
        if (isFailure_impl(obj)) {
            return null;
        }
        return obj;
    }

    public static int hashCode_impl(Object obj) {
        if (obj == null) {
            return 0;
        }
        return obj.hashCode();
    }

    public static final boolean isFailure_impl(Object obj) {
        return obj instanceof Failure;
    }

    public static final boolean isSuccess_impl(Object obj) {
        return !(obj instanceof Failure);
    }

    @NotNull
    public static String toString_impl(Object obj) {
        if (obj instanceof Failure) {
            return obj.toString();
        }
        // For example, a success holding 5 prints Success(5), while a failure prints
        // Failure(missing_config) via the lowercase enum name.
        return "Success(" + obj + ")";
    }

    @Nullable
    public static final UANFailureReason uanReasonOrNull_impl(Object obj) {
        if (obj instanceof Failure) {
            return ((Failure) obj).reason;
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        return equals_impl(this.value, obj);
    }

    @Override
    public int hashCode() {
        return hashCode_impl(this.value);
    }

    @Override
    @NotNull
    public String toString() {
        return toString_impl(this.value);
    }

    public final Object unbox_impl() {
        return this.value;
    }

    public static final class Failure implements Serializable {

        @NotNull
        public final UANFailureReason reason;

        public Failure(@NotNull UANFailureReason reason) {
            this.reason = reason;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // Reasons are enum constants, so comparing by identity is enough: two failures with
            // the same reason are equal and share a hash.
            return (obj instanceof Failure) && this.reason == ((Failure) obj).reason;
        }

        @Override
        public int hashCode() {
            return this.reason.hashCode();
        }

        @Override
        @NotNull
        public String toString() {
            return "Failure(" + this.reason + ")";
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final <T> Object failure(@NotNull UANFailureReason reason) {
            return UANResult.constructor_impl(new Failure(reason));
        }

        @NotNull
        public final <T> Object success(T t) {
            return UANResult.constructor_impl(t);
        }
    }
}

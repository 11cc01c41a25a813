/*
 * Tests UANResult both as a raw Object value read through the static _impl helpers and as a boxed
 * wrapper. A success is expected to carry its value and no reason, and a failure to carry its
 * reason and no value. A success holding null must still count as a success. Boxed results compare
 * by their wrapped value, and Failure objects compare by their reason.
 */
package com.mibefen.sdk.engine.features.uan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UANResultTest {
    @Test
    public void successAndFailureThroughTheHelpers() {
        Object success = UANResult.Companion.success("ok");
        Object failure = UANResult.Companion.failure(UANFailureReason.INTERNAL_ERROR);

        assertTrue(UANResult.isSuccess_impl(success));
        assertEquals("ok", UANResult.getOrNull_impl(success));
        assertNull(UANResult.uanReasonOrNull_impl(success));
        // The text form wraps the value or the lower-case reason name, as Success(ok) or
        // Failure(internal_error).
        assertEquals("Success(ok)", UANResult.toString_impl(success));

        assertTrue(UANResult.isFailure_impl(failure));
        assertNull(UANResult.getOrNull_impl(failure));
        assertEquals(UANFailureReason.INTERNAL_ERROR, UANResult.uanReasonOrNull_impl(failure));
        assertEquals("Failure(internal_error)", UANResult.toString_impl(failure));
    }

    @Test
    public void aSuccessHoldingNullIsStillASuccess() {
        // getOrNull gives null here just as it does for a failure, so isSuccess is the only way to
        // tell the two apart.
        Object success = UANResult.Companion.success(null);

        assertTrue(UANResult.isSuccess_impl(success));
        assertNull(UANResult.getOrNull_impl(success));
    }

    @Test
    public void aBoxedResultEqualsABoxedOneNotARawValue() {
        UANResult boxed = UANResult.box_impl(5);

        assertEquals(UANResult.box_impl(5), boxed);
        assertEquals(UANResult.box_impl(5).hashCode(), boxed.hashCode());
        assertNotEquals(UANResult.box_impl(6), boxed);
        // An Integer is not a UANResult, so a boxed result never equals a raw 5; equals_impl0
        // compares two raw values directly.
        assertFalse(boxed.equals(5));
        assertTrue(UANResult.equals_impl0(5, boxed.unbox_impl()));
    }

    @Test
    public void failuresWithTheSameReasonAreEqual() {
        // Two separately built Failure objects with the same reason are equal, and its text uses
        // the lower-case reason name.
        UANResult.Failure failure = new UANResult.Failure(UANFailureReason.MISSING_CONFIG);

        assertEquals(new UANResult.Failure(UANFailureReason.MISSING_CONFIG), failure);
        assertNotEquals(new UANResult.Failure(UANFailureReason.INTERNAL_ERROR), failure);
        assertEquals("Failure(missing_config)", failure.toString());
    }
}

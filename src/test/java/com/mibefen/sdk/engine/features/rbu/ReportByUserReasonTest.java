/*
 * Tests reason lookup by id and the selectable reasons. A known id such as 3 gives its reason, and
 * an unknown id such as 99 or 42 gives OTHER. getSelectableReasons is expected to return every
 * value in declared order, as a new array on each call, so a caller's changes do not reach the
 * next call.
 */
package com.mibefen.sdk.engine.features.rbu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class ReportByUserReasonTest {
    @Test
    public void fromIdFindsTheReasonOrFallsBackToOther() {
        assertEquals(ReportByUserReason.DECEPTIVE, ReportByUserReason.Companion.fromId(3));
        assertEquals(ReportByUserReason.OTHER, ReportByUserReason.Companion.fromId(99));
        assertEquals(ReportByUserReason.OTHER, ReportByUserReason.Companion.fromId(42));
    }

    @Test
    public void selectableReasonsAreAllElevenInOrderInAFreshArray() {
        ReportByUserReason[] reasons = ReportByUserReason.getSelectableReasons();

        assertArrayEquals(ReportByUserReason.values(), reasons);
        assertNotSame(reasons, ReportByUserReason.getSelectableReasons());
    }
}

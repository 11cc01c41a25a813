/*
 * Checks that each AdReportError kind's id equals its position in this list, from SdkNotReady at 0
 * to MediationReferenceNotFound at 8. The kind's simple class name labels any failing assertion.
 */
package com.mibefen.sdk.engine.features.rbu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdReportErrorTest {
    @Test
    public void eachKindHasItsId() {
        AdReportError[] kinds = {
            AdReportError.SdkNotReady.INSTANCE, AdReportError.FeatureDisabled.INSTANCE,
            AdReportError.NotSampled.INSTANCE, AdReportError.UnitIdNotFound.INSTANCE,
            AdReportError.AlreadyReported.INSTANCE, AdReportError.NativeNotSupported.INSTANCE,
            AdReportError.StaleAd.INSTANCE, AdReportError.AdNoLongerAvailable.INSTANCE,
            AdReportError.MediationReferenceNotFound.INSTANCE,
        };
        for (int id = 0; id < kinds.length; id++) {
            assertEquals(kinds[id].getClass().getSimpleName(), id, kinds[id].getId());
        }
    }
}

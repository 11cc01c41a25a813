/*
 * Tests how failure reasons describe and name themselves. getDescription fills its template with
 * the given arguments, or with a bracketed placeholder for each one not given. toString gives the
 * lower-case name. fromString matches a full name in any case and gives null otherwise.
 */
package com.mibefen.sdk.engine.features.uan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UANFailureReasonTest {
    @Test
    public void versionMismatchNamesItsArgumentsOrPlaceholders() {
        assertEquals("Version mismatch, X has version 2.1, MibeFen supports versions 3.x",
                UANFailureReason.VERSION_MISMATCH.getDescription("X", "2.1", "3.x"));
        assertEquals("Version mismatch, [Unknown ad network] has version [Unknown version], "
                        + "MibeFen supports versions [Unknown support scope]",
                UANFailureReason.VERSION_MISMATCH.getDescription());
    }

    @Test
    public void oneArgumentReasonsUseTheirArgumentOrPlaceholder() {
        assertEquals("Ad format banner is not supported",
                UANFailureReason.UNSUPPORTED_ADFORMAT.getDescription("banner"));
        assertEquals("Ad format [Unknown ad format] is not supported",
                UANFailureReason.UNSUPPORTED_ADFORMAT.getDescription());
    }

    @Test
    public void namesAreLowerCaseAndFromStringIgnoresCase() {
        assertEquals("missing_config", UANFailureReason.MISSING_CONFIG.toString());
        // Mixed case still matches, but a bare prefix such as missing does not.
        assertEquals(UANFailureReason.MISSING_CONFIG, UANFailureReason.Companion.fromString("MISSING_Config"));
        assertNull(UANFailureReason.Companion.fromString("missing"));
    }
}

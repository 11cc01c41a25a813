/*
 * Reasons a user can give when reporting an ad. Each constant carries a numeric id, a wire string
 * equal to its own name, and a display text. Companion.fromId turns a received id back into a
 * constant, and getSelectableReasons supplies the full list for selection in declaration order.
 */
package com.mibefen.sdk.engine.features.rbu;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public enum ReportByUserReason {

    /**
     * Ids run 1 to 10, with OTHER at 99, and fromId depends on each id being unique.
     */
    AUTO_PLAY(1, "AUTO_PLAY", "Plays Sound or Video Automatically"),
    OFFENSIVE(2, "OFFENSIVE", "Contains Offensive Content"),
    DECEPTIVE(3, "DECEPTIVE", "Deceptive or Misleading"),
    POP_UP(4, "POP_UP", "Initiated a Pop-up"),
    DISLIKE_AD(5, "DISLIKE_AD", "I Don't Like the Ad Content"),
    REGULATION_VIOLATION(6, "REGULATION_VIOLATION", "Regulation Violation"),
    CONTENT_COVERED(7, "CONTENT_COVERED", "Covers the Site Content"),
    FLICKER_AD(8, "FLICKER_AD", "Flickering Ad"),
    IRRELEVANT(9, "IRRELEVANT", "Not Relevant to Me"),
    BROKEN_AD(10, "BROKEN_AD", "Broken Ad"),
    OTHER(99, "OTHER", "Other");

    @NotNull
    public static final Companion Companion = new Companion(null);
    /**
     * Numeric code used by fromId. It is not the enum ordinal, since OTHER's ordinal is 10 while
     * its id is 99.
     */
    public final int id;
    @NotNull
    public final String wireValue;
    @NotNull
    public final String displayText;

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Scans values() in order and returns the first constant whose id matches. Any unknown id
         * falls back to OTHER: fromId(3) gives DECEPTIVE, while fromId(0) or fromId(42) gives
         * OTHER.
         */
        @NotNull
        public final ReportByUserReason fromId(int id) {
            ReportByUserReason reportByUserReason;
            ReportByUserReason[] values = ReportByUserReason.values();
            int length = values.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    reportByUserReason = null;
                    break;
                }
                reportByUserReason = values[index];
                if (reportByUserReason.getId() == id) {
                    break;
                }
                index++;
            }
            return reportByUserReason == null ? ReportByUserReason.OTHER : reportByUserReason;
        }
    }

    ReportByUserReason(int id, String wireValue, String displayText) {
        this.id = id;
        this.wireValue = wireValue;
        this.displayText = displayText;
    }

    /**
     * Builds a new array on each call, so callers may change it. It lists all eleven constants,
     * and a new constant will not appear here unless it is added by hand.
     */
    public static final ReportByUserReason[] getSelectableReasons() {
        return new ReportByUserReason[]{AUTO_PLAY, OFFENSIVE, DECEPTIVE, POP_UP, DISLIKE_AD, REGULATION_VIOLATION, CONTENT_COVERED, FLICKER_AD, IRRELEVANT, BROKEN_AD, OTHER};
    }

    @NotNull
    public final String getDisplayText() {
        return this.displayText;
    }

    public final int getId() {
        return this.id;
    }

    @NotNull
    public final String getWireValue() {
        return this.wireValue;
    }
}

/*
 * Declares the crash report database together with a shared instance slot, its lock, and the DAO
 * accessor.
 */
package com.moloco.sdk.internal.error.crash.data.local;

import unnamed.BaseDatabase;

public abstract class CrashReportDb extends BaseDatabase {
    public static volatile CrashReportDb instance;
    public static final com.moloco.sdk.acm.db.DatabaseLock lock = new com.moloco.sdk.acm.db.DatabaseLock();

    public abstract CrashReportDao getCrashReportDao();
}

/*
 * Implements the crash report database. It builds the open helper, tracks changes to the
 * crash_reports table, declares no automatic migrations or migration specs, and creates the DAO
 * lazily.
 */
package com.moloco.sdk.internal.error.crash.data.local;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ChangeTracker;
import unnamed.DatabaseConfig;
import unnamed.OpenHelperConfig;
import unnamed.SchemaDelegate;
import unnamed.SchemaMigration;
import unnamed.SchemaOpenCallback;
import unnamed.SqlOpenHelper;

public final class CrashReportDb_Impl extends CrashReportDb {
    public volatile CrashReportDao dao;

    @Override
    public final ChangeTracker createInvalidationTracker() {
        return new ChangeTracker(this, new HashMap(0), new HashMap(0), "crash_reports");
    }

    @Override
    public final SqlOpenHelper createOpenHelper(DatabaseConfig config) {
        return config.factory.create(new OpenHelperConfig(config.context, config.name, new SchemaOpenCallback(config, new SchemaDelegate(this, 2), "547f3eceacee21c07afe841edb491b6d", "985845ad8db718101749b9b7ff800353"), false, false));
    }

    @Override
    public final List getAutoMigrations(Map map) {
        return Arrays.asList(new SchemaMigration[0]);
    }

    @Override
    public final CrashReportDao getCrashReportDao() {
        CrashReportDao crashReportDao;
        // The volatile field lets the fast path return without locking once the DAO is set. The
        // second check inside the lock stops two racing threads from each creating a DAO.
        if (this.dao != null) {
            return this.dao;
        }
        synchronized (this) {
            if (this.dao == null) {
                this.dao = new CrashReportDao(this);
            }
            crashReportDao = this.dao;
        }
        return crashReportDao;
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Maps the DAO class to an empty list, declaring that it needs no type converters.
        hashMap.put(CrashReportDao.class, Collections.emptyList());
        return hashMap;
    }
}

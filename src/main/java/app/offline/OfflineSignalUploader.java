/*
 * Wraps one shared target object, whose type depends on the constructor used, and offers root
 * checks plus an offline ad-signal upload step. The binary check probes RootPaths entries on disk,
 * while detectRootManager asks the package manager through a Context target. k_4 receives an
 * SQLite database and, unless a clear was requested, reads the stored signal protos and builds
 * statistics and client-info records. It hands these to the logger held by the td target, then
 * empties the signal table and counters. kind records which constructor ran and decides whether
 * clone is allowed.
 */
package app.offline;

import adcore.AdServices;

import adutil.AdLogger;
import adutil.VersionInfo;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.google.android.gms.internal.ads.BI;
import com.google.android.gms.internal.ads.G7;
import com.google.android.gms.internal.ads.Jx;
import com.google.android.gms.internal.ads.g7;
import com.google.android.gms.internal.ads.h7;
import com.google.android.gms.internal.ads.ix;
import com.google.android.gms.internal.ads.m8;
import com.google.android.gms.internal.ads.n8;
import com.google.android.gms.internal.ads.pI;
import com.google.android.gms.internal.ads.s8;
import com.google.android.gms.internal.ads.td;
import com.google.android.gms.internal.ads.u8;
import com.google.android.gms.internal.ads.v7;
import com.google.android.gms.internal.ads.z7;
import com.service.vpn.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import logging.Logger;
import rootcheck.RootPaths;
import tunnel.TunnelManager;

public final class OfflineSignalUploader implements Jx {
    public static OfflineSignalUploader instance;
    /**
     * Set to 0 by the no-argument constructor, 1 by the td constructor and 3 by the MainActivity
     * constructor.
     */
    public final int kind;
    /**
     * Cast to TunnelManager, Context or td depending on the method, so a method only works on an
     * instance built with the matching target and otherwise throws ClassCastException.
     */
    public Object target;
    /**
     * When true, k_4 deletes the database file instead of uploading.
     */
    public boolean clearRequested;

    public OfflineSignalUploader() {
        kind = 0;
        target = null;
        clearRequested = false;
    }

    // Looks for the named binary in every known path.
    public static boolean checkBinaryExists(final String name) {
        String[] paths = RootPaths.getPaths();
        final int length = paths.length;
        int index = 0;
        boolean found = false;

        // There is no early exit, so every path is checked and each hit is logged; an empty path
        // list leaves the result false.
        while (index < length) {
            final String path = paths[index];
            if (new File(path, name).exists()) {
                Logger.debug(path + name + " binary detected!");
                found = true;
            }
            ++index;
        }
        return found;
    }

    /**
     * Lazily creates a kind 0 instance with a null target; synchronized so that concurrent first
     * calls through this method create only one.
     */
    public static synchronized OfflineSignalUploader getInstance() {
        if (OfflineSignalUploader.instance == null) {
            OfflineSignalUploader.instance = new OfflineSignalUploader();
        }
        return OfflineSignalUploader.instance;
    }

    public final synchronized TunnelManager getConfig() {
        return (TunnelManager) target;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Instances from the no-argument constructor, including the getInstance singleton, cannot
        // be cloned; the other kinds defer to Object.clone.
        switch (this.kind) {
            case 0: {
                throw new CloneNotSupportedException();
            }
            default: {
                return super.clone();
            }
        }
    }

    public final boolean detectRootManager(final ArrayList list) {
        // target must be a Context here.
        final PackageManager packageManager = ((Context) target).getPackageManager();
        boolean found = false;
        final Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            final String packageName = iterator.next();
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // the log line means the package is installed; the loop continues so each
                // installed package is logged.
                packageManager.getPackageInfo(packageName, 0);
                Logger.info(packageName + " ROOT management app detected!");
                found = true;
            } catch (final PackageManager.NameNotFoundException ex) {
                // Package is not installed.
            }
        }
        return found;
    }

    /**
     * The next k_4 call on this instance drops the database instead of uploading.
     */
    public final synchronized void requestClear() {
        clearRequested = true;
    }

    // Either drops the offline database or uploads its stored signals and resets the statistics.
    @Override
    public final Object k_4(final Object o) {
        final td uploader = (td)target;
        final SQLiteDatabase sqLiteDatabase = (SQLiteDatabase)o;
        // Deletes the database file through the td target's context and skips the upload entirely.
        if (clearRequested) {
            ((Context)uploader.b).deleteDatabase("OfflineUpload.db");
        }
        else {
            Objects.requireNonNull(uploader);
            final ArrayList<v7> list = new ArrayList<v7>();
            final Cursor query = sqLiteDatabase.query("offline_signal_contents", new String[]{"serialized_proto_data"}, null, null, null, null, null);
            // Rows that fail to parse are logged and dropped, so the upload can carry fewer
            // signals than there are rows.
            while (query.moveToNext()) {
                final byte[] blob = query.getBlob(query.getColumnIndexOrThrow("serialized_proto_data"));
                try {
                    list.add(v7.P(blob));
                }
                catch (final BI ex) {
                    AdLogger.log("Unable to deserialize proto from offline signals database:");
                    AdLogger.log(ex.getMessage());
                }
            }
            query.close();
            final Context context = (Context)uploader.b;
            // The record collects the package name, the device model, the counts ix.d reads from
            // the database, the parsed signal list, the current time and the stored last-success
            // time.
            final pI statsBuilder = z7.H();
            final String packageName = context.getPackageName();
            statsBuilder.e();
            z7.D((z7)statsBuilder.b, packageName);
            final String model = Build.MODEL;
            statsBuilder.e();
            z7.E((z7)statsBuilder.b, model);
            final int failedRequests = ix.d(sqLiteDatabase, 0);
            statsBuilder.e();
            z7.A((z7)statsBuilder.b, failedRequests);
            statsBuilder.e();
            z7.z((z7)statsBuilder.b, list);
            final int totalRequests = ix.d(sqLiteDatabase, 1);
            statsBuilder.e();
            z7.B((z7)statsBuilder.b, totalRequests);
            final int completedRequests = ix.d(sqLiteDatabase, 3);
            statsBuilder.e();
            z7.G((z7)statsBuilder.b, completedRequests);
            // Only checks that the clock exists; the time itself comes from
            // System.currentTimeMillis.
            Objects.requireNonNull(AdServices.instance.clock);
            final long currentTimeMillis = System.currentTimeMillis();
            statsBuilder.e();
            z7.C((z7)statsBuilder.b, currentTimeMillis);
            final Cursor statCursor = ix.U0(sqLiteDatabase, 2);
            long lastSuccessfulRequestTime = 0L;
            // With no matching row, the last-success time stays 0.
            if (statCursor.getCount() > 0) {
                statCursor.moveToNext();
                lastSuccessfulRequestTime = statCursor.getLong(statCursor.getColumnIndexOrThrow("value"));
            }
            statCursor.close();
            statsBuilder.e();
            z7.F((z7)statsBuilder.b, lastSuccessfulRequestTime);
            final z7 stats = (z7)statsBuilder.c();
            // Latest request time among signals marked successful.
            long max = 0L;
            // Example: signals with M() 100 and 180 marked ENUM_TRUE and 250 not marked give max
            // 180.
            for (int i = 0, size = list.size(); i < size; ++i) {
                final v7 signal = list.get(i);
                if (signal.N() == s8.ENUM_TRUE && signal.M() > max) {
                    max = signal.M();
                }
            }
            // 0 means no successful signal was found, so the stored time is left unchanged.
            if (max != 0L) {
                final ContentValues contentValues = new ContentValues();
                contentValues.put("value", max);
                sqLiteDatabase.update("offline_signal_statistics", contentValues, "statistic_name = 'last_successful_request_time'", null);
            }
            final g7 clearcutLogger = (g7)uploader.c;
            // The logger is locked while its builder changes; if its c flag is false the stats are
            // not attached, and a NullPointerException is reported rather than ending the upload.
            synchronized (clearcutLogger) {
                if (clearcutLogger.c) {
                    try {
                        final pI builder = clearcutLogger.b;
                        builder.e();
                        u8.G((u8)builder.b, stats);
                    }
                    catch (final NullPointerException ex) {
                        AdServices.instance.errorReporter.report("AdMobClearcutLogger.modify", ex);
                    }
                }
            }
            final VersionInfo versionInfo = (VersionInfo)uploader.f;
            final pI clientBuilder = G7.A();
            final int primaryVersion = versionInfo.primaryVersion;
            clientBuilder.e();
            G7.B((G7)clientBuilder.b, primaryVersion);
            final int secondaryVersion = ((VersionInfo)uploader.f).secondaryVersion;
            clientBuilder.e();
            G7.C((G7)clientBuilder.b, secondaryVersion);
            int mode;
            // Mode is 2 when the version info is disabled and 0 otherwise.
            if (!((VersionInfo)uploader.f).enabled) {
                mode = 2;
            }
            else {
                mode = 0;
            }
            clientBuilder.e();
            G7.z((G7)clientBuilder.b, mode);
            final G7 clientInfo = (G7)clientBuilder.c();
            final g7 logger = (g7)uploader.c;
            // Same locking and error handling as above, here nesting the client info inside the
            // logger's request record.
            synchronized (logger) {
                if (logger.c) {
                    try {
                        final pI logBuilder = logger.b;
                        final pI requestBuilder = ((m8)((u8)logBuilder.b).J().n());
                        requestBuilder.e();
                        n8.z((n8)requestBuilder.b, clientInfo);
                        logBuilder.e();
                        u8.C((u8)logBuilder.b, (n8)requestBuilder.c());
                    }
                    catch (final NullPointerException ex2) {
                        AdServices.instance.errorReporter.report("AdMobClearcutLogger.modify", ex2);
                    }
                }
            }
            ((g7)uploader.c).a(h7.OFFLINE_UPLOAD);
            // Signals and three counters are cleared only after being read into the records above;
            // the last-success time row is updated, not reset.
            sqLiteDatabase.delete("offline_signal_contents", null, null);
            ix.d1(sqLiteDatabase, "failed_requests");
            ix.d1(sqLiteDatabase, "total_requests");
            ix.d1(sqLiteDatabase, "completed_requests");
        }
        // Returns null in both branches.
        return null;
    }

    public OfflineSignalUploader(final td target, final boolean clear_request) {
        this.kind = 1;
        this.target = target;
        clearRequested = clear_request;
    }

    /**
     * Starts with clearRequested true, so k_4 on this instance would take the delete branch.
     */
    public OfflineSignalUploader(final MainActivity target) {
        this.kind = 3;
        clearRequested = true;
        this.target = target;
    }
}

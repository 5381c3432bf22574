/*
 * Checks OfflineSignalUploader's two roles: uploading the rows of an offline-signal SQLite
 * database through a td uploader and its g7 logger, and finding root-manager packages and binaries
 * for MainActivity. The upload test creates both tables itself, runs k_4, then inspects what the
 * logger received and what the database still holds.
 */
package app.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adutil.VersionInfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.internal.ads.g7;
import com.google.android.gms.internal.ads.h7;
import com.google.android.gms.internal.ads.td;
import com.google.android.gms.internal.ads.u8;
import com.google.android.gms.internal.ads.z7;
import com.service.vpn.MainActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rootcheck.RootPaths;

@RunWith(RobolectricTestRunner.class)
public class OfflineSignalUploaderTest {
    @Test
    public void uploadRecordsStatisticsThenClears() {
        Context context = RuntimeEnvironment.getApplication();
        // The file name matters: the later run with a null database is expected to delete this
        // file.
        SQLiteDatabase db = context.openOrCreateDatabase("OfflineUpload.db", 0, null);
        db.execSQL("CREATE TABLE offline_signal_contents (serialized_proto_data BLOB)");
        db.execSQL("CREATE TABLE offline_signal_statistics (statistic_name TEXT, value INTEGER)");
        db.execSQL("INSERT INTO offline_signal_statistics VALUES ('failed_requests', 1), ('total_requests', 2),"
                + " ('last_successful_request_time', 3), ('completed_requests', 4)");
        // Successful at 500 and 700, failed at 900, and a row that does not parse.
        for (byte[] row : new byte[][]{signal(1, 500), signal(0, 900), signal(1, 700), {7}}) {
            // The BLOB is passed as a bind argument, so the raw bytes are stored unchanged.
            db.execSQL("INSERT INTO offline_signal_contents VALUES (?)", new Object[]{row});
        }
        g7 logger = new g7(true);
        td uploader = new td(context, logger, new VersionInfo(3, 4, true));
        new OfflineSignalUploader(uploader, false).k_4(db);

        z7 stats = ((u8) logger.b.b).offlineStatistics;
        // Three signals: the one-byte row {7} does not parse and is dropped, while the three
        // 9-byte rows are kept.
        assertEquals(3, stats.signals.size());
        // Counters come back from the statistics table in insertion order; the time is compared as
        // 3L because boxed Long and Integer never compare equal.
        assertEquals(Arrays.asList(1, 2, 3L, 4), Arrays.asList(stats.failedRequests, stats.totalRequests, stats.lastSuccessfulRequestTime, stats.completedRequests));
        assertEquals(List.of(h7.OFFLINE_UPLOAD), logger.logged);
        // Uploaded contents are removed from the table afterwards.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "offline_signal_contents"));
        // Every statistic resets to 0 except the last successful time, which becomes 700, the
        // later of the successes at 500 and 700; the failure at 900 does not count.
        assertEquals("0,0,700,0", DatabaseUtils.stringForQuery(db, "SELECT group_concat(value) FROM offline_signal_statistics", null));
        db.close();

        // With the flag true and no database passed, the whole database file is removed.
        new OfflineSignalUploader(uploader, true).k_4(null);
        assertFalse(context.getDatabasePath("OfflineUpload.db").exists());
    }

    /**
     * One signal row: a success byte followed by a big-endian long time, 9 bytes in all.
     */
    private static byte[] signal(int success, long time) {
        return ByteBuffer.allocate(9).put((byte) success).putLong(time).array();
    }

    @Test
    public void rootHelpersFindPackagesAndBinaries() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        PackageInfo magisk = new PackageInfo();
        magisk.packageName = "com.topjohnwu.magisk";
        shadowOf(activity.getPackageManager()).installPackage(magisk);
        OfflineSignalUploader checker = new OfflineSignalUploader(activity);
        // The single installed package matches the root-manager list but none of the dangerous-app
        // list.
        assertTrue(checker.detectRootManager(new ArrayList<>(Arrays.asList(RootPaths.rootAppPackages))));
        assertFalse(checker.detectRootManager(new ArrayList<>(Arrays.asList(RootPaths.dangerousAppPackages))));
        // getPaths() includes the folders on PATH, where a shell lives on any machine.
        assertTrue(OfflineSignalUploader.checkBinaryExists("sh"));
        assertFalse(OfflineSignalUploader.checkBinaryExists("no-such-binary"));
    }
}

// Stand-in for the ad SDK's offline signal database: reads and resets the rows of its offline_signal_statistics table (statistic_name, value).
package com.google.android.gms.internal.ads;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ix {
    private static final String[] STATISTICS = {
        "failed_requests", "total_requests", "last_successful_request_time", "completed_requests"
    };

    /** The value of statistic 0 to 3, or 0 without a row. */
    public static int d(SQLiteDatabase db, int statistic) {
        Cursor cursor = U0(db, statistic);
        int value = cursor.moveToNext() ? cursor.getInt(0) : 0;
        cursor.close();
        return value;
    }

    /** The rows of statistic 0 to 3, with their value column. */
    public static Cursor U0(SQLiteDatabase db, int statistic) {
        return db.query("offline_signal_statistics", new String[]{"value"}, "statistic_name = ?", new String[]{STATISTICS[statistic]}, null, null, null);
    }

    /** Resets the named statistic to 0. */
    public static void d1(SQLiteDatabase db, String name) {
        ContentValues values = new ContentValues();
        values.put("value", 0);
        db.update("offline_signal_statistics", values, "statistic_name = ?", new String[]{name});
    }
}

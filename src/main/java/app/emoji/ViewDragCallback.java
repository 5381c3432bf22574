/*
 * Gathers static helpers used around emoji support and some abstract view-drag and state hooks.
 * The helpers compare byte ranges, find a system emoji font provider and build a config for it,
 * read the platform emoji consistency set by reflection, find the emoji metadata in an OpenType
 * font's 'meta' table, check offset and count bounds, and create dynamic proxies. The helpers
 * share no state with each other or with the abstract hooks. Subclasses supply drag capture,
 * clamping and release handling, and may override the drag-range and capture defaults.
 */
package app.emoji;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.emoji2.text.c_2;
import androidx.emoji2.text.w_2;
import androidx.emoji2.text.x_2;

import check.Guard;

import flatbuffer.MetadataTable;

import fontdata.OpenTypeReader;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import provider.ProviderHelper;

import request.FontQuery;

import state.StateSource;

public abstract class ViewDragCallback {
    /**
     * Compares bytesSize bytes of segmentA from segmentPosA with bytes from segmentPosB and stops
     * at the first mismatch; a zero or negative size returns true. No bounds check is made, so
     * reading past either array throws. Example: a={1,2,3}, posA 1, b={9,2,3}, posB 1, size 2
     * compares 2 with 2 and 3 with 3, so the result is true.
     */
    public static final boolean rangeEquals(byte[] segmentA, int segmentPosA, int segmentPosB, byte[] bytes, int bytesSize) {
        Intrinsics.checkNotNullParameter(segmentA, "a");
        Intrinsics.checkNotNullParameter(bytes, "b");
        for (int i = 0; i < bytesSize; i++) {
            if (segmentA[i + segmentPosA] != bytes[i + segmentPosB]) {
                return false;
            }
        }
        return true;
    }

    // Looks up a system emoji font provider and builds a config for it, or returns null.
    public static x_2 createDefaultConfig(Context context) {
        // The helper is chosen by API level and is used here only to read the provider package's
        // signatures.
        ProviderHelper helper = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? new androidx.emoji2.text.d_2() : new c_2();
        PackageManager packageManager = context.getPackageManager();
        Guard.notNull(packageManager, "Package manager required to locate emoji font provider");
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        // The first result that passes the system-app test is used, in the order the package
        // manager returns them; results without provider or application info are skipped.
        Iterator<ResolveInfo> it = packageManager.queryIntentContentProviders(intent, 0).iterator();
        ProviderInfo providerInfo = null;
        while (it.hasNext()) {
            ProviderInfo candidate = it.next().providerInfo;
            if (candidate != null) {
                ApplicationInfo applicationInfo = candidate.applicationInfo;
                // only providers from system apps are accepted
                if (applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    providerInfo = candidate;
                    break;
                }
            }
        }
        FontQuery fontQuery = null;
        if (providerInfo != null) {
            try {
                String authority = providerInfo.authority;
                String packageName = providerInfo.packageName;
                // Every signature's bytes are added to one list, and that list is wrapped as the
                // single certificate set of the query.
                Signature[] signatures = helper.getSignatures(packageManager, packageName);
                ArrayList certificates = new ArrayList<>();
                for (Signature signature : signatures) {
                    certificates.add(signature.toByteArray());
                }
                fontQuery = new FontQuery(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(certificates));
            } catch (PackageManager.NameNotFoundException e) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }
        if (fontQuery != null) {
            return new x_2(new w_2(context, fontQuery));
        }
        return null;
    }

    // Returns the platform emoji consistency set, or an empty set if missing or not all int[].
    public static Set loadEmojiConsistencySet() {
        try {
            // getEmojiConsistencySet is invoked as a static method; a missing class or method is
            // thrown and ends in the catch below.
            Object result = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet").invoke(null);
            if (result == null) {
                return Collections.emptySet();
            }
            Set set = (Set) result;
            Iterator it = set.iterator();
            while (it.hasNext()) {
                // A single element that is not an int[] rejects the whole set rather than
                // filtering it out.
                if (!(it.next() instanceof int[])) {
                    return Collections.emptySet();
                }
            }
            return set;
        } catch (Throwable ignored) {
            return Collections.emptySet();
        }
    }

    // Finds the emoji metadata inside the font's 'meta' table and reads its root table.
    public static MetadataTable parseMetadata(MappedByteBuffer mappedBuffer) throws IOException {
        // The duplicate shares content but has its own position and byte order, so the caller's
        // mapped buffer is left unchanged.
        ByteBuffer buffer = mappedBuffer.duplicate();
        OpenTypeReader reader = new OpenTypeReader(buffer);
        // Skips the 4-byte sfnt version, then reads the unsigned 16-bit table count; more than 100
        // tables is treated as unreadable.
        reader.skip(4);
        int tableCount = reader.buffer.getShort() & 0xffff;
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        // Skips the three 16-bit search fields; each 16-byte table record is read as tag, skipped
        // checksum, offset and skipped length.
        reader.skip(6);
        long metaOffset = -1L;
        for (int i = 0; i < tableCount; i++) {
            int tag = reader.buffer.getInt();
            reader.skip(4);
            long offset = reader.readUnsignedInt();
            reader.skip(4);
            // 'meta'
            if (1835365473 == tag) {
                metaOffset = offset;
                break;
            }
        }
        if (metaOffset != -1L) {
            // The absolute table offset is turned into a skip relative to the reader's current
            // position.
            reader.skip((int) (metaOffset - reader.buffer.position()));
            // Skips the 12 header bytes before the data map count; each map record is tag, offset
            // from the start of the table, and an unused length.
            reader.skip(12);
            long mapCount = reader.readUnsignedInt();
            for (int i = 0; i < mapCount; i++) {
                int tag = reader.buffer.getInt();
                long dataOffset = reader.readUnsignedInt();
                reader.readUnsignedInt();
                // 'EmjI' or 'emji'
                if (1164798569 != tag && 1701669481 != tag) {
                    continue;
                }
                // Map offsets are relative to the table start, so metaOffset is added to get an
                // absolute buffer position.
                buffer.position((int) (dataOffset + metaOffset));
                MetadataTable table = new MetadataTable();
                // The data is read little-endian from here on: the first int is the root offset,
                // and the vtable lies at the table position minus the int stored there. Example:
                // position 1000 with root offset 12 gives the table at 1012; an int of 8 at 1012
                // gives vtableStart 1004, and vtableSize is the short read at 1004.
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                int rootOffset = buffer.getInt(buffer.position());
                int position = buffer.position() + rootOffset;
                table.buffer = buffer;
                table.position = position;
                int vtableStart = table.vtableStart = position - buffer.getInt(position);
                table.vtableSize = table.buffer.getShort(vtableStart);
                return table;
            }
        }
        // Reached when there is no 'meta' table or no emoji data map in it.
        throw new IOException("Cannot read metadata.");
    }

    /**
     * Takes a Kotlin Continuation, so the Object returned is either the result or the coroutine
     * suspension marker.
     */
    public abstract Object createState(StateSource source, Continuation continuation);

    /**
     * By default neither axis reports a drag range, and capture does nothing.
     */
    public int getViewHorizontalDragRange(View view) {
        return 0;
    }

    public int getViewVerticalDragRange() {
        return 0;
    }

    public void onViewCaptured(View view, int i) {
    }

    public abstract void onViewDragStateChanged(int i);

    public abstract void onViewPositionChanged(View view, int i, int i2);

    public abstract void onViewReleased(View view, float f, float f2);

    public abstract boolean tryCaptureView(View view, int i);

    public abstract int clampViewPositionHorizontal(View view, int i);

    public abstract int clampViewPositionVertical(View view, int i);

    /**
     * OR-ing the two longs is negative if either is negative, and testing size - offset instead of
     * offset + byteCount cannot overflow. Example: size 10, offset 4, byteCount 7 gives 6 < 7,
     * which throws.
     */
    public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /**
     * A null handler gives null; otherwise the proxy implements only cls, is defined in this
     * class's loader and is checked by the cast. Proxy requires cls to be an interface.
     */
    public static Object createProxy(Class cls, InvocationHandler invocationHandler) {
        if (invocationHandler == null) {
            return null;
        }
        return cls.cast(Proxy.newProxyInstance(ViewDragCallback.class.getClassLoader(), new Class[]{cls}, invocationHandler));
    }
}

// Stand-in for the ad SDK's stored offline signal: whether its request succeeded and when it was made, stored as one flag byte (0 or 1) and a big-endian long.
package com.google.android.gms.internal.ads;

import java.nio.ByteBuffer;

public final class v7 {
    public final s8 success;
    public final long requestTime;

    private v7(s8 success, long requestTime) {
        this.success = success;
        this.requestTime = requestTime;
    }

    public static v7 P(byte[] data) throws BI {
        if (data == null || data.length != 9 || (data[0] & 0xff) > 1) {
            throw new BI("Not an offline signal");
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        return new v7(buffer.get() == 1 ? s8.ENUM_TRUE : s8.ENUM_FALSE, buffer.getLong());
    }

    public s8 N() {
        return success;
    }

    public long M() {
        return requestTime;
    }
}

// Stand-in for emoji2's big-endian reader of OpenType font data.
package fontdata;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class OpenTypeReader {
    public final ByteBuffer buffer;

    public OpenTypeReader(ByteBuffer buffer) {
        this.buffer = buffer;
        buffer.order(ByteOrder.BIG_ENDIAN);
    }

    public void skip(int count) {
        buffer.position(buffer.position() + count);
    }

    public long readUnsignedInt() {
        return buffer.getInt() & 0xffffffffL;
    }
}

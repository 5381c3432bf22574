// Stand-in for emoji2's flatbuffer metadata table: where the root table and its vtable lie.
package flatbuffer;

import java.nio.ByteBuffer;

public final class MetadataTable {
    public ByteBuffer buffer;
    public int position;
    public int vtableStart;
    public int vtableSize;
}

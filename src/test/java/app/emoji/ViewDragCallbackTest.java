/*
 * Exercises ViewDragCallback's static helpers under Robolectric: picking an emoji font provider
 * through the package manager, finding the emoji metadata table in a memory-mapped font, and small
 * utilities for byte ranges, bounds checks and dynamic proxies. Each test builds its own input in
 * place (shadow package entries, a 100-byte font written to a temp file, literal arrays), so no
 * device fonts or providers take part.
 */
package app.emoji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import androidx.emoji2.text.x_2;

import flatbuffer.MetadataTable;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ViewDragCallbackTest {
    @Test
    public void createDefaultConfigUsesOnlySystemProviders() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        // With no provider answering the font intent, no config is built.
        assertNull(ViewDragCallback.createDefaultConfig(context));
        packages.addResolveInfoForIntent(intent, provider("com.user.fonts", 0));
        // A provider whose application lacks FLAG_SYSTEM is skipped, so the result stays null.
        assertNull(ViewDragCallback.createDefaultConfig(context));
        packages.addResolveInfoForIntent(intent, provider("com.system.fonts", ApplicationInfo.FLAG_SYSTEM));
        // Not installed: its signatures can't be read.
        assertNull(ViewDragCallback.createDefaultConfig(context));
        // Installing the provider's package with a single signature of bytes {1, 2} is what
        // finally lets a config be built.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.system.fonts";
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(info.signingInfo).setSignatures(new Signature[]{new Signature(new byte[]{1, 2})});
        packages.installPackage(info);
        x_2 config = ViewDragCallback.createDefaultConfig(context);
        // The authority comes from providerInfo.authority as provider() sets it, the package name
        // plus ".emoji".
        assertEquals("com.system.fonts.emoji", config.loader.query.authority);
        assertEquals("com.system.fonts", config.loader.query.packageName);
        // The signature bytes end up as the first certificate of the first certificate list in the
        // query.
        assertArrayEquals(new byte[]{1, 2}, config.loader.query.certificates.get(0).get(0));
    }

    /**
     * Builds a ResolveInfo that carries only a ProviderInfo; the flags argument alone decides
     * whether the provider counts as a system one.
     */
    private static ResolveInfo provider(String packageName, int flags) {
        ResolveInfo resolveInfo = new ResolveInfo();
        ProviderInfo provider = resolveInfo.providerInfo = new ProviderInfo();
        provider.packageName = packageName;
        provider.authority = packageName + ".emoji";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.flags = flags;
        return resolveInfo;
    }

    @Test
    public void parseMetadataReadsTheEmojiRootTable() throws IOException {
        // Header, a 'head' and a 'meta' record; meta at 44 maps 'dlng' and then 'emji' at 44 + 40.
        ByteBuffer font = ByteBuffer.allocate(100);
        // Big-endian by default: the record count 2 sits at offset 4, and the table records start
        // at 12, 16 bytes each.
        font.putInt(0x10000).putShort((short) 2).position(12);
        font.putInt(0x68656164).putInt(0).putInt(0).putInt(0);
        // The meta record points at offset 44 with length 56, so the meta data runs to byte 100,
        // the end of the buffer.
        font.putInt(0x6d657461).putInt(0).putInt(44).putInt(56);
        font.putInt(1).putInt(0).putInt(40).putInt(2);
        // The second map entry sends 'emji' to offset 40 within meta, length 16, so its data spans
        // bytes 84 to 100.
        font.putInt(0x646c6e67).putInt(0).putInt(0).putInt(0x656d6a69).putInt(40).putInt(16);
        // Little-endian flatbuffer: root at 84 + 12 = 96, its vtable 8 bytes back, 6 bytes long.
        font.order(ByteOrder.LITTLE_ENDIAN).putInt(84, 12).putShort(88, (short) 6).putInt(96, 8);
        // parseMetadata takes a MappedByteBuffer, so the bytes are written to a file and mapped
        // first.
        MetadataTable table = ViewDragCallback.parseMetadata(map(font.array()));
        assertEquals(96, table.position);
        // The vtable start is the root position minus the signed offset stored there: 96 - 8 = 88.
        assertEquals(88, table.vtableStart);
        assertEquals(6, table.vtableSize);

        // Only the head record is read: no meta table.
        font.order(ByteOrder.BIG_ENDIAN).putShort(4, (short) 1);
        // With a count of 1 only the head record is seen, so no meta table is found and
        // IOException is expected.
        assertThrows(IOException.class, () -> ViewDragCallback.parseMetadata(map(font.array())));
        // A count of 101 asks for 12 + 101 * 16 = 1628 bytes of records from a 100-byte file; the
        // test expects IOException here too, not an index error.
        font.putShort(4, (short) 101);
        assertThrows(IOException.class, () -> ViewDragCallback.parseMetadata(map(font.array())));
    }

    /**
     * A mapping stays readable after its channel is closed, which is why the temp file can be
     * deleted in finally before the buffer is used.
     */
    private static MappedByteBuffer map(byte[] bytes) throws IOException {
        Path file = Files.write(Files.createTempFile("font", ".ttf"), bytes);
        try (FileChannel channel = FileChannel.open(file)) {
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, bytes.length);
        } finally {
            Files.delete(file);
        }
    }

    @Test
    public void helpers() {
        // Where the platform has no consistency set, as here, it is empty rather than an error.
        assertTrue(ViewDragCallback.loadEmojiConsistencySet().stream().allMatch(element -> element instanceof int[]));
        byte[] bytes = {1, 2, 3, 1, 2};
        // The results fit comparing two bytes at offset 0 with two at offset 3 ({1,2} = {1,2}),
        // then with two at offset 2 ({1,2} against {3,1}).
        assertTrue(ViewDragCallback.rangeEquals(bytes, 0, 3, bytes, 2));
        assertFalse(ViewDragCallback.rangeEquals(bytes, 0, 2, bytes, 2));

        // Offset 4 plus count 6 ends exactly at size 10 and passes; 4 + 7 = 11 overruns, and a
        // negative offset fails even with count 1.
        ViewDragCallback.checkOffsetAndCount(10, 4, 6);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ViewDragCallback.checkOffsetAndCount(10, 4, 7));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ViewDragCallback.checkOffsetAndCount(10, -1, 1));

        // A null handler yields null rather than a proxy.
        assertNull(ViewDragCallback.createProxy(Runnable.class, null));
        boolean[] ran = {false};
        ((Runnable) ViewDragCallback.createProxy(Runnable.class, (proxy, method, args) -> ran[0] = true)).run();
        assertTrue(ran[0]);
    }
}

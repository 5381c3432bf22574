/*
 * Round-trips a ConfigParcel through writeToParcel and its CREATOR, checking that strings, string
 * arrays (one of them empty) and six boolean flags come back in order.
 */
package app.offline;

import static org.junit.Assert.assertArrayEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigParcelTest {
    @Test
    public void roundTripThroughCreator() {
        ConfigParcel config = new ConfigParcel();
        config.label = "label";
        config.path = "/path";
        config.names = new String[]{"a", "b"};
        config.aliases = new String[]{"c"};
        config.tags = new String[0];
        config.enabled = config.debug = config.strict = true;
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // Reading must start from position 0; after writing, the position sits at the end of the
        // data.
        parcel.setDataPosition(0);
        ConfigParcel copy = ConfigParcel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertArrayEquals(new Object[]{"label", "/path", config.names, config.aliases, config.tags},
                new Object[]{copy.label, copy.path, copy.names, copy.aliases, copy.tags});
        // Only the three flags set before writing come back true while forced, secure and verbose
        // stay false, so a swap in flag order would show here.
        assertArrayEquals(new boolean[]{true, false, true, false, true, false},
                new boolean[]{copy.enabled, copy.forced, copy.debug, copy.secure, copy.strict, copy.verbose});
    }
}

package smoke;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void resources() throws Exception {
        assertEquals("VPN", RuntimeEnvironment.getApplication().getString(com.service.vpn.R.string.app_name));
        assertEquals("Disconnected", RuntimeEnvironment.getApplication().getString(0x7f120119));
        RuntimeEnvironment.getApplication().getAssets().open("flags/us.png").close();
    }
}

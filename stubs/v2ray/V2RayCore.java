// Stand-in for the V2Ray core engine: checks that the config is V2Ray JSON with outbounds, reports start and stop.
package v2ray;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Consumer;

public final class V2RayCore {
    private final Consumer<String> status;

    private V2RayCore(Consumer<String> status) {
        this.status = status;
    }

    /**
     * Throws JSONException when the config is not a JSON object with an outbounds array.
     */
    public static V2RayCore start(String config, Consumer<String> status) throws JSONException {
        int outbounds = new JSONObject(config).getJSONArray("outbounds").length();
        status.accept("V2Ray core started with " + outbounds + " outbound(s)");
        return new V2RayCore(status);
    }

    public void stop() {
        status.accept("V2Ray core stopped");
    }
}

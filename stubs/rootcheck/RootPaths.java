// Stand-in for RootBeer's constants: root apps, su locations and paths that must stay read-only.
package rootcheck;

import java.util.LinkedHashSet;
import java.util.Set;

public final class RootPaths {
    public static final String[] rootAppPackages = {
        "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser",
        "com.noshufou.android.su", "com.thirdparty.superuser", "me.phh.superuser",
        "com.kingroot.kinguser", "com.kingo.root", "com.zhiqupk.root.global"
    };

    public static final String[] dangerousAppPackages = {
        "de.robv.android.xposed.installer", "org.lsposed.manager", "com.saurik.substrate",
        "com.chelpus.lackypatch", "com.dimonvideo.luckypatcher", "com.android.vending.billing.InAppBillingService.COIN"
    };

    public static final String[] readOnlyPaths = {
        "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"
    };

    private static final String[] binaryPaths = {
        "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/", "/system/bin/",
        "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/", "/system/usr/we-need-root/",
        "/system/xbin/", "/cache/", "/data/", "/dev/"
    };

    /** The fixed su locations, each ending in a slash. */
    public static String[] getBinaryPaths() {
        return binaryPaths.clone();
    }

    /** The fixed su locations plus every folder on the PATH variable, each ending in a slash. */
    public static String[] getPaths() {
        Set<String> paths = new LinkedHashSet<>();
        for (String path : binaryPaths) {
            paths.add(path);
        }
        String env = System.getenv("PATH");
        if (env != null) {
            for (String dir : env.split(":")) {
                if (!dir.isEmpty()) {
                    paths.add(dir.endsWith("/") ? dir : dir + "/");
                }
            }
        }
        return paths.toArray(new String[0]);
    }
}

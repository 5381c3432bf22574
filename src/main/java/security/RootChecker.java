package security;

import com.service.vpn.MainActivity;

import java.util.ArrayList;

import app.offline.OfflineSignalUploader;

/**
 * Root checks of the update button; the package and binary checks are OfflineSignalUploader's.
 */
public final class RootChecker {
    public final OfflineSignalUploader checks;
    public boolean loggingEnabled = true;

    public RootChecker(MainActivity activity) {
        checks = new OfflineSignalUploader(activity);
    }

    public static boolean checkForBinary(String name) {
        return OfflineSignalUploader.checkBinaryExists(name);
    }

    public boolean detectPackages(ArrayList<String> packages) {
        return checks.detectRootManager(packages);
    }
}

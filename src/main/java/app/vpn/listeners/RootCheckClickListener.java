/*
 * Runs a chain of root checks when the update button is pressed and lets the update go ahead only
 * if none fires. In turn, it looks for known root and risky packages, an su binary, debuggable or
 * insecure system properties, read-write mounts of listed paths, test-keys build tags, su on the
 * PATH, su found by the RootBeer native library, and a magisk binary. Any hit jumps to the end,
 * where a toast is shown and the task is closed; a clean result dismisses the update dialog, shows
 * a progress dialog and posts an ApplyUpdateTask with the update JSON after one second.
 */
package app.vpn.listeners;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.scottyab.rootbeer.RootBeerNative;
import com.service.vpn.MainActivity;
import com.service.vpn.R;

import jobs.StringFormatter;

import rootcheck.RootPaths;

import security.RootChecker;

import logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.json.JSONObject;

public final class RootCheckClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final RootChecker rootChecker;
    public final AlertDialog dialog;
    /**
     * JSON from the update check, passed unchanged to ApplyUpdateTask.
     */
    public final JSONObject updateInfo;

    public RootCheckClickListener(MainActivity mainActivity, RootChecker rootChecker, AlertDialog alertDialog, JSONObject jsonObject) {
        this.activity = mainActivity;
        this.rootChecker = rootChecker;
        this.dialog = alertDialog;
        this.updateInfo = jsonObject;
    }

    @Override
    public void onClick(View v) {
        final MainActivity activity = this.activity;
        RootChecker rootChecker = this.rootChecker;
        List<String> asList = Arrays.asList(RootPaths.rootAppPackages);
        // Any root indicator leaves this block early and closes the app below.
        rooted: {
            // The package arrays are copied into new lists before detectPackages sees them.
            if (!rootChecker.detectPackages(new ArrayList<>(asList))) {
                ArrayList<String> extraPackages = new ArrayList<>();
                extraPackages.addAll(Arrays.asList(RootPaths.dangerousAppPackages));
                // Short-circuit: once a package or an su binary is found, none of the remaining
                // checks run.
                if (!rootChecker.detectPackages(extraPackages) && !RootChecker.checkForBinary("su")) {
                    // Each key maps to the value that marks a risk; a property line counts when it
                    // contains the key and also the bracketed form of that value built below.
                    HashMap<String, String> dangerousProps = new HashMap<>();
                    dangerousProps.put("ro.debuggable", "1");
                    dangerousProps.put("ro.secure", "0");
                    String[] props;
                    Process getprop = null;
                    try {
                        getprop = Runtime.getRuntime().exec("getprop");
                        InputStream inputStream = getprop.getInputStream();
                        if (inputStream != null) {
                            // The \A delimiter matches only at the start of input, so next()
                            // returns the whole output as one token. Empty output throws
                            // NoSuchElementException, which, like an exec failure, leaves props
                            // null so this check is skipped.
                            props = new Scanner(inputStream).useDelimiter("\\A").next().split("\n");
                        } else {
                            props = null;
                        }
                    } catch (IOException | NoSuchElementException e) {
                        e.printStackTrace();
                        props = null;
                    } finally {
                        // Ends the process and closes its streams.
                        if (getprop != null) {
                            getprop.destroy();
                        }
                    }
                    if (props != null) {
                        // Every line is scanned even after a hit, so each risky property gets its
                        // own warning before leaving.
                        boolean propFound = false;
                        for (String line : props) {
                            for (String key : dangerousProps.keySet()) {
                                if (line.contains(key)) {
                                    String value = StringFormatter.concat("[", dangerousProps.get(key), "]");
                                    if (line.contains(value)) {
                                        Logger.warn(key + " = " + value + " detected!");
                                        propFound = true;
                                    }
                                }
                            }
                        }
                        if (propFound) {
                            break rooted;
                        }
                    }
                    String[] mounts;
                    Process mount = null;
                    try {
                        mount = Runtime.getRuntime().exec("mount");
                        InputStream inputStream = mount.getInputStream();
                        if (inputStream != null) {
                            mounts = new Scanner(inputStream).useDelimiter("\\A").next().split("\n");
                        } else {
                            mounts = null;
                        }
                    } catch (IOException | NoSuchElementException e) {
                        e.printStackTrace();
                        mounts = null;
                    } finally {
                        if (mount != null) {
                            mount.destroy();
                        }
                    }
                    if (mounts != null) {
                        // The mount line layout depends on the Android version, which decides how
                        // many fields are required and where the mount point and options sit.
                        int sdkVersion = Build.VERSION.SDK_INT;
                        boolean rwFound = false;
                        for (String line : mounts) {
                            String[] parts = line.split(" ");
                            // Lines with too few space-separated fields are logged and skipped: at
                            // least 4 up to Android M (API 23), and at least 6 after it.
                            if (sdkVersion <= Build.VERSION_CODES.M && parts.length < 4 || sdkVersion > Build.VERSION_CODES.M && parts.length < 6) {
                                Logger.error("Error formatting mount line: ".concat(line));
                            } else {
                                String mountPoint;
                                String options;
                                // Example for newer versions: "/dev/block/dm-0 on /system type
                                // ext4 (rw,seclabel)" gives the mount point /system at index 2 and
                                // the options "(rw,seclabel)" at index 5, which become
                                // "rw,seclabel" once the parentheses are stripped and so match rw.
                                if (sdkVersion > Build.VERSION_CODES.M) {
                                    mountPoint = parts[2];
                                    options = parts[5];
                                } else {
                                    mountPoint = parts[1];
                                    options = parts[3];
                                }
                                String[] paths = RootPaths.readOnlyPaths;
                                // Reads exactly the first seven entries of readOnlyPaths, so that
                                // array must hold at least seven.
                                for (int i = 0; i < 7; i++) {
                                    String path = paths[i];
                                    if (mountPoint.equalsIgnoreCase(path)) {
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                            options = options.replace("(", "").replace(")", "");
                                        }
                                        for (String option : options.split(",")) {
                                            if (option.equalsIgnoreCase("rw")) {
                                                Logger.warn(path + " path is mounted with rw permissions! " + line);
                                                rwFound = true;
                                                // This break ends only the option loop; later paths
                                                // and lines are still checked and logged.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (rwFound) {
                            break rooted;
                        }
                    }
                    String tags = Build.TAGS;
                    // A build whose tags contain test-keys skips every remaining check and falls
                    // straight through to the root-detected exit; null tags count as clean.
                    if (tags == null || !tags.contains("test-keys")) {
                        whichSu: {
                            Process process = null;
                            boolean suFound;
                            try {
                                // Any output line from which su means su is on the PATH.
                                process = Runtime.getRuntime().exec(new String[]{"which", "su"});
                                InputStream inputStream = process.getInputStream();
                                suFound = new BufferedReader(new InputStreamReader(inputStream)).readLine() != null;
                            } catch (Throwable th) {
                                if (process != null) {
                                    process.destroy();
                                }
                                // If running which fails, this check is skipped rather than
                                // counted as root.
                                break whichSu;
                            }
                            process.destroy();
                            if (suFound) {
                                break rooted;
                            }
                        }
                        // Without the native library, this check is logged and skipped, and the
                        // magisk check still runs.
                        if (!RootBeerNative.libraryLoaded) {
                            Logger.error("We could not load the native library to test for root");
                        } else {
                            String[] binaryPaths = RootPaths.getBinaryPaths();
                            int length = binaryPaths.length;
                            String[] suPaths = new String[length];
                            // Each binary path is suffixed with su to form the candidate list
                            // handed to the native check.
                            for (int i = 0; i < length; i++) {
                                suPaths[i] = binaryPaths[i] + "su";
                            }
                            RootBeerNative rootBeerNative = new RootBeerNative();
                            try {
                                rootBeerNative.setLogDebugMessages(rootChecker.loggingEnabled);
                                // A positive count means root; a link error from the native call
                                // is swallowed and treated as clean.
                                if (rootBeerNative.checkForRoot(suPaths) > 0) {
                                    break rooted;
                                }
                            } catch (UnsatisfiedLinkError e) {
                            }
                        }
                        if (!RootChecker.checkForBinary("magisk")) {
                            this.dialog.dismiss();
                            ProgressDialog progressDialog = MainActivity.createProgressDialog(activity);
                            // Handler() binds to the calling thread's looper, here the thread that
                            // delivered the click, so the task runs there one second later.
                            new Handler().postDelayed(new androidx.emoji2.text.ApplyUpdateTask(activity, updateInfo, progressDialog, 1), 1000L);
                            return;
                        }
                    }
                }
            }
        }
        // Reached through every break out of the rooted block, a test-keys build or a magisk hit;
        // finishAndRemoveTask also drops the task from the recent tasks list.
        Toast.makeText(activity, R.string.root_detected, Toast.LENGTH_SHORT).show();
        activity.finishAndRemoveTask();
    }
}

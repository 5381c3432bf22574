// Stand-in for RootBeer's native checker: its library is not shipped, so it never loads.
package com.scottyab.rootbeer;

public class RootBeerNative {
    /** Whether the native library loaded. */
    public static boolean libraryLoaded = false;

    public native void setLogDebugMessages(boolean debug);

    public native int checkForRoot(String[] paths);
}

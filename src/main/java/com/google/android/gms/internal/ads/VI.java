package com.google.android.gms.internal.ads;

public final class VI {
    public static String i(String dir, String name) {
        return dir + name;
    }

    public static String l(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }
}

/*
 * Carries a configuration of strings, string arrays and six boolean flags across an Android
 * Parcel, with CREATOR rebuilding instances through ParcelCreator.
 */
package app.offline;

import android.os.Parcel;
import android.os.Parcelable;

import parcels.ParcelCreator;

public final class ConfigParcel implements Parcelable {
    public String label;
    public String path;
    public String[] names;
    public String[] aliases;
    public String[] tags;
    public boolean enabled;
    public boolean forced;
    public boolean debug;
    public boolean secure;
    public boolean strict;
    public boolean verbose;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The write order is interleaved rather than following the field order, and each flag is
        // written as an int 1 or 0; any reader must consume values in exactly this sequence.
        parcel.writeString(label);
        parcel.writeInt(enabled ? 1 : 0);
        parcel.writeInt(verbose ? 1 : 0);
        parcel.writeStringArray(tags);
        parcel.writeString(path);
        parcel.writeStringArray(names);
        parcel.writeInt(debug ? 1 : 0);
        parcel.writeStringArray(aliases);
        parcel.writeInt(secure ? 1 : 0);
        parcel.writeInt(strict ? 1 : 0);
        parcel.writeInt(forced ? 1 : 0);
    }

    public static final Parcelable.Creator<ConfigParcel> CREATOR = new ParcelCreator(10);
}

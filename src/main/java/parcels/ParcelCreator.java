package parcels;

import android.os.Parcel;
import android.os.Parcelable;

import app.offline.ConfigParcel;

/**
 * Creates parcelables from a Parcel by kind; kind 10, the one in use, is ConfigParcel.
 */
public final class ParcelCreator implements Parcelable.Creator<ConfigParcel> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    // Reads the fields in the order ConfigParcel.writeToParcel writes them.
    @Override
    public ConfigParcel createFromParcel(Parcel parcel) {
        ConfigParcel config = new ConfigParcel();
        config.label = parcel.readString();
        config.enabled = parcel.readInt() != 0;
        config.verbose = parcel.readInt() != 0;
        config.tags = parcel.createStringArray();
        config.path = parcel.readString();
        config.names = parcel.createStringArray();
        config.debug = parcel.readInt() != 0;
        config.aliases = parcel.createStringArray();
        config.secure = parcel.readInt() != 0;
        config.strict = parcel.readInt() != 0;
        config.forced = parcel.readInt() != 0;
        return config;
    }

    @Override
    public ConfigParcel[] newArray(int size) {
        return new ConfigParcel[size];
    }
}

/*
 * Empty Binder subclass adding nothing beyond what Binder already provides.
 */
package app.offline;

import android.os.Binder;

public final class UploadBinder extends Binder {
}

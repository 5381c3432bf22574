// Stand-in for emoji2's helper that reads a font provider's package signatures.
package provider;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public interface ProviderHelper {
    Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException;
}

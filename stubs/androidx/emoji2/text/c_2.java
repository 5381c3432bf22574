// Stand-in for emoji2's signature reader before API 28.
package androidx.emoji2.text;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import provider.ProviderHelper;

public class c_2 implements ProviderHelper {
    @Override
    @SuppressWarnings("deprecation")
    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }
}

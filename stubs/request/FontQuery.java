// Stand-in for androidx.core's font request: which provider to ask, for what, signed by whom.
package request;

import java.util.List;

public final class FontQuery {
    public final String authority;
    public final String packageName;
    public final String query;
    public final List<List<byte[]>> certificates;

    public FontQuery(String authority, String packageName, String query, List<List<byte[]>> certificates) {
        this.authority = authority;
        this.packageName = packageName;
        this.query = query;
        this.certificates = certificates;
    }
}

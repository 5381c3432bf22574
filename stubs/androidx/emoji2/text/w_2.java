// Stand-in for emoji2's loader of a font from a font provider.
package androidx.emoji2.text;

import android.content.Context;

import request.FontQuery;

public final class w_2 {
    public final Context context;
    public final FontQuery query;

    public w_2(Context context, FontQuery query) {
        this.context = context;
        this.query = query;
    }
}

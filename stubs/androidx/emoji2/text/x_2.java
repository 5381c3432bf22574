// Stand-in for emoji2's config that loads its font through a font provider.
package androidx.emoji2.text;

public final class x_2 {
    public final w_2 loader;

    public x_2(w_2 loader) {
        this.loader = loader;
    }
}

// Stand-in for Material's sheet callback: tied to its dialog.
package bottomsheet;

public final class DialogCallback {
    public final BottomDialog dialog;

    public DialogCallback(BottomDialog dialog) {
        this.dialog = dialog;
    }
}

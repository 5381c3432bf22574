// Stand-in for Material's BottomSheetDialog: a platform Dialog at the bottom of the screen.
package bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

public final class BottomDialog extends Dialog {
    public boolean cancelable;
    public boolean canceledOnTouchOutside;
    public DialogCallback callback;
    public boolean lightTheme;
    private final SheetBehavior behavior = new SheetBehavior();

    public BottomDialog(Context context, int themeId) {
        super(context, themeId);
    }

    public SheetBehavior getBehavior() {
        return behavior;
    }

    /**
     * Only bottom gravity is applied, with no drag or expand behaviour, unlike Material's sheet.
     */
    @Override
    public void show() {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        getWindow().setGravity(Gravity.BOTTOM);
        super.show();
    }
}

package bottomsheet;

/**
 * Stand-in for Material's BottomSheetBehavior: holds the sheet's state.
 */
public final class SheetBehavior {
    public int state;

    public void setState(int state) {
        this.state = state;
    }
}

// Stand-in for Material's BottomSheetBehavior: holds the sheet's state.
package bottomsheet;

public final class SheetBehavior {
    public int state;

    public void setState(int state) {
        this.state = state;
    }
}

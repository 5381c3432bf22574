/*
 * Saves the position picked in one of two spinners and tells the activity that the configuration
 * changed. Type 0 writes LastSelectedServer and any other type writes LastSelectedNetwork;
 * ActionClickListener reads these indices to choose the server and network entries.
 */
package app.vpn.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.service.vpn.MainActivity;

public final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    public final MainActivity activity;
    public final int type;

    public SpinnerSelectListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (type) {
            case 0 -> {
                MainActivity activity = this.activity;
                activity.editor.putInt("LastSelectedServer", position).apply();
                activity.onConfigSelected();
            }
            default -> {
                MainActivity activity = this.activity;
                activity.editor.putInt("LastSelectedNetwork", position).apply();
                activity.onConfigSelected();
            }
        }
    }

    /**
     * An empty selection leaves the last saved index in place.
     */
    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}

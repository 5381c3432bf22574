/*
 * Carries the finished IP and port texts to the main thread, where views may be changed; run swaps
 * the wait for the results in one step.
 */
package app.vpn.listeners;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Ends the hotspot screen's wait: hides the progress bar and shows the IP and port lines.
 */
public final class IpDisplayUpdater implements Runnable {
    public final ProgressBar progressBar;
    public final TextView ipView;
    public final CharSequence ipText;
    public final TextView portView;
    public final CharSequence portText;

    public IpDisplayUpdater(ProgressBar progressBar, TextView ipView, CharSequence ipText, TextView portView, CharSequence portText) {
        this.progressBar = progressBar;
        this.ipView = ipView;
        this.ipText = ipText;
        this.portView = portView;
        this.portText = portText;
    }

    @Override
    public void run() {
        // GONE, unlike INVISIBLE, also frees the bar's space in the layout.
        progressBar.setVisibility(View.GONE);
        ipView.setText(ipText);
        portView.setText(portText);
    }
}

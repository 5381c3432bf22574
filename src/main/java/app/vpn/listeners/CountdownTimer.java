/*
 * Counts down the activity's remaining time in one-second ticks and shows it as HH:MM:SS in the
 * activity's timer text. On expiry it clears the activity's timer reference, shows zero,
 * broadcasts a tunnel stop and shows a toast.
 */
package app.vpn.listeners;

import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.TextView;
import android.widget.Toast;

import com.service.vpn.MainActivity;
import com.service.vpn.R;
import com.service.vpn.sevice.SocksHttpService;

import java.util.Locale;

public final class CountdownTimer extends CountDownTimer {

    public final MainActivity activity;

    public CountdownTimer(MainActivity activity, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Cleared first, so the activity holds no reference to a timer that has already finished.
        activity.countDownTimer = null;
        TextView textView = activity.binding.timerText;
        textView.setText("00:00:00");
        activity.sendBroadcast(new Intent(SocksHttpService.ACTION_STOP));
        Toast.makeText(activity, R.string.tempo_esgotado, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        final MainActivity activity = this.activity;
        final TextView textView = activity.binding.timerText;
        // Integer division drops the partial second; 3,725,000 ms gives 3725 s, which is 1 h, 2
        // min, 5 s and shows as 01:02:05.
        final long totalSeconds = millisUntilFinished / 1000L;
        final long hours = totalSeconds / 3600;
        final long minutes = (totalSeconds % 3600L) / 60L;
        final long seconds = totalSeconds % 60L;
        // An English locale keeps the digits ASCII whatever the device language is.
        Locale locale = Locale.ENGLISH;
        textView.setText(String.format(locale, "%02d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)));
    }
}

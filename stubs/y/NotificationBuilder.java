// Stand-in for androidx's NotificationCompat.Builder, over the platform Notification.Builder.
package y;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class NotificationBuilder {
    private static final int MAX_LENGTH = 5120;
    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public int priority;
    public PendingIntent contentIntent;
    /**
     * These are assigned directly, so unlike NotificationCompat's setters the text is not cut to
     * 5120 characters unless the caller uses limitCharSequenceLength.
     */
    public CharSequence contentTitle;
    public CharSequence contentText;
    public boolean autoCancel;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence limitCharSequenceLength(CharSequence text) {
        return text != null && text.length() > MAX_LENGTH ? text.subSequence(0, MAX_LENGTH) : text;
    }

    public void addFlag(int flag) {
        notification.flags |= flag;
    }

    public Notification build() {
        Notification built = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setDefaults(notification.defaults)
                .setPriority(priority)
                .setContentIntent(contentIntent)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setAutoCancel(autoCancel)
                .build();
        built.flags |= notification.flags;
        return built;
    }
}

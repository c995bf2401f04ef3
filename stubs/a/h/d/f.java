/*
 * Only N's icon and flags, plus the title, category and priority, reach the built notification in
 * this stub.
 */
package a.h.d;

import android.app.Notification;
import android.content.Context;

/** Stand-in for AndroidX's NotificationCompat.Builder: builds a platform Notification. */
public class f {
    public final Context context;
    public final String channelId;
    /** The notification being built; the caller sets its icon directly. */
    public Notification N = new Notification();
    /** The category. */
    public String A;
    public CharSequence title;
    public int priority;

    public f(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public f a(int flag, boolean on) {
        N.flags = on ? N.flags | flag : N.flags & ~flag;
        return this;
    }

    public f a(CharSequence title) {
        this.title = title;
        return this;
    }

    public f a(int priority) {
        this.priority = priority;
        return this;
    }

    public Notification a() {
        Notification notification = new Notification.Builder(context, channelId)
                .setSmallIcon(N.icon)
                .setContentTitle(title)
                .setCategory(A)
                .build();
        notification.flags |= N.flags;
        notification.priority = priority;
        return notification;
    }
}

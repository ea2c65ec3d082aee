// Stand-in for the B4A runtime's NotificationWrapper: builds an android.app.Notification (one channel per
// importance on API 26+) and posts/cancels it through the NotificationManager. Written from the project's
// call sites.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * Lacks members of B4A's notification such as Light, OnGoingEvent, Insistent and Number.
 */
public class NotificationWrapper extends AbsObjectWrapper<Notification> {
    public static final int IMPORTANCE_LOW = NotificationManager.IMPORTANCE_LOW, IMPORTANCE_HIGH = NotificationManager.IMPORTANCE_HIGH;
    private Notification.Builder builder;
    private int importance;
    /**
     * Both start false here, whereas in B4A a new notification has sound and vibration on.
     */
    private boolean vibrate, sound;

    public void Initialize() { Initialize2(NotificationManager.IMPORTANCE_DEFAULT); }

    @SuppressWarnings("deprecation")
    public void Initialize2(int importance) {
        this.importance = importance;
        Context c = BA.applicationContext;
        builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(c, channelId()) : new Notification.Builder(c);
        builder.setWhen(System.currentTimeMillis()).setShowWhen(true);
    }

    /** A drawable of the app, by resource name. */
    public void setIcon(String name) {
        Context c = BA.applicationContext;
        builder.setSmallIcon(c.getResources().getIdentifier(name, "drawable", c.getPackageName()));
    }

    public void setAutoCancel(boolean value) { builder.setAutoCancel(value); }
    public void setVibrate(boolean value) { vibrate = value; }
    public void setSound(boolean value) { sound = value; }

    /** activity: the Activity class a tap opens, or anything else for none. */
    public void SetInfoNew(BA ba, CharSequence title, CharSequence body, Object activity) {
        Context c = BA.applicationContext;
        builder.setContentTitle(title).setContentText(body);
        if (activity instanceof Class) builder.setContentIntent(PendingIntent.getActivity(c, 0,
                new Intent(c, (Class<?>) activity).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** Builds the notification (creating its channel on first use, with the sound and vibration set here). */
    @Override
    @SuppressWarnings("deprecation")
    public Notification getObject() {
        NotificationManager nm = manager();
        if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(channelId()) == null) {
            Context c = BA.applicationContext;
            NotificationChannel ch = new NotificationChannel(channelId(), c.getApplicationInfo().loadLabel(c.getPackageManager()), importance);
            ch.enableVibration(vibrate);
            if (!sound) ch.setSound(null, null);
            nm.createNotificationChannel(ch);
        }
        builder.setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0));
        setObject(builder.build());
        return super.getObject();
    }

    public void Notify(int id) { manager().notify(id, getObject()); }
    public void Cancel(int id) { manager().cancel(id); }

    private String channelId() { return "channel_" + importance; }

    private static NotificationManager manager() {
        return (NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

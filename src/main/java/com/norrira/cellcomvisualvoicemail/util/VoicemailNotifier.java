/*
 * Builds and posts a voicemail notification from values gathered through setters and then shown
 * with show. show picks the inbox style when addLine was called and the big text style otherwise.
 * Each path registers the channel on Oreo and later, builds a PendingIntent that opens the content
 * intent or the inbox, applies the shared builder settings, ORs the caller's flags into the built
 * notification and posts it under the given id. Setters must run before show, because the title
 * and message also name and describe the channel.
 */
package com.norrira.cellcomvisualvoicemail.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.messages.InboxListActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * Creates voicemail notifications, using a notification channel on Android Oreo and later.
 */
public class VoicemailNotifier {

    private String title;
    private String message;
    private Uri soundUri;
    /**
     * Rows for the inbox style. They only accumulate, since nothing here removes them, so a reused
     * instance keeps its earlier lines and stays on the inbox path.
     */
    private List<String> lines;
    private Intent contentIntent;
    /**
     * Both ints stay 0 until set, which NotificationCompat reads as no badge icon and default
     * priority.
     */
    private int badgeIconType;
    private int priority;
    /**
     * The builder, the colour lookup and NotificationManagerCompat get the application context
     * from it, while the system service and the PendingIntent use it directly.
     */
    private Context context;

    public VoicemailNotifier(Context context) {
        this.lines = new LinkedList<>();
        this.context = context;
    }

    /**
     * Settings shared by both styles. The title doubles as ticker text, the sound may be null, and
     * public visibility lets the content show on the lock screen.
     */
    private void applyCommonSettings(NotificationCompat.Builder builder) {
        builder.setContentTitle(this.title);
        builder.setContentText(this.message);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setBadgeIconType(this.badgeIconType);
        builder.setPriority(this.priority);
        builder.setTicker(this.title);
        builder.setSound(this.soundUri);
        builder.setColor(ContextCompat.getColor(this.context.getApplicationContext(), R.color.norrira_green));
        builder.setBadgeIconType(this.badgeIconType);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
    }

    /**
     * Returns the fixed channel id on Oreo and later, and null below it, where
     * NotificationCompat.Builder ignores the id. Creating a channel that already exists keeps its
     * first importance but updates its name and description, so each show renames the channel
     * after the current title and message.
     */
    private String createChannel() {
        String channelId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "voicemail_notification_channel";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, this.title, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(this.message);
            notificationChannel.enableVibration(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        return channelId;
    }

    // Opens the caller's content intent, or the inbox when none was set; the intent is immutable
    // from API 23 on
    private PendingIntent createContentIntent() {
        // setFlags replaces any flags already on a caller-supplied intent and changes that Intent
        // object itself. SINGLE_TOP with CLEAR_TOP brings an existing instance of the target
        // activity forward instead of stacking a new one.
        Intent intent = this.contentIntent != null ? this.contentIntent : new Intent(this.context, InboxListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0, intents equal under Intent.filterEquals share one PendingIntent,
        // and FLAG_UPDATE_CURRENT replaces its extras with those of the newest intent.
        return PendingIntent.getActivity(this.context, 0, intent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT) | PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Single-message style: the whole message shows when expanded. The caller's flags are ORed in
     * after build, so a bit such as Notification.FLAG_AUTO_CANCEL adds to what the builder set.
     */
    private void showBigTextNotification(int notificationId, int flags) {
        Log.d("Stuff", "generateBigTextStyleNotification()");
        String channelId = this.createChannel();
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(this.message);
        style.setBigContentTitle(this.title);
        PendingIntent contentIntent = this.createContentIntent();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context.getApplicationContext(), channelId);
        this.applyCommonSettings(builder);
        builder.setStyle(style);
        builder.setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_EMAIL);
        }
        Notification notification = builder.build();
        notification.flags |= flags;
        // Posting under an id that is already shown replaces that notification instead of adding a
        // second one.
        NotificationManagerCompat.from(this.context.getApplicationContext()).notify(notificationId, notification);
    }


    /**
     * Multi-message style: each added line becomes a row, in the order added, and the message
     * becomes the summary text.
     */
    private void showInboxNotification(int notificationId, int flags) {
        Log.d("Stuff", "generateInboxStyleNotification() Title: "+this.title+" message: "+this.message);
        String channelId = this.createChannel();
        Log.d("Stuff", "Channel id: "+channelId);
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        style.setBigContentTitle(this.title);
        style.setSummaryText(this.message);

        for ( String line : this.lines ) {
            Log.d("Stuff", "Add Line: "+line);
            style.addLine(line);
        }

        PendingIntent contentIntent = this.createContentIntent();
        Log.d("Stuff", "Created pending intent");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context.getApplicationContext(), channelId);

        this.applyCommonSettings(builder);
        builder.setStyle(style);
        builder.setContentIntent(contentIntent);
        // Shows the row count as content info, so after three addLine calls this reads 3.
        builder.setContentInfo(Integer.toString(this.lines.size()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_EMAIL);
            Log.d("Stuff", "Set category: email");
        }

        Notification notification = builder.build();
        notification.flags |= flags;
        NotificationManagerCompat.from(this.context.getApplicationContext()).notify(notificationId, notification);
        Log.d("Stuff", "Sent notification");
    }

    public int getType() {
        return 1;
    }

    public void setIcon(int iconResId) {
    }

    public void setContentIntent(Intent originalIntent) {
        this.contentIntent = originalIntent;
    }

    public void setSoundUri(Uri soundUri) {
        this.soundUri = soundUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBadgeIconType(int badgeIconType) {
        this.badgeIconType = badgeIconType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSubtext(String text) {
    }

    public void addLine(String line) {
        this.lines.add(line);
    }

    // Uses the inbox style when lines were added, otherwise the big text style
    public void show(int notificationId, int flags) {
        if (this.lines.size() > 0) {
            this.showInboxNotification(notificationId, flags);
        } else {
            this.showBigTextNotification(notificationId, flags);
        }
    }
}

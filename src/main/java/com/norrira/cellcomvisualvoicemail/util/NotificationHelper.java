/*
 * Builds and shows the app's notifications through VoicemailNotifier and keeps the related state:
 * the chosen notification sound in PrefsStore and the launcher badge count. The new-message
 * notification is shown with 1 and the login-needed and mailbox-suspended notices with 2, the same
 * two numbers cancelNotifications cancels.
 */
package com.norrira.cellcomvisualvoicemail.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;

import app.data.ContactCache;
import app.data.PrefsStore;
import app.message.NamedDate;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.intro.LauncherActivity;
import com.norrira.cellcomvisualvoicemail.activity.messages.InboxListActivity;

import java.util.List;

public class NotificationHelper {
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Asks the package manager for all launcher activities and returns the first one from this
     * app's package, with the package name compared without regard to case, or null if none
     * matches.
     */
    private String findLauncherActivityName() {
        PackageManager mPM = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List <ResolveInfo> resInfos = mPM.queryIntentActivities(intent, 0);
        for(ResolveInfo resInfo : resInfos) {
            if (resInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName()))
                return resInfo.activityInfo.name;
        }
        return null;
    }

    public void cancelNotifications() {
        NotificationManager mNotificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // Clears the login or suspension notice and the new-message notification.
            mNotificationManager.cancel(2);
            mNotificationManager.cancel(1);
        }
    }

    /**
     * Sends the badge count with this app's package and launcher class name as extras; returns
     * early without a broadcast when no launcher activity is found.
     */
    public void updateBadgeCount(int newCount) {
        String className = findLauncherActivityName();
        if (className == null) {
            return;
        }

        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", newCount);
        badgeIntent.putExtra("badge_count_package_name", context.getPackageName());
        badgeIntent.putExtra("badge_count_class_name", className);
        context.sendBroadcast(badgeIntent);
    }

    public void setNotificationSound(Uri value) {
        PrefsStore prefsStore = new PrefsStore(context);
        // A null value is written as a null string instead of going through putUri.
        if (value == null) {
            prefsStore.putString("notification_sound", null);
        } else {
            prefsStore.putUri("notification_sound", value);
        }
    }

    @SuppressLint("Wakelock")
    public void showNewMessageNotification(NamedDate message, int count) {
        Resources resources = context.getResources();
        String title;
        // Example: count 1 gives the singular title; count 3 gives "3 " followed by the plural
        // string, and below, a subtext built from 2 extra messages.
        if (count == 1) {
            title = resources.getString(R.string.new_message);
        } else {
            title = count + " " + resources.getString(R.string.new_messages);
        }

        updateBadgeCount(count);

        VoicemailNotifier vmail = new VoicemailNotifier(context);
        vmail.setIcon(R.drawable.ic_notification);
        vmail.setTitle(title);
        vmail.setMessage("");
        // This subtext is replaced below whenever count is above 1.
        vmail.setSubtext(String.valueOf(vmail.getType()));
        vmail.setPriority(4);
        vmail.setSoundUri(getNotificationSound());
        vmail.setContentIntent(new Intent(context, InboxListActivity.class));

        ContactCache contactCache = new ContactCache(context);
        // Reloaded before the lookup so the caller name below reflects the current contacts.
        contactCache.reload();
        if (count > 1) {
            vmail.setSubtext(String.format(resources.getString(R.string.extra_messages), count - 1));
        }

        StringBuilder sb = new StringBuilder();
        // The name field is looked up as a phone number and replaced by the matching contact's
        // display name, otherwise shown as is; a null name shows the unknown-caller string.
        String name = message.name;
        if (name == null) {
            name = resources.getString(R.string.unknown_caller);
        } else {
            ContactCache.Contact contact = contactCache.findByNumber(name);
            name = contact != null ? contact.displayName : message.name;
        }

        // The single line reads "name (date)", using the date's string form.
        sb.append(name).append(" (");
        sb.append(message.date).append(")");
        vmail.addLine(sb.toString());
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The wake lock turns the screen on dimmed and ends by itself after 5000 ms, so nothing
        // here releases it.
        PowerManager.WakeLock lock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_DIM_WAKE_LOCK, "VVM:VVMNotification");
        lock.acquire(5000);
        vmail.show(1, Notification.FLAG_ONLY_ALERT_ONCE);
    }

    /**
     * Returns the uri the setter saved; getNotificationSoundTitle treats a null result as the
     * silent setting.
     */
    public Uri getNotificationSound() {
        PrefsStore prefsStore = new PrefsStore(context);
        return prefsStore.getUri("notification_sound");
    }

    public String getNotificationSoundTitle() {
        Uri uri = getNotificationSound();

        if (uri == null) {
            return context.getResources().getString(R.string.silent_notification_sound);
        }

        // Otherwise the title is read from the ringtone at that uri.
        return RingtoneManager.getRingtone(context, uri).getTitle(context);
    }

    /**
     * Opens LauncherActivity when tapped and is shown with 2, the same number as the suspension
     * notice.
     */
    public void showLoginNeededNotification() {
        Resources resources = context.getResources();
        VoicemailNotifier vmail = new VoicemailNotifier(context);
        vmail.setIcon(R.drawable.ic_notification);
        vmail.setTitle(resources.getString(R.string.login_needed_title));
        vmail.setMessage(resources.getString(R.string.login_needed));
        vmail.setSoundUri(getNotificationSound());
        vmail.setContentIntent(new Intent(context, LauncherActivity.class));
        vmail.show(2, 0);
    }

    /**
     * Shown with 2 like the login notice and also opens LauncherActivity.
     */
    public void showMailboxSuspendedNotification() {
        Resources resources = context.getResources();
        VoicemailNotifier vmail = new VoicemailNotifier(context);
        vmail.setIcon(R.drawable.ic_notification);
        vmail.setTitle(resources.getString(R.string.mailbox_suspended_title));
        vmail.setMessage(resources.getString(R.string.mailbox_suspended_message));
        vmail.setSoundUri(getNotificationSound());
        vmail.setContentIntent(new Intent(context, LauncherActivity.class));
        vmail.show(2, 0);
    }
}

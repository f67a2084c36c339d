/*
 * Keeps a fixed list of runtime permissions, filters it down to those not yet granted, and asks
 * the user for that remainder from an Activity.
 */
package app.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.LinkedList;
import java.util.List;

/**
 * Permissions that need to be be explicitly requested from end user.
 */

@SuppressLint("InlinedApi")
public class PermissionUtils {
    /**
     * Public and mutable, so any change made elsewhere affects both the check and the request.
     */
    public static String[] requiredPermissions = new String[]{
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.RECEIVE_SMS,
            android.Manifest.permission.READ_SMS,
            android.Manifest.permission.SEND_SMS,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE

    };

    /**
     * @return List of missing permissions
     */
    public static List<String> getMissingPermissions(Context context) {
        List<String> missingPermissions = new LinkedList<>();

        // The result keeps the array's order and holds only the permissions whose check comes back
        // not granted.
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        return missingPermissions;
    }

    public static void requestPermissions(Activity activity) {
        List<String> permissions = getMissingPermissions(activity);

        // Request code 0 identifies the answer in the activity's onRequestPermissionsResult; the
        // request is made even when the list is empty.
        ActivityCompat
                .requestPermissions(activity, permissions.toArray(
                        new String[0]), 0);
    }
}

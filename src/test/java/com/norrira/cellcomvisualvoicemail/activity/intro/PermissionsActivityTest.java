/*
 * Grants three permissions up front and checks the result on PermissionsActivity. The screen must
 * hide the explanation rows for those three and show rows for the rest. It must then ask for
 * exactly the remaining four in a fixed order. It must stay put when they are denied, and start
 * LauncherActivity and finish once they are granted. Permission results are delivered by calling
 * onRequestPermissionsResult directly rather than through a system dialog.
 */
package com.norrira.cellcomvisualvoicemail.activity.intro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    @Test
    public void explainsAndAsksForTheMissingPermissionsThenGoesToTheLauncher() {
        // Contacts, phone state and storage are granted here, which is why their three rows must
        // be GONE while SMS and audio stay VISIBLE.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class).setup().get();

        assertEquals(View.GONE, screen.findViewById(R.id.contactsTextView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.phoneTextView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.storageTextView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.smsTextView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.audioTextView).getVisibility());

        Screens.tap(screen, R.string.grant_permissions);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The arrays are compared in order, so changing the order in which the screen requests the
        // permissions fails this check.
        assertArrayEquals(new String[] {Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.SEND_SMS, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        // Denied: the user stays here, back does nothing.
        int denied = PackageManager.PERMISSION_DENIED;
        // All four results are denied with request code 0; the SMS row must still show and back
        // must not finish the screen.
        screen.onRequestPermissionsResult(0, request.requestedPermissions, new int[] {denied, denied, denied, denied});
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.smsTextView).getVisibility());
        assertTrue(!screen.isFinishing());

        // Both the shadow application's grants and the callback results are set to granted, so the
        // screen sees granted permissions however it checks them.
        shadowOf(Screens.app()).grantPermissions(request.requestedPermissions);
        int ok = PackageManager.PERMISSION_GRANTED;
        screen.onRequestPermissionsResult(0, request.requestedPermissions, new int[] {ok, ok, ok, ok});
        Screens.started(screen, LauncherActivity.class);
        assertTrue(screen.isFinishing());
    }
}

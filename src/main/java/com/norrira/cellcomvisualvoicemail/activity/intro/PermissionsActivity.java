/*
 * Acts as a gate listing which needed permissions are still missing. It hands off to
 * LauncherActivity once PermissionUtils reports none. The rows are recomputed in onCreate, in
 * onResume and after each request result, so grants made elsewhere, such as in system settings,
 * are picked up on return. Back is disabled, so the only ways out are granting everything or
 * leaving the app.
 */
package com.norrira.cellcomvisualvoicemail.activity.intro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.data.PermissionUtils;

import com.norrira.cellcomvisualvoicemail.R;

import java.util.List;

/**
 * Extends AppCompatActivity directly rather than BaseActivity, so it makes no setup check and has
 * no appManager.
 */
@SuppressLint("NewApi")
public class PermissionsActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private void updatePermissionViews() {
        // PermissionUtils decides what is missing here, not any grant results.
        List<String> missingPermissions = PermissionUtils.getMissingPermissions(this);
        // With nothing missing, the activity starts the launcher and finishes, so back never
        // returns here.
        if (missingPermissions.size() == 0) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
            return;
        }

        // Each flag starts true and is cleared by a matching missing entry. For example, missing
        // READ_CONTACTS and RECORD_AUDIO shows only the contacts and audio rows.
        boolean contactsGranted = true;
        boolean phoneGranted = true;
        boolean smsGranted = true;
        boolean micGranted = true;
        boolean storageGranted = true;
        for (String permission : missingPermissions) {
            if (permission.equals(Manifest.permission.READ_CONTACTS)) {
                contactsGranted = false;
            } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                phoneGranted = false;
            } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                micGranted = false;
            } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                storageGranted = false;
            } else {
                // Any other missing permission is shown as the SMS one
                smsGranted = false;
            }
        }

        // Granted rows use GONE rather than INVISIBLE, so the remaining rows close up.
        findViewById(R.id.contactsTextView).setVisibility(contactsGranted ? View.GONE : View.VISIBLE);
        findViewById(R.id.phoneTextView).setVisibility(phoneGranted ? View.GONE : View.VISIBLE);
        findViewById(R.id.smsTextView).setVisibility(smsGranted ? View.GONE : View.VISIBLE);
        findViewById(R.id.audioTextView).setVisibility(micGranted ? View.GONE : View.VISIBLE);
        findViewById(R.id.storageTextView).setVisibility(storageGranted ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // No going back :P
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        updatePermissionViews();
    }

    public void onRequestPermissionsClick(View v) {
        // The outcome arrives in onRequestPermissionsResult.
        PermissionUtils.requestPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array (the request was interrupted) grants nothing, so the user
        // stays here.
        if (grantResults.length == 0) {
            updatePermissionViews();
            return;
        }
        // A single denial re-renders the rows instead of moving on. For example, results {granted,
        // denied} keep the user here with the denied permission's row visible.
        for (int resultIndex = 0; resultIndex < grantResults.length; ++resultIndex) {
            if (grantResults[resultIndex] != PackageManager.PERMISSION_GRANTED) {
                updatePermissionViews();
                return;
            }
        }

        // Reached only when every returned result is granted; it proceeds without asking
        // PermissionUtils again.
        startActivity(new Intent(this, LauncherActivity.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks whenever the user comes back, for example from system settings.
        updatePermissionViews();
    }
}

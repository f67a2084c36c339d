/*
 * Screen with warnings turned off, on which both the back button and status errors are ignored.
 * Its retry button calls readMdn, ignores the returned value, and goes straight to
 * redirectToLauncher, so the press always leaves this screen whatever readMdn finds.
 */
package com.norrira.cellcomvisualvoicemail.activity.warning;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.BaseActivity;
import com.norrira.cellcomvisualvoicemail.network.ConnectionResult;

public class MdnChangedActivity extends BaseActivity {
    @Override
    protected boolean shouldShowWarnings() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdn_changed);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void handleStatusError(final ConnectionResult.ErrorCode error) {
    }

    public void onRetryButtonPressed(View view) {
        appManager.readMdn();
        redirectToLauncher();
    }
}

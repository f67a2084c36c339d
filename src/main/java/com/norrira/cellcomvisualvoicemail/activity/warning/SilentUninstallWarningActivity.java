/*
 * Screen that is given a layout only once setup is complete. Its continue button calls
 * navigateToStartScreen(true). Both the back button and the go-back button call
 * navigateToStartScreen(false).
 */
package com.norrira.cellcomvisualvoicemail.activity.warning;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.BaseActivity;

public class SilentUninstallWarningActivity extends BaseActivity {
    @Override
    protected boolean shouldShowWarnings() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before setup completes, onCreate returns without setting a layout, so the activity has
        // no content view.
        if (!isSetupComplete) {
            return;
        }

        setContentView(R.layout.activity_silent_warning);
    }

    @Override
    public void onBackPressed() {
        navigateToStartScreen(false);
    }

    public void onContinueButtonPressed(View view) {
        navigateToStartScreen(true);
    }

    /**
     * Routes through onBackPressed so both ways back share the same navigation call.
     */
    public void onGoBackButtonPressed(View view) {
        onBackPressed();
    }
}

/*
 * Warning screen that stays up until a number can be read. The retry button leaves for the
 * launcher only when readMdn returns something non-null. A successful status check also goes to
 * the launcher instead of finishing. Failed checks, status errors and back presses all leave the
 * screen as it is.
 */
package com.norrira.cellcomvisualvoicemail.activity.warning;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norrira.cellcomvisualvoicemail.R;
import com.norrira.cellcomvisualvoicemail.activity.BaseActivity;
import com.norrira.cellcomvisualvoicemail.network.ConnectionResult;

public class NoMdnWarningActivity extends BaseActivity {
    @Override
    protected boolean shouldShowWarnings() {
        return false;
    }

    @Override
    public void handleStatusError(final ConnectionResult.ErrorCode error) {
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);

        final TextView textView = (TextView) findViewById(R.id.warningTextView);
        textView.setText(R.string.no_mdn);
    }

    public void onRetryButtonPressed(View view) {
        // When readMdn returns null the press does nothing, so the user stays here until a number
        // appears.
        if (appManager.readMdn() != null) {
            appManager.readMdn();
            redirectToLauncher();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void checkAccountStatus() {
        // Unlike the base warning screen, this override does not finish on success. It re-reads
        // the number and goes to the launcher. On failure it returns without calling
        // handleStatusError.
        final ConnectionResult connectionResult = appManager.checkStatus();
        if (connectionResult.isSuccess()) {
            appManager.readMdn();
            redirectToLauncher();
        }
    }
}
